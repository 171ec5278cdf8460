package com.zaldafen.storage.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldafen.R;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.Seed;
import com.zaldafen.domain.repository.FetchSeedsContract;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.cache.CacheManager;
import com.zaldafen.storage.parser.SeedParser;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Data repository to draw seeds from cache or retrieve new bunch from API.
 */
public class FetchSeedsRepository extends BaseRepository implements FetchSeedsContract {
    /**
     * Log tag for this repository.
     */
    protected static final String TAG = "APP/FetchSeeds";

    /**
     * No default listener is set; the remote task calls it without a null check.
     */
    private Listener mListener;

    public FetchSeedsRepository(Context ctx) {
        super(ctx);
    }

    @Override
    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    @Override
    public void fetchSeeds(boolean forceRefresh) {
        CacheManager cacheManager = getCacheManager();

        // Stale or forced: local seeds are sent without complete, then the remote task sends fresh
        // data and complete.
        if (forceRefresh || !cacheManager.isValid(CacheManager.Modules.SEEDS)) {
            // If there is no valid cache information.
            // Fetch local data because internet connection might not be present and lead to
            // a data gap.
            fetchLocalSeeds(false);
            // Then fetch remote data which will trigger a global update and get displayed
            // to the user.
            // Important: We update the cache information only on valid events i.e. a
            // successful API call.
            fetchRemoteSeeds();
        } else {
            // Cache is available, load from local storage and consider seeds valid.
            fetchLocalSeeds(true);
        }
    }

    /**
     * When finishRemoteTask is true, the cached list is final and complete is sent with it.
     */
    private void fetchLocalSeeds(boolean finishRemoteTask) {
        List<Seed> seeds = null;

        // getSeeds is called twice; only a non-null result is used.
        if (mStore.getSeeds() != null) {
            seeds = mStore.getSeeds();
        } else {
            seeds = null;
        }

        // Nothing stored locally.
        if (seeds == null)
            return;

        // If we load from cache there might be a case where no locally cached seeds are
        // available. Run remote task via API instead.
        if (seeds.isEmpty() && finishRemoteTask) {

            fetchRemoteSeeds();
            return;
        }

        // The list is sorted in place before the listener gets it.
        sortList(seeds);

        if(mListener != null && finishRemoteTask) {
            mListener.onFetchSeedsSuccess(seeds);
            mListener.onFetchSeedsComplete();
        }
        else if(mListener != null) {
            mListener.onFetchSeedsSuccess(seeds);
        }
    }

    private void fetchRemoteSeeds() {
        new FetchSeedsRepository.FetchSeedsTask().execute();
    }

    private class FetchSeedsTask extends AsyncTask<String, Integer, JSONArray> {
        private String errorMessage = "";

        @Override
        protected JSONArray doInBackground(String... params) {
            try {
                return ZaldafenApi.client()
                        .setToken(getAuthorizationToken())
                        .fetchSeeds();
            } catch (JSONException e) {
                Log.e(TAG, "Error parsing remote seeds", e);
                errorMessage = getContext().getString(R.string.error_fetching_data);
            } catch (IZaldafenApi.ApiException e) {
                Log.e(TAG, "Error parsing fetching seeds", e);
                errorMessage = getContext().getString(R.string.error_fetching_data);
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONArray response) {
            if (response == null) {
                mListener.onFetchSeedsError(errorMessage);
                return;
            }

            try {
                // A null parse result sends no callback and does not update the cache.
                if (SeedParser.parse(response) != null) {
                    // Convert raw json data into a seeds list.
                    List<Seed> seeds = SeedParser.parse(response);

                    // Besides returning the data, we also have to update the cache information.
                    // Other application components might depend on the assumption that we have
                    // latest data available.
                    mStore.saveSeeds(seeds);
                    CacheManager cache = getCacheManager();
                    cache.update(CacheManager.Modules.SEEDS);

                    sortList(seeds);

                    mListener.onFetchSeedsSuccess(seeds);
                    mListener.onFetchSeedsComplete(); // Fetching seeds is complete.
                }
            } catch (JSONException e) {
                mListener.onFetchSeedsError(getContext().getString(R.string.error_fetching_data));
            }
        }
    }

    // Sort list alphabetically by seed name
    private void sortList(List<Seed> list){
        if (list != null) {
            Collections.sort(list, new Comparator<Seed>() {
                @Override
                public int compare(Seed l, Seed r) {
                    // Sorts by translated_name ignoring case; a null translated_name throws.
                    return l.translated_name.toLowerCase().compareTo(r.translated_name.toLowerCase());
                }
            });
        }
    }
}
