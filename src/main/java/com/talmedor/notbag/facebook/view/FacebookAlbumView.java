/*
 * A compound layout that inflates its own child layout, holding a fading network image and a name
 * label, and then lets callers fill in the album image URL and name.
 */
package com.talmedor.notbag.facebook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmedor.notbag.R;
import com.talmedor.notbag.network.FadeInNetworkImageView;
import com.talmedor.notbag.network.NetworkManager;

public class FacebookAlbumView extends RelativeLayout {

    private FadeInNetworkImageView mImageView;
    private TextView mNameTextView;

    public FacebookAlbumView(Context context) {
        super(context);
        initView();
    }

    public FacebookAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FacebookAlbumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Each constructor runs this, so both child views exist before any setter is called.
     */
    private void initView() {
        // Passing this with true attaches the inflated children directly under this
        // RelativeLayout, which findViewById then searches.
        LayoutInflater.from(getContext()).inflate(R.layout.view_facebook_album, this, true);
        mImageView = (FadeInNetworkImageView) findViewById(R.id.image);
        mNameTextView = (TextView) findViewById(R.id.name);
    }

    public void setImageUrl(String url) {
        // The image is fetched through the shared image loader that NetworkManager keeps for this
        // context.
        mImageView.setImageUrl(url, NetworkManager.getInstance(getContext()).getImageLoader());
    }

    public void setAlbumName(String name) {
        mNameTextView.setText(name);
    }
}
