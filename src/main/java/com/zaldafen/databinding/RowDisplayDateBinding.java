/*
 * Binds the row_display_date layout: a LinearLayout root containing one ValueSectionView. Both
 * inflate overloads create the tree and end in bind. bind finds the child by id and returns a
 * holder, or throws naming the id if the child is absent.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.ValueSectionView;

public final class RowDisplayDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ValueSectionView activityDetailDate;

  private RowDisplayDateBinding(@NonNull LinearLayout rootView,
      @NonNull ValueSectionView activityDetailDate) {
    this.rootView = rootView;
    this.activityDetailDate = activityDetailDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowDisplayDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowDisplayDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the row root is returned; the later addView needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.row_display_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowDisplayDateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.activityDetail_date;
      // The ValueSectionView type comes from this assignment. A different view class under this id
      // throws ClassCastException rather than returning null.
      ValueSectionView activityDetailDate = rootView.findViewById(id);
      if (activityDetailDate == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new RowDisplayDateBinding((LinearLayout) rootView, activityDetailDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
