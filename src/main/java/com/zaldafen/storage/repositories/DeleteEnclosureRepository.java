/*
 * Deletes an enclosure on the server through an AsyncTask and, only after the server confirms it,
 * from the local store. The enclosure id is placed on the task before execute, and the request
 * uses the token from getAuthorizationToken. Any failure, from the request to a reply code other
 * than 1, reaches onDeleteEnclosureError with a localized message.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldafen.R;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.repository.DeleteEnclosureContract;
import com.zaldafen.storage.api.ZaldafenApi;

import org.json.JSONObject;

public class DeleteEnclosureRepository extends BaseRepository implements DeleteEnclosureContract {

    private Listener mListener;

    public DeleteEnclosureRepository(Context context) {
        super(context);
    }

    @Override
    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void deleteEnclosure(String enclosureId) {
        DeleteEnclosureTask task = new DeleteEnclosureTask();
        // The id is passed through the task's field rather than through execute parameters, so it
        // must be set before execute.
        task.enclosureId = enclosureId;
        task.execute();
    }

    class DeleteEnclosureTask extends AsyncTask<String, Integer, JSONObject> {

        private String enclosureId;
        private String errorMessage = "";

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject response = null;
            try {
                //Submit the deletion to the server
                if(enclosureId != null) {
                    response = ZaldafenApi.client()
                            .setToken(getAuthorizationToken())
                            .deleteEnclosure(enclosureId);
                }
            } catch (IZaldafenApi.ApiException ex) {
                Log.e(TAG, "Error deleting enclosure", ex);
                errorMessage = context.getString(R.string.enclosure_error_deleting);
            }

            return response;
        }

        @Override
        protected void onPostExecute(JSONObject s) {
            if (s == null) {
                mListener.onDeleteEnclosureError(errorMessage);
                return;
            }
            Log.d(TAG,"Remote Enclosure Deleted...");

            try {
                // Only a reply code of exactly 1 counts as success; any other value throws into
                // the catch below, so the local record is kept.
                if (s.getInt("code") != 1) {
                    throw new Exception("Remote deletion failed");
                }

                //Delete from local storage
                if(enclosureId != null) {
                    // Local deletion happens only after remote success, so store and server stay
                    // in step on failure.
                    mStore.deleteEnclosure(enclosureId);
                }

                //Notify the listener
                mListener.onDeleteEnclosureSuccess();

            } catch (Exception ex) {
                Log.e(TAG, "Error deleting enclosure: " + ex.getMessage());
                mListener.onDeleteEnclosureError(context.getString(R.string.enclosure_error_deleting));
            }
        }

    }
}
