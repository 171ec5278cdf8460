/*
 * Handles login and the login-related local state. authenticate runs a background LoginUserTask
 * that asks the API for a login token, sending the device language. On the main thread the task
 * checks the response and reports success, an error message, or invalid credentials to the
 * listener. After a success it saves the user in the store. Other methods read and write
 * SharedPreferences: "user" holds the session, "shpre" holds the token and current user id, and
 * "slides" holds the tutorial flag.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldafen.R;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.User;
import com.zaldafen.domain.repository.UserLoginContract;
import com.zaldafen.storage.parser.UserParser;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginRepository extends BaseRepository implements UserLoginContract {

    protected static final String TAG = "APP/UserLogin";

    private Listener mListener;

    public UserLoginRepository(Context context) {
        super(context);
    }

    @Override
    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void authenticate(String email, String password) {
        // Email and password are passed in this order as params[0] and params[1].
        new LoginUserTask().execute(email, password);

    }

    @Override
    public boolean isUserLogged() {
        SharedPreferences preferences = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        // Defaults to false, so a device that has never logged in counts as logged out.
        return preferences.getBoolean("isUserLogged", false);
    }

    @Override
    public boolean shouldDisplayTutorial() {
        SharedPreferences preferences = getContext().getSharedPreferences("slides", Context.MODE_PRIVATE);
        // The flag is inverted: a missing "slides" value reads as false, so the tutorial is shown
        // until setTutorialAsViewed(true) is called.
        return ! preferences.getBoolean("slides", false);
    }

    @Override
    public void setTutorialAsViewed(boolean b) {
        SharedPreferences.Editor preferences = getContext().getSharedPreferences("slides", Context.MODE_PRIVATE).edit();
        preferences.putBoolean("slides", b);
        preferences.commit();
    }

    @Override
    public void logUser(User user) {
        // The same session is written to two preference files: "user" for the session flag and
        // details, and "shpre" for the token and current user id.
        SharedPreferences.Editor preferences = getContext().getSharedPreferences("user", Context.MODE_PRIVATE).edit();
        preferences.putString("user", user.email);
        preferences.putString("email", user.email);
        preferences.putString("role", user.role);
        preferences.putInt("user_id", user.id);
        preferences.putString("authentication_token", user.authentication_token);
        preferences.putBoolean("isUserLogged", true);
        // apply writes in the background, so these values may reach disk after logUser returns.
        preferences.apply();

        SharedPreferences.Editor appPreferences = getContext().getSharedPreferences("shpre", Context.MODE_PRIVATE).edit();
        appPreferences.putString("token", user.authentication_token);
        appPreferences.putInt("currentUserId", user.id);
        appPreferences.apply();
    }

    @Override
    public User getLoggedUser() {
        // Returns null unless logUser has set the logged-in flag. A missing user_id falls back to
        // 0 before the store lookup.
        if (!isUserLogged()) return null;
        SharedPreferences preferences = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        int userId = preferences.getInt("user_id", 0);
        return mStore.getUser(userId);
    }

    @Override
    public void saveUser(User user) {
        mStore.saveUser(user);
    }

    private class LoginUserTask extends AsyncTask<String, Integer, JSONObject> {

        private String email;
        private String password;
        private String errorMessage = "";

        @Override
        protected JSONObject doInBackground(String... params) {
            email = params[0];
            password = params[1];

            JSONObject data;

            try {

                // Sends only the language code, e.g. "en", not the country.
                String locale = Locale.getDefault().getLanguage();
                data = apiClient.setLocale(locale).getLoginToken(email, password);

                return data;

            } catch (IZaldafenApi.ApiException e) {
                Log.e(TAG, "Error logging user", e);
                errorMessage = context.getString(R.string.error_fetching_data);
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // A failed request reports the generic login failure string; errorMessage is not used
            // here.
            if (json == null) {
                mListener.onLoginError(context.getString(R.string.general_loginNo));
                return;
            }

            // isNull is true for both missing keys and JSON null, so a reply without "id" or
            // "email" counts as a failed login.
            boolean authSuccess = (!json.isNull("id") && !json.isNull("email"));

            if (!authSuccess) {
                try {
                    // A readable "error" value from the server is passed on as-is. Without one,
                    // the failure is reported as invalid credentials.
                    mListener.onLoginError(json.getString("error"));
                } catch (JSONException e) {
                    mListener.onInvalidCredentialsError(getContext().getString(R.string.general_loginNo));
                }
                return;
            }

            try {
                User user = UserParser.parse(json);
                // The password entered at login is attached to the parsed user before it is
                // reported and saved.
                user.password = password;
                // The listener is told about the login before saveUser stores the user, so code in
                // onLoginSuccess runs before the store is updated.
                mListener.onLoginSuccess(user);
                saveUser(user);
            } catch (JSONException e) {
                Log.e(TAG, "Error parsing using", e);
                mListener.onLoginError(getContext().getString(R.string.general_error_connecting));
            }
        }
    }


}
