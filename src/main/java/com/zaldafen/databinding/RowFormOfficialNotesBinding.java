/*
 * Binds the row_form_official_notes layout, exposing the section title, an edit box, and the root
 * row under a second field name. inflate creates the row and hands its root to bind, and bind also
 * works on an existing root. bind checks both children before building the binding, so its fields
 * are always filled. A missing child throws with that child's resource name.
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

public final class RowFormOfficialNotesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleSectionView activityEditFieldTitle;

  @NonNull
  public final EditText activityEditOfficialNotes;

  /**
   * bind stores the root view here, so this field and getRoot return the same LinearLayout.
   */
  @NonNull
  public final LinearLayout activityEditOfficialNotesFrm;

  private RowFormOfficialNotesBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleSectionView activityEditFieldTitle,
      @NonNull EditText activityEditOfficialNotes,
      @NonNull LinearLayout activityEditOfficialNotesFrm) {
    this.rootView = rootView;
    this.activityEditFieldTitle = activityEditFieldTitle;
    this.activityEditOfficialNotes = activityEditOfficialNotes;
    this.activityEditOfficialNotesFrm = activityEditOfficialNotesFrm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFormOfficialNotesBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no parent layout params, and the row is handed back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormOfficialNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachToParent true adds the row below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.row_form_official_notes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormOfficialNotesBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; id keeps the one reported if missing.
    int id;
    // Two lookups in order, title then edit box; the first missing one is reported.
    missingId: {
      id = R.id.activityEdit_fieldTitle;
      SimpleSectionView activityEditFieldTitle = rootView.findViewById(id);
      if (activityEditFieldTitle == null) {
        break missingId;
      }

      id = R.id.activityEdit_officialNotes;
      EditText activityEditOfficialNotes = rootView.findViewById(id);
      if (activityEditOfficialNotes == null) {
        break missingId;
      }

      // The cast follows both lookups, so a non-LinearLayout root with both children present
      // throws ClassCastException, not the missing-view exception.
      LinearLayout activityEditOfficialNotesFrm = (LinearLayout) rootView;

      return new RowFormOfficialNotesBinding((LinearLayout) rootView, activityEditFieldTitle,
          activityEditOfficialNotes, activityEditOfficialNotesFrm);
    }
    // Example: with the title found but no activityEdit_officialNotes view, id keeps that id and
    // the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
