package com.talmedor.notbag.wishcart;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talmedor.notbag.MessageDialogFragment;
import com.talmedor.notbag.NotBagFragment;
import com.talmedor.notbag.R;
import com.talmedor.notbag.event.NetworkEvent;
import com.talmedor.notbag.event.ShoppingCartChangeQuantityEvent;
import com.talmedor.notbag.event.ShoppingCartDeleteEvent;
import com.talmedor.notbag.event.ShoppingCartGetEvent;
import com.talmedor.notbag.misc.DividerItemDecoration;
import com.talmedor.notbag.network.NetworkManager;
import com.talmedor.notbag.network.api.ChangeCartItemQuantityApi;
import com.talmedor.notbag.network.api.DeleteCartItemApi;
import com.talmedor.notbag.network.api.GetShoppingCartApi;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.payment.PaymentActivity;
import com.daimajia.swipe.util.Attributes;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The shopping cart fragment to display a list of shopping cart items which
 * are fetched from the server.
 * The fragment can be scrolled. An icon is displayed to indicate a shopping cart
 * item has been selected. A total price of the selected items is displayed on
 * the bottom of the screen. A checkout button is also at the bottom of the
 * screen to send the selected items to payment.
 */
public class ShoppingCartFragment extends NotBagFragment implements ShoppingCartItemView.ShoppingCartItemActionListener {

