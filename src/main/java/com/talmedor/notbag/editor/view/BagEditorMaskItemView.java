/*
 * Shows the thumbnail of one print mask inside an inflated layout. Each constructor inflates the
 * layout and finds the image view. setPrintMask then stores the mask and loads its thumbnail file
 * from disk into that image, and getPrintMask hands the stored mask back.
 */
package com.talmedor.notbag.editor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.talmedor.notbag.R;
import com.talmedor.notbag.editor.model.PrintMask;
import com.talmedor.notbag.misc.FadeInImageView;

import java.io.File;

public class BagEditorMaskItemView extends RelativeLayout {

    private PrintMask mPrintMask;
    private FadeInImageView mImageView;

    public BagEditorMaskItemView(Context context) {
        super(context);

        initView();
    }

    public BagEditorMaskItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public BagEditorMaskItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * Inflates with attachToRoot true, so the layout's children become children of this view and
     * findViewById can find the image. Every constructor runs this before any setPrintMask call
     * can use mImageView.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_bag_editor_mask, this, true);

        mImageView = (FadeInImageView) findViewById(R.id.image);
    }

    /**
     * A null mask clears the image. Otherwise the thumbnail is decoded on the calling thread, and
     * if decoding fails the null drawable also clears the image.
     */
    public void setPrintMask(PrintMask mask) {
        mPrintMask = mask;

        if (mPrintMask == null)
            mImageView.setImageDrawable(null);
        else {
            File file = mPrintMask.getMaskImageThumbnailFile(getContext());
            // If the thumbnail file is missing or unreadable, the image is cleared.
            if (file.exists() && file.canRead())
                mImageView.setImageDrawable(Drawable.createFromPath(file.toString()));
            else
                mImageView.setImageDrawable(null);
        }
    }

    public PrintMask getPrintMask() {
        return mPrintMask;
    }
}
