/*
 * Adds nothing to the support DialogFragment it extends, so it behaves exactly like it.
 */
package com.talmedor.notbag;

import android.support.v4.app.DialogFragment;

public class BooleanDialogFragment extends DialogFragment {
}
