package com.zaldafen.storage.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldafen.R;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.Product;
import com.zaldafen.domain.model.PurchasesModel;
import com.zaldafen.domain.repository.FetchProductsContract;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.cache.CacheManager;
import com.zaldafen.storage.parser.ProductParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Data repository to manage products.
 */
public class FetchProductsRepository extends BaseRepository implements FetchProductsContract {
    protected static final String TAG = "APP/FetchProducts";

    private FetchProductsContract.Listener mListener;
    private FetchProductsContract.Listenerr mListenerr;

    public FetchProductsRepository(Context ctx) {
        super(ctx);
    }

    @Override
    public void setListener(FetchProductsContract.Listener listener) {
        this.mListener = listener;
    }

    @Override
    public void setListener(FetchProductsContract.Listenerr listener) {
        this.mListenerr = listener;
    }

    @Override
    public void fetchProducts(boolean forceRefresh) {
        CacheManager cacheManager = getCacheManager();

        // The false flag makes the local load skip complete, since the remote task sends it later.
        if (forceRefresh || !cacheManager.isValid(CacheManager.Modules.PRODUCTS)) {
            // If there is no valid cache information.
            // Fetch local data because internet connection might not be present and lead to
            // a data gap.
            fetchLocalProducts(false);
            // Then fetch remote data which will trigger a global update and get displayed
            // to the user.
            // Important: We update the cache information only on valid events i.e. a
            // successful API call.
            fetchRemoteProducts();
        } else {
            // Cache is available, load from local storage and consider products valid.
            fetchLocalProducts(true);
        }
    }

    /**
     * Fetches purchases from the API, bypassing the cache.
     */
    @Override
    public void fetchPurchases(boolean force) {
        // The force flag has no effect; purchases are always fetched from the API.
        fetchRemotePurchases();
    }

    /**
     * When finishRemoteTask is true, the local list is treated as final and complete is sent with
     * it.
     */
    private void fetchLocalProducts(boolean finishRemoteTask) {
        List<Product> products = null;

        // The store is read a second time here rather than reusing the first result.
        if (mStore.getUserProducts(mStore.getCurrentUserId()) != null){
            products = mStore.getUserProducts(mStore.getCurrentUserId());
        }
        else {
            products = null;
        }

        // Nothing stored locally.
        if (products == null)
            return;

        // If we load from cache there might be a case where no locally cached products are
        // available. Run remote task via API instead.
        if (products.isEmpty() && finishRemoteTask) {
            fetchRemoteProducts();
            return;
        }

        // The list is sorted in place, so the store's list is reordered if the store hands out its
        // own instance.
        sortList(products);

        // On this path the listener is optional; the remote tasks call it without a null check.
        if(mListener != null && finishRemoteTask) {
            mListener.onFetchProductsSuccess(products);
            mListener.onFetchProductsComplete();
        }
        else if(mListener != null) {
            mListener.onFetchProductsSuccess(products);
        }

    }

    private void fetchRemotePurchases() {

        new FetchProductsRepository.FetchPurchasesTask().execute();
    }

    private void fetchRemoteProducts() {

        new FetchProductsRepository.FetchProductsTask().execute();
    }

    private class FetchProductsTask extends AsyncTask<String, Integer, JSONArray> {
        private String errorMessage = "";

        @Override
        protected JSONArray doInBackground(String... params) {
            try {
                return ZaldafenApi.client()
                        .setToken(getAuthorizationToken())
                        .fetchProducts();
            } catch (JSONException e) {
                Log.e(TAG, "Error parsing remote products", e);
                errorMessage = getContext().getString(R.string.error_fetching_data);
            } catch (IZaldafenApi.ApiException e) {
                Log.e(TAG, "Error parsing fetching products", e);
                errorMessage = getContext().getString(R.string.error_fetching_data);
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONArray response) {
            if (response != null){
                //Fetches data from Api and passes to repository
                    try {
                        // A null parse result sends no callback and leaves the cache stale.
                        if (ProductParser.parse(response) != null) {
                            // Convert raw json data into a products list.
                            List<Product> products = ProductParser.parse(response);

                            // Besides returning the data, we also have to update the cache information.
                            // Other application components might depend on the assumption that we have
                            // latest data available.
                            mStore.saveProducts(products, mStore.getCurrentUserId());
                            CacheManager cache = getCacheManager();
                            cache.update(CacheManager.Modules.PRODUCTS);

                            sortList(products);

                            mListener.onFetchProductsSuccess(products);
                            // Inform application that fetching products is complete.
                            mListener.onFetchProductsComplete();
                        }

                    } catch (JSONException e) {
                        mListener.onFetchProductsError(getContext().getString(R.string.error_fetching_data));
                    }


            }
            else{
                //Gives an error response if server request fails
                mListener.onFetchProductsError(errorMessage);
                return;
            }

        }
    }

    private class FetchPurchasesTask extends AsyncTask<String, Integer, JSONArray> {
        private String errorMessage = "";

        @Override
        protected JSONArray doInBackground(String... params) {
            try {
                return ZaldafenApi.client()
                        .setToken(getAuthorizationToken())
                        .fetchPurchases();
            } catch (JSONException e) {
                Log.e(TAG, "Error parsing remote products", e);
                errorMessage = getContext().getString(R.string.error_fetching_data);
            } catch (IZaldafenApi.ApiException e) {
                Log.e(TAG, "Error parsing fetching products", e);
                errorMessage = getContext().getString(R.string.error_fetching_data);
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONArray response) {
            if (response == null) {

                mListenerr.onFetchPurchasesError(errorMessage);
                return;
            }

            // Gson maps the array into purchases; a malformed body throws here, because only a
            // null response goes to the error callback.
            List<PurchasesModel.Purchase> data = new Gson().fromJson(
                    String.valueOf(response), new TypeToken<List<PurchasesModel.Purchase>>() {
                    }.getType());

            // When Gson returns null, no callback is sent.
            if (data != null) {
                mListenerr.onFetchPurchasesSuccess(data);
                mListenerr.onFetchPurchasesComplete();
            }
        }
    }

    // Sort list alphabetically by product name
    private void sortList(List<Product> list){
        if (list != null) {
            Collections.sort(list, new Comparator<Product>() {
                @Override
                public int compare(Product l, Product r) {
                    // Case-insensitive name order, for example "apple" before "Banana"; a null
                    // name throws.
                    return l.name.toLowerCase().compareTo(r.name.toLowerCase());
                }
            });
        }
    }
}
