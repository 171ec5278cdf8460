/*
 * Ends a signed-in session on the device and tells the server about it. logout() clears the user's
 * cache, cookies and Intercom session, removes the stored credentials from the "user" and "shpre"
 * preference files, notifies the shared store and clears the token kept by Util. It then sends the
 * old token to the server on a background task. logoutAssessor() only clears cookies and the
 * FARMERS cache module before making the same server call. In both methods the listener is told
 * the logout is complete right away, before the background request has finished.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldafen.ZaldafenApplication;
import com.zaldafen.R;
import com.zaldafen.Util;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.repository.UserLogoutContract;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.cache.CacheManager;

import io.intercom.android.sdk.Intercom;

/**
 * Repository responsible for logging out an already authenticated user.
 */
public class UserLogoutRepository extends BaseRepository implements UserLogoutContract {

    protected static final String TAG = "APP/UserLogout";

    /**
     * Optional callback; while it is null, completion is not reported. Set it with setListener
     * before calling logout.
     */
    private UserLogoutContract.Listener mListener;


    public UserLogoutRepository(Context context) {
        super(context);
    }


    @Override public void setListener (UserLogoutContract.Listener listener) {
        mListener = listener;
    }


    @Override public void logout() {
        // The cache and the sign-out token belong to the user still stored here, so both are read
        // before the stored credentials are removed below.
        CacheManager.newInstance(context, getCurrentUserId()).invalidateAll();
        String token = getAssessorToken();
        ZaldafenApplication.setCookieNull();
        Intercom.client().logout();
        SharedPreferences.Editor editor = getContext().getSharedPreferences("user", Context.MODE_PRIVATE).edit();
        editor.remove ("user");
        editor.remove ("email");
        editor.remove ("role");
        editor.remove ("user_id");
        editor.remove ("authentication_token");
        editor.putBoolean("isUserLogged", false);
        // apply() makes the removals visible to readers at once and writes them to disk in the
        // background.
        editor.apply();

        SharedPreferences.Editor shpreEditor = getContext().getSharedPreferences("shpre", Context.MODE_PRIVATE).edit();
        shpreEditor.remove ("token");
        shpreEditor.remove ("currentUserId");
        shpreEditor.apply();
        shpreEditor.commit();

        // mStore comes from BaseRepository and is told about the logout after the local
        // credentials are gone.
        mStore.onLogout();

        Util.setToken(getContext(), null);
        // The server logout runs off the main thread, so the code below runs before the request
        // completes.
        new LogoutTask().execute(token);

        if (mListener != null) {
            mListener.onLogoutComplete();
        }
    }


    @Override public void logoutAssessor() {

        ZaldafenApplication.cleanCookies();

        // Only the FARMERS cache module is dropped here. The stored user credentials and
        // preferences are left in place.
        getCacheManager().invalidate(CacheManager.Modules.FARMERS);
        new LogoutTask().execute(getAssessorToken());

        if (mListener != null) {
            mListener.onLogoutComplete();
        }
    }



    private class LogoutTask extends AsyncTask<String, Integer, String> {
        private String errorMessage = "";
        @Override protected String doInBackground(String... strings) {
            try {
                // strings[0] is the token passed to execute(). If the API call fails, the error is
                // logged, errorMessage is set and null is returned.
                return ZaldafenApi.client().setToken(strings[0]).logout();
            } catch (IZaldafenApi.ApiException e) {
                Log.e(TAG, "Error logging user", e);
                errorMessage = context.getString(R.string.error_fetching_data);
                return null;
            }
        }

        @Override protected void onPostExecute(String result) {
        }
    }
}
