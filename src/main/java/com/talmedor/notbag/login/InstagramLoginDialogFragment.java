/*
 * Shows Instagram's OAuth page in a title-less dialog and turns a successful sign-in into a login
 * on the app's own server. The WebViewClient reads the access token from the redirect and saves it
 * in AppManager. getInstagramUser fetches the account's id and full name into AppManager, and
 * instagramLoginFromServer reads them back to call UserSnsLoginApi. Progress goes out as
 * UserSnsLoginEvent on EventBus, and every ending after the redirect, success or failure, posts
 * its event and then closes the dialog. The steps must run in this order because each one reads
 * values the previous one stored.
 */
package com.talmedor.notbag.login;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.talmedor.notbag.R;
import com.talmedor.notbag.event.NetworkEvent;
import com.talmedor.notbag.event.UserSnsLoginEvent;
import com.talmedor.notbag.main.AppManager;
import com.talmedor.notbag.network.NetworkManager;
import com.talmedor.notbag.network.api.GetInstagramUserApi;
import com.talmedor.notbag.network.api.UserSnsLoginApi;
import com.talmedor.notbag.network.response.ApiErrorResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstagramLoginDialogFragment extends DialogFragment {

    /**
     * client_id is filled first and redirect_uri second. response_type=token selects the OAuth
     * implicit flow, whose token arrives after '#' in the redirect URL.
     */
    private static final String AUTH_URL = "https://instagram.com/oauth/authorize/?client_id=%s&redirect_uri=%s&response_type=token";
    private static final String REDIRECT_URI = "http://notbag";
    private static final String CLIENT_ID = "YOUR_INSTAGRAM_CLIENT_ID";

    private WebView mInstagramWebview;
    private InstagramWebViewClient mWebViewClient;
    private ProgressBar mProgressBar;
    private Dialog mDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = new Dialog(getActivity(), R.style.NotBagAdvertisement);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.fragment_instagram);

        mProgressBar = (ProgressBar) mDialog.findViewById(R.id.instagram_loading_progress);
        mProgressBar.setIndeterminate(true);

        mInstagramWebview = (WebView) mDialog.findViewById(R.id.instagram_content);
        mInstagramWebview.setWebViewClient(new InstagramWebViewClient());
        WebSettings webSettings = mInstagramWebview.getSettings();

        // Only API 18 and below get setSavePassword, since WebView password saving is not
        // supported above that level.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            webSettings.setSavePassword(false);
        }

        webSettings.setJavaScriptEnabled(true);

        // With both settings the page opens zoomed out to the dialog's width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        return mDialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so after the user returns from the external browser the authorize
        // page starts over.
        String url = String.format(AUTH_URL, CLIENT_ID, REDIRECT_URI);
        mInstagramWebview.loadUrl(url);
    }

    /**
     * Reads the token saved from the redirect and looks up the matching account. It is also
     * reached when the redirect held no token, using whatever token AppManager kept before.
     */
    private void getInstagramUser() {
        String instagramToken = AppManager.getInstance(getActivity()).getInstagramAccessToken();
        String instagramId = getInstagramIdFromInstagramToken(instagramToken);

        GetInstagramUserApi.Request request = new GetInstagramUserApi.Request(instagramId,
                instagramToken, new GetInstagramUserApi.Listener() {
            @Override
            public void onSuccess(GetInstagramUserApi.Response parsedResponse) {
                // Stored before instagramLoginFromServer runs, because that method reads the id
                // back from AppManager instead of taking it as an argument.
                AppManager.getInstance(getActivity()).setInstagramId(parsedResponse.getId());
                AppManager.getInstance(getActivity()).setInstagramName(parsedResponse.getFullname());

                instagramLoginFromServer();
            }

            // A failed lookup ends the login as a failed server login does.
            @Override
            public void onError(ApiErrorResponse errorResponse) {
                UserSnsLoginEvent event = new UserSnsLoginEvent(NetworkEvent.STATUS_FAILURE, errorResponse);
                EventBus.getDefault().post(event);

                dismiss();
            }
        });

        NetworkManager.getInstance(getActivity()).startRequest(request);
    }

    /**
     * Keeps the part before the first '.', e.g. "987.xyz" gives "987", and a token without dots is
     * returned unchanged. An empty array, and so "", comes only from a token that is all dots,
     * because split drops trailing empty parts.
     */
    private String getInstagramIdFromInstagramToken(String instagramToken) {
        String[] splitToken = instagramToken.split("\\.");

        if (splitToken.length > 0) {
            return splitToken[0];
        } else {
            return "";
        }
    }

    /**
     * Sends the stored Instagram id and token to the server as an Instagram SNS login.
     */
    private void instagramLoginFromServer() {
        String instagramId = AppManager.getInstance(getActivity()).getInstagramId();
        String instagramToken = AppManager.getInstance(getActivity()).getInstagramAccessToken();

        UserSnsLoginApi.Request request = new UserSnsLoginApi.Request(new UserSnsLoginApi.Listener() {
            @Override
            public void onSuccess(UserSnsLoginApi.Response parsedResponse) {
                // Event codes: 1 when the request starts, 2 on success, 3 on failure; both end
                // the dialog.
                UserSnsLoginEvent event = new UserSnsLoginEvent(NetworkEvent.STATUS_SUCCESS, parsedResponse);
                EventBus.getDefault().post(event);

                // The event goes out before dismiss, so subscribers receive the result even as the
                // dialog closes.
                dismiss();
            }

            @Override
            public void onError(ApiErrorResponse errorResponse) {
                UserSnsLoginEvent event = new UserSnsLoginEvent(NetworkEvent.STATUS_FAILURE, errorResponse);
                EventBus.getDefault().post(event);

                dismiss();
            }
        });

        request.setSnsId(instagramId);
        request.setSnsToken(instagramToken);
        request.setSnsType(UserSnsLoginApi.SNS_TYPE_INSTAGRAM);

        NetworkManager.getInstance(getActivity()).startRequest(request);
        // Posted right after the request is queued, so subscribers can show progress before either
        // callback arrives.
        EventBus.getDefault().post(new UserSnsLoginEvent(NetworkEvent.STATUS_WAITING));
    }

    /**
     * Routes each navigation attempt. Returning true tells the WebView not to load the URL itself,
     * and returning false lets it load normally.
     */
    private class InstagramWebViewClient extends WebViewClient {

        private final static String RESET_PASSWORD_URL = "https://instagram.com/accounts/password/reset/";
        private final static String MANAGE_ACCESS_URL = "https://instagram.com/accounts/manage_access/";
        private final static String INSTAGRAM_DOMAIN = "https://instagram.com/";

        /**
         * Prefixes that go to the external browser even though they belong to the auth flow.
         */
        private List<String> mBrowserHandleUrls = new ArrayList<String>();

        public InstagramWebViewClient(){
            mBrowserHandleUrls.add(RESET_PASSWORD_URL);
            mBrowserHandleUrls.add(MANAGE_ACCESS_URL);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            boolean result = false;

            if (url.startsWith(REDIRECT_URI)) {
                handleCustomUrlScheme(url);
                result = true;
            } else if (url.contains(CLIENT_ID)) {
                // Auth pages stay in the WebView; listed account pages go to the browser
                boolean isHandledByBrowser = false;
                for (String browserHandleUrl : mBrowserHandleUrls) {
                    if (url.startsWith(browserHandleUrl)) {
                        openBrowser(url);
                        isHandledByBrowser = true;
                        break;
                    }
                }

                // Stays false when no prefix matched, so the WebView loads the page itself.
                result = isHandledByBrowser;
            } else {
                // URLs without the client id are treated as outside links and opened in the
                // browser.
                openBrowser(url);
                result = true;
            }

            return result;
        }

        private void openBrowser(String url) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
        }

        private void handleCustomUrlScheme(String authUrl) {
            // If the URL has no '#', indexOf returns -1, so parsing starts at index 0 and no
            // access_token key is found.
            String response = authUrl.substring(authUrl.indexOf("#") + 1);
            Map<String, String> responseMap = parseNotbagResponse(response);
            String accessToken = responseMap.get("access_token");
            // The token is saved only when one was parsed; otherwise AppManager keeps its earlier
            // value and the user lookup still runs.
            if (accessToken != null) {
                AppManager.getInstance(getActivity()).setInstagramAccessToken(accessToken);
            }
            getInstagramUser();
        }

        /**
         * Splits on '&' into rows and each row on '='. Only rows with exactly two parts are kept:
         * "access_token=12.ab&x=1" yields two entries, while "a=" or "a=b=c" are dropped. A later
         * duplicate key overwrites an earlier one.
         */
        private Map<String, String> parseNotbagResponse(String response) {
            Map<String, String> map = new HashMap<String, String>();
            String[] split = response.split("&");
            for (String row : split) {
                String[] splitRow = row.split("=");
                if (splitRow.length == 2) {
                    String key = splitRow[0];
                    String value = splitRow[1];
                    map.put(key, value);
                }
            }
            return map;
        }
    }
}
