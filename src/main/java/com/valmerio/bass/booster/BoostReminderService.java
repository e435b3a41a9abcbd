/*
 * Posts a reminder notification once the last launch is old enough, and keeps rechecking on a
 * timer. Each start runs checkBoostReminder. It compares the current time with the
 * "date_lastLaunch" timestamp that MainActivity stores, then posts or cancels notification 3445.
 * Unless "appReminder" is false, it also sets a one-shot alarm that starts this service again.
 * onCreate fills the alarm, preference and calendar fields that every later step uses.
 */
package com.valmerio.bass.booster;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

public class BoostReminderService extends Service {
    private AlarmManager alarmManager = null;
    private Calendar calendar = null;
    private SharedPreferences prefs = null;

    private void checkBoostReminder() {
        // five days after the last launch
        long remindAfter = this.prefs.getLong("date_lastLaunch", 0) + 432000000;
        long now = System.currentTimeMillis();
        Intent notificationIntent = new Intent(this, SplashActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        NotificationManager nm = (NotificationManager) getSystemService("notification");
        if (now <= remindAfter) {
            // A recent launch removes any reminder still showing.
            nm.cancel(3445);
        } else {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setContentTitle("Bass Booster");
            mBuilder.setContentText("You haven't boosted your device in a while. Please, make sure to do a manual boost.");
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            mBuilder.setContentIntent(contentIntent);
            if (Build.VERSION.SDK_INT >= 21) {
                mBuilder.setSmallIcon(R.drawable.status_bar_icon);
                mBuilder.setColor(getResources().getColor(R.color.primary));
            } else {
                mBuilder.setSmallIcon(R.drawable.ic_launcher);
            }
            nm.notify(3445, mBuilder.build());
        }
        // With "appReminder" false no new alarm is set, so checks resume only when
        // MainActivity.scheduleReminder starts the service again.
        if (this.prefs.getBoolean("appReminder", true)) {
            scheduleNextAlarm();
        }
    }

    private void scheduleNextAlarm() {
        Intent i = new Intent(getApplicationContext(), BoostReminderService.class);
        // Request code 0 and the same service intent match the PendingIntent that
        // MainActivity.scheduleReminder builds, so setting this replaces a pending alarm rather
        // than adding a second one.
        PendingIntent AlIntent = PendingIntent.getService(getApplicationContext(), 0, i, 0);
        this.calendar.setTimeInMillis(System.currentTimeMillis());
        // check again in 12 hours
        this.calendar.add(Calendar.HOUR, 12);
        // Type 0 is RTC_WAKEUP: wall-clock time that wakes the device.
        this.alarmManager.set(0, this.calendar.getTimeInMillis(), AlIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        this.alarmManager = (AlarmManager) getSystemService("alarm");
        this.prefs = getSharedPreferences("BassBooster", 0);
        this.calendar = Calendar.getInstance();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // onStartCommand below overrides the default without calling super, so this legacy entry
        // point is not reached through it.
        checkBoostReminder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        checkBoostReminder();
        // The work is done and the next alarm starts the service again.
        stopSelf(startId);
        // A restart may pass a null intent, which checkBoostReminder never
        // reads.
        return START_STICKY;
    }
}
