/*
 * Binds the row_crops layout: a ConstraintLayout root with a CheckBox and two ImageViews. Both
 * inflate overloads create the tree and finish in bind. bind looks up checkBox, colorImg and
 * fillColorImg in turn and returns a holder, or throws with the resource name of the first id it
 * fails to find.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class RowCropsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ImageView colorImg;

  @NonNull
  public final ImageView fillColorImg;

  private RowCropsBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox checkBox,
      @NonNull ImageView colorImg, @NonNull ImageView fillColorImg) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.colorImg = colorImg;
    this.fillColorImg = fillColorImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowCropsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowCropsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated unattached so that this call returns the row itself; with attachToParent
    // true, the addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.row_crops, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowCropsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This check runs first, so a layout lacking every child reports checkBox in the exception
      // message.
      id = R.id.checkBox;
      CheckBox checkBox = rootView.findViewById(id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.colorImg;
      ImageView colorImg = rootView.findViewById(id);
      if (colorImg == null) {
        break missingId;
      }

      id = R.id.fillColorImg;
      ImageView fillColorImg = rootView.findViewById(id);
      if (fillColorImg == null) {
        break missingId;
      }

      // Every lookup succeeded. The cast requires the root to be a ConstraintLayout, and the
      // holder keeps references to these live views rather than copies.
      return new RowCropsBinding((ConstraintLayout) rootView, checkBox, colorImg, fillColorImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
