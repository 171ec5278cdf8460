/*
 * Gives typed access to the 38 views of the fragment_worker_edit layout, whose root is a
 * RelativeLayout. inflate builds R.layout.fragment_worker_edit and passes its root to bind, and
 * bind can also be called on a view that already holds the layout. bind resolves each id beneath
 * the root in a fixed sequence and throws on the first id it cannot find, so a binding exists only
 * when all its views were found. After that, the object just carries the fixed references to text
 * inputs, check boxes, radio buttons, spinners, buttons and containers, and getRoot returns the
 * container.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.SimpleSectionView;

/**
 * Final, with a private constructor, so bind is the one place instances are made, and every field
 * it fills has passed a null check.
 */
public final class FragmentWorkerEditBinding implements ViewBinding {
  /**
   * Held as RelativeLayout because bind casts the root to that type. If the layout's root element
   * is changed to another class, that cast breaks.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as the app's own SimpleSectionView, so the layout must declare activityEdit_fieldTitle
   * with that class or a subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final SimpleSectionView activityEditFieldTitle;

  /**
   * Field names follow the layout ids with underscores removed and the next letter capitalized, so
   * add_account_button is held as addAccountButton. Search the layout by the id, not by the field
   * name.
   */
  @NonNull
  public final Button addAccountButton;

  @NonNull
  public final Button addPhotoButton;

  @NonNull
  public final CheckBox cbAssistedAdvisory;

  @NonNull
  public final CheckBox cbIntegratedProduction;

  @NonNull
  public final CheckBox cbNoObligatory;

  @NonNull
  public final CheckBox cbOrganicFarming;

  @NonNull
  public final CheckBox cbPrivateCertification;

  @NonNull
  public final CheckBox cbTreatment;

  @NonNull
  public final TextView costDefaultTv;

  @NonNull
  public final TextView costHaTv;

  @NonNull
  public final TextView costTv;

  @NonNull
  public final EditText etCostPerHa;

  @NonNull
  public final EditText etCostPerHour;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etNif;

  @NonNull
  public final EditText etNoOfApplicator;

  @NonNull
  public final EditText etNotes;

  @NonNull
  public final EditText etPhoneNumber;

  @NonNull
  public final EditText etSrName;

  /**
   * Containers are bound like any other view, so callers can work on llAccount and llCompanyLay
   * directly, for example on their visibility or their children.
   */
  @NonNull
  public final LinearLayout llAccount;

  @NonNull
  public final LinearLayout llCompanyLay;

  @NonNull
  public final ImageView photo;

  /**
   * The four radio buttons and rgWorkerType are looked up separately under the root. bind does not
   * check that the buttons sit inside the group, only that each id exists somewhere beneath
   * rootView.
   */
  @NonNull
  public final RadioButton rbCompanyExternal;

  @NonNull
  public final RadioButton rbExternal;

  @NonNull
  public final RadioButton rbOwn;

  @NonNull
  public final RadioButton rbTechnicalAdvisor;

  @NonNull
  public final RadioGroup rgWorkerType;

  @NonNull
  public final Button save;

  /**
   * bind attaches nothing to either spinner; any adapter or listener is set by the caller through
   * these references.
   */
  @NonNull
  public final Spinner spinnerCostDefault;

  @NonNull
  public final Spinner spinnerLevelQualification;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvLevelQualification;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNif;

  @NonNull
  public final TextView tvNoApplicator;

  @NonNull
  public final TextView tvSrName;

