/*
 * Shows an advertisement web page inside a dialog with no title bar and a close button.
 * onCreateDialog builds the dialog and wires the WebView, and onResume then loads the URL that
 * ApiManager supplies, so the dialog must exist before the fragment resumes. Taps on links inside
 * the page never navigate the WebView itself. The inner client sends web links to an external
 * browser and passes "not-bag" links to a handler that shows a toast.
 */
package com.talmedor.notbag.advertisement;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import com.talmedor.notbag.R;
import com.talmedor.notbag.network.ApiManager;

public class AdvertisementFragment extends DialogFragment implements View.OnClickListener {

    private Dialog mDialog;
    private ImageButton mCloseButton;
    private WebView mAdvertisementContent;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        getArguments();


        mDialog = new Dialog(getActivity(), R.style.NotBagAdvertisement);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.fragment_advertisement);

        mCloseButton = (ImageButton) mDialog.findViewById(R.id.advertisement_close_button);
        mCloseButton.setOnClickListener(this);

        mAdvertisementContent = (WebView) mDialog.findViewById(R.id.advertisement_content);
        // The activity is passed in as the context the client later uses to show its toast.
        mAdvertisementContent.setWebViewClient(new AdvertisementWebViewClient(getActivity()));
        WebSettings webSettings = mAdvertisementContent.getSettings();
        // JavaScript is turned on so that scripts in the advertisement page can run.
        webSettings.setJavaScriptEnabled(true);

        return mDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page loads in onResume rather than at creation, so it reloads each time the dialog
        // returns to the foreground.
        String url = ApiManager.getAdvertisement();
        mAdvertisementContent.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled; clicks from any other id are ignored.
        switch (v.getId()) {
            case R.id.advertisement_close_button:
                mDialog.dismiss();
                break;
        }
    }

    /**
     * Opens http(s) links from the advertisement in the browser.
     * Links starting with "not-bag" (e.g. "not-bag://links/buyNow") are meant to navigate
     * inside the app; handleCustomUrlScheme(String url) is a placeholder for that.
     */
    private class AdvertisementWebViewClient extends WebViewClient {

        private Context mContext;

        public AdvertisementWebViewClient(Context context){
            this.mContext = context;
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL that starts with "http" matches here, and that includes https URLs.
            if (url.startsWith("http") || url.startsWith("https")) {
                openBrowser(url);
            } else if (url.startsWith("not-bag")) {
                handleCustomUrlScheme(url);
            }
            // Returning true stops the WebView from loading every URL. A URL that matches neither
            // prefix is silently dropped.
            return true;
        }

        private void openBrowser(String url) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // This is the enclosing fragment's startActivity, which the non-static inner class can
            // reach.
            startActivity(browserIntent);
        }

        private void handleCustomUrlScheme(String url) {
            Toast.makeText(mContext, "Implementation of URL scheme: " + url, Toast.LENGTH_SHORT).show();
        }
    }
}
