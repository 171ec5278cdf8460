/*
 * Supplies the current user's explotations to a listener from the local store and, when
 * forceUpdate is true, also from the remote API on a background task. The choice of path depends
 * only on forceUpdate, not on cache validity. After a successful remote load, the EXPLOTATIONS
 * cache entry is still marked current. The remote task registers itself with startTask in
 * onPreExecute and calls finishTask in onPostExecute. It then parses the JSON, notifies the
 * listener, and saves the parsed list under the current user id.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldafen.R;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.Explotation;
import com.zaldafen.domain.repository.FetchExplotationsContract;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.cache.CacheManager;
import com.zaldafen.storage.parser.ExplotationParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FetchExplotationsRepository extends BaseRepository implements FetchExplotationsContract {

    protected static final String TAG = "APP/FetchExplotations";
    private FetchExplotationsContract.Listener mListener;


    public FetchExplotationsRepository(Context context) {
        super(context);
    }


    @Override
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Fetches explotations, either from remote or local store
     *
     * @param forceUpdate if true, fetch from remote store
     */
    @Override
    public void fetchExplotations(boolean forceUpdate) {

        CacheManager cacheManager = getCacheManager();

        // When forceUpdate is false, the listener gets stored data plus immediate completion. When
        // it is true, stored data comes now, and remote success and completion come later.
        if (!forceUpdate) {
            fetchLocalExplotations();
            mListener.onFetchExplotationsComplete();
        }  else {
            // Load local data while we fetch the remote one
            fetchLocalExplotations();
            fetchRemoteExplotations();
        }
    }

    private void fetchLocalExplotations() {
        // A null from the store sends no callback here, so on the forced path the listener hears
        // only from the remote task.
        List<Explotation> result = mStore.getUserExplotations(getCurrentUserId());
        if (result != null) {
            mListener.onFetchExplotationsSuccess(result);
        }
    }

    private void fetchRemoteExplotations() {
        FetchExplotationsTask task = new FetchExplotationsTask();
        // There is no startTask call here: FetchExplotationsTask registers itself in onPreExecute,
        // which AsyncTask runs on the main thread before doInBackground.
        task.execute();
    }

    @Override
    public void cancelTasks() {
        cancelPendingTasks();
    }

    private class FetchExplotationsTask extends AsyncTask<String, Integer, JSONArray> {

        private String errorMessage = "";

        @Override
        protected void onPreExecute() {
            startTask(this);
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            JSONArray data = null;

            try {
                data = ZaldafenApi.client()
                        .setToken(getAuthorizationToken())
                        .fetchExplotations();

            } catch (JSONException e) {
                Log.e(TAG, "Error parsing remote explotations", e);
                errorMessage = context.getString(R.string.error_fetching_data);
            } catch (IZaldafenApi.ApiException e) {
                // Both failure kinds map to the same generic fetch message.
                Log.e(TAG, "Error parsing fetching explotations", e);
                errorMessage = context.getString(R.string.error_fetching_data);
            }

            return data;
        }

        @Override
        protected void onPostExecute(JSONArray data) {
            finishTask(this);

            if (isCancelled()) {
                return;
            }

            if (data == null) {
                // Every callback inside this task checks mListener for null first, unlike the
                // calls in fetchExplotations.
                if (mListener != null) { mListener.onFetchExplotationsError(errorMessage); }
                return;
            }

            try {

                List<Explotation> result= ExplotationParser.parse(data);

                // The listener is told before the store is written. A null parse result skips both
                // notification and saving but still refreshes the cache entry below.
                if (mListener != null && result != null) {
                    mListener.onFetchExplotationsSuccess(result);
                    mListener.onFetchExplotationsComplete();
                }

                if (result != null) {
                    mStore.saveExplotations(result, getCurrentUserId());
                }

                // cache now is current
                getCacheManager().update(CacheManager.Modules.EXPLOTATIONS);

            } catch (JSONException e) {
                if (mListener != null) { mListener.onFetchExplotationsError(context.getString(R.string.error_fetching_data)); }
            }
        }

    }
}
