/*
 * Feeds a RecyclerView with Media items, one InstagramMediaView per row showing the item's
 * thumbnail URL. Taps on a row are passed, with that row's Media, to the listener given at
 * construction. Each holder keeps the Media last bound to it, so a click reports the item
 * currently shown. setDataSet replaces the list and addData appends to it; neither notifies the
 * RecyclerView, so callers must call its notify methods themselves.
 */
package com.talmedor.notbag.instagram;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talmedor.notbag.instagram.model.Media;
import com.talmedor.notbag.instagram.view.InstagramMediaView;

import java.util.ArrayList;

public class InstagramMediaAdapter extends RecyclerView.Adapter<InstagramMediaAdapter.InstagramMediaViewHolder> {

    private ArrayList<Media> mDataSet;
    private OnMediaClickListener mOnMediaClickListener;
    /**
     * Only stored and returned here, for the caller to keep between loads.
     */
    private String mNextMaxId;

    public InstagramMediaAdapter(OnMediaClickListener onMediaClickListener) {
        mDataSet = new ArrayList<Media>();
        mOnMediaClickListener = onMediaClickListener;
    }

    @Override
    public InstagramMediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        InstagramMediaView mediaView = new InstagramMediaView(parent.getContext());
        InstagramMediaViewHolder mediaViewHolder = new InstagramMediaViewHolder(mediaView);
        // Every holder gets the same listener, so all rows report to one place.
        mediaViewHolder.setListener(mOnMediaClickListener);

        return mediaViewHolder;
    }

    @Override
    public void onBindViewHolder(InstagramMediaViewHolder holder, int position) {
        Media media = mDataSet.get(position);
        holder.setInstagramMedia(media);

        InstagramMediaView view = holder.getView();
        // Each bound Media must have a thumbnail; Media leaves it null when its JSON has no images
        // object, and this call then throws.
        view.setImageUrl(media.getThumbnailImage().getUrl());
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public void setDataSet(ArrayList<Media> dataSet) {
        // Keeps the given list itself, so a later addData appends into the caller's list.
        mDataSet = dataSet;
    }

    public void addData(ArrayList<Media> data) {
        mDataSet.addAll(data);
    }

    public String getNextMaxId() {
        return mNextMaxId;
    }

    public void setNextMaxId(String nextMaxId) {
        mNextMaxId = nextMaxId;
    }

    public interface OnMediaClickListener {

        void onInstagramMediaClick(View view, Media media);

    }

    public static final class InstagramMediaViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private OnMediaClickListener mListener;
        private Media mInstagramMedia;
        private InstagramMediaView mInstagramMediaView;

        public InstagramMediaViewHolder(InstagramMediaView itemView) {
            super(itemView);

            mInstagramMediaView = itemView;
            mInstagramMediaView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v instanceof InstagramMediaView) {
                InstagramMediaView mediaView = (InstagramMediaView) v;
                // mListener is set right after construction in onCreateViewHolder, and
                // mInstagramMedia is whatever onBindViewHolder set last.
                mListener.onInstagramMediaClick(mediaView, mInstagramMedia);
            }
        }

        public void setListener(OnMediaClickListener listener) {
            mListener = listener;
        }

        public InstagramMediaView getView() {
            return mInstagramMediaView;
        }

        public void setInstagramMedia(Media instagramMedia) {
            mInstagramMedia = instagramMedia;
        }
    }
}
