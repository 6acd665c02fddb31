/*
 * Editor view holding a bag background image, a custom image, a clipped front cover overlay and
 * text fields for one print area, and converting between raw editor units and screen pixels. Setup
 * runs in order: setInterface, then setBagImage to fix the raw-to-bitmap ratio, then
 * showEditableArea after layout to fix the bitmap-to-screen ratio and place the editable area.
 * clipBagImage, usePrintText and the custom image methods rely on those ratios. Once a custom
 * image is set, touch gestures drag, pinch-scale and rotate it, and the getters convert its state
 * back to raw units.
 */
package com.talmedor.notbag.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talmedor.notbag.R;
import com.talmedor.notbag.bag.Bag;
import com.talmedor.notbag.bag.BagVariation;
import com.talmedor.notbag.bag.PrintArea;
import com.talmedor.notbag.bz.BZLog;
import com.talmedor.notbag.editor.model.PrintMask;
import com.talmedor.notbag.editor.model.PrintText;
import com.talmedor.notbag.editor.model.PrintTextTemplate;
import com.talmedor.notbag.misc.CustomRotateGestureDetector;
import com.talmedor.notbag.misc.FadeInImageView;

import java.util.ArrayList;

public class BagEditorSpotlightView
        extends RelativeLayout
        implements GestureDetector.OnGestureListener,
        CustomRotateGestureDetector.OnRotationGestureListener {

    private PrintArea mSelectedPrintArea;

    private BagEditorSpotlightInterface mInterface;
    private FadeInImageView mBackgroundImage;
    private Bitmap mBackgroundBitmap;
    private ImageView mFrontCoverImageView;
    private ImageView mCustomImageView;
    private float mCustomImageLastAngle;
    private RelativeLayout mEditableArea;
    private PrintText mSelectedPrintText;
    /**
     * Screen pixels per bitmap pixel, set by showEditableArea from the background view width over
     * the drawable's intrinsic width; it stays zero until then.
     */
    private float mDisplayRatio;
    /**
     * Bitmap pixels per raw editor unit, set by setBagImage; for example a 1000-pixel-wide bitmap
     * for a raw width of 2000 gives 0.5.
     */
    private float mRawRatio;
    /**
     * Editable area bounds in bitmap pixels (raw ratio only, no display ratio), filled by
     * clipBagImage.
     */
    private int mEditableAreaLeftX;
    private int mEditableAreaRightX;
    private int mEditableAreaTopY;
    private int mEditableAreaBottomY;
    private PrintTextEditView mSelectedEditText;
    private RelativeLayout mPrintTextContainer;
    private View.OnFocusChangeListener mOnEditTextFocusListener;

    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    private CustomRotateGestureDetector mRotateGestureDetector;

    private LayoutInflater mLayoutInflater;

    /**
     * True once a non-null custom image has been set; touch gestures are ignored while it is
     * false.
     */
    private boolean isSetCustomImage = false;
    private boolean mAllowGesture = true;

    private int mRawImageHeight;
    private int mRawImageWidth;

    public BagEditorSpotlightView(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
        initView();
    }

    public BagEditorSpotlightView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mLayoutInflater = LayoutInflater.from(context);
        initView();
    }

    public BagEditorSpotlightView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        mLayoutInflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        mLayoutInflater.inflate(R.layout.view_bag_editor_spotlight, this, true);

        mBackgroundImage = (FadeInImageView) findViewById(R.id.bag_background);
        mCustomImageView = (ImageView) findViewById(R.id.bag_custom_image);
        mEditableArea = (RelativeLayout) findViewById(R.id.area);
        mFrontCoverImageView = (ImageView) findViewById(R.id.bag_frontcover);
        mPrintTextContainer = (RelativeLayout) findViewById(R.id.text_container);

        mGestureDetector = new GestureDetector(this);
        mRotateGestureDetector = new CustomRotateGestureDetector(this);

        mScaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
    }

    public void setInterface(BagEditorSpotlightInterface inf) {
        mInterface = inf;
    }

    /**
     * Requires setInterface to have run and a non-null bitmap, because both are used here to
     * compute mRawRatio.
     */
    public void setBagImage(Bitmap bitmap) {
        mBackgroundBitmap = bitmap;
        mBackgroundImage.setImageBitmap(bitmap);

        // Calculate the image scale for the original image
        int bitmapWidth = bitmap.getWidth();
        int rawUiWidth = mInterface.getBag().getEditorRawImageWidth();
        mRawRatio = ((float) bitmapWidth) / ((float) rawUiWidth);
    }

    /**
     * Must run after layout, since it reads the background view's laid-out width; with no drawable
     * yet it returns without changing the ratio or the area. Example: a 1080-pixel-wide view
     * showing a 1000-pixel drawable gives 1.08, and with a raw ratio of 0.5 the print area is
     * placed at 0.54 screen pixels per raw unit.
     */
    public void showEditableArea(Bag bag, PrintArea printArea) {
        Drawable drawable = mBackgroundImage.getDrawable();
        if (drawable != null) {
            int imageViewWidth = mBackgroundImage.getWidth();
            int drawableWidth = drawable.getIntrinsicWidth();
            mDisplayRatio = (float) imageViewWidth / (float) drawableWidth;

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mEditableArea.getLayoutParams();
            lp.topMargin = printArea.getScaledEditorOriginY(mRawRatio * mDisplayRatio);
            lp.leftMargin = printArea.getScaledEditorOriginX(mRawRatio * mDisplayRatio);
            lp.width = printArea.getScaledEditorWidth(mRawRatio * mDisplayRatio);
            lp.height = printArea.getScaledEditorHeight(mRawRatio * mDisplayRatio);

            mEditableArea.setLayoutParams(lp);

            // Recorded only when the area was placed, so setImageViewSize depends on this call
            // having found a drawable.
            mSelectedPrintArea = printArea;
        }
    }

    /**
     * Builds the front cover overlay in bitmap pixels: the background is copied, the DST_OUT paint
     * erases it wherever the mask is opaque inside the print rectangle and everywhere outside that
     * rectangle, and the result is cropped to the rectangle. Without a mask or mask bitmap the
     * overlay is hidden; false is returned only when no background drawable is shown.
     */
    public boolean clipBagImage(Bag bag, PrintArea printArea, PrintMask printMask) {
        Drawable drawable = mBackgroundImage.getDrawable();
        if (drawable == null) {
            return false;
        }
        mEditableAreaLeftX = printArea.getScaledEditorOriginX(mRawRatio);
        mEditableAreaRightX = printArea.getScaledEditorOriginX(mRawRatio) + printArea.getScaledEditorWidth(mRawRatio);

        mEditableAreaTopY = printArea.getScaledEditorOriginY(mRawRatio);
        mEditableAreaBottomY = printArea.getScaledEditorOriginY(mRawRatio) + printArea.getScaledEditorHeight(mRawRatio);

        int editableAreaWidth = printArea.getScaledEditorWidth(mRawRatio);
        int editableAreaHeight = printArea.getScaledEditorHeight(mRawRatio);

        Rect designRect = new Rect(mEditableAreaLeftX, mEditableAreaTopY, mEditableAreaRightX, mEditableAreaBottomY);

        // ARGB_8888 gives the copy an alpha channel, which the erasing paint needs to leave
        // transparent holes.
        Bitmap resultBitmap =
                Bitmap.createBitmap(mBackgroundBitmap.getWidth(), mBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resultBitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);

        if (printMask != null) {
            Bitmap maskBitmap = printMask.getMaskImageOriginalBitmap(getContext());

            if (maskBitmap != null) {
                // A null source rect stretches the whole mask over the print rectangle.
                canvas.drawBitmap(maskBitmap, null, designRect, paint);

                // These four strips clear everything above, below, left and right of the print
                // rectangle.
                canvas.drawRect(0, 0, mBackgroundBitmap.getWidth(), mEditableAreaTopY, paint);
                canvas.drawRect(0, mEditableAreaBottomY, mBackgroundBitmap.getWidth(), mBackgroundBitmap.getHeight(), paint);

                canvas.drawRect(0, 0, mEditableAreaLeftX, mBackgroundBitmap.getHeight(), paint);
                canvas.drawRect(mEditableAreaRightX, 0, mBackgroundBitmap.getWidth(), mBackgroundBitmap.getHeight(), paint);

                // The crop uses the same left, top, width and height as the rectangle, so the
                // overlay covers exactly the print area.
                resultBitmap = Bitmap.createBitmap(resultBitmap, mEditableAreaLeftX, mEditableAreaTopY, editableAreaWidth, editableAreaHeight);

                mFrontCoverImageView.setImageBitmap(resultBitmap);
                mFrontCoverImageView.setVisibility(VISIBLE);
            } else {
                mFrontCoverImageView.setVisibility(GONE);
            }
        } else {
            mFrontCoverImageView.setVisibility(GONE);
        }

        return true;
    }

    /**
     * Host that supplies the bag, its variation and print area; setBagImage calls getBag for the
     * raw editor width.
     */
    public interface BagEditorSpotlightInterface {
        BagVariation getBagVariation();

        PrintArea getPrintArea();

        Bag getBag();
    }

    public void setMask(PrintMask printMask) {
        printMask.getImageName();
    }

    /**
     * Reads the current fields' texts before clearing them, because getTexts finds them by tag
     * under the previous print text; the new fields then reuse those texts by index. Example: old
     * fields holding "A" and "" under a new three-template text keep "A" in field 0, while fields
     * 1 and 2 show their template text. Each field is tagged with its Integer index and sized
     * through setEditTextSize, so mDisplayRatio must already be set.
     */
    public void usePrintText(PrintText printText) {
        ArrayList<String> textsFromFragment = getTexts();

        mPrintTextContainer.removeAllViews();

        mSelectedPrintText = printText;
        if (printText != null) {
            int index = 0;
            for (PrintTextTemplate ptt : printText.getPrintTextTemplates()) {
                PrintTextEditView editText = new PrintTextEditView(getContext());

                // Template layout params are scaled by the full raw-to-screen factor so the field
                // sits over its place in the editable area.
                RelativeLayout.LayoutParams printTextTemplateLP = ptt.getLayoutParamOnEditableArea(mRawRatio * mDisplayRatio);

                editText.setLayoutParams(printTextTemplateLP);
                editText.setPrintTextTemplate(ptt);
                setEditTextSize(editText, ptt.getFontSize());

                editText.setOnFocusChangeListener(mOnEditTextFocusListener);

                editText.setTag(index);

                if (index < textsFromFragment.size()) {
                    String previousText = textsFromFragment.get(index);
                    if (previousText != null && !previousText.isEmpty()) {
                        editText.setText(previousText);
                    }
                }

                mPrintTextContainer.addView(editText);

                index += 1;
            }
        }
    }

    /**
     * Collects one string per template of the current print text by looking up fields tagged 0, 1,
     * 2 and so on; a missing field is logged and skipped, so the list can be shorter than the
     * template count and later entries shift down. Returns an empty list when no print text is
     * set.
     */
    public ArrayList<String> getTexts() {
        int i;
        ArrayList<String> textArray = new ArrayList<>();
        if (mSelectedPrintText != null) {
            ArrayList<PrintTextTemplate> printTextTemplateArrayList = mSelectedPrintText.getPrintTextTemplates();
            if (printTextTemplateArrayList != null) {
                for (i = 0; i < printTextTemplateArrayList.size(); i++) {
                    try {
                        EditText editText = (EditText) findViewWithTag(i);
                        String text = editText.getText().toString();
                        textArray.add(text);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        return textArray;
    }

    /**
     * Same lookup as getTexts, returning each field's line height in screen pixels.
     */
    public ArrayList<Integer> getLineHeights() {
        int i;
        ArrayList<Integer> heightArray = new ArrayList<>();
        if (mSelectedPrintText != null) {
            ArrayList<PrintTextTemplate> printTextTemplateArrayList = mSelectedPrintText.getPrintTextTemplates();
            if (printTextTemplateArrayList != null) {
                for (i = 0; i < printTextTemplateArrayList.size(); i++) {
                    try {
                        EditText editText = (EditText) findViewWithTag(i);
                        int height = editText.getLineHeight();

                        heightArray.add(height);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        return heightArray;
    }

    /**
     * The text color, size and font setters below act on this field and do nothing while it is
     * null.
     */
    public void setSelectedEditView(PrintTextEditView view) {
        mSelectedEditText = view;
    }

    public void setSelectedEditTextColor(int color) {
        if (mSelectedEditText != null) {
            try {
                mSelectedEditText.setTextColor(color);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setSelectedEditTextSize(int size) {
        if (mSelectedEditText != null) {
            setEditTextSize(mSelectedEditText, size);
        }
    }

    public void setSelectedEditTextFont(int fontId) {
        if (mSelectedEditText != null) {
            mSelectedEditText.setFont(fontId);
        }
    }

    /**
     * The size is in raw units and becomes screen pixels through getFinalScale and the 0.75
     * divisor. Example: a raw ratio of 0.5 and display ratio of 2 give a final scale of 1, so size
     * 12 becomes 16 pixels.
     */
    public void setEditTextSize(EditText editText, float scaledSize) {
        // Formula:
        // rawSize * finalScale / 0.75 = pixel unit size

        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFinalScale() * scaledSize / 0.75f);
    }

    public void setCustomImage(Uri imageUri) {
        // The flag follows the argument, so passing null clears the image and also turns gestures
        // off.
        isSetCustomImage = (imageUri != null);
        mCustomImageView.setImageURI(imageUri);
    }

    public void setCustomImage(Bitmap imageBitmap) {
        isSetCustomImage = (imageBitmap != null);
        mCustomImageView.setImageBitmap(imageBitmap);
    }

    /**
     * Converts a custom image size in raw editor units to screen pixels by the editable area's
     * share of the print area's editor size. Example: a width of 2000 on an editor width of 1000
     * shown in a 540-pixel area gives 1080. Needs showEditableArea to have set mSelectedPrintArea
     * and layout to have sized the area.
     */
    public void setImageViewSize(float originalWidth, float originalHeight) {
        // Convert bitmap raw size to display size
        int w = (int) (originalWidth / (float) mSelectedPrintArea.getEditorWidth() * (float) mEditableArea.getWidth());
        int h = (int) (originalHeight / (float) mSelectedPrintArea.getEditorHeight() * (float) mEditableArea.getHeight());
        mCustomImageView.getLayoutParams().width = w;
        mCustomImageView.getLayoutParams().height = h;
        mCustomImageView.requestLayout();
    }

    /**
     * The incremental scale is multiplied by the sample size; for example 0.5 with a sample size
     * of 2 sets scale 1.0 on both axes.
     */
    public void setImageViewScale(float incrementalScale, int inSampleSize) {
        setImageViewScale(incrementalScale * inSampleSize);
    }

    private void setImageViewScale(float s) {
        mCustomImageView.setScaleX(s);
        mCustomImageView.setScaleY(s);
    }


    /**
     * Uses the layout-param size from setImageViewSize, not the scaled size, halved with integer
     * division, so the view's unscaled center lands on the given point.
     */
    public void setImageViewCenter(float centerX, float centerY) {
        mCustomImageView.setX(centerX - mCustomImageView.getLayoutParams().width / 2);
        mCustomImageView.setY(centerY - mCustomImageView.getLayoutParams().height / 2);
    }

    public void setInitialImageViewCenter() {
        // Uses measured sizes, so it must run after the editable area has been measured.
        setImageViewCenter(mEditableArea.getMeasuredWidth() / 2, mEditableArea.getMeasuredHeight() / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;

        if (mAllowGesture && isSetCustomImage) {
            int action = event.getActionMasked();
            // The rotation at the moment a second finger touches is stored so OnRotation can add
            // the gesture angle to it instead of starting from zero.
            if (action == MotionEvent.ACTION_POINTER_DOWN) {
                mCustomImageLastAngle = mCustomImageView.getRotation();
            }

            // Every event goes to all three detectors so drag, pinch and rotate can run together;
            // returning true keeps later events of the gesture coming here.
            mGestureDetector.onTouchEvent(event);
            mScaleGestureDetector.onTouchEvent(event);
            mRotateGestureDetector.onTouchEvent(event);

            ret = true;
        }
        // Stays false when gestures are off or no custom image is set, leaving the event
        // unconsumed.
        return ret;
    }

    public interface OnSelectedEditTextTextChanged {
        public void onTextChanged(String text);
    }

    public void setOnEditTextFocusListener(View.OnFocusChangeListener listener) {
        mOnEditTextFocusListener = listener;
    }

    @Override
    public boolean onDown(MotionEvent event) {

        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCustomImageView.getLayoutParams();

        mCustomImageView.getLeft();
        mCustomImageView.getTop();
        int leftMargin = layoutParams.leftMargin;
        int rightMargin = layoutParams.rightMargin;
        int bottomMargin = layoutParams.bottomMargin;
        int topMargin = layoutParams.topMargin;

        // The detector's distance is previous position minus current, so it is subtracted from
        // left and top and added to right and bottom. Example: a finger moving 10 pixels right
        // gives distanceX -10, raising leftMargin by 10.
        layoutParams.setMargins((int) (leftMargin - distanceX), (int) (topMargin - distanceY), (int) (rightMargin + distanceX), (int) (bottomMargin + distanceY));
        mCustomImageView.setLayoutParams(layoutParams);

        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        return false;
    }

    @Override
    /**
     * Implement the OnRotationGestureListener interface.
     */
    public void OnRotation(CustomRotateGestureDetector rotateDetector) {
        // The detector angle is negated and added to the angle stored at pointer down. Example: a
        // stored 30 degrees and a detector angle of 10 give 20.
        float fRotateDegrees = -1.0f * rotateDetector.getAngle() + mCustomImageLastAngle;
        mCustomImageView.setRotation(fRotateDegrees);
    }

    /**
     * Scale X alone is returned, since setImageViewScale and onScale always set X and Y scale
     * together.
     */
    public float getImageScale() {
        return mCustomImageView.getScaleX();
    }

    public float getImageRotation() {
        return mCustomImageView.getRotation();
    }

    public void logTestingValues() {
        BZLog.i("pivot x = %f", mCustomImageView.getPivotX());
        BZLog.i("pivot y = %f", mCustomImageView.getPivotY());
        BZLog.i("image x = %f", mCustomImageView.getX());
        BZLog.i("image y = %f", mCustomImageView.getY());
    }

    public float getImageCenterX() {
        // The center is the view's x position plus half its unscaled width, in screen pixels, then
        // divided by the final scale into raw units. Example: width 200 at x 100 gives 200, which
        // at a final scale of 0.5 becomes 400.
        float imageCenterX = mCustomImageView.getWidth() / 2 + mCustomImageView.getX();
        return imageCenterX / getFinalScale();
    }

    public float getImageCenterY() {
        float imageCenterY = mCustomImageView.getHeight() / 2 + mCustomImageView.getY();
        return imageCenterY / getFinalScale();
    }

    // getImageCenterX or Y return the position based on the original image size (raw size).
    // We must divide by this ratio in order to get the imageview's actual displayed size
    // - raw size --> design size --> display size
    public float getFinalScale() {
        // The product converts raw units to screen pixels; for example 0.5 times 1.08 gives 0.54.
        return mRawRatio * mDisplayRatio;
    }

    public boolean isSetCustomImage() {
        return isSetCustomImage;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return super.onScaleBegin(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is relative to the previous scale event, so it multiplies the current
            // scale rather than replacing it; for example 1.5 followed by 0.8 gives 1.2.
            float scaleFactor = detector.getScaleFactor();

            mCustomImageView.setScaleX(mCustomImageView.getScaleX() * scaleFactor);
            mCustomImageView.setScaleY(mCustomImageView.getScaleY() * scaleFactor);

            return true;
        }
    }
}