    private RecyclerView mRecyclerView;
    private ShoppingCartAdapter mAdapter;
    private AlertDialog mQuantityDialog;
    private RecyclerView.LayoutManager mLayoutManager;
    private TextView mTotalPriceTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopping_cart, container, false);

        mTotalPriceTextView = (TextView)view.findViewById(R.id.total_price);

        mRecyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);

        // The whole summary area serves as the checkout button.
        View checkoutButton = view.findViewById(R.id.summary_wrapper);
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckoutButtonClicked();
            }
        });
        initRecyclerView();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop; events posted while stopped are not
        // delivered to this fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cart is fetched again on each resume, so returning from payment reloads it and
        // resets the selection to all items.
        getShoppingCartFromServer();
    }

    /**
     * Initialize the recycler view with adapter, layout manager, and
     * other settings.
     */
    private void initRecyclerView() {
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ShoppingCartAdapter();
        mAdapter.setFragment(new WeakReference<ShoppingCartFragment>(this));
        mAdapter.setMode(Attributes.Mode.Single);
        mRecyclerView.setAdapter(mAdapter);
        // Runs while the adapter is still empty, so the summary first shows zero items and a zero
        // total.
        updateShoppingCartSummary();
    }

    /**
     * Get the shopping cart items from the server, which will display
     * a loading dialog and send an event on the result of the request.
     */
    private void getShoppingCartFromServer() {
        GetShoppingCartApi.Request request = new GetShoppingCartApi.Request(new GetShoppingCartApi.Listener() {
            @Override
            public void onSuccess(GetShoppingCartApi.Response parsedResponse) {
                ShoppingCartGetEvent event = new ShoppingCartGetEvent(NetworkEvent.STATUS_SUCCESS, parsedResponse);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onError(ApiErrorResponse errorResponse) {
                ShoppingCartGetEvent event = new ShoppingCartGetEvent(NetworkEvent.STATUS_FAILURE, errorResponse);
                EventBus.getDefault().post(event);
            }
        });

        // The request starts before the waiting event is posted; the loading dialog is shown by
        // that event.
        NetworkManager.getInstance(getActivity()).startRequest(request);

        // The waiting status means request started; onEvent shows the loading dialog for it.
        ShoppingCartGetEvent event = new ShoppingCartGetEvent(NetworkEvent.STATUS_WAITING);
        EventBus.getDefault().post(event);
    }

    public void onShoppingCartItemRemove(ShoppingCartItem item) {
        updateShoppingCartSummary();
    }

    /**
     * Update the price summary of all selected shopping cart items. The displayed values
     * include the number of selected shopping cart items and the total price.
     */
    private void updateShoppingCartSummary() {
        // Total is the sum of price times quantity over selected items only, e.g. 100.00 x 2 plus
        // 50.00 x 1 gives 250.00.
        double total = 0;
        ArrayList<ShoppingCartItem> list = mAdapter.getSelectedItems();
        for (ShoppingCartItem item : mAdapter.getSelectedItems()) {
            total += item.getBagDesign().getPrice() * item.getQuantity();
        }
        // The count is passed both to choose the plural form and as the format argument.
        String quantityString = getResources().getQuantityString(R.plurals.shopping_cart_items, list.size(), list.size());

        // No space here between currency and amount, unlike ProfileOrderView.
        String priceString = String.format("%s%.2f", getString(R.string.currency_hkd), total);
        priceString = getString(R.string.shopping_cart_total_amount, priceString);

        String wholeString = quantityString + " " + priceString;
        mTotalPriceTextView.setText(wholeString);
    }

    /**
     * The call back for the checkout button click. If there is no shopping cart
     * item being selected by the user, a dialog is displayed. Otherwise, {@link PaymentActivity}
     * is started with the required data.
     */
    private void onCheckoutButtonClicked() {
        ArrayList<ShoppingCartItem> selectedShoppingCartItems = mAdapter.getSelectedItems();
        // An empty selection shows a message instead of opening payment.
        if (selectedShoppingCartItems == null || selectedShoppingCartItems.isEmpty()) {
            MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
            messageDialogFragment.setMessage(getString(R.string.shopping_cart_checkout_no_item_selected));
            messageDialogFragment.show(getFragmentManager(), "message");
        } else {
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            // The adapter's selection list itself goes into the intent; PaymentActivity reads it
            // under this key.
            intent.putParcelableArrayListExtra(PaymentActivity.KEY_SELECTED_SHOPPING_ITEMS, selectedShoppingCartItems);
            startActivity(intent);
        }
    }

    /**
     * Remove a shopping cart item from the adapter. The shopping
     * cart items displayed in the recycler view are also updated.
     * @param item the shopping cart item to be removed
     */
    private void removeShoppingCartItemFromAdapter(ShoppingCartItem item) {
        mAdapter.removeItem(item);
        updateShoppingCartSummary();
    }

    /**
     * Change the quantity of a shopping cart item in the adapter. The shopping
     * cart items displayed in the recycler view are also updated.
     * @param item the shopping cart item to be modified
     * @param quantity the new quantity
     */
    private void changeShoppingCartItemQuantityInAdapter(ShoppingCartItem item, int quantity) {
        // The item object is changed in place, so the adapter's list and selection see the new
        // quantity as well.
        item.setQuantity(quantity);
        mAdapter.updateItem(item);
        updateShoppingCartSummary();
    }

    /**
     * Status codes: 1 shows the loading dialog, 2 and 3 dismiss it and handle the result.
     */
    public void onEvent(ShoppingCartGetEvent event) {
        switch (event.getStatus()) {
            case NetworkEvent.STATUS_WAITING:
                showLoadingDialog();
                break;
            case NetworkEvent.STATUS_SUCCESS:
                dismissLoadingDialog();
                onShoppingCartGetSuccess(event.getSuccessResponse());
                break;
            case NetworkEvent.STATUS_FAILURE:
                dismissLoadingDialog();
                onShoppingCartGetFailed(event.getFailureResponse());
                break;
        }
    }

    private void onShoppingCartGetSuccess(GetShoppingCartApi.Response response) {
        ArrayList<ShoppingCartItem> shoppingCartItems = response.getShoppingCart();
        // The fetched list replaces the data set, and all its items become selected.
        mAdapter.setDataSet(shoppingCartItems);
        // The whole list is redrawn because the data set was swapped.
        mAdapter.notifyDataSetChanged();
        updateShoppingCartSummary();
    }

    private void onShoppingCartGetFailed(ApiErrorResponse response) {

    }

    public void onEvent(ShoppingCartDeleteEvent event) {
        switch (event.getStatus()) {
            case NetworkEvent.STATUS_WAITING:
                showLoadingDialog();
                break;
            case NetworkEvent.STATUS_SUCCESS:
                dismissLoadingDialog();
                break;
            case NetworkEvent.STATUS_FAILURE:
                dismissLoadingDialog();
                break;
        }
    }

    public void onEvent(ShoppingCartChangeQuantityEvent event) {
        switch (event.getStatus()) {
            case NetworkEvent.STATUS_WAITING:
                showLoadingDialog();
                break;
            case NetworkEvent.STATUS_SUCCESS:
                dismissLoadingDialog();
                break;
            case NetworkEvent.STATUS_FAILURE:
                dismissLoadingDialog();
                break;
        }
    }

    public void onDeleteButtonClick(final ShoppingCartItem item) {
        int cartItemId = item.getId();

        DeleteCartItemApi.Request req = new DeleteCartItemApi.Request(cartItemId, new DeleteCartItemApi.Listener() {
            @Override
            public void onSuccess(DeleteCartItemApi.Response parsedResponse) {
                // The dismiss event is posted before the adapter is changed; the item leaves the
                // list only after the server confirms.
                EventBus.getDefault().post(new ShoppingCartDeleteEvent(NetworkEvent.STATUS_SUCCESS));
                removeShoppingCartItemFromAdapter(item);
            }

            @Override
            public void onError(ApiErrorResponse errorResponse) {
                EventBus.getDefault().post(new ShoppingCartDeleteEvent(NetworkEvent.STATUS_FAILURE));
            }
        });

        NetworkManager.getInstance(getActivity()).startRequest(req);

        EventBus.getDefault().post(new ShoppingCartDeleteEvent(NetworkEvent.STATUS_WAITING));
    }

    public void onChangeQuantityButtonClick(ShoppingCartItem item) {
        showQuantityInputDialog(item);
    }

    public void onShoppingCartItemClick(ShoppingCartItem item) {
        mAdapter.toggleShoppingItem(item);
        updateShoppingCartSummary();
    }

    /**
     * Show the dialog to input the new quantity of a shopping cart item.
     * @param item the shopping cart item to modify
     */
    private void showQuantityInputDialog(final ShoppingCartItem item) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_shopping_cart_quantity_dialog, null, false);

        final EditText quantityEditText = (EditText)view.findViewById(R.id.quantity_edit_text);

        // Shows the current quantity so the user edits from it.
        quantityEditText.setText(String.format("%d", item.getQuantity()));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.shopping_cart_change_quantity_dialog_message);
        builder.setView(view);
        builder.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String numberString = quantityEditText.getText().toString();
                int quantity;
                try {
                    // Any whole number passes, including zero or a negative one; non-numbers close
                    // the dialog with no request.
                    quantity = Integer.parseInt(numberString);
                } catch (NumberFormatException e) {
                    // ignore input that is not a whole number
                    return;
                }
                changeShoppingCartItemQuantityAtServer(item, quantity);
            }
        });
        builder.setNegativeButton(getString(R.string.common_cancel), null);

        mQuantityDialog = builder.create();
        mQuantityDialog.show();
    }

    /**
     * Change the quantity of a shopping cart at server.
     * @param item the shopping cart item to change
     * @param quantity the new quantity
     */
    private void changeShoppingCartItemQuantityAtServer(final ShoppingCartItem item, final int quantity) {
        int cartItemId = item.getId();

        ChangeCartItemQuantityApi.Request req = new ChangeCartItemQuantityApi.Request(cartItemId, new ChangeCartItemQuantityApi.Listener() {
            @Override
            public void onSuccess(ChangeCartItemQuantityApi.Response parsedResponse) {
                // The local quantity changes only after the server confirms, so a failed request
                // leaves the shown quantity as it was.
                changeShoppingCartItemQuantityInAdapter(item, quantity);
                EventBus.getDefault().post(new ShoppingCartChangeQuantityEvent(NetworkEvent.STATUS_SUCCESS, parsedResponse));
            }

            @Override
            public void onError(ApiErrorResponse errorResponse) {
                EventBus.getDefault().post(new ShoppingCartChangeQuantityEvent(NetworkEvent.STATUS_FAILURE, errorResponse));
            }
        });

        // The quantity is set on the request before it is started.
        req.setQuantity(quantity);

        NetworkManager.getInstance(getActivity()).startRequest(req);

        EventBus.getDefault().post(new ShoppingCartChangeQuantityEvent(NetworkEvent.STATUS_WAITING));
    }
}
