/*
 * Gives typed access to the row_form_notes layout: the section title, a notes text and an add-note
 * button. Both inflate overloads inflate the layout and forward its root to bind, which also
 * accepts a root inflated elsewhere. bind finds the three children in a fixed order and creates
 * the binding only when all exist. When one is missing, it throws with the name of that view's id.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.SimpleSectionView;

public final class RowFormNotesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleSectionView activityEditFieldTitle;

  /**
   * Found under R.id.activityEdit_notesValue and typed as TextView, so any TextView subclass with
   * that id is accepted.
   */
  @NonNull
  public final TextView activityEditNotesValue;

  @NonNull
  public final Button addNoteButton;

  private RowFormNotesBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleSectionView activityEditFieldTitle,
      @NonNull TextView activityEditNotesValue, @NonNull Button addNoteButton) {
    this.rootView = rootView;
    this.activityEditFieldTitle = activityEditFieldTitle;
    this.activityEditNotesValue = activityEditNotesValue;
    this.addNoteButton = addNoteButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFormNotesBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the row gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the parent only supplies layout params, and adding happens next,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.row_form_notes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormNotesBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; id keeps the one reported if missing.
    int id;
    // Lookup order is title, notes value, add button; the first missing one is reported.
    missingId: {
      id = R.id.activityEdit_fieldTitle;
      SimpleSectionView activityEditFieldTitle = rootView.findViewById(id);
      if (activityEditFieldTitle == null) {
        break missingId;
      }

      id = R.id.activityEdit_notesValue;
      TextView activityEditNotesValue = rootView.findViewById(id);
      if (activityEditNotesValue == null) {
        break missingId;
      }

      id = R.id.add_note_button;
      Button addNoteButton = rootView.findViewById(id);
      if (addNoteButton == null) {
        break missingId;
      }

      // The root is cast only after all three lookups, so a non-LinearLayout root throws
      // ClassCastException here.
      return new RowFormNotesBinding((LinearLayout) rootView, activityEditFieldTitle,
          activityEditNotesValue, addNoteButton);
    }
    // Example: if the title is missing, the break happens at once with id set to
    // R.id.activityEdit_fieldTitle, and the notes view and button are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
