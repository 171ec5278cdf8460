/*
 * Binds a layout with a LinearLayout root to nine typed children: two toggle buttons, an image,
 * three text views, two nested LinearLayouts and a list. Both inflate overloads route through
 * bind, which resolves every child by id before it builds the object, so a half-filled binding is
 * never returned. The fields are public and final, and the root stays private behind getRoot.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class FragmentFieldHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToggleButton btnToggleActivities;

  @NonNull
  public final ToggleButton btnToggleTasks;

  @NonNull
  public final ImageView enclosureDetailImageMap;

  @NonNull
  public final TextView fieldDetailActivitiesPanel;

  @NonNull
  public final TextView fieldDetailFieldNameTitle;

  @NonNull
  public final LinearLayout fieldDetailInfo;

  @NonNull
  public final TextView fieldDetailInformationLabel;

  @NonNull
  public final ListView fieldDetailSubfieldsList;

  @NonNull
  public final LinearLayout filters;

  /**
   * Only bind calls this, after it has checked every argument against null.
   */
  private FragmentFieldHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ToggleButton btnToggleActivities, @NonNull ToggleButton btnToggleTasks,
      @NonNull ImageView enclosureDetailImageMap, @NonNull TextView fieldDetailActivitiesPanel,
      @NonNull TextView fieldDetailFieldNameTitle, @NonNull LinearLayout fieldDetailInfo,
      @NonNull TextView fieldDetailInformationLabel, @NonNull ListView fieldDetailSubfieldsList,
      @NonNull LinearLayout filters) {
    this.rootView = rootView;
    this.btnToggleActivities = btnToggleActivities;
    this.btnToggleTasks = btnToggleTasks;
    this.enclosureDetailImageMap = enclosureDetailImageMap;
    this.fieldDetailActivitiesPanel = fieldDetailActivitiesPanel;
    this.fieldDetailFieldNameTitle = fieldDetailFieldNameTitle;
    this.fieldDetailInfo = fieldDetailInfo;
    this.fieldDetailInformationLabel = fieldDetailInformationLabel;
    this.fieldDetailSubfieldsList = fieldDetailSubfieldsList;
    this.filters = filters;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static FragmentFieldHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFieldHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout's own root rather than the parent.
    // bind expects that root and casts it.
    View root = inflater.inflate(R.layout.fragment_field_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFieldHeaderBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every lookup one exit. A break leaves id holding the identifier just
    // searched for, and the code after the block reports it. Lookups run in a fixed order, so when
    // several views are absent only the first in that order is named.
    missingId: {
      id = R.id.btn_toggle_activities;
      ToggleButton btnToggleActivities = rootView.findViewById(id);
      if (btnToggleActivities == null) {
        break missingId;
      }

      // If btn_toggle_activities is found but btn_toggle_tasks is not, the break happens here with
      // id set to R.id.btn_toggle_tasks, and the message ends in "id/btn_toggle_tasks".
      id = R.id.btn_toggle_tasks;
      ToggleButton btnToggleTasks = rootView.findViewById(id);
      if (btnToggleTasks == null) {
        break missingId;
      }

      id = R.id.enclosureDetail_imageMap;
      ImageView enclosureDetailImageMap = rootView.findViewById(id);
      if (enclosureDetailImageMap == null) {
        break missingId;
      }

      id = R.id.fieldDetail_activitiesPanel;
      TextView fieldDetailActivitiesPanel = rootView.findViewById(id);
      if (fieldDetailActivitiesPanel == null) {
        break missingId;
      }

      id = R.id.fieldDetail_fieldNameTitle;
      TextView fieldDetailFieldNameTitle = rootView.findViewById(id);
      if (fieldDetailFieldNameTitle == null) {
        break missingId;
      }

      id = R.id.fieldDetail_info;
      LinearLayout fieldDetailInfo = rootView.findViewById(id);
      if (fieldDetailInfo == null) {
        break missingId;
      }

      id = R.id.fieldDetail_informationLabel;
      TextView fieldDetailInformationLabel = rootView.findViewById(id);
      if (fieldDetailInformationLabel == null) {
        break missingId;
      }

      id = R.id.fieldDetail_subfieldsList;
      ListView fieldDetailSubfieldsList = rootView.findViewById(id);
      if (fieldDetailSubfieldsList == null) {
        break missingId;
      }

      id = R.id.filters;
      LinearLayout filters = rootView.findViewById(id);
      if (filters == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout. A root of another type fails here with a
      // ClassCastException even when every child was found.
      return new FragmentFieldHeaderBinding((LinearLayout) rootView, btnToggleActivities,
          btnToggleTasks, enclosureDetailImageMap, fieldDetailActivitiesPanel,
          fieldDetailFieldNameTitle, fieldDetailInfo, fieldDetailInformationLabel,
          fieldDetailSubfieldsList, filters);
    }
    // Reached only through a break, so id is the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
