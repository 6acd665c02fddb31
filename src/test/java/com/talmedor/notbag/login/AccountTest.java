/*
 * Robolectric tests of account flows started from HomeActivity's footer: registration and its
 * terms screen, email login, password reset and logout. A test fills the EditTexts of the fragment
 * in the content frame, clicks its button, then waits for the dialog fragment tagged "message" and
 * compares its text. Results are also checked in the app's state (AppManager's user, ApiManager's
 * token, the user data file, the footer) and on the test backend. mActivity must be set at the
 * start of each test, because the screen helpers read it.
 */
package com.talmedor.notbag.login;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talmedor.notbag.NotBagTestCase;
import com.talmedor.notbag.R;
import com.talmedor.notbag.home.HomeActivity;
import com.talmedor.notbag.main.AppManager;
import com.talmedor.notbag.main.User;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.tnc.TncFragment;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends NotBagTestCase {

    /**
     * Set by each test before screen() or type() is called; those helpers read it without a null
     * check.
     */
    private HomeActivity mActivity;

    /** The screen on top of the content frame. */
    private View screen() {
        // Looked up on each call because clicks replace the fragment in the content frame.
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.frame_content_fragment).getView();
    }

    private void type(int id, String text) {
        ((EditText) screen().findViewById(id)).setText(text);
    }

    private static String message(DialogFragment dialog) {
        // The message dialogs are framework AlertDialogs, unlike the support one used for logout.
        return shadowOf((AlertDialog) dialog.getDialog()).getMessage().toString();
    }

    private void fillRegistration(String username, String email, String password, String confirm) {
        type(R.id.username_edittext, username);
        type(R.id.email_edittext, email);
        type(R.id.password_edittext, password);
        type(R.id.confirm_password_edittext, confirm);
    }

    /**
     * The dialog is added only after the backend answers, so this waits on its tag before
     * returning it.
     */
    private DialogFragment awaitMessage(FragmentManager fm) throws InterruptedException {
        waitUntil(() -> fm.findFragmentByTag("message") != null);
        return (DialogFragment) fm.findFragmentByTag("message");
    }

    @Test
    public void registrationCreatesTheUserAndItsTermsShow() throws Exception {
        mActivity = start(HomeActivity.class);
        click(mActivity.findViewById(R.id.footer_registration));
        assertTrue(screen().findViewById(R.id.register_button) != null);

        fillRegistration("newbie", "newbie@notbag.example", "secret_99", "secret_99");
        click(screen().findViewById(R.id.register_button));

        DialogFragment dialog = awaitMessage(mActivity.getSupportFragmentManager());
        assertEquals(mActivity.getString(R.string.registration_success), message(dialog));
        // Logging in on the backend with the new credentials shows that the user was really
        // created.
        JSONObject login = backend("POST", "/user/login", "email=newbie@notbag.example&password=secret_99", null);
        assertEquals("newbie", login.getString("username"));

        // The terms link on the registration screen replaces the content frame with TncFragment.
        click(screen().findViewById(R.id.tnc));
        assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.frame_content_fragment) instanceof TncFragment);
        assertEquals(mActivity.getString(R.string.tnc_content),
                ((TextView) screen().findViewById(R.id.tnc_text_view)).getText().toString());
    }

    @Test
    public void registrationMistakesAreTold() throws Exception {
        mActivity = start(HomeActivity.class);
        click(mActivity.findViewById(R.id.footer_registration));

        // A confirm password that does not match is rejected locally with a toast.
        fillRegistration("newbie", "newbie@notbag.example", "secret_99", "secret_98");
        click(screen().findViewById(R.id.register_button));
        assertEquals(mActivity.getString(R.string.toast_invalid_confirm_password), ShadowToast.getTextOfLatestToast());
        settle();
        // After settling, no progress dialog is left behind.
        assertNull(mActivity.getSupportFragmentManager().findFragmentByTag("progress"));

        // EMAIL belongs to the sample user, so the backend refuses it and its message is shown.
        fillRegistration("mira two", EMAIL, "secret_99", "secret_99");
        click(screen().findViewById(R.id.register_button));
        DialogFragment dialog = awaitMessage(mActivity.getSupportFragmentManager());
        assertEquals("This email is already registered.", message(dialog));
    }

    /** The user leaves the app (say, to check the address) and comes back: the email typed over the preset stays. */
    @Test
    public void registrationKeepsTheTypedEmailOverItsPreset() throws Exception {
        // A controller is kept so the activity can be paused and resumed later.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        mActivity = controller.get();
        click(mActivity.findViewById(R.id.footer_registration));
        RegistrationFragment registration = (RegistrationFragment) mActivity.getSupportFragmentManager()
                .findFragmentById(R.id.frame_content_fragment);
        // Setting the preset fills the email field; the user then types over it.
        registration.setPresetEmail("preset@notbag.example");
        assertEquals("preset@notbag.example", text(screen(), R.id.email_edittext));
        type(R.id.email_edittext, "typed@notbag.example");

        // Resuming must not write the preset back over the typed email.
        controller.pause().resume();
        assertEquals("typed@notbag.example", text(screen(), R.id.email_edittext));
    }

    @Test
    public void emailLoginLogsTheUserIn() throws Exception {
        mActivity = start(HomeActivity.class);
        click(mActivity.findViewById(R.id.footer_login));
        type(R.id.email_edittext, EMAIL);
        type(R.id.password_edittext, PASSWORD);
        click(screen().findViewById(R.id.login_button));

        DialogFragment dialog = awaitMessage(mActivity.getSupportFragmentManager());
        assertEquals("Welcome back, mira", message(dialog));
        // After login the footer swaps its guest group for the user group.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.footer_group_user).getVisibility());
        assertEquals(View.GONE, mActivity.findViewById(R.id.footer_group_guest).getVisibility());
        User user = AppManager.getInstance(mActivity).getCurrentUser();
        assertEquals(EMAIL, user.getEmail());
        // The user is saved to a file, ApiManager takes the same token, and the backend accepts
        // that token for /cart.
        assertTrue(new File(mActivity.getFilesDir(), AppManager.FILE_USER_DATA).exists());
        assertEquals(user.getToken(), ApiManager.getInstance().getToken());
        assertTrue(backend("GET", "/cart", null, user.getToken()).has("cart"));
        RecyclerView grid = (RecyclerView) mActivity.findViewById(R.id.recycler_view);
        // The home grid still loads its three featured items after login.
        waitUntil(() -> grid.getChildCount() == 3);
        assertEquals(3, ((ViewPager) mActivity.findViewById(R.id.home_featured_pager)).getAdapter().getCount());
    }

    @Test
    public void loginMistakesAreTold() throws Exception {
        mActivity = start(HomeActivity.class);
        click(mActivity.findViewById(R.id.footer_login));
        // An empty email is rejected locally with a toast.
        type(R.id.email_edittext, "");
        type(R.id.password_edittext, PASSWORD);
        click(screen().findViewById(R.id.login_button));
        assertEquals(mActivity.getString(R.string.toast_invalid_email), ShadowToast.getTextOfLatestToast());

        type(R.id.email_edittext, EMAIL);
        // A wrong password reaches the backend, which answers with the shown message, and no user
        // is logged in.
        type(R.id.password_edittext, "wrong_pass");
        click(screen().findViewById(R.id.login_button));
        DialogFragment dialog = awaitMessage(mActivity.getSupportFragmentManager());
        assertEquals("The email or password is wrong.", message(dialog));
        assertFalse(AppManager.getInstance(mActivity).isUserLoggedIn());
    }

    @Test
    public void forgottenPasswordSendsTheResetMail() throws Exception {
        mActivity = start(HomeActivity.class);
        click(mActivity.findViewById(R.id.footer_login));
        click(screen().findViewById(R.id.forget_password));
        assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.frame_content_fragment)
                instanceof ForgetPasswordFragment);

        type(R.id.email_edittext, EMAIL);
        click(screen().findViewById(R.id.confirm_button));

        // The reset message is shown by the content fragment's child FragmentManager, not the
        // activity's, so it is looked up there.
        FragmentManager fm = mActivity.getSupportFragmentManager()
                .findFragmentById(R.id.frame_content_fragment).getChildFragmentManager();
        assertEquals(mActivity.getString(R.string.forget_password_success), message(awaitMessage(fm)));
    }

    @Test
    public void logoutClearsTheUserHereAndOnTheBackend() throws Exception {
        // Logging in before start makes the activity open with a user, so the footer home button
        // asks to confirm logout.
        String token = loginSampleUser().getToken();
        mActivity = start(HomeActivity.class);
        click(mActivity.findViewById(R.id.footer_home));

        // This confirmation is a support AlertDialog, and its positive button starts the logout.
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil(() -> !AppManager.getInstance(mActivity).isUserLoggedIn());

        // Logout clears ApiManager's token to an empty string, deletes the user data file and
        // shows the guest footer.
        assertEquals("", ApiManager.getInstance().getToken());
        assertFalse(new File(mActivity.getFilesDir(), AppManager.FILE_USER_DATA).exists());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.footer_group_guest).getVisibility());
        // The backend also refuses the old token, answering /cart with error code 103.
        assertEquals(103, backend("GET", "/cart", null, token).getJSONObject("error").getInt("code"));
    }
}
