/*
 * Wraps the row_form_packing layout, giving typed fields for the section title, two edit boxes,
 * and the root row under a second name. inflate creates the row and passes its root to bind, which
 * can also be called on an existing root. bind resolves the children in order and calls the
 * private constructor only when every one is found. The first missing view ends in an exception
 * naming its id.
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

public final class RowFormPackingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleSectionView activityEditFieldTitle;

  /**
   * Assigned the root view in bind, so it is the same LinearLayout as rootView.
   */
  @NonNull
  public final LinearLayout activityEditPackingForm;

  /**
   * Both edit boxes are required; bind fails if either id is absent from the row.
   */
  @NonNull
  public final EditText packingUnits;

  @NonNull
  public final EditText packingWeight;

  private RowFormPackingBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleSectionView activityEditFieldTitle,
      @NonNull LinearLayout activityEditPackingForm, @NonNull EditText packingUnits,
      @NonNull EditText packingWeight) {
    this.rootView = rootView;
    this.activityEditFieldTitle = activityEditFieldTitle;
    this.activityEditPackingForm = activityEditPackingForm;
    this.packingUnits = packingUnits;
    this.packingWeight = packingWeight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFormPackingBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the row has no parent layout params and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormPackingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only sets layout params here, and attaching is a separate step that needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.row_form_packing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormPackingBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; id keeps the one reported if missing.
    int id;
    missingId: {
      id = R.id.activityEdit_fieldTitle;
      SimpleSectionView activityEditFieldTitle = rootView.findViewById(id);
      if (activityEditFieldTitle == null) {
        break missingId;
      }

      // The root is cast after the title is found and before the edit boxes are checked, so a
      // non-LinearLayout root throws ClassCastException here.
      LinearLayout activityEditPackingForm = (LinearLayout) rootView;

      id = R.id.packingUnits;
      EditText packingUnits = rootView.findViewById(id);
      if (packingUnits == null) {
        break missingId;
      }

      id = R.id.packingWeight;
      EditText packingWeight = rootView.findViewById(id);
      if (packingWeight == null) {
        break missingId;
      }

      return new RowFormPackingBinding((LinearLayout) rootView, activityEditFieldTitle,
          activityEditPackingForm, packingUnits, packingWeight);
    }
    // Example: if the title and packingUnits exist but packingWeight does not, id was last set to
    // R.id.packingWeight and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
