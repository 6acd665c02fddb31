// Stand-in for Facebook's Android SDK, a sign-in service: no network, login cancels unless a test sets an account.
package com.facebook;

import android.content.Intent;

/**
 * Stands in for the Facebook SDK's CallbackManager. The stand-in login needs no activity result,
 * so LoginManager reports to the registered callback itself and onActivityResult has nothing to do.
 */
public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
