/*
 * Binds the fragment_enclosure_list layout, whose root is a RelativeLayout, to thirteen typed
 * fields. They cover two toggle buttons, two ListViews, two SwipeRefreshLayouts, a text filter, an
 * add button, two custom filter views and status texts. inflate calls LayoutInflater without
 * attaching, optionally adds the root to parent, then calls bind. bind looks up the thirteen ids
 * in order and either constructs the instance or throws a NullPointerException naming the first
 * missing id.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.zaldafen.ui.view.EnclosureFilterView;

public final class FragmentEnclosureListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ToggleButton btnToggleEnclosures;

  @NonNull
  public final ToggleButton btnToggleFields;

  @NonNull
  public final ListView enclosureList;

  @NonNull
  public final Button enclosureListAddBtn;

  @NonNull
  public final EditText enclosureListFilter;

  @NonNull
  public final TextView enclosuresCountMsg;

  @NonNull
  public final ListView fieldList;

  /**
   * Typed as the app's ActivitiesFilterView, so the view declared with id filter_view must be that
   * class or a subclass, or the lookup throws ClassCastException.
   */
  @NonNull
  public final ActivitiesFilterView filterView;

  /**
   * A separate id and a separate type from filterView, so the two fields refer to different views
   * and are not interchangeable.
   */
  @NonNull
  public final EnclosureFilterView filterVieww;

  @NonNull
  public final LinearLayout filters;

  @NonNull
  public final TextView noEnclosuresMsg;

  /**
   * Two distinct refresh containers are bound, one per list, so each keeps its own refreshing
   * state and listener.
   */
  @NonNull
  public final SwipeRefreshLayout swipeContainerEnclosures;

  @NonNull
  public final SwipeRefreshLayout swipeContainerFields;

  private FragmentEnclosureListBinding(@NonNull RelativeLayout rootView,
      @NonNull ToggleButton btnToggleEnclosures, @NonNull ToggleButton btnToggleFields,
      @NonNull ListView enclosureList, @NonNull Button enclosureListAddBtn,
      @NonNull EditText enclosureListFilter, @NonNull TextView enclosuresCountMsg,
      @NonNull ListView fieldList, @NonNull ActivitiesFilterView filterView,
      @NonNull EnclosureFilterView filterVieww, @NonNull LinearLayout filters,
      @NonNull TextView noEnclosuresMsg, @NonNull SwipeRefreshLayout swipeContainerEnclosures,
      @NonNull SwipeRefreshLayout swipeContainerFields) {
    this.rootView = rootView;
    this.btnToggleEnclosures = btnToggleEnclosures;
    this.btnToggleFields = btnToggleFields;
    this.enclosureList = enclosureList;
    this.enclosureListAddBtn = enclosureListAddBtn;
    this.enclosureListFilter = enclosureListFilter;
    this.enclosuresCountMsg = enclosuresCountMsg;
    this.fieldList = fieldList;
    this.filterView = filterView;
    this.filterVieww = filterVieww;
    this.filters = filters;
    this.noEnclosuresMsg = noEnclosuresMsg;
    this.swipeContainerEnclosures = swipeContainerEnclosures;
    this.swipeContainerFields = swipeContainerFields;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnclosureListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnclosureListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps LayoutInflater from attaching, so the returned View is the layout root that bind
    // expects, not parent.
    View root = inflater.inflate(R.layout.fragment_enclosure_list, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnclosureListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup, so breaking out of this block leaves it naming the view
    // that was not found. The checks run in the order written, and the first miss wins.
    missingId: {
      id = R.id.btn_toggle_enclosures;
      ToggleButton btnToggleEnclosures = rootView.findViewById(id);
      if (btnToggleEnclosures == null) {
        break missingId;
      }

      id = R.id.btn_toggle_fields;
      ToggleButton btnToggleFields = rootView.findViewById(id);
      if (btnToggleFields == null) {
        break missingId;
      }

      id = R.id.enclosure_list;
      ListView enclosureList = rootView.findViewById(id);
      if (enclosureList == null) {
        break missingId;
      }

      id = R.id.enclosureList_addBtn;
      Button enclosureListAddBtn = rootView.findViewById(id);
      if (enclosureListAddBtn == null) {
        break missingId;
      }

      id = R.id.enclosureList_filter;
      EditText enclosureListFilter = rootView.findViewById(id);
      if (enclosureListFilter == null) {
        break missingId;
      }

      id = R.id.enclosures_count_msg;
      TextView enclosuresCountMsg = rootView.findViewById(id);
      if (enclosuresCountMsg == null) {
        break missingId;
      }

      id = R.id.field_list;
      ListView fieldList = rootView.findViewById(id);
      if (fieldList == null) {
        break missingId;
      }

      id = R.id.filter_view;
      // Custom view classes are instantiated during inflation, so a failure in their constructors
      // surfaces from inflater.inflate, before bind ever runs.
      ActivitiesFilterView filterView = rootView.findViewById(id);
      if (filterView == null) {
        break missingId;
      }

      id = R.id.filter_vieww;
      EnclosureFilterView filterVieww = rootView.findViewById(id);
      if (filterVieww == null) {
        break missingId;
      }

      id = R.id.filters;
      LinearLayout filters = rootView.findViewById(id);
      if (filters == null) {
        break missingId;
      }

      id = R.id.no_enclosures_msg;
      TextView noEnclosuresMsg = rootView.findViewById(id);
      if (noEnclosuresMsg == null) {
        break missingId;
      }

      id = R.id.swipe_container_enclosures;
      SwipeRefreshLayout swipeContainerEnclosures = rootView.findViewById(id);
      if (swipeContainerEnclosures == null) {
        break missingId;
      }

      id = R.id.swipe_container_fields;
      SwipeRefreshLayout swipeContainerFields = rootView.findViewById(id);
      if (swipeContainerFields == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only after all thirteen lookups succeed, so a wrong root
      // type shows up as ClassCastException, not as a missing id.
      return new FragmentEnclosureListBinding((RelativeLayout) rootView, btnToggleEnclosures,
          btnToggleFields, enclosureList, enclosureListAddBtn, enclosureListFilter,
          enclosuresCountMsg, fieldList, filterView, filterVieww, filters, noEnclosuresMsg,
          swipeContainerEnclosures, swipeContainerFields);
    }
    // Example: if swipe_container_fields is absent, id still holds R.id.swipe_container_fields,
    // and the message ends with its resource name in package:id/swipe_container_fields form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
