/*
 * Fetches enclosures, fields, crops and bales for the current user from the remote API, writes
 * them to the local store `mStore`, and reports results to two listeners. Most work runs in
 * AsyncTasks that register with `startTask` in `onPreExecute` and unregister with `finishTask` in
 * `onPostExecute`, so `cancelTasks` can cancel them through `cancelPendingTasks`. Bales are
 * instead paged through an RxJava Observable that saves each page as it arrives. Crop fetches also
 * fill static lists on `MainActivity` and the shared `response` field. The colour and filter saves
 * post to the API; only the crop colour result is kept, in preferences.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldafen.R;
import com.zaldafen.data.local.BalesLocalRepository;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.Enclosure;
import com.zaldafen.domain.model.Explotation;
import com.zaldafen.domain.model.Field;
import com.zaldafen.domain.repository.FetchEnclosuresContract;
import com.zaldafen.domain.response.Bale;
import com.zaldafen.domain.response.BalesListResponse;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.api.CropsResponse;
import com.zaldafen.storage.api.FetchCropsResponse;
import com.zaldafen.storage.api.FetchEnclosuresResponse;
import com.zaldafen.storage.cache.CacheManager;
import com.zaldafen.storage.parser.FieldListParser;
import com.zaldafen.storage.preferences.ZaldafenPreferences;
import com.zaldafen.ui.activities.MainActivity;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * `mStore`, `context`, `getCacheManager`, `getAuthorizationToken`, `getCurrentUserId`,
 * `startTask`, `finishTask` and `cancelPendingTasks` are used here without being declared, so they
 * come from `BaseRepository`.
 */
public class FetchEnclosuresRepository  extends BaseRepository implements FetchEnclosuresContract {

    protected static final String TAG = "APP/FetchEnclosures";
    /**
     * Receives enclosure results, and also the crop results and all crop errors from
     * `FetchRemoteCropsTask`. `fetchEnclosures` calls it without a null check, so it must be set
     * before that call.
     */
    private FetchEnclosuresContract.EnclosureListener mEnclosureListener;
    /**
     * Receives field results. Every call on it is guarded by a null check, so fetching fields with
     * no listener still saves them to the store.
     */
    private FetchEnclosuresContract.FieldListener mFieldListener;
    /**
     * Page size for enclosure paging: each request asks for 150 items at the current offset.
     */
    private static final int FETCH_SIZE = 150;
    /**
     * Page size for the Rx bale paging in `fetchRemoteBales`.
     */
    private static final int FETCH_SIZE_bales = 150;
    /**
     * Written by `FetchRemoteCropsTask.doInBackground` on its background thread and never cleared,
     * so it holds the last crop response, including one whose request failed.
     */
    FetchCropsResponse  response = null;

    public FetchEnclosuresRepository(Context context) {
        super(context);
    }

    @Override
    public void setEnclosureListener(FetchEnclosuresContract.EnclosureListener listener) {
        this.mEnclosureListener = listener;
    }

    @Override
    public void setFieldListener(FieldListener listener) {
        this.mFieldListener = listener;
    }

    /**
     * With force, the started callback gets true and results arrive later from
     * `FetchRemoteEnclosuresTask.onPostExecute`. Without force, the cached list is read
     * synchronously on the caller's thread; success fires only for a non-null list, but complete
     * always fires.
     */
    @Override
    public void fetchEnclosures(boolean force) {
        if (force) {
            this.mEnclosureListener.onFetchEnclosuresStarted(true);
            fetchRemoteEnclosures();
        } else {
            this.mEnclosureListener.onFetchEnclosuresStarted(false);
            List<Enclosure> enclosures = mStore.getEnclosureList(getCurrentUserId());
            if (enclosures != null) {
                this.mEnclosureListener.onFetchEnclosuresSuccess(enclosures, true);
            }
            this.mEnclosureListener.onFetchEnclosuresComplete();
        }
    }

    /**
     * A null id is dropped with no listener callback, so a caller waiting on
     * `onFetchCropsComplete` gets nothing.
     */
    @Override
    public void fetchCrops(String id) {
        if(id!=null)
        {
            fetchRemoteCrops(id);
        }
    }

