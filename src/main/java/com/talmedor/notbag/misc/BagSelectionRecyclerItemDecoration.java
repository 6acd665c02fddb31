package com.talmedor.notbag.misc;

/**
 * Spacing for the two-column bag selection grid: the padding between bags and around the grid.
 */
public class BagSelectionRecyclerItemDecoration extends VerticalGridItemDecoration {

    /**
     * Two columns, e.g. padding 16: offset 8 on each inner side, 16 between bags.
     */
    public BagSelectionRecyclerItemDecoration(int padding) {
        // Neighbours each add their inner offset, so half the padding on each gives one padding.
        super(2, padding / 2, padding);
    }
}
