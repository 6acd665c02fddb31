/*
 * Email and password login screen. A login tap checks the email and then the password, and shows
 * one toast for the first failure. Valid input starts a UserLoginApi request and posts
 * UserLoginEvent on EventBus as waiting, then success or failure, leaving the screen change to
 * subscribers. A successful reply is stored as the current User in AppManager before the success
 * event is posted. A tap on the forgot-password text is only passed on to a LoginActionListener
 * given through setListener.
 */
package com.talmedor.notbag.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talmedor.notbag.NotBagFragment;
import com.talmedor.notbag.R;
import com.talmedor.notbag.ToastManager;
import com.talmedor.notbag.event.NetworkEvent;
import com.talmedor.notbag.event.UserLoginEvent;
import com.talmedor.notbag.main.AppManager;
import com.talmedor.notbag.main.User;
import com.talmedor.notbag.network.NetworkManager;
import com.talmedor.notbag.network.api.UserLoginApi;
import com.talmedor.notbag.network.response.ApiErrorResponse;

import de.greenrobot.event.EventBus;

public class LoginFragment extends NotBagFragment {
    /**
     * The whole string must be 8 to 16 letters, digits, '_' or '!'; "abc_1234" passes, "abc123" is
     * too short, and "pass word1" fails on the space.
     */
    private final static String PATTERN_PASSWORD = "^[a-zA-Z0-9_!]{8,16}$";

    private EditText mEmailEditText;
    private EditText mPasswordEditText;
    private Button mLoginButton;
    private TextView mForgetPassword;

    /**
     * Set by the host through setListener. While it is null, a forgot-password tap does nothing.
     */
    private LoginActionListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        mEmailEditText = (EditText) rootView.findViewById(R.id.email_edittext);
        mPasswordEditText = (EditText) rootView.findViewById(R.id.password_edittext);
        mLoginButton = (Button) rootView.findViewById(R.id.login_button);
        mForgetPassword = (TextView) rootView.findViewById(R.id.forget_password);

        mEmailEditText.setOnFocusChangeListener(mOnEditTextFocusChangeListener);
        mPasswordEditText.setOnFocusChangeListener(mOnEditTextFocusChangeListener);
        mLoginButton.setOnClickListener(mLoginButtonClickListener);
        mForgetPassword.setOnClickListener(mForgetPasswordClickListener);

        return rootView;
    }

    private View.OnClickListener mLoginButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isValidForm = validateInputs();
            if (isValidForm) {
                loginUserAccountFromServer();
                // Reached only for a valid form, so after an invalid tap the keyboard stays open
                // beside the toast.
                hideSoftKeyboard();
            }
        }
    };

    private View.OnClickListener mForgetPasswordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onForgetPasswordClick();
            }
        }
    };

    /**
     * Email is checked before password, and the chain stops at the first failure, so at most one
     * toast appears.
     */
    private boolean validateInputs() {
        boolean result = false;

        if (!validateEmail()) {
            ToastManager.showToast(getActivity(), getString(R.string.toast_invalid_email));
        } else if (!validatePassword()) {
            ToastManager.showToast(getActivity(), getString(R.string.toast_invalid_password));
        } else {
            result = true;
        }

        return result;
    }

    private void loginUserAccountFromServer() {
        String email = mEmailEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();

        UserLoginApi.Request request = new UserLoginApi.Request(new UserLoginApi.Listener() {
            @Override
            public void onSuccess(UserLoginApi.Response parsedResponse) {
                // Saved before the event is posted, so subscribers reacting to success already
                // find the user in AppManager.
                saveCurrentUser(parsedResponse);
                UserLoginEvent event = new UserLoginEvent(NetworkEvent.STATUS_SUCCESS, parsedResponse);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onError(ApiErrorResponse errorResponse) {
                UserLoginEvent event = new UserLoginEvent(NetworkEvent.STATUS_FAILURE, errorResponse);
                EventBus.getDefault().post(event);
            }
        });

        request.setEmail(email);
        request.setPassword(password);

        NetworkManager.getInstance(getActivity()).startRequest(request);

        // Posted after the request is queued so subscribers can show a waiting state.
        EventBus.getDefault().post(new UserLoginEvent(NetworkEvent.STATUS_WAITING));
    }

    private View.OnFocusChangeListener mOnEditTextFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Dark gray background while a field has focus, black when it loses focus.
            if (v instanceof EditText) {
                v.setBackgroundResource(hasFocus ? R.drawable.rounded_corner_dark_gray :
                        R.drawable.rounded_corner_black);
            }
        }
    };

    public void setListener(LoginActionListener listener) {
        mListener = listener;
    }

    private void saveCurrentUser(UserLoginApi.Response response) {
        // The User is built from the raw JSON of the login response.
        User user = new User(response.getRawJsonResponse());
        AppManager.getInstance(getActivity()).setCurrentUser(user);
    }

    private boolean validateEmail() {
        String email = mEmailEditText.getText().toString();

        if (!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean validatePassword() {
        return mPasswordEditText.getText().toString().matches(PATTERN_PASSWORD);
    }

    public interface LoginActionListener {
        public void onForgetPasswordClick();
    }
}
