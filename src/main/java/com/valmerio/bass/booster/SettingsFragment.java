/*
 * Binds three on/off switches to boolean preferences in the app's preference file and writes each
 * change back as the user flips it. Each switch carries its own preference key as its view tag, so
 * one listener method serves all three. The host activity must implement SettingsListener:
 * onAttach stores it, and onCreateView uses it after setting up the toolbar. Only the
 * notification-icon switch acts at once, through MainActivity; the other values take effect where
 * they are next read.
 */
package com.valmerio.bass.booster;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

/**
 * One switch for each setting that the rest of the app reads, shown with the default that it is
 * read with; a change is saved at once.
 */
public class SettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * The host activity, set in onAttach, which runs before onCreateView uses it to set the title.
     */
    private SettingsListener listener;
    /**
     * Set in onCreateView before any switch is bound; bindSwitch and onCheckedChanged both depend
     * on it.
     */
    private SharedPreferences prefs;

    public interface SettingsListener {
        void onTitleChanged(String title, String fontCode);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException during attach if the host activity does not implement
        // SettingsListener.
        this.listener = (SettingsListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // Mode 0 is MODE_PRIVATE.
        this.prefs = getActivity().getSharedPreferences(MainActivity.prefsName, 0);
        // A key that was never written shows its default: on a fresh install, notificationIcon and
        // appReminder are on and doubleClick is off, as DrawerTest checks.
        bindSwitch(rootView, R.id.notificationIconSwitch, "notificationIcon", true);
        bindSwitch(rootView, R.id.appReminderSwitch, "appReminder", true);
        bindSwitch(rootView, R.id.doubleClickSwitch, "doubleClick", false);
        // As in MoreAppsFragment: the toolbar's up button then reaches onOptionsItemSelected.
        ((AppCompatActivity) getActivity()).setSupportActionBar((Toolbar) getActivity().findViewById(R.id.toolbar));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // onCreateView runs again when the fragment returns from the back stack, so the title is
        // applied again each time.
        this.listener.onTitleChanged(getResources().getString(R.string.settings), getResources().getString(R.string.custFont1));
        return rootView;
    }

    private void bindSwitch(View rootView, int id, String key, boolean defaultValue) {
        CompoundButton button = (CompoundButton) rootView.findViewById(id);
        // The key travels on the view, so onCheckedChanged needs no lookup from view id to key.
        button.setTag(key);
        // The checked state is set before the listener is attached, so showing the stored value
        // neither writes it again nor refreshes the notification.
        button.setChecked(this.prefs.getBoolean(key, defaultValue));
        button.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Always a String, since bindSwitch is the only code that sets the tag.
        String key = (String) button.getTag();
        // commit writes synchronously, so the new value is stored before showBoostNotification
        // runs; DrawerTest expects the notification gone right after the tap.
        this.prefs.edit().putBoolean(key, isChecked).commit();
        // Only this key has an immediate effect; appReminder and doubleClick are read later, when
        // the reminder service runs or back is pressed.
        if (key.equals("notificationIcon")) {
            ((MainActivity) getActivity()).showBoostNotification();
        }
    }
}
