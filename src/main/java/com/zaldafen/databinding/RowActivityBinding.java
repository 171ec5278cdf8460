/*
 * Binds one activity row layout to typed fields: a LinearLayout root with a plain View named
 * indicator and five TextViews. Both inflate overloads end in bind. bind looks up the six children
 * by id in order and either returns a filled instance or throws a NullPointerException naming the
 * first id it could not find.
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

public final class RowActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so any view class with this id passes the lookup, and callers get only
   * View methods without a cast.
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
  public final TextView labelTitle;

  @NonNull
  public final TextView labelWorkedArea;

  private RowActivityBinding(@NonNull LinearLayout rootView, @NonNull View indicator,
      @NonNull TextView labelDetail, @NonNull TextView labelExplotation,
      @NonNull TextView labelFields, @NonNull TextView labelTitle,
      @NonNull TextView labelWorkedArea) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.labelDetail = labelDetail;
    this.labelExplotation = labelExplotation;
    this.labelFields = labelFields;
    this.labelTitle = labelTitle;
    this.labelWorkedArea = labelWorkedArea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the row's own root; the parent only supplies layout params,
    // which matters when rows are created for a list container.
    View root = inflater.inflate(R.layout.row_activity, parent, false);
    // A true flag with a null parent throws from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The six lookups run in this order, so when label_fields and label_title are both absent,
      // label_fields is the one named.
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

      // The root must be a LinearLayout; otherwise this cast throws ClassCastException, not the
      // missing-view error.
      return new RowActivityBinding((LinearLayout) rootView, indicator, labelDetail,
          labelExplotation, labelFields, labelTitle, labelWorkedArea);
    }
    // getResourceName gives the id's full resource name for the message; the lookup failure itself
    // is reported as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
