/*
 * Exposes the six child views of the row_enclosure layout, four TextViews and two ImageViews,
 * under a RelativeLayout root. bind resolves them in a fixed order and stops at the first ID that
 * cannot be found, throwing with that view's resource name. Both inflate overloads end in bind, so
 * every binding that is returned holds all six views.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class RowEnclosureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView rowEnclosureDetail;

  @NonNull
  public final TextView rowEnclosureDetail2;

  @NonNull
  public final ImageView rowEnclosureImage;

  @NonNull
  public final ImageView rowEnclosureNext;

  @NonNull
  public final TextView rowEnclosureTitle;

  /**
   * Unlike the other fields, its ID has no rowEnclosure_ prefix, so bind looks it up as
   * R.id.rowUpdatedAt.
   */
  @NonNull
  public final TextView rowUpdatedAt;

  private RowEnclosureBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView rowEnclosureDetail, @NonNull TextView rowEnclosureDetail2,
      @NonNull ImageView rowEnclosureImage, @NonNull ImageView rowEnclosureNext,
      @NonNull TextView rowEnclosureTitle, @NonNull TextView rowUpdatedAt) {
    this.rootView = rootView;
    this.rowEnclosureDetail = rowEnclosureDetail;
    this.rowEnclosureDetail2 = rowEnclosureDetail2;
    this.rowEnclosureImage = rowEnclosureImage;
    this.rowEnclosureNext = rowEnclosureNext;
    this.rowEnclosureTitle = rowEnclosureTitle;
    this.rowUpdatedAt = rowUpdatedAt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowEnclosureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowEnclosureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can create layout params for it, and attachment is
    // done separately below.
    View root = inflater.inflate(R.layout.row_enclosure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowEnclosureBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order, and the first null result breaks out with id set to that
    // view's ID. For example, if detail, detail2 and image are found but next is missing, the
    // message names rowEnclosure_next, and title and rowUpdatedAt are never searched.
    missingId: {
      id = R.id.rowEnclosure_detail;
      TextView rowEnclosureDetail = rootView.findViewById(id);
      if (rowEnclosureDetail == null) {
        break missingId;
      }

      id = R.id.rowEnclosure_detail2;
      TextView rowEnclosureDetail2 = rootView.findViewById(id);
      if (rowEnclosureDetail2 == null) {
        break missingId;
      }

      id = R.id.rowEnclosure_image;
      ImageView rowEnclosureImage = rootView.findViewById(id);
      if (rowEnclosureImage == null) {
        break missingId;
      }

      id = R.id.rowEnclosure_next;
      ImageView rowEnclosureNext = rootView.findViewById(id);
      if (rowEnclosureNext == null) {
        break missingId;
      }

      id = R.id.rowEnclosure_title;
      TextView rowEnclosureTitle = rootView.findViewById(id);
      if (rowEnclosureTitle == null) {
        break missingId;
      }

      id = R.id.rowUpdatedAt;
      TextView rowUpdatedAt = rootView.findViewById(id);
      if (rowUpdatedAt == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded, and the root cast throws ClassCastException
      // if the top-level view is not a RelativeLayout.
      return new RowEnclosureBinding((RelativeLayout) rootView, rowEnclosureDetail,
          rowEnclosureDetail2, rowEnclosureImage, rowEnclosureNext, rowEnclosureTitle,
          rowUpdatedAt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
