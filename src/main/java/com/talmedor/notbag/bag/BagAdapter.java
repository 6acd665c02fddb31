/*
 * Feeds bags to a RecyclerView grid and pads an odd count with one "coming soon" cell so the total
 * is even. getItemCount and getItemViewType apply the same rule: any position past the end of the
 * data set is the coming-soon cell. Each bag cell shares one click listener, which hands the
 * tapped bag to the registered OnBagClickListener. setDataSet only replaces the list reference, so
 * the caller must notify the adapter of any change.
 */
package com.talmedor.notbag.bag;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class BagAdapter extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_BAG = 1;
    private static final int VIEW_TYPE_COMING_SOON = 2;

    private ArrayList<Bag> mDataSet;
    /**
     * This flag is never changed in this class, so padding to an even count is always on.
     */
    private boolean mMakeTotalNumberEven = true;

    private OnBagClickListener mOnBagClickListener;

    public BagAdapter() {
        super();
        mDataSet = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_BAG:
                BagView bagView = new BagView(parent.getContext());
                holder = new BagViewHolder(bagView);
                // Every bag cell shares one listener. Coming-soon cells get none, so tapping them
                // does nothing.
                bagView.setOnClickListener(mOnClickListener);
                break;
            case VIEW_TYPE_COMING_SOON:
                BagComingSoonView bagComingSoonView = new BagComingSoonView(parent.getContext());
                holder = new BagComingSoonViewHolder(bagComingSoonView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_BAG:
                BagViewHolder bagViewHolder = (BagViewHolder) holder;
                BagView bagView = bagViewHolder.mBagView;
                // Only positions below the data-set size are of the bag type, so this index is
                // always in range.
                Bag bag = mDataSet.get(position);
                bagView.setBag(bag);
                break;
        }
    }

    @Override
    public int getItemCount() {
        int numOfCells = mDataSet.size();
        // For example, 5 bags give 6 cells with position 5 as the coming-soon cell, while 4 bags
        // give 4 cells and an empty list gives 0.
        if (mMakeTotalNumberEven && numOfCells % 2 != 0) {
            numOfCells++;
        }
        return numOfCells;
    }

    @Override
    public int getItemViewType(int position) {
        return (mMakeTotalNumberEven && position >= mDataSet.size()) ? VIEW_TYPE_COMING_SOON : VIEW_TYPE_BAG;
    }

    public ArrayList<Bag> getDataSet() {
        return mDataSet;
    }

    public void setDataSet(ArrayList<Bag> dataSet) {
        // The list is kept by reference, and no notification is sent from here.
        mDataSet = dataSet;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BagView bv = (BagView) view;
            // The listener is read when the tap happens, so it can be set after the views exist.
            // It must be set before any bag is tapped.
            mOnBagClickListener.onBagClick(bv.getBag());
        }
    };

    public void setOnBagClickListener(OnBagClickListener onBagClickListener) {
        mOnBagClickListener = onBagClickListener;
    }

    public interface OnBagClickListener {
        void onBagClick(Bag bag);
    }

    public static class BagViewHolder extends RecyclerView.ViewHolder {

        private BagView mBagView;

        public BagViewHolder(BagView bagView) {
            super(bagView);
            mBagView = bagView;
        }
    }

    public static class BagComingSoonViewHolder extends RecyclerView.ViewHolder {

        private BagComingSoonView mComingSoonView;

        public BagComingSoonViewHolder(BagComingSoonView bagComingSoonView) {
            super(bagComingSoonView);
            mComingSoonView = bagComingSoonView;
        }
    }
}
