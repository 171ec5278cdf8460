/*
 * Gives typed access to fifteen views of the fragment_complete_profile layout, whose root is a
 * FrameLayout. The views include buttons, text inputs, a Switch, two AutoCompleteTextViews, a
 * Spinner, a MultiSpinner, several LinearLayout groups and a RelativeLayout holding a progress
 * bar. Both inflate overloads build the tree and call bind, which fetches each view by ID and
 * hands them all to the private constructor. Any absent ID ends bind with a NullPointerException
 * naming it, so callers can use every field without null checks.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.thomashaertel.widget.MultiSpinner;

public final class FragmentCompleteProfileBinding implements ViewBinding {
  /**
   * This root, returned by getRoot, is the view bind searched for all the other fields, cast to
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button buttonSave;

  @NonNull
  public final LinearLayout completeProfileForm;

  @NonNull
  public final EditText cropsArea;

  @NonNull
  public final Switch profileAddressSwitch;

  @NonNull
  public final EditText profileDistributorCode;

  @NonNull
  public final LinearLayout profileDistributorGroup;

  @NonNull
  public final AutoCompleteTextView profileForeignAddress;

  @NonNull
  public final LinearLayout profileForeignGroup;

  @NonNull
  public final AutoCompleteTextView profileLocalAddress;

  @NonNull
  public final LinearLayout profileLocalGroup;

  @NonNull
  public final ProgressBar progressBar1;

  @NonNull
  public final RelativeLayout registerProgress;

  @NonNull
  public final MultiSpinner spinnerCrops;

  @NonNull
  public final Spinner spinnerSource;

  @NonNull
  public final TextView title;

  /**
   * This is reached only from bind, after all fifteen lookups have succeeded. Each reference is
   * stored as given.
   */
  private FragmentCompleteProfileBinding(@NonNull FrameLayout rootView,
      @NonNull Button buttonSave, @NonNull LinearLayout completeProfileForm,
      @NonNull EditText cropsArea, @NonNull Switch profileAddressSwitch,
      @NonNull EditText profileDistributorCode, @NonNull LinearLayout profileDistributorGroup,
      @NonNull AutoCompleteTextView profileForeignAddress,
      @NonNull LinearLayout profileForeignGroup,
      @NonNull AutoCompleteTextView profileLocalAddress,
      @NonNull LinearLayout profileLocalGroup, @NonNull ProgressBar progressBar1,
      @NonNull RelativeLayout registerProgress, @NonNull MultiSpinner spinnerCrops,
      @NonNull Spinner spinnerSource, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonSave = buttonSave;
    this.completeProfileForm = completeProfileForm;
    this.cropsArea = cropsArea;
    this.profileAddressSwitch = profileAddressSwitch;
    this.profileDistributorCode = profileDistributorCode;
    this.profileDistributorGroup = profileDistributorGroup;
    this.profileForeignAddress = profileForeignAddress;
    this.profileForeignGroup = profileForeignGroup;
    this.profileLocalAddress = profileLocalAddress;
    this.profileLocalGroup = profileLocalGroup;
    this.progressBar1 = progressBar1;
    this.registerProgress = registerProgress;
    this.spinnerCrops = spinnerCrops;
    this.spinnerSource = spinnerSource;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCompleteProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root stays detached and its layout attributes have
    // no container to apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCompleteProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so the call returns the new FrameLayout root rather than the
    // parent. The parent, if given, still supplies the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_complete_profile, parent, false);
    // Attaching is done by hand here. When attachToParent is true, parent must be non-null, or
    // addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCompleteProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The fifteen lookups run in this order, each storing its ID in id before searching rootView
    // and its descendants. On a null result the break skips the remaining lookups, and id keeps
    // the ID that failed. If both button_save and title were absent, only button_save would be
    // named, because it is checked first.
    missingId: {
      id = R.id.button_save;
      Button buttonSave = rootView.findViewById(id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.complete_profile_form;
      LinearLayout completeProfileForm = rootView.findViewById(id);
      if (completeProfileForm == null) {
        break missingId;
      }

      id = R.id.crops_area;
      EditText cropsArea = rootView.findViewById(id);
      if (cropsArea == null) {
        break missingId;
      }

      id = R.id.profile_address_switch;
      Switch profileAddressSwitch = rootView.findViewById(id);
      if (profileAddressSwitch == null) {
        break missingId;
      }

      id = R.id.profile_distributor_code;
      EditText profileDistributorCode = rootView.findViewById(id);
      if (profileDistributorCode == null) {
        break missingId;
      }

      id = R.id.profile_distributor_group;
      LinearLayout profileDistributorGroup = rootView.findViewById(id);
      if (profileDistributorGroup == null) {
        break missingId;
      }

      id = R.id.profile_foreign_address;
      AutoCompleteTextView profileForeignAddress = rootView.findViewById(id);
      if (profileForeignAddress == null) {
        break missingId;
      }

      id = R.id.profile_foreign_group;
      LinearLayout profileForeignGroup = rootView.findViewById(id);
      if (profileForeignGroup == null) {
        break missingId;
      }

      id = R.id.profile_local_address;
      AutoCompleteTextView profileLocalAddress = rootView.findViewById(id);
      if (profileLocalAddress == null) {
        break missingId;
      }

      id = R.id.profile_local_group;
      LinearLayout profileLocalGroup = rootView.findViewById(id);
      if (profileLocalGroup == null) {
        break missingId;
      }

      id = R.id.progressBar1;
      ProgressBar progressBar1 = rootView.findViewById(id);
      if (progressBar1 == null) {
        break missingId;
      }

      id = R.id.register_progress;
      RelativeLayout registerProgress = rootView.findViewById(id);
      if (registerProgress == null) {
        break missingId;
      }

      id = R.id.spinner_crops;
      MultiSpinner spinnerCrops = rootView.findViewById(id);
      if (spinnerCrops == null) {
        break missingId;
      }

      id = R.id.spinner_source;
      Spinner spinnerSource = rootView.findViewById(id);
      if (spinnerSource == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The FrameLayout cast happens only after every view is found. A root of another type throws
      // ClassCastException here instead of the missing-ID exception.
      return new FragmentCompleteProfileBinding((FrameLayout) rootView, buttonSave,
          completeProfileForm, cropsArea, profileAddressSwitch, profileDistributorCode,
          profileDistributorGroup, profileForeignAddress, profileForeignGroup,
          profileLocalAddress, profileLocalGroup, progressBar1, registerProgress, spinnerCrops,
          spinnerSource, title);
    }
    // getResourceName expands the int ID into package:type/entry form. A missing local address
    // group, for example, produces a message ending in :id/profile_local_group.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
