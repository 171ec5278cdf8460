/*
 * Loads the current user's bales storages, always first from the local store and then, unless the
 * BALES_STORAGES cache is valid and no force is asked, from the API on an AsyncTask. One listener
 * receives success lists, error messages and a completion signal, so it can get success twice on a
 * refresh. A remote success saves the raw JSON to the store, stamps the cache and then notifies
 * the listener.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldafen.R;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.BalesStorageModel;
import com.zaldafen.domain.repository.FetchBalesStoragesContract;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.cache.CacheManager;
import com.zaldafen.storage.parser.BalesStorageParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FetchBalesStoragesRepository extends BaseRepository implements FetchBalesStoragesContract {

  protected final static String TAG = "APP/FetchNotes";

  public FetchBalesStoragesRepository(Context context) {
    super(context);
  }

  /**
   * A no-op default, so fetches made before setFetchListener need no null checks.
   */
  private FetchBalesStoragesListener mListener = new DummyListener();
  @Override
  public void setFetchListener(FetchBalesStoragesListener listener) {
    mListener = listener;
  }

  @Override
  public void fetchBalesStorages(boolean forceRemote) {
    CacheManager cacheManager = getCacheManager();

    // With a valid cache and no force, stored data is delivered and complete is reported
    // immediately. Otherwise complete or error arrives later from the task.
    if (!forceRemote && cacheManager.isValid(CacheManager.Modules.BALES_STORAGES)) {
      fetchLocalNotes();
      mListener.onFetchBalesStoragesComplete();
    } else {
      fetchLocalNotes();
      fetchRemoteNotes();
    }
  }

  private void fetchLocalNotes() {

    // Only a non-null stored list is delivered; an empty list still counts as success.
    if (mStore.getUserBalesStorage(mStore.getCurrentUserId())!=null) {
      List<BalesStorageModel> powers = mStore.getUserBalesStorage(mStore.getCurrentUserId());
      mListener.onFetchBalesStoragesSuccess(powers);
    }
  }

  private void fetchRemoteNotes() {

    new FetchNotesTask().execute();
  }

  private class FetchNotesTask extends AsyncTask<String, Integer, JSONArray> {

    private String errorMessage = "";

    @Override
    protected JSONArray doInBackground(String... params) {

      JSONArray jsonArray = null;
      // No locale is set on this request; only the authorization token is sent.
      try {
        jsonArray = ZaldafenApi.client().setToken(getAuthorizationToken()).fetchBalesStorages();
      } catch (JSONException e) {
        Log.e(TAG, "Error parsing remote notes", e);
        errorMessage = getContext().getString(R.string.error_fetching_data);
      } catch (IZaldafenApi.ApiException e) {
        Log.e(TAG, "Error parsing fetching notes", e);
        errorMessage = getContext().getString(R.string.error_fetching_data);
      }

      return jsonArray;
    }

    @Override
    protected void onPostExecute(JSONArray result) {
      if (result == null) {
        mListener.onFetchBalesStoragesError(errorMessage);
      } else {
        try {
          // Parsing runs first, so a parse failure skips both the save and the cache stamp. The
          // store is given the raw JSONArray, not the parsed list.
          List<BalesStorageModel> powers = BalesStorageParser.parse(result);

          if (result != null) mStore.saveBalesStorages(result, mStore.getCurrentUserId());

          getCacheManager().update(CacheManager.Modules.BALES_STORAGES);

          if (powers != null) mListener.onFetchBalesStoragesSuccess(powers);

          mListener.onFetchBalesStoragesComplete();

        } catch (JSONException jsonException) {
          mListener.onFetchBalesStoragesError(getContext().getString(R.string.error_fetching_data));
        }

      }
    }
  }

  /**
   * Ignores all callbacks; it stays in place until a real listener is set.
   */
  class DummyListener implements FetchBalesStoragesListener {

    @Override
    public void onFetchBalesStoragesSuccess(List<BalesStorageModel> list) {

    }

    @Override
    public void onFetchBalesStoragesError(String message) {

    }

    @Override
    public void onFetchBalesStoragesComplete() {

    }
  }
}
