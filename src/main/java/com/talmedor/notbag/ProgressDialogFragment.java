/*
 * Supplies a plain ProgressDialog with a fixed wait message; NotBagActivity adds and dismisses it
 * under the "progress" tag.
 */
package com.talmedor.notbag;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {
    private ProgressDialog mProgressDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mProgressDialog = new ProgressDialog(getActivity());
        // Outside taps are ignored so stray touches do not close it while work runs; nothing here
        // blocks the back key.
        mProgressDialog.setCanceledOnTouchOutside(false);
        // set message what you want in progress dialog (i.e. loading)
        mProgressDialog.setMessage("Please wait...");

        return mProgressDialog;
    }
}
