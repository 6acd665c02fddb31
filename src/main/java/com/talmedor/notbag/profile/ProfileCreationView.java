/*
 * A square tile for one bag design. It inflates its own layout, and setBagDesign then fills the
 * title, subtitle and thumbnail and keeps the design so that a click handler can read it back with
 * getBagDesign.
 */
package com.talmedor.notbag.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.ui.NetworkImageView;
import com.talmedor.notbag.R;
import com.talmedor.notbag.bag.BagDesign;
import com.talmedor.notbag.network.FadeInNetworkImageView;
import com.talmedor.notbag.network.NetworkManager;

public class ProfileCreationView extends RelativeLayout {
    private TextView mTitleView;
    private TextView mSubtitleView;
    private NetworkImageView mImageView;
    private BagDesign mBagDesign;

    public ProfileCreationView(Context context) {
        super(context);
        initView();
    }

    public ProfileCreationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProfileCreationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Shared by all three constructors. The layout is attached to this RelativeLayout, so the ids
     * are looked up within it.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_profile_creation, this, true);

        mTitleView = (TextView) findViewById(R.id.title);
        mSubtitleView = (TextView) findViewById(R.id.subtitle);
        mImageView = (FadeInNetworkImageView) findViewById(R.id.image);
    }

    public void setBagDesign(BagDesign bagDesign) {
        mBagDesign = bagDesign;

        // The title shows the bag variation name and the subtitle shows the design's own title.
        mTitleView.setText(mBagDesign.getBagVariationName());
        mSubtitleView.setText(mBagDesign.getTitle());
        // The thumbnail URL loads through the image loader that NetworkManager returns for this
        // context.
        mImageView.setImageUrl(mBagDesign.getImage().getThumbnail(), NetworkManager.getInstance(getContext()).getImageLoader());
    }

    public BagDesign getBagDesign() {
        return mBagDesign;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /*
        Height is measured with the width spec, so the view is square
         */
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
