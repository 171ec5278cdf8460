/*
 * Creates and edits activities on the server, first uploading any product the activity refers to
 * by a negative, not yet synced id. Both entry points take the planting or harvesting attributes
 * from the payload and run checkUnsyncedProducts. That check calls back at once, or after
 * SyncProductsRepository finishes, and SaveActivityTask then posts the payload. On a response, the
 * task stores the activity and edits ActivityListPresenter's static lists in place before telling
 * the listener. If the product sync fails while creating, the activity is stored offline under a
 * negative random id and reported as created.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldafen.R;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.AActivity;
import com.zaldafen.domain.model.Product;
import com.zaldafen.domain.model.ProductAttr;
import com.zaldafen.domain.repository.SaveActivitiesContract;
import com.zaldafen.domain.repository.SyncProductsContract;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.parser.ActivitiesParser;
import com.zaldafen.storage.parser.ActivityDetailParser;
import com.zaldafen.ui.presenter.ActivityListPresenter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Repository for creating / editing activities
 *
 */
public class SaveActivityRepository extends BaseRepository implements SaveActivitiesContract {

    protected static final String TAG = "APP/SaveActvity";

    private Listener mListener;

    public SaveActivityRepository(Context context) {
        super(context);
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * A payload without an "activity" object only prints the JSONException, and the listener hears
     * nothing.
     */
    @Override
    public void createActivity(final JSONObject payload) {
        try {
            final JSONObject jsonActivity = payload.getJSONObject("activity");

            // In this case, let's check if there are unsynced products first
            JSONObject jsonProducts = extractProductsFromPayload(jsonActivity);

            if (jsonProducts != null) {
                // onComplete runs either synchronously inside checkUnsyncedProducts or later from
                // the product sync callback.
                checkUnsyncedProducts(jsonProducts, new SyncProductsListener() {
                    @Override
                    public void onComplete() {
                        if (payload != null)
                            new SaveActivityTask(payload, true).execute();
                    }

                    @Override
                    public void onError() {
                        try {
                            boolean isTask=jsonActivity.getBoolean("is_task");
                            postOfflineActivity(payload,isTask);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            mListener.onCreateActivityError(context.getString(R.string.general_error));
                            return;
                        }
                        try {
                            // postOfflineActivity has already put start_date and the negative id
                            // into this payload's activity object, so the parsed activity carries
                            // them. A parse failure reports nothing.
                            if (ActivitiesParser.parse(payload) != null) {
                                AActivity activity = ActivitiesParser.parse(payload);
                                mListener.onCreateActivitySuccess(activity);
                            }
                        }catch (JSONException e){

                        }

                    }
                });
            } else if (payload != null) {
                new SaveActivityTask(payload, true).execute();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike createActivity, a failed product sync here reports general_error and has no offline
     * fallback.
     */
    @Override
    public void updateActivity(final String activityId, final JSONObject payload) {

        try {
            final JSONObject jsonActivity = payload.getJSONObject("activity");

            // In this case, let's check if there are unsynced products first
            JSONObject jsonProducts = extractProductsFromPayload(jsonActivity);

            if (jsonProducts != null) {
                checkUnsyncedProducts(jsonProducts, new SyncProductsListener() {
                    @Override
                    public void onComplete() {
                        if (payload != null)
                            new SaveActivityTask(payload, false, activityId).execute();

                    }

                    @Override
                    public void onError() {
                        mListener.onCreateActivityError(context.getString(R.string.general_error));
                    }
                });
            } else if (payload != null) {
                new SaveActivityTask(payload, false, activityId).execute();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The id is drawn from the full int range and made non-positive. For example, 12345 becomes
     * -12345, and a negative draw is kept as it is.
     */
    public void postOfflineActivity(JSONObject payload,boolean isTask) throws JSONException {
        int auxiliarId = new Random().nextInt();

        if (auxiliarId > 0) {
            auxiliarId *= -1;
        }
        postOfflineActivity(payload, String.valueOf(auxiliarId), isTask);

    }
    /**
     * The start date is recomputed from the whole payload string, and the activity is saved with
     * the flag false. The presenter's list is reloaded from the store only if that list already
     * exists.
     */
    private void postOfflineActivity(JSONObject payload, String auxiliarId,boolean isTask) throws JSONException{

        JSONObject jsonActivity = payload.getJSONObject("activity");

        String startDate = new ActivityDetailParser().getStartDateFromPostActivity(payload.toString(), isTask);
        jsonActivity.put("start_date", startDate);

        jsonActivity.put("id", auxiliarId );
        mStore.saveActivity(jsonActivity, mStore.getCurrentUserId(),false);

        if (ActivityListPresenter.mActivitiesList != null) {
            ActivityListPresenter.mActivitiesList = mStore.getActivityList(mStore.getCurrentUserId());
        }
    }

    /**
     * Planting attributes take precedence over harvesting ones. Null, returned when neither is
     * present or the value is not an object, makes the caller post without a product check.
     */
    private JSONObject extractProductsFromPayload(final JSONObject jsonActivity) {

        try {
            if (jsonActivity.has("plantings_attributes")) {
                return jsonActivity.getJSONObject("plantings_attributes");
            } else if (jsonActivity.has("harvestings_attributes")) {
                return jsonActivity.getJSONObject("harvestings_attributes");
            }
        } catch (JSONException e) {
            return null;
        }

        return null;
    }

    // Products with a negative id haven't been synced yet; they are saved on the
    // server first so that the activity is properly linked to them
    private void checkUnsyncedProducts(final JSONObject jsonProducts, final SyncProductsListener listener) {

        List<Product> productsToSync = new ArrayList<>();

        Log.e("jsonProducts",new Gson().toJson(jsonProducts));

        List<ProductAttr> productAttributes = getProductAttributes(jsonProducts);

        if (productAttributes != null) {
            for (ProductAttr pAtt : productAttributes) {
                Log.e("jsonProduct22s",new Gson().toJson(pAtt));
                if(pAtt.product_id!=null) {
                    // Empty ids are skipped. A negative id whose product is not in the store is
                    // skipped as well, and if nothing remains, onComplete is called at once.
                    if (!pAtt.product_id.equalsIgnoreCase("") && Integer.valueOf(pAtt.product_id) < 0) {
                        //product is not synced
                        Product product = mStore.getProduct(pAtt.product_id);
                        if (product != null) {
                            productsToSync.add(product);
                        }
                    }
                }
            }
        }

        if (!productsToSync.isEmpty()) {
            Log.i(TAG, "Need to sync products first");

            // Lets sync unsynced products first
            SyncProductsContract syncProductsManager = new SyncProductsRepository(getContext());
            // The sync result is passed straight through, so the caller gets exactly one of
            // onComplete or onError.
            syncProductsManager.setListener(new SyncProductsContract.SyncProductsListener() {
                @Override
                public void onSyncProductsSuccess() {
                    listener.onComplete();
                }

                @Override
                public void onSyncProductsError() {
                    listener.onError();
                }
            });

            syncProductsManager.syncProducts(productsToSync);

        } else {
            listener.onComplete();
        }
    }

    /**
     * Products are keyed "0", "1", "2" and so on, and reading stops at the first missing key. For
     * example, with keys 0, 1 and 3, only 0 and 1 are read. An entry that is not an object is
     * skipped, and the loop goes on.
     */
    private List<ProductAttr> getProductAttributes(JSONObject jsonProducts) {

        int index = 0;


        List<ProductAttr> attributes = new ArrayList<>();
        // The post-increment yields "0" first and leaves index at 1.
        String key = String.valueOf(index++);
        while (jsonProducts.has(key)) {
            try {
                JSONObject jProduct = jsonProducts.getJSONObject(key);
                ProductAttr pAtt = new ProductAttr();
                if (jProduct.has("id")) {
                    pAtt.id = jProduct.getString("id");
                }
                if (jProduct.has("product_id")) {
                    pAtt.product_id = jProduct.getString("product_id");
                }
                if (jProduct.has("variety")) {
                    pAtt.variety = jProduct.getString("variety");
                }

                attributes.add(pAtt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            key = String.valueOf(index++);
        }
        return attributes;
    }

    interface SyncProductsListener {
        void onComplete();

        void onError();
    }

    // AsyncTask
    private class SaveActivityTask extends AsyncTask<String, Integer, JSONObject> {

        private String errorMessage = "";
        private String activityId = "";
        private JSONObject payload;
        private boolean create;

        SaveActivityTask(JSONObject payload, boolean create) {
            this.payload = payload;
            this.create = create;
        }

        SaveActivityTask(JSONObject payload, boolean create, String activityId) {
            this(payload, create);
            this.activityId = activityId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {

            try {
                if (create) {
                    return ZaldafenApi.client()
                            .setToken(getAuthorizationToken())
                            .createActivity(payload);
                } else {
                    return ZaldafenApi.client()
                            .setToken(getAuthorizationToken())
                            .updateActivity(payload, activityId);
                }

            } catch (IZaldafenApi.ApiException e) {
                Log.e(TAG, "Error saving activity", e);
                errorMessage = context.getString(R.string.error_fetching_data);
                return null;
            } catch (JSONException e) {
                Log.e(TAG, "Error saving activity", e);
                errorMessage = context.getString(R.string.error_fetching_data);
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject response) {

            // The message comes from doInBackground, which sets error_fetching_data for both API
            // and JSON failures.
            if (response == null) {
                mListener.onCreateActivityError(errorMessage);
                return;
            }

            try {
                if (ActivitiesParser.parse(response) != null) {
                    AActivity activity = ActivitiesParser.parse(response);
                    // Saved with the flag true, unlike offline activities, which are saved with
                    // false.
                    mStore.saveActivity(activity, getCurrentUserId(),true);
                    List<AActivity> tempActivities = new ArrayList<>();
                    if (activity.is_task){
                        // An update replaces the entry whose id matches, ignoring case, and
                        // rebuilds the Temp mirror from it. If no entry matches, both lists stay
                        // unchanged. The task lists are used without a null check, so they must
                        // exist at this point.
                        if (!create){
                            for (int i = 0;i<ActivityListPresenter.mActivitiesTasksList.size();i++){
                                if (ActivityListPresenter.mActivitiesTasksList.get(i).id.equalsIgnoreCase(activity.id)){
                                    ActivityListPresenter.mActivitiesTasksList.set(i,activity);
                                    ActivityListPresenter.mActivitiesTasksListTemp.clear();
                                    ActivityListPresenter.mActivitiesTasksListTemp.addAll(ActivityListPresenter.mActivitiesTasksList);
                                    break;
                                }
                            }
                        } else {
                            // A new task gets its worked area from the store and is put first. For
                            // example, [B, C] becomes [A, B, C], and the Temp mirror is then
                            // rebuilt from it.
                            mStore.getTaskWorkedArea(activity);
                            tempActivities.add(activity);
                            tempActivities.addAll(ActivityListPresenter.mActivitiesTasksList);
                            ActivityListPresenter.mActivitiesTasksList.clear();
                            ActivityListPresenter.mActivitiesTasksList.addAll(tempActivities);
                            ActivityListPresenter.mActivitiesTasksListTemp.clear();
                            ActivityListPresenter.mActivitiesTasksListTemp.addAll(ActivityListPresenter.mActivitiesTasksList);
                        }
                    } else if (ActivityListPresenter.mActivitiesList != null) {
                        if (!create) {
                            for (int i = 0; i < ActivityListPresenter.mActivitiesList.size(); i++) {
                                if (ActivityListPresenter.mActivitiesList.get(i).id.equalsIgnoreCase(activity.id)) {
                                    ActivityListPresenter.mActivitiesList.set(i, activity);
                                    break;
                                }
                            }
                        } else {
                            tempActivities.add(activity);
                            tempActivities.addAll(ActivityListPresenter.mActivitiesList);
                            ActivityListPresenter.mActivitiesList.clear();
                            ActivityListPresenter.mActivitiesList.addAll(tempActivities);
                        }
                    }
                    // The listener is called only after the store and the shared lists have been
                    // updated.
                    mListener.onCreateActivitySuccess(activity);
                } else {
                    mListener.onCreateActivityError(context.getString(R.string.general_error));
                }
            } catch (JSONException e) {
                mListener.onCreateActivityError(context.getString(R.string.general_error));
            }


        }
    }

}
