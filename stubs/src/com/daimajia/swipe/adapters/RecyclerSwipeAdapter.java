// Stand-in for the AndroidSwipeLayout library (com.daimajia.swipe), written from the app's callers.
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

/**
 * Stands in for daimajia's RecyclerSwipeAdapter, as wishcart/ShoppingCartAdapter and
 * ShoppingCartFragment use it: a subclass names its rows' SwipeLayout id, and in Mode.Single
 * opening one row closes the row that was open.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * The library's adapters start in Single mode; this stub starts in Multiple.
     */
    private Attributes.Mode mMode = Attributes.Mode.Multiple;
    private SwipeLayout mOpenLayout;

    public abstract int getSwipeLayoutResourceId(int position);

    public void setMode(Attributes.Mode mode) {
        mMode = mode;
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        super.onViewAttachedToWindow(holder);
        SwipeLayout swipeLayout = findSwipeLayout(holder);
        if (swipeLayout != null) {
            swipeLayout.setSwipeListener(mSwipeListener);
        }
    }

    @Override
    public void onViewRecycled(VH holder) {
        super.onViewRecycled(holder);
        // A recycled row will show another item, so it starts closed.
        SwipeLayout swipeLayout = findSwipeLayout(holder);
        if (swipeLayout != null) {
            swipeLayout.close();
        }
    }

    private SwipeLayout findSwipeLayout(VH holder) {
        return (SwipeLayout) holder.itemView.findViewById(getSwipeLayoutResourceId(holder.getAdapterPosition()));
    }

    private SwipeLayout.SwipeListener mSwipeListener = new SwipeLayout.SwipeListener() {
        @Override
        public void onOpen(SwipeLayout layout) {
            if (mMode == Attributes.Mode.Single && mOpenLayout != null && mOpenLayout != layout) {
                mOpenLayout.close();
            }
            mOpenLayout = layout;
        }
    };
}
