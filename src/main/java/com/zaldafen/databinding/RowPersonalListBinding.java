/*
 * Gives typed access to the row_personal_list layout: a RelativeLayout root with two detail lines,
 * a title, an updated-at label and two image views. inflate builds the tree and delegates to bind,
 * which resolves children by id and returns a binding only if all six lookups succeed. The root is
 * exposed twice, through getRoot and through containerLay, which refers to the same object.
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

public final class RowPersonalListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout containerLay;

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

  @NonNull
  public final TextView rowUpdatedAt;

  private RowPersonalListBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout containerLay, @NonNull TextView rowEnclosureDetail,
      @NonNull TextView rowEnclosureDetail2, @NonNull ImageView rowEnclosureImage,
      @NonNull ImageView rowEnclosureNext, @NonNull TextView rowEnclosureTitle,
      @NonNull TextView rowUpdatedAt) {
    this.rootView = rootView;
    this.containerLay = containerLay;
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
  public static RowPersonalListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowPersonalListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout parameters come from parent, while the inflated row, not the parent, is what bind
    // receives.
    View root = inflater.inflate(R.layout.row_personal_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowPersonalListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // containerLay is the root view cast, not a lookup, so it can never be missing; a root that
      // is not a RelativeLayout throws ClassCastException here before any id is checked.
      RelativeLayout containerLay = (RelativeLayout) rootView;

      // From here each lookup sets id first, so a null result leaves the failing id in place for
      // the message below.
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

      // The rootView and containerLay arguments are the same object.
      return new RowPersonalListBinding((RelativeLayout) rootView, containerLay,
          rowEnclosureDetail, rowEnclosureDetail2, rowEnclosureImage, rowEnclosureNext,
          rowEnclosureTitle, rowUpdatedAt);
    }
    // getResourceName turns the numeric id into a package:type/entry string, so the error names
    // the missing view readably, e.g. ending in rowUpdatedAt when only that child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
