/*
 * Builds a one-button alert from a title, a message and a button text, using string resources for
 * any of them left null. The button's click listener starts as one that dismisses this fragment
 * and can be swapped with setOnButtonClickListener. The setters only take effect if called before
 * onCreateDialog runs, since that is the only place the fields are read.
 */
package com.talmedor.notbag;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class MessageDialogFragment extends DialogFragment {
    private String mTitle;
    private String mMessage;
    private String mPositiveButtonText;
    private DialogInterface.OnClickListener mListener;
    private AlertDialog mAlertDialog;

    public MessageDialogFragment() {
        super();
        // defaultly dismiss dialog when user clicks OK button
        mListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(mTitle != null ? mTitle : getString(R.string.common_notbag));
        // A null message becomes the common_error string, so a dialog shown without setMessage
        // still reads as an error.
        builder.setMessage(mMessage != null ? mMessage : getString(R.string.common_error));
        builder.setPositiveButton(mPositiveButtonText != null ? mPositiveButtonText : getString(R.string.common_ok), mListener);

        mAlertDialog = builder.create();

        return mAlertDialog;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    /**
     * Replaces the default dismissing listener outright, null included; NotBagActivity.showMessage
     * passes null here when it is given no listener.
     */
    public void setOnButtonClickListener(DialogInterface.OnClickListener listener) {
        mListener = listener;
    }
}
