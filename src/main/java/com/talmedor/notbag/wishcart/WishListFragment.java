/*
 * Shows the user's wish list in a swipeable RecyclerView and talks to the server through three
 * requests: fetch the list, delete one item, and move one item to the cart. Each request posts a
 * waiting, success or failure status as an event on the default EventBus. This fragment,
 * registered between onStart and onStop, handles the fetch events: it shows a loading dialog, then
 * fills the adapter. Swipes reach the adapter, which calls back into onWishListItemRemove or
 * onWishListItemAddToCart.
 */
package com.talmedor.notbag.wishcart;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talmedor.notbag.NotBagFragment;
import com.talmedor.notbag.R;
import com.talmedor.notbag.event.NetworkEvent;
import com.talmedor.notbag.event.WishListGetEvent;
import com.talmedor.notbag.event.WishListItemDeleteEvent;
import com.talmedor.notbag.event.WishListItemMoveToCartEvent;
import com.talmedor.notbag.misc.DividerItemDecoration;
import com.talmedor.notbag.misc.WishListTouchHelperCallback;
import com.talmedor.notbag.network.NetworkManager;
import com.talmedor.notbag.network.api.DeleteWishListItemApi;
import com.talmedor.notbag.network.api.GetWishListApi;
import com.talmedor.notbag.network.api.WishListMoveToCartApi;
import com.talmedor.notbag.network.response.ApiErrorResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class WishListFragment extends NotBagFragment{
    private RecyclerView mRecyclerView;
    private WishListAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    public WishListFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_wish_list, container, false);
        // The RecyclerView must be found before initRecyclerView runs, because that method
        // dereferences it.
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        initRecyclerView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration happens in onStart so that the fetch started in onResume, which follows it,
        // can already deliver its events here. Unregistering in onStop stops delivery once the
        // fragment is no longer visible.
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
        // The list is fetched again on every resume, so coming back to this screen reloads it from
        // the server.
        getWishListFromServer();
    }

    private void initRecyclerView(){
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // Fixed size tells RecyclerView that row changes do not alter its own size, so it need not
        // re-measure itself on each insert or removal.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter holds this fragment so that dismissed rows can start the server calls below.
        mAdapter = new WishListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // The touch-helper callback gets the adapter, and the helper attaches to the list so swipe
        // gestures act on its rows.
        WishListTouchHelperCallback callback = new WishListTouchHelperCallback(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
    }


    // Event status: 1 = started, 2 = succeeded, 3 = failed
    private void getWishListFromServer() {
        final GetWishListApi.Request request = new GetWishListApi.Request(new GetWishListApi.Listener() {
            @Override
            public void onSuccess(GetWishListApi.Response parsedResponse) {
                WishListGetEvent event = new WishListGetEvent(NetworkEvent.STATUS_SUCCESS, parsedResponse);
                EventBus.getDefault().post(event);
            }
            @Override
            public void onError(ApiErrorResponse errorResponse) {
                WishListGetEvent event = new WishListGetEvent(NetworkEvent.STATUS_FAILURE, errorResponse);
                EventBus.getDefault().post(event);
            }
        });
        // The waiting event is posted only after startRequest returns, so the loading dialog opens
        // once the request has been handed to NetworkManager.
        NetworkManager.getInstance(getActivity()).startRequest(request);
        WishListGetEvent event = new WishListGetEvent(NetworkEvent.STATUS_WAITING);
        EventBus.getDefault().post(event);
    }

    /**
     * Deletes by item id. The result comes back through EventBus as a WishListItemDeleteEvent with
     * status waiting, success or failure.
     */
    private void removeWishListItemFromServer(WishListItem item){
        int wishListItemId = item.getId();
        final DeleteWishListItemApi.Request request = new DeleteWishListItemApi.Request(wishListItemId, new DeleteWishListItemApi.Listener() {
            @Override
            public void onSuccess(DeleteWishListItemApi.Response parsedResponse) {
                EventBus.getDefault().post(new WishListItemDeleteEvent(NetworkEvent.STATUS_SUCCESS, parsedResponse));
            }

            @Override
            public void onError(ApiErrorResponse errorResponse) {
                EventBus.getDefault().post(new WishListItemDeleteEvent(NetworkEvent.STATUS_FAILURE, errorResponse));
            }
        });
        NetworkManager.getInstance(getActivity()).startRequest(request);
        EventBus.getDefault().post(new WishListItemDeleteEvent(NetworkEvent.STATUS_WAITING));
    }

    /**
     * Works like the delete call but uses WishListMoveToCartApi. The item's id is sent, and the
     * outcome is posted as a WishListItemMoveToCartEvent: waiting first, then success or failure
     * from the listener.
     */
    private void moveWishListItemToCartFromServer(WishListItem item) {
        int wishListItemId = item.getId();
        final WishListMoveToCartApi.Request request = new WishListMoveToCartApi.Request(wishListItemId, new WishListMoveToCartApi.Listener() {
            @Override
            public void onSuccess(WishListMoveToCartApi.Response parsedResponse) {
                EventBus.getDefault().post(new WishListItemMoveToCartEvent(NetworkEvent.STATUS_SUCCESS, parsedResponse));
            }

            @Override
            public void onError(ApiErrorResponse errorResponse) {
                EventBus.getDefault().post(new WishListItemMoveToCartEvent(NetworkEvent.STATUS_FAILURE, errorResponse));
            }
        });
        NetworkManager.getInstance(getActivity()).startRequest(request);
        EventBus.getDefault().post(new WishListItemMoveToCartEvent(NetworkEvent.STATUS_WAITING));
    }

    /**
     * The adapter calls this on a left swipe and removes the row right after it returns, whatever
     * the server later answers.
     */
    public void onWishListItemRemove(WishListItem wishListItem){
        removeWishListItemFromServer(wishListItem);
    }

    /**
     * The adapter calls this on a right swipe. As with removal, the row disappears locally
     * straight afterwards.
     */
    public void onWishListItemAddToCart(WishListItem wishListItem){
        moveWishListItemToCartFromServer(wishListItem);
    }


    /**
     * greenrobot onEvent runs on the posting thread, so the waiting status runs synchronously inside
     * getWishListFromServer.
     */
    public void onEvent(WishListGetEvent event){
        // Unknown status values fall through to the default case and are ignored.
        switch (event.getStatus()){
            case NetworkEvent.STATUS_WAITING:
                showLoadingDialog();
                break;
            case NetworkEvent.STATUS_SUCCESS:
                onWishListGetSuccess(event.getSuccessResponse());
                break;
            case NetworkEvent.STATUS_FAILURE:
                onWishListGetFailed(event.getFailureResponse());
                break;
            default:
                break;
        }
    }


    private void onWishListGetSuccess(GetWishListApi.Response response){
        // First closes the loading dialog opened by the waiting event. Then the server's list
        // replaces the adapter's list and every row is rebound.
        dismissLoadingDialog();
        ArrayList<WishListItem> wishListItems = response.getWishList();
        mAdapter.setDataSet(wishListItems);
        mAdapter.notifyDataSetChanged();
    }

    private void onWishListGetFailed(ApiErrorResponse response){
    }
}
