/*
 * Exposes the name label and quantity EditText of the row_selected_product layout, rooted in a
 * ConstraintLayout, through typed fields. inflate builds the view tree and passes it to bind. bind
 * finds both children by id, the name first and then the quantity field, and throws naming the
 * first one missing, so a returned binding always has both.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class RowSelectedProductBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView fieldName;

  @NonNull
  public final EditText quantityEdt;

  private RowSelectedProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView fieldName, @NonNull EditText quantityEdt) {
    this.rootView = rootView;
    this.fieldName = fieldName;
    this.quantityEdt = quantityEdt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSelectedProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSelectedProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a null parent, as from the one-argument overload, the inflater has no parent to build
    // the row's layout parameters from.
    View root = inflater.inflate(R.layout.row_selected_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSelectedProductBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.field_name;
      TextView fieldName = rootView.findViewById(id);
      if (fieldName == null) {
        break missingId;
      }

      id = R.id.quantity_edt;
      // The view with this id must be an EditText or a subclass; a plain TextView here raises
      // ClassCastException instead of reaching the null check.
      EditText quantityEdt = rootView.findViewById(id);
      if (quantityEdt == null) {
        break missingId;
      }

      return new RowSelectedProductBinding((ConstraintLayout) rootView, fieldName, quantityEdt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
