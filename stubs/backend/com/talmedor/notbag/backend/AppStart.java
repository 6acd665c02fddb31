// The start: runs the backend stand-in and launches the app under Robolectric, the Android host here.
package com.talmedor.notbag.backend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmedor.notbag.R;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in on a free port, points the app's address settings at it and launches
 * the manifest's launcher activity as Android would (the manifest's Application first, then the
 * activity created, started and resumed). Runs the main looper until the home screen has shown its
 * featured designs, then prints the screen's visible texts and writes it to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer();
        server.start();
        System.setProperty("notbag.api", server.getBaseUrl());
        System.setProperty("notbag.instagram.api", server.getBaseUrl());

        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcherClass =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();

        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_view);
        View root = activity.getWindow().getDecorView();
        // Runs the main looper, moving its clock on, until the grid shows its designs' images.
        for (int i = 0; i < 200 && !(grid.getChildCount() > 0 && imagesShown(grid)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        // Two frames a second apart, as a device draws them, let the fade-in run to its end.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(bitmap));

        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Home screen texts:\n" + texts);

        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen written to target/home.png");
        server.stop();
    }

    private static boolean imagesShown(View view) {
        if (view instanceof ImageView && view.isShown()) {
            return ((ImageView) view).getDrawable() != null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (!imagesShown(group.getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
