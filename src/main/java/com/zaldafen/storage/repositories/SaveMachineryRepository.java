/*
 * Saves a machine to the server on a background thread and then copies the server's version into
 * the local ZaldafenStore. A machine with no id is created; any other machine is updated.
 * saveMachine starts a SaveMachineTask. Its doInBackground makes the create or update API call
 * with the stored token, and its onPostExecute runs on the main thread, where it parses the
 * returned "machine" object or turns a failure into an error message. Results go to whichever
 * listener is set when the task finishes: the no-op DummyListener until setSaveListener replaces
 * it.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldafen.R;
import com.zaldafen.Util;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.Machine;
import com.zaldafen.domain.repository.SaveMachineryContract;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.api.ZaldafenStore;
import com.zaldafen.storage.parser.MachineParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveMachineryRepository implements SaveMachineryContract {

    private static final String TAG = "NOTES";
    private ZaldafenStore mStore;
    /**
     * Starts as a do-nothing listener so the task can call it without null checks. Passing null to
     * setSaveListener would make those calls throw.
     */
    private SaveMachineryRepositoryListener mSaveListener = new DummyListener();
    private Context context;


    public SaveMachineryRepository(Context context) {
        this.context = context;
        mStore = ZaldafenStore.client(context);
    }

    @Override
    public void setSaveListener(SaveMachineryRepositoryListener listener) {
        mSaveListener = listener;
    }

    @Override
    public void saveMachine(ArrayList<String> il_images, Machine machine) {
         // Passes only the machine to the single-argument overload; the image list goes no
         // further.
         saveMachine(machine);
    }

    @Override
    public void saveMachine(Machine product) {
        // Each call builds a new task because an AsyncTask instance can only be executed once.
        new SaveMachineTask(product).execute();
    }

    private class SaveMachineTask extends AsyncTask<String, Integer, JSONObject> {

        /**
         * Set in doInBackground when the API call throws, and read in onPostExecute when the
         * result is null.
         */
        private String errorMessage = "";
        private Machine mNote;

        public SaveMachineTask(Machine note) {
            mNote = note;
        }

        /**
         * A null or empty id means the server has no record of this machine yet, so the create
         * call is used.
         */
        private boolean isCreating() {
            return mNote.id == null || mNote.id.isEmpty();
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            // Exceptions become a null result with errorMessage set, and onPostExecute treats null
            // as failure.
            if (isCreating()) {
                try {
                    return ZaldafenApi.client()
                            .setToken(com.zaldafen.Util.getToken(context))
                            .createMachine(mNote);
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
                // The update call catches only ApiException, so it must not declare a checked
                // JSONException the way the create call does.
                try {
                    return ZaldafenApi.client()
                            .setToken(com.zaldafen.Util.getToken(context))
                            .saveMachinery(mNote);
                } catch (IZaldafenApi.ApiException ex) {
                    Log.e(TAG, "Error saving note", ex);
                    errorMessage = context.getString(R.string.error_fetching_data);
                    return null;
                }
            }
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // isCreating is checked again on the same mNote, so the error callback matches the
            // branch doInBackground took, as long as mNote.id is unchanged.
            if (json == null) {
                if (isCreating()) {
                    mSaveListener.onCreateMachineryError(errorMessage);
                } else {
                    mSaveListener.onUpdateMachineryError(errorMessage);
                }
                return;
            }
            if (isCreating()) {
                try {
                    // A missing or non-object "machine" key throws JSONException and leads to the
                    // error_code handling. When the parser returns null, no callback runs.
                    if (MachineParser.parse(json.getJSONObject("machine")) != null) {
                        Machine note = MachineParser.parse(json.getJSONObject("machine"));
                        // The parsed server copy is stored locally under the current user before
                        // the listener hears of success.
                        mStore.addMachine(note, mStore.getCurrentUserId(), true);
                        mSaveListener.onCreateMachinerySuccess(note);
                    }
                } catch (JSONException jsonEx) {
                    try {
                        // The error_code value is read as text and parsed as a JSON array, and its
                        // first element becomes the message, e.g. {"error_code": ["Serial in
                        // use"]} gives "Serial in use".
                        mSaveListener.onCreateMachineryError(new JSONArray(json.getString("error_code")).get(0).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Reached when error_code is absent, is not an array, or is empty. The
                        // generic fetch error string is used instead.
                        mSaveListener.onCreateMachineryError(context.getString(R.string.error_fetching_data));
                    }
                }
            } else {
                try {
                    if (MachineParser.parse(json.getJSONObject("machine")) != null) {
                        Machine note = MachineParser.parse(json.getJSONObject("machine"));
                        // Updates the existing local record instead of adding a new one.
                        mStore.updateMachine(note, mStore.getCurrentUserId());
                        mSaveListener.onUpdateMachinerySuccess(note);
                    }
                } catch (JSONException jsonEx) {
                    try {
                        mSaveListener.onUpdateMachineryError(new JSONArray(json.getString("error_code")).get(0).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mSaveListener.onUpdateMachineryError(context.getString(R.string.error_fetching_data));
                    }
                }
            }
        }

    }

    /**
     * Null-object listener used until setSaveListener is called; every callback does nothing.
     */
    class DummyListener implements SaveMachineryRepositoryListener {
        @Override
        public void onCreateMachinerySuccess(Machine note) {

        }

        @Override
        public void onCreateMachineryError(String errorMessage) {

        }

        @Override
        public void onUpdateMachinerySuccess(Machine note) {

        }

        @Override
        public void onUpdateMachineryError(String errorMessage) {

        }


    }
}
