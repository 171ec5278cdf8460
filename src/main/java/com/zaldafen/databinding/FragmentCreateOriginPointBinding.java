/*
 * Binds the sixteen required children of the fragment_create_origin_point layout, under a
 * FrameLayout root, to final fields: twelve form inputs, two floating action buttons, a submit
 * button and a title. inflate creates the view tree from the layout, optionally adds it to a
 * parent, and passes it to bind. bind resolves every ID in turn and builds the holder, or throws
 * with the name of the first missing one. The references are final, so they stay tied to one
 * inflated tree.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.FormInputView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentCreateOriginPointBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * applicator and applicator2 are separate required inputs with their own IDs, and bind fails if
   * either is absent.
   */
  @NonNull
  public final FormInputView applicator;

  @NonNull
  public final FormInputView applicator2;

  /**
   * A Material FloatingActionButton rather than a plain Button, so the view with ID
   * btn_create_applicator must be that class or a subclass.
   */
  @NonNull
  public final FloatingActionButton btnCreateApplicator;

  @NonNull
  public final FloatingActionButton btnCreateVehicle;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final FormInputView nitrogen;

  @NonNull
  public final FormInputView originCode;

  @NonNull
  public final FormInputView originType;

  @NonNull
  public final FormInputView phosphor;

  @NonNull
  public final FormInputView potassium;

  @NonNull
  public final FormInputView productCodes;

  @NonNull
  public final FormInputView registrationNumber;

  @NonNull
  public final FormInputView registrationNumber2;

  @NonNull
  public final TextView title;

  @NonNull
  public final FormInputView volume;

  @NonNull
  public final FormInputView weight;

  private FragmentCreateOriginPointBinding(@NonNull FrameLayout rootView,
      @NonNull FormInputView applicator, @NonNull FormInputView applicator2,
      @NonNull FloatingActionButton btnCreateApplicator,
      @NonNull FloatingActionButton btnCreateVehicle, @NonNull Button btnSubmit,
      @NonNull FormInputView nitrogen, @NonNull FormInputView originCode,
      @NonNull FormInputView originType, @NonNull FormInputView phosphor,
      @NonNull FormInputView potassium, @NonNull FormInputView productCodes,
      @NonNull FormInputView registrationNumber, @NonNull FormInputView registrationNumber2,
      @NonNull TextView title, @NonNull FormInputView volume, @NonNull FormInputView weight) {
    this.rootView = rootView;
    this.applicator = applicator;
    this.applicator2 = applicator2;
    this.btnCreateApplicator = btnCreateApplicator;
    this.btnCreateVehicle = btnCreateVehicle;
    this.btnSubmit = btnSubmit;
    this.nitrogen = nitrogen;
    this.originCode = originCode;
    this.originType = originType;
    this.phosphor = phosphor;
    this.potassium = potassium;
    this.productCodes = productCodes;
    this.registrationNumber = registrationNumber;
    this.registrationNumber2 = registrationNumber2;
    this.title = title;
    this.volume = volume;
    this.weight = weight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateOriginPointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach set to false and adds the root by hand when asked. Either way, the
   * returned binding's getRoot is the layout root, and the parent, if any, supplies layout params.
   */
  @NonNull
  public static FragmentCreateOriginPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_create_origin_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateOriginPointBinding bind(@NonNull View rootView) {
    int id;
    // Sixteen lookups in alphabetical field-name order share id, and a break leaves id on the
    // failed view. Example: in a layout lacking btn_create_vehicle, applicator, applicator2 and
    // btn_create_applicator are found, then the search breaks with id equal to
    // R.id.btn_create_vehicle, and the remaining twelve are not searched.
    missingId: {
      id = R.id.applicator;
      FormInputView applicator = rootView.findViewById(id);
      if (applicator == null) {
        break missingId;
      }

      id = R.id.applicator2;
      FormInputView applicator2 = rootView.findViewById(id);
      if (applicator2 == null) {
        break missingId;
      }

      id = R.id.btn_create_applicator;
      FloatingActionButton btnCreateApplicator = rootView.findViewById(id);
      if (btnCreateApplicator == null) {
        break missingId;
      }

      id = R.id.btn_create_vehicle;
      FloatingActionButton btnCreateVehicle = rootView.findViewById(id);
      if (btnCreateVehicle == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      Button btnSubmit = rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.nitrogen;
      FormInputView nitrogen = rootView.findViewById(id);
      if (nitrogen == null) {
        break missingId;
      }

      id = R.id.origin_code;
      FormInputView originCode = rootView.findViewById(id);
      if (originCode == null) {
        break missingId;
      }

      id = R.id.origin_type;
      FormInputView originType = rootView.findViewById(id);
      if (originType == null) {
        break missingId;
      }

      id = R.id.phosphor;
      FormInputView phosphor = rootView.findViewById(id);
      if (phosphor == null) {
        break missingId;
      }

      id = R.id.potassium;
      FormInputView potassium = rootView.findViewById(id);
      if (potassium == null) {
        break missingId;
      }

      id = R.id.product_codes;
      FormInputView productCodes = rootView.findViewById(id);
      if (productCodes == null) {
        break missingId;
      }

      id = R.id.registration_number;
      FormInputView registrationNumber = rootView.findViewById(id);
      if (registrationNumber == null) {
        break missingId;
      }

      // registration_number2 is checked separately from registration_number, so a layout with only
      // one of them fails either here or at the previous check.
      id = R.id.registration_number2;
      FormInputView registrationNumber2 = rootView.findViewById(id);
      if (registrationNumber2 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.volume;
      FormInputView volume = rootView.findViewById(id);
      if (volume == null) {
        break missingId;
      }

      id = R.id.weight;
      FormInputView weight = rootView.findViewById(id);
      if (weight == null) {
        break missingId;
      }

      // The argument order must match the constructor exactly. Many parameters share the
      // FormInputView type, so a swap would still compile and would bind the wrong view to a
      // field.
      return new FragmentCreateOriginPointBinding((FrameLayout) rootView, applicator, applicator2,
          btnCreateApplicator, btnCreateVehicle, btnSubmit, nitrogen, originCode, originType,
          phosphor, potassium, productCodes, registrationNumber, registrationNumber2, title, volume,
          weight);
    }
    // Reached only after a break. The message carries the resource name of id, for example one
    // ending in id/btn_create_vehicle in the case traced above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
