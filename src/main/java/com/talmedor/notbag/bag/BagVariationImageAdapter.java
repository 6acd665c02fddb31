/*
 * Feeds a list of BagVariationImage items to a RecyclerView. It builds one BagDetailThumbnailView
 * per holder in code and hands each row its image on bind.
 */
package com.talmedor.notbag.bag;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;

public class BagVariationImageAdapter extends RecyclerView.Adapter {
    private ArrayList<BagVariationImage> mDataSet;

    /**
     * Keeps a typed reference to its thumbnail view, so binding needs no cast or lookup on the
     * item view itself.
     */
    public static class BagDetailThumbnailViewHolder extends RecyclerView.ViewHolder {
        private BagDetailThumbnailView mBagDetailThumbnailView;

        public BagDetailThumbnailViewHolder(BagDetailThumbnailView bagDetailThumbnailView) {
            super(bagDetailThumbnailView);
            mBagDetailThumbnailView = bagDetailThumbnailView;
        }
    }

    public BagVariationImageAdapter() {
        // Starts with an empty list, so getItemCount returns 0 instead of failing before any data
        // is set.
        mDataSet = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BagDetailThumbnailView bagDetailThumbnailView = new BagDetailThumbnailView(parent.getContext());
        BagDetailThumbnailViewHolder viewHolder = new BagDetailThumbnailViewHolder(bagDetailThumbnailView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only this holder type, whatever the
        // viewType.
        BagDetailThumbnailView bagDetailThumnailView = ((BagDetailThumbnailViewHolder) holder).mBagDetailThumbnailView;
        BagVariationImage bagVariationImage = mDataSet.get(position);

        bagDetailThumnailView.setBagVariationImage(bagVariationImage);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }
}
