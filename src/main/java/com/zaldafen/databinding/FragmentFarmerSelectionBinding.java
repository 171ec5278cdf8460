/*
 * Binds the fragment_farmer_selection layout, whose root is a FrameLayout, to a filter EditText, a
 * ListView and a SwipeRefreshLayout. inflate builds the tree and hands it to bind. bind looks the
 * three views up in order and either builds the instance or throws a NullPointerException naming
 * the first missing id.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class FragmentFarmerSelectionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText farmerFilter;

  @NonNull
  public final ListView list;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  private FragmentFarmerSelectionBinding(@NonNull FrameLayout rootView,
      @NonNull EditText farmerFilter, @NonNull ListView list,
      @NonNull SwipeRefreshLayout swipeContainer) {
    this.rootView = rootView;
    this.farmerFilter = farmerFilter;
    this.list = list;
    this.swipeContainer = swipeContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFarmerSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFarmerSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the layout's own root for bind to search; attaching, if requested, is done by
    // addView just after.
    View root = inflater.inflate(R.layout.fragment_farmer_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFarmerSelectionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.farmer_filter;
      EditText farmerFilter = rootView.findViewById(id);
      if (farmerFilter == null) {
        break missingId;
      }

      // The list uses the framework id android.R.id.list rather than an app id, so the layout must
      // declare it as @android:id/list. If it is missing, the error message names it in
      // android:id/list form.
      id = android.R.id.list;
      ListView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.swipe_container;
      SwipeRefreshLayout swipeContainer = rootView.findViewById(id);
      if (swipeContainer == null) {
        break missingId;
      }

      // The FrameLayout cast runs after all three lookups, so a root of another type gives
      // ClassCastException instead of the missing-id error.
      return new FragmentFarmerSelectionBinding((FrameLayout) rootView, farmerFilter, list,
          swipeContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
