/*
 * Shows a titled list dialog whose rows are the labels registered through addOption, each row
 * running the listener paired with it. Options and title must be set before the dialog is built,
 * because onCreateDialog reads them once to fill the adapter; options added later appear only when
 * the dialog is built again. The click handler maps the tapped row index straight back into the
 * same list, so row order is the order of the addOption calls.
 */
package com.talmedor.notbag;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Pair;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

// This dialog fragment will resemble a list of options to the user
// User selects the option he/she wants
public class ListDialogFragment extends DialogFragment {
    private String mTitle;
    private AlertDialog mAlertDialog;
    /**
     * Label and listener are kept together so one row index finds both; the list is created in the
     * constructor so addOption never sees null.
     */
    private ArrayList<Pair<String, ItemGestureListener>> mListenerPairs;

    public ListDialogFragment() {
        super();
        mListenerPairs = new ArrayList<>();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // A null title falls back to the common_notbag string.
        builder.setTitle(mTitle != null ? mTitle : getString(R.string.common_notbag));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.view_list_dialog_item);
        for (Pair<String, ItemGestureListener> pair : mListenerPairs) {
            adapter.add(pair.first);
        }

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Pair<String, ItemGestureListener> pair = mListenerPairs.get(which);
                pair.second.onItemClick();
            }
        });

        mAlertDialog = builder.create();

        return mAlertDialog;
    }

    public void addOption(String op, ItemGestureListener listener) {
        Pair<String, ItemGestureListener> pair = new Pair<>(op, listener);
        mListenerPairs.add(pair);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public interface ItemGestureListener {
        // gesture listener used to get notified for which item user touches and clicks
        void onItemClick();
    }
}
