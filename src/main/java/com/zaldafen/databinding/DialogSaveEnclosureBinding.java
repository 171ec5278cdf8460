/*
 * Binds the dialog_save_enclosure layout, whose RelativeLayout root must contain ten required
 * views. inflate builds the tree and calls bind. bind finds each id in a fixed order and either
 * returns an object with every field set or throws, naming the first id it did not find. Two of
 * the views are held as the custom types InstantAutoComplete and SharpButton, so the views at
 * those ids must be instances of those classes, or the assignment in bind throws
 * ClassCastException.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.InstantAutoComplete;
import com.zaldafen.ui.view.SharpButton;

public final class DialogSaveEnclosureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button accept;

  @NonNull
  public final TextView dialogEnclosureArea;

  @NonNull
  public final EditText dialogEnclosureName;

  @NonNull
  public final TextView dialogEnclosureReference;

  @NonNull
  public final EditText explotationName;

  @NonNull
  public final InstantAutoComplete explotationsSpinner;

  @NonNull
  public final SharpButton newExplotation;

  /**
   * panel, panelEnclosure and panelExplotation are held as containers; their own children are not
   * bound here, so only the ids looked up in bind can be reached through this object.
   */
  @NonNull
  public final FrameLayout panel;

  @NonNull
  public final LinearLayout panelEnclosure;

  @NonNull
  public final LinearLayout panelExplotation;

  /**
   * Only bind calls this, after every lookup has succeeded, so no argument is ever null.
   */
  private DialogSaveEnclosureBinding(@NonNull RelativeLayout rootView, @NonNull Button accept,
      @NonNull TextView dialogEnclosureArea, @NonNull EditText dialogEnclosureName,
      @NonNull TextView dialogEnclosureReference, @NonNull EditText explotationName,
      @NonNull InstantAutoComplete explotationsSpinner, @NonNull SharpButton newExplotation,
      @NonNull FrameLayout panel, @NonNull LinearLayout panelEnclosure,
      @NonNull LinearLayout panelExplotation) {
    this.rootView = rootView;
    this.accept = accept;
    this.dialogEnclosureArea = dialogEnclosureArea;
    this.dialogEnclosureName = dialogEnclosureName;
    this.dialogEnclosureReference = dialogEnclosureReference;
    this.explotationName = explotationName;
    this.explotationsSpinner = explotationsSpinner;
    this.newExplotation = newExplotation;
    this.panel = panel;
    this.panelEnclosure = panelEnclosure;
    this.panelExplotation = panelExplotation;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSaveEnclosureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSaveEnclosureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; attaching happens in the next
    // step, so passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_save_enclosure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSaveEnclosureBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // accept is looked up first, so its absence is reported even if later ids are also missing.
      id = R.id.accept;
      Button accept = rootView.findViewById(id);
      if (accept == null) {
        break missingId;
      }

      id = R.id.dialog_enclosure_area;
      TextView dialogEnclosureArea = rootView.findViewById(id);
      if (dialogEnclosureArea == null) {
        break missingId;
      }

      id = R.id.dialog_enclosure_name;
      EditText dialogEnclosureName = rootView.findViewById(id);
      if (dialogEnclosureName == null) {
        break missingId;
      }

      id = R.id.dialog_enclosure_reference;
      TextView dialogEnclosureReference = rootView.findViewById(id);
      if (dialogEnclosureReference == null) {
        break missingId;
      }

      id = R.id.explotation_name;
      EditText explotationName = rootView.findViewById(id);
      if (explotationName == null) {
        break missingId;
      }

      // The R.id.explotations_spinner constant is also looked up by DialogSaveFieldBinding; each
      // binding searches only its own tree, so the two never find each other's view.
      id = R.id.explotations_spinner;
      InstantAutoComplete explotationsSpinner = rootView.findViewById(id);
      if (explotationsSpinner == null) {
        break missingId;
      }

      id = R.id.new_explotation;
      SharpButton newExplotation = rootView.findViewById(id);
      if (newExplotation == null) {
        break missingId;
      }

      id = R.id.panel;
      FrameLayout panel = rootView.findViewById(id);
      if (panel == null) {
        break missingId;
      }

      id = R.id.panel_enclosure;
      LinearLayout panelEnclosure = rootView.findViewById(id);
      if (panelEnclosure == null) {
        break missingId;
      }

      id = R.id.panel_explotation;
      LinearLayout panelExplotation = rootView.findViewById(id);
      if (panelExplotation == null) {
        break missingId;
      }

      return new DialogSaveEnclosureBinding((RelativeLayout) rootView, accept, dialogEnclosureArea,
          dialogEnclosureName, dialogEnclosureReference, explotationName, explotationsSpinner,
          newExplotation, panel, panelEnclosure, panelExplotation);
    }
    // id holds the last value assigned before the break, which is the first id in lookup order
    // whose view was null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
