package com.zaldafen.ui.activities;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldafen.ZaldafenApplication;
import com.zaldafen.Util;
import com.zaldafen.storage.api.ZaldafenStore;
import com.zaldafen.ui.contracts.BaseContracts;

/**
 * Base class for all app activities. When creating a new activity we must extend this if it
 * uses the same layout so it takes advantage of the common settings, configuration, etc.
 */
public class BaseActivity extends AppCompatActivity implements BaseContracts.View {

    /** Shared instance of the Zaldafen store. */
    protected ZaldafenStore mStore;

    /**
     * Built from the runtime subclass name, so each activity logs under its own tag, for example
     * "APP/LoginActivity".
     */
    protected final String TAG = "APP/" + this.getClass().getSimpleName();

    // Activity lifecycle

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZaldafenApplication app = ((ZaldafenApplication) getApplication());
        // Subclasses may use mStore only after calling super.onCreate().
        mStore = ZaldafenStore.client(this);
    }


    // BaseContract Implementation

    @Override public void showErrorMessage(String msg) {
        Util.showToast(this, msg);
    }


    @Override public void showInfoMessage(String msg) {
        Util.showToast(this, msg);
    }


    /**
     * The delay is in milliseconds. dismiss() is a no-op here, so subclasses must override it for
     * the message to close anything.
     */
    @Override public void showMessageAndDismiss(String msg, int delay) {
        showInfoMessage(msg);
        // The Handler binds to the calling thread's looper, so call this from the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                dismiss();
            }
        }, delay);
    }


    /**
     * No-op hooks. Subclasses override the ones they need.
     */
    @Override public void startLoading() {}


    @Override public void stopLoading() {}


    @Override public void dismiss() {}


    @Override public void trackScreen(String name) {}


    @Override public void trackAction(String action) {}


    @Override public void trackAction(String action, String label) {}


    @Override public void trackAction(String action, String label, Long value) {}
}
