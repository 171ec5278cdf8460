/*
 * Holds typed references to the views of the fragment_enclosure_header layout, so callers read
 * them from fields instead of calling findViewById again. Both inflate overloads end in bind. bind
 * looks up twenty-two child views under the root in a fixed order and passes them, with the root,
 * to the private constructor. bind either returns a fully filled instance or throws a
 * NullPointerException naming the first id it could not find, so no field is ever left null. All
 * fields are final and set once, so one instance describes one inflated view tree for its whole
 * life.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class FragmentEnclosureHeaderBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same View object that was passed to bind,
   * cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The public fields below point at the live views inside the root, so changes made through them
   * show on screen. Each one is non-null because bind checks it before construction.
   */
  @NonNull
  public final ToggleButton btnToggleActivities;

  @NonNull
  public final ToggleButton btnToggleTasks;

  @NonNull
  public final TextView enclosureDetailActivitiesPanel;

  @NonNull
  public final TextView enclosureDetailAgriType;

  @NonNull
  public final TextView enclosureDetailAreaSig;

  @NonNull
  public final TextView enclosureDetailChemicalsities;

  @NonNull
  public final TextView enclosureDetailFertilizers;

  @NonNull
  public final TextView enclosureDetailFieldExplotation;

  @NonNull
  public final TextView enclosureDetailFieldName;

  @NonNull
  public final TextView enclosureDetailFieldNameTitle;

  @NonNull
  public final ImageView enclosureDetailImageMap;

  @NonNull
  public final LinearLayout enclosureDetailInfo;

  @NonNull
  public final TextView enclosureDetailInformationLabel;

  @NonNull
  public final TextView enclosureDetailNotes;

  @NonNull
  public final TextView enclosureDetailPlanting;

  @NonNull
  public final TextView enclosureDetailReference;

  @NonNull
  public final TextView enclosureDetailUse;

  @NonNull
  public final TextView enclosureDetailVulnerable;

  @NonNull
  public final TextView enclosureDetailWorkedArea;

  @NonNull
  public final TextView enclosureDetailZepa;

  @NonNull
  public final LinearLayout filters;

  @NonNull
  public final TextView noDataText;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private FragmentEnclosureHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ToggleButton btnToggleActivities, @NonNull ToggleButton btnToggleTasks,
      @NonNull TextView enclosureDetailActivitiesPanel, @NonNull TextView enclosureDetailAgriType,
      @NonNull TextView enclosureDetailAreaSig, @NonNull TextView enclosureDetailChemicalsities,
      @NonNull TextView enclosureDetailFertilizers, @NonNull TextView enclosureDetailFieldExplotation,
      @NonNull TextView enclosureDetailFieldName, @NonNull TextView enclosureDetailFieldNameTitle,
      @NonNull ImageView enclosureDetailImageMap, @NonNull LinearLayout enclosureDetailInfo,
      @NonNull TextView enclosureDetailInformationLabel, @NonNull TextView enclosureDetailNotes,
      @NonNull TextView enclosureDetailPlanting, @NonNull TextView enclosureDetailReference,
      @NonNull TextView enclosureDetailUse, @NonNull TextView enclosureDetailVulnerable,
      @NonNull TextView enclosureDetailWorkedArea, @NonNull TextView enclosureDetailZepa,
      @NonNull LinearLayout filters, @NonNull TextView noDataText) {
    this.rootView = rootView;
    this.btnToggleActivities = btnToggleActivities;
    this.btnToggleTasks = btnToggleTasks;
    this.enclosureDetailActivitiesPanel = enclosureDetailActivitiesPanel;
    this.enclosureDetailAgriType = enclosureDetailAgriType;
    this.enclosureDetailAreaSig = enclosureDetailAreaSig;
    this.enclosureDetailChemicalsities = enclosureDetailChemicalsities;
    this.enclosureDetailFertilizers = enclosureDetailFertilizers;
    this.enclosureDetailFieldExplotation = enclosureDetailFieldExplotation;
    this.enclosureDetailFieldName = enclosureDetailFieldName;
    this.enclosureDetailFieldNameTitle = enclosureDetailFieldNameTitle;
    this.enclosureDetailImageMap = enclosureDetailImageMap;
    this.enclosureDetailInfo = enclosureDetailInfo;
    this.enclosureDetailInformationLabel = enclosureDetailInformationLabel;
    this.enclosureDetailNotes = enclosureDetailNotes;
    this.enclosureDetailPlanting = enclosureDetailPlanting;
    this.enclosureDetailReference = enclosureDetailReference;
    this.enclosureDetailUse = enclosureDetailUse;
    this.enclosureDetailVulnerable = enclosureDetailVulnerable;
    this.enclosureDetailWorkedArea = enclosureDetailWorkedArea;
    this.enclosureDetailZepa = enclosureDetailZepa;
    this.filters = filters;
    this.noDataText = noDataText;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers can use layout methods on the
   * root without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater does not turn the root element's layout_width and layout_height
   * into LayoutParams, so whoever adds this view later must size it.
   */
  @NonNull
  public static FragmentEnclosureHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly and a null parent throws NullPointerException.
   */
  @NonNull
  public static FragmentEnclosureHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, which is what
    // bind needs. A non-null parent still decides the LayoutParams type of the inflated root.
    View root = inflater.inflate(R.layout.fragment_enclosure_header, parent, false);
    if (attachToParent) {
      // addView runs before bind, so the view is already in the parent's hierarchy if bind then
      // throws for a missing id.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Precondition: rootView must be the root of this layout and must be a LinearLayout. Otherwise
   * the cast at construction throws ClassCastException, even after all lookups have passed.
   */
  @NonNull
  public static FragmentEnclosureHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id in id before searching, and a miss breaks out of this labeled block
    // with id still holding that value. Only the first missing view, in the order checked below,
    // is reported.
    missingId: {
      id = R.id.btn_toggle_activities;
      // findViewById searches rootView and its descendants. If a view with this id exists but is
      // not a ToggleButton, the assignment throws ClassCastException instead of taking the
      // missing-id path.
      ToggleButton btnToggleActivities = rootView.findViewById(id);
      if (btnToggleActivities == null) {
        break missingId;
      }

      id = R.id.btn_toggle_tasks;
      ToggleButton btnToggleTasks = rootView.findViewById(id);
      if (btnToggleTasks == null) {
        break missingId;
      }

      id = R.id.enclosureDetail_activitiesPanel;
      TextView enclosureDetailActivitiesPanel = rootView.findViewById(id);
      if (enclosureDetailActivitiesPanel == null) {
        break missingId;
      }

      id = R.id.enclosureDetail_agriType;
      TextView enclosureDetailAgriType = rootView.findViewById(id);
      if (enclosureDetailAgriType == null) {
        break missingId;
      }

      id = R.id.enclosureDetail_areaSig;
      TextView enclosureDetailAreaSig = rootView.findViewById(id);
      if (enclosureDetailAreaSig == null) {
        break missingId;
      }

      id = R.id.enclosureDetail_chemicalsities;
      TextView enclosureDetailChemicalsities = rootView.findViewById(id);
      if (enclosureDetailChemicalsities == null) {
        break missingId;
      }

      id = R.id.enclosureDetail_fertilizers;
      TextView enclosureDetailFertilizers = rootView.findViewById(id);
      if (enclosureDetailFertilizers == null) {
        break missingId;
      }

      id = R.id.enclosureDetail_fieldExplotation;
      TextView enclosureDetailFieldExplotation = rootView.findViewById(id);
      if (enclosureDetailFieldExplotation == null) {
        break missingId;
      }

      id = R.id.enclosureDetail_fieldName;
      TextView enclosureDetailFieldName = rootView.findViewById(id);
      if (enclosureDetailFieldName == null) {
        break missingId;
      }

      id = R.id.enclosureDetail_fieldNameTitle;
      TextView enclosureDetailFieldNameTitle = rootView.findViewById(id);
      if (enclosureDetailFieldNameTitle == null) {
        break missingId;
      }

      // Typed ImageView, so the view with this id must be an ImageView or a subclass of it.
      id = R.id.enclosureDetail_imageMap;
      ImageView enclosureDetailImageMap = rootView.findViewById(id);
      if (enclosureDetailImageMap == null) {
        break missingId;
      }

      id = R.id.enclosureDetail_info;
      LinearLayout enclosureDetailInfo = rootView.findViewById(id);
      if (enclosureDetailInfo == null) {
        break missingId;
      }

      id = R.id.enclosureDetail_informationLabel;
      TextView enclosureDetailInformationLabel = rootView.findViewById(id);
      if (enclosureDetailInformationLabel == null) {
        break missingId;
      }

      id = R.id.enclosureDetail_notes;
      TextView enclosureDetailNotes = rootView.findViewById(id);
      if (enclosureDetailNotes == null) {
        break missingId;
      }

      id = R.id.enclosureDetail_planting;
      TextView enclosureDetailPlanting = rootView.findViewById(id);
      if (enclosureDetailPlanting == null) {
        break missingId;
      }

      id = R.id.enclosureDetail_reference;
      TextView enclosureDetailReference = rootView.findViewById(id);
      if (enclosureDetailReference == null) {
        break missingId;
      }

      id = R.id.enclosureDetail_use;
      TextView enclosureDetailUse = rootView.findViewById(id);
      if (enclosureDetailUse == null) {
        break missingId;
      }

      id = R.id.enclosureDetail_vulnerable;
      TextView enclosureDetailVulnerable = rootView.findViewById(id);
      if (enclosureDetailVulnerable == null) {
        break missingId;
      }

      id = R.id.enclosureDetail_workedArea;
      TextView enclosureDetailWorkedArea = rootView.findViewById(id);
      if (enclosureDetailWorkedArea == null) {
        break missingId;
      }

      id = R.id.enclosureDetail_zepa;
      TextView enclosureDetailZepa = rootView.findViewById(id);
      if (enclosureDetailZepa == null) {
        break missingId;
      }

      // R.id.filters is one app-wide constant, so other layouts can use the same id. Here it
      // resolves only within this root's subtree.
      id = R.id.filters;
      LinearLayout filters = rootView.findViewById(id);
      if (filters == null) {
        break missingId;
      }

      id = R.id.noDataText;
      TextView noDataText = rootView.findViewById(id);
      if (noDataText == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups succeeded. The root is cast to LinearLayout only
      // at this point, after the child lookups.
      return new FragmentEnclosureHeaderBinding((LinearLayout) rootView, btnToggleActivities,
          btnToggleTasks, enclosureDetailActivitiesPanel, enclosureDetailAgriType,
          enclosureDetailAreaSig, enclosureDetailChemicalsities, enclosureDetailFertilizers,
          enclosureDetailFieldExplotation, enclosureDetailFieldName, enclosureDetailFieldNameTitle,
          enclosureDetailImageMap, enclosureDetailInfo, enclosureDetailInformationLabel,
          enclosureDetailNotes, enclosureDetailPlanting, enclosureDetailReference,
          enclosureDetailUse, enclosureDetailVulnerable, enclosureDetailWorkedArea,
          enclosureDetailZepa, filters, noDataText);
    }
    // Turns the failing numeric id into its full resource name. For example, if the noDataText
    // lookup failed, id still equals R.id.noDataText and the message ends with a name of the form
    // package:id/noDataText.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
