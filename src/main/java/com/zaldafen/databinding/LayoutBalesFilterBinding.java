/*
 * Wraps the layout_bales_filter layout's RelativeLayout root and its single button in one object.
 * inflate builds the hierarchy and hands the root to bind. bind finds the button by R.id.btFilter
 * and throws a NullPointerException naming that id if it is absent.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class LayoutBalesFilterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btFilter;

  private LayoutBalesFilterBinding(@NonNull RelativeLayout rootView, @NonNull Button btFilter) {
    this.rootView = rootView;
    this.btFilter = btFilter;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBalesFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBalesFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind receives this layout's root, not the parent. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.layout_bales_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBalesFilterBinding bind(@NonNull View rootView) {
    // The lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btFilter;
      Button btFilter = rootView.findViewById(id);
      if (btFilter == null) {
        break missingId;
      }

      // The cast to RelativeLayout means a root of another type throws ClassCastException even
      // when the button is found.
      return new LayoutBalesFilterBinding((RelativeLayout) rootView, btFilter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
