/*
 * Wraps the row_display_workers layout, whose LinearLayout root holds one TextView for workers'
 * names. inflate builds the tree, and bind checks that the TextView exists before wrapping it.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class RowDisplayWorkersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activityDetailWorkersNames;

  private RowDisplayWorkersBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activityDetailWorkersNames) {
    this.rootView = rootView;
    this.activityDetailWorkersNames = activityDetailWorkersNames;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowDisplayWorkersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowDisplayWorkersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent gives the row layout params for that container without adding
    // it, and adding happens next only on request.
    View root = inflater.inflate(R.layout.row_display_workers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowDisplayWorkersBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findViewById searches the root and all its descendants, so the TextView may sit at any
      // depth in the layout.
      id = R.id.activityDetail_workersNames;
      TextView activityDetailWorkersNames = rootView.findViewById(id);
      if (activityDetailWorkersNames == null) {
        break missingId;
      }

      return new RowDisplayWorkersBinding((LinearLayout) rootView, activityDetailWorkersNames);
    }
    // Reached only when the lookup above returned null, and id then still holds the workersNames
    // ID, so the exception names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