  /**
   * Arguments arrive in the same order as the lookups in bind and the field declarations. With 38
   * view parameters plus the root, swapping two arguments of the same type, such as two EditTexts,
   * would compile and quietly bind the wrong views.
   */
  private FragmentWorkerEditBinding(@NonNull RelativeLayout rootView,
      @NonNull SimpleSectionView activityEditFieldTitle, @NonNull Button addAccountButton,
      @NonNull Button addPhotoButton, @NonNull CheckBox cbAssistedAdvisory,
      @NonNull CheckBox cbIntegratedProduction, @NonNull CheckBox cbNoObligatory,
      @NonNull CheckBox cbOrganicFarming, @NonNull CheckBox cbPrivateCertification,
      @NonNull CheckBox cbTreatment, @NonNull TextView costDefaultTv, @NonNull TextView costHaTv,
      @NonNull TextView costTv, @NonNull EditText etCostPerHa, @NonNull EditText etCostPerHour,
      @NonNull EditText etEmail, @NonNull EditText etName, @NonNull EditText etNif,
      @NonNull EditText etNoOfApplicator, @NonNull EditText etNotes,
      @NonNull EditText etPhoneNumber, @NonNull EditText etSrName, @NonNull LinearLayout llAccount,
      @NonNull LinearLayout llCompanyLay, @NonNull ImageView photo,
      @NonNull RadioButton rbCompanyExternal, @NonNull RadioButton rbExternal,
      @NonNull RadioButton rbOwn, @NonNull RadioButton rbTechnicalAdvisor,
      @NonNull RadioGroup rgWorkerType, @NonNull Button save, @NonNull Spinner spinnerCostDefault,
      @NonNull Spinner spinnerLevelQualification, @NonNull TextView title,
      @NonNull TextView tvLevelQualification, @NonNull TextView tvName, @NonNull TextView tvNif,
      @NonNull TextView tvNoApplicator, @NonNull TextView tvSrName) {
    this.rootView = rootView;
    this.activityEditFieldTitle = activityEditFieldTitle;
    this.addAccountButton = addAccountButton;
    this.addPhotoButton = addPhotoButton;
    this.cbAssistedAdvisory = cbAssistedAdvisory;
    this.cbIntegratedProduction = cbIntegratedProduction;
    this.cbNoObligatory = cbNoObligatory;
    this.cbOrganicFarming = cbOrganicFarming;
    this.cbPrivateCertification = cbPrivateCertification;
    this.cbTreatment = cbTreatment;
    this.costDefaultTv = costDefaultTv;
    this.costHaTv = costHaTv;
    this.costTv = costTv;
    this.etCostPerHa = etCostPerHa;
    this.etCostPerHour = etCostPerHour;
    this.etEmail = etEmail;
    this.etName = etName;
    this.etNif = etNif;
    this.etNoOfApplicator = etNoOfApplicator;
    this.etNotes = etNotes;
    this.etPhoneNumber = etPhoneNumber;
    this.etSrName = etSrName;
    this.llAccount = llAccount;
    this.llCompanyLay = llCompanyLay;
    this.photo = photo;
    this.rbCompanyExternal = rbCompanyExternal;
    this.rbExternal = rbExternal;
    this.rbOwn = rbOwn;
    this.rbTechnicalAdvisor = rbTechnicalAdvisor;
    this.rgWorkerType = rgWorkerType;
    this.save = save;
    this.spinnerCostDefault = spinnerCostDefault;
    this.spinnerLevelQualification = spinnerLevelQualification;
    this.title = title;
    this.tvLevelQualification = tvLevelQualification;
    this.tvName = tvName;
    this.tvNif = tvNif;
    this.tvNoApplicator = tvNoApplicator;
    this.tvSrName = tvSrName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorkerEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false. The root is built without a container, so its
    // layout_ attributes are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkerEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the step below so that the returned root is the inflated RelativeLayout
    // itself. With attach set to true, LayoutInflater would return the parent instead, and bind
    // would search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_worker_edit, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkerEditBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first missing one breaks out with its id.
    int id;
    // Each step stores the id before looking it up, so a break leaves id naming the failed view.
    // The return inside the block is reached only if none of the 38 checks break.
    missingId: {
      id = R.id.activityEdit_fieldTitle;
      // findViewById searches the whole subtree below rootView, and its generic result is cast to
      // the declared type at assignment. An id attached to a different widget class therefore
      // fails with ClassCastException here rather than yielding null.
      SimpleSectionView activityEditFieldTitle = rootView.findViewById(id);
      if (activityEditFieldTitle == null) {
        break missingId;
      }

      id = R.id.add_account_button;
      Button addAccountButton = rootView.findViewById(id);
      if (addAccountButton == null) {
        break missingId;
      }

      id = R.id.add_photo_button;
      Button addPhotoButton = rootView.findViewById(id);
      if (addPhotoButton == null) {
        break missingId;
      }

      id = R.id.cbAssistedAdvisory;
      CheckBox cbAssistedAdvisory = rootView.findViewById(id);
      if (cbAssistedAdvisory == null) {
        break missingId;
      }

      id = R.id.cbIntegratedProduction;
      CheckBox cbIntegratedProduction = rootView.findViewById(id);
      if (cbIntegratedProduction == null) {
        break missingId;
      }

      id = R.id.cbNoObligatory;
      CheckBox cbNoObligatory = rootView.findViewById(id);
      if (cbNoObligatory == null) {
        break missingId;
      }

      id = R.id.cbOrganicFarming;
      CheckBox cbOrganicFarming = rootView.findViewById(id);
      if (cbOrganicFarming == null) {
        break missingId;
      }

      id = R.id.cbPrivateCertification;
      CheckBox cbPrivateCertification = rootView.findViewById(id);
      if (cbPrivateCertification == null) {
        break missingId;
      }

      id = R.id.cbTreatment;
      CheckBox cbTreatment = rootView.findViewById(id);
      if (cbTreatment == null) {
        break missingId;
      }

      id = R.id.costDefaultTv;
      TextView costDefaultTv = rootView.findViewById(id);
      if (costDefaultTv == null) {
        break missingId;
      }

      id = R.id.costHaTv;
      TextView costHaTv = rootView.findViewById(id);
      if (costHaTv == null) {
        break missingId;
      }

      id = R.id.costTv;
      TextView costTv = rootView.findViewById(id);
      if (costTv == null) {
        break missingId;
      }

      id = R.id.etCostPerHa;
      EditText etCostPerHa = rootView.findViewById(id);
      if (etCostPerHa == null) {
        break missingId;
      }

      id = R.id.etCostPerHour;
      EditText etCostPerHour = rootView.findViewById(id);
      if (etCostPerHour == null) {
        break missingId;
      }

      id = R.id.etEmail;
      EditText etEmail = rootView.findViewById(id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.etName;
      EditText etName = rootView.findViewById(id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.etNif;
      EditText etNif = rootView.findViewById(id);
      if (etNif == null) {
        break missingId;
      }

      id = R.id.etNoOfApplicator;
      EditText etNoOfApplicator = rootView.findViewById(id);
      if (etNoOfApplicator == null) {
        break missingId;
      }

      id = R.id.etNotes;
      EditText etNotes = rootView.findViewById(id);
      if (etNotes == null) {
        break missingId;
      }

      id = R.id.etPhoneNumber;
      EditText etPhoneNumber = rootView.findViewById(id);
      if (etPhoneNumber == null) {
        break missingId;
      }

      id = R.id.etSrName;
      EditText etSrName = rootView.findViewById(id);
      if (etSrName == null) {
        break missingId;
      }

      id = R.id.llAccount;
      LinearLayout llAccount = rootView.findViewById(id);
      if (llAccount == null) {
        break missingId;
      }

      id = R.id.llCompanyLay;
      LinearLayout llCompanyLay = rootView.findViewById(id);
      if (llCompanyLay == null) {
        break missingId;
      }

      id = R.id.photo;
      ImageView photo = rootView.findViewById(id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.rbCompanyExternal;
      RadioButton rbCompanyExternal = rootView.findViewById(id);
      if (rbCompanyExternal == null) {
        break missingId;
      }

      id = R.id.rbExternal;
      RadioButton rbExternal = rootView.findViewById(id);
      if (rbExternal == null) {
        break missingId;
      }

      id = R.id.rbOwn;
      RadioButton rbOwn = rootView.findViewById(id);
      if (rbOwn == null) {
        break missingId;
      }

      id = R.id.rbTechnicalAdvisor;
      RadioButton rbTechnicalAdvisor = rootView.findViewById(id);
      if (rbTechnicalAdvisor == null) {
        break missingId;
      }

      // rgWorkerType is checked after its four buttons. Order matters only for which id is
      // reported when several are absent: if rbOwn and rgWorkerType are both missing, the error
      // names rbOwn.
      id = R.id.rgWorkerType;
      RadioGroup rgWorkerType = rootView.findViewById(id);
      if (rgWorkerType == null) {
        break missingId;
      }

      id = R.id.save;
      Button save = rootView.findViewById(id);
      if (save == null) {
        break missingId;
      }

      id = R.id.spinnerCostDefault;
      Spinner spinnerCostDefault = rootView.findViewById(id);
      if (spinnerCostDefault == null) {
        break missingId;
      }

      id = R.id.spinnerLevelQualification;
      Spinner spinnerLevelQualification = rootView.findViewById(id);
      if (spinnerLevelQualification == null) {
        break missingId;
      }

      // findViewById returns the first matching view it reaches, so if the layout ever held two
      // views with the id title, only the first found would be bound.
      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvLevelQualification;
      TextView tvLevelQualification = rootView.findViewById(id);
      if (tvLevelQualification == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvNif;
      TextView tvNif = rootView.findViewById(id);
      if (tvNif == null) {
        break missingId;
      }

      id = R.id.tvNoApplicator;
      TextView tvNoApplicator = rootView.findViewById(id);
      if (tvNoApplicator == null) {
        break missingId;
      }

      id = R.id.tvSrName;
      TextView tvSrName = rootView.findViewById(id);
      if (tvSrName == null) {
        break missingId;
      }

      // Reachable only after all lookups succeed. The cast to RelativeLayout is the last
      // precondition, so a root of another type passes every id check and then fails here.
      return new FragmentWorkerEditBinding((RelativeLayout) rootView, activityEditFieldTitle,
          addAccountButton, addPhotoButton, cbAssistedAdvisory, cbIntegratedProduction,
          cbNoObligatory, cbOrganicFarming, cbPrivateCertification, cbTreatment, costDefaultTv,
          costHaTv, costTv, etCostPerHa, etCostPerHour, etEmail, etName, etNif, etNoOfApplicator,
          etNotes, etPhoneNumber, etSrName, llAccount, llCompanyLay, photo, rbCompanyExternal,
          rbExternal, rbOwn, rbTechnicalAdvisor, rgWorkerType, save, spinnerCostDefault,
          spinnerLevelQualification, title, tvLevelQualification, tvName, tvNif, tvNoApplicator,
          tvSrName);
    }
    // getResourceName converts the saved numeric id into its package:type/entry name, giving a
    // readable message such as one ending in id/etEmail rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception means no caller holds a binding with a null field. A removed or
    // renamed id in fragment_worker_edit shows up here the first time bind runs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
