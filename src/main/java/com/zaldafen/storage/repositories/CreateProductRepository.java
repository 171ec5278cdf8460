/*
 * Creates a product through the API on a background AsyncTask. When the network is unavailable, it
 * instead builds a local product from the request payload with an id taken from the store. Either
 * result is parsed into a Product, stored for the current user with a saved flag that depends on
 * its id, and passed to the listener. Failures reach onCreateProductError with a localized
 * message.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldafen.R;
import com.zaldafen.Util;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.Product;
import com.zaldafen.domain.repository.CreateProductContract;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.parser.ProductParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateProductRepository extends BaseRepository implements CreateProductContract {

    protected static final String TAG = "APP/PRODUCT";
    private CreateProductListener mListener;

    public CreateProductRepository(Context context) {
        super(context);
    }

    @Override
    public void setListener(CreateProductListener listener) {
        mListener = listener;
    }

    @Override
    public void createProduct(JSONObject product) {
        if (product == null) {
            return;
        }
        new CreateProductTask(product).execute();
    }

    private class CreateProductTask extends AsyncTask<String, Integer, JSONObject> {

        private JSONObject payload;
        private String errorMessage = "";

        CreateProductTask(JSONObject application) {
            payload = application;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject output = null;
            try {
                output = ZaldafenApi.client()
                        .setToken(Util.getToken(context))
                        .createProduct(payload);
            } catch (IZaldafenApi.NetworkConnectionError ex) {
                // Offline path: the request's "product" object itself is changed and returned as
                // if it were a server reply, so payload holds the new id and name afterwards.
                try {
                    String productIdAvailable = String.valueOf(mStore.getNextProductId());
                    JSONObject response = payload.getJSONObject("product");
                    response.put("id", productIdAvailable);
                    // The display name joins seed name and variety with a space, e.g. "Wheat" and
                    // "Soissons" give "Wheat Soissons"; a missing key throws JSONException and
                    // ends in an error.
                    response.put("name", response.getString("seed_name") + " " + response.getString("variety"));
                    return response;
                } catch (JSONException e) {
                    Log.e(TAG, "Error creating offline product", e);
                    errorMessage = context.getString(R.string.error_fetching_data);
                }
            } catch (IZaldafenApi.ApiException ex) {
                Log.e(TAG, "Error saving product", ex);
                errorMessage = context.getString(R.string.error_fetching_data);
            }
            return output;
        }

        protected void onPostExecute(JSONObject response) {
            if (response == null) {
                mListener.onCreateProductError(errorMessage);
                return;
            }

            try {
                // The record counts as saved only when its id is above zero. A server id like 42
                // gives true, and an id from getNextProductId counts as saved unless it is zero or
                // negative.
                boolean isSaved = Integer.valueOf(response.getString("id")) > 0;
                Product productRecord = ProductParser.parse(response);
                if (mStore != null) mStore.addProduct(productRecord, mStore.getCurrentUserId(), isSaved);
                if (mListener != null) mListener.onCreateProductSuccess(productRecord);
            } catch (JSONException ex) {
                mListener.onCreateProductError(context.getString(R.string.general_error));
            }
        }
    }
}
