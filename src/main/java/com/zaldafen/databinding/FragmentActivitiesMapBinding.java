/*
 * Binds the fragment_activities_map layout, a RelativeLayout root that holds an
 * ActivitiesFilterView, a ProgressBar, a nested RelativeLayout and a TextView. inflate creates the
 * tree and delegates to bind. bind requires all four ids and throws, naming the first one missing,
 * so each field of a returned object is non-null.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.ActivitiesFilterView;

public final class FragmentActivitiesMapBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Held as the custom ActivitiesFilterView type; the view with id filter_view must be that class
   * for bind to succeed.
   */
  @NonNull
  public final ActivitiesFilterView filterView;

  @NonNull
  public final ProgressBar progressBar2;

  /**
   * Its own children are not bound here; only the container itself is reachable through this
   * field.
   */
  @NonNull
  public final RelativeLayout progressNew;

  @NonNull
  public final TextView textStatic2;

  private FragmentActivitiesMapBinding(@NonNull RelativeLayout rootView,
      @NonNull ActivitiesFilterView filterView, @NonNull ProgressBar progressBar2,
      @NonNull RelativeLayout progressNew, @NonNull TextView textStatic2) {
    this.rootView = rootView;
    this.filterView = filterView;
    this.progressBar2 = progressBar2;
    this.progressNew = progressNew;
    this.textStatic2 = textStatic2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActivitiesMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActivitiesMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_activities_map, parent, false);
    // Attaching happens here instead of in the inflater call above, so a true flag needs a
    // non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActivitiesMapBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // filter_view is checked first, so if it and textStatic2 are both missing, the message names
      // filter_view.
      id = R.id.filter_view;
      ActivitiesFilterView filterView = rootView.findViewById(id);
      if (filterView == null) {
        break missingId;
      }

      id = R.id.progressBar2;
      ProgressBar progressBar2 = rootView.findViewById(id);
      if (progressBar2 == null) {
        break missingId;
      }

      // The root and progress_new are both RelativeLayouts, but only the root is cast;
      // progress_new is found as a descendant by its own id.
      id = R.id.progress_new;
      RelativeLayout progressNew = rootView.findViewById(id);
      if (progressNew == null) {
        break missingId;
      }

      id = R.id.textStatic2;
      TextView textStatic2 = rootView.findViewById(id);
      if (textStatic2 == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast; the four children were already confirmed
      // non-null.
      return new FragmentActivitiesMapBinding((RelativeLayout) rootView, filterView, progressBar2,
          progressNew, textStatic2);
    }
    // Turns the id of the first absent view into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
