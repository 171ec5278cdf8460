package com.zaldafen;

import android.os.Bundle;

import com.zaldafen.ui.activities.BaseActivity;

/**
 * Opened from the drawer's settings item. The app keeps no settings a user can change, so the
 * screen shows only its title and the way back.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.action_settings);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up only closes this screen, so the user returns to whichever screen opened it.
        finish();
        return true;
    }
}
