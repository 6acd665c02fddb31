/*
 * Feeds a RecyclerView grid of Facebook photos. addData appends each page of parsed photos, and
 * onBindViewHolder loads a photo's picture url into its cell. A tap goes from the cell through its
 * holder to the listener, carrying the photo bound last. The next-page request is only stored
 * here: the owner reads it with getNextRequest to fetch more and replaces it with setNextRequest.
 */
package com.talmedor.notbag.facebook;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talmedor.notbag.facebook.model.Photo;
import com.talmedor.notbag.instagram.view.InstagramMediaView;
import com.facebook.GraphRequest;

import java.util.ArrayList;

/**
 * Adapter for the photo grid; it holds the loaded photos plus the Graph request for the next page,
 * so paging state lives with the data it extends. Each cell is the same square thumbnail the
 * Instagram grid uses.
 */
public class FacebookPhotoAdapter extends RecyclerView.Adapter<FacebookPhotoAdapter.FacebookPhotoViewHolder> {
    /**
     * Grows only by appending, so photos from earlier pages keep their positions.
     */
    private ArrayList<Photo> mDataSet = new ArrayList<>();
    private OnPhotoClickListener mOnPhotoClickListener;
    /**
     * Null until setNextRequest is called.
     */
    private GraphRequest mNextRequest;

    public FacebookPhotoAdapter(OnPhotoClickListener listener) {
        this.mOnPhotoClickListener = listener;
    }

    /**
     * Appends without notifying observers, so the grid shows the new photos only after a notify
     * call on this adapter.
     */
    public void addData(ArrayList<Photo> data) {
        mDataSet.addAll(data);
    }

    @Override
    public FacebookPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        InstagramMediaView photoView = new InstagramMediaView(parent.getContext());
        FacebookPhotoViewHolder photoViewHolder = new FacebookPhotoViewHolder(photoView);
        // Every holder gets the one listener passed to the constructor.
        photoViewHolder.setListener(mOnPhotoClickListener);
        return photoViewHolder;
    }

    @Override
    public void onBindViewHolder(FacebookPhotoViewHolder holder, int position) {
        Photo photo = mDataSet.get(position);
        // Rebound on every bind, so a recycled view reports the photo it shows now.
        holder.setFacebookPhoto(photo);
        // The cell shows the photo's picture url, not any of its sized images.
        holder.getView().setImageUrl(photo.getPicture());
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public GraphRequest getNextRequest() {
        return mNextRequest;
    }

    public void setNextRequest(GraphRequest nextRequest) {
        mNextRequest = nextRequest;
    }

    public static final class FacebookPhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private InstagramMediaView mPhotoView;
        private Photo mFacebookPhoto;
        private OnPhotoClickListener mListener;

        public FacebookPhotoViewHolder(InstagramMediaView itemView) {
            super(itemView);
            this.mPhotoView = itemView;
            mPhotoView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reports the photo from the latest bind, together with the tapped view.
            mListener.onFacebookPhotoClick(view, mFacebookPhoto);
        }

        public void setListener(OnPhotoClickListener listener) {
            mListener = listener;
        }

        public InstagramMediaView getView() {
            return mPhotoView;
        }

        public void setFacebookPhoto(Photo facebookPhoto) {
            this.mFacebookPhoto = facebookPhoto;
        }
    }

    public interface OnPhotoClickListener {
        void onFacebookPhotoClick(View view, Photo photo);
    }
}
