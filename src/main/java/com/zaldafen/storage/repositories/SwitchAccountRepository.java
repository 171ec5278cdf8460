/*
 * Switches the active account. It calls logoutAssessor through a UserLogoutRepository, then writes
 * the chosen user's id and token into the "shpre" preferences and reports success to the listener.
 * The logout listener only logs a message. The preference writes follow the logoutAssessor call
 * directly and do not wait for that callback.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zaldafen.domain.model.User;
import com.zaldafen.domain.repository.SwitchAccountContract;
import com.zaldafen.domain.repository.UserLogoutContract;

public class SwitchAccountRepository extends BaseRepository implements SwitchAccountContract {

    private static final String TAG = "USER";
    private Listener mListener;

    public SwitchAccountRepository(Context context) {
        super(context);
    }

    @Override
    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void switchAccount(User user) {
        UserLogoutContract userLogoutContract = new UserLogoutRepository(context);
        userLogoutContract.setListener(new UserLogoutContract.Listener() {
            @Override
            public void onLogoutComplete() {
                Log.i(TAG, "Assessor logged out.");
            }
        });

        // The logout runs before the new account's values are written.
        userLogoutContract.logoutAssessor();

        SharedPreferences.Editor preferences = getContext().getSharedPreferences("shpre", Context.MODE_PRIVATE).edit();
        preferences.putInt("currentUserId", user.id);
        preferences.putString("token", user.authentication_token);
        // commit writes synchronously, so the new currentUserId and token are stored before
        // onSwitchAccountSuccess runs.
        preferences.commit();

        // setListener must be called first, because the listener is used without a null check.
        mListener.onSwitchAccountSuccess(user);

    }


}
