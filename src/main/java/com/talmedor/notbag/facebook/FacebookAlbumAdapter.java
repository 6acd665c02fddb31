/*
 * Backs a RecyclerView list of Facebook albums. onCreateViewHolder wraps a new FacebookAlbumView
 * in a holder that carries the click listener given to the constructor. onBindViewHolder fills
 * that view from the album at the given position and records the album on the holder, so a click
 * reports the album shown. The adapter also keeps the Graph request for the next page of albums,
 * which the owning fragment reads when the user scrolls and replaces after each response.
 */
package com.talmedor.notbag.facebook;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talmedor.notbag.facebook.model.Album;
import com.talmedor.notbag.facebook.view.FacebookAlbumView;
import com.facebook.GraphRequest;

import java.util.ArrayList;

public class FacebookAlbumAdapter extends RecyclerView.Adapter<FacebookAlbumAdapter.FacebookAlbumViewHolder> {
    /**
     * Starts empty, so getItemCount is zero until data arrives. addData appends to this list in
     * place, while setDataSet swaps in the caller's own list.
     */
    private ArrayList<Album> mDataSet = new ArrayList<>();
    private OnAlbumClickListener mOnAlbumClickListener;
    private GraphRequest mNextRequest;

    public FacebookAlbumAdapter(OnAlbumClickListener listener) {
        this.mOnAlbumClickListener = listener;
    }

    public void setDataSet(ArrayList<Album> dataSet) {
        mDataSet = dataSet;
    }

    /**
     * Does not notify observers, so the caller must call notifyDataSetChanged afterwards.
     */
    public void addData(ArrayList<Album> data) {
        mDataSet.addAll(data);
    }

    @Override
    public FacebookAlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FacebookAlbumView albumView = new FacebookAlbumView(parent.getContext());
        FacebookAlbumViewHolder albumViewHolder = new FacebookAlbumViewHolder(albumView);
        albumViewHolder.setListener(mOnAlbumClickListener);
        return albumViewHolder;
    }

    @Override
    public void onBindViewHolder(FacebookAlbumViewHolder holder, int position) {
        Album album = mDataSet.get(position);
        // Set on every bind because holders are recycled; without it a click would report the
        // album the holder showed before.
        holder.setFacebookAlbum(album);
        FacebookAlbumView view = holder.getView();
        view.setImageUrl(album.getPicture().getUrl());
        view.setAlbumName(album.getName());
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Null when no further page is known.
     */
    public GraphRequest getNextRequest() {
        return mNextRequest;
    }

    public void setNextRequest(GraphRequest nextRequest) {
        mNextRequest = nextRequest;
    }

    public static final class FacebookAlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private FacebookAlbumView mFacebookAlbumView;
        private Album mFacebookAlbum;
        private OnAlbumClickListener mListener;

        public FacebookAlbumViewHolder(FacebookAlbumView itemView) {
            super(itemView);
            this.mFacebookAlbumView = itemView;
            // Each holder listens on its own view, so a click reaches onClick with the album
            // recorded by the last bind.
            mFacebookAlbumView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view instanceof FacebookAlbumView) {
                FacebookAlbumView albumView = (FacebookAlbumView) view;
                // The listener comes from onCreateViewHolder, which sets it before the holder is
                // returned, so it is in place before any click.
                mListener.onFacebookAlbumClick(albumView, mFacebookAlbum);
            }
        }

        public void setListener(OnAlbumClickListener listener) {
            mListener = listener;
        }

        public FacebookAlbumView getView() {
            return mFacebookAlbumView;
        }

        public void setFacebookAlbum(Album facebookAlbum) {
            this.mFacebookAlbum = facebookAlbum;
        }
    }

    public interface OnAlbumClickListener {
        void onFacebookAlbumClick(View view, Album faceBookAlbum);
    }
}
