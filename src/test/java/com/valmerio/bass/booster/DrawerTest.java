/*
 * Taps the rows of the navigation drawer as a user would: 0 opens More Apps, 1 Settings, 2 Share
 * and 3 Rate. It also checks how Back behaves when the double-press setting is on. JUnit builds a
 * new test object for each test, so each test gets its own MainActivity from the field
 * initializer.
 */
package com.valmerio.bass.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("BassBooster", 0);
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    /** Taps a drawer row as a user does, with the drawer open. */
    private void tapRow(int position) {
        DrawerLayout drawer = this.activity.findViewById(R.id.drawer_layout);
        // Opened without animation, so a single idle leaves it fully open before the tap.
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = this.activity.findViewById(R.id.drawer_list);
        // The row's position is passed as both its position and its id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // One second of simulated time lets any delayed click handling and the close run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No frame is drawn here, so the closing slide is stepped by hand.
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        // Every row tap must also close the drawer.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    private String title() {
        return ((Toolbar) this.activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private Intent started() {
        return shadowOf(this.activity).getNextStartedActivity();
    }

    @Test
    public void moreAppsListsEachItemOnceAndBackReturns() {
        // An array so the anonymous subclass below can count clicks through an effectively final
        // reference.
        final int[] clicks = {0};
        d.b.a_2 twice = new d.b.a_2("Twice", "Music", null);
        d.b.a_2 thrice = new d.b.a_2("Thrice", "Tools", null) {
            @Override
            public void onClick() {
                clicks[0]++;
            }
        };
        // Items are added after the activity already exists, so the More Apps screen must read
        // this list when it opens, not when the activity is created.
        ArrayList<d.b.a_2> items = this.activity.getAdManager().i();
        items.add(thrice);
        items.add(twice);
        items.add(thrice);
        items.add(twice);
        items.add(thrice);
        ListAdapter drawerRows = ((ListView) this.activity.findViewById(R.id.drawer_list)).getAdapter();
        // Four rows whose order fixes the positions that tapRow uses in the tests below.
        assertEquals(4, drawerRows.getCount());
        assertEquals("More Apps", ((TextView) drawerRows.getView(0, null, null).findViewById(R.id.drwLabel)).getText().toString());
        tapRow(0);

        ListView apps = this.activity.findViewById(R.id.appsListView);
        // Five entries give two rows: [Thrice, Twice, Thrice, Twice, Thrice] collapses to [Thrice,
        // Twice] in first-seen order.
        assertEquals(2, apps.getAdapter().getCount());
        View row = apps.getAdapter().getView(0, null, apps);
        assertEquals("Thrice", ((TextView) row.findViewById(R.id.appTitle)).getText().toString());
        assertEquals("Tools", ((TextView) row.findViewById(R.id.appCategory)).getText().toString());
        row.findViewById(R.id.appsLayout).performClick();
        // One tap calls onClick once, even though Thrice was added three times.
        assertEquals(1, clicks[0]);
        assertEquals("More Apps", title());

        // Back from More Apps pops to BassFragment and restores the title instead of finishing, so
        // More Apps was added to the back stack.
        this.activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(this.activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof BassFragment);
        assertEquals("Bass Booster", title());
        assertFalse(this.activity.isFinishing());
    }

    @Test
    public void shareOffersTheStoreLink() {
        tapRow(2);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // The shared text ends with the store details path for this package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.valmerio.bass.booster"));
    }

    @Test
    public void rateOpensTheMarketPage() {
        tapRow(3);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.valmerio.bass.booster", view.getDataString());
    }

    @Test
    public void doubleClickAsksForASecondPress() {
        // The preference is set after the activity was created, so onBackPressed must read it on
        // each press.
        this.prefs.edit().putBoolean("doubleClick", true).commit();
        this.activity.onBackPressed();
        assertFalse(this.activity.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Press back button twice"));
        // The second press comes with no simulated time in between, and it finishes the activity.
        this.activity.onBackPressed();
        assertTrue(this.activity.isFinishing());
    }

    @Test
    public void settingsSwitchesSaveAndTakeEffect() {
        NotificationManager notifications = (NotificationManager) this.activity.getSystemService("notification");
        tapRow(1);
        assertEquals("Settings", title());
        CompoundButton notificationIcon = this.activity.findViewById(R.id.notificationIconSwitch);
        CompoundButton doubleClick = this.activity.findViewById(R.id.doubleClickSwitch);
        assertTrue(notificationIcon.isChecked());
        assertTrue(((CompoundButton) this.activity.findViewById(R.id.appReminderSwitch)).isChecked());
        assertFalse(doubleClick.isChecked());

        // performClick toggles the switch and calls onCheckedChanged, which stores false and
        // cancels the notification at once.
        notificationIcon.performClick();
        assertFalse(this.prefs.getBoolean("notificationIcon", true));
        assertNull(shadowOf(notifications).getNotification(710927));

        doubleClick.performClick();
        // The first Back pops Settings; idling completes the pop. The second Back, now on the root
        // screen, only asks for a second press, because doubleClick was just saved as true.
        this.activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        this.activity.onBackPressed();
        assertFalse(this.activity.isFinishing());
    }
}
