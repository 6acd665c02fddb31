/*
 * Adapts a list of PrintFonts for an AdapterView. Each row is built from a font cell layout whose
 * text view gets that font's typeface. A check image is shown only on the row whose font id equals
 * selectedFontId. The constructors only forward to ArrayAdapter. setSelectedFontId just stores the
 * id, so rows already on screen change only once they are redrawn.
 */
package com.talmedor.notbag.editor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmedor.notbag.R;
import com.talmedor.notbag.editor.model.PrintFont;

import java.util.List;

public class BagEditorPrintFontAdapter extends ArrayAdapter<PrintFont> {

    /**
     * Compared with PrintFont.getId() in getView. It stays 0 until set, so a font whose id is 0 is
     * marked as selected from the start.
     */
    private int selectedFontId;

    public BagEditorPrintFontAdapter(Context context, int resource) {
        super(context, resource);
    }

    public BagEditorPrintFontAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public BagEditorPrintFontAdapter(Context context, int resource, PrintFont[] objects) {
        super(context, resource, objects);
    }

    public BagEditorPrintFontAdapter(Context context, int resource, int textViewResourceId, PrintFont[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public BagEditorPrintFontAdapter(Context context, int resource, List<PrintFont> objects) {
        super(context, resource, objects);
    }

    public BagEditorPrintFontAdapter(Context context, int resource, int textViewResourceId, List<PrintFont> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Reuses the recycled row when one is offered and inflates a new cell only otherwise, so
        // every row must share this one layout.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.layout_editor_panel_font_cell, parent, false);
        }

        TextView textView = (TextView) view.findViewById(R.id.editor_panel_font_cell_text);
        ImageView isSelectedImageView = (ImageView) view.findViewById(R.id.editor_panel_font_cell_selected_image);

        PrintFont printFont = getItem(position);
        // Both branches set the visibility, so a recycled row never keeps the mark of the font it
        // showed before. INVISIBLE keeps the image's space, which keeps the row layout from
        // shifting.
        if (printFont.getId() == selectedFontId) {
            isSelectedImageView.setVisibility(View.VISIBLE);
        } else {
            isSelectedImageView.setVisibility(View.INVISIBLE);
        }

        // A null typeface shows the default one, not one left over from a recycled view.
        Typeface typeface = printFont.getTypeface(getContext());
        if (typeface != null) {
            textView.setTypeface(typeface);
        } else {
            textView.setTypeface(Typeface.DEFAULT);
        }

        return view;
    }

    /**
     * Takes effect on the next getView for each row.
     */
    public void setSelectedFontId(int selectedFontId) {
        this.selectedFontId = selectedFontId;
    }
}
