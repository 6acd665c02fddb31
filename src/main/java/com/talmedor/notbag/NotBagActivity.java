/*
 * Hosts every screen as a fragment in one content frame, with optional header and footer fragments
 * in frames of their own. Subclasses switch the header, the footer and event-bus registration
 * through three flags that onCreate, onStart and onStop read via getters. Screens are swapped with
 * addContentFragment or replaceContentFragment, which return to an earlier back-stack entry of the
 * same class when one exists. After a back-stack change the listener re-reads the content frame,
 * retitles the header and shows the footer only for the home screen. NotBagFragment forwards its
 * dialog, navigation and header calls to these methods.
 */
package com.talmedor.notbag;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.talmedor.notbag.bag.BagDesignDetailFragment;
import com.talmedor.notbag.bag.BagDetailFragment;
import com.talmedor.notbag.bag.BagSelectionFragment;
import com.talmedor.notbag.coupon.QrScanFragment;
import com.talmedor.notbag.home.HomeActivity;
import com.talmedor.notbag.home.HomeFragment;
import com.talmedor.notbag.login.LoginFragment;
import com.talmedor.notbag.login.RegistrationFragment;
import com.talmedor.notbag.main.AppManager;
import com.talmedor.notbag.main.NotBagApplication;
import com.talmedor.notbag.navigation.FooterFragment;
import com.talmedor.notbag.navigation.HeaderFragment;
import com.talmedor.notbag.network.response.ApiError;
import com.talmedor.notbag.order.OrderDetailFragment;
import com.talmedor.notbag.payment.CheckoutFragment;
import com.talmedor.notbag.payment.PaymentFragment;
import com.talmedor.notbag.profile.ProfileFragment;
import com.talmedor.notbag.wishcart.ShoppingCartFragment;
import com.talmedor.notbag.wishcart.WishListFragment;

import de.greenrobot.event.EventBus;

/* Base host activity with header, footer and content fragments */
public class NotBagActivity extends FragmentActivity {

    // Fragment which holds the UI elements of header
    protected HeaderFragment mHeaderFragment;
    // Fragment which holds the UI elements of footer
    protected FooterFragment mFooterFragment;
    // Fragment which holds each screen
    protected Fragment mCurrentFragment;
    // Flag which controls whether header fragment should be displayed
    protected boolean mShouldShowHeaderFragment = true;
    // Flag which controls whether footer fragment should be displayed
    protected boolean mShouldShowFooterFragment = true;
    // Flag to determine whether or not to register event bus
    protected boolean mShouldRegisterEventBus = false;

