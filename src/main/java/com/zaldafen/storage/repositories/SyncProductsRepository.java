/*
 * Uploads locally created products to the server on a background thread and links each local
 * product to the id the server returns. syncProducts starts a SyncProductsTask. The task sends
 * each product's payload in turn, records the local-to-server id pairing in the store, and returns
 * true only if no network or API error occurred. On the main thread, onPostExecute reports that
 * result to the listener, if one is set.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldafen.Util;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.Product;
import com.zaldafen.domain.repository.SyncProductsContract;
import com.zaldafen.storage.api.ZaldafenApi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncProductsRepository extends BaseRepository implements SyncProductsContract {

    protected static final String TAG = "APP/PRODUCT";

    private SyncProductsListener mListener;

    public SyncProductsRepository(Context context) {
        super(context);
    }

    @Override
    public void setListener(SyncProductsListener listener) {
        mListener = listener;
    }

    @Override
    public void syncProducts(List<Product> products) {
        // A null list starts no task and gives no callback. An empty list still runs and reports
        // success.
        if (products != null) {
            new SyncProductsTask(products).execute();
        }
    }

    private class SyncProductsTask extends AsyncTask<String, Integer, Boolean> {

        private List<Product> products;
        private String errorMessage = "";

        SyncProductsTask(List<Product> products) {
            this.products = products;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // A failure does not stop the loop. For example, with three products where the second
            // hits a network error, the third is still sent, and the result is false.
            Boolean success = true;
            if (products != null) {
                for (Product product :
                        products) {
                    try {

                        JSONObject obj = product.payload;

                        JSONObject response = ZaldafenApi.client()
                                .setToken(com.zaldafen.Util.getToken(context))
                                .createProduct(obj);

                        // A null response is skipped without marking failure.
                        if (response != null) {
                            JSONObject prod = response.getJSONObject("product");
                            String prodId = prod.getString("id");
                            // Pairs the local product_id with the server id read from
                            // response.product.id.
                            mStore.syncProduct(product.product_id, prodId);
                        }

                    } catch (JSONException e) {
                        // A malformed response does not mark the sync as failed
                        Log.e(TAG, "Error syncing product", e);
                    } catch (IZaldafenApi.NetworkConnectionError networkConnectionError) {
                        Log.e(TAG, "Error syncing product: " + "No network connection", networkConnectionError);
                        success = false;
                    } catch (IZaldafenApi.ApiException apiException) {
                        Log.e(TAG, "Error syncing product: " + "Api Error", apiException);
                        success = false;
                    }
                }
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {

            // With no listener set, the result is dropped.
            if (mListener == null) return;

            if (success) {
                mListener.onSyncProductsSuccess();
            } else {
                mListener.onSyncProductsError();
            }
        }
    }
}
