package com.talmedor.notbag.misc;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing for the bag galleries, two rows of thumbnails scrolling sideways: each thumbnail gets
 * half the border on every side, so neighbours are one border apart in both directions.
 */
public class BagGalleryRecyclerItemDecoration extends RecyclerView.ItemDecoration {

    private int mBorder;

    public BagGalleryRecyclerItemDecoration(int border) {
        mBorder = border;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer halving drops an odd border's remainder, e.g. border 9 gives 4 per side and gaps
        // of 8.
        int half = mBorder / 2;
        outRect.set(half, half, half, half);
    }
}
