/*
 * Shows an order total as a currency label followed by the amount. The constructors inflate the
 * layout and find the one text view that setTotalPrice writes to.
 */
package com.talmedor.notbag.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmedor.notbag.R;

public class OrderTotalPriceSectionView extends RelativeLayout {
    private TextView mTotalPriceTextView;

    public OrderTotalPriceSectionView(Context context) {
        super(context);
        initView();
    }

    public OrderTotalPriceSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OrderTotalPriceSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_order_total_price_section, this, true);

        mTotalPriceTextView = (TextView)findViewById(R.id.total_price_text_view);
    }


    /**
     * The label comes from a string resource and is joined to the amount by one space, with the
     * amount rounded to one decimal: 12 gives "12.0" and 99.96 gives "100.0". String.format
     * without a Locale uses the default locale, so the decimal mark can differ between devices.
     */
    public void setTotalPrice(double totalPrice) {
        String currency = getResources().getString(R.string.currency_hkd);
        mTotalPriceTextView.setText(String.format("%s %.1f",currency,totalPrice));
    }
}
