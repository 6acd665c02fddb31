/*
 * Keeps one lazily created instance with the application context and a Facebook CallbackManager.
 * facebookLogin first initializes the Facebook SDK if needed, then starts a login from the given
 * activity.
 */
package com.talmedor.notbag.main;

import android.app.Activity;
import android.content.Context;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

public class SocialManager {
    private static SocialManager sSocialManager;
    private Context mContext;
    private CallbackManager mFacebookCallbackManager;

    private SocialManager(Context context) {
        mContext = context;
        mFacebookCallbackManager = CallbackManager.Factory.create();
    }

    public static SocialManager getInstance(Context context) {
        if(sSocialManager == null) {
            // Uses the application context so the singleton never keeps an Activity alive.
            sSocialManager = new SocialManager(context.getApplicationContext());
        }

        return sSocialManager;
    }

    public void facebookLogin(Activity activity) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(mContext);
        }

        LoginManager.getInstance().logInWithPublishPermissions(activity, null);
    }
}
