/*
 * Pulls activities and authorized-use lists from the server, writes them into the local store and
 * into static lists on ActivityListPresenter and MainActivity, and hands refreshed activity lists
 * to the ShowActivities callback. Each public method wraps a private Observable.create producer,
 * then on a new thread refreshes the ACTIVITIES cache module before re-emitting a flag. The paged
 * producers request FETCH_SIZE items at an offset that grows by FETCH_SIZE and stop once it
 * reaches the response's total. When fetching activities fails, temp activities in the store are
 * rolled back.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.util.Log;

import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.AActivity;
import com.zaldafen.domain.repository.FetchActivitiesContract;
import com.zaldafen.interfaces.ShowActivities;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.api.AuthorizedUsesResponse;
import com.zaldafen.storage.api.AutorizedUsesCropsResponse;
import com.zaldafen.storage.api.FetchActivitiesResponse;
import com.zaldafen.storage.cache.CacheManager;
import com.zaldafen.storage.interactors.DejectionInteractor;
import com.zaldafen.ui.activities.MainActivity;
import com.zaldafen.ui.presenter.ActivityListPresenter;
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

import org.json.JSONException;
import org.json.JSONObject;

public class FetchActivitiesRepository extends BaseRepository implements FetchActivitiesContract {

	/**
	 * Serves as both the request limit and the offset step; with total 45 the offsets are 0, 20
	 * and 40, then 60 ≥ 45 stops paging.
	 */
	private static final int FETCH_SIZE = 20;

    /**
     * Receives the activity list rebuilt from the store after every fetched page.
     */
    ShowActivities mShowActivities;

    public FetchActivitiesRepository(final Context context,ShowActivities showActivities) {
		super(context);
        mShowActivities = showActivities;
	}

	@Override
	public Date getLastSyncedDate() {
		// Returns the creation date of the newest stored activity for the current user, or null
		// when there is none; fetchAllActivitiesTemp passes it as the from bound.
		AActivity lastActivity = mStore.getLastActivityCreated(mStore.getCurrentUserId());
		if (lastActivity != null) {
			return (lastActivity.getCreatedAt());
		} else {
			return null;
		}
	}

	@Override
	public Date getFirstSyncedDate() {
		AActivity first = mStore.getFirstActivityCreated(mStore.getCurrentUserId());
		if (first != null) {
			return (first.getCreatedAt());
		} else {
			return null;
		}
	}


	/**
	 *  Fetch all the remote activities and store them in the local db
	 */
	@Override
	public Observable<Boolean> fullyUpdateActivities()
	{
		// The flag from fetchAllActivities passes through unchanged, so it is false when paging
		// stopped on an error page; the cache is still refreshed in that case.
		return fetchAllActivities()
				.observeOn(Schedulers.newThread())
				.flatMap(new Function<Boolean, ObservableSource<Boolean>>() {

					@Override
					public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception
					{
						CacheManager cacheManager = CacheManager.newInstance(context
								, mStore.getCurrentUserId());
						cacheManager.update(CacheManager.Modules.ACTIVITIES);
						return Observable.just(aBoolean);
					}
				});
	}


	@Override
	public Observable<Boolean> updateActivities(Date from, Date to)
	{
		// The from and to arguments are not passed on: fetchAllActivitiesTemp takes its bounds
		// from the store, and this chain emits true whatever flag arrives.
		return fetchAllActivitiesTemp()
				.observeOn(Schedulers.newThread())
				.flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
					@Override
					public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception
					{
						CacheManager cacheManager = CacheManager.newInstance(context
								, mStore.getCurrentUserId());
						cacheManager.update(CacheManager.Modules.ACTIVITIES);
						return Observable.just(true);
					}
				});
	}

	@Override
	public Observable<Boolean> FetchAuthorizedUses() {

		// Refreshes the ACTIVITIES cache module after the authorized uses are stored and passes
		// the completion flag through.
		return fetchAuthrizedUses()
				.observeOn(Schedulers.newThread())
				.flatMap(new Function<Boolean, ObservableSource<Boolean>>() {

					@Override
					public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception
					{
						CacheManager cacheManager = CacheManager.newInstance(context
								, mStore.getCurrentUserId());
						cacheManager.update(CacheManager.Modules.ACTIVITIES);
						return Observable.just(aBoolean);
					}
				});


	}

	@Override
	public Observable<Boolean> FetchAuthorizedUsesCrops() {

		// Same wrapping as FetchAuthorizedUses, but around the single unpaged crops request.
		return fetchAuthrizedUsesCrops()
				.observeOn(Schedulers.newThread())
				.flatMap(new Function<Boolean, ObservableSource<Boolean>>() {

					@Override
					public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception
					{
						CacheManager cacheManager = CacheManager.newInstance(context
								, mStore.getCurrentUserId());
						cacheManager.update(CacheManager.Modules.ACTIVITIES);
						return Observable.just(aBoolean);
					}
				});


	}

	private Observable<Boolean> fetchAuthrizedUses()
	{
		return Observable.create(new ObservableOnSubscribe<Boolean>() {
			@Override
			public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
				AuthorizedUsesResponse response = null;
				boolean allActivitiesFetched = false;
				int page = 0;
				try {

					// Cleared first, so the static list holds only this run's uses, including when
					// a request fails partway.
					MainActivity.mAuthorizedList.clear();

					do {
						// Stops once the next offset reaches the total of the last reply; with
						// total 0 the first reply still counts and the second pass stops at offset
						// 20.
						if ((response != null) && (page >= response.total)) {
							allActivitiesFetched = true;
							break;
						}

						// On an API or parse failure this returns null rather than throwing, which
						// ends the loop without marking it complete.
						response = fetchAuthorizedUses(FETCH_SIZE, page);
						// A null reply adds nothing; the do-while condition then ends the loop
						// with allActivitiesFetched still false.
						if(response!=null && response.authorizedUses!=null){
							MainActivity.mAuthorizedList.addAll(response.authorizedUses);

							for (AuthorizedUsesResponse.AuthorizedUse authorizedUse : response.authorizedUses) {
								mStore.insertAuthrizedUses(authorizedUse, mStore.getCurrentUserId(), true);
							}
						}


						int size = ActivityListPresenter.mActivitiesList.size();

						page += FETCH_SIZE;

					} while (response != null);

					// Emits true only when the offset reached the total, and false when a request
					// returned null.
					emitter.onNext(allActivitiesFetched);

				} catch (Exception ex) {
					emitter.onError(ex);
				} finally {
					emitter.onComplete();
				}
			}
		});
	}

	private Observable<Boolean> fetchAuthrizedUsesCrops()
	{
		return Observable.create(new ObservableOnSubscribe<Boolean>() {
			@Override
			public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
				try {

					// Not paged: one request fills the list, and on any exception the list stays
					// empty and onError is emitted.
					MainActivity.mAuthorizedCropsList.clear();
					AutorizedUsesCropsResponse response = fetchAuthorizedUsesCrops();
					MainActivity.mAuthorizedCropsList.addAll(response.authorizedUseCrops);
					emitter.onNext(true);

				} catch (Exception ex) {
					Log.e(TAG, "Error fetching remote activities", ex);
					emitter.onError(ex);
				} finally {
					emitter.onComplete();
				}
			}
		});
	}



	/**
	 *  Fetch all the remote activities and store them in the local db
	 */
	private Observable<Boolean> fetchAllActivities()
	{
		return Observable.create(new ObservableOnSubscribe<Boolean>() {
			@Override
			public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
				FetchActivitiesResponse response = null;
				boolean allActivitiesFetched = false;
				int page = 0;
				// Marks whether the first page has been shown; both branches below pass the same
				// reloaded list.
				String firstpagestr = "0";
				try {


					do {
						if ((response != null) && (page >= response.total)) {
							allActivitiesFetched = true;
							break;
						}

						// Null dates request activities with no date range.
						response = fetchActivities(null, null, FETCH_SIZE, page);
						Log.e("responseeee", ""+new Gson().toJson(response.total));

						if(response.activities!=null){
							for (AActivity remoteActivity : response.activities) {
								mStore.insertActivity(remoteActivity, mStore.getCurrentUserId(), true);
							}
						}


						// The static list is replaced from the store only when it already exists;
						// if it is null it stays null and the callback receives null.
						if (ActivityListPresenter.mActivitiesList != null) {
							ActivityListPresenter.mActivitiesList = mStore.getActivityList(mStore.getCurrentUserId());
						}

						// The first page and each later page replace the shown list through
						// onShowActivities.
						if(firstpagestr.equalsIgnoreCase("0")){
							Log.e("xxxxxxxaaa", "if");
							mShowActivities.onShowActivities(ActivityListPresenter.mActivitiesList);
							firstpagestr = "1";
						}else {
							Log.e("xxxxxxxaaa", "else");
							// The list reloaded from the store above already holds this page.
							mShowActivities.onShowActivities(ActivityListPresenter.mActivitiesList);
						}


						// Advance by one page; the do-while repeats while this reply reports no
						// error, so paging ends at the total (break) or at the first error page.
						page += FETCH_SIZE;
					} while (!response.hasError());

					// An error page before the total was reached rolls back temp activities and
					// emits false.
					if (!allActivitiesFetched) {
						mStore.rollbackTempActivities(mStore.getCurrentUserId());
					}

					emitter.onNext(allActivitiesFetched);

				} catch (Exception ex) {
					Log.e(TAG, "Error fetching remote activities", ex);
					// Exceptions, including a null reply field, roll back the temp activities and
					// are delivered through onError.
					mStore.rollbackTempActivities(mStore.getCurrentUserId());
					emitter.onError(ex);
				} finally {
					// Runs after both outcomes; once onError has been delivered, RxJava's create
					// emitter ignores this call.
					emitter.onComplete();
				}
			}
		});
	}


	/**
	 *  Fetch all the remote activities between two dates and store them in the
	 *  local db
	 */
	private Observable<Boolean>  fetchAllActivitiesTemp()
	{
		return Observable.create(new ObservableOnSubscribe<Boolean>() {
			@Override
			public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
				FetchActivitiesResponse response = null;
				String firstpagestr = "0";
				try {

					int page = 0;
					// The newest stored date is sent as the from bound and the oldest as the to
					// bound; both are null on an empty store.
					Date lastSyncedDate = getLastSyncedDate();
					Date firstSyncedDate = getFirstSyncedDate();

					do {
						if ((response != null) && (page >= response.total)) {
							break;
						}

						// Both bounds are read once before paging, so activities inserted by an
						// earlier page do not shift the range for the next request.
						response = fetchActivities(lastSyncedDate, firstSyncedDate, FETCH_SIZE, page);
						// Unlike fetchAllActivities, an error page throws, so the run rolls back
						// and ends in onError instead of emitting false.
						if (response.hasError()) {
							throw new Exception(response.errorMessage);
						}

						Log.e("rdrddrdr", new Gson().toJson(response.total));

						// Deletions listed by the server are applied before this page's inserts,
						// each id turned into a String for the store.
						List<String> listIdsToDelete = response.getIdsToDelete();
						if (listIdsToDelete != null) {
							for (int i = 0;i<listIdsToDelete.size();i++) {

								String deleteItemId = String.valueOf(listIdsToDelete.get(i));
								mStore.deleteActivity(deleteItemId);
							}
						}

						// insert all the activities
						if(response.activities!=null){
							for (AActivity remoteActivity : response.activities) {
								mStore.insertActivity(remoteActivity, mStore.getCurrentUserId(), true);
							}
						}


						// The activity and task lists are rebuilt from the store after every page
						// so the callback always sees the stored state.
						ActivityListPresenter.mActivitiesList = new ArrayList<>();
						ActivityListPresenter.mActivitiesList = mStore.getActivityList(mStore.getCurrentUserId());
						ActivityListPresenter.mActivitiesTasksList = new ArrayList<>();
						ActivityListPresenter.mActivitiesTasksList = mStore.getTaskList(mStore.getCurrentUserId());
						if(ActivityListPresenter.mActivitiesTasksListTemp == null){
							ActivityListPresenter.mActivitiesTasksListTemp = new ArrayList<>();
						}
						// The temp list keeps its instance and is cleared and refilled, whereas
						// the two lists above are replaced.
						ActivityListPresenter.mActivitiesTasksListTemp.clear();
						ActivityListPresenter.mActivitiesTasksListTemp.addAll(ActivityListPresenter.mActivitiesTasksList);



						if(firstpagestr.equalsIgnoreCase("0")){
							Log.e("xxxxxxx", "if");
							mShowActivities.onShowActivities(ActivityListPresenter.mActivitiesList);
							firstpagestr = "1";
						}else {
							Log.e("xxxxxxx", "else");
							// The list reloaded from the store above already holds this page.
							mShowActivities.onShowActivities(ActivityListPresenter.mActivitiesList);
						}


						page += FETCH_SIZE;

						// The cache is refreshed after every page, and updateActivities refreshes
						// it once more after the loop.
						CacheManager cacheManager = CacheManager.newInstance(context, mStore.getCurrentUserId());
						cacheManager.update(CacheManager.Modules.ACTIVITIES);

					} while (true);

					// Reached only through the break once the offset reaches the total, so a
					// normal finish always emits true.
					emitter.onNext(true);

				} catch (Exception ex) {
					Log.e(TAG, "Error fetching remote activities", ex);
					mStore.rollbackTempActivities(mStore.getCurrentUserId());
					emitter.onError(ex);
				} finally {
					emitter.onComplete();
				}
			}
		});

	}

	@Override
	public void syncDejections(DejectionInteractor.OnSyncCallback callback)
	{
	}


	/**
	 * Never returns null: API and JSON failures yield an empty FetchActivitiesResponse carrying
	 * the exception message, which callers detect with hasError(); the locale is the default
	 * language code, such as "en".
	 */
	private FetchActivitiesResponse fetchActivities(Date fromDate, Date toDate
			, int limit, int offset)
	{
		JSONObject rawResult;
		try {
			String locale = Locale.getDefault().getLanguage();
			rawResult = ZaldafenApi.client()
					.setLocale(locale)
					.setToken(getAuthorizationToken())
					.fetchActivities(fromDate, toDate, limit, offset);

			FetchActivitiesResponse response = new FetchActivitiesResponse(rawResult);
			return response;
		} catch (IZaldafenApi.ApiException ex) {
			Log.e(TAG, "Error fetching remote activities", ex);
			FetchActivitiesResponse response = new FetchActivitiesResponse();
			response.errorMessage = ex.getMessage();
			return response;
		} catch (JSONException ex) {
			Log.e(TAG, "Error parsing remote activities", ex);
			FetchActivitiesResponse response = new FetchActivitiesResponse();
			response.errorMessage = ex.getMessage();
			return response;
		}
	}

	/**
	 * Converts the JSON reply to its string form and maps it with Gson; returns null on API or
	 * JSON failure, which ends the paging loop in fetchAuthrizedUses.
	 */
	private AuthorizedUsesResponse fetchAuthorizedUses(int limit, int offset)
	{
		JSONObject rawResult;
		try {
			String locale = Locale.getDefault().getLanguage();
			rawResult = ZaldafenApi.client()
					.setLocale(locale)
					.setToken(getAuthorizationToken())
					.fetchAuthorizedUses(limit, offset);

			AuthorizedUsesResponse response = new Gson().fromJson(rawResult+"", AuthorizedUsesResponse.class);

			return response;
		} catch (IZaldafenApi.ApiException ex) {
			Log.e(TAG, "Error fetching remote activities", ex);
			return null;
		} catch (JSONException ex) {
			Log.e(TAG, "Error parsing remote activities", ex);
			return null;
		}
	}

	/**
	 * On failure returns a fresh empty response instead of null; API errors are logged, JSON
	 * errors are not.
	 */
	private AutorizedUsesCropsResponse fetchAuthorizedUsesCrops()
	{
		JSONObject rawResult;
		try {
			String locale = Locale.getDefault().getLanguage();
			rawResult = ZaldafenApi.client().setLocale(locale)
			.setToken(getAuthorizationToken()).fetchAuthorizedUsesCrops();

			AutorizedUsesCropsResponse response = new Gson().fromJson(rawResult+"", AutorizedUsesCropsResponse.class);

			return response;

		} catch (IZaldafenApi.ApiException ex) {
			Log.e(TAG, "Error fetching remote activities", ex);
			AutorizedUsesCropsResponse response = new AutorizedUsesCropsResponse();
			return response;
		} catch (JSONException ex) {
			AutorizedUsesCropsResponse response = new AutorizedUsesCropsResponse();
			return response;
		}
	}
	/**
	 * Single-request variant that emits the raw JSON of the first page (offset 0, FETCH_SIZE
	 * items) for the given range, or the API or parse error through onError.
	 */
	private Observable<JSONObject> fetchActivities(Date fromDate, Date toDate)
	{
		return Observable.create(emitter -> {
			try {
				String locale = Locale.getDefault().getLanguage();
				JSONObject rawResult = ZaldafenApi.client().setLocale(locale)
						.setToken(getAuthorizationToken())
					.fetchActivities(fromDate, toDate, FETCH_SIZE, 0);

				Log.e("fffff", new Gson().toJson(rawResult));

				emitter.onNext(rawResult);
			} catch (IZaldafenApi.ApiException ex) {
				Log.e(TAG, "Error fetching remote activities", ex);
				emitter.onError(ex);
			} catch (JSONException ex) {
				Log.e(TAG, "Error parsing remote activities", ex);
				emitter.onError(ex);
			} finally {
				emitter.onComplete();
			}

		});


	}
}
