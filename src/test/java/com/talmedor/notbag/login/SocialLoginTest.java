/*
 * Robolectric tests of logging in with Facebook and Instagram from HomeActivity's footer. The
 * Facebook tests set the account the FacebookSdk returns through FacebookSdk.setAccount, or leave
 * it unset. The Instagram tests open the login dialog's WebView and call its WebViewClient's
 * shouldOverrideUrlLoading directly with page and redirect URLs. assertLoggedInAs checks a
 * finished login everywhere the app keeps it: AppManager's current user, ApiManager's token, the
 * backend and the footer.
 */
package com.talmedor.notbag.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.FacebookSdk;
import com.talmedor.notbag.NotBagTestCase;
import com.talmedor.notbag.R;
import com.talmedor.notbag.home.HomeActivity;
import com.talmedor.notbag.main.AppManager;
import com.talmedor.notbag.main.User;
import com.talmedor.notbag.network.ApiManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SocialLoginTest extends NotBagTestCase {

    private void assertLoggedInAs(HomeActivity activity, String username) throws Exception {
        User user = AppManager.getInstance(activity).getCurrentUser();
        assertEquals(username, user.getUsername());
        assertEquals(user.getToken(), ApiManager.getInstance().getToken());
        // The backend accepting the token for /cart shows the login was made on the server too.
        assertTrue(backend("GET", "/cart", null, user.getToken()).has("cart"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.footer_group_user).getVisibility());
    }

    /** The Instagram dialog's OAuth page and the client the dialog gave it. */
    private WebView openInstagram(HomeActivity activity) throws Exception {
        // The footer button shows a dialog fragment tagged "instagram".
        click(activity.findViewById(R.id.footer_instagram));
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("instagram");
        assertTrue(dialog instanceof InstagramLoginDialogFragment);
        return (WebView) dialog.getDialog().findViewById(R.id.instagram_content);
    }

    private static boolean follow(WebView webView, String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // true means the client handled the URL itself; false lets the WebView load it.
        return client.shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void facebookLoginWithoutAnAccountIsCanceled() throws Exception {
        // With no account set, the Facebook login is canceled and a toast says so.
        HomeActivity activity = start(HomeActivity.class);
        click(activity.findViewById(R.id.footer_facebook));
        settle();

        assertEquals(activity.getString(R.string.login_canceled), ShadowToast.getTextOfLatestToast());
        assertFalse(AppManager.getInstance(activity).isUserLoggedIn());
    }

    @Test
    public void facebookLoginLogsTheUserIn() throws Exception {
        // The app username is "facebook_" followed by the account id, so fb31 gives facebook_fb31.
        FacebookSdk.setAccount(new FacebookSdk.Account("fb31", "Aiko Mori", "aiko@fb.example", "fb-token-31"));
        HomeActivity activity = start(HomeActivity.class);
        click(activity.findViewById(R.id.footer_facebook));
        waitUntil(() -> AppManager.getInstance(activity).isUserLoggedIn());

        assertLoggedInAs(activity, "facebook_fb31");
        assertEquals("aiko@fb.example", AppManager.getInstance(activity).getFacebookEmail());
    }

    @Test
    public void aFailedFacebookProfileRequestIsToldAndLeavesTheUserOut() throws Exception {
        FacebookSdk.setAccount(new FacebookSdk.Account("fb31", "Aiko Mori", "aiko@fb.example", "fb-token-31"));
        HomeActivity activity = start(HomeActivity.class);
        // A result that comes before any Facebook login was started.
        shadowOf(activity).callOnActivityResult(64206, Activity.RESULT_CANCELED, null);

        // The click is made with performClick instead of click(), and the account is removed
        // before settle() so the later profile request finds none.
        activity.findViewById(R.id.footer_facebook).performClick();
        // The login goes through; the profile request after it finds no account.
        FacebookSdk.setAccount(null);
        settle();

        // The failure is shown in a dialog tagged "facebook" with the common error text.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("facebook");
        assertEquals(activity.getString(R.string.common_error),
                shadowOf((AlertDialog) dialog.getDialog()).getMessage().toString());
        assertFalse(AppManager.getInstance(activity).isUserLoggedIn());
    }

    @Test
    public void instagramLoginLogsTheUserIn() throws Exception {
        HomeActivity activity = start(HomeActivity.class);
        WebView webView = openInstagram(activity);

        // The redirect carries access_token in its fragment, and the part before the first dot
        // becomes the id: 4242.f00d gives 4242, so the username is instagram_4242.
        assertTrue(follow(webView, "http://notbag#access_token=4242.f00d"));
        waitUntil(() -> AppManager.getInstance(activity).isUserLoggedIn());
        settle();

        assertLoggedInAs(activity, "instagram_4242");
        assertEquals("Instagram User 4242", AppManager.getInstance(activity).getInstagramName());
        // After login the Instagram dialog is removed.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("instagram"));
    }

    @Test
    public void instagramPageKeepsAuthPagesAndReadsTheRedirectToken() throws Exception {
        HomeActivity activity = start(HomeActivity.class);
        WebView webView = openInstagram(activity);
        AppManager appManager = AppManager.getInstance(activity);

        // The authorize page stays in the WebView and starts no activity.
        assertFalse(follow(webView, "https://instagram.com/oauth/authorize/?client_id=YOUR_INSTAGRAM_CLIENT_ID"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The password reset page is sent to an ACTION_VIEW intent instead.
        assertTrue(follow(webView, "https://instagram.com/accounts/password/reset/?client_id=YOUR_INSTAGRAM_CLIENT_ID"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());

        // A page on another host is also opened outside the app, with its URL as the intent's
        // data.
        assertTrue(follow(webView, "https://shop.example/terms"));
        assertEquals("https://shop.example/terms", shadowOf(activity).getNextStartedActivity().getDataString());

        // The token is read among other fragment parameters, even when a later value holds '=': it
        // is 77.ab.cd, and its id is 77.
        follow(webView, "http://notbag#state=x&access_token=77.ab.cd&scope=a=b");
        assertEquals("77.ab.cd", appManager.getInstagramAccessToken());
        waitUntil(() -> appManager.isUserLoggedIn());
        assertEquals("77", appManager.getInstagramId());
    }
}
