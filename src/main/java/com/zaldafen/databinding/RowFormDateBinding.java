/*
 * Gives typed access to the views of the row_form_date layout: the date texts, the section title
 * and the root row. Both inflate overloads inflate the layout and pass its root to bind, which can
 * also be called on a row inflated elsewhere. bind finds each child by id and only then calls the
 * private constructor, so every field of a returned binding is non-null. A missing child ends in
 * an exception that names its resource id.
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
import com.zaldafen.ui.view.SimpleSectionView;

public final class RowFormDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activityEditEndTime;

  @NonNull
  public final SimpleSectionView activityEditFieldTitle;

  /**
   * Not a child lookup: bind fills this with the root view itself, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout activityEditSprayingsAttributesFrm;

  @NonNull
  public final TextView activityEditStartDate;

  private RowFormDateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activityEditEndTime, @NonNull SimpleSectionView activityEditFieldTitle,
      @NonNull LinearLayout activityEditSprayingsAttributesFrm,
      @NonNull TextView activityEditStartDate) {
    this.rootView = rootView;
    this.activityEditEndTime = activityEditEndTime;
    this.activityEditFieldTitle = activityEditFieldTitle;
    this.activityEditSprayingsAttributesFrm = activityEditSprayingsAttributesFrm;
    this.activityEditStartDate = activityEditStartDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFormDateBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the layout's root layout attributes get no parent params, and the row is
    // returned detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; attaching is a separate step so
    // bind always receives the row's own root, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.row_form_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormDateBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; id keeps the one reported if missing.
    int id;
    missingId: {
      id = R.id.activityEdit_endTime;
      TextView activityEditEndTime = rootView.findViewById(id);
      if (activityEditEndTime == null) {
        break missingId;
      }

      id = R.id.activityEdit_fieldTitle;
      SimpleSectionView activityEditFieldTitle = rootView.findViewById(id);
      if (activityEditFieldTitle == null) {
        break missingId;
      }

      // The root is cast rather than searched, so a root that is not a LinearLayout throws
      // ClassCastException, not the missing-view exception.
      LinearLayout activityEditSprayingsAttributesFrm = (LinearLayout) rootView;

      id = R.id.activityEdit_startDate;
      TextView activityEditStartDate = rootView.findViewById(id);
      if (activityEditStartDate == null) {
        break missingId;
      }

      return new RowFormDateBinding((LinearLayout) rootView, activityEditEndTime,
          activityEditFieldTitle, activityEditSprayingsAttributesFrm, activityEditStartDate);
    }
    // Reached only through a break, with id naming the failed lookup: if the end-time view is
    // found but the title is not, id is R.id.activityEdit_fieldTitle and its "package:id/entry"
    // name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
