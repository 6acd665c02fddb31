/*
 * Lets the user ask for a password reset by email. A confirm tap hides the keyboard and checks the
 * address. Only a well-formed address leads to a ForgetPasswordApi request, which is started
 * through NetworkManager while a loading dialog shows. Each of the two request callbacks first
 * dismisses that loading dialog and then opens a message dialog with either the success text or
 * the generic error text.
 */
package com.talmedor.notbag.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.talmedor.notbag.MessageDialogFragment;
import com.talmedor.notbag.NotBagFragment;
import com.talmedor.notbag.R;
import com.talmedor.notbag.ToastManager;
import com.talmedor.notbag.network.NetworkManager;
import com.talmedor.notbag.network.api.ForgetPasswordApi;
import com.talmedor.notbag.network.response.ApiErrorResponse;

public class ForgetPasswordFragment extends NotBagFragment {

    private Button mConfirmButton;
    private EditText mEmailEditText;

    public static ForgetPasswordFragment newInstance() {
        return new ForgetPasswordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_forget_password, container, false);

        mConfirmButton = (Button) rootView.findViewById(R.id.confirm_button);
        mEmailEditText = (EditText) rootView.findViewById(R.id.email_edittext);

        mConfirmButton.setOnClickListener(mOnConfirmClickListener);

        return rootView;
    }

    /**
     * Public field created with the fragment, so it already exists when onCreateView attaches it
     * to the confirm button.
     */
    public View.OnClickListener mOnConfirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard is hidden on every tap, even when validation then fails and only a
            // toast appears.
            hideSoftKeyboard();
            requestForgetPasswordFromServer();
        }
    };

    private void requestForgetPasswordFromServer() {
        // When input is invalid, validateInputs has already shown its toast, so nothing further
        // happens: no request and no loading dialog.
        boolean isInputsValid = validateInputs();

        if (isInputsValid) {
            final String inputEmail = mEmailEditText.getText().toString();

            ForgetPasswordApi.Request request = new ForgetPasswordApi.Request(new ForgetPasswordApi.Listener() {
                @Override
                public void onSuccess(ForgetPasswordApi.Response parsedResponse) {
                    dismissLoadingDialog();
                    showForgetPasswordResultWithDialog(parsedResponse.isSuccess());
                }

                @Override
                public void onError(ApiErrorResponse errorResponse) {
                    dismissLoadingDialog();
                    // Any error callback gets the generic error message, the same text as a server
                    // reply whose success flag is false.
                    showForgetPasswordResultWithDialog(false);
                }
            });

            request.setEmail(inputEmail);

            NetworkManager.getInstance(getActivity()).startRequest(request);
            // Shown after the request is queued; both callbacks dismiss it before showing the
            // result.
            showLoadingDialog();
        }
    }

    private boolean validateInputs() {
        boolean isInputsValid = true;

        // Email is the only input checked, so at most one toast appears.
        if (!validateEmail()) {
            ToastManager.showToast(getActivity(), getString(R.string.toast_invalid_email));
            isInputsValid = false;
        }

        return isInputsValid;
    }

    private boolean validateEmail() {
        String email = mEmailEditText.getText().toString();

        if (!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return true;
        } else {
            return false;
        }
    }

    private void showForgetPasswordResultWithDialog(boolean isSuccess) {
        // Starts as the generic error text and changes only when isSuccess is true.
        int messageResId = R.string.common_error;

        if (isSuccess) {
            messageResId = R.string.forget_password_success;
        }

        MessageDialogFragment dialog = new MessageDialogFragment();
        dialog.setMessage(getResources().getString(messageResId));
        // Uses the child fragment manager with the tag "message", so the dialog is attached to
        // this fragment rather than to the activity.
        dialog.show(getChildFragmentManager(), "message");
    }
}
