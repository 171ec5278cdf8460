/*
 * Entry screen that first records whether the app was restarted with a crash report, then hands
 * routing to LaunchPresenter. The presenter picks one of the display methods. Each display method
 * starts login, tutorial or home with FLAG_ACTIVITY_CLEAR_TASK and finishes this activity.
 */
package com.zaldafen.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.zaldafen.LogTask;
import com.zaldafen.R;
import com.zaldafen.Util;
import com.zaldafen.domain.model.User;
import com.zaldafen.ui.contracts.LaunchContracts;
import com.zaldafen.ui.presenter.LaunchPresenter;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.identity.Registration;

public class LaunchActivity extends BaseActivity implements LaunchContracts.View {

    private LaunchContracts.Presenter presenter;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override protected void onResume() {
        super.onResume();

        // Runs on every resume, before routing, so the "crashed" flag is updated before the
        // presenter acts.
        checkAppCrashed();

        presenter = new LaunchPresenter(this);
        presenter.onResume();
    }

    /**
     * Sets the "crashed" flag to true only when the launch intent carries a non-empty "error"
     * extra. In that case it also shows a toast and sends the text through LogTask. A missing
     * intent, missing extras, or a null or empty extra all store false.
     */
    private void checkAppCrashed() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                String logString = getIntent().getExtras().getString("error");
                if (logString != null && !logString.equals("")) {
                    getSharedPreferences("crashed", MODE_PRIVATE).edit().putBoolean("crashed", true).apply();
                    Util.showLongToast(this, getString(R.string.crash_report));
                    // LogTask receives the URL first and the crash text second.
                    new LogTask(this).execute(com.zaldafen.Constants.host("https://api.example/api/v1/logs"), logString);
                } else {
                    getSharedPreferences("crashed", MODE_PRIVATE).edit().putBoolean("crashed", false).apply();
                }
            } else {
                getSharedPreferences("crashed", MODE_PRIVATE).edit().putBoolean("crashed", false).apply();
            }
        } else {
            getSharedPreferences("crashed", MODE_PRIVATE).edit().putBoolean("crashed", false).apply();
        }
    }


    @Override public void displayLoginScreen() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }


    @Override public void displayTutorialScreen() {
        Intent intent = new Intent(this, TutorialActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }


    @Override public void displayHomeScreen(User user) {
        // The Intercom identity is registered only when a user object is present. A null user
        // still goes to the home screen.
        if (user != null) {
            Intercom.client().registerIdentifiedUser(new Registration().withEmail(user.email));
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

}
