/*
 * Holds typed references to a form layout under a FrameLayout root with eighteen children: two
 * text views, a save button and fifteen FormInputView fields, six of them named with a breeder_
 * prefix. bind looks the views up by id in constructor order. It either returns a binding with all
 * eighteen set or throws naming the first id it could not find. Both inflate overloads end in
 * bind, and getRoot exposes the FrameLayout so callers can place the whole form.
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

public final class FragmentLivestockFarmBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A plain TextView, unlike the breeder_ fields below it, which are FormInputView.
   */
  @NonNull
  public final TextView breeder;

  /**
   * findViewById casts to the declared type. If the view under breeder_address is not a
   * FormInputView, bind fails at that assignment with a ClassCastException rather than reporting a
   * missing id.
   */
  @NonNull
  public final FormInputView breederAddress;

  @NonNull
  public final FormInputView breederCif;

  @NonNull
  public final FormInputView breederEmail;

  @NonNull
  public final FormInputView breederName;

  @NonNull
  public final FormInputView breederPhoneNumber;

  @NonNull
  public final FormInputView breederZipCode;

  /**
   * The only Button bind resolves here. Its lookup uses R.id.btn_save.
   */
  @NonNull
  public final Button btnSave;

  @NonNull
  public final FormInputView capacity;

  @NonNull
  public final FormInputView code;

  @NonNull
  public final FormInputView gpsCode;

  @NonNull
  public final FormInputView kind;

  @NonNull
  public final FormInputView latitude;

  @NonNull
  public final FormInputView longitude;

  @NonNull
  public final FormInputView name;

  @NonNull
  public final FormInputView regaCode;

  @NonNull
  public final FormInputView sigpacCode;

  /**
   * Resolved last in bind, so title is reported missing only when all seventeen other views are
   * present.
   */
  @NonNull
  public final TextView title;

  private FragmentLivestockFarmBinding(@NonNull FrameLayout rootView, @NonNull TextView breeder,
      @NonNull FormInputView breederAddress, @NonNull FormInputView breederCif,
      @NonNull FormInputView breederEmail, @NonNull FormInputView breederName,
      @NonNull FormInputView breederPhoneNumber, @NonNull FormInputView breederZipCode,
      @NonNull Button btnSave, @NonNull FormInputView capacity, @NonNull FormInputView code,
      @NonNull FormInputView gpsCode, @NonNull FormInputView kind, @NonNull FormInputView latitude,
      @NonNull FormInputView longitude, @NonNull FormInputView name,
      @NonNull FormInputView regaCode, @NonNull FormInputView sigpacCode,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.breeder = breeder;
    this.breederAddress = breederAddress;
    this.breederCif = breederCif;
    this.breederEmail = breederEmail;
    this.breederName = breederName;
    this.breederPhoneNumber = breederPhoneNumber;
    this.breederZipCode = breederZipCode;
    this.btnSave = btnSave;
    this.capacity = capacity;
    this.code = code;
    this.gpsCode = gpsCode;
    this.kind = kind;
    this.latitude = latitude;
    this.longitude = longitude;
    this.name = name;
    this.regaCode = regaCode;
    this.sigpacCode = sigpacCode;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLivestockFarmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLivestockFarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so bind receives the layout's own FrameLayout root and never the
    // parent.
    View root = inflater.inflate(R.layout.fragment_livestock_farm, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLivestockFarmBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so it can still be read after a break. Each
    // assignment must come before its lookup, or the error would name the previous view.
    int id;
    missingId: {
      id = R.id.breeder;
      TextView breeder = rootView.findViewById(id);
      if (breeder == null) {
        break missingId;
      }

      id = R.id.breeder_address;
      FormInputView breederAddress = rootView.findViewById(id);
      if (breederAddress == null) {
        break missingId;
      }

      id = R.id.breeder_cif;
      FormInputView breederCif = rootView.findViewById(id);
      if (breederCif == null) {
        break missingId;
      }

      id = R.id.breeder_email;
      FormInputView breederEmail = rootView.findViewById(id);
      if (breederEmail == null) {
        break missingId;
      }

      id = R.id.breeder_name;
      FormInputView breederName = rootView.findViewById(id);
      if (breederName == null) {
        break missingId;
      }

      id = R.id.breeder_phone_number;
      FormInputView breederPhoneNumber = rootView.findViewById(id);
      if (breederPhoneNumber == null) {
        break missingId;
      }

      id = R.id.breeder_zip_code;
      FormInputView breederZipCode = rootView.findViewById(id);
      if (breederZipCode == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.capacity;
      FormInputView capacity = rootView.findViewById(id);
      if (capacity == null) {
        break missingId;
      }

      id = R.id.code;
      FormInputView code = rootView.findViewById(id);
      if (code == null) {
        break missingId;
      }

      id = R.id.gps_code;
      FormInputView gpsCode = rootView.findViewById(id);
      if (gpsCode == null) {
        break missingId;
      }

      id = R.id.kind;
      FormInputView kind = rootView.findViewById(id);
      if (kind == null) {
        break missingId;
      }

      id = R.id.latitude;
      FormInputView latitude = rootView.findViewById(id);
      if (latitude == null) {
        break missingId;
      }

      id = R.id.longitude;
      FormInputView longitude = rootView.findViewById(id);
      if (longitude == null) {
        break missingId;
      }

      // Take a layout that has every earlier view but no name view: the break happens here and the
      // message ends in "id/name". Later ids such as rega_code and sigpac_code are never checked.
      id = R.id.name;
      FormInputView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.rega_code;
      FormInputView regaCode = rootView.findViewById(id);
      if (regaCode == null) {
        break missingId;
      }

      id = R.id.sigpac_code;
      FormInputView sigpacCode = rootView.findViewById(id);
      if (sigpacCode == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast needs the root to be a FrameLayout. Any other root type throws a
      // ClassCastException here after all lookups have succeeded.
      return new FragmentLivestockFarmBinding((FrameLayout) rootView, breeder, breederAddress,
          breederCif, breederEmail, breederName, breederPhoneNumber, breederZipCode, btnSave,
          capacity, code, gpsCode, kind, latitude, longitude, name, regaCode, sigpacCode, title);
    }
    // The name is resolved through the root's resources, turning the numeric id into a readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
