// Stand-in for the EndlessRecyclerView library (com.github.yasevich), written from the app's callers.
package com.github.yasevich.endlessrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Stands in for yasevich's EndlessRecyclerView. The facebook and instagram pickers inflate it from
 * layouts and use it as a plain RecyclerView; their own EndlessRecyclerOnScrollListener does the
 * paging.
 */
public class EndlessRecyclerView extends RecyclerView {

    public EndlessRecyclerView(Context context) {
        super(context);
    }

    public EndlessRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EndlessRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
