/*
 * Item view that shows a print text's thumbnail image through setPrintText, or a fixed no-text
 * button image from the print text folder when given null. The print text passed in is kept, so
 * getPrintText returns the same object the thumbnail was built from.
 */
package com.talmedor.notbag.editor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.talmedor.notbag.R;
import com.talmedor.notbag.editor.model.PrintText;
import com.talmedor.notbag.main.FileManager;
import com.talmedor.notbag.misc.FadeInImageView;

import java.io.File;

/**
 * Item view showing the thumbnail of a print text.
 */
public class BagEditorPrintTextItemView extends RelativeLayout
{

    /**
     * Holds the last value passed to setPrintText, including null; nothing else in this class sets
     * it.
     */
    private PrintText mPrintText;
    private FadeInImageView mImageView;

    public BagEditorPrintTextItemView(Context context)
    {
        super(context);
        initView();
    }

    public BagEditorPrintTextItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public BagEditorPrintTextItemView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.view_bag_editor_print_text, this, true);
        mImageView = (FadeInImageView)findViewById(R.id.image);
    }

    public void setPrintText(PrintText printText)
    {
        mPrintText = printText;

        File file = null;
        if (mPrintText == null)
        {
            // No print text: show the "no text" button image
            String fullPath = FileManager.getPrintTextFolderPath(getContext(), 1);
            // The folder path is used as a prefix, so it must already end with a separator for the
            // file name to land inside the folder.
            fullPath += "btn_text_no_text.png";
            file = new File(fullPath);
        }
        else
        {
            file = mPrintText.getTextImageThumbnailFile(getContext());
        }

        // If the file is missing or unreadable the image is cleared, so a recycled item shows no
        // stale thumbnail.
        if (file != null && file.exists() && file.canRead())
        {
            // createFromPath can still return null for a file that exists but fails to decode;
            // that null is passed on and leaves the image empty.
            Drawable image = Drawable.createFromPath(file.toString());
            mImageView.setImageDrawable(image);
        }
        else
        {
            mImageView.setImageDrawable(null);
        }
    }

    public PrintText getPrintText()
    {
        return mPrintText;
    }


}
