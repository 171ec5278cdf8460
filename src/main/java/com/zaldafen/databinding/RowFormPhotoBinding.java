/*
 * Binds the row_form_photo layout, exposing the section title, an add-photo button, an image view,
 * and the root row as addPhotoLayout. inflate creates the row and forwards its root to bind, and
 * bind can also take a root inflated elsewhere. bind finds the children in a fixed order and
 * builds the binding only when all are present. When one is missing, it throws with that view's
 * resource name.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.SimpleSectionView;

public final class RowFormPhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleSectionView activityEditFieldTitle;

  @NonNull
  public final Button addPhotoButton;

  /**
   * Not a child lookup: bind stores the root here, so this field and getRoot are the same view.
   */
  @NonNull
  public final LinearLayout addPhotoLayout;

  @NonNull
  public final ImageView photo;

  private RowFormPhotoBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleSectionView activityEditFieldTitle, @NonNull Button addPhotoButton,
      @NonNull LinearLayout addPhotoLayout, @NonNull ImageView photo) {
    this.rootView = rootView;
    this.activityEditFieldTitle = activityEditFieldTitle;
    this.addPhotoButton = addPhotoButton;
    this.addPhotoLayout = addPhotoLayout;
    this.photo = photo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFormPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves the row detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the row's own root for bind; the parent only supplies
    // layout params, and attachToParent true needs it non-null.
    View root = inflater.inflate(R.layout.row_form_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormPhotoBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; id keeps the one reported if missing.
    int id;
    missingId: {
      id = R.id.activityEdit_fieldTitle;
      SimpleSectionView activityEditFieldTitle = rootView.findViewById(id);
      if (activityEditFieldTitle == null) {
        break missingId;
      }

      id = R.id.add_photo_button;
      Button addPhotoButton = rootView.findViewById(id);
      if (addPhotoButton == null) {
        break missingId;
      }

      // The cast runs after the title and button are found but before the photo lookup, so a
      // non-LinearLayout root fails here with ClassCastException.
      LinearLayout addPhotoLayout = (LinearLayout) rootView;

      id = R.id.photo;
      ImageView photo = rootView.findViewById(id);
      if (photo == null) {
        break missingId;
      }

      return new RowFormPhotoBinding((LinearLayout) rootView, activityEditFieldTitle, addPhotoButton,
          addPhotoLayout, photo);
    }
    // Example: if the title is found but the add_photo_button view is not, id is
    // R.id.add_photo_button and the photo view is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
