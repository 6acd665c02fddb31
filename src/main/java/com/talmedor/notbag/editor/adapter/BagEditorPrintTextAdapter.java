/*
 * Feeds a RecyclerView with one item per PrintText, plus a leading item at position 0 bound to
 * null. All items share one click listener, which reads the PrintText back from the tapped item
 * view and passes it to OnPrintTextClickListener. That listener is read only when a tap happens,
 * so it must be set before then. setDataSet replaces the list reference without notifying the
 * RecyclerView.
 */
package com.talmedor.notbag.editor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talmedor.notbag.editor.model.PrintText;
import com.talmedor.notbag.editor.view.BagEditorPrintTextItemView;

import java.util.ArrayList;

public class BagEditorPrintTextAdapter extends RecyclerView.Adapter {

    private ArrayList<PrintText> mDataSet = new ArrayList<>();
    private OnPrintTextClickListener mOnPrintTextClickListener;

    /**
     * One instance is attached to every bound item.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BagEditorPrintTextItemView itemView = (BagEditorPrintTextItemView) v;
            mOnPrintTextClickListener.onPrintTextClick(itemView.getPrintText());
        }
    };

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private BagEditorPrintTextItemView mBagEditorPrintTextItemView;

        public ItemViewHolder(BagEditorPrintTextItemView bagEditorPrintTextItemView) {
            super(bagEditorPrintTextItemView);
            mBagEditorPrintTextItemView = bagEditorPrintTextItemView;
        }

    }

    public interface OnPrintTextClickListener {
        void onPrintTextClick(PrintText printText);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BagEditorPrintTextItemView bagEditorPrintTextItemView = new BagEditorPrintTextItemView(parent.getContext());
        ItemViewHolder itemViewHolder = new ItemViewHolder(bagEditorPrintTextItemView);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        BagEditorPrintTextItemView bagEditorPrintTextItemView = itemViewHolder.mBagEditorPrintTextItemView;
        // Position 0 is the leading item and gets null; any later position n reads mDataSet[n -
        // 1]. For example, with 2 texts, positions 1 and 2 show indices 0 and 1.
        bagEditorPrintTextItemView.setPrintText(position > 0 ? mDataSet.get(position - 1) : null);
        bagEditorPrintTextItemView.setOnClickListener(mOnClickListener);
    }

    @Override
    public int getItemCount() {
        // The +1 accounts for the leading item, so the count is at least 1 even with no texts.
        return mDataSet.size() + 1;
    }

    public void setOnPrintTextClickListener(OnPrintTextClickListener onPrintTextClickListener) {
        mOnPrintTextClickListener = onPrintTextClickListener;
    }

    public void setDataSet(ArrayList<PrintText> dataSet) {
        // Stores the given list rather than a copy; the caller has to redraw the list after
        // changing it.
        mDataSet = dataSet;
    }
}
