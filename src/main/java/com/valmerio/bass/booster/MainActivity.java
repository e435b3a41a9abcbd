/*
 * Hosts the bass screen and a navigation drawer, and drives the ongoing notification, the reminder
 * alarm and ad polling. onCreate builds the drawer, adds the first BassFragment and creates the ad
 * manager; onPostCreate records the launch time and starts BoostReminderService at once. Drawer
 * positions 0 and 1 swap in the cached More Apps or Settings fragment and clear onMainScreen; Back
 * or the toolbar home button swaps the cached bassFragment back in. Fragments call into this class
 * through getAdManager, showBoostNotification, scheduleReminder and scheduleAdCheck, all sharing
 * the "BassBooster" preferences.
 */
package com.valmerio.bass.booster;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity implements MoreAppsFragment.TitleListener, SettingsFragment.SettingsListener {
    /**
     * BassFragment, BoostReminderService and TOSActivity open the same preference file name, so
     * keys such as "boosted" and "date_lastLaunch" are shared between them.
     */
    public static String prefsName = "BassBooster";
    /**
     * Null until the end of onCreate; getAdManager hands this instance to the fragments.
     */
    private d.b.f adManager = null;
    private Runnable adCheckRunnable = null;
    private DrawerAdapter drawerAdapter;
    private ActionBarDrawerToggle drawerToggle;
    private Toolbar toolbar = null;
    private Handler handler = null;
    private d.b.a_2[] adItems;
    private BassFragment bassFragment = null;
    private String[] navItemTitles;
    private ListView drawerList;
    private DrawerLayout drawerLayout;
    private long lastBackPress = 0;
    /**
     * The order must match drawer positions 0 to 3 and the first four strings of nav_drawer_items;
     * these are string ids shown as icon text.
     */
    private int[] navItemIcons = {R.string.icon_more_apps, R.string.icon_settings, R.string.icon_share, R.string.icon_rate};
    private MoreAppsFragment moreAppsFragment = null;
    private SettingsFragment settingsFragment = null;
    /**
     * True while the bass screen fills content_frame; opening a drawer fragment clears it, and
     * Back or the home button sets it again.
     */
    private boolean onMainScreen = true;
    private SharedPreferences prefs;
    private int retryCount;

    private void openMarketPage() {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName())));
    }

    private void shareApp() {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("text/plain");
        String shareBody = "Hey check out this cool app: \nhttps://play.google.com/store/apps/details?id=" + getPackageName();
        shareIntent.putExtra("android.intent.extra.SUBJECT", "New cool app");
        shareIntent.putExtra("android.intent.extra.TEXT", shareBody);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    private void setupDrawer() {
        DrawerItem[] drawerItems = new DrawerItem[4];
        this.navItemTitles = getResources().getStringArray(R.array.nav_drawer_items);
        // nav_drawer_items must hold at least four strings, or this loop indexes past the end of
        // the array.
        for (int i = 0; i < 4; i++) {
            drawerItems[i] = new DrawerItem(this.navItemIcons[i], this.navItemTitles[i]);
        }
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        this.toolbar.setTitle(getResources().getString(R.string.menu));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.drawerList = (ListView) findViewById(R.id.drawer_list);
        this.drawerAdapter = new DrawerAdapter(this, drawerItems);
        this.drawerList.setAdapter(this.drawerAdapter);
        this.drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, this.toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Reporting a slide offset of 0 resets the toggle's icon to its closed state.
                super.onDrawerSlide(drawerView, 0.0f);
                MainActivity.this.supportInvalidateOptionsMenu();
                syncState();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                MainActivity.this.supportInvalidateOptionsMenu();
                syncState();
            }
        };
        // Posted so that syncState runs after the drawer layout has been laid out.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.drawerToggle.syncState();
            }
        });
        this.drawerLayout.setDrawerListener(this.drawerToggle);
        this.drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                String title = "";
                Fragment fragment = null;
                // Positions 0 and 1 open a fragment, 2 shares the app and 3 opens the store page;
                // for 2 and 3 the drawer is only closed afterwards.
                switch (pos) {
                    case 0:
                        fragment = MainActivity.this.moreAppsFragment;
                        title = "More Apps";
                        break;
                    case 1:
                        fragment = MainActivity.this.settingsFragment;
                        title = "Settings";
                        break;
                    case 2:
                        MainActivity.this.shareApp();
                        break;
                    case 3:
                        MainActivity.this.openMarketPage();
                        break;
                    default:
                        // entries after the four fixed ones are ad items
                        if (!(MainActivity.this.adItems == null || MainActivity.this.adItems[pos - 4] == null)) {
                            MainActivity.this.adItems[pos - 4].onClick();
                            break;
                        }
                }
                if (fragment != null) {
                    // Hiding the drawer indicator shows the up arrow, and onOptionsItemSelected
                    // then treats a press on it as a return to the bass screen.
                    MainActivity.this.drawerToggle.setDrawerIndicatorEnabled(false);
                    FragmentTransaction ft = MainActivity.this.getSupportFragmentManager().beginTransaction();
                    // The same cached fragment instance is reused each time this entry is opened.
                    ft.replace(R.id.content_frame, fragment);
                    ft.commit();
                    MainActivity.this.drawerList.setItemChecked(pos, true);
                    MainActivity.this.toolbar.setTitle(title);
                    MainActivity.this.onMainScreen = false;
                }
                MainActivity.this.drawerLayout.closeDrawers();
            }
        });
    }

    public void showBoostNotification() {
        Intent notificationIntent = new Intent(this, SplashActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        // Both flags default to true when absent, so the notification appears before any manual
        // boost unless notificationIcon is switched off.
        if (this.prefs.getBoolean("boosted", true) && this.prefs.getBoolean("notificationIcon", true)) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setAutoCancel(false);
            mBuilder.setContentTitle("Bass Booster");
            mBuilder.setContentText("enabled");
            mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            // Ongoing and not auto-cancelled, so a tap leaves it posted; id 710927 is cancelled
            // below when either flag is off.
            mBuilder.setOngoing(true);
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setContentIntent(contentIntent);
            // From API 26 a notification needs a channel; importance 2 is IMPORTANCE_LOW.
            if (Build.VERSION.SDK_INT >= 26) {
                String NOTIFICATION_CHANNEL_ID = getApplicationContext().getPackageName() + "-channel";
                CharSequence name = getApplicationContext().getPackageName();
                Log.v("Notification", "ORED in");
                NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, 2);
                ((NotificationManager) getSystemService("notification")).createNotificationChannel(mChannel);
                mChannel.setSound(null, null);
                mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            }
            // From API 21 the status bar icon is used, tinted with the primary colour.
            if (Build.VERSION.SDK_INT >= 21) {
                mBuilder.setSmallIcon(R.drawable.status_bar_icon);
                mBuilder.setColor(getResources().getColor(R.color.primary));
            } else {
                mBuilder.setSmallIcon(R.drawable.ic_launcher);
            }
            ((NotificationManager) getSystemService("notification")).notify(710927, mBuilder.build());
            return;
        }
        ((NotificationManager) getSystemService("notification")).cancel(710927);
    }

    public void scheduleReminder() {
        // Request code 0 makes this the same PendingIntent that BoostReminderService reschedules,
        // so the service's pending 12-hour alarm is replaced.
        PendingIntent AlIntent = PendingIntent.getService(this, 0, new Intent(this, BoostReminderService.class), 0);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        ((AlarmManager) getSystemService("alarm")).set(0, cal.getTimeInMillis(), AlIntent);
    }

    public d.b.f getAdManager() {
        return this.adManager;
    }

    public void scheduleAdCheck() {
        // A previous chain is cancelled first, so only one chain of retries stays pending.
        if (this.handler != null) {
            this.handler.removeCallbacks(this.adCheckRunnable);
        }
        this.handler = new Handler();
        this.adCheckRunnable = new Runnable() {
            @Override
            public void run() {
                // retry every 500 ms, at most 50 times
                if (!MainActivity.this.adManager.q(true) && 50 > MainActivity.this.retryCount++) {
                    MainActivity.this.handler.postDelayed(MainActivity.this.adCheckRunnable, 500);
                }
            }
        };
        // Reset before the first post, so each call starts with a fresh retry budget.
        this.retryCount = 0;
        this.handler.postDelayed(this.adCheckRunnable, 100);
    }

    @Override
    public void onTitleChanged(String newTitle, String fontCode) {
        // Only the title is applied; fontCode is not used here.
        this.toolbar.setTitle(newTitle);
    }

    @Override
    public void onBackPressed() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.adCheckRunnable);
        }
        if (!this.onMainScreen) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Swaps in the cached bassFragment, not the instance added in onCreate.
            ft.replace(R.id.content_frame, this.bassFragment);
            ft.commit();
            this.toolbar.setTitle(R.string.menu);
            this.drawerToggle.setDrawerIndicatorEnabled(true);
            this.onMainScreen = true;
            return;
        }
        long sinceLastPress = System.currentTimeMillis() - this.lastBackPress;
        // With doubleClick on, a press 5 s or more after the previous one only shows the toast,
        // and a second press within 5 s exits. The first press always shows the toast, because
        // lastBackPress starts at 0.
        if (this.prefs.getBoolean("doubleClick", false) && sinceLastPress >= 5000) {
            Toast.makeText(this, "Press back button twice to exit Bass Booster.", 0).show();
        } else {
            super.onBackPressed();
        }
        // Updated on both branches, so every press starts a new 5 s window.
        this.lastBackPress = System.currentTimeMillis();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen window, which hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        this.bassFragment = new BassFragment();
        this.settingsFragment = new SettingsFragment();
        this.moreAppsFragment = new MoreAppsFragment();
        this.prefs = getSharedPreferences(prefsName, 0);
        setupDrawer();
        // Only on first creation; after recreation the FragmentManager restores the fragment
        // itself.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // A separate instance from bassFragment; BassFragment releases the earlier effect
            // whenever another instance builds its view.
            ft.add(R.id.content_frame, new BassFragment());
            ft.commit();
        }
        this.adManager = new d.b.f(this, (ViewGroup) getWindow().getDecorView(), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Off the main screen, any item, including the up arrow, returns to the bass screen
        // instead of reaching the drawer toggle.
        if (!this.onMainScreen) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, this.bassFragment);
            ft.commit();
            this.toolbar.setTitle(getResources().getString(R.string.menu));
            this.drawerToggle.setDrawerIndicatorEnabled(true);
            this.onMainScreen = true;
            return true;
        } else if (this.drawerToggle.onOptionsItemSelected(item)) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        // Stops ad retries while the activity is not in the foreground.
        if (this.handler != null) {
            this.handler.removeCallbacks(this.adCheckRunnable);
        }
        super.onPause();
        this.adManager.n();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.drawerToggle.syncState();
        this.adManager.m();
        showBoostNotification();
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = this.prefs.edit();
        // BoostReminderService compares this timestamp with the current time to decide whether to
        // remind.
        editor.putLong("date_lastLaunch", now);
        editor.commit();
        // Runs after the commit, so the service started here already sees the new launch time and
        // cancels any reminder.
        scheduleReminder();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.adManager.o();
    }
}
