package com.zaldafen.storage.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldafen.R;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.Worker;
import com.zaldafen.domain.repository.FetchPersonalContract;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.cache.CacheManager;
import com.zaldafen.storage.parser.NotesParser;
import com.zaldafen.storage.parser.WorkerParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Repository that hands the current user's workers to one listener, from local storage first and
 * then from the API when the cache is stale or a refresh is forced.
 */
public class FetchPersonalsRepository extends BaseRepository implements FetchPersonalContract {
    protected static final String TAG = "APP/FetchNotes";
    private FetchPersonalContract.FetchPersonalListener mListener;

    public FetchPersonalsRepository(Context context) {
        super(context);
        // A no-op listener lets the fetch methods call mListener without null checks until
        // setFetchListener is called.
        mListener = new DummyListener();
    }

    @Override
    public void setFetchListener(FetchPersonalListener listener) {
        this.mListener = listener;
    }

    @Override
    public void fetchPersonals(boolean forceRefresh) {
        CacheManager cacheManager = getCacheManager();
        // On this path the listener can get success twice, once with local workers and once with
        // remote ones; complete comes only after a good remote parse.
        if (forceRefresh || !cacheManager.isValid(CacheManager.Modules.WORKERS)) {
            // If there is no valid cache information.
            // Fetch local data because internet connection might not be present and lead to
            // a data gap.
            fetchLocalNotes();
            // Then fetch remote data which will trigger a global update and get displayed
            // to the user.
            // Important: We update the cache information only on valid events i.e. a
            // successful API call.
            fetchRemoteNotes();
        } else {
            // Cache is available, load from local storage and consider workers valid.
            fetchLocalNotes();

            // Inform app listener that we no longer consider workers loading.
            mListener.onFetchPersonalsComplete();
        }
    }

    /**
     * Reports stored workers as a success even when the store returns nothing, so the listener
     * must handle a null or empty list.
     */
    private void fetchLocalNotes() {
        // Workers saved locally for the current user.
        List<Worker> workers = mStore.getUserWorkers(mStore.getCurrentUserId());
        mListener.onFetchPersonalsSuccess(workers);
    }

    private void fetchRemoteNotes() {
        // Each call starts a new task; nothing here tracks or cancels earlier ones.
        new FetchPersonalsRepository.FetchNotesTask().execute();
    }

    class DummyListener implements FetchPersonalListener {
        @Override public void onFetchPersonalsSuccess(List<Worker> data) { }
        @Override public void onFetchPersonalsError(String error) { }
        @Override public void onFetchPersonalsComplete() { }
    }

    private class FetchNotesTask extends AsyncTask<String, Integer, JSONArray> {
        private String errorMessage = "";

        @Override
        protected JSONArray doInBackground(String... params) {
            try {
                // Runs off the main thread; the result is null whenever either exception is
                // caught.
                return ZaldafenApi.client()
                        .setToken(getAuthorizationToken())
                        .fetchWorkers();
            } catch (JSONException e) {
                Log.e(TAG, "Error parsing remote notes", e);
                errorMessage = getContext().getString(R.string.error_fetching_data);
            } catch (IZaldafenApi.ApiException e) {
                Log.e(TAG, "Error parsing fetching notes", e);
                errorMessage = getContext().getString(R.string.error_fetching_data);
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONArray response) {
            // A null response means doInBackground failed and set errorMessage, so that message is
            // passed on as is.
            if (response == null) {
                mListener.onFetchPersonalsError(errorMessage);
                return;
            }

            try {
                // When the parser returns null, neither success, error nor complete is sent, and
                // the cache is left stale.
                if (NotesParser.parse(response) != null) {
                    // Convert raw JSON data into a workers list.
                    List<Worker> workers = WorkerParser.parse(response);

                    mStore.saveWorkers(workers, getCurrentUserId());

                    // Besides returning the data, we also have to update the cache information.
                    // Other application components might depend on the assumption that we have
                    // latest data available.
                    CacheManager cache = getCacheManager();
                    // The cache is marked valid before the listener is told, so a listener that
                    // fetches again without force reads from local storage.
                    cache.update(CacheManager.Modules.WORKERS);

                    mListener.onFetchPersonalsSuccess(workers);
                    // Inform application that fetching workers is complete.
                    mListener.onFetchPersonalsComplete();
                }
            } catch (JSONException e) {
                mListener.onFetchPersonalsError(getContext().getString(R.string.error_fetching_data));
            }
        }
    }
}
