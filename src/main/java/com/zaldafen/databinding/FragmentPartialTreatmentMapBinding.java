/*
 * Binds the partial-treatment map layout, a RelativeLayout root with a save button and two
 * Material FloatingActionButtons. inflate builds the tree from
 * R.layout.fragment_partial_treatment_map and hands it to bind. bind resolves the buttons by ID
 * and either returns a complete binding or throws naming the first missing one. The mainLay field
 * holds the root itself, not a separate child.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentPartialTreatmentMapBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonSave;

  @NonNull
  public final FloatingActionButton clearMapButton;

  /**
   * Holds the same object as the root, so code using mainLay and getRoot() touches one view.
   */
  @NonNull
  public final RelativeLayout mainLay;

  @NonNull
  public final FloatingActionButton undoActionButton;

  private FragmentPartialTreatmentMapBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonSave, @NonNull FloatingActionButton clearMapButton,
      @NonNull RelativeLayout mainLay, @NonNull FloatingActionButton undoActionButton) {
    this.rootView = rootView;
    this.buttonSave = buttonSave;
    this.clearMapButton = clearMapButton;
    this.mainLay = mainLay;
    this.undoActionButton = undoActionButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPartialTreatmentMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPartialTreatmentMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the explicit addView below attaches the root and
    // fails if the flag is true but parent is null.
    View root = inflater.inflate(R.layout.fragment_partial_treatment_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPartialTreatmentMapBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A null lookup exits the block with id still set to the failing ID, which the code after the
    // block reports.
    missingId: {
      id = R.id.button_save;
      Button buttonSave = (Button) rootView.findViewById(id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.clear_map_button;
      FloatingActionButton clearMapButton = (FloatingActionButton) rootView.findViewById(id);
      if (clearMapButton == null) {
        break missingId;
      }

      // No lookup is done for mainLay: it is the root cast to RelativeLayout, so it cannot be
      // missing and does not change id. A root of another type throws ClassCastException here,
      // before undo_action_button is searched.
      RelativeLayout mainLay = (RelativeLayout) rootView;

      id = R.id.undo_action_button;
      // This is the last child checked. If both clear_map_button and undo_action_button were
      // absent, only clear_map_button would be reported, since it breaks out first.
      FloatingActionButton undoActionButton = (FloatingActionButton) rootView.findViewById(id);
      if (undoActionButton == null) {
        break missingId;
      }

      // rootView and mainLay are the same object, passed twice to fill both the private root and
      // the public field.
      return new FragmentPartialTreatmentMapBinding((RelativeLayout) rootView, buttonSave,
          clearMapButton, mainLay, undoActionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
