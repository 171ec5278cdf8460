/*
 * Supplies the current user's notes to a listener from the local store and, when forced or when
 * the NOTES cache is invalid, also from the remote API. The listener field starts as a no-op
 * DummyListener, so fetchNotes can run before setFetchListener without a null listener. The remote
 * task parses the JSON and orders the notes by descending getDate(). It then stores the raw array
 * under the store's current user id, marks the cache current, and reports success and completion.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldafen.R;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.Note;
import com.zaldafen.domain.repository.FetchNotesContract;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.cache.CacheManager;
import com.zaldafen.storage.parser.NotesParser;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FetchNotesRepository extends BaseRepository implements FetchNotesContract {

    protected static final String TAG = "APP/FetchNotes";
    /**
     * Starts as a no-op listener, so callbacks made before setFetchListener are dropped instead of
     * hitting a null reference.
     */
    private FetchNotesContract.FetchNotesListener mListener = new DummyListener();

    public FetchNotesRepository(Context context) {
        super(context);
    }

    @Override
    public void setFetchListener(FetchNotesListener listener) {
        mListener = listener;
    }

    /**
     * Fetches notes, either from remote or local store
     *
     * @param forceUpdate if true, fetch from remote store
     */
    @Override
    public void fetchNotes(boolean forceUpdate) {
        CacheManager cacheManager = getCacheManager();
        // When the fetch is not forced and the cache is valid, stored notes are sent plus
        // immediate completion. Otherwise completion comes from the remote task.
        if (forceUpdate || !cacheManager.isValid(CacheManager.Modules.NOTES)) {
            // Load local data while we fetch the remote one
            fetchLocalNotes();
            fetchRemoteNotes();
        } else {
            // Fetch local
            fetchLocalNotes();
            mListener.onFetchNotesComplete();
        }
    }


    private void fetchLocalNotes() {
        List<Note> result = mStore.getUserNotes(mStore.getCurrentUserId());
        // The stored list is passed on as returned, with no sorting or null check, so its order is
        // whatever the store gives.
        mListener.onFetchNotesSuccess(result);
    }

    private void fetchRemoteNotes() {
        FetchNotesTask task = new FetchNotesTask();
        task.execute();
    }

    private class FetchNotesTask extends AsyncTask<String, Integer, JSONArray> {

        private String errorMessage = "";

        @Override
        protected JSONArray doInBackground(String... params) {
            JSONArray data = null;

            try {
                data = ZaldafenApi.client()
                        .setToken(getAuthorizationToken())
                        .fetchNotes();


            } catch (JSONException e) {
                Log.e(TAG, "Error parsing remote notes", e);
                errorMessage = getContext().getString(R.string.error_fetching_data);
            } catch (IZaldafenApi.ApiException e) {
                Log.e(TAG, "Error parsing fetching notes", e);
                // Both failure kinds map to the same generic fetch message.
                errorMessage = getContext().getString(R.string.error_fetching_data);
            }

            return data;
        }

        @Override
        protected void onPostExecute(JSONArray data) {

            if (data == null) {
                mListener.onFetchNotesError(errorMessage);
                return;
            }

            try {

                // The first parse only tests for null. A null result sends no callback at all.
                if (NotesParser.parse(data) != null) {
                    List<Note> result = NotesParser.parse(data);

                    Collections.sort(result, new Comparator<Note>() {
                        @Override
                        public int compare(Note note1, Note note2) {
                            // Negating compareTo reverses the order, so a later date comes before
                            // an earlier one.
                            return -note1.getDate().compareTo(note2.getDate());
                        }
                    });

                    // Update local store
                    mStore.saveNotes(data, mStore.getCurrentUserId());

                    // cache now is current
                    getCacheManager().update(CacheManager.Modules.NOTES);

                    // The store was given the unsorted raw JSON array, while the listener receives
                    // the sorted list.
                    mListener.onFetchNotesSuccess(result);

                    mListener.onFetchNotesComplete();
                }


            } catch (JSONException e) {
                mListener.onFetchNotesError(getContext().getString(R.string.error_fetching_data));
            }
        }
    }
    /**
     * Fallback used until setFetchListener is called; every callback does nothing.
     */
    class DummyListener implements FetchNotesListener {

        @Override
        public void onFetchNotesSuccess(List<Note> notes) {

        }

        @Override
        public void onFetchNotesError(String message) {

        }

        @Override
        public void onFetchNotesComplete() {

        }
    }
}
