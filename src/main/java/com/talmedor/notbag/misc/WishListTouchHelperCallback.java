package com.talmedor.notbag.misc;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.talmedor.notbag.wishcart.WishListAdapter;

/**
 * Swipe callback for the wish list: a row swiped LEFT or RIGHT is handed to
 * WishListAdapter.onItemDismiss with the direction. Dragging is off.
 */
public class WishListTouchHelperCallback extends ItemTouchHelper.SimpleCallback {

    private WishListAdapter mAdapter;

    public WishListTouchHelperCallback(WishListAdapter adapter) {
        // No drag directions; both horizontal swipes are enabled.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        mAdapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Never moves a row, since dragging is off.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The adapter decides what a swipe does and updates its own rows; nothing here notifies
        // it.
        mAdapter.onItemDismiss(direction, viewHolder.getAdapterPosition());
    }
}
