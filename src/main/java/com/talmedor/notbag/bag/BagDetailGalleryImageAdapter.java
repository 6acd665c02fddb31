/*
 * Binds a list of bag variation images to BagDetailGalleryView thumbnails in a RecyclerView. One
 * shared click listener is attached to every bound view. It reads the image back from the clicked
 * view and forwards it to the OnBagGalleryImageClickListener, so the view, not the holder, records
 * which image was tapped. setDataSet replaces the list whole, and the caller must then notify the
 * adapter.
 */
package com.talmedor.notbag.bag;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class BagDetailGalleryImageAdapter extends RecyclerView.Adapter {

    private ArrayList<BagVariationImage> mDataSet = new ArrayList<BagVariationImage>();
    private OnBagGalleryImageClickListener mOnBagGalleryImageClickListener;

    public BagDetailGalleryImageAdapter() {
        mDataSet = new ArrayList<BagVariationImage>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BagDetailGalleryView thumbnailView = new BagDetailGalleryView(parent.getContext());
        BagGalleryImageViewHolder viewHolder = new BagGalleryImageViewHolder(thumbnailView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates BagGalleryImageViewHolder
        // instances.
        BagDetailGalleryView view = ((BagGalleryImageViewHolder) holder).mBagDetailGalleryView;

        BagVariationImage image = mDataSet.get(position);
        view.setBagVariationImage(image);
        // The same listener object is set on every bind, so recycled views need no extra handling
        // for clicks.
        view.setOnClickListener(mOnClickListener);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public void setDataSet(ArrayList<BagVariationImage> dataSet) {
        mDataSet = dataSet;
    }

    public void setOnBagGalleryImageClickListener(OnBagGalleryImageClickListener onBagGalleryImageClickListener) {
        this.mOnBagGalleryImageClickListener = onBagGalleryImageClickListener;
    }

    /**
     * A field initializer runs before the constructor body, so this listener exists before any
     * view is bound.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The cast holds because this listener is only attached to BagDetailGalleryView
            // instances in onBindViewHolder.
            BagDetailGalleryView bagDetailGalleryView = (BagDetailGalleryView) view;
            // setOnBagGalleryImageClickListener must be called before any thumbnail is tapped,
            // since the listener is called directly.
            mOnBagGalleryImageClickListener.onBagGalleryImageClick(bagDetailGalleryView.getBagVariationImage());
        }
    };

    public static class BagGalleryImageViewHolder extends RecyclerView.ViewHolder {
        private BagDetailGalleryView mBagDetailGalleryView;

        public BagGalleryImageViewHolder(BagDetailGalleryView bagDetailGalleryView) {
            super(bagDetailGalleryView);
            mBagDetailGalleryView = bagDetailGalleryView;
        }
    }


    public static interface OnBagGalleryImageClickListener {
        void onBagGalleryImageClick(BagVariationImage bagVariationImage);
    }
}
