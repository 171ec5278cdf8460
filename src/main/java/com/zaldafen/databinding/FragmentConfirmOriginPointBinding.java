/*
 * Binds the views of the fragment_confirm_origin_point layout to typed final fields. inflate
 * builds the view tree and hands its root to bind. bind looks up each required child by ID, then
 * either constructs the holder or throws with the name of the first ID it could not find. bind can
 * also be called directly on a tree inflated elsewhere.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.FormInputView;

public final class FragmentConfirmOriginPointBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. bind casts the passed view to FrameLayout, so
   * a root of any other type fails there with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final FormInputView coordinates;

  @NonNull
  public final FormInputView date;

  @NonNull
  public final FrameLayout map;

  @NonNull
  public final FormInputView precision;

  @NonNull
  public final TextView title;

  private FragmentConfirmOriginPointBinding(@NonNull FrameLayout rootView, @NonNull Button btnConfirm,
      @NonNull FormInputView coordinates, @NonNull FormInputView date, @NonNull FrameLayout map,
      @NonNull FormInputView precision, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.coordinates = coordinates;
    this.date = date;
    this.map = map;
    this.precision = precision;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConfirmOriginPointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConfirmOriginPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from parent
    // without adding the view to it. Adding is done by hand below, and only when attachToParent
    // asks for it.
    View root = inflater.inflate(R.layout.fragment_confirm_origin_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConfirmOriginPointBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so breaking out of this labeled block
    // leaves id naming the first view that was not found. Views after that one are not searched at
    // all.
    missingId: {
      id = R.id.btn_confirm;
      Button btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.coordinates;
      FormInputView coordinates = rootView.findViewById(id);
      if (coordinates == null) {
        break missingId;
      }

      id = R.id.date;
      FormInputView date = rootView.findViewById(id);
      if (date == null) {
        break missingId;
      }

      id = R.id.map;
      FrameLayout map = rootView.findViewById(id);
      if (map == null) {
        break missingId;
      }

      id = R.id.precision;
      FormInputView precision = rootView.findViewById(id);
      if (precision == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new FragmentConfirmOriginPointBinding((FrameLayout) rootView, btnConfirm, coordinates,
          date, map, precision, title);
    }
    // Example: if date is absent, btn_confirm and coordinates are found, id is left at R.id.date,
    // and the message ends with a resource name whose entry part is date.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
