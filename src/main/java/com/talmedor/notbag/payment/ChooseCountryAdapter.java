/*
 * Adapts a list of Country to simple rows that show each country's name. The constructors pass
 * straight through to ArrayAdapter. getView inflates a new cell only when no recycled view is
 * offered, then sets its text from the item at that position.
 */
package com.talmedor.notbag.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talmedor.notbag.R;

import java.util.List;

public class ChooseCountryAdapter extends ArrayAdapter<Country> {
    public ChooseCountryAdapter(Context context, int resource) {
        super(context, resource);
    }

    public ChooseCountryAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public ChooseCountryAdapter(Context context, int resource, Country[] objects) {
        super(context, resource, objects);
    }

    public ChooseCountryAdapter(Context context, int resource, int textViewResourceId, Country[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public ChooseCountryAdapter(Context context, int resource, List<Country> objects) {
        super(context, resource, objects);
    }

    public ChooseCountryAdapter(Context context, int resource, int textViewResourceId, List<Country> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if ( convertView == null ) {
            // Passing parent with attach set to false gives the cell the parent's layout params
            // and leaves adding the view to the list.
            view = LayoutInflater.from(getContext()).inflate(R.layout.layout_choose_country_cell, parent, false);
        } else {
            view = convertView;
        }

        // The text view is looked up on every call, whether the cell is new or reused.
        TextView textView = (TextView) view.findViewById(R.id.choose_country_cell_text_view);
        Country country = getItem(position);
        textView.setText(country.getName());
        return view;
    }
}
