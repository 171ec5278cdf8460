/*
 * Gives field access to the row_form_fertilizers layout: an add button, a list view, a section
 * title, and the root row, which is also stored under a second name. inflate creates the row and
 * hands its root to bind, and bind can be called directly on an existing root. bind checks the
 * children in a fixed order and builds the binding only when every lookup succeeds. On the first
 * missing view it throws with that view's resource name.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.SimpleSectionView;

public final class RowFormFertilizersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button activityEditFertilizersAddBtn;

  /**
   * bind assigns the root view here, so this and rootView refer to one LinearLayout.
   */
  @NonNull
  public final LinearLayout activityEditFertilizersFrm;

  /**
   * List view found under R.id.activityEdit_fetilizersList; the field name matches that id as
   * written.
   */
  @NonNull
  public final ListView activityEditFetilizersList;

  @NonNull
  public final SimpleSectionView activityEditFieldTitle;

  private RowFormFertilizersBinding(@NonNull LinearLayout rootView,
      @NonNull Button activityEditFertilizersAddBtn,
      @NonNull LinearLayout activityEditFertilizersFrm,
      @NonNull ListView activityEditFetilizersList,
      @NonNull SimpleSectionView activityEditFieldTitle) {
    this.rootView = rootView;
    this.activityEditFertilizersAddBtn = activityEditFertilizersAddBtn;
    this.activityEditFertilizersFrm = activityEditFertilizersFrm;
    this.activityEditFetilizersList = activityEditFetilizersList;
    this.activityEditFieldTitle = activityEditFieldTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFormFertilizersBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent yields a detached row with no parent layout params; the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormFertilizersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the row's own root for bind; adding it is left to the next
    // step, which requires a non-null parent.
    View root = inflater.inflate(R.layout.row_form_fertilizers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormFertilizersBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; id keeps the one reported if missing.
    int id;
    missingId: {
      id = R.id.activityEdit_fertilizersAddBtn;
      Button activityEditFertilizersAddBtn = rootView.findViewById(id);
      if (activityEditFertilizersAddBtn == null) {
        break missingId;
      }

      // The root cast comes after the add button is found, so a non-LinearLayout root throws
      // ClassCastException before the list and title are checked.
      LinearLayout activityEditFertilizersFrm = (LinearLayout) rootView;

      id = R.id.activityEdit_fetilizersList;
      ListView activityEditFetilizersList = rootView.findViewById(id);
      if (activityEditFetilizersList == null) {
        break missingId;
      }

      id = R.id.activityEdit_fieldTitle;
      SimpleSectionView activityEditFieldTitle = rootView.findViewById(id);
      if (activityEditFieldTitle == null) {
        break missingId;
      }

      return new RowFormFertilizersBinding((LinearLayout) rootView, activityEditFertilizersAddBtn,
          activityEditFertilizersFrm, activityEditFetilizersList, activityEditFieldTitle);
    }
    // Only reached after a break: if the button and list exist but the title does not, id is
    // R.id.activityEdit_fieldTitle and the exception message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
