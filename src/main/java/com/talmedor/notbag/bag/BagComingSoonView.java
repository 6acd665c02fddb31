/*
 * Inflates the "coming soon" layout into itself from every constructor and keeps itself square.
 * BagAdapter uses it to fill the last slot of a row.
 */
package com.talmedor.notbag.bag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmedor.notbag.R;

public class BagComingSoonView extends RelativeLayout {

    private TextView mTextView;

    public BagComingSoonView(Context context) {
        super(context);
        initView();
    }

    public BagComingSoonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BagComingSoonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Because attachToRoot is true, the layout's views become children of this RelativeLayout,
        // which lets the findViewById below find the text view.
        inflater.inflate(R.layout.view_bag_coming_soon, this, true);

        mTextView = (TextView) findViewById(R.id.textview);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is used for both dimensions, keeping the cell square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
