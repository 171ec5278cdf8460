/*
 * Builds the activity and planned-task lists shown by a list screen, and the filter choices for
 * exploitations, activity types and crops. Lists come from the local store in mStore and from
 * repositories, and the view receives them in fixed pages, FETCH_SIZE activities or
 * FETCH_SIZE_TASK tasks at a time. Filtering combines a date range, checked exploitations,
 * activity types, crops, planned status and enclosure attributes. Much of the state is public
 * static lists on this class, MainActivity, EnclosureListPresenter and ActivitiesFilterView, read
 * and written from worker threads and the main thread. onStart must run before onResume, because
 * onResume reads the preferences that onStart loads.
 */
package com.zaldafen.ui.presenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zaldafen.R;
import com.zaldafen.data.repository.UserDetailsRepository;
import com.zaldafen.domain.interactors.DejectionInteractorContract;
import com.zaldafen.domain.model.AActivity;
import com.zaldafen.domain.model.Enclosure;
import com.zaldafen.domain.model.Explotation;
import com.zaldafen.domain.model.ExplotationNew;
import com.zaldafen.domain.model.Field;
import com.zaldafen.domain.model.RealZone;
import com.zaldafen.domain.model.Zone;
import com.zaldafen.domain.repository.FetchActivitiesContract;
import com.zaldafen.domain.repository.FetchActivityDetailContract;
import com.zaldafen.domain.repository.FetchEnclosuresContract;
import com.zaldafen.domain.repository.FetchExplotationsContract;
import com.zaldafen.domain.repository.SaveActivitiesContract;
import com.zaldafen.domain.repository.UserDetailRepositoryContract;
import com.zaldafen.domain.response.EnclosureRealzoneResponse;
import com.zaldafen.domain.response.UserDetailsResponse;
import com.zaldafen.interfaces.ShowActivities;
import com.zaldafen.storage.api.ZaldafenStore;
import com.zaldafen.storage.api.CropsResponse;
import com.zaldafen.storage.cache.CacheManager;
import com.zaldafen.storage.interactors.DejectionInteractor;
import com.zaldafen.storage.parser.ActivityDetailParser;
import com.zaldafen.storage.repositories.FetchActivitiesRepository;
import com.zaldafen.storage.repositories.FetchActivityDetailRepository;
import com.zaldafen.storage.repositories.FetchEnclosuresRepository;
import com.zaldafen.storage.repositories.FetchExplotationsRepository;
import com.zaldafen.storage.repositories.SaveActivityRepository;
import com.zaldafen.ui.activities.MainActivity;
import com.zaldafen.ui.contracts.ActivityListContracts;
import com.zaldafen.ui.fields.EnclosureListPresenter;
import com.zaldafen.ui.fragment.ActivityListFragment;
import com.zaldafen.ui.view.ActivitiesFilterView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ShowActivities so that FetchActivitiesRepository, which receives this presenter in
 * the constructor, can push lists back through onShowActivities and onAppendActivities.
 */
