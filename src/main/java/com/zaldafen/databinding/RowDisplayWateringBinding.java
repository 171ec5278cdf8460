/*
 * Gives typed access to the three value sections of the row_display_watering layout. Inflation
 * creates the view tree, then bind looks up the flow, hours and total sections in that order. If
 * any of them is absent, bind throws a NullPointerException with the resource name of the first
 * missing one. The root LinearLayout also serves as activityDetailWateringSection.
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

public final class RowDisplayWateringBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ValueSectionView activityDetailWaterFlow;

  @NonNull
  public final ValueSectionView activityDetailWaterHours;

  @NonNull
  public final ValueSectionView activityDetailWaterTotal;

  /**
   * Refers to the root itself, not to a descendant found by ID.
   */
  @NonNull
  public final LinearLayout activityDetailWateringSection;

  private RowDisplayWateringBinding(@NonNull LinearLayout rootView,
      @NonNull ValueSectionView activityDetailWaterFlow,
      @NonNull ValueSectionView activityDetailWaterHours,
      @NonNull ValueSectionView activityDetailWaterTotal,
      @NonNull LinearLayout activityDetailWateringSection) {
    this.rootView = rootView;
    this.activityDetailWaterFlow = activityDetailWaterFlow;
    this.activityDetailWaterHours = activityDetailWaterHours;
    this.activityDetailWaterTotal = activityDetailWaterTotal;
    this.activityDetailWateringSection = activityDetailWateringSection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowDisplayWateringBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowDisplayWateringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_display_watering, parent, false);
    // If attachToParent is true and parent is null, this fails with a NullPointerException, since
    // parent is used without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowDisplayWateringBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, so when a lookup returns null and breaks out, id identifies
    // exactly the view that was not found.
    missingId: {
      id = R.id.activityDetail_waterFlow;
      ValueSectionView activityDetailWaterFlow = rootView.findViewById(id);
      if (activityDetailWaterFlow == null) {
        break missingId;
      }

      id = R.id.activityDetail_waterHours;
      ValueSectionView activityDetailWaterHours = rootView.findViewById(id);
      if (activityDetailWaterHours == null) {
        break missingId;
      }

      id = R.id.activityDetail_waterTotal;
      ValueSectionView activityDetailWaterTotal = rootView.findViewById(id);
      if (activityDetailWaterTotal == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout's top-level view is not a
      // LinearLayout, and no lookup is done for this field.
      LinearLayout activityDetailWateringSection = (LinearLayout) rootView;

      return new RowDisplayWateringBinding((LinearLayout) rootView, activityDetailWaterFlow,
          activityDetailWaterHours, activityDetailWaterTotal, activityDetailWateringSection);
    }
    // getResourceName returns the full package:type/entry name, so the message identifies the
    // missing view rather than giving only a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
