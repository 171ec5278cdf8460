/*
 * Maps the row_machinery_list layout onto typed fields: four TextViews and two ImageViews under a
 * RelativeLayout root, which is also exposed as containerLay. The inflate overloads inflate the
 * layout and pass it to bind. bind casts the root first, then looks up the six children in order
 * and throws NullPointerException naming the first one that is missing. The references are final
 * once the constructor has run.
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

public final class RowMachineryListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same object as rootView, because bind assigns it from a cast of the root and not
   * from a lookup.
   */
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

  private RowMachineryListBinding(@NonNull RelativeLayout rootView,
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
  public static RowMachineryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowMachineryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters because attach is forced to false; attachToParent
    // set to true calls addView on it, so the parent then must be non-null.
    View root = inflater.inflate(R.layout.row_machinery_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowMachineryListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before id is first set, so a root that is not a RelativeLayout throws
      // ClassCastException before any child is looked up.
      RelativeLayout containerLay = (RelativeLayout) rootView;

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

      // This is the last of the six lookups; if only it fails, id holds R.id.rowUpdatedAt and the
      // five earlier views are dropped without building a binding.
      id = R.id.rowUpdatedAt;
      TextView rowUpdatedAt = rootView.findViewById(id);
      if (rowUpdatedAt == null) {
        break missingId;
      }

      return new RowMachineryListBinding((RelativeLayout) rootView, containerLay,
          rowEnclosureDetail, rowEnclosureDetail2, rowEnclosureImage, rowEnclosureNext,
          rowEnclosureTitle, rowUpdatedAt);
    }
    // getResourceName turns the failing id into its package:type/entry name, which is appended to
    // the fixed message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
