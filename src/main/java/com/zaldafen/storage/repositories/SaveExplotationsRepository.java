/*
 * Creates or updates an explotation, given by name and town id, through the remote API and keeps
 * the local ZaldafenStore in step. A SaveExplotationTask sends the model as a create when it has
 * no id or as an update otherwise. On the main thread it checks for a null response or an
 * error_code before parsing the "explotation" object from the reply. A parsed create is added to
 * the store, an update is passed to updateExplotation, and then the listener receives the parsed
 * model. Failures map to string resources, with a separate message for the subscription limit
 * error code.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.os.AsyncTask;

import com.zaldafen.R;
import com.zaldafen.Util;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.Explotation;
import com.zaldafen.domain.repository.SaveExplotationsContract;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.api.ZaldafenStore;
import com.zaldafen.storage.parser.ExplotationParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveExplotationsRepository implements SaveExplotationsContract {

    private Context context;
    private SaveExplotationsRepositoryListener mSaveListener;
    private ZaldafenStore mStore;

    public SaveExplotationsRepository(Context context) {
        this.context = context;
        this.mStore = ZaldafenStore.client(context);
    }

    @Override
    public void setSaveListener(SaveExplotationsRepositoryListener listener) {
        this.mSaveListener = listener;
    }

    @Override
    public void saveExplotation(String name, Integer town_id) {
        Explotation explotation = new Explotation();
        // town_id is an Integer and is copied as given, so it may be null.
        explotation.name = name;
        explotation.town_id = town_id;
        saveExplotation(explotation);
    }

    @Override
    public void saveExplotation(Explotation explotation) {
        // A null explotation is ignored and no callback is made.
        if (explotation != null) {
            new SaveExplotationTask(explotation).execute();
        }
    }

    private class SaveExplotationTask extends AsyncTask<String, Integer, JSONObject> {
        private Explotation mExplotation;

        SaveExplotationTask(Explotation explotation) {
            mExplotation = explotation;
        }

        private boolean isCreating() {
            // A null or empty id means a create: id "" creates, while "5" updates. The test runs
            // in doInBackground and again in handleResponse and handleDefaultError.
            return mExplotation.id == null || mExplotation.id.isEmpty();
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            // Each task builds one client and reads the token from the Context when it runs.
            ZaldafenApi api = ZaldafenApi.client().setToken(Util.getToken(context));
            if (isCreating()) {
                try {
                    // Both exceptions are swallowed and the method returns null, which hasError
                    // treats as a failure and reports with error_fetching_data.
                    return api.createExplotation(mExplotation);
                } catch (JSONException e) {
                } catch (IZaldafenApi.ApiException e) {
                }

                return null;
            } else {
                try {
                    return api.saveExplotation(mExplotation);
                } catch (IZaldafenApi.ApiException e) {
                }
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject data) {
            handleResponse(data);
        }

        /**
         * Runs on the main thread after doInBackground. Errors are screened first, so the parsing
         * below only sees a non-null response with no error_code.
         */
        private void handleResponse(JSONObject response) {
            if (hasError(response)) {
                handleError(response);
            } else {
                if (isCreating()) {
                    try {
                        // The reply must wrap the record in an "explotation" object. It is parsed
                        // twice, and a null result makes no callback.
                        if (ExplotationParser.parse(response.getJSONObject("explotation")) != null) {
                            Explotation newExplotation = ExplotationParser.parse(response.getJSONObject("explotation"));
                            // If mStore is null, the local write is skipped but the listener is
                            // still notified.
                            if (mStore != null)
                                mStore.addExplotation(newExplotation, mStore.getCurrentUserId(), true);
                            if (mSaveListener != null) {
                                mSaveListener.onCreateExplotationSuccess(newExplotation);
                            }
                        }
                    } catch (JSONException e) {
                        // A missing "explotation" key or a parse failure ends here with
                        // general_error.
                        mSaveListener.onCreateExplotationError(context.getString(R.string.general_error));
                    }
                } else {
                    try {
                        if (ExplotationParser.parse(response.getJSONObject("explotation")) != null) {
                            Explotation updatedExplotation = ExplotationParser.parse(response.getJSONObject("explotation"));
                            if (mStore != null)
                                mStore.updateExplotation(updatedExplotation, mStore.getCurrentUserId());
                            if (mSaveListener != null)
                                mSaveListener.onUpdateExplotationSuccess(updatedExplotation);
                        }
                    } catch (JSONException e) {
                        mSaveListener.onUpdateExplotationError(context.getString(R.string.general_error));
                    }
                }
            }
        }

        private boolean hasError(JSONObject response) {
            // A null response comes from a failed request, and an error_code key marks a failure
            // reported by the server.
            return response == null || response.has("error_code");
        }

        private void handleError(JSONObject response) {
            if (response == null) {
                handleDefaultError();
            } else {
                try {
                    String errorCode = response.getString("error_code");
                    switch (errorCode) {
                        case "subscription_explotations_limit_reached":
                            // This code always goes to the create error callback, even when the
                            // task was an update.
                            mSaveListener.onCreateExplotationError(context.getString(R.string.error_subscription_explotations_limit_reached));
                            break;
                        default:
                            handleDefaultError();
                            break;
                    }
                } catch (JSONException e) {
                    // If error_code cannot be read as a string, the generic fetch error is used
                    // instead.
                    handleDefaultError();
                }
            }
        }

        /**
         * Chooses the create or update callback with the same id test that doInBackground used.
         */
        private void handleDefaultError() {
            String errorMessage = context.getString(R.string.error_fetching_data);
            if (isCreating()) {
                mSaveListener.onCreateExplotationError(errorMessage);
            } else {
                mSaveListener.onUpdateExplotationError(errorMessage);
            }
        }
    }
}
