package com.talmedor.notbag.misc;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

/**
 * Gives each grid cell its own offsets so outer edges get mOuterWrapSpace and inner edges
 * mInterItemSpace; adjacent items each add their inner offset, so the gap between two items is
 * twice mInterItemSpace.
 */
public class VerticalGridItemDecoration extends RecyclerView.ItemDecoration {

    /** Item offset amount if the margin between items and around the grid are the same. */
    private int mSpace;

    /** Number of columns in each row */
    private int mNumberOfColumns;

    /** Space between each item */
    private int mInterItemSpace;

    /** Space around the grid */
    private int mOuterWrapSpace;

    /** Whether we use the same spacing between items and also around the grid */
    private boolean mSurroundingMargin;

    public VerticalGridItemDecoration(int numberOfColumns, int space) {
        mNumberOfColumns = numberOfColumns;
        mSpace = space;
        // The same space between the items and around the grid.
        mInterItemSpace = space;
        mOuterWrapSpace = space;
        mSurroundingMargin = false;
    }

    public VerticalGridItemDecoration(int numOfCol, int interSpace, int outerSpace) {
        mNumberOfColumns = numOfCol;
        mInterItemSpace = interSpace;
        mOuterWrapSpace = outerSpace;

    }

    public void setSurroundingMargin(boolean surroundingMargin) {
        mSurroundingMargin = surroundingMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // These mSpace values are always overwritten below, where the two-argument constructor's
        // inter and outer spaces are both mSpace; mSurroundingMargin is never read in this class.
        outRect.top = mSpace;
        outRect.left = mSpace;
        outRect.right = mSpace;
        outRect.bottom = mSpace;

        int position = parent.getChildLayoutPosition(view);
        // Throws if the adapter is null; total only decides which items sit in the last row.
        int total = parent.getAdapter().getItemCount();

        outRect.top = calculateItemTopOffset(position);
        outRect.left = calculateItemLeftOffset(position);
        outRect.right = calculateItemRightOffset(position);
        outRect.bottom = calculateItemBottomOffset(position, total);

        Log.d("Cell", String.format("Cell #%d: (%d, %d, %d, %d)",
                position, outRect.top, outRect.left, outRect.right, outRect.bottom));
    }

    private int calculateItemTopOffset(int position) {
        return isTopmostRow(position, mNumberOfColumns) ? mOuterWrapSpace : mInterItemSpace;
    }

    private int calculateItemLeftOffset(int position) {
        return isLeftmostColumn(position, mNumberOfColumns) ? mOuterWrapSpace : mInterItemSpace;
    }

    private int calculateItemRightOffset(int position) {
        return isRightmostColumn(position, mNumberOfColumns) ? mOuterWrapSpace : mInterItemSpace;
    }

    private int calculateItemBottomOffset(int position, int total) {
        return isBottommostRow(position, total, mNumberOfColumns) ? mOuterWrapSpace : mInterItemSpace;
    }

    private static boolean isTopmostRow(int position, int column) {
        return position < column;
    }

    private static boolean isLeftmostColumn(int position, int column) {
        // A column of zero makes this modulo throw ArithmeticException, so the column count must
        // be positive.
        return (position % column) == 0;
    }

    private static boolean isRightmostColumn(int position, int column) {
        return ((position + 1) % column) == 0;
    }

    private static boolean isBottommostRow(int position, int total, int column) {
        int totalRows = calculateTotalRowNumbers(total, column);
        int currentRow = calculateCurrentRow(position, column);
        return totalRows == currentRow;
    }

    /**
     * Number of rows, counting a partly filled last row.
     */
    private static int calculateTotalRowNumbers(int total, int column) {
        // Ceiling division, e.g. 7 items in 3 columns gives (7 + 2) / 3 = 3 rows.
        return ((total + column - 1) / column);
    }

    /**
     * 1-based row of the item at the given position.
     */
    private static int calculateCurrentRow(int position, int column) {
        // Zero-based positions, e.g. position 6 with 3 columns is row 6 / 3 + 1 = 3, which is the
        // bottom row of 7 items.
        return ((position / column) + 1);
    }
}
