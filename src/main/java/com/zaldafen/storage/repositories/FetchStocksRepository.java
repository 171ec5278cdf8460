/*
 * Loads, deletes and uploads the current user's stock plans, keeping the local store (mStore) in
 * step with the server and reporting through two listener fields. fetchStocks either hands over
 * the stored plans or starts FetchRemoteStockTask, which fetches every plan on a background
 * thread, replaces the stored ones and then passes them to the stock listener on the main thread.
 * deleteStock runs DeleteFieldTask, which removes a plan locally only after the server confirms
 * the deletion. syncStocks uploads the plans the store marks as unsynced, one blocking call at a
 * time on the caller's thread. Both listeners must be set before fetching or deleting, since some
 * paths call them without a null check.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldafen.R;
import com.zaldafen.Util;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.repository.FetchStocksContract;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.api.FetchStocksResponse;
import com.zaldafen.storage.api.FetchStocksResponsee;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchStocksRepository extends BaseRepository implements FetchStocksContract {

    protected static final String TAG = "APP/FetchStocks";
    /**
     * Receives fetch events; mListener, set through setDeleteStockListener, receives only the
     * outcomes of deleteStock.
     */
    private StockListener mStockListener;
    private Listener mListener;
    private static final int FETCH_SIZE = 150;

    public FetchStocksRepository(Context context) {
        super(context);
    }

    /**
     * Returns null when the store has no plan for the current user, so callers must handle a
     * missing date.
     */
    @Override
    public Date getLastSyncedDate() {
        // The newest locally created plan marks the last sync. The remote fetch does not send it,
        // as the stored stocks are replaced by every plan the server holds.
        FetchStocksResponse.Plan stock = mStore.getLastStockCreated(mStore.getCurrentUserId());
        if (stock != null) {
            return stock.getCreatedAt();
        }
        return null;
    }

    @Override
    public void setStockListener(StockListener listener) {
        this.mStockListener = listener;
    }

    @Override
    public void setDeleteStockListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * With remoteUpdate true and no stock listener set, nothing happens at all. With false, the
     * stored list is served synchronously, and started, success and complete are all reported
     * before this method returns.
     */
    @Override
    public void fetchStocks(boolean remoteUpdate) {

        if (remoteUpdate) {
            Log.e("fertilizerrr","55555");
            if (mStockListener != null) {
                Log.e("fertilizerrr","6666");
                mStockListener.onFetchStockStarted(true);
                fetchRemoteStock();
            }

        } else {
            // Called without a null check, so a local fetch needs the listener set. When the store
            // turns out to be empty, started has already been reported with false before the
            // remote task runs.
            mStockListener.onFetchStockStarted(false);
            // Load local stocks, falling back to the server when there are none
            List<FetchStocksResponse.Plan> fields = mStore.getStockList(getCurrentUserId());
            if(fields.size() == 0){
                // The remote task uses status "yes", so it later reports success and complete to
                // the same listener.
                fetchRemoteStock();
            } else {
                if (fields != null) {
                    mStockListener.onFetchStockSuccess(fields,true);
                    mStockListener.onFetchStockComplete();
                }

            }
        }
    }

    /**
     * With a null id the task still runs, but the local delete in onPostExecute is skipped.
     */
    @Override
    public void deleteStock(String id) {

        DeleteFieldTask task = new DeleteFieldTask();

        if (id != null) {
            task.id = id;
        }

        task.execute();
    }

    /**
     * Each unsynced plan is posted with the names of its nitrogen-per-enclosure entries. For
     * example, entries named A and B give the list ["A","B"].
     */
    @Override
    public void syncStocks() {

        List<FetchStocksResponse.Plan> fields = mStore.getUnsyncedStocks();

        if (fields == null || fields.isEmpty()) {
            return;
        }

        for (FetchStocksResponse.Plan stock : fields) {

            try {

                // The token is read again for every plan in the loop.
                ZaldafenApi api = ZaldafenApi.client().setToken(Util.getToken(context));

                ArrayList<String> enclossures = new ArrayList<String>();

                for (int i = 0; i < stock.getNitrogenPerEnclosure().size(); i++){
                    enclossures.add(stock.getNitrogenPerEnclosure().get(i).getEnclosureName());
                }
                JSONObject response = api.createDejectionPlan(stock,enclossures);

                // A response code of 0 leaves the local plan as it is, so it stays unsynced and is
                // retried on the next call.
                if(response.getInt("code") == 0){
                    continue;
                }
                // The local copy is removed by its own id, and the plan returned by the server is
                // then saved in its place with the flag true.
                mStore.deleteStock(stock.getId());
                FetchStocksResponse.Plan fer = new Gson().fromJson(response.getString("plan"), FetchStocksResponse.Plan.class);
                mStore.saveStock(fer, mStore.getCurrentUserId(), true);

            } catch (Exception e) {
                continue;
            }
        }

    }

    /**
     * Only the status "yes" makes onPostExecute pass the plans on to the listener. With any other
     * value the plans would just be stored.
     */
    private void fetchRemoteStock() {
        Log.e("fertilizerrr","777");
        new FetchRemoteStockTask("yes").execute();
    }

    @Override
    public void cancelTasks() {
        cancelPendingTasks();
    }

    /**
     * The id is set through the field before execute(), because the varargs are ignored. A failed
     * API call gives a null result with the general error message.
     */
    class DeleteFieldTask extends AsyncTask<String, Integer, JSONObject> {

        private String id;
        private String errorMessage;

        @Override
        protected JSONObject doInBackground(String... arg0) {
            try {
                return ZaldafenApi.client().setToken(getAuthorizationToken()).deleteStock(id);

            } catch (IZaldafenApi.ApiException e) {
                Log.e(TAG, "Error deleting field", e);
                errorMessage = context.getString(R.string.general_error);
                return null;
            }

        }

        @Override
        protected void onPostExecute(JSONObject result) {

            if (result == null) {
                mListener.onDeleteFieldError(errorMessage);
                return;
            }

            Log.d(TAG, "Remote Field Deleted...");

            try {

                // Only code 1 counts as a successful deletion. Any other code, or a response
                // without "code", ends in the catch block, which reports field_error_deleting.
                if (result.getInt("code") != 1) {
                    throw new Exception("Remote deletion failed");
                }

                // The local plan is deleted only after the server has confirmed, so a remote
                // failure leaves it stored.
                if (id != null) {
                    mStore.deleteStock(id);
                }

                mListener.onDeleteFieldSuccess();

            } catch (Exception e) {
                Log.e(TAG, "Error deleting field: " + e.getMessage());
                mListener.onDeleteFieldError(context.getString(R.string.field_error_deleting));
            }
        }
    }

    private class FetchRemoteStockTask extends AsyncTask<String, Integer, FetchStocksResponsee> {

        private String errorMessage = "";
        private String status = "";

        public FetchRemoteStockTask(String mStatus) {

            this.status = mStatus;
        }

        @Override
        protected void onPreExecute() {
            // Registers the task with the BaseRepository helpers. onPostExecute releases it
            // through finishTask before anything else.
            startTask(this);
        }

        @Override
        protected FetchStocksResponsee doInBackground(String... params) {

            try {

                status.equalsIgnoreCase("no");
                FetchStocksResponsee stock = fetchStocks(FETCH_SIZE, 0);

                // fetchStocks returns an object even on API or JSON errors, with its errorMessage
                // set and no plans; the stored stocks are replaced only once the server's plans
                // have arrived, so a failed fetch keeps them. A null response makes this line
                // throw, which lands in the catch.
                if (stock.stock.getPlans() != null) {
                    // The stored plans are cleared only once a plan list has arrived, and then
                    // every plan is saved again for the current user.
                    mStore.deleteTempStocks(mStore.getCurrentUserId());
                    for (int i = 0; i < stock.stock.getPlans().size(); i++) {
                        mStore.saveStock(stock.stock.getPlans().get(i), mStore.getCurrentUserId(),true);
                    }
                }
                return stock;

            } catch (Exception e) {
                Log.e(TAG, "Error fetching remote activities", e);
                // On any failure the store is rolled back for the current user, and the task
                // returns null, so onPostExecute reports error_fetching_data.
                mStore.rollbackTempActivities(mStore.getCurrentUserId());
                errorMessage = context.getString(R.string.error_fetching_data);

            }

            return null;
        }

        @Override
        protected void onPostExecute(FetchStocksResponsee result) {
            finishTask(this);

            if (this.isCancelled()) {
                return;
            }

            // A null result reports the message set in doInBackground, and only if a listener is
            // still set.
            if (result == null) {
                if (mStockListener != null) {
                    mStockListener.onFetchStockError(errorMessage);
                }
                return;
            }

            try {

                if (mStockListener != null)
                    if (status.equalsIgnoreCase("yes")) {
                        // A result with no plan list still reports complete, without a success
                        // call.
                        if (result.stock.getPlans() != null) {
                            mStockListener.onFetchStockSuccess(result.stock.getPlans(), true);
                        }

                        mStockListener.onFetchStockComplete();
                    }
            } catch (Exception e) {
                if (mStockListener != null) {
                    mStockListener.onFetchStockError(context.getString(R.string.error_fetching_data));
                }
            }


        }


        private FetchStocksResponsee fetchStocks(int limit, int offset) {

            try {
                // Every plan is fetched, with no "since" date, as they replace the stored stocks.
                Date date = null;
                if (date != null) {
                    // getTime is in milliseconds, so dividing by 1000 gives Unix seconds. For
                    // example, 1500000000123 becomes 1500000000.
                    long unixTime = date.getTime() / 1000;
                    JSONObject response;
                    String lang = Locale.getDefault().getLanguage();

                    response = ZaldafenApi.client().setLocale(lang).setToken(
                            getAuthorizationToken()).fetchStocks("" + unixTime);
                    return response != null ? new FetchStocksResponsee(response) : null;
                } else {
                    // The device's language code, such as "en", is sent along with the token.
                    String lang = Locale.getDefault().getLanguage();

                    JSONObject response = ZaldafenApi.client().setLocale(lang).setToken(
                            getAuthorizationToken()).fetchStocks("");
                    return response != null ? new FetchStocksResponsee(response) : null;
                }

            } catch (IZaldafenApi.ApiException e) {
                Log.e(TAG, "Error fetching remote enclosures", e);
                FetchStocksResponsee response = new FetchStocksResponsee();
                response.errorMessage = e.getMessage();
                return response;
            } catch (JSONException e) {
                Log.e(TAG, "Error parsing remote enclosures", e);
                FetchStocksResponsee response = new FetchStocksResponsee();
                response.errorMessage = e.getMessage();
                return response;
            }
        }
    }

}
