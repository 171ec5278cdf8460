/*
 * Supplies the chemicals list to a listener, reading from the local store and, when forced or when
 * the cached copy is no longer valid, also from the remote API on a background task.
 * fetchChemicals picks the path. The local read reports its list at once, and the remote task
 * later reports the fresh list, writes the raw JSON to the store and marks the CHEMICALS cache
 * entry as current. setListener must be called before fetchChemicals, because every callback goes
 * to mListener with no null check.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldafen.R;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.Chemical;
import com.zaldafen.domain.repository.FetchChemicalsContract;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.cache.CacheManager;
import com.zaldafen.storage.parser.ChemicalParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FetchChemicalsRepository extends BaseRepository implements FetchChemicalsContract {

    protected static final String TAG = "APP/FetchChemicals";
    /**
     * Receives all results. On the remote path it gets onFetchChemicalsSuccess twice: first with
     * the stored data, then with the parsed remote list.
     */
    private FetchChemicalsContract.Listener mListener;

    public FetchChemicalsRepository(Context context) {
        super(context);
    }


    @Override
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Fetches chemicals, either from remote or local store
     *
     * @param forceUpdate if true, fetch from remote store
     */
    @Override
    public void fetchChemicals(boolean forceUpdate) {
        CacheManager cacheManager = getCacheManager();

        // With forceUpdate false and a valid cache, only the store is read and
        // onFetchChemicalsComplete fires at once. In every other case completion is left to the
        // remote task.
        if (forceUpdate || !cacheManager.isValid(CacheManager.Modules.CHEMICALS)) {
            // Load local data while we fetch the remote one
            fetchLocalChemicals();
            fetchRemoteChemicals();
        } else {
            // Fetch local
            fetchLocalChemicals();
            mListener.onFetchChemicalsComplete();
        }
    }

    private void fetchLocalChemicals() {
        Log.d(TAG, "fetching local chemicals...");
        List<Chemical> chemicals = mStore.getChemicals();
        mListener.onFetchChemicalsSuccess(chemicals);
        Log.d(TAG, "fetchLocalChemicals complete");
    }

    private void fetchRemoteChemicals() {
        Log.d(TAG, "fetching remote chemicals...");
        FetchChemicalsTask task = new FetchChemicalsTask();
        task.execute();
        // The task is registered with startTask after execute and handed back through finishTask
        // at the start of onPostExecute.
        startTask(task);
    }

    @Override
    public void cancelTasks() {
        cancelPendingTasks();
    }

    private class FetchChemicalsTask extends AsyncTask<String, Integer, JSONArray> {

        /**
         * Set on the worker thread when a call fails and read in onPostExecute. It stays empty if
         * the client returns null without throwing.
         */
        private String errorMessage = "";

        @Override
        protected JSONArray doInBackground(String... params) {
            JSONArray data = null;

            try {
                data = ZaldafenApi.client()
                        .setToken(getAuthorizationToken())
                        .fetchChemicals();

            } catch (IZaldafenApi.ApiException e) {
                Log.e(TAG, "Error fetching remote chemicals", e);
                // A failed API call maps to the connection message, while a JSON failure maps to
                // the generic fetch message below.
                errorMessage = context.getString(R.string.general_error_connecting);
            } catch (JSONException e) {
                Log.e(TAG, "Error parsing remote chemicals", e);
                errorMessage = context.getString(R.string.error_fetching_data);
            }

            return data;
        }

        @Override
        protected void onPostExecute(JSONArray data) {
            finishTask(this);

            // finishTask runs before this check, so a cancelled task is still handed back but
            // sends no callback.
            if (isCancelled()) {
                return;
            }

            if (data == null) {
                mListener.onFetchChemicalsError(errorMessage);
                return;
            }

            try {

                // Parsing comes first, so a JSONException leaves the store and the cache entry
                // untouched and only an error is reported. The store is given the raw array, not
                // the parsed list.
                List<Chemical> result = ChemicalParser.parse(data);

                mStore.saveChemicals(data);
                Log.d(TAG, "updated chemicals on local store");

                // cache now is current
                getCacheManager().update(CacheManager.Modules.CHEMICALS);

                mListener.onFetchChemicalsSuccess(result);

                mListener.onFetchChemicalsComplete();
                Log.d(TAG, "fetch chemicals complete");

            } catch (JSONException e) {
                mListener.onFetchChemicalsError(context.getString(R.string.error_fetching_data));
            }
        }

    }
}
