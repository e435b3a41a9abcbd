/*
 * Robolectric tests of the bass screen in MainActivity. The slider's progress drives the BassBoost
 * held by BassFragment, which is read by reflection. The same change saves the strength under
 * "bass", posts the ongoing notification 710927 and arms the alarm for BoostReminderService. Saved
 * state is seeded or checked through the app's own preference file.
 */
package com.valmerio.bass.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.audiofx.BassBoost;
import android.os.Vibrator;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BassScreenTest {
    /**
     * The file the app reads and writes; values seeded here must be committed before start(),
     * because the activity reads them while it is created.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("BassBooster", 0);
    private MainActivity activity;

    /**
     * setupActivity runs create, start and resume, so BassFragment is already in content_frame.
     * Calling this again builds a second activity that reads back what the first one saved.
     */
    private SeekBar start() {
        this.activity = Robolectric.setupActivity(MainActivity.class);
        return this.activity.findViewById(R.id.bassSliderSeekBar);
    }

    /**
     * Depends on the private field name bassBoost, so renaming that field breaks every test here.
     * The fragment is looked up in the current activity, so after another start() this returns the
     * new effect.
     */
    private BassBoost effect() throws Exception {
        Field field = BassFragment.class.getDeclaredField("bassBoost");
        field.setAccessible(true);
        return (BassBoost) field.get(this.activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    private NotificationManager notifications() {
        return (NotificationManager) this.activity.getSystemService("notification");
    }

    private AlarmManager alarms() {
        return (AlarmManager) this.activity.getSystemService("alarm");
    }

    @Test
    public void sliderSetsStrengthSavesAndRefreshesNotificationAndAlarm() throws Exception {
        SeekBar seekBar = start();
        // The maximum of 1000 matches the BassBoost strength range of 0 to 1000, so progress maps
        // to strength one to one. With nothing stored, the slider starts at full strength.
        assertEquals(1000, seekBar.getMax());
        assertEquals(1000, seekBar.getProgress());
        // The launch stamps the time that BoostReminderService later compares against.
        assertTrue(this.prefs.contains("date_lastLaunch"));
        // Clears what the launch posted and armed, so the checks below prove that the slider
        // change itself posts and arms them again. The cancel only matches the app's PendingIntent
        // if the request code and intent are the same.
        notifications().cancelAll();
        alarms().cancel(PendingIntent.getService(this.activity, 0, new Intent(this.activity, BoostReminderService.class), 0));

        // A programmatic setProgress still calls the listener, with fromUser false, so the app
        // must react to it.
        seekBar.setProgress(400);

        assertTrue(effect().getEnabled());
        // Progress 400 gives strength 400, with no scaling.
        assertEquals(400, effect().getRoundedStrength());
        assertEquals(400, this.prefs.getInt("bass", -1));
        Notification notification = shadowOf(notifications()).getNotification(710927);
        assertEquals("com.valmerio.bass.booster-channel", notification.getChannelId());
        // An ongoing notification cannot be swiped away by the user.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(BoostReminderService.class.getName(),
                shadowOf(shadowOf(alarms()).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void strengthZeroDisablesTheEffectAndIsRestored() throws Exception {
        // Zero turns the effect off rather than running it at strength 0.
        start().setProgress(0);
        assertFalse(effect().getEnabled());
        assertEquals(0, this.prefs.getInt("bass", -1));

        // The second activity reads bass=0 back, so both the slider and the effect stay off.
        assertEquals(0, start().getProgress());
        assertFalse(effect().getEnabled());
    }

    @Test
    public void recreatingTheScreenReleasesThePreviousEffect() throws Exception {
        // A controller is kept because only a controller can recreate the activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        this.activity = controller.get();
        BassBoost previous = effect();

        this.activity = controller.recreate().get();

        assertTrue(effect().getEnabled());
        // A released AudioEffect throws IllegalStateException on method calls, so this shows that
        // the old effect was released when its activity was destroyed.
        assertThrows(IllegalStateException.class, previous::getEnabled);
    }

    @Test
    public void boostTapSetsFullStrengthVibratesAndNotifies() throws Exception {
        // With boosted false, the launch posts no notification (checked below), so the one seen
        // after the tap comes from the tap.
        this.prefs.edit().putBoolean("boosted", false).putInt("bass", 200).commit();
        SeekBar seekBar = start();
        assertNull(shadowOf(notifications()).getNotification(710927));

        this.activity.findViewById(R.id.bass).performClick();

        assertEquals(1000, seekBar.getProgress());
        assertEquals(1000, effect().getRoundedStrength());
        // The boost tap vibrates for 40 ms.
        assertEquals(40, shadowOf((Vibrator) this.activity.getSystemService("vibrator")).getMilliseconds());
        assertTrue(this.prefs.getBoolean("boosted", false));
        assertNotNull(shadowOf(notifications()).getNotification(710927));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Bass boosted!"));
    }

    @Test
    public void notificationIsCancelledWhenTheIconSettingIsOff() throws Exception {
        start();
        assertNotNull(shadowOf(notifications()).getNotification(710927));
        // The preference is changed directly rather than through the switch, so this tests only
        // how showBoostNotification reads notificationIcon.
        this.prefs.edit().putBoolean("notificationIcon", false).commit();
        this.activity.showBoostNotification();
        assertNull(shadowOf(notifications()).getNotification(710927));
    }
}
