/*
 * Drives startup under Robolectric. It waits up to about 10 seconds (200 polls of 50 ms) for
 * CloudSdk to report success, builds SplashActivity, and advances the main looper by 3 seconds so
 * the splash starts the next activity. It then builds that activity from the captured intent. Each
 * screen's visible texts are printed by a depth-first walk of the view tree, and the main screen
 * is drawn into an ARGB bitmap and saved as a PNG; native graphics mode makes that drawing produce
 * real pixels.
 */
package com.dorrovik.craft;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalbevan.shell.sdk.CloudSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README): runs the app on Robolectric, the Android host here, from its
 * Application and launcher activity through the splash to the main screen, prints what each screen
 * shows and saves a screenshot of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // This polls rather than fails. If init never succeeds, the run goes on and the printed
        // flag shows false.
        for (int i = 0; i < 200 && !CloudSdk.isInitSuccess(); i++) {
            Thread.sleep(50);
        }
        System.out.println("SDK started: " + CloudSdk.isInitSuccess());
        // Runs main-looper tasks queued by initialization before any activity is built.
        shadowOf(Looper.getMainLooper()).idle();

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print("Splash screen", splash.getWindow().getDecorView());
        // Moves fake time forward by 3 seconds, which is enough for the splash to start the next
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // getNextStartedActivity consumes the recorded intent. Passing it on gives the main
        // activity the same intent the splash sent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash finished: " + splash.isFinishing() + ", next: " + next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(demo.MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View decor = main.getWindow().getDecorView();
        print("Main screen", decor);

        // The decor size comes from the layout pass done in setup(). A zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // the target directory does not exist.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the main screen: " + png.getAbsolutePath());
    }

    private static void print(String screen, View root) {
        System.out.println(screen + ":");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A TextView is treated as a leaf. Hidden or empty ones print nothing, and any other
        // non-group view is skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
