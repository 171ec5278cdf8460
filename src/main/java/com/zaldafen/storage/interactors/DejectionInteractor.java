/*
 * Keeps dejection records (origin points, their destination points and trail points) in the local
 * store mStore and moves them to and from the server API. The create, edit, delete and finish
 * methods each return an Observable that does its work when subscribed. New records get a local id
 * from the store and are flagged unsynced, while records already synced are changed on the server
 * first. fetchOriginPoints and fetchAllOriginPoints save server data marked synced and refresh the
 * dejections cache. syncDejections runs on an AsyncTask and pushes each unsynced kind in a fixed
 * order: stock plans, livestock farms, entities, origins, activities and tasks, destinations,
 * trail points. Origins therefore get their server ids before the destinations and trails that
 * reference them are sent; errors appear as toasts, and the callback runs at the end.
 */
package com.zaldafen.storage.interactors;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.zaldafen.Util;
import com.zaldafen.data.repository.EntityRepository;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.interactors.DejectionInteractorContract;
import com.zaldafen.domain.model.AActivity;
import com.zaldafen.domain.model.DejectionTrail;
import com.zaldafen.domain.model.DestinationPoint;
import com.zaldafen.domain.model.Entity;
import com.zaldafen.domain.model.LiveStockFarm;
import com.zaldafen.domain.model.OriginPoint;
import com.zaldafen.domain.repository.SaveActivitiesContract;
import com.zaldafen.domain.requests.CreateDestinationPointRequest;
import com.zaldafen.domain.requests.CreateOriginPointRequest;
import com.zaldafen.domain.response.UpdateLiveStockFarmResponse;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.api.FetchStocksResponse;
import com.zaldafen.storage.cache.CacheManager;
import com.zaldafen.storage.repositories.BaseRepository;
import com.zaldafen.storage.repositories.SaveActivityRepository;
import com.zaldafen.ui.presenter.ActivityListPresenter;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mStore, apiClient, context and TAG are not declared here and come from BaseRepository;
 * entityRepository covers the entity and livestock farm side.
 */
public class DejectionInteractor extends BaseRepository implements DejectionInteractorContract {

    /**
     * Built once per interactor with the same context. It is used for the entity fetch, the
     * unsynced farm and entity lists, their sync calls and getEntity.
     */
    private EntityRepository entityRepository;

    public DejectionInteractor(Context context) {
        super(context);
        this.entityRepository = new EntityRepository(context);
    }

    @Override
    public Date getLastSyncedDate() {
        OriginPoint originPoint = mStore.getLastCreatedOriginPoint(mStore.getCurrentUserId());

        if (originPoint != null) {
            return originPoint.recorded_at;
        }
        else {
            return null;
        }
    }

    @Override
    public Observable<OriginPoint> createOriginPoint(final CreateOriginPointRequest origin) {
        return Observable.create(new ObservableOnSubscribe<OriginPoint>() {
            public void subscribe(@NonNull ObservableEmitter<OriginPoint> subscriber) throws Exception {

                OriginPoint originPoint = new OriginPoint(origin);
                // This local id is replaced during sync when the server answers with a different
                // id; references to it are moved then.
                originPoint.id = mStore.getNextLocalOriginId();
                originPoint.hasDestinations = false;
                originPoint.finalized = false;
                originPoint.userId = mStore.getCurrentUserId();
                originPoint.synced = false;
                mStore.saveOriginPoint(originPoint);

                subscriber.onNext(originPoint);
            }
        });
    }

    @Override
    public Observable<DestinationPoint> createDestinationPoint(final OriginPoint originPoint, final CreateDestinationPointRequest request) {
        return Observable.create(new ObservableOnSubscribe<DestinationPoint>() {
            public void subscribe(@NonNull ObservableEmitter<DestinationPoint> subscriber) throws Exception {

                DestinationPoint destinationPoint = new DestinationPoint(request);
                destinationPoint.id = mStore.getNextLocalDestinationId();
                destinationPoint.synced = false;

                mStore.saveDestinationPoint(destinationPoint, originPoint.id);

                subscriber.onNext(destinationPoint);
            }
        });
    }

