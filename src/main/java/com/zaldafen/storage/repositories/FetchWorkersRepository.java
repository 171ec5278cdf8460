/*
 * Delivers the current user's workers to a listener. It reads the stored list and, when asked or
 * when the workers cache entry is no longer valid, refreshes it from the server. A remote refresh
 * first delivers the stored workers and then starts FetchWorkersTask, which parses the JSON array,
 * saves it, marks the cache updated and delivers again, so the listener can get success twice. The
 * listener must be set before fetchWorkers is called.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldafen.R;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.Worker;
import com.zaldafen.domain.repository.FetchWorkersContract;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.cache.CacheManager;
import com.zaldafen.storage.parser.WorkerParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Repository to fetch the workers from the cloud
 *
 */
public class FetchWorkersRepository extends BaseRepository implements FetchWorkersContract {

    protected static final String TAG = "APP/FetchWorkers";

    private Listener mListener;

    public FetchWorkersRepository(Context context) {
        super(context);
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public void fetchWorkers(boolean remoteUpdate) {
        CacheManager cacheManager = getCacheManager();
        // A forced refresh or a stale cache both take the remote path. In that path, complete is
        // reported later by the task rather than here.
        if (remoteUpdate || !cacheManager.isValid(CacheManager.Modules.WORKERS)) {
            mListener.onFetchWorkersStarted(true);
            fetchLocalWorkers();
            fetchRemoteWorkers();
        } else {
            mListener.onFetchWorkersStarted(false);
            fetchLocalWorkers();
            mListener.onFetchWorkersComplete();
            return;
        }
    }

    /**
     * Nothing is delivered when the store or its worker list is null. The store is queried twice,
     * once for the check and once for the list.
     */
    private void fetchLocalWorkers() {
        if(mStore!=null) {
            if (mStore.getUserWorkers(getCurrentUserId()) != null) {
                List<Worker> workers = mStore.getUserWorkers(getCurrentUserId());
                mListener.onFetchWorkersSuccess(workers);
            }
        }
    }

    private void fetchRemoteWorkers() {
        new FetchWorkersTask().execute();
    }

    // AsyncTask
    private class FetchWorkersTask extends AsyncTask<String, Integer, JSONArray> {

        private String errorMessage = "";

        @Override
        protected JSONArray doInBackground(String... params) {
            try {
                return ZaldafenApi.client().setToken(getAuthorizationToken()).fetchWorkers();
            } catch (IZaldafenApi.ApiException e) {
                Log.e(TAG, "Error fetching remote workers", e);
                errorMessage = context.getString(R.string.general_error_connecting);
                return null;
            } catch (JSONException e) {
                Log.e(TAG, "Error parsing remote workers", e);
                errorMessage = context.getString(R.string.error_fetching_data);
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            // The message depends on the failure: connection errors get general_error_connecting,
            // and parse errors get error_fetching_data.
            if (result == null) {
                mListener.onFetchWorkersError(errorMessage);
                return;
            }

            try {
                // If the parser returns null, nothing is reported, not even complete. The workers
                // are saved before the cache is marked, so the cache counts as valid only once the
                // data is stored.
                if (WorkerParser.parse(result) != null) {
                    List<Worker> workers = WorkerParser.parse(result);

                    mStore.saveWorkers(workers, getCurrentUserId());
                    getCacheManager().update(CacheManager.Modules.WORKERS);
                    mListener.onFetchWorkersSuccess(workers);
                    mListener.onFetchWorkersComplete();
                }
            } catch (JSONException e) {
                mListener.onFetchWorkersError(context.getString(R.string.error_fetching_data));
            }
        }
    }

}
