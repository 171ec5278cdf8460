/*
 * Holds the row_farmer_item layout's LinearLayout root and its two TextViews, farmerEmail and
 * farmerName. inflate creates the views, and bind checks that both exist.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class RowFarmerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView farmerEmail;

  @NonNull
  public final TextView farmerName;

  /**
   * Private constructor whose only caller is bind, which passes views already checked for null.
   */
  private RowFarmerItemBinding(@NonNull LinearLayout rootView, @NonNull TextView farmerEmail,
      @NonNull TextView farmerName) {
    this.rootView = rootView;
    this.farmerEmail = farmerEmail;
    this.farmerName = farmerName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFarmerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFarmerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_farmer_item, parent, false);
    // parent must be non-null here, since with attachToParent true and no parent the addView call
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFarmerItemBinding bind(@NonNull View rootView) {
    int id;
    // Email is looked up before name, and whichever lookup first returns null sets id, so if both
    // are absent the error names farmer_email.
    missingId: {
      id = R.id.farmer_email;
      TextView farmerEmail = rootView.findViewById(id);
      if (farmerEmail == null) {
        break missingId;
      }

      id = R.id.farmer_name;
      TextView farmerName = rootView.findViewById(id);
      if (farmerName == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException even though both
      // lookups have succeeded.
      return new RowFarmerItemBinding((LinearLayout) rootView, farmerEmail, farmerName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
