/*
 * Binds the fragment_stock_list layout, which has a RelativeLayout root. The binding holds two
 * ToggleButtons, a RecyclerView, a ListView, a SwipeRefreshLayout and a search EditText. It also
 * holds a filters LinearLayout, an ActivitiesFilterView and an EnclosureFilterView, an empty-state
 * TextView, a progress RelativeLayout and an add Button. Inflation always flows through bind,
 * which searches the tree once per id in a fixed order and throws on the first id it cannot find.
 * Only when every lookup succeeds does the private constructor store the views. From then on the
 * fields point at that one tree for the life of the binding.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.ActivitiesFilterView;
import com.zaldafen.ui.view.EnclosureFilterView;

/**
 * Holds typed references to the twelve views of fragment_stock_list, including two custom filter
 * views from com.zaldafen.ui.view.
 */
public final class FragmentStockListBinding implements ViewBinding {
  /**
   * Private so callers reach it only through getRoot, which narrows the return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ToggleButton btnToggleEnclosures;

  @NonNull
  public final ToggleButton btnToggleFields;

  @NonNull
  public final RecyclerView dejectionListRv;

  @NonNull
  public final ListView fieldList;

  /**
   * Typed as the custom ActivitiesFilterView, so the layout must create that class under
   * filter_view; a plain View there fails the implicit cast in bind.
   */
  @NonNull
  public final ActivitiesFilterView filterView;

  /**
   * Same rule as filterView, but for EnclosureFilterView under the separate id filter_vieww.
   */
  @NonNull
  public final EnclosureFilterView filterVieww;

  @NonNull
  public final LinearLayout filters;

  @NonNull
  public final TextView noEnclosuresMsg;

  @NonNull
  public final RelativeLayout progress;

  @NonNull
  public final EditText searchBar;

  @NonNull
  public final Button stockListAddBtn;

  @NonNull
  public final SwipeRefreshLayout swipeContainerFields;

  /**
   * Performs no validation; it trusts bind to have resolved all twelve children before calling it.
   */
  private FragmentStockListBinding(@NonNull RelativeLayout rootView,
      @NonNull ToggleButton btnToggleEnclosures, @NonNull ToggleButton btnToggleFields,
      @NonNull RecyclerView dejectionListRv, @NonNull ListView fieldList,
      @NonNull ActivitiesFilterView filterView, @NonNull EnclosureFilterView filterVieww,
      @NonNull LinearLayout filters, @NonNull TextView noEnclosuresMsg,
      @NonNull RelativeLayout progress, @NonNull EditText searchBar,
      @NonNull Button stockListAddBtn, @NonNull SwipeRefreshLayout swipeContainerFields) {
    this.rootView = rootView;
    this.btnToggleEnclosures = btnToggleEnclosures;
    this.btnToggleFields = btnToggleFields;
    this.dejectionListRv = dejectionListRv;
    this.fieldList = fieldList;
    this.filterView = filterView;
    this.filterVieww = filterVieww;
    this.filters = filters;
    this.noEnclosuresMsg = noEnclosuresMsg;
    this.progress = progress;
    this.searchBar = searchBar;
    this.stockListAddBtn = stockListAddBtn;
    this.swipeContainerFields = swipeContainerFields;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStockListBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the root's layout params from the XML are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStockListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent helps the inflater build the root's layout params; attaching is deferred to the
    // explicit addView below.
    View root = inflater.inflate(R.layout.fragment_stock_list, parent, false);
    // A true flag with a null parent fails at addView, so callers that attach must supply the
    // container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStockListBinding bind(@NonNull View rootView) {
    // The first required view that is missing breaks out with its id.
    int id;
    // The search order follows the constructor's parameters. If several ids are missing, the
    // reported one is the earliest in this sequence.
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

      id = R.id.dejectionListRv;
      RecyclerView dejectionListRv = rootView.findViewById(id);
      if (dejectionListRv == null) {
        break missingId;
      }

      id = R.id.field_list;
      ListView fieldList = rootView.findViewById(id);
      if (fieldList == null) {
        break missingId;
      }

      id = R.id.filter_view;
      // findViewById casts to the declared type, so a view of another class under filter_view
      // throws ClassCastException rather than the missing-id exception.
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

      id = R.id.progress;
      RelativeLayout progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.search_bar;
      EditText searchBar = rootView.findViewById(id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.stockList_addBtn;
      Button stockListAddBtn = rootView.findViewById(id);
      if (stockListAddBtn == null) {
        break missingId;
      }

      id = R.id.swipe_container_fields;
      SwipeRefreshLayout swipeContainerFields = rootView.findViewById(id);
      if (swipeContainerFields == null) {
        break missingId;
      }

      // Reached only after all twelve lookups found a view. The cast requires the root itself to
      // be a RelativeLayout.
      return new FragmentStockListBinding((RelativeLayout) rootView, btnToggleEnclosures,
          btnToggleFields, dejectionListRv, fieldList, filterView, filterVieww, filters,
          noEnclosuresMsg, progress, searchBar, stockListAddBtn, swipeContainerFields);
    }
    // id holds whichever id failed last. For example, with search_bar missing, the lookups stop
    // there, stockList_addBtn and swipe_container_fields are never searched, and the message names
    // search_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
