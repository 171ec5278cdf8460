/*
 * Holds typed references to the views of the row_display_tilling layout so callers can reach its
 * four ValueSectionView children without repeated lookups. Each inflate overload builds the view
 * tree and passes the root to bind. bind finds each required child by ID and either returns a
 * binding or throws, naming the first child that is absent. The root LinearLayout is stored twice,
 * as rootView and as activityDetailTillingGroup.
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

public final class RowDisplayTillingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ValueSectionView activityDetailDepth;

  @NonNull
  public final ValueSectionView activityDetailDepthtilling;

  @NonNull
  public final ValueSectionView activityDetailPlantingFrame;

  @NonNull
  public final ValueSectionView activityDetailSpeed;

  /**
   * This is the same object as the root view, because bind casts the root instead of searching for
   * a child, so it never refers to a nested layout.
   */
  @NonNull
  public final LinearLayout activityDetailTillingGroup;

  private RowDisplayTillingBinding(@NonNull LinearLayout rootView,
      @NonNull ValueSectionView activityDetailDepth,
      @NonNull ValueSectionView activityDetailDepthtilling,
      @NonNull ValueSectionView activityDetailPlantingFrame,
      @NonNull ValueSectionView activityDetailSpeed,
      @NonNull LinearLayout activityDetailTillingGroup) {
    this.rootView = rootView;
    this.activityDetailDepth = activityDetailDepth;
    this.activityDetailDepthtilling = activityDetailDepthtilling;
    this.activityDetailPlantingFrame = activityDetailPlantingFrame;
    this.activityDetailSpeed = activityDetailSpeed;
    this.activityDetailTillingGroup = activityDetailTillingGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowDisplayTillingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the row gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowDisplayTillingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params suited to it, but attaching is
    // left to the next step, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.row_display_tilling, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowDisplayTillingBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this labelled block skips the return, and id still holds the ID just looked
    // up, so the message below names the first missing view. For example, if depth and
    // depthtilling are found but plantingFrame is not, id holds the plantingFrame ID when the
    // block exits.
    missingId: {
      id = R.id.activityDetail_depth;
      ValueSectionView activityDetailDepth = rootView.findViewById(id);
      if (activityDetailDepth == null) {
        break missingId;
      }

      id = R.id.activityDetail_depthtilling;
      ValueSectionView activityDetailDepthtilling = rootView.findViewById(id);
      if (activityDetailDepthtilling == null) {
        break missingId;
      }

      id = R.id.activityDetail_plantingFrame;
      ValueSectionView activityDetailPlantingFrame = rootView.findViewById(id);
      if (activityDetailPlantingFrame == null) {
        break missingId;
      }

      id = R.id.activityDetail_speed;
      ValueSectionView activityDetailSpeed = rootView.findViewById(id);
      if (activityDetailSpeed == null) {
        break missingId;
      }

      LinearLayout activityDetailTillingGroup = (LinearLayout) rootView;

      return new RowDisplayTillingBinding((LinearLayout) rootView, activityDetailDepth,
          activityDetailDepthtilling, activityDetailPlantingFrame, activityDetailSpeed,
          activityDetailTillingGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
