/*
 * Supplies the current user's machines to a listener from the local store and, in three cases,
 * from the remote API: when forced, when the MACHINES cache is invalid, or when a cache-valid read
 * finds the store empty. Before any data, onFetchMachinesStarted tells the listener whether a
 * remote load is under way. The complete flag of fetchLocalMachines decides whether the local read
 * ends the fetch. On the remote path, completion comes from the background task after it saves the
 * parsed list and marks the cache current.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldafen.R;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.Machine;
import com.zaldafen.domain.repository.FetchMachinesContract;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.cache.CacheManager;
import com.zaldafen.storage.parser.MachineParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FetchMachinesRepository extends BaseRepository implements FetchMachinesContract {

    protected static final String TAG = "APP/FetchMachines";

    private FetchMachinesContract.Listener mListener;

    public FetchMachinesRepository(Context context) {
        super(context);
    }

    @Override
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Fetches machines, either from remote or local store
     *
     * @param forceUpdate if true, fetch from remote store
     */
    @Override
    public void fetchMachines(boolean forceUpdate) {

        CacheManager cacheManager = getCacheManager();
        // onFetchMachinesStarted(false) announces stored data only, yet an empty store on this
        // path still falls through to a remote fetch inside fetchLocalMachines.
        if (!forceUpdate && cacheManager.isValid(CacheManager.Modules.MACHINES)) {
            // Fetch local
            mListener.onFetchMachinesStarted(false);
            fetchLocalMachines(true);
        } else {
            mListener.onFetchMachinesStarted(true);
            // Load local data while we fetch the remote one
            fetchLocalMachines(false);
            fetchRemoteMachines();
        }
    }

    private void fetchLocalMachines(boolean complete) {
        List<Machine> result = mStore.getUserMachines(getCurrentUserId());

        // With an empty store on the final-answer path, the empty list is skipped and a remote
        // load starts instead; completion then comes from the task.
        if (result.isEmpty() && complete) {
            fetchRemoteMachines();
            return;
        }

        if (result != null) {
            mListener.onFetchMachinesSuccess(result);
        }

        if (complete == true) {
            mListener.onFetchMachinesComplete();
        }
    }

    private void fetchRemoteMachines() {
        FetchMachinesTask task = new FetchMachinesTask();
        task.execute();
    }


    private class FetchMachinesTask extends AsyncTask<String, Integer, JSONArray> {

        private String errorMessage = "";

        @Override
        protected JSONArray doInBackground(String... params) {
            JSONArray data = null;

            try {
                data = ZaldafenApi.client()
                        .setToken(getAuthorizationToken())
                        .fetchMachines();

            } catch (IZaldafenApi.ApiException e) {
                Log.e(TAG, "Error fetching remote machines", e);
                // A failed API call reports the connection message, while a JSON failure reports
                // the generic fetch message.
                errorMessage = context.getString(R.string.general_error_connecting);
            } catch (JSONException e) {
                Log.e(TAG, "Error parsing remote machines", e);
                errorMessage = context.getString(R.string.error_fetching_data);
            }

            return data;
        }

        @Override
        protected void onPostExecute(JSONArray data) {

            if (data == null) {
                mListener.onFetchMachinesError(errorMessage);
                return;
            }

            try {

                // If the parser returns null, no callback is sent, so the listener is left without
                // success, error or completion.
                if (MachineParser.parse(data) != null) {
                    List<Machine> result = MachineParser.parse(data);

                    // The list is saved and the cache marked current before the listener is
                    // notified.
                    mStore.saveMachines(result, getCurrentUserId());
                    // cache now is current
                    getCacheManager().update(CacheManager.Modules.MACHINES);

                    mListener.onFetchMachinesSuccess(result);

                    mListener.onFetchMachinesComplete();
                }

            } catch (JSONException e) {
                mListener.onFetchMachinesError(context.getString(R.string.error_fetching_data));
            }
        }
    }
}
