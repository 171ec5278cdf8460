/*
 * Loads the detail of one activity from the server on an AsyncTask, parses its "activity" object
 * and reports through the listener. Each task registers itself with startTask in onPreExecute and
 * unregisters with finishTask as onPostExecute begins, so cancelTasks can reach any task still
 * running through cancelPendingTasks. A null activityId starts no task and produces no callback.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldafen.R;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.AActivity;
import com.zaldafen.domain.repository.FetchActivityDetailContract;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.parser.ActivityDetailParser;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchActivityDetailRepository extends BaseRepository implements FetchActivityDetailContract {

	protected static final String TAG = "APP/FetchActivityDetail";
    private Listener mListener;

	public FetchActivityDetailRepository(final Context context) {
		super(context);
	}

    @Override
    public void setListener(Listener listener) {
        mListener = listener;
    }

	@Override
	public void fetchActivityDetail(final String activityId) {
		final FetchActivityTask task = new FetchActivityTask();
		// With a null id nothing runs, so the listener gets neither success nor error.
		if (activityId != null) {
			task.execute(activityId);
		}
	}

	/**
	 * Cancel all pending tasks
	 */
	@Override
	public void cancelTasks() {
		cancelPendingTasks();
	}

	/**
	 * Task fetching the detail of a remote activity
	 */
	private class FetchActivityTask extends AsyncTask<String, Integer, JSONObject> {

		/**
		 * Stays empty unless a connection or parse failure sets it; it is passed to
		 * onFetchActivityDetailError when the result is null.
		 */
		private String errorMessage = "";

		@Override
		protected void onPreExecute() {
			startTask(this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jsonResponse = null;
			String activityId = params[0];

			try {
				String locale = Locale.getDefault().getLanguage();
				jsonResponse = ZaldafenApi.client().setLocale(locale)
						.setToken(getAuthorizationToken())
					.fetchActivityDetail(activityId);
			} catch (IZaldafenApi.ApiException ex) {
				Log.e(TAG, "Error fetching remote activity", ex);
				errorMessage = context.getString(R.string.general_error_connecting);
			} catch (JSONException ex) {
				Log.e(TAG, "Error parsing remote activity", ex);
				errorMessage = context.getString(R.string.error_fetching_data);
			}

			return jsonResponse;
		}

		@Override
		protected void onPostExecute(final JSONObject result) {
			// Unregisters before the early returns so that cancelled runs and runs with no
			// listener are also removed.
			finishTask(this);

			// Check if the task was cancelled
			if (isCancelled()) {
				return;
			}

			// The listener is optional; without one the result is dropped.
			if (mListener == null) {
				return;
			}

			if (result == null) {
				mListener.onFetchActivityDetailError(errorMessage);
			} else {
				try {
					// getJSONObject throws when the key is missing, so that case goes to the catch
					// and not to the null check.
					JSONObject activityJson = result.getJSONObject("activity");
					if (activityJson != null) {
						final AActivity activity = ActivityDetailParser.parse(activityJson);

                        mListener.onFetchActivityDetailSuccess(activity);
					}

                    // Sent after a successful parse, following onFetchActivityDetailSuccess.
                    mListener.onFetchActivityDetailComplete();
				} catch (JSONException ex) {
					Log.e(TAG, "Error parsing activity", ex);
					// A JSONException from reading or parsing "activity" reports
					// error_fetching_data, and onFetchActivityDetailComplete is not called.
					errorMessage = context.getString(R.string.error_fetching_data);
					mListener.onFetchActivityDetailError(errorMessage);
				}

			}
		}
	}
}
