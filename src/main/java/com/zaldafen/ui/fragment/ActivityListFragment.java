/*
 * Shows two paged lists, activities and planned tasks, which the presenter fills through the
 * display and append callbacks. It also turns the filter view's choices into a filtered, paged
 * activity list. Each callback copies its input and passes it to runOnUi, which merges it into
 * mActivities or mTasks and rebuilds the rows, with date separators, in the lists the adapters
 * hold. The scroll listener drives paging: it tags a list with its row count so that one page
 * request is pending until refreshRows clears the tag. The filter state lives in static fields of
 * MainActivity, ActivitiesFilterView and ActivityListPresenter. onClickFilterView writes that
 * state, matchesFilter reads it, and filterData stores its result in
 * ActivityListPresenter.mActivitiesListNew.
 */
package com.zaldafen.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.zaldafen.R;
import com.zaldafen.Util;
import com.zaldafen.domain.model.AActivity;
import com.zaldafen.domain.model.Enclosure;
import com.zaldafen.domain.model.Explotation;
import com.zaldafen.domain.model.ExplotationNew;
import com.zaldafen.domain.model.Zone;
import com.zaldafen.domain.response.CropColorsModel;
import com.zaldafen.domain.response.UserDetailsResponse;
import com.zaldafen.interfaces.ActivityHolder;
import com.zaldafen.storage.api.CropsResponse;
import com.zaldafen.storage.api.ZaldafenStore;
import com.zaldafen.storage.preferences.ZaldafenPreferences;
import com.zaldafen.ui.activities.MainActivity;
import com.zaldafen.ui.adapter.ActivityListAdapter;
import com.zaldafen.ui.contracts.ActivityListContracts;
import com.zaldafen.ui.presenter.ActivityListPresenter;
import com.zaldafen.ui.view.ActivitiesFilterView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activities screen: the cached activities and the planned tasks, one list at a time, paged
 * as the user scrolls, with the filter view, pull-to-refresh sync and the button that starts a
 * new activity. An activity saved offline is sent again when tapped.
 */
