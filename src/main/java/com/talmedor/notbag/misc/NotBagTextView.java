package com.talmedor.notbag.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view for the bag detail texts; callers use it as a plain TextView.
 */
public class NotBagTextView extends TextView {

    /**
     * Only the layout-inflation constructor exists, so it is built from XML.
     */
    public NotBagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
