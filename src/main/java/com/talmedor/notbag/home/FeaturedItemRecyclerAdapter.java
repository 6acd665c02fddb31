/*
 * Feeds featured items into a RecyclerView as square grid cells built in code. Each holder gets
 * the click listener when created and its item when bound, so a click reports whichever item was
 * last bound to that cell.
 */
package com.talmedor.notbag.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talmedor.notbag.network.NetworkImage;

import java.util.ArrayList;

public class FeaturedItemRecyclerAdapter extends RecyclerView.Adapter<FeaturedItemRecyclerAdapter.ItemViewHolder> {

    private OnFeaturedItemClickListener mOnFeaturedItemClickListener;
    /**
     * Starts empty so getItemCount returns 0 before any data is set.
     */
    private ArrayList<FeaturedItem> mDataSet = new ArrayList<>();

    public FeaturedItemRecyclerAdapter(OnFeaturedItemClickListener onFeaturedItemClickListener) {
        mOnFeaturedItemClickListener = onFeaturedItemClickListener;
    }

    /**
     * Keeps the given list itself and does not notify the RecyclerView, so the caller has to
     * notify it for the change to show.
     */
    public void setDataSet(ArrayList<FeaturedItem> dataSet) {
        mDataSet = dataSet;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        FeaturedItemGridView itemView = new FeaturedItemGridView(context);
        ItemViewHolder viewHolder = new ItemViewHolder(itemView);
        viewHolder.setOnFeaturedItemClickListener(mOnFeaturedItemClickListener);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        // An item sent without an image shows none.
        FeaturedItem featuredItem = mDataSet.get(position);
        // Stored on the holder so its click reports this item; rebinding a recycled holder
        // replaces it.
        holder.setFeaturedItem(featuredItem);

        FeaturedItemGridView itemView = holder.getItemView();
        NetworkImage networkImage = featuredItem.getNetworkImage();
        // Loads the thumbnail, not the original image the featured fragment shows.
        itemView.setImageUrl(networkImage != null ? networkImage.getThumbnail() : null);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public static interface OnFeaturedItemClickListener {
        void onFeaturedItemClick(FeaturedItem featuredItem);
    }

    /**
     * The holder is its own click listener and forwards each click with the item it holds.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private FeaturedItemGridView mItemView;
        private FeaturedItem mFeaturedItem;
        private OnFeaturedItemClickListener mListener;

        public ItemViewHolder(FeaturedItemGridView itemView) {
            super(itemView);
            mItemView = itemView;

            mItemView.setOnClickListener(this);
        }

        public FeaturedItemGridView getItemView() {
            return mItemView;
        }

        public void setFeaturedItem(FeaturedItem featuredItem) {
            mFeaturedItem = featuredItem;
        }

        public void setOnFeaturedItemClickListener(OnFeaturedItemClickListener onFeaturedItemClickListener) {
            mListener = onFeaturedItemClickListener;
        }

        @Override
        public void onClick(View view) {
            // With no listener set, clicks are ignored.
            if (mListener != null) {
                mListener.onFeaturedItemClick(mFeaturedItem);
            }
        }
    }

}
