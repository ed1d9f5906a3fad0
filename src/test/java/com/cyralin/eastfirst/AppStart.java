/*
 * A Robolectric test that starts the local test server and then starts the app from its launcher
 * intent. While the current screen is finishing, it follows each screen that screen started, so it
 * ends on the first page that stays open. It then lays out and draws that page at 480 x 800 and
 * saves it as a PNG. The server has to come first because it sets the property that ServerConfig
 * reads once, when it loads.
 */
package com.cyralin.eastfirst;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the server replacement in-process, then the app in its host: launches the manifest's launcher activity as Android would, follows the
 * screens it hands on to, and writes a PNG of what is on screen to target/app-start.png.
 * Run with: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Sets the server property before any app class reads it, and resets the server's data.
        TestServer.get();
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Uses the same launcher intent Android would use to open the app.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = launch(intent);
        // Screens that finish straight away (a splash page, for example) pass control to the next
        // screen they started.
        while (activity.isFinishing()) {
            // Takes the next recorded start off the queue; null means this screen started nothing,
            // so the loop stops on it.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            activity = launch(next);
        }
        View root = activity.getWindow().getDecorView();
        // An exact 480 x 800 measure; views keep zero size if they are drawn without measure and
        // layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Draws the view tree into the bitmap without any window on screen.
        root.draw(new Canvas(bitmap));
        File out = new File("target/app-start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        // Prints which page ended up on screen and where the picture was written.
        System.out.println("On screen: " + activity.getClass().getName() + " -> " + out.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs the create, start, resume and visible steps in turn.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the tasks posted to the main looper during startup, such as a handoff to the next
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
