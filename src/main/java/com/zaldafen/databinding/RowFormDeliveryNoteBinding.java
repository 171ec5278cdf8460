/*
 * Wraps the row_form_delivery_note layout, exposing its delivery-note edit box, the section title
 * and the root row as fields. Callers either inflate the layout, which forwards the new root to
 * bind, or call bind on an existing root. bind resolves the children in a fixed order and builds
 * the binding only when all are present. Otherwise it throws with the name of the first id it
 * could not find.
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

public final class RowFormDeliveryNoteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText activityEditDeliveryNote;

  /**
   * Filled by bind with the root view, so it is the same LinearLayout as rootView.
   */
  @NonNull
  public final LinearLayout activityEditDeliveryNotesFrm;

  @NonNull
  public final SimpleSectionView activityEditFieldTitle;

  private RowFormDeliveryNoteBinding(@NonNull LinearLayout rootView,
      @NonNull EditText activityEditDeliveryNote,
      @NonNull LinearLayout activityEditDeliveryNotesFrm,
      @NonNull SimpleSectionView activityEditFieldTitle) {
    this.rootView = rootView;
    this.activityEditDeliveryNote = activityEditDeliveryNote;
    this.activityEditDeliveryNotesFrm = activityEditDeliveryNotesFrm;
    this.activityEditFieldTitle = activityEditFieldTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Typed as LinearLayout, narrower than the View that ViewBinding declares.
    return rootView;
  }

  @NonNull
  public static RowFormDeliveryNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormDeliveryNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when a parent is given, so the parent only shapes layout
    // params; attachToParent true then adds the row and needs a non-null parent.
    View root = inflater.inflate(R.layout.row_form_delivery_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormDeliveryNoteBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; id keeps the one reported if missing.
    int id;
    missingId: {
      id = R.id.activityEdit_deliveryNote;
      EditText activityEditDeliveryNote = rootView.findViewById(id);
      if (activityEditDeliveryNote == null) {
        break missingId;
      }

      // This cast runs between the two lookups, so a found note box with a non-LinearLayout root
      // fails here before the title is ever searched.
      LinearLayout activityEditDeliveryNotesFrm = (LinearLayout) rootView;

      id = R.id.activityEdit_fieldTitle;
      SimpleSectionView activityEditFieldTitle = rootView.findViewById(id);
      if (activityEditFieldTitle == null) {
        break missingId;
      }

      return new RowFormDeliveryNoteBinding((LinearLayout) rootView, activityEditDeliveryNote,
          activityEditDeliveryNotesFrm, activityEditFieldTitle);
    }
    // Example: with no activityEdit_deliveryNote view, bind breaks at the first check, id still
    // holds that id, and the title lookup never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
