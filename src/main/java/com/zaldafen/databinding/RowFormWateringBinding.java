/*
 * Maps the row_form_watering layout onto typed fields: a SimpleSectionView title and three
 * EditText inputs under a LinearLayout root. The inflate overloads inflate the layout and delegate
 * to bind, which resolves the title and then the three inputs in order. Any missing one stops
 * construction with a NullPointerException. The root is exposed twice, through getRoot and through
 * activityEditWateringForm.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.SimpleSectionView;

public final class RowFormWateringBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleSectionView activityEditFieldTitle;

  @NonNull
  public final EditText activityEditWaterFlow;

  @NonNull
  public final EditText activityEditWaterHours;

  @NonNull
  public final EditText activityEditWaterTotal;

  /**
   * Refers to the same object as rootView, because bind assigns it from a cast of the root and not
   * from a lookup.
   */
  @NonNull
  public final LinearLayout activityEditWateringForm;

  private RowFormWateringBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleSectionView activityEditFieldTitle, @NonNull EditText activityEditWaterFlow,
      @NonNull EditText activityEditWaterHours, @NonNull EditText activityEditWaterTotal,
      @NonNull LinearLayout activityEditWateringForm) {
    this.rootView = rootView;
    this.activityEditFieldTitle = activityEditFieldTitle;
    this.activityEditWaterFlow = activityEditWaterFlow;
    this.activityEditWaterHours = activityEditWaterHours;
    this.activityEditWaterTotal = activityEditWaterTotal;
    this.activityEditWateringForm = activityEditWateringForm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFormWateringBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormWateringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters because attach is forced to false;
    // attachToParent set to true then calls addView on it, so the parent must be non-null.
    View root = inflater.inflate(R.layout.row_form_watering, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormWateringBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each findViewById, so after a break it identifies the failing view; for
    // example, if the title, flow and hours views are found and the total input is not, the
    // message names R.id.activityEdit_waterTotal.
    missingId: {
      id = R.id.activityEdit_fieldTitle;
      SimpleSectionView activityEditFieldTitle = rootView.findViewById(id);
      if (activityEditFieldTitle == null) {
        break missingId;
      }

      id = R.id.activityEdit_waterFlow;
      EditText activityEditWaterFlow = rootView.findViewById(id);
      if (activityEditWaterFlow == null) {
        break missingId;
      }

      id = R.id.activityEdit_waterHours;
      EditText activityEditWaterHours = rootView.findViewById(id);
      if (activityEditWaterHours == null) {
        break missingId;
      }

      id = R.id.activityEdit_waterTotal;
      EditText activityEditWaterTotal = rootView.findViewById(id);
      if (activityEditWaterTotal == null) {
        break missingId;
      }

      // The cast comes after all four lookups, so missing children are reported before a root of
      // the wrong type, which would throw ClassCastException here.
      LinearLayout activityEditWateringForm = (LinearLayout) rootView;

      return new RowFormWateringBinding((LinearLayout) rootView, activityEditFieldTitle,
          activityEditWaterFlow, activityEditWaterHours, activityEditWaterTotal,
          activityEditWateringForm);
    }
    // getResourceName turns the integer id into its qualified package:type/entry name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
