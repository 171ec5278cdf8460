/*
 * Binds the form_input layout: a LinearLayout root with an icon, a text input, a label and a
 * Spinner. inflate builds the tree and passes its root to bind. bind finds the four children in a
 * fixed order and throws if any is missing, so every field of a returned object is set.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class FormInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final EditText inputView;

  @NonNull
  public final TextView label;

  @NonNull
  public final Spinner spinner;

  /**
   * Receives views that bind has already found, and keeps them without further checks.
   */
  private FormInputBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconView,
      @NonNull EditText inputView, @NonNull TextView label, @NonNull Spinner spinner) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.inputView = inputView;
    this.label = label;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.form_input, parent, false);
    // A parent is required when attachToParent is true, because it is used directly for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormInputBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run icon, input, label, spinner; the first missing one in that order is the one
      // reported.
      id = R.id.icon_view;
      ImageView iconView = rootView.findViewById(id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.input_view;
      EditText inputView = rootView.findViewById(id);
      if (inputView == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      // Both the id and the field are named spinner, and the view must be an
      // android.widget.Spinner or the assignment throws ClassCastException.
      id = R.id.spinner;
      Spinner spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; a different root type fails here even after all four
      // children were found.
      return new FormInputBinding((LinearLayout) rootView, iconView, inputView, label, spinner);
    }
    // Reached only by breaking out of the block above, with id set to the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
