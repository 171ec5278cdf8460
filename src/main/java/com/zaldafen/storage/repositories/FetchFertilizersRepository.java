/*
 * Supplies the current user's fertilizers to a listener, sorted by name. The list comes from the
 * local store and, in three cases, from the remote API: when forced, when the FERTILIZERS cache is
 * invalid, or when a cache-valid read finds nothing stored. fetchLocalFertilizers takes a complete
 * flag. True means this read is the final answer and must send onFetchFertilizersComplete; false
 * means a remote task will send it later. The remote task saves the parsed list, marks the cache
 * current, sorts the list and reports success and completion. The local path guards its callbacks
 * against a null listener, but the remote task does not.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldafen.R;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.Fertilizer;
import com.zaldafen.domain.repository.FetchFertilizersContract;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.cache.CacheManager;
import com.zaldafen.storage.parser.FertilizerParser;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implementation of the FetchFertilizersContract
 *
 */

public class FetchFertilizersRepository extends BaseRepository implements FetchFertilizersContract {

    protected static final String TAG = "APP/FetchFertilizers";
    private FetchFertilizersContract.Listener mListener;

    public FetchFertilizersRepository(Context context) {
        super(context);
    }


    @Override
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Fetches fertilizers, either from remote or local store
     *
     * @param forceUpdate if true, fetch from remote store
     */
    @Override
    public void fetchFertilizers(boolean forceUpdate) {

        CacheManager cacheManager = getCacheManager();


        // For example, forceUpdate false with a valid cache calls fetchLocalFertilizers(true).
        // forceUpdate true calls it with false, shows the stored rows, then starts the remote
        // task.
        if (forceUpdate || !cacheManager.isValid(CacheManager.Modules.FERTILIZERS)) {

            // Load local data while we fetch the remote one
            fetchLocalFertilizers(false);

            fetchRemoteFertilizers();
        } else {
            // Fetch local
            fetchLocalFertilizers(true);

        }

    }

    private void fetchLocalFertilizers(boolean complete) {
        // The user id is read through mStore here, as it is for the save in the remote task.
        List<Fertilizer> result = mStore.getUserFertilizers(mStore.getCurrentUserId());

        // When the store is empty on the final-answer path, the work is handed to the remote task,
        // which then sends success and completion, so no empty list is reported.
        if (result.isEmpty() && complete) {
            fetchRemoteFertilizers();
            return;
        }

        // When complete is false, the stored list is still shown, even if it is empty, before the
        // remote result replaces it.
        if (result != null) {
            sortList(result);
            if (mListener != null) {
                mListener.onFetchFertilizersSuccess(result);
            }
        }

        if (complete == true) {
            if (mListener != null) {
                mListener.onFetchFertilizersComplete();
            }
        }
    }

    private void fetchRemoteFertilizers() {
        FetchFertilizersTask fetchFertilizersTask = new FetchFertilizersTask();
        fetchFertilizersTask.execute();
    }

    private class FetchFertilizersTask extends AsyncTask<String, Integer, JSONArray> {

        private String errorMessage = "";

        @Override
        protected JSONArray doInBackground(String... params) {
            JSONArray data = null;

            try {
                data = ZaldafenApi.client()
                        .setToken(getAuthorizationToken())
                        .fetchFertilizers();

            } catch (JSONException e) {
                Log.e(TAG, "Error parsing remote fertilizers", e);
                errorMessage = getContext().getString(R.string.error_fetching_data);
            } catch (IZaldafenApi.ApiException e) {
                Log.e(TAG, "Error parsing fetching fertilizers", e);
                errorMessage = getContext().getString(R.string.error_fetching_data);
            }

            return data;
        }

        @Override
        protected void onPostExecute(JSONArray data) {

            if (data == null) {
                mListener.onFetchFertilizersError(errorMessage);
                return;
            }

            try {

                // The array is parsed twice, and the first call only checks for null. A null
                // result sends no callback of any kind, so the listener hears neither success,
                // error nor completion.
                if (FertilizerParser.parse(data) != null) {
                    List<Fertilizer> result = FertilizerParser.parse(data);

                    mStore.saveFertilizers(result, mStore.getCurrentUserId());

                    // cache now is current
                    getCacheManager().update(CacheManager.Modules.FERTILIZERS);

                    // The store is given the list before it is sorted in place here.
                    sortList(result);

                    mListener.onFetchFertilizersSuccess(result);
                    mListener.onFetchFertilizersComplete();
                }

            } catch (JSONException e) {
                mListener.onFetchFertilizersError(getContext().getString(R.string.error_fetching_data));
            }
        }
    }

    private void sortList(List<Fertilizer> result) {

        Collections.sort(result, new Comparator<Fertilizer>() {
            @Override
            public int compare(Fertilizer fertilizer1, Fertilizer fertilizer2) {
                // Lower-casing both names makes the order case-insensitive: "Urea" and "ammonium"
                // sort as "ammonium", "Urea".
                return fertilizer1.name.toLowerCase().compareTo(fertilizer2.name.toLowerCase());
            }
        });
    }


}
