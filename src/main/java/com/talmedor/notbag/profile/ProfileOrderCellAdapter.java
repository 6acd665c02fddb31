/*
 * Supplies list rows for ProfileOrder items through an ArrayAdapter. The constructors only forward
 * to the matching superclass constructors, and getView builds a row from the cell layout or reuses
 * a recycled one.
 */
package com.talmedor.notbag.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.talmedor.notbag.R;

import java.util.List;

public class ProfileOrderCellAdapter extends ArrayAdapter<ProfileOrder> {

    public ProfileOrderCellAdapter(Context context, int resource) {
        super(context, resource);
    }

    public ProfileOrderCellAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public ProfileOrderCellAdapter(Context context, int resource, ProfileOrder[] objects) {
        super(context, resource, objects);
    }

    public ProfileOrderCellAdapter(Context context, int resource, int textViewResourceId, ProfileOrder[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public ProfileOrderCellAdapter(Context context, int resource, List<ProfileOrder> objects) {
        super(context, resource, objects);
    }

    public ProfileOrderCellAdapter(Context context, int resource, int textViewResourceId, List<ProfileOrder> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View cellView;

        // Reuse the recycled cell if there is one
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Passing parent with attachToRoot false lets the layout take its sizing from the
            // parent's layout params while the list does the attaching itself.
            cellView = inflater.inflate(R.layout.layout_profile_order_cell, parent, false);
        } else {
            cellView = convertView;
        }

        // Returns the row as inflated or recycled; no field of the item at position is written to
        // it here.
        return cellView;
    }
}
