package com.talmedor.notbag.wishcart;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.talmedor.notbag.R;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The adapter class for the RecyclerView used in {@link ShoppingCartFragment}. This class manages
 * the data set for the recycler view and abstract the layout inflation for a single view in the
 * {@link RecyclerView}.
 * The adapter also manages a list of selected items which is a sub set of the data set. The
 * {@link ShoppingCartFragment} use the objects in {@link #mSelectedItems} to compute the price
 * of all shopping cart items.
 */
public class ShoppingCartAdapter extends RecyclerSwipeAdapter<ShoppingCartAdapter.ShoppingCartViewHolder> {
    /**
     * Invariant: mSelectedItems holds only items also in mDataSet, matched by equals; removeItem
     * keeps it so.
     */
    private ArrayList<ShoppingCartItem> mDataSet = new ArrayList<ShoppingCartItem>();
    private ArrayList<ShoppingCartItem> mSelectedItems = new ArrayList<ShoppingCartItem>();
    /**
     * Held weakly so the adapter does not keep the fragment alive; get() gives null once the
     * fragment is collected, and views then get a null listener.
     */
    private WeakReference<ShoppingCartFragment> mFragment;

    @Override
    public ShoppingCartViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        ShoppingCartItemView view = new ShoppingCartItemView(viewGroup.getContext());
        view.setListener(mFragment.get());
        ShoppingCartViewHolder viewHolder = new ShoppingCartViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ShoppingCartViewHolder shoppingCartViewHolder, int i) {
        ShoppingCartItemView view = shoppingCartViewHolder.getView();
        // Selection is found by contains(), so it follows the item's equals, not the row position.
        ShoppingCartItem dataItem = mDataSet.get(i);
        boolean isSelected = mSelectedItems.contains(dataItem);
        view.setShoppingCartItem(dataItem, isSelected);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }

    /**
     * Remove a shopping cart item from the data set. The adapter will notify the recycler
     * view for this change. If the item is in a selected state, the item will be
     * unselected.
     * @param item the shopping cart item to be removed
     */
    public void removeItem(ShoppingCartItem item) {
        // The index is taken before removal; after remove() the item is gone and indexOf would
        // return -1.
        int position = mDataSet.indexOf(item);
        mDataSet.remove(item);
        // Dropping the item from the selection keeps the price total from counting a deleted item.
        mSelectedItems.remove(item);
        // If the item was not in the data set, position is -1 and that value reaches
        // notifyItemRemoved.
        notifyItemRemoved(position);
    }

    /**
     * Update shopping cart item in the dataset, and notify adapter for the change.
     * @param item the shopping cart item to be updated
     */
    public void updateItem(ShoppingCartItem item) {
        // The item is changed in place by the caller; only its row is redrawn, found by equals.
        int position = mDataSet.indexOf(item);
        notifyItemChanged(position);
    }

    /**
     * Toggle the select state of a shopping cart item. The select state changes from
     * selected to unselected and vice versa. The select state is maintained in
     * {@link #mSelectedItems}.
     * @param item the shopping cart item to be toggled
     */
    public void toggleShoppingItem(ShoppingCartItem item) {
        if (mSelectedItems.contains(item)) {
            mSelectedItems.remove(item);
        } else {
            mSelectedItems.add(item);
        }
        int position = mDataSet.indexOf(item);
        notifyItemChanged(position);
    }

    /**
     * Get the shopping cart items managed by the adapter.
     * @return the shopping cart list
     */
    public ArrayList<ShoppingCartItem> getDataSet() {
        return mDataSet;
    }

    /**
     * Set the shopping cart items managed by the adapter. All shopping cart items are
     * selected after this call.
     * @param dataSet shopping cart item list to be set
     */
    public void setDataSet(ArrayList<ShoppingCartItem> dataSet) {
        mDataSet = dataSet;
        // The selection is a new list holding the same items, so every fetched item starts
        // selected and later toggles do not change the data set list.
        mSelectedItems = new ArrayList<>(dataSet);
    }

    /**
     * Retrieve all items that have been selected.
     * @return the list of shopping carts items that are in selected state.
     */
    public ArrayList<ShoppingCartItem> getSelectedItems() {
        return mSelectedItems;
    }

    /**
     * Set the parent fragment for this adapter. The fragment should be the one that uses
     * this adapter, i.e. {@link ShoppingCartFragment}
     * @param fragment weak reference to the fragment that receives item actions
     */
    public void setFragment(WeakReference<ShoppingCartFragment> fragment) {
        mFragment = fragment;
    }

    /**
     * Set the select state of all shopping cart items.
     * @param selectedItems the shopping cart items to be set
     */
    public void setSelectedItems(ArrayList<ShoppingCartItem> selectedItems) {
        // The list given here is stored as is, not copied, and is not checked against the data
        // set.
        mSelectedItems = selectedItems;
    }

    /**
     * The view holder class for the {@link RecyclerView.ViewHolder}. View holder is used
     * in the adapter class to access the inflated view.
     */
    public static class ShoppingCartViewHolder extends RecyclerView.ViewHolder {

        private ShoppingCartItemView mShoppingCartItemView;

        public ShoppingCartViewHolder(ShoppingCartItemView view) {
            super(view);
            mShoppingCartItemView = view;
        }

        public ShoppingCartItemView getView() {
            return mShoppingCartItemView;
        }
    }
}
