/*
 * Saves a note to the server on a background thread and then copies the server's version into the
 * local ZaldafenStore. A note with no id is created; any other note is updated. saveNote starts a
 * SaveNoteTask. Its doInBackground chooses the create or update API call, and its onPostExecute
 * runs on the main thread, where it parses the returned "note" object. It then adds or updates the
 * local record and calls the matching success or error callback. The listener that is set when the
 * task finishes gets the result, and a no-op DummyListener stands in until setSaveListener is
 * called.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldafen.R;
import com.zaldafen.Util;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.Note;
import com.zaldafen.domain.repository.SaveNotesContract;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.api.ZaldafenStore;
import com.zaldafen.storage.parser.NotesParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveNotesRepository implements SaveNotesContract {

    private static final String TAG = "NOTES";
    private ZaldafenStore mStore;
    /**
     * The no-op default lets the task call the listener without null checks. Setting null would
     * make those calls throw.
     */
    private SaveNoteRepositoryListener mSaveListener = new DummyListener();
    private Context context;

    public SaveNotesRepository(Context context) {
        this.context = context;
        mStore = ZaldafenStore.client(context);
    }

    @Override
    public void setSaveListener(SaveNoteRepositoryListener listener) {
        mSaveListener = listener;
    }

    @Override
    public void saveNote(String name, String description) {
        // Only name and description are filled in, and the result goes through the same path as
        // any other note.
        Note note = new Note();
        note.name = name;
        note.description = description;
        saveNote(note);
    }

    @Override
    public void saveNote(Note note) {
        // A fresh task is needed for every save because an AsyncTask can only be executed once.
        new SaveNoteTask(note).execute();
    }

    private class SaveNoteTask extends AsyncTask<String, Integer, JSONObject> {

        /**
         * Filled in when the API call throws, so onPostExecute can report why the result is null.
         */
        private String errorMessage = "";
        private Note mNote;

        public SaveNoteTask(Note note) {
            mNote = note;
        }

        /**
         * A null or empty id selects the create endpoint; any other id selects the update
         * endpoint.
         */
        private boolean isCreating() {
            return mNote.id == null || mNote.id.isEmpty();
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            // Any exception from the API call becomes a null result with errorMessage set.
            if (isCreating()) {
                try {
                    return ZaldafenApi.client()
                            .setToken(com.zaldafen.Util.getToken(context))
                            .createNote(mNote);
                } catch (JSONException e2) {
                    Log.e(TAG, "Error saving note", e2);
                    errorMessage = context.getString(R.string.error_fetching_data);
                    return null;
                } catch (IZaldafenApi.ApiException ex) {
                    Log.e(TAG, "Error saving note", ex);
                    errorMessage = context.getString(R.string.error_fetching_data);
                    return null;
                }
            } else {
                // Only ApiException is caught here, so the update call does not declare
                // JSONException.
                try {
                    return ZaldafenApi.client()
                            .setToken(com.zaldafen.Util.getToken(context))
                            .saveNote(mNote);
                } catch (IZaldafenApi.ApiException ex) {
                    Log.e(TAG, "Error saving note", ex);
                    errorMessage = context.getString(R.string.error_fetching_data);
                    return null;
                }
            }
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // isCreating is evaluated again on mNote, so the create or update error callback
            // matches the branch taken in the background.
            if (json == null) {
                if (isCreating()) {
                    mSaveListener.onCreateNoteError(errorMessage);
                } else {
                    mSaveListener.onUpdateNoteError(errorMessage);
                }
                return;
            }
            if (isCreating()) {
                try {
                    // A null parse result skips storage and sends no callback.
                    if (NotesParser.parse(json.getJSONObject("note")) != null) {
                        Note note = NotesParser.parse(json.getJSONObject("note"));
                        // The note is stored locally under the current user id before success is
                        // reported.
                        mStore.addNote(note, mStore.getCurrentUserId(), true);
                        mSaveListener.onCreateNoteSuccess(note);
                    }
                } catch (JSONException jsonEx) {
                    // Here a response without a parseable "note" object gives the general error
                    // string. Failed API calls give the fetch error instead, and no error_code is
                    // read.
                    mSaveListener.onCreateNoteError(context.getString(R.string.general_error));
                }
            } else {
                try {
                    if (NotesParser.parse(json.getJSONObject("note")) != null) {
                        Note note = NotesParser.parse(json.getJSONObject("note"));
                        mStore.updateNote(note, mStore.getCurrentUserId());
                        mSaveListener.onUpdateNoteSuccess(note);
                    }
                } catch (JSONException jsonEx) {
                    // Update responses that cannot be parsed are reported the same way as create
                    // responses that cannot be parsed.
                    mSaveListener.onUpdateNoteError(context.getString(R.string.general_error));
                }
            }
        }

    }

    /**
     * Placeholder listener whose callbacks do nothing, used until a real one is set.
     */
    class DummyListener implements SaveNoteRepositoryListener {

        @Override
        public void onCreateNoteSuccess(Note note) {

        }

        @Override
        public void onCreateNoteError(String errorMessage) {

        }

        @Override
        public void onUpdateNoteSuccess(Note note) {

        }

        @Override
        public void onUpdateNoteError(String errorMessage) {

        }

    }

}
