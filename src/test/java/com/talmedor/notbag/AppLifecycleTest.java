/*
 * Robolectric tests of app-wide behaviour: the update-check timestamp kept by AppManager across
 * resumes, the testing screen's list, and the logout path when the backend rejects a stored token.
 * Each test drives activities through ActivityController lifecycle calls against the server that
 * NotBagTestCase starts. It then pumps the main looper with waitUntil or settle before asserting.
 */
package com.talmedor.notbag;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;

import com.talmedor.notbag.home.HomeActivity;
import com.talmedor.notbag.main.AppManager;
import com.talmedor.notbag.main.NotBagApplication;
import com.talmedor.notbag.main.User;
import com.talmedor.notbag.wishcart.WishCartActivity;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppLifecycleTest extends NotBagTestCase {

    /**
     * A fixed past value, so any later check writes a different timestamp and the change shows up
     * as inequality.
     */
    private static final String OLD_TIMESTAMP = "2000-01-01 00:00:00";

    @Test
    public void resumingChecksForAnUpdateFirstAndThenOnlyAfterALongPause() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppManager appManager = AppManager.getInstance(app);
        // The string resource the timestamp holds before any check has run.
        String never = app.getString(R.string.default_last_update_timestamp);

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The first setup of home must replace the default with a real timestamp.
        waitUntil(() -> !appManager.getLastAppUpdateTimestamp().equals(never));
        // Only the shape yyyy-MM-dd HH:mm:ss is checked, digit by digit.
        assertTrue(appManager.getLastAppUpdateTimestamp().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        appManager.setLastUpdateTimestamp(OLD_TIMESTAMP);
        // A pause shorter than the threshold must not trigger a new check, so the old value
        // survives settle.
        home.pause().resume();
        settle();
        assertEquals(OLD_TIMESTAMP, appManager.getLastAppUpdateTimestamp());

        home.pause();
        // The threshold resource is in seconds; multiplying by 1000L keeps the arithmetic in long.
        long thresholdMs = app.getResources().getInteger(R.integer.default_app_update_threshold_sec) * 1000L;
        // Back-dates the last pause to one second past the threshold. For example, a 3600 s
        // threshold gives a pause time 3601 s ago, so the next resume counts as a long pause.
        setStatic(NotBagApplication.class, "mLastPausedTime", new Date(System.currentTimeMillis() - thresholdMs - 1000));
        home.resume();
        waitUntil(() -> !appManager.getLastAppUpdateTimestamp().equals(OLD_TIMESTAMP));
    }

    @Test
    public void theTestingScreenListsItsRows() throws Exception {
        TestingActivity activity = start(TestingActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Waits until rows are laid out, because row 1's view holder is read below.
        waitUntil(() -> list.getChildCount() > 1);

        assertEquals(5, list.getAdapter().getItemCount());
        // Row 1 is drawn at alpha 0.2, within a tolerance of 0.001.
        assertEquals(0.2f, list.findViewHolderForAdapterPosition(1).itemView.getAlpha(), 0.001f);
    }

    @Test
    public void aTokenTheBackendNoLongerKnowsLogsTheUserOutAndRestartsHome() throws Exception {
        User user = loginSampleUser();
        // Logging out directly on the backend leaves the app holding a token the backend no longer
        // knows.
        backend("POST", "/user/logout", "", user.getToken());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        click(home.findViewById(R.id.header_icon_right_one));
        controller.pause();
        // Robolectric only records the started cart Intent, so the test launches it by hand after
        // pausing home.
        WishCartActivity cart = start(WishCartActivity.class, shadowOf(home).getNextStartedActivity());

        waitUntil(() -> cart.getSupportFragmentManager().findFragmentByTag("message") != null);
        // The failed cart request shows its dialog as a DialogFragment tagged "message".
        AlertDialog dialog = (AlertDialog) ((DialogFragment) cart.getSupportFragmentManager()
                .findFragmentByTag("message")).getDialog();
        assertEquals("Please log in again.", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        assertNull(AppManager.getInstance(cart).getCurrentUser());
        Intent restart = shadowOf(cart).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        // assertEquals compares the whole flags int, so FLAG_ACTIVITY_CLEAR_TOP must be the only
        // flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags());
    }
}
