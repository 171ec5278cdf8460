package com.zaldafen.storage.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldafen.R;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.Plague;
import com.zaldafen.domain.repository.FetchPlaguesContract;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.cache.CacheManager;
import com.zaldafen.storage.parser.PlagueParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Data repository to draw plagues from cache or retrieve new bunch from API.
 */
public class FetchPlaguesRepository extends BaseRepository implements FetchPlaguesContract {
    /**
     * Log tag for this repository.
     */
    protected static final String TAG = "APP/FetchPlagues";

    /**
     * No default listener is set, so setListener must be called before fetchPlagues or the calls
     * below throw a NullPointerException.
     */
    private FetchPlaguesContract.Listener mListener;

    public FetchPlaguesRepository(Context ctx) {
        super(ctx);
    }

    @Override
    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    @Override
    public void fetchPlagues(boolean forceRefresh) {
        CacheManager cacheManager = getCacheManager();

        // With a stale cache the listener may get success twice, first from the store and then
        // from the API, with complete only after the remote one.
        if (forceRefresh || !cacheManager.isValid(CacheManager.Modules.PLAGUES)) {
            // If there is no valid cache information.
            // Fetch local data because internet connection might not be present and lead to
            // a data gap.
            fetchLocalPlagues();
            // Then fetch remote data which will trigger a global update and get displayed
            // to the user.
            // Important: We update the cache information only on valid events i.e. a
            // successful API call.
            fetchRemotePlagues();
        } else {
            // Cache is available, load from local storage and consider plagues valid.
            fetchLocalPlagues();

            // Inform app listener that we no longer consider plagues loading.
            mListener.onFetchPlaguesComplete();
        }
    }

    /**
     * Passes whatever the store returns, including null or an empty list, straight to the
     * listener.
     */
    private void fetchLocalPlagues() {
        // Plagues saved locally.
        List<Plague> plagues = mStore.getPlagues();
        mListener.onFetchPlaguesSuccess(plagues);
    }

    private void fetchRemotePlagues() {
        new FetchPlaguesRepository.FetchPlaguesTask().execute();
    }

    @Override
    public void cancelTasks() {
        // Cancels the tasks registered through startTask, so their results are dropped in
        // onPostExecute.
        cancelPendingTasks();
    }

    private class FetchPlaguesTask extends AsyncTask<String, Integer, JSONArray> {
        private String errorMessage = "";

        @Override
        protected void onPreExecute() {
            // Registers the task on the main thread before it runs, so cancelTasks can reach it.
            startTask(this);
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            try {
                return ZaldafenApi.client()
                        .setToken(getAuthorizationToken())
                        .fetchPlagues();
            } catch (IZaldafenApi.ApiException e) {
                Log.e(TAG, "Error fetching remote plagues", e);
                // Connection failures and parse failures get different messages for the user.
                errorMessage = context.getString(R.string.general_error_connecting);
            } catch (JSONException e) {
                Log.e(TAG, "Error parsing remote plagues", e);
                errorMessage = context.getString(R.string.error_fetching_data);
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONArray response) {
            // The task is unregistered first, so it is released even when it was cancelled or
            // failed.
            finishTask(this);

            // A cancelled task reports nothing, not even an error, so the listener never hears
            // from it.
            if (isCancelled())
                return;

            if (response == null) {
                mListener.onFetchPlaguesError(errorMessage);
                return;
            }

            try {
                // The array is parsed twice, once to check and once to keep; a null result sends
                // no callback.
                if (PlagueParser.parse(response) != null) {
                    // Convert raw JSON data into a plagues list.
                    List<Plague> plagues = PlagueParser.parse(response);

                    // Besides returning the data, we also have to update the cache information.
                    // Other application components might depend on the assumption that we have
                    // latest data available.
                    mStore.savePlagues(response);
                    CacheManager cache = getCacheManager();
                    cache.update(CacheManager.Modules.PLAGUES);

                    mListener.onFetchPlaguesSuccess(plagues);
                    mListener.onFetchPlaguesComplete(); // Fetching plagues is complete.
                }
            } catch (JSONException e) {
                mListener.onFetchPlaguesError(context.getString(R.string.error_fetching_data));
            }
        }
    }
}
