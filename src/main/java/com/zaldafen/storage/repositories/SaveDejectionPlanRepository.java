/*
 * Sends a dejection plan and its enclosure list to the remote API, and mirrors the plan in the
 * local ZaldafenStore. The plan is first written to the store, then a SaveExplotationTask posts it
 * as a create when it has no id or as an update otherwise. On the main thread the response is
 * checked for an error_code and then for code "1". For a create, the stored copy is deleted and
 * replaced by the server's copy, which is parsed with Gson from the "plan" field. For an update,
 * the returned id is copied onto the plan and the plan is saved again. Every listener call is
 * skipped when no listener is set.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldafen.R;
import com.zaldafen.Util;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.repository.SaveDejectionPlansContract;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.api.ZaldafenStore;
import com.zaldafen.storage.api.FetchStocksResponse;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveDejectionPlanRepository implements SaveDejectionPlansContract {

    private Context context;
    /**
     * There is no default listener. Every call site checks for null, so saving without a listener
     * just drops the callbacks.
     */
    private SaveExplotationsRepositoryListener mSaveListener;
    private ZaldafenStore mStore;

    public SaveDejectionPlanRepository(Context context) {
        this.context = context;
        this.mStore = ZaldafenStore.client(context);
    }

    @Override
    public void setSaveListener(SaveExplotationsRepositoryListener listener) {
        this.mSaveListener = listener;
    }

    @Override
    public void saveExplotation(String s, Integer integer) {

    }


    @Override
    public void saveExplotation(FetchStocksResponse.Plan explotation, ArrayList<String> enclosures) {
        // The plan is stored locally before any network call, with false as the last argument;
        // after the server confirms, it is saved again with true.
        mStore.saveStock(explotation,mStore.getCurrentUserId(),false);
        if (explotation != null) {
            new SaveExplotationTask(explotation, enclosures).execute();
        }
    }

    private class SaveExplotationTask extends AsyncTask<String, Integer, JSONObject> {
        private FetchStocksResponse.Plan mExplotation;
        private ArrayList<String> mEnclosureList;

        SaveExplotationTask(FetchStocksResponse.Plan enclosurePlan, ArrayList<String> enclosureList) {
            mExplotation = enclosurePlan;
            mEnclosureList = enclosureList;
        }

        private boolean isCreating() {
            // getId() is converted with toString, so the id counts as missing when it is null or
            // its text is empty.
            return mExplotation.getId() == null || mExplotation.getId().toString().isEmpty();
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            // Each task builds one client and reads the token when it runs.
            ZaldafenApi api = ZaldafenApi.client().setToken(Util.getToken(context));
            if (isCreating()) {
                try {
                    Log.e("xxxxx",new Gson().toJson(mExplotation));
                    // Both exceptions are swallowed and the method returns null. handleResponse
                    // then reports that null through handleDefaultError with error_fetching_data.
                    return api.createDejectionPlan(mExplotation, mEnclosureList);
                } catch (JSONException e) {
                } catch (IZaldafenApi.ApiException e) {
                }

                return null;
            } else {
                try {
                    Log.e("xxxxdx",new Gson().toJson(mExplotation));
                    return api.saveDejectionPlan(mExplotation, mEnclosureList);
                } catch (IZaldafenApi.ApiException e) {
                }
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject data) {
            handleResponse(mExplotation, data);
        }

        /**
         * Runs on the main thread. Errors are screened first, so the code checks below only see a
         * non-null response with no error_code.
         */
        private void handleResponse(FetchStocksResponse.Plan explotation, JSONObject response) {
            Log.e("response",new Gson().toJson(response));
            if (hasError(response)) {
                handleError(response);
            } else {
                if (isCreating()) {
                    try {
                        // Only "1" counts as success. Any other value reports general_error.
                        if (response.getString("code").equals("1")) {
                            FetchStocksResponse.Plan  explotationWithId = new Gson().fromJson(response.getString("plan"),FetchStocksResponse.Plan.class);
                                // Deletes the entry under the plan's pre-save id, the one it was
                                // stored under in saveExplotation. The server copy, which carries
                                // the assigned id, is then saved.
                                mStore.deleteStock(explotation.getId());
                                Log.e("ppp","yreeeee"+"--- "+explotationWithId.getId());
                                mStore.saveStock(explotationWithId, mStore.getCurrentUserId(), true);
                                if (mSaveListener != null) {
                                    // Success is reported with null, not with the saved plan.
                                    mSaveListener.onCreateExplotationSuccess(null);
                                }
                            } else if (mSaveListener != null) {
                                mSaveListener.onCreateExplotationError(context.getString(R.string.general_error));
                            }
                    } catch (JSONException e) {
                        // A missing "code" or "plan" field ends here with only a stack trace, and
                        // the listener gets no callback.
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (response.getString("code").equals("1")) {
                            // The response is converted to a string and parsed again to read
                            // plan.id as an int. For example, {"plan":{"id":42}} sets the id to
                            // "42" before the plan is saved locally again.
                            mExplotation.setId(String.valueOf(new JSONObject(String.valueOf(response)).getJSONObject("plan").getInt("id")));
                            mStore.saveStock(mExplotation, mStore.getCurrentUserId(), true);
                            if (mSaveListener != null) {
                                mSaveListener.onUpdateExplotationSuccess(null);
                            }
                        } else if (mSaveListener != null) {
                            mSaveListener.onUpdateExplotationError(context.getString(R.string.general_error));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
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
                        // This code always goes to the create error callback, even when the task
                        // was an update.
                        case "subscription_explotations_limit_reached":
                            if (mSaveListener != null) {
                                mSaveListener.onCreateExplotationError(context.getString(R.string.error_subscription_explotations_limit_reached));
                            }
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
            if (mSaveListener == null) {
                return;
            }
            String errorMessage = context.getString(R.string.error_fetching_data);
            if (isCreating()) {
                mSaveListener.onCreateExplotationError(errorMessage);
            } else {
                mSaveListener.onUpdateExplotationError(errorMessage);
            }
        }
    }
}
