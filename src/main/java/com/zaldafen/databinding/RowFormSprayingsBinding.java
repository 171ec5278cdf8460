/*
 * Maps the row_form_sprayings layout onto typed fields: an amount EditText, a Spinner beside it, a
 * SimpleSectionView title, a nested LinearLayout, an add Button and a ListView, all under a
 * LinearLayout root. The inflate overloads inflate the layout and delegate to bind. bind looks up
 * the six children in the order they are declared and throws NullPointerException naming the first
 * one that is missing. Once built, the binding keeps the same final references.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.SimpleSectionView;

public final class RowFormSprayingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText activityEditAmountBroth;

  @NonNull
  public final Spinner activityEditAmountBrothScope;

  @NonNull
  public final SimpleSectionView activityEditFieldTitle;

  /**
   * Unlike activityEditSprayingsAttributesFrm, this LinearLayout is a child found by its own id,
   * so it can be a different view from the root.
   */
  @NonNull
  public final LinearLayout activityEditSprayingsAttributes;

  @NonNull
  public final Button activityEditSprayingsAttributesAddBtn;

  /**
   * Refers to the same object as rootView; bind fills it by casting the root instead of looking it
   * up.
   */
  @NonNull
  public final LinearLayout activityEditSprayingsAttributesFrm;

  @NonNull
  public final ListView activityEditSprayingsAttributesList;

  private RowFormSprayingsBinding(@NonNull LinearLayout rootView,
      @NonNull EditText activityEditAmountBroth, @NonNull Spinner activityEditAmountBrothScope,
      @NonNull SimpleSectionView activityEditFieldTitle,
      @NonNull LinearLayout activityEditSprayingsAttributes,
      @NonNull Button activityEditSprayingsAttributesAddBtn,
      @NonNull LinearLayout activityEditSprayingsAttributesFrm,
      @NonNull ListView activityEditSprayingsAttributesList) {
    this.rootView = rootView;
    this.activityEditAmountBroth = activityEditAmountBroth;
    this.activityEditAmountBrothScope = activityEditAmountBrothScope;
    this.activityEditFieldTitle = activityEditFieldTitle;
    this.activityEditSprayingsAttributes = activityEditSprayingsAttributes;
    this.activityEditSprayingsAttributesAddBtn = activityEditSprayingsAttributesAddBtn;
    this.activityEditSprayingsAttributesFrm = activityEditSprayingsAttributesFrm;
    this.activityEditSprayingsAttributesList = activityEditSprayingsAttributesList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFormSprayingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormSprayingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so that the parent only provides layout parameters; the addView
    // below attaches the view, which is why a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.row_form_sprayings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormSprayingsBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order and the first null one ends the block; for example, with
    // the amount input and Spinner present and the title missing, id holds
    // R.id.activityEdit_fieldTitle and the later lookups never run.
    missingId: {
      id = R.id.activityEdit_amountBroth;
      EditText activityEditAmountBroth = rootView.findViewById(id);
      if (activityEditAmountBroth == null) {
        break missingId;
      }

      id = R.id.activityEdit_amountBrothScope;
      Spinner activityEditAmountBrothScope = rootView.findViewById(id);
      if (activityEditAmountBrothScope == null) {
        break missingId;
      }

      id = R.id.activityEdit_fieldTitle;
      SimpleSectionView activityEditFieldTitle = rootView.findViewById(id);
      if (activityEditFieldTitle == null) {
        break missingId;
      }

      id = R.id.activityEdit_sprayingsAttributes;
      LinearLayout activityEditSprayingsAttributes = rootView.findViewById(id);
      if (activityEditSprayingsAttributes == null) {
        break missingId;
      }

      id = R.id.activityEdit_sprayingsAttributesAddBtn;
      Button activityEditSprayingsAttributesAddBtn = rootView.findViewById(id);
      if (activityEditSprayingsAttributesAddBtn == null) {
        break missingId;
      }

      // This cast does not touch id; a root that is not a LinearLayout throws ClassCastException
      // here, after the first five lookups and before the list lookup.
      LinearLayout activityEditSprayingsAttributesFrm = (LinearLayout) rootView;

      id = R.id.activityEdit_sprayingsAttributesList;
      ListView activityEditSprayingsAttributesList = rootView.findViewById(id);
      if (activityEditSprayingsAttributesList == null) {
        break missingId;
      }

      return new RowFormSprayingsBinding((LinearLayout) rootView, activityEditAmountBroth,
          activityEditAmountBrothScope, activityEditFieldTitle, activityEditSprayingsAttributes,
          activityEditSprayingsAttributesAddBtn, activityEditSprayingsAttributesFrm,
          activityEditSprayingsAttributesList);
    }
    // The message joins the fixed prefix with the package:type/entry name of the id that was last
    // assigned, which is the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
