/*
 * Sign-in screen. It passes a non-empty email and password to LoginContracts.Presenter, which
 * answers through onLoginSuccess or onLoginError, startLoading and stopLoading, and
 * displayHomeScreen. The presenter field is public and is not assigned in this class, but onResume
 * uses it, so it must be set before the activity first resumes. A separate password-reset flow
 * asks for an email in a dialog. It posts {"user":{"email":...}} to a URL chosen by language on
 * RestorePasswordTask, then shows either the mail-sent message or the email errors sent back by
 * the server.
 */
package com.zaldafen.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldafen.ZaldafenApplication;
import com.zaldafen.R;
import com.zaldafen.Util;
import com.zaldafen.domain.model.User;
import com.zaldafen.ui.config.ZaldafenModule;
import com.zaldafen.ui.contracts.LoginContracts;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.identity.Registration;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that handles the login of already registered users.
 */
public class LoginActivity extends BaseActivity implements LoginContracts.View {

    /**
     * Both fields are bound in onCreate and read when a login is submitted.
     */
    private EditText mEmail, mPassword;
    public LoginContracts.Presenter presenter;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Dependency injection procedure
        ZaldafenModule.configure(this);

        mEmail = (EditText) findViewById(R.id.login_email);
        mPassword = (EditText) findViewById(R.id.login_password);
        SharedPreferences preferences = getSharedPreferences("keepLog", MODE_PRIVATE);
        // The tutorial flag is read from the "slides" file. While it is false, TutorialActivity
        // opens on top and the keyboard Done action is not wired, so only the sign-in button
        // submits.
        preferences = getSharedPreferences("slides", MODE_PRIVATE);
        boolean slides = preferences.getBoolean("slides", false);
        if (!slides) {
            Intent intent = new Intent(this, TutorialActivity.class);
            startActivity(intent);
        } else {
            // Done on the password keyboard hides the keyboard and submits, as the button does.
            // Returning true consumes the event; other actions fall through to the default
            // handling.
            mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        hideSoftKeyboard(v);
                        doLoginAction();
                        return true;
                    }
                    return false;
                }
            });
        }
    }


    private void crashButton() {
        Button button = new Button(this);
        button.setText("Test Crash");
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                throw new RuntimeException("Test Crash"); // Force a crash
            }
        });

        addContentView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    @Override protected void onResume() {
        super.onResume();
        // presenter must already be set at this point, or this line throws.
        presenter.onResume();
        trackScreen("Login");
    }


    // User interaction

    /** Called when user taps sign in button. */
    public void onLoginClick(View v) {
        hideSoftKeyboard (v);
        doLoginAction();
    }


    private void doLoginAction() {
        String email = mEmail.getText().toString(), pw = mPassword.getText().toString();
        if (!email.isEmpty() && !pw.isEmpty()) {
            trackAction("Trying to log in", email);
            presenter.onLoginSubmit(email, pw);
        } else {
            showErrorMessage(getString(R.string.general_error_fill_data));
        }
    }


    // Login View Implementation

    @Override public void onLoginSuccess(User user) {
        registerIntercomUser(user);
        trackAction("Logged in correctly", user.email);
        Intent result = new Intent();

        result.putExtra("user", user.email);
        result.putExtra("pass", user.password);
        result.putExtra("subscription", user.current_subscription);
    }


    @Override public void onLoginError(String error) {
        // Records the failed attempt against the email currently in the field.
        trackAction("Logged in failed", mEmail.getText().toString());
    }


    /**
     * Shows the spinner and makes the button and both fields non-clickable. stopLoading reverses
     * each step.
     */
    @Override public void startLoading() {
        super.startLoading();
        findViewById(R.id.login_progress).setVisibility(View.VISIBLE);
        findViewById(R.id.login_signinButton).setClickable(false);
        findViewById(R.id.login_email).setClickable(false);
        findViewById(R.id.login_password).setClickable(false);
    }


    @Override public void stopLoading() {
        super.stopLoading();
        findViewById(R.id.login_progress).setVisibility(View.GONE);
        findViewById(R.id.login_signinButton).setClickable(true);
        findViewById(R.id.login_email).setClickable(true);
        findViewById(R.id.login_password).setClickable(true);
    }


    private void registerIntercomUser(User user) {
        Intercom.client().registerIdentifiedUser(
                new Registration().withEmail(user.email));
    }


    @Override public void displayHomeScreen(User user) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void hideSoftKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the view's root, so any view on the screen can be passed in.
        imm.hideSoftInputFromWindow(v.getRootView().getWindowToken(), 0);
    }

    /**
     * Builds a dialog with one email field. Accept starts the reset request; Cancel only dismisses
     * the dialog.
     */
    public void resetPassword(View v) {
        AlertDialog.Builder dialog= new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.restore_password));
        dialog.setMessage(getString(R.string.restore_password_msg));
        final EditText input= new EditText(this);
        input.setHint(getString(R.string.login_emailHint));
        dialog.setView(input);
        dialog.setPositiveButton(R.string.general_accept,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Tracks the email from the login field, not the one typed in the dialog.
                trackAction("Trying to restore password", mEmail.getText().toString());
                try
                {
                    // The body is built before startLoading, so a JSONException leaves the spinner
                    // hidden and only prints a stack trace.
                    String value = createJson(input.getText().toString());
                    startLoading();

                    String login;
                    String lang = Locale.getDefault().getLanguage();

                    // Only "es", "ca" and "en" get their own URL. Any other language, such as
                    // "fr", falls back to "en".
                    if (lang != null && (lang.equals("es") || lang.equals("ca") || lang.equals("en"))) {
                        login = Util.getPasswordURL(lang);
                    } else {
                        login = Util.getPasswordURL("en");
                    }

                    RestorePasswordTask createUserTask = new RestorePasswordTask();
                    createUserTask.execute(login,  value);

                } catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog1= dialog.create();
        dialog1.show();
    }

    private String createJson(String newPassword) throws JSONException{
        JSONObject obj= new JSONObject();
        JSONObject user= new JSONObject();
        user.put("email",newPassword);
        obj.put("user",user);
        return obj.toString();
    }

    public void displayRegistrationScreen(View view) {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A child result code of 2 closes the login screen as well.
        if(resultCode == 2)
        {
            finish();
        }
    }

    /**
     * Takes the URL in urls[0] and the JSON body in urls[1]. The result is true when the server
     * body is non-empty and contains no "errors". mResponseStr and mStringToPost feed the message
     * shown in onPostExecute.
     */
    private class RestorePasswordTask extends AsyncTask<String, Integer, Boolean> {
        private String mStringToPost = "";
        private String mResponseStr;
        private int mErrorCode;

        @Override protected Boolean doInBackground(String... urls) {
            try {
                HttpClient httpclient = ZaldafenApplication.getHttpClient();
                HttpResponse response;
                HttpContext localContext = new BasicHttpContext();

                HttpPost httpPost = new HttpPost(urls[0]);
                httpPost.addHeader("Content-Type", "application/json");
                httpPost.addHeader("Accept", "application/json");
                StringEntity stringEntity = new StringEntity(urls[1]);
                httpPost.setEntity(stringEntity);

                response = httpclient.execute(httpPost, localContext);

                // Reads the whole body as UTF-8 and adds "\n" after each line, so any body that
                // was read is non-empty.
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        response.getEntity().getContent(), "UTF-8"));

                StringBuffer sb = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                reader.close();

                String result = sb.toString();
                mResponseStr = result;
                if (result != null) {
                    return parseResponse(result);
                }
                mErrorCode = -100;
                return false;

            } catch (Exception e) {
            }
            // Any exception ends here with mResponseStr still null, which onPostExecute shows as a
            // connection error.
            return false;
        }


        /**
         * An empty body counts as failure. Otherwise success means checkErrors found no "errors";
         * for example, "{}\n" returns null from checkErrors, so the result is true.
         */
        private boolean parseResponse (String response) {
            if (response.length() > 0) {
                mStringToPost = checkErrors(response);
                return mStringToPost == null;
            }
            return false;
        }

        /**
         * Returns null when the text "errors" appears nowhere in the body. Otherwise it joins the
         * entries of errors.email with no separator, so ["a","b"] gives "ab". A JSON parse failure
         * gives "Error".
         */
        public String checkErrors(String response) {
            String code = null;
            if (response.contains("errors")) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject errors = (JSONObject) json.get("errors");
                    JSONArray emailErrors = errors.getJSONArray("email");
                    code = "";
                    if (emailErrors != null) {
                        for (int i = 0; i < emailErrors.length(); i++) {
                            code += emailErrors.get(i);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    code = "Error";
                }
            }
            return code;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Both branches stop loading first. On failure, a null mResponseStr means no body was
            // read, so the generic connection error is shown instead of the server text.
            if (result) {
                stopLoading();
                showInfoMessage(getString(R.string.password_mail_sent));
            } else {
                stopLoading();
                if(mResponseStr == null){
                    showErrorMessage(getString(R.string.general_error_connecting));
                }else{
                    showErrorMessage(mStringToPost);
                }
            }
        }
    }
}
