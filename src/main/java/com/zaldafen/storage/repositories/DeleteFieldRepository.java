/*
 * Deletes a field on the server through a background task, then removes it from the local store
 * and reports to the listener. deleteField starts a DeleteFieldTask, whose doInBackground calls
 * the API and whose onPostExecute handles the reply on the main thread. setListener must be called
 * before deleteField, because onPostExecute calls mListener with no null check. A null reply or a
 * "code" other than 1 ends in onDeleteFieldError.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldafen.R;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.repository.DeleteFieldContract;
import com.zaldafen.storage.api.ZaldafenApi;

import org.json.JSONObject;

public class DeleteFieldRepository extends BaseRepository implements DeleteFieldContract {

    private Listener mListener;

	public DeleteFieldRepository(final Context context) {
		super(context);
	}

    @Override
    public void setListener(Listener listener) {
        mListener = listener;
    }

	@Override
	public void deleteField(final String fieldId) {
		final DeleteFieldTask task = new DeleteFieldTask();
		// A null id leaves the task's fieldId unset, so the request still runs but the local store
		// is not touched afterwards.
		if (fieldId != null) {
			task.fieldId = fieldId;
		}
		task.execute();
	}

	class DeleteFieldTask extends AsyncTask<String, Integer, JSONObject> {

		private String fieldId;
		private String errorMessage;

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jsonResult = null;

			// Do request to the server to delete the remote field
			try {
				jsonResult = ZaldafenApi.client().setToken(getAuthorizationToken())
						.deleteField(fieldId);
			} catch (IZaldafenApi.ApiException e) {
				Log.e(TAG, "Error deleting field", e);
				// Read by onPostExecute only when the result is null, which is the case after this
				// exception.
				errorMessage = context.getString(R.string.general_error);
			}

			return jsonResult;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (result == null) {
				mListener.onDeleteFieldError(errorMessage);
			} else {
				Log.d(TAG, "Remote Field Deleted...");
				try {
					// Only a code of 1 counts as success; any other value, or a missing or
					// non-integer "code" (getInt throws), reaches the catch and reports
					// field_error_deleting.
					if (result.getInt("code") == 1) {
						if (fieldId != null) {
							mStore.deleteField(fieldId);
						}
						mListener.onDeleteFieldSuccess();
					} else {
						throw new Exception("Remote deletion failed");
					}
				} catch (Exception ex) {
					String msg = "Error deleting field: " + ex.getMessage();
					Log.e(TAG, msg);
					mListener
							.onDeleteFieldError(context.getString(R.string.field_error_deleting));
				}
			}
		}
	}
}
