/*
 * Syncs activity-related data for the current user from the API into the local store and into
 * static lists shared with MainActivity and ActivityListPresenter, through RxJava observables. A
 * full sync pages through all activities 100 at a time, rebuilding the store and pushing each page
 * to a ShowActivities callback as it arrives. An incremental update fetches a date window, removes
 * the ids the server reports as deleted, saves the rest and reloads the shared lists. Authorized
 * uses and their crops are fetched the same way into their static lists. Each public observable
 * stamps the ACTIVITIES cache after its fetch emits a value.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.util.Log;

import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.AActivity;
import com.zaldafen.domain.repository.FetchBalesNewContract;
import com.zaldafen.interfaces.ShowActivities;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.api.AuthorizedUsesResponse;
import com.zaldafen.storage.api.AutorizedUsesCropsResponse;
import com.zaldafen.storage.api.FetchActivitiesResponse;
import com.zaldafen.storage.cache.CacheManager;
import com.zaldafen.storage.interactors.DejectionInteractor;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.zaldafen.ui.activities.MainActivity.mAuthorizedCropsList;
import static com.zaldafen.ui.activities.MainActivity.mAuthorizedList;
import static com.zaldafen.ui.presenter.ActivityListPresenter.mActivitiesList;
import static com.zaldafen.ui.presenter.ActivityListPresenter.mActivitiesTasksList;
import static com.zaldafen.ui.presenter.ActivityListPresenter.mActivitiesTasksListTemp;

public class FetchBalesNewRepository extends BaseRepository implements FetchBalesNewContract {

    /**
     * Page size for limit/offset paging; offsets run 0, 100, 200 and so on.
     */
    private static final int FETCH_SIZE = 100;
    /**
     * Receives whole lists or single pages of activities while a full sync is running; it is
     * called on the subscribing thread.
     */
    ShowActivities mShowActivities;
    public FetchBalesNewRepository(Context context,ShowActivities showActivities) {
        super(context);
        mShowActivities = showActivities;
    }

    @Override
    public Date getLastSyncedDate() {
        Date lastSyncedDate = null;

            AActivity lastActivity = mStore.getLastActivityCreated(mStore.getCurrentUserId());
            if (lastActivity != null) lastSyncedDate = lastActivity.getCreatedAt();


        return lastSyncedDate;
    }

    @Override
    public Observable<Boolean>
    fullyUpdateActivities() {
        // After the fetch emits, work moves to a new thread to stamp the ACTIVITIES cache and
        // re-emit the same flag. This runs whether the flag is true or false, but not on error,
        // because flatMap only sees items.
        return fetchAllActivities()
                .observeOn(Schedulers.newThread())
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(@NonNull Boolean aBoolean) throws Exception {
                        CacheManager.newInstance(context, mStore.getCurrentUserId()).update(CacheManager.Modules.ACTIVITIES);
                        return Observable.just(aBoolean);
                    }
                });
    }

    @Override
    public Observable<Boolean> FetchAuthorizedUses() {

        // Same cache stamping as the full sync, applied to the ACTIVITIES module once the
        // authorized-uses fetch emits.
        return
                fetchAuthrizedUses()
                        .observeOn(Schedulers.newThread())
                        .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                            @Override
                            public ObservableSource<Boolean> apply(@NonNull Boolean aBoolean) throws Exception {
                                CacheManager.newInstance(context, mStore.getCurrentUserId()).update(CacheManager.Modules.ACTIVITIES);
                                return Observable.just(aBoolean);
                            }
                        });

    }

    @Override
    public Observable<Boolean> FetchAuthorizedUsesCrops() {
        // Same pattern for authorized-use crops, again stamping the ACTIVITIES module.
        return
                fetchAuthrizedUsesCrops()
                        .observeOn(Schedulers.newThread())
                        .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                            @Override
                            public ObservableSource<Boolean> apply(@NonNull Boolean aBoolean) throws Exception {
                                CacheManager.newInstance(context, mStore.getCurrentUserId()).update(CacheManager.Modules.ACTIVITIES);
                                return Observable.just(aBoolean);
                            }
                        });


    }

    private Observable<Boolean>fetchAllActivities() {
        // Observable.create sets no scheduler, so the whole paging loop runs on whatever thread
        // subscribes.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                boolean fullyFetched = false;
                FetchActivitiesResponse response= null;

                try {
                    int offset = 0;
                    // Existing activities are removed before the first page, so the store ends up
                    // holding only what the server returns.
                    mStore.deleteUserActivities(mStore.getCurrentUserId());


                    // A null response forces the first request; after that the loop runs while
                    // offset is below the total from the last page. With a total of 250, pages are
                    // fetched at 0, 100 and 200, and offset 300 ends the loop.
                    while ((response == null || offset < response.total)) {

                        response = fetchActivities(FETCH_SIZE, offset);
                        // An error response from fetchActivities carries no activities, so nothing
                        // is inserted for that page.
                        if (response.activities != null) {
                            for (AActivity activity : response.activities) {
                                mStore.insertActivity( activity, mStore.getCurrentUserId(), true);
                            }
                        }

                        // After each page the whole stored list is read back and saved again.
                        List<AActivity> activities = mStore.getActivityList(mStore.getCurrentUserId());
                        mStore.saveActivities(activities , mStore.getCurrentUserId() );

                        if(mActivitiesList!= null){

                            mActivitiesList = mStore.getActivityList(mStore.getCurrentUserId());
                        }


                        // The first page, with a cumulative list of 100 or fewer, is shown whole.
                        // For later pages only the new page is appended; for example, after page
                        // two the list holds 200, so those 100 are appended.
                        if(mActivitiesList.size() <= FETCH_SIZE){
                            mShowActivities.onShowActivities(mActivitiesList);
                        }else {
                            mShowActivities.onAppendActivities(response.activities);
                        }

                        offset += FETCH_SIZE;
                        // The offset is advanced first, then a page that reports an error ends the
                        // loop early.
                        if (response.hasError()) break;
                    }
                    // Once paging ends, the complete stored list is shown once more.
                    mActivitiesList = mStore.getActivityList(mStore.getCurrentUserId());
                    mShowActivities.onShowActivities(mActivitiesList);
                    fullyFetched = !response.hasError();
                    // An interrupted download leaves partial data behind; discard it
                    if (!fullyFetched) {
                        mStore.rollbackTempActivities(mStore.getCurrentUserId());
                    }

                    // Emits true only when the last page had no error.
                    emitter.onNext(fullyFetched);

                } catch (Exception error) {
                    Log.e(TAG, "Error fetching remote activities", error);
                    mStore.rollbackTempActivities(mStore.getCurrentUserId());
                    emitter.onError(error);
                } finally {
                    // After onError the emitter is already terminated, so this onComplete is
                    // ignored by RxJava.
                    emitter.onComplete();
                }


            }
        });

    }

    private Observable<Boolean>fetchAuthrizedUses() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                boolean fullyFetched = false;
                AuthorizedUsesResponse response= null;

                try {
                int offset = 0;
                // The shared static list is emptied first, so it holds only this fetch's results.
                mAuthorizedList.clear();


                // A failed request throws, so the error reaches onError instead of ending the
                // loop.
                while ((response == null || offset < response.total)) {
                    response = fetchAuthorizedUses(FETCH_SIZE, offset);

                    if (response.authorizedUses != null) {
                        // Each page is both appended to the in-memory list and inserted into the
                        // store.
                        mAuthorizedList.addAll(response.authorizedUses);
                        for (AuthorizedUsesResponse.AuthorizedUse authorizedUse : response.authorizedUses) {
                            mStore.insertAuthrizedUses( authorizedUse , mStore.getCurrentUserId(), true);
                        }

                    }

                    mActivitiesList.size();

                    // Paging follows the same offset rule as the activity sync: with a total of
                    // 150, offsets 0 and 100 are fetched.
                    offset += FETCH_SIZE;

                }
                    // Set once the loop ends, which happens only if no page returned an error.
                    fullyFetched = true;
                    if(response != null) {
                        emitter.onNext(fullyFetched);
                    }
                } catch (Exception error) {
                    Log.e(TAG, "Error fetching remote activities", error);

                    emitter.onError(error);
                } finally {
                    emitter.onComplete();
                }

            }
        });

    }

    private Observable<Boolean> fetchAuthrizedUsesCrops() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                AutorizedUsesCropsResponse response;

                try {
                    // A single unpaged request refills the shared crop list after clearing it.
                    mAuthorizedCropsList.clear();


                        // API and JSON failures come back as a default-constructed response rather
                        // than as an exception.
                        response = fetchAuthorizedUsesCrops();
                        mAuthorizedCropsList.addAll(response.authorizedUseCrops);

                        if(response != null) {
                            emitter.onNext(true);

                        }

                    } catch (Exception error) {
                        Log.e(TAG, "Error fetching remote activities", error);

                        emitter.onError(error);
                    } finally {
                        emitter.onComplete();
                    }

            }
        });

    }


    /**
     * Failures become a response with errorMessage set instead of an exception, so the paging loop
     * can stop on hasError.
     */
    private FetchActivitiesResponse fetchActivities(int limit, int offset) {
        try {
            // Sends the ISO language code of the default locale.
            String local = Locale.getDefault().getLanguage();
            JSONObject json = ZaldafenApi.client().setLocale(local).setToken(getAuthorizationToken()).fetchActivities(limit, offset);
            return new FetchActivitiesResponse(json);
        } catch (IZaldafenApi.ApiException e) {
            Log.e(TAG, "Error fetching remote activities", e);
            FetchActivitiesResponse ret = new FetchActivitiesResponse();
            ret.errorMessage = e.getMessage();
            return ret;
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing remote activities", e);
            FetchActivitiesResponse ret = new FetchActivitiesResponse();
            ret.errorMessage = e.getMessage();
            return ret;
        }

    }

    /**
     * Gson maps the JSON text onto the response class. Failures are rethrown unchecked, so they
     * reach the observable's onError.
     */
    private AuthorizedUsesResponse fetchAuthorizedUses(int limit, int offset) {
        try {
            String local = Locale.getDefault().getLanguage();
            JSONObject json = ZaldafenApi.client().setLocale(local).setToken(getAuthorizationToken()).fetchAuthorizedUses(limit, offset);
            return new Gson().fromJson(String.valueOf(json), AuthorizedUsesResponse.class);
        } catch (IZaldafenApi.ApiException e) {
            Log.e(TAG, "Error fetching remote activities", e);
            throw new RuntimeException(e);
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing remote activities", e);
            throw new RuntimeException(e);
        }

    }
    /**
     * Unlike the paged variant, failures here are logged and turned into an empty response object.
     */
    private AutorizedUsesCropsResponse fetchAuthorizedUsesCrops() {
        try {
            String local = Locale.getDefault().getLanguage();
            JSONObject json = ZaldafenApi.client().setLocale(local).setToken(getAuthorizationToken()).fetchAuthorizedUsesCrops();
            return new Gson().fromJson(String.valueOf(json), AutorizedUsesCropsResponse.class);
        } catch (IZaldafenApi.ApiException e) {
            Log.e(TAG, "Error fetching remote activities", e);
            return new AutorizedUsesCropsResponse();
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing remote activities", e);
            return new AutorizedUsesCropsResponse();
        }

    }





    @Override
    public Observable<Boolean> updateActivities(Date newDate, Date oldDate) {
        // Deleted ids are processed before the save, then the shared lists are reloaded from the
        // store. If the key "deleted_activity_ids" is missing, org.json's getJSONArray throws, and
        // the error goes downstream.
        return fetchActivities(newDate, oldDate)
                .flatMap(json -> {
                    JSONArray deletedActivities = json.getJSONArray("deleted_activity_ids");
                    if(deletedActivities != null) {
                        for (int i = 0; i < deletedActivities.length(); i++) {
                            // Each id is read as an int and passed as text, so 42 becomes "42".
                            String number = String.valueOf(deletedActivities.getInt(i));
                            mStore.deleteActivity(number);
                        }
                    }
                    mStore.saveActivities(json, mStore.getCurrentUserId());
                    // Activity and task lists get new references from the store. The temp list is
                    // cleared and refilled in place, so anyone holding that same list sees the new
                    // contents.
                    mActivitiesList = new ArrayList<AActivity>();
                    mActivitiesList = mStore.getActivityList(mStore.getCurrentUserId());
                    mActivitiesTasksList = new ArrayList<AActivity>();
                    mActivitiesTasksList = mStore.getTaskList(mStore.getCurrentUserId());
                    mActivitiesTasksListTemp.clear();
                    mActivitiesTasksListTemp.addAll(mActivitiesTasksList);
                    CacheManager.newInstance(context, mStore.getCurrentUserId()).update(CacheManager.Modules.ACTIVITIES);
                    return Observable.just(true);
                });
    }

    private Observable<JSONObject> fetchActivities(Date newDate, Date oldDateAt) {
        return Observable.create(emitter -> {
            try {
                String local = Locale.getDefault().getLanguage();
                // Makes one request for the date window with limit 10 and offset 0; no further
                // pages are fetched.
                JSONObject json = ZaldafenApi.client().setLocale(local).setToken(getAuthorizationToken()).fetchActivities(newDate, oldDateAt, 10, 0);
                emitter.onNext(json);
            } catch (IZaldafenApi.ApiException e) {
                Log.e(TAG, "Error fetching remote activities", e);
                emitter.onError(e);
            } catch (JSONException e) {
                Log.e(TAG, "Error parsing remote activities", e);
                emitter.onError(e);
            } finally {
                // Runs after onNext on success; after onError it is ignored because the emitter
                // has already terminated.
                emitter.onComplete();
            }
        });
    }

    @Override
    public void syncDejections(DejectionInteractor.OnSyncCallback callback) {

    }
}
