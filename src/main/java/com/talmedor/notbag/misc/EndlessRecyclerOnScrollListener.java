package com.talmedor.notbag.misc;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore with the next page number when the list scrolls near its end. After a call it
 * waits until the item count grows before it asks again, so one page is requested at a time.
 * Works with GridLayoutManager too, as it extends LinearLayoutManager.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    /** How many items may remain below the visible ones before the next page is asked for. */
    private static final int VISIBLE_THRESHOLD = 5;

    private LinearLayoutManager mLinearLayoutManager;
    private int mPreviousTotal = 0;
    /**
     * Starts true so nothing is asked for until the caller's first page arrives; the first time
     * the item count rises above 0, this clears.
     */
    private boolean mLoading = true;
    /**
     * Page 1 is the caller's own first load, so the first onLoadMore call gets 2.
     */
    private int mCurrentPage = 1;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        // The page asked for has arrived once the count grows.
        if (mLoading && totalItemCount > mPreviousTotal) {
            mLoading = false;
            mPreviousTotal = totalItemCount;
        }

        // E.g. 20 items, 8 visible, first visible at 7: 20 - 8 = 12 <= 7 + 5, so the next page is
        // asked for. If a page adds no items, the count never grows and no further page is
        // requested.
        if (!mLoading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + VISIBLE_THRESHOLD)) {
            mCurrentPage++;
            mLoading = true;
            onLoadMore(mCurrentPage);
        }
    }

    /**
     * Called on the scroll callback's thread, once per page.
     */
    public abstract void onLoadMore(int currentPage);
}
