/*
 * Holds direct references to the views of the dialog_activityedit_analysis layout, whose root is a
 * FrameLayout. Both inflate methods end in bind, and callers may also pass an already inflated
 * root to bind. bind looks up each required view once, so callers can use these fields instead of
 * repeating findViewById. If any view is absent it throws instead of returning a partly filled
 * object, so every field of a returned binding is non-null.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class DialogActivityeditAnalysisBinding implements ViewBinding {
  /**
   * Private, and handed out only by getRoot, which returns it with its concrete FrameLayout type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText activityEditAnalysisDetectedSubstances;

  @NonNull
  public final EditText activityEditAnalysisIdentifier;

  @NonNull
  public final EditText activityEditAnalysisLaboratory;

  @NonNull
  public final Spinner activityEditSpinnerAnalysis;

  @NonNull
  public final Button dlgActivityEditOkBtn;

  @NonNull
  public final TextView dlgActivityEditTitle;

  @NonNull
  public final TextView fertilizerLabel;

  @NonNull
  public final LinearLayout productLayout;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * each field is set once here and never reassigned.
   */
  private DialogActivityeditAnalysisBinding(@NonNull FrameLayout rootView,
      @NonNull EditText activityEditAnalysisDetectedSubstances,
      @NonNull EditText activityEditAnalysisIdentifier,
      @NonNull EditText activityEditAnalysisLaboratory,
      @NonNull Spinner activityEditSpinnerAnalysis, @NonNull Button dlgActivityEditOkBtn,
      @NonNull TextView dlgActivityEditTitle, @NonNull TextView fertilizerLabel,
      @NonNull LinearLayout productLayout) {
    this.rootView = rootView;
    this.activityEditAnalysisDetectedSubstances = activityEditAnalysisDetectedSubstances;
    this.activityEditAnalysisIdentifier = activityEditAnalysisIdentifier;
    this.activityEditAnalysisLaboratory = activityEditAnalysisLaboratory;
    this.activityEditSpinnerAnalysis = activityEditSpinnerAnalysis;
    this.dlgActivityEditOkBtn = dlgActivityEditOkBtn;
    this.dlgActivityEditTitle = dlgActivityEditTitle;
    this.fertilizerLabel = fertilizerLabel;
    this.productLayout = productLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogActivityeditAnalysisBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root view gets no layout params derived from a parent; the
    // caller positions it wherever the dialog shows it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogActivityeditAnalysisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build layout params for the
    // parent's type without adding the view yet; attachToParent true therefore needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_activityedit_analysis, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogActivityeditAnalysisBinding bind(@NonNull View rootView) {
    // The first view not found breaks out with its id for the error message.
    int id;
    missingId: {
      // findViewById searches rootView and its descendants; if a view with this id has another
      // class, the assignment throws ClassCastException before the null check is reached.
      id = R.id.activityEdit_analysisDetectedSubstances;
      EditText activityEditAnalysisDetectedSubstances = rootView.findViewById(id);
      if (activityEditAnalysisDetectedSubstances == null) {
        break missingId;
      }

      id = R.id.activityEdit_analysisIdentifier;
      EditText activityEditAnalysisIdentifier = rootView.findViewById(id);
      if (activityEditAnalysisIdentifier == null) {
        break missingId;
      }

      id = R.id.activityEdit_analysisLaboratory;
      EditText activityEditAnalysisLaboratory = rootView.findViewById(id);
      if (activityEditAnalysisLaboratory == null) {
        break missingId;
      }

      id = R.id.activityEdit_spinnerAnalysis;
      Spinner activityEditSpinnerAnalysis = rootView.findViewById(id);
      if (activityEditSpinnerAnalysis == null) {
        break missingId;
      }

      id = R.id.dlg_activityEdit_okBtn;
      Button dlgActivityEditOkBtn = rootView.findViewById(id);
      if (dlgActivityEditOkBtn == null) {
        break missingId;
      }

      id = R.id.dlg_activityEdit_title;
      TextView dlgActivityEditTitle = rootView.findViewById(id);
      if (dlgActivityEditTitle == null) {
        break missingId;
      }

      id = R.id.fertilizer_label;
      TextView fertilizerLabel = rootView.findViewById(id);
      if (fertilizerLabel == null) {
        break missingId;
      }

      id = R.id.product_layout;
      LinearLayout productLayout = rootView.findViewById(id);
      if (productLayout == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the root given to bind must itself be a
      // FrameLayout or this cast fails.
      return new DialogActivityeditAnalysisBinding((FrameLayout) rootView,
          activityEditAnalysisDetectedSubstances, activityEditAnalysisIdentifier,
          activityEditAnalysisLaboratory, activityEditSpinnerAnalysis, dlgActivityEditOkBtn,
          dlgActivityEditTitle, fertilizerLabel, productLayout);
    }
    // Example: if only product_layout is absent, the first seven checks pass, id still holds
    // R.id.product_layout, and the message ends with a name of the form package:id/product_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
