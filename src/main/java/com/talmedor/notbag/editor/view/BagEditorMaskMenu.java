/*
 * Builds a horizontal, scrollable list of print masks. Construction inflates the panel layout,
 * sets up the RecyclerView with a horizontal linear layout manager and an adapter, and then
 * immediately loads every mask from PrintMaskDataManager into that adapter. setDataSet can later
 * replace the list.
 */
package com.talmedor.notbag.editor.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.talmedor.notbag.R;
import com.talmedor.notbag.database.PrintMaskDataManager;
import com.talmedor.notbag.editor.adapter.BagEditorMaskAdapter;
import com.talmedor.notbag.editor.model.PrintMask;

import java.util.ArrayList;

public class BagEditorMaskMenu extends RelativeLayout {

    private RecyclerView mMaskRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private BagEditorMaskAdapter mAdapter;

    public BagEditorMaskMenu(Context context) {
        super(context);

        initView();
    }

    public BagEditorMaskMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public BagEditorMaskMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * Inflates into this view with attachToRoot true, so the RecyclerView can be found before
     * initMaskRecyclerView configures it.
     */
    private void initView() {
        LayoutInflater inflater =
                (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.layout_editor_panel_mask, this, true);
        mMaskRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        initMaskRecyclerView();
    }


    /**
     * Order matters here: the adapter must exist before loadPrintMaskData, because setDataSet
     * calls into mAdapter.
     */
    private void initMaskRecyclerView() {
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mMaskRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mMaskRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        mAdapter = new BagEditorMaskAdapter();
        mAdapter.setOnPrintMaskClickListener(new BagEditorMaskAdapter.OnPrintMaskClickListener() {
            @Override
            public void onPrintMaskClick(PrintMask mask) {

            }
        });
        mMaskRecyclerView.setAdapter(mAdapter);

        loadPrintMaskData();
    }

    /**
     * Replaces the adapter's whole list and calls notifyDataSetChanged, which rebinds every
     * visible item rather than animating individual changes.
     */
    public void setDataSet(ArrayList<PrintMask> dataSet) {
        mAdapter.setDataSet(dataSet);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Runs during construction, so the mask query happens on the thread that builds the view,
     * before the view is attached.
     */
    private void loadPrintMaskData() {
        PrintMaskDataManager dataManager = new PrintMaskDataManager(this.getContext());
        ArrayList<PrintMask> dataSet = dataManager.getAllPrintMasks();
        setDataSet(dataSet);
    }
}
