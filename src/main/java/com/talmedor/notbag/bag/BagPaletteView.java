package com.talmedor.notbag.bag;

import android.content.Context;
import android.view.View;

import com.talmedor.notbag.network.FadeInNetworkImageView;
import com.talmedor.notbag.network.NetworkImage;
import com.talmedor.notbag.network.NetworkManager;

/**
 * A square colour swatch of one bag variation, showing the variation's palette image; a tap
 * reports the variation.
 */
public class BagPaletteView extends FadeInNetworkImageView {

    /**
     * Receives the variation of the tapped swatch, as last given to setBagVariation.
     */
    public interface OnBagPaletteClickListener {
        void onBagPaletteClick(BagVariation bagVariation);
    }

    /** Space under each swatch in the vertical palette list, in dp. */
    private static final int BOTTOM_MARGIN_DP = 8;

    private BagVariation mBagVariation;
    private OnBagPaletteClickListener mOnBagPaletteClickListener;

    public BagPaletteView(Context context) {
        super(context);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The owner sets the listener right after building the view.
                mOnBagPaletteClickListener.onBagPaletteClick(mBagVariation);
            }
        });

        // Converts dp to pixels by screen density, e.g. 8 dp at density 2.0 gives 16 px.
        int marginSize = Math.round(BOTTOM_MARGIN_DP * getResources().getDisplayMetrics().density);
        // Bottom padding gives the gap under the swatch without needing layout params from the
        // parent.
        setPadding(0, 0, 0, marginSize);
    }

    /**
     * A variation without a palette image gives null, which shows an empty swatch.
     */
    public void setNetworkImage(NetworkImage networkImage) {
        if (networkImage == null) {
            setImageDrawable(null);
        } else {
            setImageUrl(networkImage.getOriginal(), NetworkManager.getInstance(getContext()).getImageLoader());
        }
    }

    /**
     * The variation a tap reports; it is not used for the image, which comes through
     * setNetworkImage.
     */
    public void setBagVariation(BagVariation bagVariation) {
        mBagVariation = bagVariation;
    }

    public void setOnBagPaletteClickListener(OnBagPaletteClickListener onBagPaletteClickListener) {
        mOnBagPaletteClickListener = onBagPaletteClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square on the list's width, like the print areas beside it.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
