/*
 * Loads the current user's activity types, always first from the local store and then, unless a
 * valid cache allows skipping it, from the remote API through a background task. Every result goes
 * to one listener: success carries a list, error carries a message, and complete marks the end of
 * a fetch. On a refresh the listener can get success twice, once with stored data and once with
 * fresh data. A remote success saves the types to the store and stamps the ACTIVITY_TYPES cache,
 * so the next non-forced call is served locally.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldafen.R;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.ActivityTypeRecord;
import com.zaldafen.domain.repository.FetchActivityTypesContract;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.cache.CacheManager;
import com.zaldafen.storage.parser.ActivityTypesParser;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class FetchActivityTypesRepository extends BaseRepository implements FetchActivityTypesContract {

  protected final static String TAG = "APP/FetchActivityTypes";

  public FetchActivityTypesRepository(Context context) {
    super(context);
  }

  /**
   * Starts as a no-op listener, so a fetch run before setListener needs no null checks and simply
   * drops its callbacks.
   */
  private FetchActivityTypesContract.Listener mListener = new DummyListener();
  @Override
  public void setListener(FetchActivityTypesContract.Listener listener) {mListener = listener;}

  @Override
  public void fetchActivityTypes(boolean forceRemote) {
    // With a valid cache and no force, stored data is delivered and complete is reported at once.
    // Otherwise complete or error comes later from the remote task.
    boolean hasCacheValid = getCacheManager().isValid(CacheManager.Modules.ACTIVITY_TYPES);

    if (!forceRemote && hasCacheValid) {
      fetchLocalActivityTypes();
      mListener.onFetchActivityTypesComplete();
    } else {
      fetchLocalActivityTypes();
      fetchRemoteActivityTypes();
    }
  }

  private void fetchLocalActivityTypes() {

    // Only a non-null stored list is delivered; an empty list still triggers success.
    if (mStore.getActivityTypes(getCurrentUserId())!=null) {
      List<ActivityTypeRecord> types = mStore.getActivityTypes(getCurrentUserId());
      mListener.onFetchActivityTypesSuccess(types);
    }
  }

  private void fetchRemoteActivityTypes() {

    new FetchActivityTypesTask().execute();
  }

  /**
   * doInBackground makes the network call off the main thread, and onPostExecute runs on the main
   * thread where the listener is called.
   */
  private class FetchActivityTypesTask extends AsyncTask<String, Integer, JSONArray> {

    private String errorMessage = "";

    @Override
    protected JSONArray doInBackground(String... params) {

      JSONArray jsonArray = null;
      try {

        // Sends the device's ISO language code, for example "en" or "es", so the server can
        // localise names.
        String local = Locale.getDefault().getLanguage();
        jsonArray = ZaldafenApi.client().setLocale(local).setToken(getAuthorizationToken()).fetchActivityTypes();
      } catch (IZaldafenApi.ApiException e) {
        Log.e(TAG, "Error fetching remote activity types", e);
        errorMessage = context.getString(R.string.general_error_connecting);
      } catch (JSONException e) {
        Log.e(TAG, "Error parsing remote activity types", e);
        errorMessage = context.getString(R.string.error_fetching_data);
      }

      return jsonArray;
    }

    @Override
    protected void onPostExecute(JSONArray result) {
      if (result == null) {
        mListener.onFetchActivityTypesError(errorMessage);
      } else {
        try {
          List<ActivityTypeRecord> types = ActivityTypesParser.parse(result);
          if (types != null) mStore.saveActivityTypes(types, getCurrentUserId());
          // The cache is stamped after the save and before the listener is notified.
          getCacheManager().update(CacheManager.Modules.ACTIVITY_TYPES);
          if (types != null) mListener.onFetchActivityTypesSuccess(types);
          mListener.onFetchActivityTypesComplete();
        } catch (JSONException jsonException) {
          mListener.onFetchActivityTypesError(context.getString(R.string.error_fetching_data));
        }
      }
    }
  }

  /**
   * Ignores every callback; it is the default until a real listener is set.
   */
  private class DummyListener implements FetchActivityTypesContract.Listener {
    @Override
    public void onFetchActivityTypesSuccess(List<ActivityTypeRecord> result) {

    }

    @Override
    public void onFetchActivityTypesError(String errorMessage) {

    }

    @Override
    public void onFetchActivityTypesComplete() {

    }
  }

}
