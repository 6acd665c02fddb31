package com.talmedor.notbag.bag;

import android.content.Context;

/**
 * A cell of the bag detail gallery, a horizontal grid of two rows: the thumbnail view made
 * square on the row height, keeping the variation image it shows so a click can report it.
 */
public class BagDetailGalleryView extends BagDetailThumbnailView {
    private BagVariationImage mBagVariationImage;

    public BagDetailGalleryView(Context context) {
        super(context);
    }

    @Override
    public void setBagVariationImage(BagVariationImage bagVariationImage) {
        // Kept here as well as passed up, so a click can read back what this cell shows through
        // getBagVariationImage.
        mBagVariationImage = bagVariationImage;
        super.setBagVariationImage(bagVariationImage);
    }

    /**
     * Null until setBagVariationImage is called.
     */
    public BagVariationImage getBagVariationImage() {
        return mBagVariationImage;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row height is fixed by the grid, so the width follows it to make a square.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
