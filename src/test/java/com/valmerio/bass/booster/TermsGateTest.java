/*
 * Checks the path from the launcher through the terms gate. SplashActivity hands over to
 * TOSActivity and finishes. TOSActivity shows a dialog whose privacy text carries links. Accept
 * stores TOSAccepted and opens MainActivity, decline finishes without storing anything, and an
 * acceptance stored earlier skips the dialog entirely.
 */
package com.valmerio.bass.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TermsGateTest {
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("BassBooster", 0);
    }

    @Test
    public void launcherOpensTheTermsGate() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TOSActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void acceptStoresAcceptanceAndOpensMainActivity() {
        TOSActivity tos = Robolectric.setupActivity(TOSActivity.class);
        // The dialog was created while setupActivity ran TOSActivity's lifecycle.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.ppText);
        assertTrue(text.getText().toString().contains("Privacy Policy"));
        // getUrls lists the URLSpans in the text, so the privacy policy appears as links and not
        // as plain words.
        assertTrue(text.getUrls().length > 0);
        dialog.findViewById(R.id.acceptButton).performClick();
        assertTrue(prefs().getBoolean("TOSAccepted", false));
        assertEquals(MainActivity.class.getName(), shadowOf(tos).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tos.isFinishing());
    }

    @Test
    public void declineStoresNothing() {
        TOSActivity tos = Robolectric.setupActivity(TOSActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.declineButton).performClick();
        // Decline writes no false value either, so the next launch asks again.
        assertFalse(prefs().contains("TOSAccepted"));
        // Nothing is started, so declining leaves the app.
        assertNull(shadowOf(tos).getNextStartedActivity());
        assertTrue(tos.isFinishing());
    }

    @Test
    public void storedAcceptanceSkipsTheDialog() {
        // Committed before setup, so TOSActivity's onCreate sees the stored acceptance.
        prefs().edit().putBoolean("TOSAccepted", true).commit();
        TOSActivity tos = Robolectric.setupActivity(TOSActivity.class);
        // Null rather than hidden: with acceptance stored, no dialog is created at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(tos).getNextStartedActivity().getComponent().getClassName());
    }
}