    /**
     * Nothing runs until the result is subscribed. Each value from `fetchRemoteBales` is moved to
     * a new thread, and the ACTIVITIES cache module is updated before the value is passed on, so
     * the update repeats for every emitted value. A `mTimestamp` of 0 means the last bale sync
     * date decides the start point.
     */
    @Override
    public Observable<Boolean> fetchRBales(long mTimestamp) {
        return fetchRemoteBales(mTimestamp)
                .observeOn(Schedulers.newThread())
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean apiDone) throws Exception {
                        // A fresh `CacheManager` is built for the store's current user id on each
                        // emission rather than reusing `getCacheManager()`.
                        CacheManager.newInstance(context, mStore.getCurrentUserId()).update(CacheManager.Modules.ACTIVITIES);
                        return Observable.just(apiDone);
                    }
                });
    }

    /**
     * The arguments become `args[0..2]` of the task in this order. `onPostExecute` then writes
     * `color` into the stored explotation's `stroke_color`.
     */
    @Override
    public void saveExplotationColor(String id, String color,String ww ) {
        new SaveExplotationColorTask().execute(id, color,ww);
    }

    /**
     * Fire and forget: the API response is only logged in `SaveTaskFilter.onPostExecute`, and no
     * listener is told.
     */
    @Override
    public void saveTaskFilterApi(String idddd) {
        new SaveTaskFilter().execute(idddd);
    }

    /**
     * The argument order matters: `SaveCropColorTask` passes `args[0]` through `args[3]` to the
     * API positionally.
     */
    @Override
    public void saveCropColor(String activity_id, String color, String plant_id, String product_item_id) {

        new SaveCropColorTask().execute(activity_id, color, plant_id, product_item_id);
    }

    private void fetchRemoteEnclosures() {
        new FetchRemoteEnclosuresTask().execute();
    }

    /**
     * No `subscribeOn` is applied here, so the paging loop runs on whichever thread subscribes.
     * Each page is written through a new `BalesLocalRepository` before the next request.
     */
    private Observable<Boolean> fetchRemoteBales(long mTimestamp) {

        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {

                FetchEnclosuresRepository inst = FetchEnclosuresRepository.this;

                try {
                    BalesListResponse response = null;
                    int totalFetched = 0;
                    String language = Locale.getDefault().getLanguage();
                    Date lastSyncDate = inst.getCacheManager().getLastSyncDate(CacheManager.Modules.BALES);
                    // The fetch runs when there is no sync date or it is earlier than now. A sync
                    // date in the future skips paging and goes straight to completion.
                    if (lastSyncDate == null || lastSyncDate.getTime() < new Date().getTime()) {
                        // The first pass always runs because `response` is null. After that the
                        // loop continues while the offset is below the total parsed from a string.
                        // With total "320" the offsets are 0, 150 and 300, then 450 stops the
                        // loop. A non-numeric total throws `NumberFormatException`, which the
                        // catch below handles.
                        while (response == null || totalFetched < Integer.parseInt(response.getTotal())) {

                            response = fetchBaless(FETCH_SIZE_bales, totalFetched,mTimestamp);
                            if (response.getBales() != null) {
                                List<Bale> bales = response.getBales();
                                BalesLocalRepository balesLocalRepository=new BalesLocalRepository(inst.mStore);
                                balesLocalRepository.saveBales(bales);
                            }
                            totalFetched = totalFetched + FETCH_SIZE_bales;
                            // A code of 0, which `fetchBaless` also returns after an API or parse
                            // failure, ends paging without further emissions. Any other code emits
                            // true here and again after the branch, so each such page produces two
                            // `onNext` calls.
                            if(response.getCode()!=0){
                                e.onNext(true);
                            }else {
                                break;
                            }
                            e.onNext(true);
                        }
                    }
                    e.onComplete();
                } catch (Exception error) {
                    // Any failure, including a failed page save or total parse, rolls back the
                    // current user's temporary activities before the error reaches the subscriber.
                    Log.e(TAG, "Error fetching remote activities", error);
                    inst.mStore.rollbackTempActivities(inst.mStore.getCurrentUserId());
                    e.onError(error);
                }
                finally {
                    e.onComplete();
                }
            }
        });
    }

    /**
     * Builds the start point in seconds: a last sync date of 5000 ms becomes 5. A non-zero
     * `mTimestamp` replaces it, so 9000 gives 9. Failures are not thrown; they come back as a
     * response with code 0, total "0" and no bales, which ends the caller's loop.
     */
    private BalesListResponse fetchBaless(int numberOfItems, int offset ,long mTimestamp) {
        try {
            String language = Locale.getDefault().getLanguage();
            Date lastSyncDates= getCacheManager().getLastSyncDate(CacheManager.Modules.BALES);
            Log.e("totaldcdcdcwe","--->"+lastSyncDates);
            // Stays 0 when there is no sync date and no explicit timestamp.
            Long lastSynctimestamp=0L;
            if (lastSyncDates!=null){
                lastSynctimestamp =lastSyncDates.getTime()/1000;
            }
            // an explicit timestamp overrides the last sync date
            if(mTimestamp!=0){
                lastSynctimestamp= mTimestamp/1000;
            }
            BalesListResponse response=null;
                response = ZaldafenApi.client()
                        .setLocale(language)
                        .setToken(getAuthorizationToken())
                        .fetchBalesnew(lastSynctimestamp, numberOfItems, offset);
            Log.e("b_final",new Gson().toJson(response));
            return response;
        } catch (IZaldafenApi.ApiException error) {
            Log.e(TAG, "Error fetching remote activities", error);
            BalesListResponse response=new BalesListResponse(0,"0",null);
            return response;
        } catch (JSONException error) {
            Log.e(TAG, "Error parsing remote activities", error);
            BalesListResponse response=new BalesListResponse(0,"0",null);
            return response;
        }
    }

    /**
     * The null check repeats the one in `fetchCrops`, so a null id never reaches `args[0]` in the
     * task.
     */
    private void fetchRemoteCrops(String id) {
        FetchRemoteCropsTask balesTask = new FetchRemoteCropsTask();
        if(id!=null ) {
            balesTask.execute(id);
        }
    }

    /**
     * `force` is ignored: fields are always fetched from the server, never read from the store
     * first.
     */
    @Override
    public void fetchFields(boolean force) {
        fetchRemoteFields();
    }
    
    private void fetchRemoteFields() {
        FetchRemoteFieldsTask task = new FetchRemoteFieldsTask();
        task.execute();
    }

    @Override
    public void cancelTasks() {
        cancelPendingTasks();
    }

    /**
     * Pages through all enclosures, saving each page into the store's temporary enclosure area for
     * the current user, and rolls that area back when a page or save fails.
     */
    private class FetchRemoteEnclosuresTask extends AsyncTask<String, Integer, Boolean> {

        private String errorMessage = "";

        @Override
        protected void onPreExecute() {
            startTask(this);
        }

        @Override
        protected Boolean doInBackground(String... args) {
            try {
                FetchEnclosuresResponse response = null;
                int totalFetched = 0;

                // Runs once before the first page. `rollbackTempEnclosures` is called on each
                // failure path below.
                mStore.deleteTempEnclosures(mStore.getCurrentUserId());

                // `response.total` from the first page sets the end. For a total of 320, pages are
                // requested at offsets 0, 150 and 300.
                while (response == null || totalFetched < response.total) {

                    response = fetchEnclosures(FETCH_SIZE, totalFetched);
                    if (response.enclosures != null) {
                        // Each page is saved before the next page is fetched.
                        mStore.saveEnclosures(response.enclosures, mStore.getCurrentUserId());


                    }
                    totalFetched = totalFetched + FETCH_SIZE;
                    // The error check comes after the save, so a page is saved first and then
                    // rolled back with the rest. On this path `errorMessage` keeps its initial
                    // empty string, and that is what the listener receives.
                    if(response.hasError()) {
                        mStore.rollbackTempEnclosures(mStore.getCurrentUserId());
                        return false;
                    }
                }
                return true;

            } catch (Exception error) {
                Log.e(TAG, "Error fetching remote activities", error);
                mStore.rollbackTempEnclosures(mStore.getCurrentUserId());
                // The localized generic message replaces the exception text before it reaches the
                // listener.
                errorMessage = context.getString(R.string.error_fetching_data);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean succeed) {
            // Runs before the cancel check, so a cancelled task is still removed from the pending
            // set.
            finishTask(this);
            if (isCancelled()) return;
            if(!succeed) {
                if(mEnclosureListener != null) {
                    mEnclosureListener.onFetchEnclosuresError(errorMessage);
                }
            } else {

                try {
                	// The ENCLOSURES cache time is updated before the store is read. Success and
                	// complete fire only when a listener is set and the stored list is non-null,
                	// so a null list ends with no callback at all.
                	getCacheManager().update(CacheManager.Modules.ENCLOSURES);
                    if (mEnclosureListener != null && mStore.getEnclosureList(getCurrentUserId()) != null){
                        List<Enclosure> enclosures = mStore.getEnclosureList(getCurrentUserId());
                        mEnclosureListener.onFetchEnclosuresSuccess(enclosures, true);
                        mEnclosureListener.onFetchEnclosuresComplete();
                    }

                } catch (Exception error) {
                    // Any exception from the cache update or store read is reported as the generic
                    // fetch error.
                    if(mEnclosureListener != null) {
                        mEnclosureListener.onFetchEnclosuresError(context.getString(R.string.error_fetching_data));
                    }
                }
            }
        }



        /**
         * Turns API and JSON failures into a response object that carries the exception message,
         * instead of throwing. The paging loop then detects the failure through `hasError()`.
         */
        private FetchEnclosuresResponse fetchEnclosures(int numberOfItems, int offset) {
            try {
                String language = Locale.getDefault().getLanguage();
                JSONObject json = ZaldafenApi.client()
                        .setLocale(language)
                        .setToken(getAuthorizationToken())
                        .fetchEnclosures(numberOfItems, offset);
                FetchEnclosuresResponse response = new FetchEnclosuresResponse(json);
                return response;
            } catch (IZaldafenApi.ApiException error) {
                Log.e(TAG, "Error fetching remote enclosures", error);
                FetchEnclosuresResponse response = new FetchEnclosuresResponse();
                response.errorMessage = error.getMessage();
                return response;
            } catch (JSONException error) {
                Log.e(TAG, "Error parsing remote enclosures", error);
                FetchEnclosuresResponse response = new FetchEnclosuresResponse();
                response.errorMessage = error.getMessage();
                return response;
            }
        }
    }

    /**
     * Pages bales starting at the given timestamp and reports the outcome through the enclosure
     * listener.
     */
    private class FetchRemoteBales extends AsyncTask<String, Integer, Boolean> {

        private String errorMessage = "";
        private Long mTimestamp;

        /**
         * The timestamp is kept for `doInBackground`, which passes it to every page request.
         */
        public FetchRemoteBales(Long timestamp) {
            this.mTimestamp = timestamp;

        }

        @Override
        protected void onPreExecute() {
            startTask(this);
        }

        @Override
        protected Boolean doInBackground(String... args) {
            try {
                BalesListResponse response = null;
                int totalFetched = 0;


                while (response == null || totalFetched < Integer.parseInt(response.getTotal())) {
                    response = fetchBales(this.mTimestamp, FETCH_SIZE, totalFetched);
                    if (response.getBales() != null) {
                        totalFetched = totalFetched + FETCH_SIZE;
                        final BalesListResponse finalResponse = response;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                BalesLocalRepository balesLocalRepository=new BalesLocalRepository(mStore);
                                balesLocalRepository.saveBales(finalResponse.getBales());
                            }
                        }).start();
                        // The BALES cache time is updated on this thread while the page is still
                        // being saved on the thread started just above.
                        getCacheManager().update(CacheManager.Modules.BALES);
                    }
                    totalFetched = totalFetched + FETCH_SIZE;
                    if(response.getCode()==0){
                        mStore.rollbackTempEnclosures(mStore.getCurrentUserId());
                        return false;
                    }
                }
                return true;

            } catch (Exception error) {
                Log.e(TAG, "Error fetching remote activities", error);
                mStore.rollbackTempActivities(mStore.getCurrentUserId());
                errorMessage = context.getString(R.string.error_fetching_data);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean succeed) {
            // Same order as in `FetchRemoteEnclosuresTask`: unregister first, then skip callbacks
            // if cancelled.
            finishTask(this);
            if (isCancelled()) return;
            if (!succeed) {
                if (mEnclosureListener != null) {
                    mEnclosureListener.onFetchEnclosuresError(errorMessage);
                }
            } else {

                try {
                    // On success, the enclosure list, not the bales, is reloaded and sent to the
                    // listener.
                    getCacheManager().update(CacheManager.Modules.ENCLOSURES);
                    if (mEnclosureListener != null && mStore.getEnclosureList(getCurrentUserId()) != null) {
                        List<Enclosure> enclosures = mStore.getEnclosureList(getCurrentUserId());
                        mEnclosureListener.onFetchEnclosuresSuccess(enclosures, true);
                        mEnclosureListener.onFetchEnclosuresComplete();
                    }

                } catch (Exception error) {
                    if (mEnclosureListener != null) {
                        mEnclosureListener.onFetchEnclosuresError(context.getString(R.string.error_fetching_data));
                    }
                }
            }
        }

        private BalesListResponse fetchBales(long mTimestamp, int numberOfItems, int offset) {
            return null;

        }

        /**
         * Same error-to-response mapping as `FetchRemoteEnclosuresTask.fetchEnclosures`.
         */
        private FetchEnclosuresResponse fetchEnclosures(int numberOfItems, int offset) {
            try {
                String language = Locale.getDefault().getLanguage();
                JSONObject json = ZaldafenApi.client()
                        .setLocale(language)
                        .setToken(getAuthorizationToken())
                        .fetchEnclosures(numberOfItems, offset);
                FetchEnclosuresResponse response = new FetchEnclosuresResponse(json);
                return response;
            } catch (IZaldafenApi.ApiException error) {
                Log.e(TAG, "Error fetching remote enclosures", error);
                FetchEnclosuresResponse response = new FetchEnclosuresResponse();
                response.errorMessage = error.getMessage();
                return response;
            } catch (JSONException error) {
                Log.e(TAG, "Error parsing remote enclosures", error);
                FetchEnclosuresResponse response = new FetchEnclosuresResponse();
                response.errorMessage = error.getMessage();
                return response;
            }
        }
    }

    /**
     * Returns the crop response serialized to JSON, or the sentinel string "error".
     * `onPostExecute` parses that string again to build the listener's list.
     */
    private class FetchRemoteCropsTask extends AsyncTask<String, Integer, String> {

        private String errorMessage = "";

        @Override
        protected void onPreExecute() {
            startTask(this);
        }

        @Override
        protected String doInBackground(String... args) {
            Log.e("kkkkkkkk", "555555555");
            try {
                // stored in the repository's response field
                response=fetchCrops(args[0]);
                response.hasError();
                Log.e("kkkkkkkk", "666666666");
                // The response is serialized with Gson and its "plantings" entry is read as a
                // string and parsed into `CropsResponse`. A missing "plantings" key throws
                // `JSONException`, which ends in the "error" result.
                CropsResponse myResponse = new Gson().fromJson(new JSONObject(new Gson().toJson(response)).getString("plantings"), CropsResponse.class);
                // The polygon list is swapped for a new one, so a reader never sees it half
                // cleared.
                MainActivity.cropPolygonsList = new ArrayList<>(myResponse.enclosureStates);

                final List<CropsResponse.EnclosureState> planting = myResponse.enclosureStates;


                // `tempProductList` is created only once and then cleared in place, while
                // `tempActivityCropsIdsList` is replaced by a new list on every run.
                if(MainActivity.tempProductList==null){
                    MainActivity.tempProductList=new ArrayList<>();
                }
                MainActivity.tempActivityCropsIdsList=new ArrayList<>();
                MainActivity.tempProductList.clear();
                Log.e("temppp done","-->" +MainActivity.tempProductList.size());
                // The lists are filled and the crops saved on this task's thread before
                // onPostExecute runs, so no two fetches fill them at once.
                new Runnable() {
                    @Override
                    public void run() {
                        // The Runnable is invoked with `run()` directly, not through a Thread, so
                        // this block executes synchronously before `doInBackground` returns.
                        if(planting!=null){
                            for (int k = 0; k < planting.size(); k++) {
                                for (int l = 0; l < planting.get(k).plantings.size(); l++) {

                                    // Only plantings without `removedAt` count. Each adds its
                                    // activity id, and each of its products is stamped with the
                                    // enclosure id when one exists. For one enclosure 7 with two
                                    // active plantings of three products each, the lists gain two
                                    // ids and six products, all with `enclosure_id` "7".
                                    if (planting.get(k).plantings.get(l).removedAt==null) {
                                        MainActivity.tempActivityCropsIdsList.add(planting.get(k).plantings.get(l).planting_activity_id);

                                        if(planting.get(k).plantings.get(l).products!=null) {
                                        for (int m=0; m<planting.get(k).plantings.get(l).products.size(); m++){
                                            if (planting.get(k).enclosureId != null) {
                                                planting.get(k).plantings.get(l).products.get(m).product.enclosure_id = planting.get(k).enclosureId.toString();
                                            }
                                            MainActivity.tempProductList.add(planting.get(k).plantings.get(l).products.get(m).product);

                                        }
                                        }

                                    }
                                }

                            }
                        }
                        // The full planting list is saved, including removed plantings and entries
                        // skipped above, and even when it is null.
                        mStore.saveCrops(planting, mStore.getCurrentUserId());
                    }
                }.run();

                // Serialized again because the AsyncTask result type is String. `onPostExecute`
                // reparses "plantings" from it.
                return new Gson().toJson(response);
            } catch (Exception error) {
                Log.e(TAG, "Error fetching remote crops", error);
                errorMessage = context.getString(R.string.error_fetching_data);
                // Any failure collapses to this sentinel, and the localized message is kept for
                // `onPostExecute`.
                return "error";
            }
        }

        @Override
        protected void onPostExecute(String succeed) {
            finishTask(this);
            Log.e("kkkkkkkk", "77777777777");
            if (isCancelled()) return;
            // Reads the stored crop count on the main thread for logging only.
            Log.e("uuuuuuuuuu count",new Gson().toJson(mStore.getCountCrops(mStore.getCurrentUserId())));

            // The comparison ignores case, so only the sentinel, not a real JSON body, matches.
            if (succeed.equalsIgnoreCase("error")) {
                if(mEnclosureListener != null) {
                    mEnclosureListener.onFetchEnclosuresError(errorMessage);
                }
            } else {

                try {
                    if (mEnclosureListener != null ){
                        // Parsing the string again yields objects separate from the ones stored in
                        // `MainActivity.cropPolygonsList`.
                        CropsResponse myResponse = new Gson().fromJson(new JSONObject(succeed).getString("plantings"), CropsResponse.class);
                        mEnclosureListener.onFetchCropsComplete(myResponse.enclosureStates);
                    }

                } catch (Exception error) {
                    if(mEnclosureListener != null) {
                        mEnclosureListener.onFetchEnclosuresError(context.getString(R.string.error_fetching_data));
                    }
                }
            }
        }

        /**
         * API and JSON failures come back as an empty response with `errorMessage` set. The caller
         * then still tries to read "plantings" from it.
         */
        private FetchCropsResponse fetchCrops(String id) {
            try {
                String language = Locale.getDefault().getLanguage();
                JSONObject json = ZaldafenApi.client()
                        .setLocale(language)
                        .setToken(getAuthorizationToken())
                        .fetchCrops(id);
                FetchCropsResponse response = new FetchCropsResponse(json);
                return response;
            } catch (IZaldafenApi.ApiException error) {
                Log.e(TAG, "Error fetching remote crops", error);
                FetchCropsResponse response = new FetchCropsResponse();
                response.errorMessage = error.getMessage();
                return response;
            } catch (JSONException error) {
                Log.e(TAG, "Error parsing remote crops", error);
                FetchCropsResponse response = new FetchCropsResponse();
                response.errorMessage = error.getMessage();
                return response;
            }
        }
    }

    /**
     * The background step only downloads the raw array, and null signals failure. Parsing, saving
     * and the FIELDS cache update run in `onPostExecute` on the main thread.
     */
    private class FetchRemoteFieldsTask extends AsyncTask<String, Integer, JSONArray> {

        private String errorMessage = "";

        @Override
        protected void onPreExecute() {
            startTask(this);
        }

        @Override
        protected JSONArray doInBackground(String... args) {

            try {
                String language = Locale.getDefault().getLanguage();
                JSONArray fields = ZaldafenApi.client()
                        .setLocale(language)
                        .setToken(getAuthorizationToken())
                        .fetchFields();
                return fields;
            } catch (IZaldafenApi.ApiException error) {
                Log.e(TAG, "Error fetching remote fields", error);
                errorMessage = context.getString(R.string.error_fetching_data);
                return null;
            } catch (JSONException error) {
                Log.e(TAG, "Error parsing remote fields", error);
                errorMessage = context.getString(R.string.error_fetching_data);
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONArray data) {
            finishTask(this);
            if (isCancelled()) return;
            if (data == null) {
                if(mFieldListener != null) {
                    mFieldListener.onFetchFieldsError(errorMessage);
                }
            } else {
                try {
                    // A parse error reports the generic message and skips the save. On success the
                    // store is written before the cache time is updated and the listener is told.
                    List<Field> fields = FieldListParser.parse(data);
                    Log.d(TAG, "save fields for user " + getCurrentUserId());
                    mStore.saveFields(fields, getCurrentUserId());
                    getCacheManager().update(CacheManager.Modules.FIELDS);
                    if(mFieldListener != null) {
                        mFieldListener.onFetchFieldsSuccess(fields);
                        mFieldListener.onFetchFieldsComplete();
                    }
                } catch (JSONException error){
                    if(mFieldListener != null) {
                        mFieldListener.onFetchFieldsError(context.getString(R.string.error_fetching_data));
                    }
                }
            }
        }
    }

    /**
     * Sends the four strings positionally. On success, the returned `activity_items_colors` array
     * replaces the user details kept in preferences.
     */
    private class SaveCropColorTask extends AsyncTask<String, Integer, JSONObject> {

        private String errorMessage = "";

        @Override
        protected void onPreExecute() {
            startTask(this);

        }

        @Override
        protected JSONObject doInBackground(String... args) {

            try {
                return ZaldafenApi.client().saveCropColor(args[0], args[1], args[2], args[3]);

            } catch (IZaldafenApi.ApiException error) {
                Log.e(TAG, "Error fetching remote fields", error);
                errorMessage = context.getString(R.string.error_fetching_data);
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject data) {
            Log.e("color response",new Gson().toJson(data));
            Log.e("user details",new Gson().toJson(ZaldafenPreferences.getUserDetails(context)));

            // A null result means the API call failed; the result is then ignored without any
            // listener call.
            if (data == null) {
                return;
            }
            try {
                // The object is copied through its string form, and only `activity_items_colors`
                // is stored, as a JSON array string. A missing key throws `JSONException`, which
                // is printed and ignored.
                JSONObject jsonObject = new JSONObject(data.toString());
                Log.e("response 2",new Gson().toJson(jsonObject));
                ZaldafenPreferences.putUserDetails(context,jsonObject.getJSONArray("activity_items_colors").toString());
                Log.e("user details2",new Gson().toJson(ZaldafenPreferences.getUserDetails(context)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * `id` and `colorr` are captured in `doInBackground` so `onPostExecute` can update the same
     * explotation locally.
     */
    private class SaveExplotationColorTask extends AsyncTask<String, Integer, JSONObject> {

        private String errorMessage = "";
        private String id = "";
        private String colorr = "";

        @Override
        protected void onPreExecute() {
            startTask(this);

        }

        @Override
        protected JSONObject doInBackground(String... args) {

            try {
                id = args[0];
                colorr = args[1];
                return ZaldafenApi.client().saveExplotationColor(args[0], args[1], args[2]);

            } catch (IZaldafenApi.ApiException error) {
                Log.e(TAG, "Error fetching remote fields", error);
                errorMessage = context.getString(R.string.error_fetching_data);
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject data) {
            // The stored explotation's `stroke_color` is set to the requested colour without
            // looking at `data`, so it changes even when the API call returned null.
            Explotation explotation = mStore.getExplotation(id);
            Log.e("color", colorr);
            Log.e("colorr", mStore.getExplotation(id).stroke_color);
            explotation.stroke_color = colorr;
            Log.e("colorw", explotation.stroke_color);
            if (mStore != null) {


                mStore.updateExplotation(explotation, mStore.getCurrentUserId());
                Log.e("colorrrr", mStore.getExplotation(id).stroke_color);
            }
        }
    }

    /**
     * Sends only `args[0]`; the id is kept in a field, but the result is only logged.
     */
    private class SaveTaskFilter extends AsyncTask<String, Integer, JSONObject> {

        private String errorMessage = "";
        private String id = "";
        private String colorr = "";

        @Override
        protected void onPreExecute() {
            startTask(this);

        }

        @Override
        protected JSONObject doInBackground(String... args) {

            try {
                id = args[0];
                return ZaldafenApi.client().saveTaskFilterApi(args[0]);

            } catch (IZaldafenApi.ApiException error) {
                Log.e(TAG, "Error fetching remote fields", error);
                errorMessage = context.getString(R.string.error_fetching_data);
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject data) {
            Log.e("responseee",new Gson().toJson(data));
        }
    }
}
