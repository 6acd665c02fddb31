/*
 * Runs an OAuth token login for Instagram inside a WebView and saves the resulting access token.
 * onStart loads the authorize page built from the client id and redirect URI, and the nested
 * client then decides for each navigation whether the WebView loads it. When the WebView is sent
 * to the redirect URI, the part after '#' is parsed into key/value pairs. A non-empty access_token
 * is stored through AppManager, and the fragment then removes itself. Pages carrying the client id
 * stay in the WebView except the reset-password and manage-access pages, which go to an external
 * browser like every other URL.
 */
package com.talmedor.notbag.instagram;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.talmedor.notbag.NotBagFragment;
import com.talmedor.notbag.R;
import com.talmedor.notbag.main.AppManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstagramLoginFragment extends NotBagFragment {

    private static final String CLIENT_ID = "YOUR_INSTAGRAM_CLIENT_ID";

    /**
     * A navigation whose URL starts with this prefix is treated as the login result and is never
     * loaded in the WebView.
     */
    private static final String REDIRECT_URI = "http://notbag";
    /**
     * response_type=token asks for the token in the URL fragment, which handleCustomUrlScheme
     * reads after '#'.
     */
    private static final String AUTH_URL = "https://instagram.com/oauth/authorize/?client_id=%s&redirect_uri=%s&response_type=token";

    private InstagramWebViewClient mWebViewClient;
    private WebView mInstagramWebview;
    private ProgressBar mProgressBar;

    public InstagramLoginFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_instagram, container, false);

        mInstagramWebview = (WebView) view.findViewById(R.id.instagram_content);
        mInstagramWebview.setWebViewClient(new InstagramWebViewClient());
        // Kept hidden until onPageFinished shows it, so the view stays blank while the first page
        // loads.
        mInstagramWebview.setVisibility(View.GONE);

        WebSettings webSettings = mInstagramWebview.getSettings();
        // Only up to API 18 (JELLY_BEAN_MR2) is the WebView told not to offer to store the entered
        // password.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webSettings.setSavePassword(false);
        }

        webSettings.setJavaScriptEnabled(true);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs on every start, so the authorize page is reloaded each time the fragment is
        // started again.
        String url = String.format(AUTH_URL, CLIENT_ID, REDIRECT_URI);
        mInstagramWebview.loadUrl(url);
    }

    /**
     * Returns the text before the first dot, e.g. "123.ab" gives "123"; a token made only of dots
     * splits to an empty array and gives "".
     */
    private String getInstagramIdFromInstagramToken(String token) {
        String ids[] = token.split("\\.");
        return ids.length > 0 ? ids[0] : "";
    }

    /**
     * Stores the token with the AppManager for the hosting activity before the fragment is
     * removed.
     */
    private void onLoginSuccess(String accessToken) {
        AppManager.getInstance(getActivity()).setInstagramAccessToken(accessToken);

        removeCurrentFragment();
    }

    private class InstagramWebViewClient extends WebViewClient {

        private static final String MANAGE_ACCESS_URL = "https://instagram.com/accounts/manage_access/";
        private static final String RESET_PASSWORD_URL = "https://instagram.com/accounts/password/reset/";

        private static final String INSTAGRAM_DOMAIN = "https://instagram.com/";

        /**
         * URL prefixes sent to the external browser even though their URL carries the client id.
         */
        private List<String> mBrowserHandleUrls = new ArrayList<String>();

        public InstagramWebViewClient() {
            mBrowserHandleUrls.add(RESET_PASSWORD_URL);
            mBrowserHandleUrls.add(MANAGE_ACCESS_URL);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Runs after every finished page, not only the first, so the WebView stays visible
            // from then on.
            mInstagramWebview.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true here keeps the WebView from loading the redirect URI; the result is
            // handled instead.
            if (url.startsWith(REDIRECT_URI)) {
                handleCustomUrlScheme(url);
            } else if (url.contains(CLIENT_ID)) {
                for (String instagramUrl : mBrowserHandleUrls) {
                    if (url.startsWith(instagramUrl)) {
                        openBrowser(url);
                        return true;
                    }
                }
                // Other pages of the login flow stay in the WebView
                return false;
            } else {
                // Any URL without the redirect prefix or the client id leaves the app through the
                // browser.
                openBrowser(url);
            }

            return true;
        }

        private void openBrowser(String url) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
        }

        private void handleCustomUrlScheme(String url) {
            String response = url.substring(url.indexOf("#") + 1);

            Map<String, String> responseMap = parseNotbagResponse(response);
            String accessToken = responseMap.get("access_token");

            // A missing or empty token does nothing, leaving the fragment on screen with nothing
            // loaded.
            if (!TextUtils.isEmpty(accessToken)) {
                onLoginSuccess(accessToken);
            }
        }

        private Map<String, String> parseNotbagResponse(String response) {
            Map<String, String> result = new HashMap<String, String>();
            String[] pairs = response.split("&");

            for (String pair : pairs) {
                // Only pairs with exactly one '=' are kept: "a=" and a value holding '=' are
                // dropped, and for a repeated key the later pair wins.
                String[] keyValues = pair.split("=");

                if (keyValues.length == 2) {
                    String key = keyValues[0];
                    String value = keyValues[1];

                    result.put(key, value);
                }
            }

            return result;
        }

    }

}
