package com.talmedor.notbag.tnc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talmedor.notbag.NotBagFragment;
import com.talmedor.notbag.R;

/**
 * Terms and conditions, opened from the registration screen's link; the text is the
 * tnc_content string.
 */
public class TncFragment extends NotBagFragment {

    /**
     * Takes no arguments. The text comes from the layout, so nothing goes into a Bundle.
     */
    public static TncFragment newInstance() {
        TncFragment fragment = new TncFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_tnc, container, false);
        return view;
    }
}
