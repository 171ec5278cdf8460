/*
 * Binds the row_explotation layout, a LinearLayout holding a CheckBox and an ImageView. bind fails
 * fast when either child is absent.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class RowExplotationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ImageView colorImg;

  private RowExplotationBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox,
      @NonNull ImageView colorImg) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.colorImg = colorImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout to add to a container when inflate was called without attaching.
    return rootView;
  }

  @NonNull
  public static RowExplotationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowExplotationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the row receive layout params that suit
    // that parent.
    View root = inflater.inflate(R.layout.row_explotation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowExplotationBinding bind(@NonNull View rootView) {
    int id;
    // The CheckBox is looked up before the ImageView, so if both are missing the exception names
    // checkBox only.
    missingId: {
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

      // Both views were found, and the constructor stores them with the root, which must be a
      // LinearLayout for this cast to succeed.
      return new RowExplotationBinding((LinearLayout) rootView, checkBox, colorImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
