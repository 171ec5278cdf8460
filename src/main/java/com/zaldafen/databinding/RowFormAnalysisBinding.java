/*
 * Gives typed access to the row_form_analysis layout: a Button, a SimpleSectionView and a TextView
 * inside a LinearLayout root. inflate creates the views and passes the root to bind. bind casts
 * the root before any lookup, then finds the three children in order and throws with the name of
 * the first one missing.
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

public final class RowFormAnalysisBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as the root view, not a separate nested layout.
   */
  @NonNull
  public final LinearLayout activityEditAnalysisForm;

  @NonNull
  public final Button activityEditAnalysisListAddBtn;

  @NonNull
  public final SimpleSectionView activityEditFieldTitle;

  @NonNull
  public final TextView materialTitle;

  private RowFormAnalysisBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout activityEditAnalysisForm,
      @NonNull Button activityEditAnalysisListAddBtn,
      @NonNull SimpleSectionView activityEditFieldTitle, @NonNull TextView materialTitle) {
    this.rootView = rootView;
    this.activityEditAnalysisForm = activityEditAnalysisForm;
    this.activityEditAnalysisListAddBtn = activityEditAnalysisListAddBtn;
    this.activityEditFieldTitle = activityEditFieldTitle;
    this.materialTitle = materialTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFormAnalysisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormAnalysisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_form_analysis, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormAnalysisBinding bind(@NonNull View rootView) {
    // Cast before the labelled block, so a root that is not a LinearLayout throws
    // ClassCastException before any child lookup runs.
    LinearLayout activityEditAnalysisForm = (LinearLayout) rootView;
    int id;
    // The add button, field title and material title are checked in that order. If the button is
    // found but the field title is not, id holds activityEdit_fieldTitle when the break runs and
    // the message names it.
    missingId: {
      id = R.id.activityEdit_analysisListAddBtn;
      Button activityEditAnalysisListAddBtn = rootView.findViewById(id);
      if (activityEditAnalysisListAddBtn == null) {
        break missingId;
      }

      id = R.id.activityEdit_fieldTitle;
      SimpleSectionView activityEditFieldTitle = rootView.findViewById(id);
      if (activityEditFieldTitle == null) {
        break missingId;
      }

      id = R.id.material_title;
      TextView materialTitle = rootView.findViewById(id);
      if (materialTitle == null) {
        break missingId;
      }

      // rootView is cast again here, and both rootView and activityEditAnalysisForm end up
      // referring to the same LinearLayout.
      return new RowFormAnalysisBinding((LinearLayout) rootView, activityEditAnalysisForm,
          activityEditAnalysisListAddBtn, activityEditFieldTitle, materialTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
