/*
 * Binds the views of the fragment_activity_list layout to typed, non-null fields, with a
 * RelativeLayout at the root. The two inflate overloads inflate that layout and hand the result to
 * bind, which can also be used on its own for a view inflated elsewhere. bind looks up eleven ids
 * in a fixed order and creates the object only after all of them are found; the first missing id
 * is reported in a NullPointerException. The instance only holds final references.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.ActivitiesFilterView;

/**
 * Created only by bind through the private constructor, so each public field is non-null from the
 * start.
 */
public final class FragmentActivityListBinding implements ViewBinding {
  /**
   * Returned by getRoot with the RelativeLayout type given by the cast in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView activitiesCountMsg;

  @NonNull
  public final ListView activitiesList;

  @NonNull
  public final Button btnNewActivity;

  @NonNull
  public final ToggleButton btnToggleActivities;

  @NonNull
  public final ToggleButton btnToggleTasks;

  @NonNull
  public final ActivitiesFilterView filterView;

  @NonNull
  public final LinearLayout filters;

  @NonNull
  public final TextView noActivitiesMsg;

  @NonNull
  public final SwipeRefreshLayout swipeContainerActivities;

  @NonNull
  public final SwipeRefreshLayout swipeContainerTasks;

  @NonNull
  public final ListView taskList;

  /**
   * Stores the references bind has already checked; the argument order in bind must match this
   * parameter list.
   */
  private FragmentActivityListBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView activitiesCountMsg, @NonNull ListView activitiesList,
      @NonNull Button btnNewActivity, @NonNull ToggleButton btnToggleActivities,
      @NonNull ToggleButton btnToggleTasks, @NonNull ActivitiesFilterView filterView,
      @NonNull LinearLayout filters, @NonNull TextView noActivitiesMsg,
      @NonNull SwipeRefreshLayout swipeContainerActivities,
      @NonNull SwipeRefreshLayout swipeContainerTasks, @NonNull ListView taskList) {
    this.rootView = rootView;
    this.activitiesCountMsg = activitiesCountMsg;
    this.activitiesList = activitiesList;
    this.btnNewActivity = btnNewActivity;
    this.btnToggleActivities = btnToggleActivities;
    this.btnToggleTasks = btnToggleTasks;
    this.filterView = filterView;
    this.filters = filters;
    this.noActivitiesMsg = noActivitiesMsg;
    this.swipeContainerActivities = swipeContainerActivities;
    this.swipeContainerTasks = swipeContainerTasks;
    this.taskList = taskList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attach, so the caller must add getRoot()
   * to a hierarchy.
   */
  @NonNull
  public static FragmentActivityListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActivityListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; it uses parent only for layout params, and
    // addView below does the attaching when attachToParent is true, which therefore needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_activity_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout whose subtree holds all eleven ids; a root of another type
   * fails the final cast.
   */
  @NonNull
  public static FragmentActivityListBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was being looked up.
    int id;
    // A null lookup breaks out of this block while id still names it; getting through to the
    // return means none was null.
    missingId: {
      id = R.id.activities_count_msg;
      TextView activitiesCountMsg = rootView.findViewById(id);
      if (activitiesCountMsg == null) {
        break missingId;
      }

      id = R.id.activities_list;
      ListView activitiesList = rootView.findViewById(id);
      if (activitiesList == null) {
        break missingId;
      }

      id = R.id.btn_new_activity;
      Button btnNewActivity = rootView.findViewById(id);
      if (btnNewActivity == null) {
        break missingId;
      }

      id = R.id.btn_toggle_activities;
      ToggleButton btnToggleActivities = rootView.findViewById(id);
      if (btnToggleActivities == null) {
        break missingId;
      }

      id = R.id.btn_toggle_tasks;
      ToggleButton btnToggleTasks = rootView.findViewById(id);
      if (btnToggleTasks == null) {
        break missingId;
      }

      id = R.id.filter_view;
      ActivitiesFilterView filterView = rootView.findViewById(id);
      if (filterView == null) {
        break missingId;
      }

      id = R.id.filters;
      LinearLayout filters = rootView.findViewById(id);
      if (filters == null) {
        break missingId;
      }

      id = R.id.no_activities_msg;
      TextView noActivitiesMsg = rootView.findViewById(id);
      if (noActivitiesMsg == null) {
        break missingId;
      }

      // Both swipe containers and both lists are required, so a layout holding only one list
      // section still fails here.
      id = R.id.swipe_container_activities;
      SwipeRefreshLayout swipeContainerActivities = rootView.findViewById(id);
      if (swipeContainerActivities == null) {
        break missingId;
      }

      id = R.id.swipe_container_tasks;
      SwipeRefreshLayout swipeContainerTasks = rootView.findViewById(id);
      if (swipeContainerTasks == null) {
        break missingId;
      }

      id = R.id.task_list;
      ListView taskList = rootView.findViewById(id);
      if (taskList == null) {
        break missingId;
      }

      // The root is cast rather than looked up.
      return new FragmentActivityListBinding((RelativeLayout) rootView, activitiesCountMsg,
          activitiesList, btnNewActivity, btnToggleActivities, btnToggleTasks, filterView, filters,
          noActivitiesMsg, swipeContainerActivities, swipeContainerTasks, taskList);
    }
    // Reached only through a break; getResourceName turns id into its package:id/entry name so the
    // message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
