/*
 * Binds the row_form_fields layout, giving typed fields for a names text, a plus button, a section
 * title, a radio group and two radio buttons. inflate creates the row and passes its root to bind,
 * which also works on a row inflated elsewhere. The six lookups run in order and the constructor
 * is reached only when all succeed, so no field is null. The first missing view produces an
 * exception that names its id.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.SimpleSectionView;

public final class RowFormFieldsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activityEditEnclosuresNames;

  @NonNull
  public final Button activityEditEnclosuresNamesPlus;

  @NonNull
  public final SimpleSectionView activityEditFieldTitle;

  /**
   * Looked up by id from the root; bind does not check that the two radio buttons below sit inside
   * this group.
   */
  @NonNull
  public final RadioGroup activityEditSegmented;

  @NonNull
  public final RadioButton button21;

  @NonNull
  public final RadioButton button22;

  private RowFormFieldsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activityEditEnclosuresNames,
      @NonNull Button activityEditEnclosuresNamesPlus,
      @NonNull SimpleSectionView activityEditFieldTitle,
      @NonNull RadioGroup activityEditSegmented, @NonNull RadioButton button21,
      @NonNull RadioButton button22) {
    this.rootView = rootView;
    this.activityEditEnclosuresNames = activityEditEnclosuresNames;
    this.activityEditEnclosuresNamesPlus = activityEditEnclosuresNamesPlus;
    this.activityEditFieldTitle = activityEditFieldTitle;
    this.activityEditSegmented = activityEditSegmented;
    this.button21 = button21;
    this.button22 = button22;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns LinearLayout rather than ViewBinding's View, so callers can use it without a cast.
    return rootView;
  }

  @NonNull
  public static RowFormFieldsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row gets no parent layout params and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormFieldsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only supplies layout params; attaching is done below, and attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.row_form_fields, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormFieldsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; id keeps the one reported if missing.
    int id;
    // The first null stops the search, so later views are never looked up once one is missing.
    missingId: {
      id = R.id.activityEdit_enclosuresNames;
      TextView activityEditEnclosuresNames = rootView.findViewById(id);
      if (activityEditEnclosuresNames == null) {
        break missingId;
      }

      id = R.id.activityEdit_enclosuresNamesPlus;
      Button activityEditEnclosuresNamesPlus = rootView.findViewById(id);
      if (activityEditEnclosuresNamesPlus == null) {
        break missingId;
      }

      id = R.id.activityEdit_fieldTitle;
      SimpleSectionView activityEditFieldTitle = rootView.findViewById(id);
      if (activityEditFieldTitle == null) {
        break missingId;
      }

      id = R.id.activityEdit_segmented;
      RadioGroup activityEditSegmented = rootView.findViewById(id);
      if (activityEditSegmented == null) {
        break missingId;
      }

      // button21 and button22 are separate ids, and each must be present for bind to succeed.
      id = R.id.button21;
      RadioButton button21 = rootView.findViewById(id);
      if (button21 == null) {
        break missingId;
      }

      id = R.id.button22;
      RadioButton button22 = rootView.findViewById(id);
      if (button22 == null) {
        break missingId;
      }

      // Unlike most rows here, no child field is the root, so the root is cast only after all six
      // lookups; a non-LinearLayout root throws ClassCastException at this point.
      return new RowFormFieldsBinding((LinearLayout) rootView, activityEditEnclosuresNames,
          activityEditEnclosuresNamesPlus, activityEditFieldTitle, activityEditSegmented, button21,
          button22);
    }
    // Example: if every view but button22 is found, the last assignment left id as R.id.button22,
    // so the message names that id even though five views were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
