/*
 * Collects a username, email and password for a new account, checks them locally and submits them
 * to the registration API. A tap on the register button runs the checks in a fixed order. Only
 * when all of them pass does it build a UserRegistrationApi.Request from the field text plus any
 * preset social-network id and type. Progress and outcome are not returned to callers but posted
 * as UserRegistrationEvent objects on the default EventBus: a waiting event right after the
 * request is handed off, then a success or failure event from the API listener. Presets set from
 * outside fill the username and email fields either at once or on the next resume.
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
import com.talmedor.notbag.event.UserRegistrationEvent;
import com.talmedor.notbag.network.NetworkManager;
import com.talmedor.notbag.network.api.UserRegistrationApi;
import com.talmedor.notbag.network.response.ApiErrorResponse;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringUtils;

public class RegistrationFragment extends NotBagFragment {
    private EditText mUsernameEditText;
    private EditText mEmailEditText;
    private EditText mPasswordEditText;
    private EditText mConfirmPasswordEditText;
    private Button mRegisterButton;
    private TextView mTncTextView;

    /**
     * Values supplied by the host; username and email end up in the input fields, while the SNS id
     * and type go only into the outgoing request.
     */
    private String mPresetUsername;
    private String mPresetEmail;
    private String mPresetSnsId;
    /**
     * Sent only when mPresetSnsId is non-empty; otherwise this value, 0 unless set, is ignored.
     */
    private int mPresetSnsType;

    /**
     * May stay null, in which case a tap on the terms text does nothing.
     */
    private RegistrationActionListener mListener;

    public interface RegistrationActionListener {
        public void onTncClick();
    }

    // Validation patterns
    private static final String PATTERN_USERNAME = "^[a-zA-Z0-9_ ]{3,30}$";
    /**
     * Both patterns must match the whole text. A username needs 3 to 30 ASCII letters, digits,
     * underscores or spaces, so "ab" fails. A password needs 8 to 16 letters, digits, '_' or '!',
     * so "pass word1" fails on its space and a 17-character password fails on length.
     */
    private static final String PATTERN_PASSWORD = "^[a-zA-Z0-9_!]{8,16}$";

    /**
     * Network work starts only after validateInputs returns true; a failed check has already shown
     * its own toast.
     */
    private View.OnClickListener mRegisterButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean success = validateInputs();
            if (success) {
                registerUserAccountFromServer();
            }
        }
    };

    private View.OnClickListener mOnTncClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onTncClick();
            }
        }
    };

    /**
     * Shared by all four inputs: shows the dark gray rounded background while a field has focus
     * and the black one once it loses focus.
     */
    private View.OnFocusChangeListener mOnEditTextFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v instanceof EditText) {
                v.setBackgroundResource(
                        hasFocus ? R.drawable.rounded_corner_dark_gray : R.drawable.rounded_corner_black);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are looked up once here, and the other methods read these references, so they
        // depend on onCreateView having run.
        View view = inflater.inflate(R.layout.fragment_registration, container, false);
        mUsernameEditText = (EditText)view.findViewById(R.id.username_edittext);
        mEmailEditText = (EditText)view.findViewById(R.id.email_edittext);
        mPasswordEditText = (EditText)view.findViewById(R.id.password_edittext);
        mConfirmPasswordEditText = (EditText)view.findViewById(R.id.confirm_password_edittext);
        mRegisterButton = (Button)view.findViewById(R.id.register_button);
        mTncTextView = (TextView)view.findViewById(R.id.tnc);

        mRegisterButton.setOnClickListener(mRegisterButtonClickListener);

        mUsernameEditText.setOnFocusChangeListener(mOnEditTextFocusChangeListener);
        mEmailEditText.setOnFocusChangeListener(mOnEditTextFocusChangeListener);
        mPasswordEditText.setOnFocusChangeListener(mOnEditTextFocusChangeListener);
        mConfirmPasswordEditText.setOnFocusChangeListener(mOnEditTextFocusChangeListener);
        mTncTextView.setOnClickListener(mOnTncClickListener);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presets are applied only into empty fields, so text the user typed survives a
        // resume.
        if (!StringUtils.isEmpty(mPresetUsername) && StringUtils.isEmpty(mUsernameEditText.getText())) {
            applyPresetUsername();
        }
        if (!StringUtils.isEmpty(mPresetEmail) && StringUtils.isEmpty(mEmailEditText.getText())) {
            applyPresetEmail();
        }
    }

    /**
     * Reads the field text at call time and submits it as is; the button path always validates
     * first, but a direct call skips validation.
     */
    public void registerUserAccountFromServer() {
        String username = mUsernameEditText.getText().toString();
        String email = mEmailEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();

        // Both callbacks only wrap the API result in a UserRegistrationEvent, so the outcome
        // reaches subscribers on the default bus rather than this fragment's views.
        UserRegistrationApi.Request request = new UserRegistrationApi.Request(new UserRegistrationApi.Listener() {
            @Override
            public void onSuccess(UserRegistrationApi.Response parsedResponse) {
                UserRegistrationEvent event = new UserRegistrationEvent(NetworkEvent.STATUS_SUCCESS, parsedResponse);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onError(ApiErrorResponse errorResponse) {
                UserRegistrationEvent event = new UserRegistrationEvent(NetworkEvent.STATUS_FAILURE, errorResponse);
                EventBus.getDefault().post(event);
            }
        });

        request.setEmail(email);
        request.setUsername(username);
        request.setPassword(password);

        if (!StringUtils.isEmpty(mPresetSnsId)) {
            request.setSnsId(mPresetSnsId);
            request.setSnsType(mPresetSnsType);
        }

        NetworkManager.getInstance(getActivity()).startRequest(request);

        // The waiting event is posted only after the request has been handed to NetworkManager.
        EventBus.getDefault().post(new UserRegistrationEvent(NetworkEvent.STATUS_WAITING));
    }

    /**
     * Always stores the value. While the fragment is added, it also writes the value into the
     * field at once, overwriting any typed text. Otherwise onResume applies it later if the field
     * is still empty.
     */
    public void setPresetUsername(String username) {
        mPresetUsername = username;
        if (isAdded()) {
            applyPresetUsername();
        }
    }

    public void setPresetEmail(String email) {
        mPresetEmail = email;
        if (isAdded()) {
            applyPresetEmail();
        }
    }

    /**
     * Stored only; read the next time a request is built.
     */
    public void setPresetSnsId(String snsId) {
        mPresetSnsId = snsId;
    }

    public void setPresetSnsType(int snsType) {
        mPresetSnsType = snsType;
    }

    private void applyPresetUsername() {
        mUsernameEditText.setText(mPresetUsername);
    }

    private void applyPresetEmail() {
        mEmailEditText.setText(mPresetEmail);
    }

    public void setListener(RegistrationActionListener listener) {
        mListener = listener;
    }

    /**
     * Runs the four checks in order and stops at the first failure, so each tap shows at most one
     * toast; an invalid email together with a bad password shows just the email toast.
     */
    private boolean validateInputs() {
        boolean isValid;

        if (!validateUsername()) {
            ToastManager.showToast(getActivity(), getString(R.string.toast_invalid_username));
            isValid = false;
        } else if (!validateEmail()) {
            ToastManager.showToast(getActivity(), getString(R.string.toast_invalid_email));
            isValid = false;
        } else if (!validatePassword()) {
            ToastManager.showToast(getActivity(), getString(R.string.toast_invalid_password));
            isValid = false;
        } else if (!validateConfirmPassword()) {
            ToastManager.showToast(getActivity(), getString(R.string.toast_invalid_confirm_password));
            isValid = false;
        } else {
            isValid = true;
        }

        return isValid;
    }

    private boolean validateUsername() {
        String username = mUsernameEditText.getText().toString();
        return username.matches(PATTERN_USERNAME);
    }

    private boolean validateEmail() {
        String email = mEmailEditText.getText().toString();
        // Empty text is rejected before Android's EMAIL_ADDRESS pattern is matched against the
        // whole string.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private boolean validatePassword() {
        String password = mPasswordEditText.getText().toString();
        return password.matches(PATTERN_PASSWORD);
    }

    /**
     * Exact, case-sensitive comparison; it is reached only after validatePassword passed, so a
     * matching pair also fits the password pattern.
     */
    private boolean validateConfirmPassword() {
        String confirmPassword = mConfirmPasswordEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();
        return confirmPassword.equals(password);
    }
}