public class ActivityListPresenter extends BasePresenter
        implements ActivityListContracts.Presenter, ShowActivities {
  /**
   * Static, so every instance shares one view: each new presenter replaces it in its constructor,
   * and all callbacks, including those of older instances, reach the latest view.
   */
  public static ActivityListContracts.View view;
  Context mContext;
  /**
   * Page counters are 1-based. A current page equal to or above the matching total stops
   * fetchNextPageActivities and fetchNextPageTasks.
   */
  private int mCurrentPageActivities = 1;
  private int mCurrentPageTasks = 1;
  private int mTotalPagesActivities = 1;
  private int mTotalPagesTasks = 1;
  private ZaldafenStore mStore;
  private FetchActivitiesContract mFetchActivitiesRepository;
  private FetchActivityDetailContract mFetchActivityDetailRepository;
  private FetchEnclosuresContract mFetchEnclosuresRepository;
  private FetchEnclosuresContract mFetchCropRepository;
  private FetchExplotationsContract mFetchExplotationsRepository;
  private DejectionInteractorContract mInteractor;
  /**
   * Despite the name, it holds the full exploitation list that fetchExplotations receives. Code
   * here compares its size with MainActivity.mActivityExplotationChecked to detect that every
   * exploitation is checked.
   */
  public static List<Explotation> mExplotationsChecked = new ArrayList<>();
  /**
   * Full activity list of the current user, read from the store only when null, so later resumes
   * reuse the same list. Unfiltered paging uses subList views over it.
   */
  public static List<AActivity> mActivitiesList;
  /**
   * Filtered activities. fetchNextPageActivities pages from it in filtered mode, and
   * filterActivities passes it to the view.
   */
  public static ArrayList<AActivity> mActivitiesListNew;
  /**
   * mActivitiesTasksList is the task list currently shown and paged, and filterPlannedActivities
   * overwrites it with its result. mActivitiesTasksListTemp keeps the unfiltered copy so each
   * filter starts again from all tasks.
   */
  public static List<AActivity> mActivitiesTasksList;
  public static List<AActivity> mActivitiesTasksListTemp;
  SharedPreferences preferences;
  ProgressDialog progressDialog;
  private UserDetailRepositoryContract mUserDetailsRepository;
  /**
   * One entry per activity, appended by displayAll. No code in this class removes entries, so
   * repeated crop loads keep adding to it.
   */
  public static ArrayList<EnclosureRealzoneResponse> enclosurePolygonRealzonesList = new ArrayList<>();

  /**
   * Page sizes: 50 activities or 10 tasks per page.
   */
  private int FETCH_SIZE = 50;
  private int FETCH_SIZE_TASK = 10;

  /**
   * Builds a cancelable progress dialog with a transparent window background, plus the
   * repositories. mFetchCropRepository and mFetchEnclosuresRepository are two separate
   * FetchEnclosuresRepository objects, so each keeps its own listener. onResume sets the crop
   * handling listener on the first, and fetchEnclosures sets no-op listeners on the second.
   */
  public ActivityListPresenter(Context context, ActivityListContracts.View view) {
    super(context);
    // Writes the static field through this, which replaces the view for every instance.
    this.view = view;
    mContext = context;
    progressDialog = new ProgressDialog(mContext, R.style.NewDialog);
    progressDialog.setCancelable(true);
    progressDialog.setCanceledOnTouchOutside(true);
    progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Large);
    progressDialog.getWindow()
            .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    mStore = ZaldafenStore.client(mContext);
    mFetchCropRepository = new FetchEnclosuresRepository(mContext);
    mInteractor = new DejectionInteractor(mContext);
    mFetchActivitiesRepository = new FetchActivitiesRepository(mContext, this);
    mFetchEnclosuresRepository = new FetchEnclosuresRepository(mContext);
    mFetchActivityDetailRepository = new FetchActivityDetailRepository(mContext);
    mFetchExplotationsRepository = new FetchExplotationsRepository(mContext);
  }

  @Override
  public void onStart() {
    super.onStart();
    preferences = mContext.getSharedPreferences("filter_view_activity",
            mContext.MODE_PRIVATE);
    try {
      // The default is the current time. With no stored value, days comes out as 0 and the else
      // branch reloads the cached uses.
      String restoredText = preferences.getString("auth_period", getCurrentTimestamp());
      String date2 = getCurrentTimestamp();

      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      Date date1 = format.parse(restoredText);
      Date date3 = format.parse(date2);

      // Absolute difference in milliseconds divided by 86,400,000 and truncated. Stored 6 days 23
      // hours ago gives 6, so no refresh. Stored 7 days 1 hour ago gives 7, so the timestamp is
      // reset and fetchAuthorizedUses runs.
      long days = Math.abs(date1.getTime() - date3.getTime()) / (24 * 60 * 60 * 1000);

      // Authorized uses are refreshed from the server when the stored timestamp is more than six days old
      if (days > 6) {
        // The timestamp is written before the fetch starts, so a failed fetch still waits another
        // week for the next refresh.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("auth_period", getCurrentTimestamp());
        editor.apply();

        fetchAuthorizedUses();
      } else {
        // Within the week, the list is read from the store on a worker thread and replaces
        // MainActivity.mAuthorizedList.
        Thread thread = new Thread(new Runnable() {
          @Override
          public void run() {
            MainActivity.mAuthorizedList.clear();
            MainActivity.mAuthorizedList = mStore.getAuthrizedUsesList(mStore.getCurrentUserId(), "", "", "");
          }
        });

        thread.start();
      }

    } catch (Exception e) {

    }


    fetchExplotations();

    // Crop data is loaded only when the shared polygon list is empty. With no stored crops for the
    // user, a network fetch starts behind the progress dialog. Its result and errors arrive
    // through the crop listener that onResume sets on mFetchCropRepository.
    if (MainActivity.cropPolygonsList == null || MainActivity.cropPolygonsList.size() == 0) {

      if (mStore.getCountCrops(mStore.getCurrentUserId()) == 0) {

        progressDialog.show();
        mFetchCropRepository.fetchCrops("jh");
      } else {


        // Created on the calling thread. The worker thread below sends it a message, so
        // populateCropsFilterView runs on the calling thread.
        final Handler handler = new Handler() {
          @Override
          public void handleMessage(Message msg) {

            if (MainActivity.tempProductList != null && MainActivity.tempProductList.size() > 0) {
              view.populateCropsFilterView(MainActivity.tempProductList);
            }
          }
        };


        Thread thread = new Thread(new Runnable() {
          @Override
          public void run() {
            // The worker flattens the stored crops into MainActivity.tempProductList and collects
            // the planting activity ids of active plantings. Example: two enclosures, each with
            // one active planting of three products, give six products and two ids.
            List<CropsResponse.EnclosureState> list = mStore.getCropsList(mStore.getCurrentUserId());

            if (list != null && list.size() > 0) {

              // Fresh lists are assigned before they are filled, so readers on other threads never
              // see items from an earlier load mixed into them.
              MainActivity.tempProductList = new ArrayList<>();
              MainActivity.tempActivityCropsIdsList = new ArrayList<>();
              MainActivity.cropPolygonsList.clear();
              MainActivity.cropPolygonsList.addAll(list);

              if (list != null) {
                for (int i = 0; i < list.size(); i++) {

                  for (int j = 0; j < list.get(i).plantings.size(); j++) {

                    // Plantings with removedAt set are skipped, so neither their id nor their
                    // products are collected.
                    if (list.get(i).plantings.get(j).removedAt == null) {
                      MainActivity.tempActivityCropsIdsList.add(list.get(i).plantings.get(j).planting_activity_id);

                      if (list.get(i).plantings.get(j).products != null) {
                        for (int k = 0; k < list.get(i).plantings.get(j).products.size(); k++) {
                          // Each product is tagged with its enclosure id as text, so the crops
                          // filter can relate a product back to its enclosure.
                          if (list.get(i).enclosureId != null) {
                            list
                                    .get(i)
                                    .plantings
                                    .get(j)
                                    .products
                                    .get(k)
                                    .product
                                    .enclosure_id = list.get(i)
                                            .enclosureId
                                            .toString();
                          }

                          MainActivity.tempProductList.add(list
                                  .get(i)
                                  .plantings
                                  .get(j)
                                  .products
                                  .get(k)
                                  .product);
                        }
                      }
                    }
                  }
                }
              }
            }

            // The message is sent even when the store returned nothing. The handler itself checks
            // tempProductList before calling the view.
            handler.sendMessage(new Message());
          }
        });

        thread.start();
      }
    }

    // Shows whatever product list exists now, possibly from an earlier load. The worker above
    // replaces it and calls the view again when it finishes.
    if (MainActivity.tempProductList != null && MainActivity.tempProductList.size() > 0) {
      view.populateCropsFilterView(MainActivity.tempProductList);
    }

    // The server sync runs only when the activities cache is invalid and no activity type or
    // exploitation is checked, so an active filter is not replaced by a fresh unfiltered list.
    if (needToUpdateActivities() && MainActivity.mActivitiesChecked.size() == 0 && MainActivity.mActivityExplotationChecked.size() == 0) {
      updateActivityList();
    }
  }

  /**
   * Local time in the same yyyy-MM-dd HH:mm:ss pattern that onStart parses, so stored and current
   * values compare directly.
   */
  public static String getCurrentTimestamp() {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String dateAndTime = format.format(Calendar.getInstance().getTime());
    return dateAndTime;
  }

  @Override
  public void onResume() {

    // An empty value means onStart never wrote the key. On first launch onStart used the current
    // time as its default, got 0 days and only reloaded cached uses, so the real first fetch
    // happens here and the timestamp is stored.
    String restoredText = preferences.getString("auth_period", "");
    if (restoredText.equalsIgnoreCase("")) {
      SharedPreferences.Editor editor = preferences.edit();
      editor.putString("auth_period", getCurrentTimestamp());
      editor.apply();

      // fetchAuthorizedUses subscribes on the io scheduler and observes on the main thread, so
      // this extra thread only starts the subscription.
      Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
          fetchAuthorizedUses();
        }
      });

      thread.start();
    }


    // Authorized uses for crops are fetched only while the shared list is null or empty.
    if(MainActivity.mAuthorizedCropsList==null || MainActivity.mAuthorizedCropsList.size()==0)
    {
      fetchAuthorizedUsesCrops();
    }

    getUserDetails();

    // The store is read only when the static list is still null. A list that was already loaded,
    // even an empty one, is kept.
    if (mActivitiesList == null) {
      mActivitiesList = new ArrayList<>();
      mActivitiesList = mStore.getActivityList(mStore.getCurrentUserId());
    }

    if (mActivitiesList != null && mActivitiesList.size() > 0) {
      view.populateActivitiesFilterView(mActivitiesList);
    }
    if (mActivitiesList != null && mActivitiesList.size() > 0) {
      view.populateActivitiesFilterView(mActivitiesList);
    }


    // Tasks load on a worker thread, so fetchTasks and filterPlannedActivities may run before
    // these lists exist. The Temp copy keeps the unfiltered tasks for later filters to start from.
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        if (mActivitiesTasksList == null) {
          mActivitiesTasksList = new ArrayList<>();
          mActivitiesTasksListTemp = new ArrayList<>();
          mActivitiesTasksList = mStore.getTaskList(mStore.getCurrentUserId());
          mActivitiesTasksListTemp.addAll(mActivitiesTasksList);
        }
      }
    });

    thread.start();


    // An unfiltered first page is shown when nothing is checked, when no activity type is checked
    // while all exploitations are and the colored crop count equals tempCropFilterSize, or when
    // every activity type and exploitation is checked and mCropsChecked matches
    // tempCropFilterSize. Otherwise the list is filtered for the current mode, activities or
    // tasks.
    if (MainActivity.mActivitiesChecked.size() == 0 && MainActivity.mActivityExplotationChecked.size() == 0) {
      fetchActivities(false);
    } else if (MainActivity.mActivitiesChecked.size() == 0 && mExplotationsChecked.size() == MainActivity.mActivityExplotationChecked.size() && MainActivity.mColorCropsChecked.size() == EnclosureListPresenter.tempCropFilterSize) {
      fetchActivities(false);
    } else if (MainActivity.mActivitiesChecked.size() == ActivitiesFilterView.mSelectableActivitiesList.size() && mExplotationsChecked.size() == MainActivity.mActivityExplotationChecked.size() && MainActivity.mCropsChecked.size() == EnclosureListPresenter.tempCropFilterSize) {
      fetchActivities(false);
    } else {
      if (MainActivity.mActivityExplotationChecked != null && MainActivity.mActivitiesChecked != null) {
        if (!ActivityListFragment.viewTasks) {
          filterActivitiesList(MainActivity.startDate, MainActivity.endDate, MainActivity.mActivityExplotationChecked, MainActivity.mActivitiesChecked, EnclosureListPresenter.mCropsChecked, MainActivity.selectedUseSigpacFilter);
        } else {
          filterPlannedActivities(MainActivity.startDate, MainActivity.endDate, MainActivity.typePlanned);
        }
      }
    }

    // Enclosures are fetched off the main thread. fetchTasks is posted back to the main thread,
    // because it calls the view.
    Thread thread1 = new Thread(new Runnable() {
      @Override
      public void run() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            fetchTasks(false);
          }
        });

        fetchEnclosures(false);
      }
    });

    thread1.start();

    // Shows the current product list at once, even an empty one, since only a null list is skipped
    // here.
    if (MainActivity.tempProductList != null) {
      view.populateCropsFilterView(MainActivity.tempProductList);
    }


    // Handles the network crop fetch that onStart may start. Start, error and complete events
    // drive the loading indicator and the progress dialog, and success carries no action.
    mFetchCropRepository.setEnclosureListener(new FetchEnclosuresContract.EnclosureListener() {

      @Override
      public void onFetchEnclosuresStarted(boolean withLoading) {
        if (isDestroyed) return;
        if (withLoading) {
          view.startLoading();
        }
      }

      @Override
      public void onFetchEnclosuresSuccess(List<Enclosure> enclosures, boolean withLoading) {
        if (isDestroyed) return;
        // Nothing to do for now
      }

      @Override
      public void onFetchEnclosuresError(String errorMsg) {
        if (isDestroyed) return;
        progressDialog.dismiss();
        view.stopLoading();
        view.showErrorMessage(errorMsg);
      }

      @Override
      public void onFetchEnclosuresComplete() {
        if (isDestroyed) return;
        progressDialog.dismiss();
        view.stopLoading();
      }

      // Replaces the shared polygons, rebuilds the product list and the planting ids in the same
      // way as the stored-crops path in onStart, refreshes the crops filter, then builds the
      // polygon zones for every id.
      @Override
      public void onFetchCropsComplete(List<CropsResponse.EnclosureState> list) {
        view.stopLoading();
        progressDialog.dismiss();
        MainActivity.cropPolygonsList.clear();
        MainActivity.cropPolygonsList.addAll(list);

        MainActivity.tempProductList = new ArrayList<>();
        MainActivity.tempActivityCropsIdsList = new ArrayList<>();
        if (list != null) {
          for (int i = 0; i < list.size(); i++) {

            for (int j = 0; j < list.get(i).plantings.size(); j++) {

              if (list.get(i).plantings.get(j).removedAt == null) {
                MainActivity.tempActivityCropsIdsList.add(list.get(i).plantings.get(j).planting_activity_id);

                if (list.get(i).plantings.get(j).products != null) {
                  for (int k = 0; k < list.get(i).plantings.get(j).products.size(); k++) {
                    // As in the stored-crops path in onStart, products of enclosures without an
                    // id stay untagged.
                    if (list.get(i).enclosureId != null) {
                      list
                              .get(i)
                              .plantings
                              .get(j)
                              .products
                              .get(k)
                              .product
                              .enclosure_id = list.get(i).enclosureId.toString();
                    }

                    MainActivity.tempProductList.add(list
                            .get(i)
                            .plantings
                            .get(j)
                            .products
                            .get(k)
                            .product);
                  }
                }
              }
            }
          }
        }

        if (MainActivity.tempProductList != null) {
          view.populateCropsFilterView(MainActivity.tempProductList);
        }

        // Rebuilt from scratch with only the planting activity ids of active plantings, which the
        // runnable below then walks.
        MainActivity.tempActivityCropsIdsList = new ArrayList<>();
        if (list != null) {
          for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).plantings.size(); j++) {
              if (list.get(i).plantings.get(j).removedAt == null) {
                MainActivity.tempActivityCropsIdsList.add(list.get(i).plantings.get(j)
                        .planting_activity_id);
              }
            }
          }
        }

        // displayAll makes several store reads for each id, so the loop runs on its own thread
        // rather than on the thread that delivered this callback.
        Runnable runnable = new Runnable() {
          @Override
          public void run() {
            // Every collected id is passed to displayAll.
            for (int i = 0; i < MainActivity.tempActivityCropsIdsList.size(); i++) {
              displayAll(MainActivity.tempActivityCropsIdsList.get(i));
            }
          }
        };


        new Thread(runnable).start();

      }

    });

  }

  /**
   * Runs the repository call on the io scheduler and handles it on the main thread. Every outcome,
   * including an error, only stops the loading indicator, and the emitted Boolean is ignored.
   */
  private void fetchAuthorizedUses() {
    mFetchActivitiesRepository.FetchAuthorizedUses().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Boolean>() {
              @Override
              public void onSubscribe(Disposable d) {

              }

              @Override
              public void onNext(Boolean aBoolean) {
                if (isDestroyed) return;
                view.stopLoading();
              }

              @Override
              public void onError(Throwable e) {
                if (isDestroyed) return;
                view.stopLoading();
              }

              @Override
              public void onComplete() {
                if (isDestroyed) return;
                view.stopLoading();
              }
            });
  }

  /**
   * Same pattern as fetchAuthorizedUses, for the crops variant of authorized uses.
   */
  private void fetchAuthorizedUsesCrops() {
    mFetchActivitiesRepository.FetchAuthorizedUsesCrops().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Boolean>() {
              @Override
              public void onSubscribe(Disposable d) {

              }

              @Override
              public void onNext(Boolean aBoolean) {
                if (isDestroyed) return;
                view.stopLoading();
              }

              @Override
              public void onError(Throwable e) {
                if (isDestroyed) return;
                view.stopLoading();
              }

              @Override
              public void onComplete() {
                if (isDestroyed) return;
                view.stopLoading();
              }
            });
  }

  /**
   * For one activity with stored detail and real zones, adds one EnclosureRealzoneResponse holding
   * those zones and a fill and stroke color. Colors come from the first checked crop color whose
   * activity id equals a zone's enclosure id (ignoring case). A later matching zone overwrites
   * them, and a zone with no match keeps earlier values. With no match at all both colors stay
   * empty strings.
   */
  private void displayAll(String activity_id) {

    // An activity id missing from the store adds nothing.
    if (mStore.getActivityDetail(activity_id) == null) return;
    List<Zone> listZones = mStore.getActivityDetail(activity_id).zones;

    if (mStore.getActivityDetail(activity_id).real_zones != null) {

      String tempStrokeColor = "";
      String tempFillColor = "";
      for (RealZone realZone : mStore.getActivityDetail(activity_id).real_zones) {

        if (MainActivity.mColorCropsChecked != null) {
          // Every checked crop color is compared.
          for (int j = 0; j < MainActivity.mColorCropsChecked.size(); j++) {
            if (realZone.enclosure_id != null && MainActivity.mColorCropsChecked.get(j).getActivityId().equalsIgnoreCase(realZone.enclosure_id)) {
              tempFillColor = MainActivity.mColorCropsChecked.get(j).getFill_color();

              if (MainActivity.mColorCropsChecked.get(j).getStroke_color() != null) {
                tempStrokeColor = MainActivity.mColorCropsChecked.get(j).getStroke_color();
              }
              break;
            }
          }
        }
        // A zone's path is replaced by its enclosure's path only when the zone area equals the
        // enclosure's area_worked. The comparison uses equals, so both values must be of the same
        // type to match.
        Enclosure selected = mStore.getEnclosure(realZone.enclosure_id);
        if (selected != null) {
          if (realZone.area.equals(selected.area_worked)) {
            realZone.path = selected.path;
          }
        }

      }

      enclosurePolygonRealzonesList.add(new EnclosureRealzoneResponse(mStore.getActivityDetail(activity_id).real_zones, tempStrokeColor, tempFillColor));
    }


  }

  @Override
  public void onStop() {
    super.onStop();
    cancelTasks();
  }

  @Override
  public void sync() {
    try {
      view.startLoading();
      mInteractor.syncDejections(new DejectionInteractor.OnSyncCallback() {
        @Override
        public void onSyncFinished(Boolean result) {
          view.stopLoading();
          progressDialog.dismiss();
          if (result) {
            if (isDestroyed) return;

            onResumeNew();
          }
        }
      });
    } catch (Exception e) {
    }
  }

  /**
   * The list part of onResume without authorized uses, user details, enclosures or the crop
   * listener. Unlike onResume, it passes mActivitiesList to the filter view without checking for
   * null or empty, then dismisses the dialog and loads the first task page on the calling thread.
   */
  private void onResumeNew() {
    if (mActivitiesList == null) {
      mActivitiesList = new ArrayList<>();
      mActivitiesList = mStore.getActivityList(mStore.getCurrentUserId());
    }

    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        if (mActivitiesTasksList == null) {
          mActivitiesTasksList = new ArrayList<>();
          mActivitiesTasksListTemp = new ArrayList<>();
          mActivitiesTasksList = mStore.getTaskList(mStore.getCurrentUserId());
          mActivitiesTasksListTemp.addAll(mActivitiesTasksList);
        }
      }
    });

    thread.start();

    view.populateActivitiesFilterView(mActivitiesList);

    if (MainActivity.mActivitiesChecked.size() == 0 && MainActivity.mActivityExplotationChecked.size() == 0) {
      fetchActivities(false);
    } else if (MainActivity.mActivitiesChecked.size() == 0 && mExplotationsChecked.size() == MainActivity.mActivityExplotationChecked.size() && MainActivity.mColorCropsChecked.size() == EnclosureListPresenter.tempCropFilterSize) {
      fetchActivities(false);
    } else if (MainActivity.mActivitiesChecked.size() == ActivitiesFilterView.mSelectableActivitiesList.size() && mExplotationsChecked.size() == MainActivity.mActivityExplotationChecked.size() && MainActivity.mCropsChecked.size() == EnclosureListPresenter.tempCropFilterSize) {
      fetchActivities(false);
    } else {
      if (MainActivity.mActivityExplotationChecked != null && MainActivity.mActivitiesChecked != null) {
        if (!ActivityListFragment.viewTasks) {
          filterActivitiesList(MainActivity.startDate, MainActivity.endDate, MainActivity.mActivityExplotationChecked, MainActivity.mActivitiesChecked, EnclosureListPresenter.mCropsChecked, MainActivity.selectedUseSigpacFilter);
        } else {
          filterPlannedActivities(MainActivity.startDate, MainActivity.endDate, MainActivity.typePlanned);
        }
      }
    }

    progressDialog.dismiss();
    fetchTasks(false);

  }

  @Override
  public Unit getUserDetails() {
    mUserDetailsRepository = new UserDetailsRepository(getContext());
    mUserDetailsRepository.fetchUserDetails().subscribe(new Observer<UserDetailsResponse>() {
      @Override
      public void onSubscribe(Disposable d) {

      }

      @Override
      public void onNext(UserDetailsResponse userDetailsResponse) {
        view.onUserDetails(userDetailsResponse);
      }

      @Override
      public void onError(Throwable e) {

      }

      @Override
      public void onComplete() {

      }
    });

    mUserDetailsRepository.setListener(new UserDetailRepositoryContract.Listener() {
      @Override
      public void onUserDetailsComplete(UserDetailsResponse response) {
        view.onUserDetails(response);
      }
    });

    mUserDetailsRepository.fetchUserDetails();
    return null;
  }

  @Override
  public void onRefreshList() {
    updateActivityList();
  }

  /**
   * Every callback is a no-op, so this presenter only starts the enclosure and field fetches with
   * the same refresh flag. onResume calls it from a worker thread.
   */
  public void fetchEnclosures(boolean isRefresh) {
    mFetchEnclosuresRepository.setEnclosureListener(new FetchEnclosuresContract.EnclosureListener() {
      @Override
      public void onFetchEnclosuresStarted(boolean refresh) {
        // no need to do anything here
      }

      @Override
      public void onFetchEnclosuresSuccess(List<Enclosure> enclosures, boolean refresh) {
        // no need to do anything here
      }

      @Override
      public void onFetchEnclosuresError(String errorMsg) {
        // no need to do anything here
      }

      @Override
      public void onFetchEnclosuresComplete() {
        // no need to do anything here
      }

      @Override
      public void onFetchCropsComplete(List<CropsResponse.EnclosureState> list) {
        // no need to do anything here
      }
    });
    mFetchEnclosuresRepository.setFieldListener(new FetchEnclosuresContract.FieldListener() {
      @Override
      public void onFetchFieldsStarted(boolean refresh) {
        // no need to do anything here
      }

      @Override
      public void onFetchFieldsSuccess(List<Field> fields) {
        // no need to do anything here
      }

      @Override
      public void onFetchFieldsError(String errorMsg) {
        // no need to do anything here
      }

      @Override
      public void onFetchFieldsComplete() {
        // no need to do anything here
      }
    });
    mFetchEnclosuresRepository.fetchEnclosures(isRefresh);
    mFetchEnclosuresRepository.fetchFields(isRefresh);
  }

  @Override
  public void fetchActivities(boolean isRefresh) {

    if (MainActivity.mActivitiesChecked.size() == 0 && MainActivity.mActivityExplotationChecked.size() == 0) {
      // Ceiling division: 120 activities give 120 / 50 = 2 with remainder 20, so 3 pages. 100 give
      // exactly 2.
      mTotalPagesActivities = mStore.getCountActivities(mStore.getCurrentUserId()) / FETCH_SIZE;

      if (mStore.getCountActivities(mStore.getCurrentUserId()) % FETCH_SIZE != 0) {
        mTotalPagesActivities = mStore.getCountActivities(mStore.getCurrentUserId()) / FETCH_SIZE + 1;
      }

      mTotalPagesTasks = mStore.getCountTasks(mStore.getCurrentUserId()) / FETCH_SIZE;

      if (mStore.getCountTasks(mStore.getCurrentUserId()) / FETCH_SIZE != 0) {
        mTotalPagesTasks = mStore.getCountTasks(mStore.getCurrentUserId()) / FETCH_SIZE + 1;
      }


      mCurrentPageActivities = 1;

      // Always 0 here, because the page was just reset to 1.
      int offset = FETCH_SIZE * ((mCurrentPageActivities) - 1);

      List<AActivity> activities = null;

      if (mActivitiesList != null) {
        // With 30 activities the view gets subList(0, 30), and with 120 it gets subList(0, 50).
        // The sublist is a view backed by mActivitiesList, so a later structural change to that
        // list invalidates it.
        if (offset + FETCH_SIZE > mActivitiesList.size()) {
          activities = mActivitiesList.subList(offset, mActivitiesList.size());
        } else {
          activities = mActivitiesList.subList(offset, offset + FETCH_SIZE);
        }


        if (activities != null) {
          view.displayActivities(activities);
        }
      }
    } else if (MainActivity.mActivitiesChecked.size() == 0 && MainActivity.mActivityExplotationChecked.size() == mExplotationsChecked.size()) {

      mTotalPagesActivities = mStore.getCountActivities(mStore.getCurrentUserId()) / FETCH_SIZE;

      if (mStore.getCountActivities(mStore.getCurrentUserId()) % FETCH_SIZE != 0) {
        mTotalPagesActivities = mStore.getCountActivities(mStore.getCurrentUserId()) / FETCH_SIZE + 1;
      }

      mTotalPagesTasks = mStore.getCountTasks(mStore.getCurrentUserId()) / FETCH_SIZE;

      if (mStore.getCountTasks(mStore.getCurrentUserId()) / FETCH_SIZE != 0) {
        mTotalPagesTasks = mStore.getCountTasks(mStore.getCurrentUserId()) / FETCH_SIZE + 1;
      }


      mCurrentPageActivities = 1;

      int offset = FETCH_SIZE * ((mCurrentPageActivities) - 1);

      List<AActivity> activities = null;

      if (mActivitiesList != null) {
        if (offset + FETCH_SIZE > mActivitiesList.size()) {
          activities = mActivitiesList.subList(offset, mActivitiesList.size());
        } else {
          activities = mActivitiesList.subList(offset, offset + FETCH_SIZE);
        }


        if (activities != null) {
          view.displayActivities(activities);
        }
      }
    } else if (MainActivity.mActivitiesChecked.size() == ActivitiesFilterView.mSelectableActivitiesList.size() && MainActivity.mActivityExplotationChecked.size() == mExplotationsChecked.size()) {
      mTotalPagesActivities = mStore.getCountActivities(mStore.getCurrentUserId()) / FETCH_SIZE;

      if (mStore.getCountActivities(mStore.getCurrentUserId()) % FETCH_SIZE != 0) {
        mTotalPagesActivities = mStore.getCountActivities(mStore.getCurrentUserId()) / FETCH_SIZE + 1;
      }

      mTotalPagesTasks = mStore.getCountTasks(mStore.getCurrentUserId()) / FETCH_SIZE;

      if (mStore.getCountTasks(mStore.getCurrentUserId()) / FETCH_SIZE != 0) {
        mTotalPagesTasks = mStore.getCountTasks(mStore.getCurrentUserId()) / FETCH_SIZE + 1;
      }


      mCurrentPageActivities = 1;

      int offset = FETCH_SIZE * ((mCurrentPageActivities) - 1);

      List<AActivity> activities = null;

      if (mActivitiesList != null) {
        if (offset + FETCH_SIZE > mActivitiesList.size()) {
          activities = mActivitiesList.subList(offset, mActivitiesList.size());
        } else {
          activities = mActivitiesList.subList(offset, offset + FETCH_SIZE);
        }


        if (activities != null) {
          view.displayActivities(activities);
        }
      }
    } else {

      if (MainActivity.mActivityExplotationChecked != null && MainActivity.mActivitiesChecked != null) {
        filterActivitiesList(MainActivity.startDate, MainActivity.endDate, MainActivity.mActivityExplotationChecked, MainActivity.mActivitiesChecked, EnclosureListPresenter.mCropsChecked, MainActivity.selectedUseSigpacFilter);
      }
    }
  }

  /**
   * Recomputes the activity page count as the ceiling of the stored count over FETCH_SIZE: 101
   * activities give 3 pages.
   */
  private void updateTotalPagesActivities() {
    mTotalPagesActivities = mStore.getCountActivities(mStore.getCurrentUserId()) / FETCH_SIZE;

    if (mStore.getCountActivities(mStore.getCurrentUserId()) % FETCH_SIZE != 0) {
      mTotalPagesActivities = mStore.getCountActivities(mStore.getCurrentUserId()) / FETCH_SIZE + 1;
    }
  }

  /**
   * Uses FETCH_SIZE_TASK, the task page size, rounding up.
   */
  private void updateTotalPagesTasks() {
    // Example: 25 tasks give 25 / 10 = 2 with remainder 5, so 3 pages. 30 tasks give 3.
    mTotalPagesTasks = mStore.getCountTasks(mStore.getCurrentUserId()) / FETCH_SIZE_TASK;

    if (mStore.getCountTasks(mStore.getCurrentUserId()) % FETCH_SIZE_TASK != 0) {
      mTotalPagesTasks = mStore.getCountTasks(mStore.getCurrentUserId()) / FETCH_SIZE_TASK + 1;
    }
  }

  @Override
  public void fetchNextPageActivities() {
    if (mCurrentPageActivities >= mTotalPagesActivities) {
      return;
    }

    // The page counter advances before the bounds checks below, so an early return still counts
    // the page as fetched.
    mCurrentPageActivities++;
    int offset = FETCH_SIZE * (mCurrentPageActivities - 1);

    List<AActivity> activities = new ArrayList<>();

    if (MainActivity.mActivitiesChecked.size() == 0 && MainActivity.mActivityExplotationChecked.size() == 0) {

      // An offset past the end returns without appending. An offset equal to the size yields an
      // empty sublist, which is still appended.
      if (offset > mActivitiesList.size()) {
        return;
      }
      if (offset + FETCH_SIZE > mActivitiesList.size()) {
        activities = mActivitiesList.subList(offset, mActivitiesList.size());
      } else {
        activities = mActivitiesList.subList(offset, offset + FETCH_SIZE);
      }
    } else if (MainActivity.mActivitiesChecked.size() == 0 && MainActivity.mActivityExplotationChecked.size() == mExplotationsChecked.size()) {
      if (offset > mActivitiesList.size()) {
        return;
      }
      if (offset + FETCH_SIZE > mActivitiesList.size()) {
        activities = mActivitiesList.subList(offset, mActivitiesList.size());
      } else {
        activities = mActivitiesList.subList(offset, offset + FETCH_SIZE);
      }
    } else {
      // When no filtered list exists yet, the empty list created above is appended.
      if (mActivitiesListNew != null) {

        if (offset > mActivitiesListNew.size()) {
          return;
        }

        if (offset + FETCH_SIZE > mActivitiesListNew.size()) {

          activities = mActivitiesListNew.subList(offset, mActivitiesListNew.size());
        } else {

          activities = mActivitiesListNew.subList(offset, offset + FETCH_SIZE);
        }
      }
    }

    if (activities != null) {

      view.appendActivities(activities);
    }
  }

  @Override
  public void fetchTasks(boolean isRefresh) {

    if (MainActivity.mActivitiesChecked.size() == 0 && MainActivity.mActivityExplotationChecked.size() == 0) {
      mCurrentPageTasks = 1;

      int offset = FETCH_SIZE_TASK * ((mCurrentPageTasks) - 1);

      mTotalPagesTasks = mStore.getCountTasks(mStore.getCurrentUserId()) / FETCH_SIZE_TASK;


      if (mStore.getCountTasks(mStore.getCurrentUserId()) / FETCH_SIZE_TASK != 0) {
        mTotalPagesTasks = mStore.getCountTasks(mStore.getCurrentUserId()) / FETCH_SIZE_TASK + 1;
      }

      // Direct store query for one page, which works even before the background task list has
      // loaded.
      List<AActivity> dejections = mStore.getTaskList(mStore.getCurrentUserId(), FETCH_SIZE_TASK, offset);

      if (dejections != null) {

        // Reads mActivitiesTasksList, which onResume fills on another thread, so it may still be
        // null or empty when this runs. While null, only the store page is shown.
        if (mActivitiesTasksList != null && offset + FETCH_SIZE_TASK > mActivitiesTasksList.size()) {
          view.displayTasks(mActivitiesTasksList.subList(offset, mActivitiesTasksList.size()));
        } else if (mActivitiesTasksList != null) {
          view.displayTasks(mActivitiesTasksList.subList(offset, offset + FETCH_SIZE_TASK));
        }

        view.displayTasks(dejections);
      }
    } else {
      if (MainActivity.mActivityExplotationChecked != null && MainActivity.mActivitiesChecked != null) {
        if (ActivityListFragment.viewTasks) {
          filterPlannedActivities(MainActivity.startDate, MainActivity.endDate, MainActivity.typePlanned);
        }
      }
    }
  }

  @Override
  public void fetchNextPageTasks() {
    if (mCurrentPageTasks >= mTotalPagesTasks) {
      return;
    }

    mCurrentPageTasks++;
    int offset = FETCH_SIZE_TASK * (mCurrentPageTasks - 1);

    if (mActivitiesTasksList.size() == 0) {
      mActivitiesTasksList = mStore.getTaskList(mStore.getCurrentUserId());
    }

    List<AActivity> tasks = new ArrayList<>();

    if (offset > mActivitiesTasksList.size()) {
      return;
    }
    if (offset + FETCH_SIZE_TASK > mActivitiesTasksList.size()) {
      tasks = mActivitiesTasksList.subList(offset, mActivitiesTasksList.size());
    } else {
      tasks = mActivitiesTasksList.subList(offset, offset + FETCH_SIZE_TASK);
    }

    if (tasks != null) {
      view.appendTasks(tasks);
    }
  }

  @Override
  public void fetchExplotations() {
    mFetchExplotationsRepository.setListener(new FetchExplotationsContract.Listener() {
      @Override
      public void onFetchExplotationsSuccess(List<Explotation> explotations) {
        if (isDestroyed) return;

        mExplotationsChecked = explotations;
        if (mExplotationsChecked != null) {

          view.populateExplotationsFilterView(mExplotationsChecked);
        }
      }

      @Override
      public void onFetchExplotationsError(String errorMsg) {

      }

      @Override
      public void onFetchExplotationsComplete() {

      }
    });
    if (mExplotationsChecked == null || mExplotationsChecked.size() == 0) {

      mFetchExplotationsRepository.fetchExplotations(true);
    } else {

      mFetchExplotationsRepository.fetchExplotations(false);
    }
  }

  @Override
  public void syncActivity(final String activityId, final JSONObject payload) {
    SaveActivitiesContract mSaveActivitiesRepository = new SaveActivityRepository(context);
    mSaveActivitiesRepository.setListener(new SaveActivitiesContract.Listener() {
      @Override
      public void onCreateActivitySuccess(AActivity activity) {
        if (isDestroyed) return;

        // After a successful create, the local record under the negative id is deleted, and the
        // activity list is reloaded from the store if it had already been loaded.
        if (activityId != null && Integer.valueOf(activityId) < 0) {
          mStore.deleteActivity(activityId);

          if (mActivitiesList != null) {
            mActivitiesList = mStore.getActivityList(mStore.getCurrentUserId());
          }
        }
        view.stopLoading();
        if (activity != null) {
          view.showActivityDetail(activity);
        }
      }

      @Override
      public void onCreateActivityError(String errorMsg) {
        if (isDestroyed) return;

        view.stopLoading();
        view.showErrorMessage(errorMsg);
        // On failure, the payload that was sent is parsed locally, so the detail screen can still
        // open with the entered data.
        try {
          JSONObject json = payload;
          AActivity activity = ActivityDetailParser.parse(json);
          if (activity != null) {
            view.showActivityDetail(activity);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });

    view.startLoading();

    if (activityId == null || Integer.valueOf(activityId) < 0) {
      // this is a new instance, so we will call create
      mSaveActivitiesRepository.createActivity(payload);
    } else {
      // this an existing instance, so we will call update
      mSaveActivitiesRepository.updateActivity(activityId, payload);
    }
  }


  @Override
  public void cancelTasks() {
    super.cancelTasks();

    if (mFetchActivityDetailRepository != null) {
      mFetchActivityDetailRepository.cancelTasks();
    }

    if (mFetchEnclosuresRepository != null) {
      mFetchEnclosuresRepository.cancelTasks();
    }
  }

  @Override
  public void saveExplotationColor(String activityId, String fillColor, String strokeColor) {
    mFetchEnclosuresRepository.saveExplotationColor(activityId, fillColor, strokeColor);
  }

  @Override
  public void saveCropColor(String activityId, String fillColor, String strokeColor, String cultivations) {
    mFetchEnclosuresRepository.saveCropColor(activityId, fillColor, strokeColor, cultivations);
  }

  private boolean needToUpdateActivities() {

    return !mCacheManager.isValid(CacheManager.Modules.ACTIVITIES);
  }

  private void updateActivityList() {
    // An incremental update runs when a last sync date exists, and a full update when none does.
    // In both cases, success, error and completion recompute both page totals and reload the first
    // page of whichever mode the fragment shows. An error also shows the generic fetch error, then
    // falls back to the local data.
    Date lastSyncedDate = mFetchActivitiesRepository.getLastSyncedDate();
    Date firstSyncedDate = mFetchActivitiesRepository.getFirstSyncedDate();

    Log.e("first synced","" + firstSyncedDate);
    Log.e("first last synced","" + lastSyncedDate);
    view.startLoading();
    if (lastSyncedDate != null) {
      mFetchActivitiesRepository.updateActivities(lastSyncedDate,
              firstSyncedDate).subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean aBoolean) {
                  if (isDestroyed) return;

                  updateTotalPagesActivities();
                  updateTotalPagesTasks();
                  if (!ActivityListFragment.viewTasks) {
                    fetchActivities(false);
                  } else {
                    fetchTasks(false);
                  }
                }

                @Override
                public void onError(Throwable e) {
                  view.stopLoading();
                  if (isDestroyed) return;

                  view.stopLoading();

                  String errorMsg = context.getString(R.string.error_fetching_data);
                  view.showErrorMessage(errorMsg);
                  updateTotalPagesActivities();
                  updateTotalPagesTasks();
                  if (!ActivityListFragment.viewTasks) {
                    fetchActivities(false);
                  } else {
                    fetchTasks(false);
                  }
                }

                @Override
                public void onComplete() {

                  if (isDestroyed) return;

                  updateTotalPagesActivities();
                  updateTotalPagesTasks();
                  if (!ActivityListFragment.viewTasks) {
                    fetchActivities(false);
                  } else {
                    fetchTasks(false);
                  }
                  view.stopLoading();
                }
              });
    } else {
      mFetchActivitiesRepository.fullyUpdateActivities().subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean aBoolean) {
                  if (isDestroyed) return;
                  view.stopLoading();

                  updateTotalPagesActivities();
                  updateTotalPagesTasks();
                  if (!ActivityListFragment.viewTasks) {
                    fetchActivities(false);
                  } else {
                    fetchTasks(false);
                  }
                }

                @Override
                public void onError(Throwable e) {
                  if (isDestroyed) return;
                  view.stopLoading();

                  String errorMsg = context.getString(R.string.error_fetching_data);
                  view.showErrorMessage(errorMsg);
                  updateTotalPagesActivities();
                  updateTotalPagesTasks();
                  if (!ActivityListFragment.viewTasks) {
                    fetchActivities(false);
                  } else {
                    fetchTasks(false);
                  }
                }

                @Override
                public void onComplete() {
                  if (isDestroyed) return;
                  view.stopLoading();
                  updateTotalPagesActivities();
                  updateTotalPagesTasks();
                  if (!ActivityListFragment.viewTasks) {
                    fetchActivities(false);
                  } else {
                    fetchTasks(false);
                  }

                }
              });
    }
  }

  /**
   * The activity filtering itself is done by the view, which gets the dates, the current page, the
   * page size, the filtered list and the exploitation list.
   */
  private void filterActivities(Long startDate, Long endDate) {
    view.filterData(startDate, endDate, mCurrentPageActivities, FETCH_SIZE, mActivitiesListNew, mExplotationsChecked);
  }

  /**
   * Filters tasks in stages: restore all tasks, apply the date range, apply exploitation and
   * activity type, apply planned status (planned), then the sr and zn_znv enclosure filters. The
   * result replaces mActivitiesTasksList and the first FETCH_SIZE_TASK tasks are shown.
   * mActivitiesListNew is emptied here, and this method fills only the task lists.
   */
  private void filterPlannedActivities(Long startDate, Long endDate, String planned) {

    mActivitiesListNew = new ArrayList<>();
    List<AActivity> temp_list = new ArrayList<>();
    // mActivitiesTasksList must already exist, because it is cleared before any check. Refilling
    // it from the Temp copy stops filters from compounding across calls.
    mActivitiesTasksList.clear();
    if (mActivitiesTasksListTemp != null) {
      mActivitiesTasksList.addAll(mActivitiesTasksListTemp);
    } else {
      mActivitiesTasksList = mStore.getTaskList(mStore.getCurrentUserId());
    }

    if (mActivitiesTasksList != null) {

      for (AActivity activity : mActivitiesTasksList) {

        // Only synced tasks are date-checked, and unsynced ones always pass. Only the part before
        // "T" is parsed as yyyy-MM-dd, giving local midnight of that day. Both the start and the
        // end day must lie within the range, inclusive at both ends.
        if (activity.synced) {
          String string1 = activity.start_date;
          DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
          Date date1 = null;
          try {
            date1 = format1.parse(string1.split("T")[0]);
          } catch (ParseException e) {
            e.printStackTrace();
          }

          String string2 = activity.end_date;
          DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
          Date date2 = null;
          try {
            date2 = format2.parse(string2.split("T")[0]);
          } catch (ParseException e) {
            e.printStackTrace();
          }

          // A null startDate means no date filter. When startDate is set, endDate is unboxed as
          // well and must be non-null.
          if (startDate == null) {
            temp_list.add(activity);
          } else {
            if (date1.getTime() >= startDate && date1.getTime() <= endDate
                    && date2.getTime() >= startDate && date2.getTime() <= endDate) {
              temp_list.add(activity);
            }
          }
        } else {
          temp_list.add(activity);
        }
      }


      // The exploitation and activity type stage runs only when not every exploitation is checked.
      if (MainActivity.mActivityExplotationChecked.size() != mExplotationsChecked.size()) {
        ArrayList<AActivity> filtered_explotation = new ArrayList<>();
        filtered_explotation.addAll(temp_list);
        temp_list.clear();

        for (AActivity activity : filtered_explotation) {

          // An activity with several exploitations is added once, at the first exploitation that
          // matches.
          if (activity.explotations != null && activity.explotations.size() > 1) {
            for (ExplotationNew explotationNew : activity.explotations) {
              // A task passes when its exploitation and its type are both checked, when every
              // exploitation and every type is checked, when its exploitation is checked and every
              // type is, or when every exploitation is checked and its type is.
              if (explotationsCheckedContains(MainActivity.mActivityExplotationChecked, explotationNew.id) && activityCheckedContains(activity.activity_type_name)) {
                temp_list.add(activity);
              } else if ((mExplotationsChecked.size() == MainActivity.mActivityExplotationChecked.size()) && ActivitiesFilterView.mSelectableActivitiesList.size() == MainActivity.mActivitiesChecked.size()) {
                temp_list.add(activity);
              } else if (explotationsCheckedContains(MainActivity.mActivityExplotationChecked, explotationNew.id) && ActivitiesFilterView.mSelectableActivitiesList.size() == MainActivity.mActivitiesChecked.size()) {
                temp_list.add(activity);
              } else if (mExplotationsChecked.size() == MainActivity.mActivityExplotationChecked.size() && activityCheckedContains(activity.activity_type_name)) {
                temp_list.add(activity);
              } else {
                continue;
              }
              break;
            }
          } else if (activity.explotations != null && activity.explotations.size() == 1) {

            // A single exploitation runs the same four tests once, so no break is needed.
            for (ExplotationNew explotationNew : activity.explotations) {

              if (explotationsCheckedContains(MainActivity.mActivityExplotationChecked, explotationNew.id) && activityCheckedContains(activity.activity_type_name)) {
                temp_list.add(activity);
              } else if ((mExplotationsChecked.size() == MainActivity.mActivityExplotationChecked.size()) && ActivitiesFilterView.mSelectableActivitiesList.size() == MainActivity.mActivitiesChecked.size()) {
                temp_list.add(activity);
              } else if (explotationsCheckedContains(MainActivity.mActivityExplotationChecked, explotationNew.id) && ActivitiesFilterView.mSelectableActivitiesList.size() == MainActivity.mActivitiesChecked.size()) {
                temp_list.add(activity);
              } else if (mExplotationsChecked.size() == MainActivity.mActivityExplotationChecked.size() && activityCheckedContains(activity.activity_type_name)) {
                temp_list.add(activity);
              }
            }
          } else {
            // An empty exploitation list can pass only through the two conditions that need every
            // exploitation checked.
            if (activity.explotations != null) {
              if (mExplotationsChecked.size() == MainActivity.mActivityExplotationChecked.size() && ActivitiesFilterView.mSelectableActivitiesList.size() == MainActivity.mActivitiesChecked.size()) {
                temp_list.add(activity);
              } else if (mExplotationsChecked.size() == MainActivity.mActivityExplotationChecked.size() && activityCheckedContains(activity.activity_type_name)) {
                temp_list.add(activity);
              }
            }
          }

          // A task with no exploitation list is kept only when unsynced.
          if (activity.explotations == null) {
            if (!activity.synced) {
              temp_list.add(activity);
            }
          }
        }
      }

      List<AActivity> temp_list1 = new ArrayList<>();

      // Planned codes as filterPlannedList sets them: "1" keeps all, "2" keeps is_task, "3" keeps
      // a percentage that is exactly "100%", "4" keeps a percentage below 100 once "%" is stripped
      // ("75%" gives 75 and is kept). Any other code keeps all. A percentage that is not numeric
      // throws NumberFormatException under "4".
      if (planned.equals("1")) {
        temp_list1.addAll(temp_list);
      } else if (planned.equals("2")) {
        for (int j = 0; j < temp_list.size(); j++) {
          if (temp_list.get(j).is_task) {
            temp_list1.add(temp_list.get(j));
          }
        }
      } else if (planned.equals("3")) {
        for (int j = 0; j < temp_list.size(); j++) {
          if (temp_list.get(j).percentage.equals("100%")) {
            temp_list1.add(temp_list.get(j));
          }
        }
      } else if (planned.equals("4")) {
        for (int j = 0; j < temp_list.size(); j++) {
          if (Integer.parseInt(temp_list.get(j).percentage.replace("%", "")) < 100) {
            temp_list1.add(temp_list.get(j));
          }
        }
      } else {
        temp_list1.addAll(temp_list);
      }

      temp_list.clear();
      temp_list.addAll(temp_list1);

      List<AActivity> selectedActivityList = new ArrayList<>();
      // sr 1 keeps tasks with at least one zone whose enclosure JSON has raw_agriculture_kind
      // "rainfed", and sr 2 keeps "irrigation", ignoring case. 0 skips this stage. A JSON error
      // leaves the kind empty, so that zone does not match, and tasks without zones are dropped.
      if (MainActivity.sr != 0) {
        if (MainActivity.sr == 1) {
          selectedActivityList = new ArrayList<>();
          for (int i = 0; i < temp_list.size(); i++) {
            if (temp_list.get(i).zones != null) {

              for (int j = 0; j < temp_list.get(i).zones.size(); j++) {
                String raw_agriculture_kind = "";
                try {
                  JSONObject enclosure_object = new JSONObject(mStore.getEnclosure(temp_list.get(i).zones.get(j).zoneable_id).json);
                  raw_agriculture_kind = enclosure_object.getString("raw_agriculture_kind");
                } catch (JSONException e) {
                  e.printStackTrace();
                }

                if (raw_agriculture_kind.equalsIgnoreCase("rainfed")) {
                  selectedActivityList.add(temp_list.get(i));
                  break;
                }
              }
            }
          }
          temp_list.clear();
          temp_list.addAll(selectedActivityList);
        } else if (MainActivity.sr == 2) {
          selectedActivityList = new ArrayList<>();
          for (int i = 0; i < temp_list.size(); i++) {
            if (temp_list.get(i).zones != null) {

              for (int j = 0; j < temp_list.get(i).zones.size(); j++) {
                String raw_agriculture_kind = "";
                try {
                  JSONObject enclosure_object = new JSONObject(mStore.getEnclosure(temp_list.get(i).zones.get(j).zoneable_id).json);
                  raw_agriculture_kind = enclosure_object.getString("raw_agriculture_kind");
                } catch (JSONException e) {
                  e.printStackTrace();
                }

                if (raw_agriculture_kind.equalsIgnoreCase("irrigation")) {
                  selectedActivityList.add(temp_list.get(i));
                  break;
                }
              }
            }
          }
          temp_list.clear();
          temp_list.addAll(selectedActivityList);
        }
      }

      selectedActivityList = new ArrayList<>();
      // zn_znv 1 keeps tasks with at least one zone in a vulnerable enclosure, and 2 keeps tasks
      // with at least one zone outside one. A task with both kinds of zone passes either choice,
      // and 0 skips this stage.
      if (MainActivity.zn_znv != 0) {
        if (MainActivity.zn_znv == 1) {
          selectedActivityList = new ArrayList<>();
          for (int i = 0; i < temp_list.size(); i++) {

            if (temp_list.get(i).zones != null) {
              for (int j = 0; j < temp_list.get(i).zones.size(); j++) {
                if (mStore.getEnclosure(temp_list.get(i).zones.get(j).zoneable_id).vulnerable_zone) {
                  selectedActivityList.add(temp_list.get(i));
                  break;
                }
              }
            }
          }
          temp_list.clear();
          temp_list.addAll(selectedActivityList);
        } else if (MainActivity.zn_znv == 2) {
          selectedActivityList = new ArrayList<>();
          for (int i = 0; i < temp_list.size(); i++) {
            // Tasks without zones are skipped, as in the 1 branch.
            for (int j = 0; temp_list.get(i).zones != null && j < temp_list.get(i).zones.size(); j++) {
              if (!mStore.getEnclosure(temp_list.get(i).zones.get(j).zoneable_id).vulnerable_zone) {
                selectedActivityList.add(temp_list.get(i));
                break;
              }
            }
          }
          temp_list.clear();
          temp_list.addAll(selectedActivityList);
        }
      }

      // The filtered result becomes the list that fetchNextPageTasks pages over, while the Temp
      // copy keeps the unfiltered tasks.
      mActivitiesTasksList.clear();
      mActivitiesTasksList.addAll(temp_list);

      // First page only: with 7 tasks the view gets all 7, and with 25 it gets subList(0, 10).
      if (0 + FETCH_SIZE_TASK > temp_list.size()) {
        view.displayTasks(mActivitiesTasksList.subList(0, mActivitiesTasksList.size()));
      } else {
        view.displayTasks(mActivitiesTasksList.subList(0, 0 + FETCH_SIZE_TASK));
      }
    }
  }

  /**
   * Builds and returns a filtered task list from the store using the shared MainActivity filters:
   * exploitation names, activity types, the date range and typePlanned. It reuses
   * mActivitiesListNew as its result. MainActivity.startDate and endDate are unboxed in every
   * test, so both must be non-null.
   */
  public List<AActivity> filteredPlannedList() {

    mActivitiesListNew = new ArrayList<>();

    List<AActivity> tasks = mStore.getTaskList(mStore.getCurrentUserId());

    if (tasks != null) {

      for (AActivity activity : tasks) {

        // Branches on the length of explotations_names. Text longer than one character tests each
        // comma-separated name, so "A,B" tests "A" and "B". Exactly one character tests that
        // single name. Empty text can pass only when every exploitation is checked.
        String[] abc = activity.explotations_names.split(",");

        if (abc != null && activity.explotations_names.length() > 1) {

          for (String name : abc) {
            String string1 = activity.start_date;
            DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = null;
            try {
              date1 = format1.parse(string1.split("T")[0]);
            } catch (ParseException e) {
              e.printStackTrace();
            }

            String string2 = activity.end_date;
            DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
            Date date2 = null;
            try {
              date2 = format2.parse(string2.split("T")[0]);
            } catch (ParseException e) {
              e.printStackTrace();
            }

            // explotationsCheckedContains also matches names, as taken here from explotations_names.
            if (explotationsCheckedContains(MainActivity.mActivityExplotationChecked, name) && activityCheckedContains(activity.activity_type_name) && date1.getTime() >= MainActivity.startDate && date1.getTime() <= MainActivity.endDate && date2.getTime() >= MainActivity.startDate && date2.getTime() <= MainActivity.endDate) {
              mActivitiesListNew.add(activity);
            } else if ((mExplotationsChecked.size() == MainActivity.mActivityExplotationChecked.size()) && ActivitiesFilterView.mSelectableActivitiesList.size() == MainActivity.mActivitiesChecked.size() && date1.getTime() >= MainActivity.startDate && date1.getTime() <= MainActivity.endDate && date2.getTime() >= MainActivity.startDate && date2.getTime() <= MainActivity.endDate) {
              mActivitiesListNew.add(activity);
            } else if (explotationsCheckedContains(MainActivity.mActivityExplotationChecked, name) && ActivitiesFilterView.mSelectableActivitiesList.size() == MainActivity.mActivitiesChecked.size() && date1.getTime() >= MainActivity.startDate && date1.getTime() <= MainActivity.endDate && date2.getTime() >= MainActivity.startDate && date2.getTime() <= MainActivity.endDate) {
              mActivitiesListNew.add(activity);
            } else if (mExplotationsChecked.size() == MainActivity.mActivityExplotationChecked.size() && activityCheckedContains(activity.activity_type_name) && date1.getTime() >= MainActivity.startDate && date1.getTime() <= MainActivity.endDate && date2.getTime() >= MainActivity.startDate && date2.getTime() <= MainActivity.endDate) {
              mActivitiesListNew.add(activity);
            }
          }
        } else if (abc != null && activity.explotations_names.length() == 1) {

          for (String name : abc) {
            String string1 = activity.start_date;
            DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = null;
            try {
              date1 = format1.parse(string1.split("T")[0]);
            } catch (ParseException e) {
              e.printStackTrace();
            }

            String string2 = activity.end_date;
            DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
            Date date2 = null;
            try {
              date2 = format2.parse(string2.split("T")[0]);
            } catch (ParseException e) {
              e.printStackTrace();
            }

            if (explotationsCheckedContains(MainActivity.mActivityExplotationChecked, name) && activityCheckedContains(activity.activity_type_name) && date1.getTime() >= MainActivity.startDate && date1.getTime() <= MainActivity.endDate && date2.getTime() >= MainActivity.startDate && date2.getTime() <= MainActivity.endDate) {
              mActivitiesListNew.add(activity);
            } else if ((mExplotationsChecked.size() == MainActivity.mActivityExplotationChecked.size()) && ActivitiesFilterView.mSelectableActivitiesList.size() == MainActivity.mActivitiesChecked.size() && date1.getTime() >= MainActivity.startDate && date1.getTime() <= MainActivity.endDate && date2.getTime() >= MainActivity.startDate && date2.getTime() <= MainActivity.endDate) {
              mActivitiesListNew.add(activity);
            } else if (explotationsCheckedContains(MainActivity.mActivityExplotationChecked, name) && ActivitiesFilterView.mSelectableActivitiesList.size() == MainActivity.mActivitiesChecked.size() && date1.getTime() >= MainActivity.startDate && date1.getTime() <= MainActivity.endDate && date2.getTime() >= MainActivity.startDate && date2.getTime() <= MainActivity.endDate) {
              mActivitiesListNew.add(activity);
            } else if (mExplotationsChecked.size() == MainActivity.mActivityExplotationChecked.size() && activityCheckedContains(activity.activity_type_name) && date1.getTime() >= MainActivity.startDate && date1.getTime() <= MainActivity.endDate && date2.getTime() >= MainActivity.startDate && date2.getTime() <= MainActivity.endDate) {
              mActivitiesListNew.add(activity);
            }
          }
        } else if (abc != null) {
          String string1 = activity.start_date;
          DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
          Date date1 = null;
          try {
            date1 = format1.parse(string1.split("T")[0]);
          } catch (ParseException e) {
            e.printStackTrace();
          }

          String string2 = activity.end_date;
          DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
          Date date2 = null;
          try {
            date2 = format2.parse(string2.split("T")[0]);
          } catch (ParseException e) {
            e.printStackTrace();
          }

          if (mExplotationsChecked.size() == MainActivity.mActivityExplotationChecked.size() && ActivitiesFilterView.mSelectableActivitiesList.size() == MainActivity.mActivitiesChecked.size() && date1.getTime() >= MainActivity.startDate && date1.getTime() <= MainActivity.endDate && date2.getTime() >= MainActivity.startDate && date2.getTime() <= MainActivity.endDate) {
            mActivitiesListNew.add(activity);
          } else if (mExplotationsChecked.size() == MainActivity.mActivityExplotationChecked.size() && activityCheckedContains(activity.activity_type_name) && date1.getTime() >= MainActivity.startDate && date1.getTime() <= MainActivity.endDate && date2.getTime() >= MainActivity.startDate && date2.getTime() <= MainActivity.endDate) {
            mActivitiesListNew.add(activity);
          }
        }
      }

      // temp_list is the same object as mActivitiesListNew, not a copy. That is why the
      // planned-status result goes into temp_list1 first: clearing mActivitiesListNew below would
      // also empty temp_list.
      List<AActivity> temp_list = mActivitiesListNew;


      List<AActivity> temp_list1 = new ArrayList<>();

      // Same planned-status codes as in filterPlannedActivities, read here from
      // MainActivity.typePlanned.
      if (MainActivity.typePlanned.equals("1")) {
        temp_list1.addAll(temp_list);
      } else if (MainActivity.typePlanned.equals("2")) {
        for (int j = 0; j < temp_list.size(); j++) {
          if (temp_list.get(j).is_task) {
            temp_list1.add(temp_list.get(j));
          }
        }
      } else if (MainActivity.typePlanned.equals("3")) {
        for (int j = 0; j < temp_list.size(); j++) {
          if (temp_list.get(j).percentage.equals("100%")) {
            temp_list1.add(temp_list.get(j));
          }
        }
      } else if (MainActivity.typePlanned.equals("4")) {
        for (int j = 0; j < temp_list.size(); j++) {
          if (Integer.parseInt(temp_list.get(j).percentage.replace("%", "")) < 100) {
            temp_list1.add(temp_list.get(j));
          }
        }
      } else {
        temp_list1.addAll(temp_list);
      }

      mActivitiesListNew.clear();
      mActivitiesListNew.addAll(temp_list1);
    }

    return mActivitiesListNew;
  }

  /**
   * Linear search by exact, case-sensitive id equality, or by name equality for the trimmed names
   * that filteredPlannedList passes. A null id in the list throws.
   */
  private boolean explotationsCheckedContains(List<Explotation> explotations, String id) {
    boolean isContains = false;

    for (Explotation explotation : explotations) {
      // Example: an id of " North" matches an exploitation named "North" after trimming, while "5"
      // matches only an exploitation whose id is "5".
      if (explotation.id.equals(id) || (id != null && id.trim().equals(explotation.name))) {
        isContains = true;
        break;
      }
    }

    return isContains;
  }

  /**
   * Exact, case-sensitive match against the shared MainActivity.mActivitiesChecked list. A null
   * type name never matches.
   */
  private boolean activityCheckedContains(String activity_type_name) {
    boolean isContains = false;

    for (String activity_name : MainActivity.mActivitiesChecked) {
      if (activity_name.equals(activity_type_name)) {
        isContains = true;
        break;
      }
    }

    return isContains;
  }


  @Override
  public void onShowActivities(List<AActivity> list) {
    view.stopLoading();

    if (list != null) {
      view.displayActivitiesTemp(list);
    }

  }

  @Override
  public void onAppendActivities(List<AActivity> temp_list) {

    if (temp_list != null) {
      view.appendActivities(temp_list);
    }

  }

  @Override
  public void filterActivitiesList(Long startDate, Long endDate, List<Explotation> mExplotationsChecked, List<String> mActivitiesChecked, List<String> mCropsChecked, List<? extends Enclosure> selectedUseSigpacFilter) {
    MainActivity.selectedUseSigpacFilter = (List<Enclosure>) selectedUseSigpacFilter;
    mCurrentPageActivities = 1;
    EnclosureListPresenter.mCropsChecked = (ArrayList<String>) mCropsChecked;

    filterActivities(startDate, endDate);
  }

  @Override
  public void filterPlannedList(long startDate, long endDate, List<Explotation> explotationList, List<String> mActivitiesChecked, boolean isTask, boolean lastActivityType, boolean perc_100, boolean perc_less_100) {
    mCurrentPageTasks = 1;
    String planned = "1";
    String planned_api_value = "all";

    if (perc_100) {
      planned = "3";
      planned_api_value = "completed";
    }

    if (perc_less_100) {
      planned = "4";
      planned_api_value = "incompleted";
    }

    MainActivity.typePlanned = planned;
    mFetchEnclosuresRepository.saveTaskFilterApi(planned_api_value);

    filterPlannedActivities(startDate, endDate, planned);
  }
}
