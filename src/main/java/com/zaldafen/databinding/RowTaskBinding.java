/*
 * Binds the row_task layout, a LinearLayout root with an indicator view and six text labels, to
 * typed fields. The labels cover title, detail, explotation, fields, worked area and remaining
 * area. inflate builds the tree and passes it to bind, which resolves the seven children by id in
 * a fixed order and returns a binding only when every lookup succeeds. A missing child ends in an
 * exception carrying its resource name, so no field of a returned binding is null.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class RowTaskBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as a plain View, so the indicator child may be any widget class in the layout without a
   * cast failure.
   */
  @NonNull
  public final View indicator;

  @NonNull
  public final TextView labelDetail;

  @NonNull
  public final TextView labelExplotation;

  @NonNull
  public final TextView labelFields;

  @NonNull
  public final TextView labelRemainingArea;

  @NonNull
  public final TextView labelTitle;

  @NonNull
  public final TextView labelWorkedArea;

  private RowTaskBinding(@NonNull LinearLayout rootView, @NonNull View indicator,
      @NonNull TextView labelDetail, @NonNull TextView labelExplotation,
      @NonNull TextView labelFields, @NonNull TextView labelRemainingArea,
      @NonNull TextView labelTitle, @NonNull TextView labelWorkedArea) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.labelDetail = labelDetail;
    this.labelExplotation = labelExplotation;
    this.labelFields = labelFields;
    this.labelRemainingArea = labelRemainingArea;
    this.labelTitle = labelTitle;
    this.labelWorkedArea = labelWorkedArea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching keeps the return value the row root; the branch below attaches
    // it when asked.
    View root = inflater.inflate(R.layout.row_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTaskBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The indicator is checked first, so a layout missing it fails before any label is looked
      // up.
      id = R.id.indicator;
      View indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.label_detail;
      TextView labelDetail = rootView.findViewById(id);
      if (labelDetail == null) {
        break missingId;
      }

      id = R.id.label_explotation;
      TextView labelExplotation = rootView.findViewById(id);
      if (labelExplotation == null) {
        break missingId;
      }

      id = R.id.label_fields;
      TextView labelFields = rootView.findViewById(id);
      if (labelFields == null) {
        break missingId;
      }

      id = R.id.label_remaining_area;
      TextView labelRemainingArea = rootView.findViewById(id);
      if (labelRemainingArea == null) {
        break missingId;
      }

      id = R.id.label_title;
      TextView labelTitle = rootView.findViewById(id);
      if (labelTitle == null) {
        break missingId;
      }

      id = R.id.label_worked_area;
      TextView labelWorkedArea = rootView.findViewById(id);
      if (labelWorkedArea == null) {
        break missingId;
      }

      return new RowTaskBinding((LinearLayout) rootView, indicator, labelDetail, labelExplotation,
          labelFields, labelRemainingArea, labelTitle, labelWorkedArea);
    }
    // id holds the lookup that broke out; e.g. if label_fields is absent, the indicator,
    // label_detail and label_explotation were found and the message names label_fields.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
