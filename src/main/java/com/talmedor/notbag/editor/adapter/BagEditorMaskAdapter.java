/*
 * Feeds a RecyclerView with one item per PrintMask, plus a leading item at position 0 that is
 * bound to a null mask. Every item shares one click listener, which reads the mask back from the
 * tapped view and forwards it to the registered OnPrintMaskClickListener. That listener is read at
 * tap time, so it has to be set before the first tap. setDataSet only swaps the list reference and
 * does not notify the RecyclerView.
 */
package com.talmedor.notbag.editor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talmedor.notbag.editor.model.PrintMask;
import com.talmedor.notbag.editor.view.BagEditorMaskItemView;

import java.util.ArrayList;

public class BagEditorMaskAdapter extends RecyclerView.Adapter {

    private ArrayList<PrintMask> mDataSet = new ArrayList<>();
    private OnPrintMaskClickListener mOnPrintMaskClickListener;

    /**
     * Shared by all bound items, so a single object serves every row instead of one listener per
     * bind.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BagEditorMaskItemView maskItemView = (BagEditorMaskItemView) v;
            mOnPrintMaskClickListener.onPrintMaskClick(maskItemView.getPrintMask());
        }
    };

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private BagEditorMaskItemView mBagEditorMaskItemView;

        public ItemViewHolder(BagEditorMaskItemView bagEditorMaskItemView) {
            super(bagEditorMaskItemView);
            mBagEditorMaskItemView = bagEditorMaskItemView;
        }

    }

    public interface OnPrintMaskClickListener {
        void onPrintMaskClick(PrintMask printMask);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BagEditorMaskItemView bagEditorMaskItemView = new BagEditorMaskItemView(parent.getContext());
        ItemViewHolder itemViewHolder = new ItemViewHolder(bagEditorMaskItemView);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        BagEditorMaskItemView bagEditorMaskItemView = itemViewHolder.mBagEditorMaskItemView;
        // Positions are shifted by one for the leading item: position 0 gets null and position n
        // shows mDataSet[n - 1]. For example, with 3 masks, positions 1..3 map to indices 0..2.
        bagEditorMaskItemView.setPrintMask(position > 0 ? mDataSet.get(position - 1) : null);
        bagEditorMaskItemView.setOnClickListener(mOnClickListener);
    }

    @Override
    public int getItemCount() {
        // One more than the list size to make room for the leading null item, so an empty list
        // still yields one item.
        return mDataSet.size() + 1;
    }

    public void setOnPrintMaskClickListener(OnPrintMaskClickListener onPrintMaskClickListener) {
        mOnPrintMaskClickListener = onPrintMaskClickListener;
    }

    public void setDataSet(ArrayList<PrintMask> dataSet) {
        // Keeps the caller's list itself. Later changes to that list show up on the next bind, but
        // the caller must trigger the redraw.
        mDataSet = dataSet;
    }
}
