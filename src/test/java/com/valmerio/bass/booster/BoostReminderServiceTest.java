/*
 * Runs BoostReminderService as its alarm would, after seeding the last launch time. A launch six
 * days old posts reminder 3445, which opens SplashActivity, and arms the next run 12 hours ahead.
 * A launch four days old cancels that reminder, so the cut-off lies between four and six days.
 * Turning appReminder off leaves no alarm armed.
 */
package com.valmerio.bass.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class BoostReminderServiceTest {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long DAY = 86400000;
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = this.context.getSharedPreferences("BassBooster", 0);
    private final NotificationManager notifications = (NotificationManager) this.context.getSystemService("notification");
    /**
     * The shadow records alarms instead of handing them to a system scheduler.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) this.context.getSystemService("alarm"));

    /** Starts the service as its alarm does. */
    private void fire(long lastLaunch) {
        // Committed before the service starts, so onStartCommand reads this value.
        this.prefs.edit().putLong("date_lastLaunch", lastLaunch).commit();
        // Flags 0 and start id 1.
        Robolectric.buildService(BoostReminderService.class).create().startCommand(0, 1);
    }

    @Test
    public void oldLaunchPostsTheReminderAndRearmsIn12Hours() {
        fire(System.currentTimeMillis() - 6 * DAY);
        Notification reminder = shadowOf(this.notifications).getNotification(3445);
        assertEquals("Bass Booster", shadowOf(reminder).getContentTitle());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm alarm = this.alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // DAY / 2 is 43,200,000 ms, or 12 hours after now. The 60,000 ms margin absorbs the time
        // between the service arming the alarm and this check.
        assertTrue(Math.abs(alarm.triggerAtTime - System.currentTimeMillis() - DAY / 2) < 60000);
        assertEquals(BoostReminderService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void recentLaunchCancelsTheReminder() {
        // Time 0 is the epoch, far past any cut-off, so the reminder is posted first; the second
        // run then has to cancel that same id.
        fire(0);
        assertNotNull(shadowOf(this.notifications).getNotification(3445));
        fire(System.currentTimeMillis() - 4 * DAY);
        assertNull(shadowOf(this.notifications).getNotification(3445));
    }

    @Test
    public void reminderSettingOffSetsNoAlarm() {
        this.prefs.edit().putBoolean("appReminder", false).commit();
        fire(0);
        // Only the alarm is checked; whether the reminder is posted on this run is left open.
        assertNull(this.alarms.getNextScheduledAlarm());
    }
}
