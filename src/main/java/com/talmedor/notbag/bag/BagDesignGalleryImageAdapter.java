/*
 * Feeds a RecyclerView with network thumbnails. Each item is a BagDesignGalleryView wrapped in an
 * ImageViewHolder, which remembers the image it was last bound to and reports clicks, with that
 * image, to the ItemClickListener. The listener is handed to each holder when the holder is
 * created, so replacing it later through setItemClickListener reaches only holders created
 * afterwards. setDataSet replaces the list whole, and the caller must then notify the adapter
 * itself.
 */
package com.talmedor.notbag.bag;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talmedor.notbag.network.NetworkImage;

import java.util.ArrayList;

public class BagDesignGalleryImageAdapter extends RecyclerView.Adapter<BagDesignGalleryImageAdapter.ImageViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 until data is set.
     */
    private ArrayList<NetworkImage> mDataSet = new ArrayList<NetworkImage>();
    private ItemClickListener mItemClickListener;

    public BagDesignGalleryImageAdapter(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BagDesignGalleryView thumbnailView = new BagDesignGalleryView(parent.getContext());
        ImageViewHolder viewHolder = new ImageViewHolder(thumbnailView);
        // The holder keeps its own copy of the current listener reference.
        viewHolder.setItemClickListener(mItemClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        NetworkImage networkImage = mDataSet.get(position);
        // The holder stores the bound image so that a click reports the image it currently shows,
        // even after the holder is reused for another position.
        holder.setNetworkImage(networkImage);
        BagDesignGalleryView view = holder.getBagDesignGalleryView();
        view.setNetworkImage(networkImage);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public void setDataSet(ArrayList<NetworkImage> dataSet) {
        // Keeps the caller's list reference, so later changes to that list show up in the adapter
        // once it is notified.
        mDataSet = dataSet;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public static interface ItemClickListener {
        void onImageClick(View view, NetworkImage networkImage);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ItemClickListener mItemClickListener;
        private NetworkImage mNetworkImage;
        private BagDesignGalleryView mBagDesignGalleryView;

        public ImageViewHolder(BagDesignGalleryView view) {
            super(view);
            mBagDesignGalleryView = view;
            // The holder registers itself as the click handler once, when the view is created, not
            // on every bind.
            mBagDesignGalleryView.setOnClickListener(this);
        }

        public BagDesignGalleryView getBagDesignGalleryView() {
            return mBagDesignGalleryView;
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            mItemClickListener = itemClickListener;
        }

        public void setNetworkImage(NetworkImage networkImage) {
            mNetworkImage = networkImage;
        }

        @Override
        public void onClick(View view) {
            // Needs a listener to have been given to this holder before any tap.
            mItemClickListener.onImageClick(view, mNetworkImage);
        }
    }
}
