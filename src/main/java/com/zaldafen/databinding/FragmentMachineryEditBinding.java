/*
 * Holds direct, typed references to the views of the machinery edit layout, so callers use fields
 * instead of repeated lookups. A caller gets an instance from either inflate method, which
 * inflates the layout and passes its root to bind, or by calling bind directly on a view that
 * already has this layout. bind looks up each required view by id under that root. It stops at the
 * first absent view and throws; otherwise it hands every view to the private constructor. Since
 * only bind calls that constructor, every field of a returned instance is non-null and refers to a
 * view inside the same root.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.SimpleSectionView;

/**
 * A view binding class for the fragment_machinery_edit layout file.
 */
public final class FragmentMachineryEditBinding implements ViewBinding {
    /**
     * Root of the hierarchy, returned by getRoot. bind casts its argument to RelativeLayout, so
     * the layout's top element must be a RelativeLayout or binding fails with ClassCastException.
     */
    private final RelativeLayout rootView;

    /**
     * Uses the app's own view type, so the lookup in bind succeeds only if the view under this id
     * is a SimpleSectionView or a subclass of it.
     */
    public final SimpleSectionView activityEditFieldTitle;

    public final Button addAccountButton;

    public final Button addPhotoButton;

    public final TextView costDefaultTv;

    public final TextView costHaTv;

    public final TextView costTv;

    public final EditText etBrand;

    public final EditText etCapacity;

    public final EditText etCostPerHa;

    public final EditText etCostPerHour;

    public final EditText etEmail;

    public final EditText etModel;

    public final EditText etName;

    /**
     * Declared as TextView rather than EditText, so bind accepts any TextView subclass under this
     * id, and EditText methods are not reachable through this field without a cast.
     */
    public final TextView etNoOfApplicator;

    public final EditText etNotes;

    public final EditText etPhoneNumber;

    public final EditText etRegNo;

    public final EditText etSignRomaName;

    public final EditText etYearOfAcquisition;

    public final LinearLayout llAccount;

    public final ImageView photo;

    public final Button save;

    /**
     * The four Spinner fields only hold the widgets; nothing in this class sets adapters or
     * selection listeners on them.
     */
    public final Spinner spinnerActive;

    public final Spinner spinnerCostDefault;

    public final Spinner spinnerRented;

    public final Spinner spinnerType;

    public final TextView title;

    public final TextView tvLevelQualification;

    public final TextView tvLevelQualificationn;

    public final TextView tvLevelQualificationnn;

    public final TextView tvName;

    public final TextView tvNif;

    public final TextView tvNoApplicator;

    public final TextView tvNoApplicatorr;

    public final TextView tvSrName;

    /**
     * Stores the views found by bind. Thirteen parameters are TextView and twelve are EditText, so
     * two same-typed arguments passed in the wrong order would still compile and silently wire a
     * field to the wrong view. The call at the end of bind must list its arguments in exactly this
     * parameter order.
     */
    private FragmentMachineryEditBinding(RelativeLayout rootView,
            SimpleSectionView activityEditFieldTitle, Button addAccountButton, Button addPhotoButton,
            TextView costDefaultTv, TextView costHaTv, TextView costTv, EditText etBrand,
            EditText etCapacity, EditText etCostPerHa, EditText etCostPerHour, EditText etEmail,
            EditText etModel, EditText etName, TextView etNoOfApplicator, EditText etNotes,
            EditText etPhoneNumber, EditText etRegNo, EditText etSignRomaName,
            EditText etYearOfAcquisition, LinearLayout llAccount, ImageView photo, Button save,
            Spinner spinnerActive, Spinner spinnerCostDefault, Spinner spinnerRented,
            Spinner spinnerType, TextView title, TextView tvLevelQualification,
            TextView tvLevelQualificationn, TextView tvLevelQualificationnn, TextView tvName,
            TextView tvNif, TextView tvNoApplicator, TextView tvNoApplicatorr, TextView tvSrName) {
        this.rootView = rootView;
        this.activityEditFieldTitle = activityEditFieldTitle;
        this.addAccountButton = addAccountButton;
        this.addPhotoButton = addPhotoButton;
        this.costDefaultTv = costDefaultTv;
        this.costHaTv = costHaTv;
        this.costTv = costTv;
        this.etBrand = etBrand;
        this.etCapacity = etCapacity;
        this.etCostPerHa = etCostPerHa;
        this.etCostPerHour = etCostPerHour;
        this.etEmail = etEmail;
        this.etModel = etModel;
        this.etName = etName;
        this.etNoOfApplicator = etNoOfApplicator;
        this.etNotes = etNotes;
        this.etPhoneNumber = etPhoneNumber;
        this.etRegNo = etRegNo;
        this.etSignRomaName = etSignRomaName;
        this.etYearOfAcquisition = etYearOfAcquisition;
        this.llAccount = llAccount;
        this.photo = photo;
        this.save = save;
        this.spinnerActive = spinnerActive;
        this.spinnerCostDefault = spinnerCostDefault;
        this.spinnerRented = spinnerRented;
        this.spinnerType = spinnerType;
        this.title = title;
        this.tvLevelQualification = tvLevelQualification;
        this.tvLevelQualificationn = tvLevelQualificationn;
        this.tvLevelQualificationnn = tvLevelQualificationnn;
        this.tvName = tvName;
        this.tvNif = tvNif;
        this.tvNoApplicator = tvNoApplicator;
        this.tvNoApplicatorr = tvNoApplicatorr;
        this.tvSrName = tvSrName;
    }

