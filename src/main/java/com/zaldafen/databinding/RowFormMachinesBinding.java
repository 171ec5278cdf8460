/*
 * Wraps the row_form_machines layout, exposing a section title, a tractor text and a button as
 * fields. inflate produces the row and hands its root to bind, and bind can be called directly on
 * an existing root. bind resolves the three children in order and only then builds the binding
 * through the private constructor. If any child is missing it throws with that child's resource
 * name instead of returning.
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

public final class RowFormMachinesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleSectionView activityEditFieldTitle;

  @NonNull
  public final TextView activityEditTractor;

  /**
   * Looked up with R.id.addMachineLayout and held as a Button; a view with that id must be a
   * Button or Button subclass.
   */
  @NonNull
  public final Button addMachineLayout;

  private RowFormMachinesBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleSectionView activityEditFieldTitle,
      @NonNull TextView activityEditTractor, @NonNull Button addMachineLayout) {
    this.rootView = rootView;
    this.activityEditFieldTitle = activityEditFieldTitle;
    this.activityEditTractor = activityEditTractor;
    this.addMachineLayout = addMachineLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Narrows the return type to LinearLayout, so the root needs no cast when used.
    return rootView;
  }

  @NonNull
  public static RowFormMachinesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormMachinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only sets layout params; attachToParent true adds the row below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.row_form_machines, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormMachinesBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; id keeps the one reported if missing.
    int id;
    missingId: {
      id = R.id.activityEdit_fieldTitle;
      SimpleSectionView activityEditFieldTitle = rootView.findViewById(id);
      if (activityEditFieldTitle == null) {
        break missingId;
      }

      id = R.id.activityEdit_tractor;
      TextView activityEditTractor = rootView.findViewById(id);
      if (activityEditTractor == null) {
        break missingId;
      }

      id = R.id.addMachineLayout;
      Button addMachineLayout = rootView.findViewById(id);
      if (addMachineLayout == null) {
        break missingId;
      }

      // The root is cast only here, after all three lookups succeed; a root that is not a
      // LinearLayout throws ClassCastException.
      return new RowFormMachinesBinding((LinearLayout) rootView, activityEditFieldTitle,
          activityEditTractor, addMachineLayout);
    }
    // Example: if the title and tractor views exist but addMachineLayout does not, id keeps
    // R.id.addMachineLayout and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