    /**
     * Runs after the back stack changes, so mCurrentFragment is resynced to what the content frame
     * actually holds rather than what a navigation method last set; an empty frame skips the
     * header update but still sets mCurrentFragment to null.
     */
    protected FragmentManager.OnBackStackChangedListener mBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            // update the header text after navigating to other screen
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_content_fragment);

            if (fragment != null) {
                updateHeaderFragment(fragment);
            }

            mCurrentFragment = fragment;

            // footer fragment is only displayed on the home screen
            if (getShouldShowFooterFragment()) {
                if (mCurrentFragment instanceof HomeFragment) {
                    mFooterFragment.show();
                }
                else {
                    mFooterFragment.hide();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_bag);

        // Header and footer are created only when their flags allow, so with a flag off the
        // matching field stays null; subclasses must set the flags, or override the getters,
        // before super.onCreate runs.
        if (getShouldShowHeaderFragment()) {
            initHeaderFragment();
        }

        if (getShouldShowFooterFragment()) {
            initFooterFragment();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration here is paired with unregistration in onStop under the same flag, so
        // onEvent is delivered only while the activity is started; the flag must give the same
        // answer at both points.
        if (getShouldRegisterEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the foreground entry to the application only when it is a NotBagApplication;
        // onPause reports the matching exit under the same check.
        if (getApplication() instanceof NotBagApplication) {
            ((NotBagApplication) getApplication()).activityResumed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getApplication() instanceof NotBagApplication) {
            ((NotBagApplication) getApplication()).activityPaused();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getShouldRegisterEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    // Initialize header UI by using HeaderFragment
    private void initHeaderFragment() {
        mHeaderFragment = new HeaderFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // commit only schedules the transaction, so the header's views do not exist yet when this
        // method returns.
        ft.replace(R.id.frame_header_fragment, mHeaderFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        ft.commit();
    }

    // Initialize footer UI by using FooterFragment
    private void initFooterFragment() {
        mFooterFragment = new FooterFragment();

        // The footer mode is chosen once, from the login state at creation time; a later login or
        // logout does not change it here.
        int mode = AppManager.getInstance(this).isUserLoggedIn() ? FooterFragment.MODE_USER : FooterFragment.MODE_GUEST;
        mFooterFragment.setMode(mode);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame_footer_fragment, mFooterFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        ft.commit();
    }

    /**
     * Show target fragment which can be customized
     */
    @Deprecated
    protected void showFragment(Fragment fragment, boolean setBackstack) {
        // Same steps as addContentFragment, except it accepts any Fragment and adds a fade
        // transition.
        if (mCurrentFragment != fragment) {
            FragmentManager fm = getSupportFragmentManager();
            // With flags 0, popBackStackImmediate pops, synchronously, the entries above the
            // latest entry named after this class, bringing back that earlier screen instead of
            // adding a new one. The name is the simple class name, so any two instances of one
            // class match.
            boolean popped = fm.popBackStackImmediate(fragment.getClass().getSimpleName(), 0);

            if (!popped) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.frame_content_fragment, fragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                if (setBackstack) {
                    ft.addToBackStack(fragment.getClass().getSimpleName());
                }
                ft.commit();
            }

            // commit only schedules the add, so mCurrentFragment names the fragment before it is
            // actually in the frame; the back-stack listener may later overwrite it with the
            // fragment really found there.
            mCurrentFragment = fragment;
        }
    }

    /**
     * Show the target screen which is extended from NotBagFragment
     * @param fragment the screen which user wants to navigate to
     * @param setBackstack whether the fragment should be re-navigatable in the future
     */
    protected void addContentFragment(NotBagFragment fragment, boolean setBackstack) {
        // The identity check skips navigation only when this very instance is already current. The
        // fragment is added on top, so earlier fragments in the frame stay attached beneath it.
        // Example: Home, then a LoginFragment added with setBackstack true, records the entry
        // "LoginFragment"; asking later for a new LoginFragment from a screen above it pops back
        // to the first Login instead.
        if (mCurrentFragment != fragment) {
            FragmentManager fm = getSupportFragmentManager();
            boolean popped = fm.popBackStackImmediate(fragment.getClass().getSimpleName(), 0);

            if (!popped) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.frame_content_fragment, fragment);
                if (setBackstack) {
                    ft.addToBackStack(fragment.getClass().getSimpleName());
                }
                ft.commit();
            }

            mCurrentFragment = fragment;
        }
    }

    /**
     * Replace current content fragment (the one which is extended from NotBagFragment) to target fragment
     * @param fragment the screen which user wants to navigate to
     * @param setBackstack whether the fragment should be re-navigatable in the future
     */
    protected void replaceContentFragment(NotBagFragment fragment, boolean setBackstack) {
        if (mCurrentFragment != fragment) {
            FragmentManager fm = getSupportFragmentManager();
            boolean popped = fm.popBackStackImmediate(fragment.getClass().getSimpleName(), 0);

            if (!popped) {
                FragmentTransaction ft = fm.beginTransaction();
                // replace removes every fragment currently in the content frame before adding this
                // one, unlike addContentFragment; with setBackstack true, popping the entry
                // restores the removed fragments.
                ft.replace(R.id.frame_content_fragment, fragment);
                if (setBackstack) {
                    ft.addToBackStack(fragment.getClass().getSimpleName());
                }
                ft.commit();
            }

            mCurrentFragment = fragment;
        }
    }

    /**
     * Get current content fragment(the one which is extended from NotBagFragment)
     */
    protected Fragment getFragment() {
        // Asks the fragment manager instead of returning mCurrentFragment, so the result reflects
        // only transactions already executed.
        return getSupportFragmentManager().findFragmentById(R.id.frame_content_fragment);
    }

    /*
     * Update the header UI based on what fragment is being shown
     */
    protected void updateHeaderFragment(Fragment fragment) {
        // The title and four icons are chosen by the fragment's type; the icons go in the order of
        // updateCustomizedHeaderFragment: left one, left two, right one, right two. A fragment of
        // any other type leaves the header unchanged apart from the logo.
        if (fragment instanceof HomeFragment) {
            // Home is the only screen with search as the first button; the last follows its
            // display mode.
            mHeaderFragment.updateUI(getString(R.string.header_home), HeaderFragment.ICON_SEARCH,
                    HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_CART,
                    ((HomeFragment) fragment).getDisplayModeIcon());
        }
        else if (fragment instanceof LoginFragment) {
            mHeaderFragment.updateUI(getString(R.string.header_login), HeaderFragment.ICON_BACK,
                    HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_UNDEFINED);
        }
        else if (fragment instanceof RegistrationFragment) {
            mHeaderFragment.updateUI(getString(R.string.header_registration), HeaderFragment.ICON_BACK,
                    HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_UNDEFINED);
        }
        else if (fragment instanceof WishListFragment) {
            mHeaderFragment.updateUI(getString(R.string.header_wishlist), HeaderFragment.ICON_BACK,
                    HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_CART, HeaderFragment.ICON_UNDEFINED);
        }
        else if (fragment instanceof ShoppingCartFragment) {
            mHeaderFragment.updateUI(getString(R.string.header_shopping_cart), HeaderFragment.ICON_BACK,
                    HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_UNDEFINED);
        }
        else if (fragment instanceof BagSelectionFragment) {
            mHeaderFragment.updateUI(getString(R.string.header_bag_selection), HeaderFragment.ICON_BACK,
                    HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_UNDEFINED);
        }
        else if (fragment instanceof BagDetailFragment) {
            // Bag detail puts the design icon in the first right slot, where home and wish list
            // put the cart.
            mHeaderFragment.updateUI(getString(R.string.header_bag_detail), HeaderFragment.ICON_BACK,
                    HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_DESIGN, HeaderFragment.ICON_UNDEFINED);
        }
        else if (fragment instanceof ProfileFragment) {
            mHeaderFragment.updateUI(getString(R.string.header_profile), HeaderFragment.ICON_BACK,
                    HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_UNDEFINED);
        }
        else if (fragment instanceof CheckoutFragment) {
            mHeaderFragment.updateUI(getString(R.string.header_checkout), HeaderFragment.ICON_BACK,
                    HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_UNDEFINED);
        }
        else if (fragment instanceof PaymentFragment) {
            mHeaderFragment.updateUI(getString(R.string.header_payment), HeaderFragment.ICON_BACK,
                    HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_UNDEFINED);
        }
        else if (fragment instanceof OrderDetailFragment) {
            mHeaderFragment.updateUI(getString(R.string.header_order_detail), HeaderFragment.ICON_BACK,
                    HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_UNDEFINED);
        }
        else if (fragment instanceof QrScanFragment) {
            mHeaderFragment.updateUI(getString(R.string.header_scan_qr), HeaderFragment.ICON_BACK,
                    HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_UNDEFINED);
        }
        else if (fragment instanceof BagDesignDetailFragment) {
            mHeaderFragment.updateUI(getString(R.string.header_bag_design), HeaderFragment.ICON_BACK,
                    HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_UNDEFINED);
        }

        // The logo appears only for the home screen and is hidden for every other fragment,
        // matched or not.
        if (mHeaderFragment != null) {
            if (fragment instanceof HomeFragment) {
                mHeaderFragment.showLogo(true);
            }
            else {
                mHeaderFragment.showLogo(false);
            }
        }
    }

    /*
     * Subclass fragment should call this method to update customized header UI
     */
    protected void updateCustomizedHeaderFragment(String title, int leftButtonOne, int leftButtonTwo,
                                    int rightButtonOne, int rightButtonTwo) {
        // Passes the values straight through, so a screen can set a header that
        // updateHeaderFragment has no case for.
        mHeaderFragment.updateUI(title, leftButtonOne, leftButtonTwo, rightButtonOne, rightButtonTwo);
    }

    protected void updateHeaderButton(int type, int icon) {
        mHeaderFragment.setButtonIcon(type, icon);
    }

    protected void showLoadingDialog() {
        FragmentManager fm = getSupportFragmentManager();
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        // The "progress" tag is how dismissLoadingDialog finds it; each call adds a new dialog, so
        // repeated calls stack dialogs that one dismiss does not clear. It is committed allowing
        // state loss, as is its dismissal, so a reply that arrives after the user left the app
        // does not throw.
        fm.beginTransaction().add(dialog, "progress").commitAllowingStateLoss();
    }

    /**
     * Looks up a single dialog by the "progress" tag and dismisses it allowing state loss; when
     * none is found nothing happens.
     */
    protected void dismissLoadingDialog() {
        // try finding the progress dialog fragment
        ProgressDialogFragment dialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("progress");

        // dismiss progress dialog if it exists
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    protected void hideSoftKeyboard() {
        // The keyboard is closed for the window of whichever view has focus; with no focused view
        // nothing happens.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();

        if (v != null) {
            IBinder binder = v.getWindowToken();
            imm.hideSoftInputFromWindow(binder, 0);
        }
    }

    /**
     * An empty or null title falls back to the common_notbag string, a null message becomes the
     * common_error string inside MessageDialogFragment, and the listener replaces the dialog's
     * dismissing default, null included. The dialog is shown under the "message" tag.
     */
    protected void showMessage(String title, String message, DialogInterface.OnClickListener listener) {
        MessageDialogFragment dialog = new MessageDialogFragment();

        dialog.setTitle(TextUtils.isEmpty(title) ? getString(R.string.common_notbag) : title);
        dialog.setMessage(message);
        dialog.setOnButtonClickListener(listener);

        dialog.show(getSupportFragmentManager(), "message");
    }

    /**
     * Subclasses change these behaviours by setting the protected fields or by overriding the
     * getters; onCreate, onStart, onStop and the back-stack listener all read them through the
     * getters.
     */
    protected boolean getShouldShowFooterFragment() {
        return mShouldShowFooterFragment;
    }

    protected boolean getShouldShowHeaderFragment() {
        return mShouldShowHeaderFragment;
    }

    protected boolean getShouldRegisterEventBus() {
        return mShouldRegisterEventBus;
    }

    @Override
    public void onBackPressed() {
        // When exactly one back-stack entry remains, the activity finishes instead of popping it,
        // so that entry's screen is the last one shown; with zero entries, or two or more, the
        // default handling runs.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * EventBus calls this by its onEvent name for each posted ApiError, but only while the
     * activity is registered, which needs the event-bus flag. Each error becomes a message dialog
     * with the default title and the error's own message.
     */
    public void onEvent(ApiError apiError) {
        switch (apiError.getCode()) {
            // an invalid access token: clear the current user and return to the home screen
            case ApiError.Code.INVALID_ACCESS_TOKEN:
                showMessage(null, apiError.getMessage(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppManager.getInstance(NotBagActivity.this).clearCurrentUser();

                        Intent intent = new Intent(NotBagActivity.this, HomeActivity.class);
                        // CLEAR_TOP closes the activities above an existing HomeActivity in the
                        // task, so the user returns to it instead of stacking a new one above this
                        // screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
                break;
            default:
                // Any other error code shows its message with a null listener, which replaces the
                // dialog's dismissing default.
                showMessage(null, apiError.getMessage(), null);
                break;
        }
    }

}
