/*
 * Follows each activity start from the launcher until the activity reached starts no other one. It
 * then lets pending main-thread work run and draws either the dialog that is showing or the
 * activity's window. On a first run, with no stored acceptance, SplashActivity leads to
 * TOSActivity, which shows its terms dialog and starts nothing, so that dialog is what gets saved.
 */
package com.valmerio.bass.booster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start (not a test; surefire runs it only when named: mvn -q test -Dtest=StartApp). There is
 * no device here, so Robolectric is Android's host: it runs the launcher, SplashActivity, follows
 * each activity that one starts as Android would, and saves the screen reached, with the dialog
 * on top if one shows, as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // setupActivity runs through resume, so SplashActivity has already recorded its start of
        // TOSActivity.
        Activity activity = Robolectric.setupActivity(SplashActivity.class);
        Intent next;
        // getNextStartedActivity removes the intent it returns, so each pass sees only the starts
        // made by the newest activity.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            // Only explicit intents can be followed, since the class comes from the intent's
            // component name.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Passing the intent gives the new activity the same extras that Android would
            // deliver.
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        // Runs posted tasks, such as showing a dialog, before anything is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, hence the isShowing check; when one shows,
        // only its own window is drawn.
        View screen = (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView();
        // The size comes from the layout pass in setup; a width or height of 0 makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, the project root under Maven. PNG is
        // lossless, so the quality value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started SplashActivity; reached " + activity.getClass().getSimpleName() + "; screen saved as target/screen.png");
    }
}
