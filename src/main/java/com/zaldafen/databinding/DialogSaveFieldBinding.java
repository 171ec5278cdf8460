/*
 * Binds the dialog_save_field layout, a LinearLayout root with two TextViews, an EditText and an
 * InstantAutoComplete. Both inflate overloads create the tree and defer to bind. bind checks the
 * four ids in a fixed order and throws on the first one that is missing, so the object exists only
 * with every reference filled.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.InstantAutoComplete;

/**
 * Shares the explotations_spinner id and the InstantAutoComplete type with
 * DialogSaveEnclosureBinding, but holds its own instance from its own tree.
 */
public final class DialogSaveFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogFieldArea;

  @NonNull
  public final TextView dialogFieldDescription;

  @NonNull
  public final EditText dialogFieldName;

  @NonNull
  public final InstantAutoComplete explotationsSpinner;

  private DialogSaveFieldBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogFieldArea, @NonNull TextView dialogFieldDescription,
      @NonNull EditText dialogFieldName, @NonNull InstantAutoComplete explotationsSpinner) {
    this.rootView = rootView;
    this.dialogFieldArea = dialogFieldArea;
    this.dialogFieldDescription = dialogFieldDescription;
    this.dialogFieldName = dialogFieldName;
    this.explotationsSpinner = explotationsSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSaveFieldBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the tree is built unattached, without a
    // parent's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSaveFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_save_field, parent, false);
    if (attachToParent) {
      // Runs only when attaching is requested, and requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSaveFieldBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The area view is checked first; if both it and the name field are missing, the message
      // names dialog_field_area.
      id = R.id.dialog_field_area;
      TextView dialogFieldArea = rootView.findViewById(id);
      if (dialogFieldArea == null) {
        break missingId;
      }

      id = R.id.dialog_field_description;
      TextView dialogFieldDescription = rootView.findViewById(id);
      if (dialogFieldDescription == null) {
        break missingId;
      }

      id = R.id.dialog_field_name;
      EditText dialogFieldName = rootView.findViewById(id);
      if (dialogFieldName == null) {
        break missingId;
      }

      // A view with this id must be an InstantAutoComplete; a plain AutoCompleteTextView here
      // would throw ClassCastException at this assignment.
      id = R.id.explotations_spinner;
      InstantAutoComplete explotationsSpinner = rootView.findViewById(id);
      if (explotationsSpinner == null) {
        break missingId;
      }

      // The cast to LinearLayout holds only if the layout's top element is a LinearLayout.
      return new DialogSaveFieldBinding((LinearLayout) rootView, dialogFieldArea,
          dialogFieldDescription, dialogFieldName, explotationsSpinner);
    }
    // Builds the message from the resource name of the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
