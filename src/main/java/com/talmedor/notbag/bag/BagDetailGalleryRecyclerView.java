package com.talmedor.notbag.bag;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The gallery list of the bag design detail screen; the fragment gives it its layout manager,
 * decoration and adapter like any RecyclerView.
 */
public class BagDetailGalleryRecyclerView extends RecyclerView {

    /**
     * The constructor layout inflation calls, so the view can be declared in XML.
     */
    public BagDetailGalleryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
