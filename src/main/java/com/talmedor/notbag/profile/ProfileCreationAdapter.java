/*
 * Feeds a list of bag designs into a RecyclerView, one square ProfileCreationView per item. Each
 * holder is handed the adapter's gesture listener when it is created, and binding stores the
 * design in the view. A click or long click reads the design back from the view and passes it to
 * the listener, so no adapter position is needed.
 */
package com.talmedor.notbag.profile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talmedor.notbag.bag.BagDesign;

import java.util.ArrayList;

public class ProfileCreationAdapter
        extends RecyclerView.Adapter<ProfileCreationAdapter.CreationViewHolder> {
    /**
     * Held by reference. setDataSet replaces it without notifying, so callers must notify the
     * adapter themselves, while removeBagDesignFromDataSet notifies for its own change.
     */
    private ArrayList<BagDesign> mDataSet;
    private ItemGestureListener mListener;

    public interface ItemGestureListener {
        void onCreationClick(BagDesign bagDesign);
        void onCreationLongClick(BagDesign bagDesign);
    }

    public ProfileCreationAdapter(ItemGestureListener listener) {
        mListener = listener;
        mDataSet = new ArrayList<BagDesign>();
    }

    @Override
    public CreationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = new ProfileCreationView(parent.getContext());
        CreationViewHolder viewHolder = new CreationViewHolder((ProfileCreationView) v);
        // Every holder shares the one listener given to the constructor.
        viewHolder.setItemGestureListener(mListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CreationViewHolder holder, int position) {
        ProfileCreationView creationView = holder.getCreationView();
        BagDesign bagDesign = mDataSet.get(position);
        creationView.setBagDesign(bagDesign);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public void setDataSet(ArrayList<BagDesign> bagDesigns) {
        mDataSet = bagDesigns;
    }

    public ArrayList<BagDesign> getDataSet() {
        return mDataSet;
    }

    public void removeBagDesignFromDataSet(BagDesign bagDesign) {
        // The index is taken before removal because afterwards the design is no longer in the list
        // to look up.
        int position = mDataSet.indexOf(bagDesign);
        mDataSet.remove(bagDesign);
        notifyItemRemoved(position);
    }

    public static class CreationViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        private ProfileCreationView mCreationView;
        private ItemGestureListener mItemGestureListener;

        public CreationViewHolder(ProfileCreationView creationView) {
            super(creationView);
            mCreationView = creationView;

            // The holder itself handles both gestures for the whole item view.
            mCreationView.setOnClickListener(this);
            mCreationView.setOnLongClickListener(this);
        }

        public ProfileCreationView getCreationView() {
            return mCreationView;
        }

        @Override
        public void onClick(View v) {
            if (v instanceof ProfileCreationView) {
                ProfileCreationView touchedView = (ProfileCreationView) v;
                BagDesign bagDesign = touchedView.getBagDesign();
                mItemGestureListener.onCreationClick(bagDesign);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so a plain click is not also delivered for
            // it.
            boolean longClickHappened = false;
            if (v instanceof ProfileCreationView) {
                ProfileCreationView touchedView = (ProfileCreationView) v;
                BagDesign bagDesign = touchedView.getBagDesign();
                mItemGestureListener.onCreationLongClick(bagDesign);
                longClickHappened = true;
            }
            return longClickHappened;
        }

        public void setItemGestureListener(ItemGestureListener itemGestureListener) {
            mItemGestureListener = itemGestureListener;
        }
    }
}
