/*
 * Base class for Robolectric tests. Before each test it starts a BackendServer and sets the app's
 * API system properties to its URL. After each test it stops the server and clears static
 * singletons, launch flags, the default event bus, the database helper and the Facebook login, so
 * the next test begins as in a new process. The protected helpers drive the main looper
 * (waitUntil, settle, click), start activities, read views, and call the server over HTTP as a
 * second client.
 */
package com.talmedor.notbag;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.talmedor.notbag.backend.BackendServer;
import com.talmedor.notbag.database.DatabaseHelper;
import com.talmedor.notbag.main.AppManager;
import com.talmedor.notbag.main.NotBagApplication;
import com.talmedor.notbag.main.User;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.network.NetworkManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: each test gets a fresh backend stand-in that the app's address settings
 * point at, and the app's process-wide singletons start empty, as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class NotBagTestCase {

    /** A sample user of the backend's catalogue. */
    protected static final String EMAIL = "mira@notbag.example";
    protected static final String PASSWORD = "mira1234";

    /**
     * Created anew for each test in startBackend; subclasses use it to edit answers or stop it
     * mid-test.
     */
    protected BackendServer mServer;

    @Before
    public void startBackend() throws Exception {
        mServer = new BackendServer();
        mServer.start();
        // Set before any activity is built, so code reading these properties gets this server's
        // URL; both API bases share the one server.
        System.setProperty("notbag.api", mServer.getBaseUrl());
        System.setProperty("notbag.instagram.api", mServer.getBaseUrl());
    }

    @After
    public void resetProcess() throws Exception {
        mServer.stop();
        // Nulls the static singleton fields by reflection, so no instance from this test is left
        // in them.
        setStatic(AppManager.class, "sAppManager", null);
        setStatic(NetworkManager.class, "sNetworkManager", null);
        setStatic(ApiManager.class, "sApiManager", null);
        // Restores the first-open flag and the pause time to their start-of-process values; the
        // pause time is the one AppLifecycleTest back-dates.
        setStatic(NotBagApplication.class, "mIsFirstOpen", true);
        setStatic(NotBagApplication.class, "mLastPausedTime", null);
        setStatic(EventBus.class, "defaultInstance", null);
        DatabaseHelper.releaseInstance();
        FacebookSdk.setAccount(null);
        LoginManager.getInstance().logOut();
    }

    /**
     * Writes a static field by reflection, private ones included. A wrong name throws
     * NoSuchFieldException, and a static final field throws IllegalAccessException.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper, moving its clock on, until the condition holds (10 s at most). */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Each round gives 25 ms of looper time and then sleeps 25 ms of real time, which lets
        // replies from the server's threads reach the looper. The condition is checked after each
        // idle, so even a condition that is already true costs one idle.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("condition not met in time");
    }

    /** Runs the main looper for a while, so replies already on their way arrive. */
    protected static void settle() throws InterruptedException {
        // Twenty rounds, about half a second of real time, with no condition. It is used where the
        // test asserts that something did not change.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup runs create, start, post-create, resume and visible, so the returned activity is
        // already resumed.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> activityClass) {
        return start(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
    }

    /** Starts the next activity after pausing the one the user leaves, as Android does. */
    protected static <T extends Activity> T startFrom(Activity from, Class<T> activityClass, Intent intent) {
        // The previous activity is paused before the next one is created, matching the order the
        // next screen would see on a device.
        pause(from);
        return start(activityClass, intent);
    }

    protected static void pause(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
    }

    protected static View row(RecyclerView list, int position) {
        // Only laid-out rows have a holder. For any other position the lookup returns null and
        // this throws NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static void click(View view) throws InterruptedException {
        view.performClick();
        // Idling runs anything the click posted to the main looper before the test inspects the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the backend directly, as a second client, and returns its JSON answer. */
    protected JSONObject backend(String method, String path, String form, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(mServer.getBaseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        // The token goes in a header named token; a null token sends no header.
        if (token != null) {
            connection.setRequestProperty("token", token);
        }
        // A null form sends no body. The form string is sent as given, so callers must encode
        // values themselves.
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Codes of 400 and above are read from the error stream, so failed calls return their JSON
        // body instead of throwing from getInputStream.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        // Throws JSONException if the body is not a JSON object.
        return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Logs the sample user in on the backend and makes it the app's current user, as a login does. */
    protected User loginSampleUser() throws Exception {
        JSONObject answer = backend("POST", "/user/login", "email=" + EMAIL + "&password=" + PASSWORD, null);
        // The user is built from the login answer, so it carries the token the server issued.
        User user = new User(answer);
        AppManager.getInstance(RuntimeEnvironment.getApplication()).setCurrentUser(user);
        return user;
    }
}
