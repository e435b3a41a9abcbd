/*
 * Drives a global bass-boost effect from a slider and a tap target. setupViews creates a fresh
 * BassBoost, applies the strength stored under "bass" in the shared preferences and wires the
 * slider. Each slider change reapplies the strength, stores it and refreshes MainActivity's
 * reminder alarm and notification. Tapping the bass image moves the slider to its maximum, which
 * passes through that same listener when the value changes. The effect is held in a static field,
 * so every instance shares one.
 */
package com.valmerio.bass.booster;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class BassFragment extends Fragment implements View.OnClickListener {
    private ImageView bassImage;
    private static BassBoost bassBoost = null;
    private Integer bassLevel = Integer.valueOf(0);
    private SharedPreferences prefs;
    private SeekBar seekBar;
    Vibrator vibrator = null;

    private void setupViews(View rootView) {
        AudioManager audio = (AudioManager) getMainActivity().getSystemService("audio");
        this.vibrator = (Vibrator) getMainActivity().getSystemService("vibrator");
        this.prefs = getMainActivity().getSharedPreferences("BassBooster", 0);
        this.bassImage = (ImageView) rootView.findViewById(R.id.bass);
        this.bassImage.startAnimation(AnimationUtils.loadAnimation(getMainActivity(), R.anim.scale_animation));
        // The effect of an earlier view, of this or a recreated fragment, is released first, so
        // only one stays allocated.
        if (this.bassBoost != null) {
            this.bassBoost.release();
        }
        // Priority 5 on audio session 0, the global output mix, rather than one player's session.
        this.bassBoost = new BassBoost(5, 0);
        this.seekBar = (SeekBar) rootView.findViewById(R.id.bassSliderSeekBar);
        // 1000 is the top of BassBoost's strength range and serves both as the slider maximum and
        // as the default strength.
        this.bassLevel = Integer.valueOf(1000);
        // With no stored value the effect starts at full strength; a stored 0 turns the effect off
        // rather than setting strength 0.
        int bassStrength = this.prefs.getInt("bass", this.bassLevel.intValue());
        if (bassStrength == 0) {
            this.bassBoost.setEnabled(false);
        } else {
            this.bassBoost.setEnabled(true);
            try {
                this.bassBoost.setStrength((short) bassStrength);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.seekBar.setMax(this.bassLevel.intValue());
        // The listener is attached only after this, so restoring the saved position writes no
        // preferences and posts no notification.
        this.seekBar.setProgress(this.prefs.getInt("bass", this.bassLevel.intValue()));
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                BassFragment.this.vibrator.vibrate(20);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This also runs for programmatic setProgress calls, such as onBoostClicked's,
                // whenever the value actually changes.
                if (progress == 0) {
                    BassFragment.this.bassBoost.setEnabled(false);
                } else {
                    BassFragment.this.bassBoost.setEnabled(true);
                    try {
                        BassFragment.this.bassBoost.setStrength((short) progress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                SharedPreferences.Editor editor = BassFragment.this.prefs.edit();
                editor.putInt("bass", progress);
                editor.commit();
                // The reminder alarm is reset and the notification refreshed on every change;
                // showBoostNotification still checks the "boosted" and "notificationIcon" flags.
                BassFragment.this.getMainActivity().scheduleReminder();
                BassFragment.this.getMainActivity().showBoostNotification();
            }
        });
        getMainActivity().getAdManager().m();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_frame, container, false);
        ((ImageView) rootView.findViewById(R.id.bass)).setOnClickListener(this);
        setupViews(rootView);
        return rootView;
    }

    public MainActivity getMainActivity() {
        // Throws ClassCastException if the host is not a MainActivity, and returns null once the
        // fragment is detached.
        return (MainActivity) getActivity();
    }

    public void onBoostClicked(View v) {
        this.seekBar.setMax(this.bassLevel.intValue());
        // If the slider was below 1000 this fires onProgressChanged, which enables the effect and
        // stores 1000; if it is already at 1000 nothing is reapplied.
        this.seekBar.setProgress(this.bassLevel.intValue());
        this.vibrator.vibrate(40);
        getMainActivity().scheduleReminder();
        SharedPreferences.Editor editor = this.prefs.edit();
        // showBoostNotification requires this flag, which it treats as true when absent, together
        // with notificationIcon.
        editor.putBoolean("boosted", true);
        editor.commit();
        getMainActivity().showBoostNotification();
        Toast.makeText(getMainActivity(), "Bass boosted!\nUse slider to decrease the bass level.", 1).show();
        getMainActivity().scheduleAdCheck();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bass:
                onBoostClicked(v);
                break;
        }
    }
}
