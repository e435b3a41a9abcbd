/*
 * Forwards every launch straight to the terms gate.
 */
package com.valmerio.bass.booster;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher: hands on to the terms gate, TOSActivity, and finishes.
 */
public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, TOSActivity.class));
        // Finishing drops the splash from the back stack, so Back never returns to this empty
        // screen.
        finish();
    }
}
