/*
 * A compound view showing a design's title, designer name, circular profile picture, like count
 * and heart state. The fragment pushes each value in through a setter. Every constructor stores
 * the inflater and then runs initView, so the child views exist before any setter is called.
 */
package com.talmedor.notbag.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.talmedor.notbag.R;
import com.talmedor.notbag.network.CircleNetworkImageView;
import com.talmedor.notbag.network.NetworkManager;

public class BagDesignInfoView extends RelativeLayout {

    private LayoutInflater mLayoutInflater;
    private TextView mTitleTextView;
    private TextView mSubtitleTextView;
    private CircleNetworkImageView mProfileImageView;
    private ViewGroup mLikeCountWrapper;
    private TextView mLikeCountTextView;
    private ImageView mHeartImage;
    private ImageView mEmptyHeartImage;


    public BagDesignInfoView(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
        initView();
    }

    public BagDesignInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutInflater = LayoutInflater.from(context);
        initView();
    }

    public BagDesignInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLayoutInflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        // Attaching to this puts the inflated children directly under this layout, so findViewById
        // below can find them.
        mLayoutInflater.inflate(R.layout.layout_bag_design_info_view, this, true);

        mTitleTextView = (TextView) findViewById(R.id.title);
        mSubtitleTextView = (TextView) findViewById(R.id.subtitle);
        mProfileImageView = (CircleNetworkImageView) findViewById(R.id.profile_picture);
        mLikeCountWrapper = (ViewGroup) findViewById(R.id.like_count_wrapper);
        mLikeCountTextView = (TextView) findViewById(R.id.like_count);
        mHeartImage = (ImageView) findViewById(R.id.heart_image);
        mEmptyHeartImage = (ImageView) findViewById(R.id.empty_heart_image);

        // Set once here, so every later setProfileImage call uses the same default resource.
        mProfileImageView.setDefaultImageResId(R.drawable.profile_pic_default);
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    public void setSubtitle(String subtitle) {
        mSubtitleTextView.setText(subtitle);
    }

    public void setProfileImage(String profileImageUrl) {
        // Uses the shared image loader from NetworkManager for this view's context.
        ImageLoader imageLoader = NetworkManager.getInstance(getContext()).getImageLoader();
        mProfileImageView.setImageUrl(profileImageUrl, imageLoader);
    }

    public void setLikeCount(int likeCount) {
        // A count of zero or less hides the whole wrapper; for example, 0 gives GONE and 3 shows
        // "3". The text is still updated while hidden, so it is current if it is shown later.
        mLikeCountWrapper.setVisibility((likeCount > 0) ? VISIBLE : GONE);
        mLikeCountTextView.setText(String.format("%d", likeCount));
    }

    public void setSelfLiked(boolean isLiked) {
        // Exactly one of the two hearts is visible at a time. INVISIBLE keeps both in the layout,
        // so switching between them does not shift nearby views.
        mHeartImage.setVisibility((isLiked) ? VISIBLE : INVISIBLE);
        mEmptyHeartImage.setVisibility((!isLiked) ? VISIBLE : INVISIBLE);
    }
}