    @Override
    public Observable<Boolean> fetchOriginPoints(Date sinceDate) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            public void subscribe(@NonNull ObservableEmitter<Boolean> subscriber) throws Exception {
                try {
                    IZaldafenApi authorizedApi = apiClient.setLocale(getDefaultLocale())
                            .setToken(getAuthorizationToken());

                    // The first 10 origins changed since sinceDate are fetched and saved over
                    // the stored ones; the older stored origins are kept, as only the changes come.
                    JSONArray arrayJSON = authorizedApi.fetchOriginPoints(sinceDate, 10, 0);

                    for (int i = 0; i < arrayJSON.length(); i++) {
                        JSONObject jsonObject = arrayJSON.getJSONObject(i);
                        OriginPoint originPoint = new OriginPoint(jsonObject);
                        originPoint.userId = mStore.getCurrentUserId();
                        // Server records are flagged synced so that syncDejections does not post
                        // them again.
                        originPoint.synced = true;

                        // Destinations nested in the origin's JSON are flagged as well. The list
                        // is read only when hasDestinations is set.
                        if (originPoint.hasDestinations) {
                            for (DestinationPoint destinationPoint : originPoint.destinationPoints) {
                                destinationPoint.synced = true;
                            }
                        }

                        mStore.saveOriginPoint(originPoint);
                    }

                    // The dejections cache module is updated only after every fetched origin has
                    // been saved; a failure part way through skips it.
                    getCacheManager().update(CacheManager.Modules.DEJECTIONS);

                    subscriber.onNext(true);
                }
                catch (Exception e) {
                    Log.e(TAG, "Error parsing json", e);
                    subscriber.tryOnError(e);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> fetchAllOriginPoints() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            public void subscribe(@NonNull ObservableEmitter<Boolean> subscriber) throws Exception {
                try {
                    IZaldafenApi authorizedApi = apiClient.setLocale(getDefaultLocale())
                            .setToken(getAuthorizationToken());

                    JSONArray arrayJSON = authorizedApi.fetchAllOriginPoints();
                    mStore.deleteOriginPoints();

                    for (int i = 0; i < arrayJSON.length(); i++) {
                        JSONObject jsonObject = arrayJSON.getJSONObject(i);
                        OriginPoint originPoint = new OriginPoint(jsonObject);
                        originPoint.userId = mStore.getCurrentUserId();
                        originPoint.synced = true;

                        if (originPoint.hasDestinations) {
                            for (DestinationPoint destinationPoint : originPoint.destinationPoints) {
                                destinationPoint.synced = true;
                            }
                        }

                        mStore.saveOriginPoint(originPoint);
                    }

                    getCacheManager().update(CacheManager.Modules.DEJECTIONS);

                    subscriber.onNext(true);
                }
                catch (Exception e) {
                    Log.e(TAG, "Error parsing json", e);
                    subscriber.tryOnError(e);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> deleteOriginPoint(final int destinationId) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> subscriber) throws Exception {
                OriginPoint originPoint = mStore.getOriginPoint(destinationId);

                if (originPoint == null) {
                    subscriber.onNext(false);
                    return;
                }

                // A synced origin is deleted on the server first, and the local copy is removed
                // only if that call returns without an exception. An unsynced origin exists only
                // on the device and is just removed locally.
                if (originPoint.synced) {
                    try {
                        IZaldafenApi authorizedApi = apiClient.setLocale(getDefaultLocale())
                                .setToken(getAuthorizationToken());

                        authorizedApi.deleteOriginPoint(destinationId);

                        mStore.deleteOriginPoint(destinationId);
                        subscriber.onNext(true);
                    }
                    catch (IZaldafenApi.ApiException e) {
                        Log.e(TAG, "Error deleting origin point", e);
                        subscriber.tryOnError(e);

                    }
                    catch (JSONException e) {
                        Log.e(TAG, "Error parsing json", e);
                        subscriber.tryOnError(e);
                    }
                }
                else {
                    mStore.deleteOriginPoint(destinationId);
                    subscriber.onNext(true);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> editGpsDejection(final OriginPoint originPoint, final int originId) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> subscriber) throws Exception {
                OriginPoint toUpdate = mStore.getOriginPoint(originId);
                // If the store has no origin under originId, this throws inside subscribe, and
                // Observable.create passes that exception to onError.
                if (toUpdate.synced) {
                    try {
                        IZaldafenApi authorizedApi = apiClient.setLocale(getDefaultLocale())
                                .setToken(getAuthorizationToken());

                        // The server is updated first, and the local save happens only if the edit
                        // call returns without an exception.
                        authorizedApi.editGpsDejection(originPoint, originId);

                        mStore.saveOriginPoint(originPoint);
                        subscriber.onNext(true);
                    }
                    catch (IZaldafenApi.ApiException e) {
                        Log.e(TAG, "Error deleting origin point", e);
                        subscriber.tryOnError(e);

                    }
                    catch (JSONException e) {
                        Log.e(TAG, "Error parsing json", e);
                        subscriber.tryOnError(e);
                    }
                }
                else {
                    mStore.saveOriginPoint(originPoint);
                    subscriber.onNext(true);
                }
            }
        });
    }

    @Override
    public Observable<DejectionTrail> sendTrailPoint(final OriginPoint originPoint, final DejectionTrail trailPoint) {
        return Observable.create(new ObservableOnSubscribe<DejectionTrail>() {
            @Override
            public void subscribe(ObservableEmitter<DejectionTrail> subscriber) throws Exception {
                // The id is assigned before the body is built, so the payload's "id" is the local
                // id.
                trailPoint.id = mStore.getNextLocalTrailPointId();
                trailPoint.synced = false;

                JSONObject body = new JSONObject();
                body.put("id", trailPoint.id);
                body.put("latitude", trailPoint.latitude);
                body.put("longitude", trailPoint.longitude);
                body.put("recorded_at", trailPoint.getRecordedDateString());
                body.put("precision", trailPoint.precision);
                body.put("kind", trailPoint.kind);
                body.put("origin_point_id", trailPoint.origin_point_id);

                trailPoint.payload = body;

                // The point is stored under the passed origin's id, while the sync step sends it
                // using the point's own origin_point_id.
                mStore.createTrailPoint(trailPoint, originPoint.id);

                subscriber.onNext(trailPoint);
            }
        });
    }

    @Override
    public Observable<Boolean> finishDejectionTrail(final OriginPoint originPoint) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> subscriber) throws Exception {
                originPoint.finalized = true;
                mStore.saveOriginPoint(originPoint);

                subscriber.onNext(true);
            }
        });
    }

    @Override
    public void syncDejections(final OnSyncCallback listener) {
        // An entity fetch is started first with an observer that ignores its value, its error and
        // its completion.
        entityRepository.fetchEntities(false).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean value) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

        // doInBackground runs the uploads off the main thread. Each publishProgress string is
        // shown as a toast on the main thread, and onPostExecute hands the result to the listener.
        // The only return is true, so a run that ends normally always reports true, whatever
        // individual items failed.
        AsyncTask<Void, String, Boolean> task = new AsyncTask<Void, String, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Each unsynced stock plan is posted on its own, and a failure on one plan does
                // not stop the others.
                List<FetchStocksResponse.Plan> unsyncedStocks = mStore.getUnsyncedStocks();
                if (unsyncedStocks != null && !unsyncedStocks.isEmpty())
                    for (FetchStocksResponse.Plan plan : unsyncedStocks) {
                        try {
                            // This step takes its token from Util.getToken(context) and a fresh
                            // ZaldafenApi client, not from apiClient and the task's
                            // getAuthorizationToken.
                            ZaldafenApi api = ZaldafenApi.client().setToken(Util.getToken(context));

                            // Enclosure names are collected in list order from the plan's nitrogen
                            // entries; a plan with no such list sends an empty one.
                            ArrayList<String> nitrogenArray = new ArrayList<>();

                            if (plan.getNitrogenPerEnclosure() != null) {
                                for (int i = 0; i < plan.getNitrogenPerEnclosure().size(); i++) {
                                    nitrogenArray.add(plan.getNitrogenPerEnclosure().get(i).getEnclosureName());
                                }
                            }

                            final JSONObject jsonObject = api.createDejectionPlan(plan, nitrogenArray);

                            // A code of 0 means refusal: error_code is shown and the plan stays
                            // unsynced for the next run. Otherwise the local plan is deleted and
                            // replaced by the server's plan, parsed from the "plan" string with
                            // Gson and saved for the current user with the flag true.
                            if (jsonObject.getInt("code") == 0) {
                                publishProgress(jsonObject.getString("error_code"));
                            }
                            else {
                                mStore.deleteStock(plan.getId());

                                FetchStocksResponse.Plan nativePlan = new Gson().fromJson(jsonObject.getString("plan"), FetchStocksResponse.Plan.class);
                                mStore.saveStock(nativePlan, mStore.getCurrentUserId(), true);
                            }
                        }
                        catch (IZaldafenApi.ApiException | JSONException e) {
                            publishProgress("Error creating destination point");
                        }
                        catch (Exception e) {
                            // other errors are ignored
                        }
                    }

                // Each farm is handed to syncLiveStockFarm with an observer that ignores every
                // outcome, so farm failures raise no toast here.
                List<LiveStockFarm> unsyncedLiveStockFarms = entityRepository.getUnsyncedLiveStockFarms();
                if (unsyncedLiveStockFarms != null && !unsyncedLiveStockFarms.isEmpty()) {
                    for (LiveStockFarm liveStockFarm : unsyncedLiveStockFarms) {
                        entityRepository.syncLiveStockFarm(liveStockFarm).subscribe(new Observer<UpdateLiveStockFarmResponse>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(UpdateLiveStockFarmResponse value) {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                }

                // Each entity is handed to syncEntity and subscribed without handlers; nothing
                // here looks at the result.
                List <Entity> unsyncedEntities = entityRepository.getUnsyncedEntities();
                if (unsyncedEntities != null && !unsyncedEntities.isEmpty()) {
                    for (Entity entity : unsyncedEntities) {
                        entityRepository.syncEntity(entity).subscribe();
                    }
                }

                // Origins are posted before destinations and trails so that those later steps can
                // use the server ids.
                List<OriginPoint> unsyncedOrigins = mStore.getUnsyncedOriginPoints();

                if (unsyncedOrigins != null && !unsyncedOrigins.isEmpty()) {
                    for (OriginPoint origin : unsyncedOrigins) {
                            try {
                                JSONObject serverOriginPoint = apiClient.setLocale(getDefaultLocale())
                                        .setToken(getAuthorizationToken())
                                        .createDejectionOrigin(new CreateOriginPointRequest(origin));

                                // The server's reply becomes the stored record, flagged synced,
                                // and last_id keeps the local id it replaced.
                                OriginPoint originPoint = new OriginPoint(serverOriginPoint);
                                originPoint.synced = true;
                                originPoint.last_id = origin.id;
                                mStore.saveOriginPoint(originPoint);
                                // If the ids differ, for example local 5 and server 57, the
                                // destinations and trails pointing at 5 are moved to 57 and the
                                // record 5 is deleted, leaving only 57. The new record is saved
                                // first, so the origin exists under one of the two ids at every
                                // step. If the ids match, the save above already overwrote the
                                // record.
                                if (origin.id != originPoint.id) {
                                    mStore.updateDestionationPointsReferenes(origin.id, originPoint.id);
                                    mStore.updateDejectionTrailsReferences(origin.id, originPoint.id);
                                    mStore.deleteOriginPoint(origin.id);
                                }
                                // An origin the server flags with errors is still saved as synced,
                                // and its darp_error_text is shown.
                                if (originPoint.hasErrors()) {
                                    publishProgress(originPoint.darp_error_text);
                                }
                            } catch (IZaldafenApi.ApiException | JSONException e) {
                                // Exceptions whose message is "ApiException", in any letter case,
                                // raise no toast; other failures show a generic message. In both
                                // cases nothing is saved, so the origin stays unsynced.
                                if ("ApiException".equalsIgnoreCase(e.getMessage())) {

                                } else {
                                    publishProgress("Error creating origin point");
                                }
                            }

                    }
                }

                // This works on the shared static lists in ActivityListPresenter, not on the
                // store. Each unsynced item is posted, and only once the server has created it is
                // it flagged synced and saved. A negative id marks a record that exists only on the
                // device; such a record is then deleted and the list is reloaded from the store. An
                // item the server did not take stays unsynced for the next sync.
                if(ActivityListPresenter.mActivitiesList != null && !ActivityListPresenter.mActivitiesList.isEmpty()) {

                    // The loop rereads the list and its size through the static field on each
                    // pass, so it follows the field's current reference.
                    for(int x = 0; x < ActivityListPresenter.mActivitiesList.size(); x++) {
                        if(!ActivityListPresenter.mActivitiesList.get(x).synced) {
                            JSONObject jsonObject = null;
                            try {
                                // If postJson does not parse, the stack trace is printed and
                                // createActivity still receives null.
                                jsonObject = new JSONObject(ActivityListPresenter.mActivitiesList.get(x).postJson);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A fresh repository and listener are made for each item, so each
                            // callback holds its own item in local.
                            SaveActivitiesContract repo = new SaveActivityRepository(context);
                            final AActivity local = ActivityListPresenter.mActivitiesList.get(x);

                            repo.setListener(new SaveActivitiesContract.Listener() {
                                @Override
                                public void onCreateActivitySuccess(AActivity activity) {
                                    local.synced = true;
                                    mStore.saveActivity(local, mStore.getCurrentUserId(), true);
                                    if(Integer.valueOf(local.id) < 0) {
                                        mStore.deleteActivity(local.id);
                                        if(ActivityListPresenter.mActivitiesList != null) {
                                            ActivityListPresenter.mActivitiesList = mStore.getActivityList(mStore.getCurrentUserId());
                                        }
                                    }
                                }

                                @Override
                                public void onCreateActivityError(String errorMesagge) {

                                }
                            });

                            repo.createActivity(jsonObject);

                        }
                    }
                    // After every unsynced item has been handed to createActivity, the current
                    // user's stored activity list is written back. The static list is then
                    // reloaded from the store, but only if it is still non-null.
                    mStore.saveActivities(mStore.getActivityList(mStore.getCurrentUserId()), mStore.getCurrentUserId());
                    if(ActivityListPresenter.mActivitiesList != null) {
                        ActivityListPresenter.mActivitiesList = mStore.getActivityList(mStore.getCurrentUserId());
                    }
                }

                // The same steps run for tasks, using mActivitiesTasksList and the store's task
                // list in place of the activity list.
                if(ActivityListPresenter.mActivitiesTasksList != null && !ActivityListPresenter.mActivitiesTasksList.isEmpty()) {

                    for(int x = 0; x < ActivityListPresenter.mActivitiesTasksList.size(); x++) {
                        if(!ActivityListPresenter.mActivitiesTasksList.get(x).synced) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(ActivityListPresenter.mActivitiesTasksList.get(x).postJson);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            SaveActivitiesContract repo = new SaveActivityRepository(context);
                            final AActivity local = ActivityListPresenter.mActivitiesTasksList.get(x);

                            repo.setListener(new SaveActivitiesContract.Listener() {
                                @Override
                                public void onCreateActivitySuccess(AActivity activity) {
                                    local.synced = true;
                                    mStore.saveActivity(local, mStore.getCurrentUserId(), true);
                                    if(Integer.valueOf(local.id) < 0) {
                                        mStore.deleteActivity(local.id);
                                        if(ActivityListPresenter.mActivitiesTasksList != null) {
                                            ActivityListPresenter.mActivitiesTasksList = mStore.getTaskList(mStore.getCurrentUserId());
                                        }
                                    }
                                }

                                @Override
                                public void onCreateActivityError(String errorMesagge) {

                                }
                            });

                            repo.createActivity(jsonObject);

                        }
                    }
                    mStore.saveActivities(mStore.getTaskList(mStore.getCurrentUserId()), mStore.getCurrentUserId());
                    if(ActivityListPresenter.mActivitiesTasksList != null) {
                        ActivityListPresenter.mActivitiesTasksList = mStore.getTaskList(mStore.getCurrentUserId());

                    }
                }

                List<DestinationPoint> unsyncedDestinations = mStore.getUnsyncedDestinationPoints();

                if (unsyncedDestinations != null && !unsyncedDestinations.isEmpty()) {
                    for (DestinationPoint destination : unsyncedDestinations) {
                        if (destination.hasErrors()) {
                            // destinations with errors are marked as synced without being sent
                            destination.synced = true;
                            // The destination is saved under its own origin_point_id, so it leaves
                            // the unsynced list without any request.
                            mStore.saveDestinationPoint(destination, destination.origin_point_id);
                        }
                        else {
                            try {
                                JSONObject destinationResponse = apiClient.setLocale(getDefaultLocale())
                                        .setToken(getAuthorizationToken())
                                        .createDejectionDestination(new CreateDestinationPointRequest(destination));

                                // A code of 0 in the body means the server refused the
                                // destination. Its error_code is shown to the user and the local
                                // destination is kept unsynced. Otherwise the body is the created
                                // destination, whose own "code" is its text code, not a number.
                                if (destinationResponse.optInt("code", 1) == 0) {
                                    publishProgress(destinationResponse.getString("error_code"));
                                }
                                else {
                                    // The local destination is deleted and replaced by the
                                    // server's copy, saved under the server's origin_point_id. The
                                    // parent origin is then marked as having destinations, if it
                                    // is in the store.
                                    mStore.deleteDestinationPoint(destination.id);
                                    DestinationPoint destinationPoint = new DestinationPoint(destinationResponse);
                                    destinationPoint.synced = true;
                                    mStore.saveDestinationPoint(destinationPoint, destinationPoint.origin_point_id);

                                    OriginPoint originPoint = mStore.getOriginPoint(destinationPoint.origin_point_id);

                                    if (originPoint != null) {
                                        originPoint.hasDestinations = true;
                                        mStore.saveOriginPoint(originPoint);
                                    }
                                }
                            }
                            catch (IZaldafenApi.ApiException | JSONException e) {
                                publishProgress("Error creating destination point");
                            }
                            catch (Exception e) {
                                // other errors are ignored
                            }
                        }
                    }
                }

                // Trail points go last, so the origin ids they carry have already been moved to
                // the server ids. A trail is finished once for each run of consecutive points with
                // the same origin, in the order the store returns them.
                List<DejectionTrail> unsyncedTrailPoints = mStore.getUnsyncedDejectionTrails();

                if (unsyncedTrailPoints != null && !unsyncedTrailPoints.isEmpty()) {
                    // The list is not empty here, so the first point always gives a starting
                    // origin.
                    Integer currentOrigin = unsyncedTrailPoints.get(0).origin_point_id;
                    for (DejectionTrail trailPoint : unsyncedTrailPoints) {

                        try {
                            JSONObject trailResponse = apiClient.setLocale(getDefaultLocale())
                                    .setToken(getAuthorizationToken())
                                    .sendTrailPoint(trailPoint.origin_point_id, trailPoint);

                            DejectionTrail dejectionTrail = new DejectionTrail(trailResponse);
                            dejectionTrail.synced = true;
                            // The local point is deleted and replaced by the server's copy under
                            // the same origin id. If the send fails, the local point stays
                            // unsynced for the next run.
                            mStore.deleteTrailPoint(trailPoint.id);
                            mStore.createTrailPoint(dejectionTrail, trailPoint.origin_point_id);
                        }
                        catch (IZaldafenApi.ApiException | JSONException e) {
                            publishProgress("Error sending trail point");
                        }

                        // finish the previous origin's trail once the points move on to another origin
                        if (currentOrigin.intValue() != trailPoint.origin_point_id) {
                            finishDejectionTrail(currentOrigin);
                            currentOrigin = trailPoint.origin_point_id;
                        }
                    }

                    // Finishes the last run of points, which the loop's comparison never reaches.
                    finishDejectionTrail(currentOrigin);
                }

                return true;
            }

            // Calls from doInBackground with an int resolve to this method, not to the outer
            // finishDejectionTrail(OriginPoint). The server's finished origin is saved as synced,
            // and each destination it carries is saved as synced under that origin's id. JSON or
            // API failures become a toast.
            private void finishDejectionTrail(int originId) {
                try {
                    JSONObject response = apiClient
                            .setLocale(getDefaultLocale())
                            .setToken(getAuthorizationToken())
                            .finishDejectionTrail(originId);

                    OriginPoint originPoint = new OriginPoint(response);
                    originPoint.synced = true;

                    mStore.saveOriginPoint(originPoint);

                    for (DestinationPoint destinationPoint : originPoint.destinationPoints) {
                        destinationPoint.synced = true;
                        mStore.saveDestinationPoint(destinationPoint, originPoint.id);
                    }
                } catch (JSONException | IZaldafenApi.ApiException e) {
                    publishProgress("Error finishing dejection");
                }
            }

            // Returns only the language part of the default locale, for example "en" for English
            // (United States).
            public String getDefaultLocale() {
                return Locale.getDefault().getLanguage();
            }

            // Reads the token from the private preferences file "shpre" under "token", and returns
            // an empty string if it is absent.
            public String getAuthorizationToken() {
                SharedPreferences sh = context.getSharedPreferences("shpre", Context.MODE_PRIVATE);
                return sh.getString("token", "");
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Runs on the main thread after doInBackground returns.
                listener.onSyncFinished(result);
            }

            @Override
            protected void onProgressUpdate(String... values) {
                // Each publishProgress call in this task passes one string, so every message is
                // shown as a long toast using the application context.
                if (values.length == 1) {
                    Toast.makeText(context.getApplicationContext(), values[0], Toast.LENGTH_LONG).show();
                }
            }
        };

        task.execute();
    }

    @Override
    public Entity getEntity(Long entityId) {
        // Delegates to the entity repository.
        return entityRepository.getEntity(entityId);
    }

    /**
     * onSyncFinished receives doInBackground's result, which is true whenever the task reaches its
     * end.
     */
    public interface OnSyncCallback {
        void onSyncFinished(Boolean isSuccessful);
    }
}
