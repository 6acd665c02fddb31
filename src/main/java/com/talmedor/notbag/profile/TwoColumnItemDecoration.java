package com.talmedor.notbag.profile;

import com.talmedor.notbag.misc.VerticalGridItemDecoration;

/**
 * Spacing for a two-column vertical grid: the inter margin between items and around the grid.
 */
public class TwoColumnItemDecoration extends VerticalGridItemDecoration {

    /**
     * An odd margin rounds down: 9 gives 4 per side, so neighbours end up 8 apart.
     */
    public TwoColumnItemDecoration(int interMargin) {
        // Neighbours each add their inner offset, so half the margin on each gives one margin.
        super(2, interMargin / 2, interMargin);
    }
}
