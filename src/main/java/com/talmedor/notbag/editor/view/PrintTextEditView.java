/*
 * EditText used for one text field of a print text: setPrintTextTemplate copies a template's
 * alignment, starting text, color and font onto it, and setFont can later swap the typeface by
 * font id on its own. initView runs in every constructor and sets multi-line input without
 * suggestions, wrapping and zero padding before any template is applied.
 */
package com.talmedor.notbag.editor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import com.talmedor.notbag.R;
import com.talmedor.notbag.database.PrintFontDataManager;
import com.talmedor.notbag.editor.model.PrintFont;
import com.talmedor.notbag.editor.model.PrintTextTemplate;

public class PrintTextEditView extends EditText {
    private PrintTextTemplate mPrintTextTemplate;

    public PrintTextEditView(Context context) {
        super(context);
        initView();
    }

    public PrintTextEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PrintTextEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setBackgroundResource(R.drawable.print_text_edit_view_background);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // Text wraps rather than scrolling sideways, up to 20 lines; zero padding keeps the text
        // flush with the template's layout rectangle.
        setMaxLines(20);
        setHorizontallyScrolling(false);

        setPadding(0, 0, 0, 0);

        if (mPrintTextTemplate != null) {
            setFont(mPrintTextTemplate.getId());
        }
    }

    public void setPrintTextTemplate(PrintTextTemplate printTextTemplate) {
        if (printTextTemplate != null) {
            mPrintTextTemplate = printTextTemplate;

            int alignment = mPrintTextTemplate.getAlignment();

            // An alignment value other than the three handled cases leaves the gravity unchanged;
            // every handled case pins text to the top.
            switch (alignment) {
                case PrintTextTemplate.ALIGNMENT_LEFT: {
                    setGravity(Gravity.LEFT | Gravity.TOP);
                    break;
                }
                case PrintTextTemplate.ALIGNMENT_CENTER: {
                    setGravity(Gravity.CENTER | Gravity.TOP);
                    break;
                }
                case PrintTextTemplate.ALIGNMENT_RIGHT: {
                    setGravity(Gravity.RIGHT | Gravity.TOP);
                    break;
                }
            }

            setText(printTextTemplate.getText());

            try {
                // The template color is kept without a leading hash; a value parseColor rejects
                // throws, is logged, and leaves the previous text color in place.
                String colorString = "#" + printTextTemplate.getFontColor();
                int color = Color.parseColor(colorString);

                setTextColor(color);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            setFont(mPrintTextTemplate.getPrintFontId());
        }
    }

    public void setFont(int id) {
        // A data manager is created on each call to look the font up by id; if the font yields no
        // typeface the current typeface stays.
        PrintFontDataManager printFontDataManager = new PrintFontDataManager(getContext());
        PrintFont printFont = printFontDataManager.getPrintFontById(id);
        Typeface typeface = printFont.getTypeface(getContext());

        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
