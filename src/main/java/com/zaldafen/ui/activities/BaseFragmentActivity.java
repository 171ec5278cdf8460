package com.zaldafen.ui.activities;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.zaldafen.ZaldafenApplication;
import com.zaldafen.Util;
import com.zaldafen.ui.contracts.BaseContracts;

/**
 * Base class for all app fragment activities. When creating a new activity we must extend this
 * if it uses the same layout so it takes advantage of the common settings, configuration, etc.
 */
public class BaseFragmentActivity extends FragmentActivity implements BaseContracts.View {

    /**
     * Built from the runtime subclass name, so each activity logs under its own tag.
     */
    protected final String TAG = "APP/" + this.getClass().getSimpleName();


    // Activity lifecycle

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZaldafenApplication app = ((ZaldafenApplication) getApplication());
    }


    // BaseView implementation

    @Override public void showErrorMessage(String msg) {
        Util.showToast(this, msg);
    }


    @Override public void showInfoMessage(String msg) {
        Util.showToast(this, msg);
    }


    /**
     * The delay is in milliseconds. dismiss() is a no-op unless a subclass overrides it.
     */
    @Override public void showMessageAndDismiss(String msg, int delay) {
        showInfoMessage(msg);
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
