/*
 * Hosts a two-step sign-up in fragment_container, driven by fragment callbacks. RegisterFragment
 * is shown first. onUserRegistered swaps in CompleteProfileFragment, which is added to the back
 * stack so Back returns to the form. onCompleteProfile opens MainActivity and finishes every
 * activity below it in the task. onLoginClick moves to LoginActivity and finishes this one.
 */
package com.zaldafen.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zaldafen.ZaldafenApplication;
import com.zaldafen.R;
import com.zaldafen.domain.model.User;
import com.zaldafen.storage.api.ZaldafenStore;
import com.zaldafen.ui.fragment.CompleteProfileFragment;
import com.zaldafen.ui.fragment.RegisterFragment;

public class RegisterActivity extends AppCompatActivity implements RegisterFragment.OnUserRegistrationListener,
        CompleteProfileFragment.OnCompleteProfileListener {

    protected final String TAG = "APP/" + this.getClass().getSimpleName();

    private ZaldafenStore mStore;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZaldafenApplication app = ((ZaldafenApplication) getApplication());
        setContentView(R.layout.activity_register);
        // setDisplayOptions replaces all display flags, so only the custom action_bar view is
        // shown.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.action_bar);
        mStore = ZaldafenStore.client(this);

        displayRegisterScreen();
    }


    @Override public void onUserRegistered(User user) {
        Log.i(TAG, "user registered");
        displayCompleteProfileScreen(user);
    }


    @Override public void onLoginClick() {
        displayLoginScreen();
    }


    @Override public void onCompleteProfile(User user) {
        Log.i(TAG, "complete profile");
        displayHomeScreen();
    }


    /**
     * Toggles the register_progress spinner between visible and gone.
     */
    public void showWorking (boolean on) {
        if (on) findViewById(R.id.register_progress).setVisibility(View.VISIBLE);
        else findViewById(R.id.register_progress).setVisibility(View.GONE);
    }


    public void hideSoftKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getRootView().getWindowToken(), 0);
    }


    public void displayRegisterScreen() {
        RegisterFragment fragment = RegisterFragment.newInstance();
        // Uses replace without the back stack, so this form is the base screen and Back from it
        // leaves the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }


    public void displayCompleteProfileScreen(User user) {
        CompleteProfileFragment fragment = CompleteProfileFragment.newInstance(user);
        getSupportFragmentManager().beginTransaction().replace(
                R.id.fragment_container, fragment).addToBackStack(null).commit();
    }


    @Override public void onBackPressed() {
        super.onBackPressed();
    }


    public void displayLoginScreen() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // Finishing here removes the sign-up screen, so Back from login does not return to it.
        finish();
    }


    public void displayHomeScreen() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finishAffinity also closes the activities below this one with the same affinity, so Back
        // from the home screen does not reopen sign-up or login.
        finishAffinity();
    }

}
