/*
 * Binds a list of wish list items to RecyclerView rows, each row a WishListItemView wrapped in a
 * holder. WishListFragment loads the list through setDataSet. Swipes come back in through
 * onItemDismiss, which reports the item to the fragment before dropping the row.
 */
package com.talmedor.notbag.wishcart;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.ViewGroup;

import java.util.ArrayList;

public class WishListAdapter extends RecyclerView.Adapter{
    private ArrayList<WishListItem> mDataSet = new ArrayList<WishListItem>();
    private WishListFragment mFragment;

    public WishListAdapter(WishListFragment wishListFragment) {
        mDataSet = new ArrayList<WishListItem>();
        mFragment = wishListFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WishListItemView wishListItemView = new WishListItemView(parent.getContext());
        WishListViewHolder wishListViewHolder = new WishListViewHolder(wishListItemView);
        return wishListViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WishListItemView wishListItemView = ((WishListViewHolder) holder).mWishListItemView;
        WishListItem dataItem = mDataSet.get(position);
        wishListItemView.setWishListItem(dataItem);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public ArrayList<WishListItem> getDataSet(){
        return mDataSet;
    }
    /**
     * This swaps the list reference without notifying the RecyclerView, so callers must follow it
     * with notifyDataSetChanged, as the fragment does.
     */
    public void setDataSet(ArrayList<WishListItem> wishListItems){
        mDataSet = wishListItems;
    }


    public static class WishListViewHolder extends RecyclerView.ViewHolder{
        private WishListItemView mWishListItemView;
        public WishListViewHolder(WishListItemView wishListItemView){
            super(wishListItemView);
            mWishListItemView = wishListItemView;
        }
    }

    /**
     * A left swipe asks the fragment to delete the item and a right swipe asks it to move the item
     * to the cart. Either way the row is removed at once, without waiting for the server. For
     * example, with three items, a left swipe at position 1 sends item 1 to onWishListItemRemove,
     * shrinks the list to two and animates slot 1 away. Position must be in range.
     */
    public void onItemDismiss(int removeDirection, int position){
        if(removeDirection == ItemTouchHelper.LEFT){
            mFragment.onWishListItemRemove(mDataSet.get(position));
        }else if(removeDirection == ItemTouchHelper.RIGHT){
            mFragment.onWishListItemAddToCart(mDataSet.get(position));
        }
        mDataSet.remove(position);
        notifyItemRemoved(position);
    }
}