public class ActivityListFragment extends BaseFragment implements ActivityListContracts.View,
        ActivitiesFilterView.FilterViewListener {

    /**
     * Whether the tasks list is shown instead of the activities list; the presenter reads it to
     * decide which list a filter or a sync refreshes.
     */
    public static boolean viewTasks = false;

    /**
     * Created in onCreate. The fragment forwards onStart, onResume, onStop and onDestroy to it.
     */
    private ActivityListContracts.Presenter presenter;
    private ActivitiesFilterView mFilterView;
    private ListView mActivitiesListView;
    private ListView mTasksListView;
    private SwipeRefreshLayout mSwipeActivities;
    private SwipeRefreshLayout mSwipeTasks;
    private ToggleButton mToggleActivities;
    private ToggleButton mToggleTasks;
    private TextView mCountMsg;
    private TextView mNoActivitiesMsg;

    /**
     * The items shown, and the rows built from them with a date separator before each new date;
     * each adapter keeps its rows list, so the rows are rebuilt in place.
     */
    private final List<AActivity> mActivities = new ArrayList<>();
    private final List<AActivity> mTasks = new ArrayList<>();
    /**
     * These two row lists are the lists the adapters were built over, so they must never be
     * replaced, only cleared and refilled.
     */
    private final List<AActivity> mActivityRows = new ArrayList<>();
    private final List<AActivity> mTaskRows = new ArrayList<>();
    /**
     * The number shown in the activities header. setActivities keeps it at least as large as the
     * number of activities loaded.
     */
    private int mActivitiesTotal = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The presenter builds a progress dialog, so it needs the host activity as context.
        presenter = new ActivityListPresenter(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // runOnUi checks this field, so no UI update runs before it is set or after it is cleared.
        view = inflater.inflate(R.layout.fragment_activity_list, container, false);

        mFilterView = view.findViewById(R.id.filter_view);
        mFilterView.setListener(this);
        mActivitiesListView = view.findViewById(R.id.activities_list);
        mTasksListView = view.findViewById(R.id.task_list);
        mSwipeActivities = view.findViewById(R.id.swipe_container_activities);
        mSwipeTasks = view.findViewById(R.id.swipe_container_tasks);
        mToggleActivities = view.findViewById(R.id.btn_toggle_activities);
        mToggleTasks = view.findViewById(R.id.btn_toggle_tasks);
        mCountMsg = view.findViewById(R.id.activities_count_msg);
        mNoActivitiesMsg = view.findViewById(R.id.no_activities_msg);

        // Each adapter wraps its row list and is told of changes in refreshRows.
        mActivitiesListView.setAdapter(new ActivityListAdapter(requireActivity(), mActivityRows, inflater));
        mTasksListView.setAdapter(new ActivityListAdapter(requireActivity(), mTaskRows, inflater));

        AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                AActivity activity = (AActivity) parent.getItemAtPosition(position);
                // Separator rows share the list with activities but are skipped on click.
                if (!activity.isSeparator) {
                    onActivityClick(activity);
                }
            }
        };
        mActivitiesListView.setOnItemClickListener(onItemClick);
        mTasksListView.setOnItemClickListener(onItemClick);

        // The next page is asked for once the last row is on screen.
        AbsListView.OnScrollListener onScroll = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView list, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, 40 rows with the first visible at 32 and 8 visible gives 32 + 8 >=
                // 40, so the next page is requested. Later scroll events do nothing while the tag
                // is set.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && list.getTag() == null) {
                    // The tag serves as the pending-request flag. refreshRows clears it when the
                    // page's rows arrive.
                    list.setTag(totalItemCount);
                    if (list == mTasksListView) {
                        presenter.fetchNextPageTasks();
                    } else {
                        presenter.fetchNextPageActivities();
                    }
                }
            }
        };
        mActivitiesListView.setOnScrollListener(onScroll);
        mTasksListView.setOnScrollListener(onScroll);

        // Pulling either list syncs the activities changed on the server since the last sync.
        SwipeRefreshLayout.OnRefreshListener onRefresh = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both lists share this listener. The presenter chooses what to refresh, using
                // viewTasks as described on that field.
                presenter.onRefreshList();
            }
        };
        mSwipeActivities.setOnRefreshListener(onRefresh);
        mSwipeTasks.setOnRefreshListener(onRefresh);

        // The two toggles act as a radio pair; the checked one cannot be turned off.
        mToggleActivities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked toggle is also made unclickable in showTasks, so this runs only when
                // switching.
                showTasks(false);
            }
        });
        mToggleTasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTasks(true);
            }
        });

        // A new activity is planned when the tasks list is shown; MainActivity hears the type.
        view.findViewById(R.id.btn_new_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectActivityDialog dialog = new SelectActivityDialog();
                Bundle args = new Bundle();
                args.putBoolean("planned", viewTasks);
                args.putBoolean("remember", false);
                dialog.setArguments(args);
                dialog.show(getChildFragmentManager(), "selectActivity");
            }
        });

        // viewTasks is static, so a recreated view opens on the list that was last shown.
        showTasks(viewTasks);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each presenter lifecycle call comes after the super call on start and resume, and before
        // it on stop and destroy.
        presenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreen("ActivityList");
        ((ActivityHolder) mActivity).setActivityFragment(true);
        presenter.onResume();
    }

    @Override
    public void onStop() {
        presenter.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activities, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter item toggles the filter panel, and the sync item asks the presenter for a
        // full sync.
        if (item.getItemId() == R.id.action_activities_filter) {
            showHideFilter();
            return true;
        } else if (item.getItemId() == R.id.action_sync) {
            presenter.sync();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showHideFilter() {
        if (mFilterView.getVisibility() == View.VISIBLE) {
            // Hiding slides the panel down. Opening it also reloads the SIGPAC uses first.
            mFilterView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
            mFilterView.setVisibility(View.GONE);
        } else {
            // The SIGPAC uses are read from the stored enclosures every time the filter opens.
            ZaldafenStore store = ZaldafenStore.client(getContext());
            mFilterView.setUseSigpac(getActivity(), store.getEnclosureList(store.getCurrentUserId()));
            mFilterView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_up));
            mFilterView.setVisibility(View.VISIBLE);
        }
    }

    private void showTasks(boolean tasks) {
        // The static flag is set before updateMessages, which reads it to pick the tasks or
        // activities texts.
        viewTasks = tasks;
        mToggleActivities.setChecked(!tasks);
        // Only the unchecked toggle stays clickable, so tapping the current list does nothing.
        mToggleActivities.setClickable(tasks);
        mToggleTasks.setChecked(tasks);
        mToggleTasks.setClickable(!tasks);
        mSwipeActivities.setVisibility(tasks ? View.GONE : View.VISIBLE);
        mSwipeTasks.setVisibility(tasks ? View.VISIBLE : View.GONE);
        updateMessages();
    }

    /**
     * An activity saved offline (not synced) is sent to the server first; the presenter then shows
     * the saved activity, or the local copy when sending fails.
     */
    private void onActivityClick(AActivity activity) {
        // Only an unsynced activity with stored JSON to post is sent. Anything else goes straight
        // to the detail view.
        if (!activity.synced && activity.postJson != null && !activity.postJson.isEmpty()) {
            try {
                presenter.syncActivity(activity.id, new JSONObject(activity.postJson));
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        showActivityDetail(activity);
    }

    /**
     * The presenter calls the view from worker threads too, so the views are only touched on the
     * main thread and while the fragment has its view.
     */
    private void runOnUi(final Runnable runnable) {
        Runnable guarded = new Runnable() {
            @Override
            public void run() {
                // The check runs when the task executes rather than when it is posted, because the
                // fragment may lose its view in between.
                if (isAdded() && view != null) {
                    runnable.run();
                }
            }
        };
        // On the main thread the task runs at once. Otherwise it is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            guarded.run();
        } else {
            new Handler(Looper.getMainLooper()).post(guarded);
        }
    }

    /**
     * Rebuilds the rows: a separator row goes before the first item of each new date label, the
     * start date for activities and the date range for tasks.
     */
    private void refreshRows(List<AActivity> items, List<AActivity> rows, ListView listView, boolean isTask) {
        rows.clear();
        String lastSeparator = null;
        for (AActivity item : items) {
            // Items are not sorted here and keep the order given. For example, activities dated A,
            // A, B, A give rows sep A, a1, a2, sep B, b1, sep A, a3.
            String label = isTask ? Util.getDateRange(item.start_date, item.end_date) : Util.getDateString(item.start_date);
            if (!label.equals(lastSeparator)) {
                AActivity separatorRow = new AActivity();
                separatorRow.isSeparator = true;
                // The separator's date label is carried in activity_type_name, which the adapter
                // is expected to show for separator rows.
                separatorRow.activity_type_name = label;
                lastSeparator = label;
                rows.add(separatorRow);
            }
            rows.add(item);
        }
        ((ActivityListAdapter) listView.getAdapter()).notifyDataSetChanged();
        // A new page may be asked for again once its rows are shown.
        listView.setTag(null);
        updateMessages();
    }

    private void updateMessages() {
        if (viewTasks) {
            // The tasks header counts the tasks loaded, while the activities header shows
            // mActivitiesTotal.
            mCountMsg.setText(getString(R.string.menu_activities) + " - " + mTasks.size());
            mNoActivitiesMsg.setText(R.string.no_planned_activities);
            mNoActivitiesMsg.setVisibility(mTasks.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            mCountMsg.setText(getString(R.string.menu_activities) + " - " + mActivitiesTotal);
            mNoActivitiesMsg.setText(R.string.no_activitiess);
            mNoActivitiesMsg.setVisibility(mActivities.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void setActivities(final List<? extends AActivity> activities, final boolean append, final int total) {
        // The input is copied on the calling thread before posting, so later changes to the
        // presenter's list do not affect what is merged.
        final List<AActivity> copy = activities == null ? new ArrayList<AActivity>() : new ArrayList<AActivity>(activities);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (!append) {
                    mActivities.clear();
                }
                // A page may repeat rows already shown; each activity is listed once.
                for (AActivity activity : copy) {
                    // Duplicates are judged by AActivity.equals and checked against everything
                    // already listed, including earlier pages.
                    if (!mActivities.contains(activity)) {
                        mActivities.add(activity);
                    }
                }
                // For example, a total of 100 with 120 activities loaded shows 120.
                mActivitiesTotal = Math.max(total, mActivities.size());
                refreshRows(mActivities, mActivityRows, mActivitiesListView, false);
            }
        });
    }

    private void setTasks(final List<? extends AActivity> tasks, final boolean append) {
        final List<AActivity> copy = tasks == null ? new ArrayList<AActivity>() : new ArrayList<AActivity>(tasks);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (!append) {
                    mTasks.clear();
                }
                for (AActivity task : copy) {
                    if (!mTasks.contains(task)) {
                        mTasks.add(task);
                    }
                }
                // Tasks have no separate total; the header counts mTasks directly.
                refreshRows(mTasks, mTaskRows, mTasksListView, true);
            }
        });
    }

    private int cachedActivitiesCount() {
        // Reads the size of the presenter's static list of all cached activities, or 0 before it
        // exists.
        return ActivityListPresenter.mActivitiesList == null ? 0 : ActivityListPresenter.mActivitiesList.size();
    }

    @Override
    public void displayActivities(List<? extends AActivity> activities) {
        // A full display replaces the list, and the total becomes the size of the whole cache
        // rather than the size of this page.
        setActivities(activities, false, cachedActivitiesCount());
    }

    @Override
    public void displayActivitiesTemp(List<? extends AActivity> activities) {
        setActivities(activities, false, cachedActivitiesCount());
    }

    @Override
    public void appendActivities(List<? extends AActivity> activities) {
        // Appending keeps the earlier total, raised only if more activities are now loaded.
        setActivities(activities, true, mActivitiesTotal);
    }

    @Override
    public void displayTasks(List<? extends AActivity> tasks) {
        setTasks(tasks, false);
    }

    @Override
    public void appendTasks(List<? extends AActivity> tasks) {
        setTasks(tasks, true);
    }

    @Override
    public void displayActivitiesFiltered(List<? extends AActivity> activities) {
        // The filtered total is the size of the whole filtered list that filterData stored.
        int total = ActivityListPresenter.mActivitiesListNew == null ? 0 : ActivityListPresenter.mActivitiesListNew.size();
        setActivities(activities, false, total);
    }

    @Override
    public void populateActivitiesFilterView(final List<? extends AActivity> activitiesList) {
        if (activitiesList == null) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The filter view receives its own copy of the list.
                mFilterView.setActivities(getActivity(), new ArrayList<AActivity>(activitiesList));
            }
        });
    }

    @Override
    public void populateCropsFilterView(final List<CropsResponse.Product__1> cropsList) {
        if (cropsList == null) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                mFilterView.setCrops(getActivity(), cropsList);
            }
        });
    }

    /**
     * The checked explotations are copied first, so the filter's search can restore them.
     */
    @Override
    public void populateExplotationsFilterView(final List<Explotation> explotationsList) {
        if (explotationsList == null) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The temporary list is refilled with the current checks on the main thread before
                // the filter view is built from them.
                MainActivity.mActivityExplotationCheckedTemp.clear();
                MainActivity.mActivityExplotationCheckedTemp.addAll(MainActivity.mActivityExplotationChecked);
                mFilterView.setExplotations(getActivity(), explotationsList, MainActivity.mActivityExplotationChecked);
            }
        });
    }

    @Override
    public void showActivityDetail(AActivity activity) {
        // mActivity is null while the fragment is detached, so a late call is dropped.
        if (mActivity != null) {
            ((ActivityHolder) mActivity).showActivityDetail(activity);
        }
    }

    /**
     * The colours of the user's crops are kept for the crop filter, which reads them back.
     */
    @Override
    public void onUserDetails(UserDetailsResponse userDetails) {
        if (getContext() != null && userDetails != null && userDetails.userDetails != null
                && userDetails.userDetails.activityItemsColors != null) {
            // Only the colour list is stored, as Gson JSON, and only when every step of the path
            // is present.
            ZaldafenPreferences.putUserDetails(getContext(), new Gson().toJson(userDetails.userDetails.activityItemsColors));
        }
    }

    /**
     * Filters the cached activities by the filter view's choices kept in MainActivity: dates,
     * explotations, activity types, crops, SIGPAC uses, rain-fed or irrigated land and vulnerable
     * zone. The result becomes the presenter's filtered list, paged from its first page.
     */
    @Override
    public void filterData(Long dateFromMillis, Long dateToMillis, int mCurrentPageActivities, int pageSize,
                           ArrayList<AActivity> list, List<Explotation> explotationsChecked) {
        ZaldafenStore store = ZaldafenStore.client(getContext());
        // The presenter's cached list is used first. The store is read only when the cache does
        // not exist.
        List<AActivity> source = ActivityListPresenter.mActivitiesList;
        if (source == null) {
            source = store.getActivityList(store.getCurrentUserId());
        }
        // A given list is cleared and refilled, so the caller's own list ends up holding the
        // result.
        ArrayList<AActivity> result = list != null ? list : new ArrayList<AActivity>();
        result.clear();
        if (source != null) {
            for (AActivity activity : source) {
                if (matchesFilter(store, activity, dateFromMillis, dateToMillis, explotationsChecked)) {
                    result.add(activity);
                }
            }
        }
        ActivityListPresenter.mActivitiesListNew = result;

        // For example, page 3 with a page size of 20 gives rows 40 to 59, fewer if the result is
        // shorter. Pages 0 and 1 both give the first page, and a page past the end gives an empty
        // list.
        int from = pageSize * Math.max(mCurrentPageActivities - 1, 0);
        int to = Math.min(from + pageSize, result.size());
        displayActivitiesFiltered(from < to ? new ArrayList<>(result.subList(from, to)) : new ArrayList<AActivity>());
    }

    private boolean matchesFilter(ZaldafenStore store, AActivity activity, Long from, Long to, List<Explotation> allExplotations) {
        // Activities saved offline always pass the date and explotation filters.
        if (activity.synced && from != null && to != null && from > 0) {
            Date date = parseDay(activity.start_date);
            // A day parses to its local midnight. An activity on the last day therefore passes
            // only when to is at or after that midnight, and an unparsable date fails.
            if (date == null || date.getTime() < from || date.getTime() > to) {
                return false;
            }
        }

        List<Explotation> checked = MainActivity.mActivityExplotationChecked;
        // The explotation filter is skipped when nothing is checked or when every explotation is
        // checked.
        if (allExplotations != null && !checked.isEmpty() && checked.size() != allExplotations.size()) {
            // Unsynced activities start as found. Synced ones need one of their explotations to
            // match a checked id.
            boolean found = !activity.synced;
            if (activity.explotations != null) {
                for (ExplotationNew explotation : activity.explotations) {
                    for (Explotation e : checked) {
                        found |= e.id != null && e.id.equals(explotation.id);
                    }
                }
            }
            if (!found) {
                return false;
            }
        }

        List<String> types = MainActivity.mActivitiesChecked;
        // The type filter is skipped when no type or every type is checked.
        if (!types.isEmpty() && types.size() != ActivitiesFilterView.mSelectableActivitiesList.size()
                && !types.contains(activity.activity_type_name)) {
            return false;
        }

        List<CropColorsModel> crops = MainActivity.mColorCropsChecked;
        // The crop filter is skipped only when every crop and "no crop" are checked.
        if (crops.size() != ActivitiesFilterView.newColorListCrop.size() || !MainActivity.mNoCropChecked) {
            boolean hasCrop = false;
            boolean checkedCrop = false;
            for (Zone zone : zones(activity)) {
                for (CropColorsModel crop : ActivitiesFilterView.newColorListCrop) {
                    hasCrop |= zone.zoneable_id != null && zone.zoneable_id.equals(crop.getActivityId());
                }
                for (CropColorsModel crop : crops) {
                    checkedCrop |= zone.zoneable_id != null && zone.zoneable_id.equals(crop.getActivityId());
                }
            }
            // An activity fails when none of its zones matches a checked crop and either a zone
            // has a known crop or "no crop" is unchecked. For example, zones with no known crop
            // pass only when "no crop" is checked.
            if (!checkedCrop && (hasCrop || !MainActivity.mNoCropChecked)) {
                return false;
            }
        }

        List<Enclosure> uses = MainActivity.selectedUseSigpacFilter;
        // With no use checked or every use checked, the use test passes from the start.
        boolean allUses = uses.isEmpty() || uses.size() == MainActivity.mUseSigpacFilter.size();
        boolean rainfed = false, irrigation = false, vulnerable = false, notVulnerable = false, use = allUses;
        for (Zone zone : zones(activity)) {
            // Zones whose enclosure is not in the store add nothing to the flags.
            Enclosure enclosure = store.getEnclosure(zone.zoneable_id);
            if (enclosure == null) {
                continue;
            }
            String kind = "";
            try {
                // The agriculture kind comes from the enclosure's stored JSON. Missing or
                // unparsable JSON leaves it empty, which matches neither kind.
                kind = new JSONObject(enclosure.json).optString("raw_agriculture_kind");
            } catch (Exception e) {
                // no agriculture kind stored
            }
            rainfed |= kind.equalsIgnoreCase("rainfed");
            irrigation |= kind.equalsIgnoreCase("irrigation");
            vulnerable |= Boolean.TRUE.equals(enclosure.vulnerable_zone);
            // Each flag is set when at least one zone has that property, so one activity can be
            // both vulnerable and not vulnerable.
            notVulnerable |= !Boolean.TRUE.equals(enclosure.vulnerable_zone);
            for (Enclosure u : uses) {
                use |= u.use != null && u.use.equals(enclosure.use);
            }
        }
        // sr: 1 rain-fed only, 2 irrigated only; zn_znv: 1 vulnerable only, 2 not vulnerable only.
        if ((MainActivity.sr == 1 && !rainfed) || (MainActivity.sr == 2 && !irrigation)) {
            return false;
        }
        if ((MainActivity.zn_znv == 1 && !vulnerable) || (MainActivity.zn_znv == 2 && !notVulnerable)) {
            return false;
        }
        // The use test is decided last. It needs any zone's enclosure use to equal a checked use,
        // unless all uses pass.
        return use;
    }

    /**
     * A null zones list is treated as empty, so the zone loops simply do not run.
     */
    private static List<Zone> zones(AActivity activity) {
        return activity.zones != null ? activity.zones : new ArrayList<Zone>();
    }

    private static Date parseDay(String date) {
        if (date == null) {
            return null;
        }
        try {
            // Only the part before "T" is parsed, so an ISO timestamp is reduced to its day.
            return new SimpleDateFormat("yyyy-MM-dd").parse(date.split("T")[0]);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Keeps the filter's choices in MainActivity, where the presenter reads them, then filters the
     * shown list; at least one explotation must be checked when there are any.
     */
    @Override
    public void onClickFilterView(Long startDate, Long endDate, List<Explotation> explotations, List<String> activities,
                                  boolean plannedEnclosures, boolean plannedEnclosuresWithTask,
                                  boolean completedEnclosures, boolean completedEnclosuresWithTask,
                                  List<CropColorsModel> cropModelList, List<Enclosure> enclosures,
                                  List<String> cropIds, boolean noCrop) {
        MainActivity.mNoCropChecked = noCrop;
        // With no explotation checked, the filter is refused when the presenter knows of checked
        // explotations, and the panel stays open.
        if (explotations.isEmpty() && ActivityListPresenter.mExplotationsChecked != null
                && !ActivityListPresenter.mExplotationsChecked.isEmpty()) {
            showErrorMessage(getString(R.string.enclosure_filter_validation));
            return;
        }
        mFilterView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
        mFilterView.setVisibility(View.GONE);

        MainActivity.startDate = startDate;
        MainActivity.endDate = endDate;
        // The choices are copied into fresh lists, so later changes inside the filter view do not
        // alter the stored filter.
        MainActivity.mActivityExplotationChecked = new ArrayList<>(explotations);
        MainActivity.mActivitiesChecked = new ArrayList<>(activities);
        MainActivity.mColorCropsChecked = new ArrayList<>(cropModelList);
        MainActivity.mCropsChecked = new ArrayList<>(cropIds);
        MainActivity.mCropsCheckedCountCheck = new ArrayList<>(cropIds);

        // The shown list decides which presenter filter runs. Tasks take the enclosure planning
        // flags, and activities take the crop ids and enclosures.
        if (!viewTasks) {
            presenter.filterActivitiesList(startDate, endDate, MainActivity.mActivityExplotationChecked,
                    MainActivity.mActivitiesChecked, new ArrayList<>(cropIds), enclosures);
        } else {
            presenter.filterPlannedList(startDate, endDate, MainActivity.mActivityExplotationChecked,
                    MainActivity.mActivitiesChecked, plannedEnclosures, plannedEnclosuresWithTask,
                    completedEnclosures, completedEnclosuresWithTask);
        }
    }

    @Override
    public void onClickColor(String explotationId, String color) {
        // Explotation colours are always saved as the "stroke_color" type.
        presenter.saveExplotationColor(explotationId, color, "stroke_color");
    }

    @Override
    public void onCropClickColor(String activityTypeId, String cropId, String color, String type) {
        presenter.saveCropColor(activityTypeId, cropId, color, type);
    }

    @Override
    public void startLoading() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                (viewTasks ? mSwipeTasks : mSwipeActivities).setRefreshing(true);
            }
        });
    }

    @Override
    public void stopLoading() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Both lists are stopped because the list may have been switched while loading.
                mSwipeActivities.setRefreshing(false);
                mSwipeTasks.setRefreshing(false);
            }
        });
    }

    @Override
    public void showErrorMessage(final String message) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Util.showToast(getContext(), message);
            }
        });
    }
}
