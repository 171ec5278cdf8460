/*
 * Binds the row_fields layout, whose root is a ConstraintLayout holding the fieldName TextView,
 * through inflate and bind.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class RowFieldsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView fieldName;

  private RowFieldsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView fieldName) {
    this.rootView = rootView;
    this.fieldName = fieldName;
  }

  /**
   * Returns the ConstraintLayout root, typed so callers need no cast to use it as that layout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFieldsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFieldsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent and false gives the row layout params matched to the parent
    // without adding it yet.
    View root = inflater.inflate(R.layout.row_fields, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFieldsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If fieldName is missing, control goes to the throw with this ID's resource name.
      id = R.id.fieldName;
      TextView fieldName = rootView.findViewById(id);
      if (fieldName == null) {
        break missingId;
      }

      // The cast requires the top-level view to be a ConstraintLayout, or a ClassCastException is
      // thrown.
      return new RowFieldsBinding((ConstraintLayout) rootView, fieldName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
