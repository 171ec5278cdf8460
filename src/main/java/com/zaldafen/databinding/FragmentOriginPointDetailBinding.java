/*
 * Binds the origin-point detail layout, a ScrollView root with a destination button, a destination
 * content container, a FrameLayout named map and many TextView labels. inflate builds the tree
 * from R.layout.fragment_origin_point_detail and passes the root to bind. bind looks up all
 * twenty-six child views in one fixed sequence and stores each in a final public field. The
 * binding exists only if every lookup succeeds; otherwise construction stops at the first missing
 * view and a NullPointerException names it. Most fields are TextViews, so their order matters
 * wherever they are passed by position.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class FragmentOriginPointDetailBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnDestination;

  /**
   * This container is a LinearLayout, and bind casts to that type, so changing the widget in the
   * layout requires changing this field, the constructor parameter and the cast together.
   */
  @NonNull
  public final LinearLayout destinationContent;

  @NonNull
  public final TextView labelApplicator;

  @NonNull
  public final TextView labelBreeder;

  @NonNull
  public final TextView labelDestinationDate;

  @NonNull
  public final TextView labelDestinationFields;

  @NonNull
  public final TextView labelDestinationLocation;

  @NonNull
  public final TextView labelDestinationPrecision;

  @NonNull
  public final TextView labelDestinationType;

  /**
   * The field keeps the spelling of its ID, label_destionation_entity, so code reaching this label
   * must use this exact name.
   */
  @NonNull
  public final TextView labelDestionationEntity;

  @NonNull
  public final TextView labelElementType;

  @NonNull
  public final TextView labelNitrogen;

  @NonNull
  public final TextView labelOfficialBrand;

  @NonNull
  public final TextView labelOrigin;

  @NonNull
  public final TextView labelOriginDate;

  @NonNull
  public final TextView labelOriginEntity;

  @NonNull
  public final TextView labelOriginError;

  @NonNull
  public final TextView labelOriginLocation;

  @NonNull
  public final TextView labelOriginPrecision;

  @NonNull
  public final TextView labelPhosphor;

  @NonNull
  public final TextView labelPotassium;

  @NonNull
  public final TextView labelRegistrationNumber;

  @NonNull
  public final TextView labelTitle;

  @NonNull
  public final TextView labelVolume;

  @NonNull
  public final TextView labelWeight;

  /**
   * The map is exposed only as a FrameLayout container. This binding puts nothing into it.
   */
  @NonNull
  public final FrameLayout map;

  /**
   * Twenty-four of the parameters are TextViews, so the compiler cannot catch two of them being
   * swapped. The order here must match the argument order in bind's constructor call exactly, or a
   * label field would point at the wrong view.
   */
  private FragmentOriginPointDetailBinding(@NonNull ScrollView rootView,
      @NonNull Button btnDestination, @NonNull LinearLayout destinationContent,
      @NonNull TextView labelApplicator, @NonNull TextView labelBreeder,
      @NonNull TextView labelDestinationDate, @NonNull TextView labelDestinationFields,
      @NonNull TextView labelDestinationLocation, @NonNull TextView labelDestinationPrecision,
      @NonNull TextView labelDestinationType, @NonNull TextView labelDestionationEntity,
      @NonNull TextView labelElementType, @NonNull TextView labelNitrogen,
      @NonNull TextView labelOfficialBrand, @NonNull TextView labelOrigin,
      @NonNull TextView labelOriginDate, @NonNull TextView labelOriginEntity,
      @NonNull TextView labelOriginError, @NonNull TextView labelOriginLocation,
      @NonNull TextView labelOriginPrecision, @NonNull TextView labelPhosphor,
      @NonNull TextView labelPotassium, @NonNull TextView labelRegistrationNumber,
      @NonNull TextView labelTitle, @NonNull TextView labelVolume, @NonNull TextView labelWeight,
      @NonNull FrameLayout map) {
    this.rootView = rootView;
    this.btnDestination = btnDestination;
    this.destinationContent = destinationContent;
    this.labelApplicator = labelApplicator;
    this.labelBreeder = labelBreeder;
    this.labelDestinationDate = labelDestinationDate;
    this.labelDestinationFields = labelDestinationFields;
    this.labelDestinationLocation = labelDestinationLocation;
    this.labelDestinationPrecision = labelDestinationPrecision;
    this.labelDestinationType = labelDestinationType;
    this.labelDestionationEntity = labelDestionationEntity;
    this.labelElementType = labelElementType;
    this.labelNitrogen = labelNitrogen;
    this.labelOfficialBrand = labelOfficialBrand;
    this.labelOrigin = labelOrigin;
    this.labelOriginDate = labelOriginDate;
    this.labelOriginEntity = labelOriginEntity;
    this.labelOriginError = labelOriginError;
    this.labelOriginLocation = labelOriginLocation;
    this.labelOriginPrecision = labelOriginPrecision;
    this.labelPhosphor = labelPhosphor;
    this.labelPotassium = labelPotassium;
    this.labelRegistrationNumber = labelRegistrationNumber;
    this.labelTitle = labelTitle;
    this.labelVolume = labelVolume;
    this.labelWeight = labelWeight;
    this.map = map;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOriginPointDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOriginPointDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies the root's layout params here; attaching is left to the explicit
    // addView, which runs only when attachToParent is true and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_origin_point_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The new root goes through the same lookups as a caller-supplied view, so an inflated tree
    // missing any of the twenty-six IDs throws from bind.
    return bind(root);
  }

  @NonNull
  public static FragmentOriginPointDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The views are looked up one at a time, and the first null result exits the block with id set
    // to that view's ID. Only one missing view is reported per call: if label_nitrogen and
    // label_weight were both absent, only label_nitrogen is named, because it is checked first.
    missingId: {
      id = R.id.btn_destination;
      // Each lookup casts the result to the type its field declares, so a view whose ID matches
      // but whose class differs throws ClassCastException instead of reaching the missing-view
      // message.
      Button btnDestination = (Button) rootView.findViewById(id);
      if (btnDestination == null) {
        break missingId;
      }

      id = R.id.destination_content;
      LinearLayout destinationContent = (LinearLayout) rootView.findViewById(id);
      if (destinationContent == null) {
        break missingId;
      }

      id = R.id.label_applicator;
      TextView labelApplicator = (TextView) rootView.findViewById(id);
      if (labelApplicator == null) {
        break missingId;
      }

      id = R.id.label_breeder;
      TextView labelBreeder = (TextView) rootView.findViewById(id);
      if (labelBreeder == null) {
        break missingId;
      }

      id = R.id.label_destination_date;
      TextView labelDestinationDate = (TextView) rootView.findViewById(id);
      if (labelDestinationDate == null) {
        break missingId;
      }

      id = R.id.label_destination_fields;
      TextView labelDestinationFields = (TextView) rootView.findViewById(id);
      if (labelDestinationFields == null) {
        break missingId;
      }

      id = R.id.label_destination_location;
      TextView labelDestinationLocation = (TextView) rootView.findViewById(id);
      if (labelDestinationLocation == null) {
        break missingId;
      }

      id = R.id.label_destination_precision;
      TextView labelDestinationPrecision = (TextView) rootView.findViewById(id);
      if (labelDestinationPrecision == null) {
        break missingId;
      }

      id = R.id.label_destination_type;
      TextView labelDestinationType = (TextView) rootView.findViewById(id);
      if (labelDestinationType == null) {
        break missingId;
      }

      // The ID is used with its spelling as it stands; a layout that names this view differently
      // fails this lookup and reports the ID label_destionation_entity.
      id = R.id.label_destionation_entity;
      TextView labelDestionationEntity = (TextView) rootView.findViewById(id);
      if (labelDestionationEntity == null) {
        break missingId;
      }

      id = R.id.label_element_type;
      TextView labelElementType = (TextView) rootView.findViewById(id);
      if (labelElementType == null) {
        break missingId;
      }

      id = R.id.label_nitrogen;
      TextView labelNitrogen = (TextView) rootView.findViewById(id);
      if (labelNitrogen == null) {
        break missingId;
      }

      id = R.id.label_official_brand;
      TextView labelOfficialBrand = (TextView) rootView.findViewById(id);
      if (labelOfficialBrand == null) {
        break missingId;
      }

      id = R.id.label_origin;
      TextView labelOrigin = (TextView) rootView.findViewById(id);
      if (labelOrigin == null) {
        break missingId;
      }

      id = R.id.label_origin_date;
      TextView labelOriginDate = (TextView) rootView.findViewById(id);
      if (labelOriginDate == null) {
        break missingId;
      }

      id = R.id.label_origin_entity;
      TextView labelOriginEntity = (TextView) rootView.findViewById(id);
      if (labelOriginEntity == null) {
        break missingId;
      }

      id = R.id.label_origin_error;
      TextView labelOriginError = (TextView) rootView.findViewById(id);
      if (labelOriginError == null) {
        break missingId;
      }

      id = R.id.label_origin_location;
      TextView labelOriginLocation = (TextView) rootView.findViewById(id);
      if (labelOriginLocation == null) {
        break missingId;
      }

      id = R.id.label_origin_precision;
      TextView labelOriginPrecision = (TextView) rootView.findViewById(id);
      if (labelOriginPrecision == null) {
        break missingId;
      }

      id = R.id.label_phosphor;
      TextView labelPhosphor = (TextView) rootView.findViewById(id);
      if (labelPhosphor == null) {
        break missingId;
      }

      id = R.id.label_potassium;
      TextView labelPotassium = (TextView) rootView.findViewById(id);
      if (labelPotassium == null) {
        break missingId;
      }

      id = R.id.label_registration_number;
      TextView labelRegistrationNumber = (TextView) rootView.findViewById(id);
      if (labelRegistrationNumber == null) {
        break missingId;
      }

      id = R.id.label_title;
      TextView labelTitle = (TextView) rootView.findViewById(id);
      if (labelTitle == null) {
        break missingId;
      }

      id = R.id.label_volume;
      TextView labelVolume = (TextView) rootView.findViewById(id);
      if (labelVolume == null) {
        break missingId;
      }

      id = R.id.label_weight;
      TextView labelWeight = (TextView) rootView.findViewById(id);
      if (labelWeight == null) {
        break missingId;
      }

      // The last lookup is the map container; reaching it means all twenty-five earlier views were
      // found.
      id = R.id.map;
      FrameLayout map = (FrameLayout) rootView.findViewById(id);
      if (map == null) {
        break missingId;
      }

      // The root must be a ScrollView for this cast to succeed. The arguments are passed
      // positionally in the constructor's order, so adding or removing a view means editing the
      // fields, the constructor and this call together.
      return new FragmentOriginPointDetailBinding((ScrollView) rootView, btnDestination,
          destinationContent, labelApplicator, labelBreeder, labelDestinationDate,
          labelDestinationFields, labelDestinationLocation, labelDestinationPrecision,
          labelDestinationType, labelDestionationEntity, labelElementType, labelNitrogen,
          labelOfficialBrand, labelOrigin, labelOriginDate, labelOriginEntity, labelOriginError,
          labelOriginLocation, labelOriginPrecision, labelPhosphor, labelPotassium,
          labelRegistrationNumber, labelTitle, labelVolume, labelWeight, map);
    }
    // Reached only after a break. getResourceName converts the failing numeric ID into its full
    // resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