    /**
     * Returns the same view bind received, narrowed to RelativeLayout so callers need no cast,
     * while still satisfying ViewBinding.getRoot, which is declared to return View.
     */
    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root element's layout_ attributes are not resolved against
     * any container, and the new hierarchy is left detached from any window.
     */
    @NonNull
    public static FragmentMachineryEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; with attachToParent true and a null
     * parent, the addView call throws NullPointerException.
     */
    @NonNull
    public static FragmentMachineryEditBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, even when attachToParent is true, because
        // attaching would make it return parent instead of the inflated view, and bind would then
        // search and cast the wrong root. Passing parent still lets the inflater build layout
        // params for the root that suit the parent's type.
        View root = inflater.inflate(R.layout.fragment_machinery_edit, parent, false);
        if (attachToParent) {
            // Attaching happens only after inflation, so the root of the returned binding is the
            // child just added to parent, not parent itself.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view whose hierarchy holds this layout's views, not only one produced by
     * inflate. findViewById checks rootView itself and then its descendants. The lookups run in
     * field order, so when several views are absent the exception names the first in that order:
     * if both etBrand and save were missing, the message would name etBrand and save would never
     * be looked up.
     */
    @NonNull
    public static FragmentMachineryEditBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which is reported below.
        int id;
        // id is assigned before each lookup, not inlined into the call, so that after any break it
        // holds exactly the id that failed. The block cannot be left without a break, because it
        // ends in a return.
        missingId: {
            id = R.id.activityEdit_fieldTitle;
            // findViewById is generic, so the cast to the declared type happens at this
            // assignment. If the view under this id is of an unrelated class, bind throws
            // ClassCastException here instead of breaking out, and the same holds for every lookup
            // below.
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

            id = R.id.etBrand;
            EditText etBrand = rootView.findViewById(id);
            if (etBrand == null) {
                break missingId;
            }

            id = R.id.etCapacity;
            EditText etCapacity = rootView.findViewById(id);
            if (etCapacity == null) {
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

            id = R.id.etModel;
            EditText etModel = rootView.findViewById(id);
            if (etModel == null) {
                break missingId;
            }

            id = R.id.etName;
            EditText etName = rootView.findViewById(id);
            if (etName == null) {
                break missingId;
            }

            id = R.id.etNoOfApplicator;
            TextView etNoOfApplicator = rootView.findViewById(id);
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

            id = R.id.etRegNo;
            EditText etRegNo = rootView.findViewById(id);
            if (etRegNo == null) {
                break missingId;
            }

            id = R.id.etSignRomaName;
            EditText etSignRomaName = rootView.findViewById(id);
            if (etSignRomaName == null) {
                break missingId;
            }

            id = R.id.etYearOfAcquisition;
            EditText etYearOfAcquisition = rootView.findViewById(id);
            if (etYearOfAcquisition == null) {
                break missingId;
            }

            id = R.id.llAccount;
            LinearLayout llAccount = rootView.findViewById(id);
            if (llAccount == null) {
                break missingId;
            }

            id = R.id.photo;
            ImageView photo = rootView.findViewById(id);
            if (photo == null) {
                break missingId;
            }

            id = R.id.save;
            Button save = rootView.findViewById(id);
            if (save == null) {
                break missingId;
            }

            id = R.id.spinnerActive;
            Spinner spinnerActive = rootView.findViewById(id);
            if (spinnerActive == null) {
                break missingId;
            }

            id = R.id.spinnerCostDefault;
            Spinner spinnerCostDefault = rootView.findViewById(id);
            if (spinnerCostDefault == null) {
                break missingId;
            }

            id = R.id.spinnerRented;
            Spinner spinnerRented = rootView.findViewById(id);
            if (spinnerRented == null) {
                break missingId;
            }

            id = R.id.spinnerType;
            Spinner spinnerType = rootView.findViewById(id);
            if (spinnerType == null) {
                break missingId;
            }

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

            id = R.id.tvLevelQualificationn;
            TextView tvLevelQualificationn = rootView.findViewById(id);
            if (tvLevelQualificationn == null) {
                break missingId;
            }

            id = R.id.tvLevelQualificationnn;
            TextView tvLevelQualificationnn = rootView.findViewById(id);
            if (tvLevelQualificationnn == null) {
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

            id = R.id.tvNoApplicatorr;
            TextView tvNoApplicatorr = rootView.findViewById(id);
            if (tvNoApplicatorr == null) {
                break missingId;
            }

            id = R.id.tvSrName;
            TextView tvSrName = rootView.findViewById(id);
            if (tvSrName == null) {
                break missingId;
            }

            // Reached only when every lookup above found a view. The cast comes last, so a layout
            // whose views are all present but whose root is not a RelativeLayout fails with
            // ClassCastException here, not with the missing-view message.
            return new FragmentMachineryEditBinding((RelativeLayout) rootView,
                    activityEditFieldTitle, addAccountButton, addPhotoButton, costDefaultTv, costHaTv,
                    costTv, etBrand, etCapacity, etCostPerHa, etCostPerHour, etEmail, etModel,
                    etName, etNoOfApplicator, etNotes, etPhoneNumber, etRegNo, etSignRomaName,
                    etYearOfAcquisition, llAccount, photo, save, spinnerActive, spinnerCostDefault,
                    spinnerRented, spinnerType, title, tvLevelQualification, tvLevelQualificationn,
                    tvLevelQualificationnn, tvName, tvNif, tvNoApplicator, tvNoApplicatorr,
                    tvSrName);
        }
        // getResourceName turns the numeric id into its package:type/entry form, so the message
        // names the view rather than a number; a missing save button, for example, is reported
        // with type id and entry save.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here instead of returning means a caller never receives a partially filled
        // binding. The message is the fixed prefix followed by that resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
