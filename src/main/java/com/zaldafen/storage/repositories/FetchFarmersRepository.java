/*
 * Supplies the current user's farmers to a listener, sorted by display name ignoring case. The
 * list comes from the local store and, when forced or when the FARMERS cache is invalid, also from
 * the remote API. The remote request is authorized with the assessor token rather than the general
 * authorization token. After a successful remote load, the parsed users are saved and the cache
 * entry is marked current; the listener then receives the sorted list followed by completion. The
 * remote task is not registered through startTask or finishTask.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldafen.R;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.User;
import com.zaldafen.domain.repository.FetchFarmersContract;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.cache.CacheManager;
import com.zaldafen.storage.parser.UserParser;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FetchFarmersRepository extends BaseRepository implements FetchFarmersContract {

    protected static final String TAG = "APP/FetchFarmers";
    private FetchFarmersContract.Listener mListener;

    public FetchFarmersRepository(Context context) {
        super(context);
    }

    @Override
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Fetches farmers, either from remote or local store
     *
     * @param forceUpdate if true, fetch from remote store
     */
    @Override
    public void fetchFarmers(boolean forceUpdate) {

        CacheManager cacheManager = getCacheManager();
        // When the cache is valid and the fetch is not forced, completion comes at once from the
        // store. Otherwise completion waits for the remote task.
        if (forceUpdate || !cacheManager.isValid(CacheManager.Modules.FARMERS)) {
            // Load local/cached data while we fetch the updated one
            fetchLocalFarmers();

            fetchRemoteFarmers();
        } else {
            fetchLocalFarmers();
            mListener.onFetchFarmersComplete();
        }

    }

    private void fetchLocalFarmers() {
        // The store is queried twice, once for the null test and once for the list. A null result
        // sends no callback.
        if (mStore.getFarmers(getCurrentUserId()) != null) {
            List<User> result = mStore.getFarmers(getCurrentUserId());

            // Sorting is case-insensitive on getDisplayName: "bea", "Ana", "carl" come out as
            // "Ana", "bea", "carl". The remote list uses the same comparator, so it arrives in the
            // same order as the stored one.
            Collections.sort(result, new Comparator<User>() {
                @Override
                public int compare(User user1, User user2) {
                    return user1.getDisplayName().compareToIgnoreCase(user2.getDisplayName());
                }
            });

            mListener.onFetchFarmersSuccess(result);
        }
    }

    private void fetchRemoteFarmers() {
        FetchFarmersTask task = new FetchFarmersTask();
        task.execute();
    }

    private class FetchFarmersTask extends AsyncTask<String, Integer, JSONArray> {

        private String errorMessage = "";

        @Override
        protected JSONArray doInBackground(String... params) {
            JSONArray data = null;

            try {
                // Uses getAssessorToken, while the other repositories here use
                // getAuthorizationToken.
                data = ZaldafenApi.client()
                        .setToken(getAssessorToken())
                        .fetchFarmers();
            } catch (JSONException e) {
                Log.e(TAG, "Error parsing remote activities", e);
                errorMessage = context.getString(R.string.error_fetching_data);
            } catch (IZaldafenApi.ApiException e) {
                Log.e(TAG, "Error parsing fetching activities", e);
                // Either failure kind gives the generic fetch message.
                errorMessage = context.getString(R.string.error_fetching_data);
            }

            return data;
        }

        @Override
        protected void onPostExecute(JSONArray data) {

            // This task has no finishTask call or isCancelled check. A null array reports
            // errorMessage, which stays empty if the client returned null without throwing.
            if (data == null) {
                mListener.onFetchFarmersError(errorMessage);
                return;
            }

            try {

                List<User> result = UserParser.parse(data);

                // Sort
                Collections.sort(result, new Comparator<User>() {
                    @Override
                    public int compare(User user1, User user2) {
                        return user1.getDisplayName().compareToIgnoreCase(user2.getDisplayName());
                    }
                });

                // Users are saved without a user id. Both the store write and the cache update
                // happen before onFetchFarmersSuccess and onFetchFarmersComplete.
                if (result != null) {
                    mStore.saveUsers(result);
                }

                getCacheManager().update(CacheManager.Modules.FARMERS);

                if (result != null) {
                    mListener.onFetchFarmersSuccess(result);
                }

                mListener.onFetchFarmersComplete();

            } catch (JSONException e) {
                mListener.onFetchFarmersError(context.getString(R.string.error_fetching_data));
            }
        }

    }

}
