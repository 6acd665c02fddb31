/*
 * Shows a list of options whose items are string resource ids. Each row's text is the resolved
 * string for its id. The constructors only forward to ArrayAdapter, and getView reuses a recycled
 * row when one is offered.
 */
package com.talmedor.notbag.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talmedor.notbag.R;

import java.util.List;

public class ImageSelectMethodAdapter extends ArrayAdapter<Integer> {

    public ImageSelectMethodAdapter(Context context, int resource) {
        super(context, resource);
    }

    public ImageSelectMethodAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public ImageSelectMethodAdapter(Context context, int resource, Integer[] objects) {
        super(context, resource, objects);
    }

    public ImageSelectMethodAdapter(Context context, int resource, int textViewResourceId, Integer[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public ImageSelectMethodAdapter(Context context, int resource, List<Integer> objects) {
        super(context, resource, objects);
    }

    public ImageSelectMethodAdapter(Context context, int resource, int textViewResourceId, List<Integer> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates the cell only when there is no recycled row to reuse.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.editor_panel_image_select_list_cell, parent, false);
        }

        TextView textView = (TextView) view.findViewById(R.id.editor_panel_image_select_list_cell_text_view);

        // Items are resource ids rather than text, so getString looks each one up. An item must be
        // non-null, since unboxing a null Integer throws.
        Integer stringRes = getItem(position);
        String string = getContext().getString(stringRes);
        textView.setText(string);

        return view;
    }
}
