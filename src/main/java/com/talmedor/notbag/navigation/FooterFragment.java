/*
 * Shows a footer bar with two button groups, one for guests (social links, login, registration)
 * and one for signed-in users (home, create new, profile), and turns each button tap into a
 * FooterClickEvent posted on the default EventBus. The stored mode picks which group is visible.
 * setMode may be called before the view exists: onCreateView reads the stored mode, turns
 * MODE_UNKNOWN into MODE_GUEST, and applies it through updateLayout. show and hide toggle the
 * whole wrapper rather than a single group.
 */
package com.talmedor.notbag.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talmedor.notbag.R;
import com.talmedor.notbag.event.FooterClickEvent;

import de.greenrobot.event.EventBus;

public class FooterFragment extends Fragment implements View.OnClickListener {
    public static final int MODE_UNKNOWN = 0;
    public static final int MODE_GUEST = 1;
    public static final int MODE_USER = 2;

    private ViewGroup mFooterWrapper;
    private ViewGroup mGuestFooterGroup;
    private ViewGroup mUserFooterGroup;

    private ImageButton mFacebookButton;
    private ImageButton mLoginButton;
    private ImageButton mRegistrationButton;
    private ImageButton mInstagramButton;
    private ImageButton mHomeButton;
    private ImageButton mCreateNewButton;
    private ImageButton mProfileButton;

    /**
     * Holds one of the MODE_ constants and starts at MODE_UNKNOWN (0) as the int field default;
     * any value other than MODE_GUEST or MODE_USER hides both groups in updateLayout.
     */
    private int mMode;

    public FooterFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_footer, container, false);

        mFacebookButton = (ImageButton) view.findViewById(R.id.footer_facebook);
        mLoginButton = (ImageButton) view.findViewById(R.id.footer_login);
        mRegistrationButton = (ImageButton) view.findViewById(R.id.footer_registration);
        mInstagramButton = (ImageButton) view.findViewById(R.id.footer_instagram);

        mHomeButton = (ImageButton) view.findViewById(R.id.footer_home);
        mCreateNewButton = (ImageButton) view.findViewById(R.id.footer_new);
        mProfileButton = (ImageButton) view.findViewById(R.id.footer_profile);

        mUserFooterGroup = (LinearLayout) view.findViewById(R.id.footer_group_user);
        mGuestFooterGroup = (LinearLayout) view.findViewById(R.id.footer_group_guest);

        mFooterWrapper = (RelativeLayout) view.findViewById(R.id.footer_wrapper);

        mFacebookButton.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        mRegistrationButton.setOnClickListener(this);
        mInstagramButton.setOnClickListener(this);

        mHomeButton.setOnClickListener(this);
        mCreateNewButton.setOnClickListener(this);
        mProfileButton.setOnClickListener(this);

        // Only an unset mode is replaced, so a mode given through setMode before the view was
        // created is kept.
        if (mMode == MODE_UNKNOWN) {
            mMode = MODE_GUEST;
        }

        // Must come after the group fields are looked up above, because updateLayout dereferences
        // them.
        updateLayout();

        return view;
    }

    @Override
    public void onClick(View v) {
        FooterClickEvent event = new FooterClickEvent();
        // These types are what subscribers read; they must stay in step with the
        // FooterClickEvent handlers.
        switch (v.getId()) {
            case R.id.footer_facebook:
                event.setType(FooterClickEvent.TYPE_FACEBOOK);
                break;
            case R.id.footer_login:
                event.setType(FooterClickEvent.TYPE_LOGIN);
                break;
            case R.id.footer_registration:
                event.setType(FooterClickEvent.TYPE_REGISTRATION);
                break;
            case R.id.footer_instagram:
                event.setType(FooterClickEvent.TYPE_INSTAGRAM);
                break;
            case R.id.footer_home:
                event.setType(FooterClickEvent.TYPE_HOME);
                break;
            case R.id.footer_new:
                event.setType(FooterClickEvent.TYPE_CREATE_NEW);
                break;
            case R.id.footer_profile:
                event.setType(FooterClickEvent.TYPE_PROFILE);
                break;
            // A view id not listed leaves the event with the type it was constructed with, and the
            // event is still posted.
            default:
        }

        EventBus.getDefault().post(event);
    }

    public void setMode(int mode) {
        mMode = mode;

        // Before the fragment is added its views may not exist yet; the stored mode is applied
        // later by onCreateView.
        if(!isAdded()) {
            return;
        }

        updateLayout();
    }

    public void updateLayout() {
        // Because updateLayout is public and reads the group fields directly, it needs
        // onCreateView to have run first.
        mGuestFooterGroup.setVisibility(mMode == MODE_GUEST ? View.VISIBLE : View.GONE);
        mUserFooterGroup.setVisibility(mMode == MODE_USER ? View.VISIBLE : View.GONE);
    }

    public void show() {
        mFooterWrapper.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // INVISIBLE keeps the footer's space in the layout, unlike GONE, so the content around it
        // does not move.
        mFooterWrapper.setVisibility(View.INVISIBLE);
    }
}
