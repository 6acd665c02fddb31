package com.talmedor.notbag.misc;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing for the editor panel's horizontal strips (masks, print texts): every item but the
 * first is moved right by mSpace, so neighbours are mSpace apart.
 */
public class BagEditorPanelItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpace;

    public BagEditorPanelItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        // Left offset only, e.g. space 8 and width w place items at 0, w+8, 2w+16, with no gap
        // before the first.
        outRect.set(position > 0 ? mSpace : 0, 0, 0, 0);
    }
}
