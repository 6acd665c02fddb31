/*
 * Checks that AppManager's saved state outlives a simulated process restart. restart() clears the
 * AppManager and ApiManager singletons by reflection, rebuilds AppManager from the application
 * context and reloads its saved files. One test logs in, restarts and compares the reloaded user
 * and ApiManager's token with the originals, then clears the user and restarts again to find no
 * login and no token. The other reads the update timestamp's default, waits for it to change after
 * HomeActivity starts, and checks that a restart keeps a date-time value.
 */
package com.talmedor.notbag.main;

import android.content.Context;

import com.talmedor.notbag.NotBagTestCase;
import com.talmedor.notbag.home.HomeActivity;
import com.talmedor.notbag.network.ApiManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AppManagerTest extends NotBagTestCase {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /** The app's singletons as a new process finds them, after loading what was saved. */
    private AppManager restart() throws Exception {
        setStatic(AppManager.class, "sAppManager", null);
        // ApiManager is reset too, so the token checks see only what loadSavedDataFromFiles
        // restores.
        setStatic(ApiManager.class, "sApiManager", null);
        AppManager appManager = AppManager.getInstance(mContext);
        appManager.loadSavedDataFromFiles();
        return appManager;
    }

    @Test
    public void theSavedUserSurvivesARestartUntilCleared() throws Exception {
        User user = loginSampleUser();

        AppManager restarted = restart();
        assertEquals(EMAIL, restarted.getCurrentUser().getEmail());
        assertEquals(1, restarted.getCurrentUser().getId());
        assertEquals(user.getCreatedAtStringValue(), restarted.getCurrentUser().getCreatedAtStringValue());
        assertEquals(user.getToken(), ApiManager.getInstance().getToken());

        restarted.clearCurrentUser();
        assertFalse(restart().isUserLoggedIn());
        assertNull(ApiManager.getInstance().getToken());
    }

    @Test
    public void theLastUpdateTimestampStartsAtItsDefaultAndTakesTheBackends() throws Exception {
        assertEquals("1970-01-01 00:00:00", AppManager.getInstance(mContext).getLastAppUpdateTimestamp());

        start(HomeActivity.class);
        waitUntil(() -> !"1970-01-01 00:00:00".equals(AppManager.getInstance(mContext).getLastAppUpdateTimestamp()));

        // Only the yyyy-MM-dd HH:mm:ss shape is checked, since the value itself comes from the
        // backend.
        assertTrue(restart().getLastAppUpdateTimestamp().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }
}
