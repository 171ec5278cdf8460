/*
 * Binds a layout with a LinearLayout root to twenty-seven typed children: twenty-five text views,
 * one image view and one button. bind looks them up by id in constructor order and stops at the
 * first missing one, throwing with its resource name. Otherwise it builds an instance whose public
 * final fields are all non-null. Both inflate overloads end in bind, so inflating and binding an
 * existing view apply the same checks.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class FragmentMachineryDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Resolved first in bind, so if activeTvValue is absent its id is reported no matter what else
   * is missing.
   */
  @NonNull
  public final TextView activeTvValue;

  @NonNull
  public final TextView capacityTvValue;

  @NonNull
  public final TextView dateOfReviewTvValue;

  @NonNull
  public final ImageView imageVPhoto;

  /**
   * Looked up under R.id.nifTv, a separate id from R.id.tvNif used for the tvNif field. bind needs
   * both present.
   */
  @NonNull
  public final TextView nifTv;

  @NonNull
  public final TextView noteDate;

  @NonNull
  public final TextView noteDetail;

  @NonNull
  public final TextView noteTitle;

  /**
   * Looked up under R.id.notes_editButton, whose spelling differs from this field name. Renaming
   * the id in the layout means changing the lookup in bind as well.
   */
  @NonNull
  public final Button notesEditButton;

  @NonNull
  public final TextView regTvValue;

  @NonNull
  public final TextView rentedTvValue;

  /**
   * tvCd and tvCdValue use separate ids, and bind requires both. The same holds for the
   * tvCostPerHa, tvCph, tvNoOfApplicator and tvNotes pairs.
   */
  @NonNull
  public final TextView tvCd;

  @NonNull
  public final TextView tvCdValue;

  @NonNull
  public final TextView tvCostPerHa;

  @NonNull
  public final TextView tvCostPerHaValue;

  @NonNull
  public final TextView tvCph;

  @NonNull
  public final TextView tvCphValue;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNif;

  @NonNull
  public final TextView tvNoOfApplicator;

  @NonNull
  public final TextView tvNoOfApplicatorValue;

  @NonNull
  public final TextView tvNotes;

  @NonNull
  public final TextView tvNotesValue;

  @NonNull
  public final TextView tvPhoto;

  @NonNull
  public final TextView tvSrName;

  @NonNull
  public final TextView typeTvValue;

  @NonNull
  public final TextView yearOfAcTvValue;

  /**
   * Private, so instances come only from bind once all twenty-seven views are found.
   */
  private FragmentMachineryDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activeTvValue, @NonNull TextView capacityTvValue,
      @NonNull TextView dateOfReviewTvValue, @NonNull ImageView imageVPhoto, @NonNull TextView nifTv,
      @NonNull TextView noteDate, @NonNull TextView noteDetail, @NonNull TextView noteTitle,
      @NonNull Button notesEditButton, @NonNull TextView regTvValue, @NonNull TextView rentedTvValue,
      @NonNull TextView tvCd, @NonNull TextView tvCdValue, @NonNull TextView tvCostPerHa,
      @NonNull TextView tvCostPerHaValue, @NonNull TextView tvCph, @NonNull TextView tvCphValue,
      @NonNull TextView tvName, @NonNull TextView tvNif, @NonNull TextView tvNoOfApplicator,
      @NonNull TextView tvNoOfApplicatorValue, @NonNull TextView tvNotes,
      @NonNull TextView tvNotesValue, @NonNull TextView tvPhoto, @NonNull TextView tvSrName,
      @NonNull TextView typeTvValue, @NonNull TextView yearOfAcTvValue) {
    this.rootView = rootView;
    this.activeTvValue = activeTvValue;
    this.capacityTvValue = capacityTvValue;
    this.dateOfReviewTvValue = dateOfReviewTvValue;
    this.imageVPhoto = imageVPhoto;
    this.nifTv = nifTv;
    this.noteDate = noteDate;
    this.noteDetail = noteDetail;
    this.noteTitle = noteTitle;
    this.notesEditButton = notesEditButton;
    this.regTvValue = regTvValue;
    this.rentedTvValue = rentedTvValue;
    this.tvCd = tvCd;
    this.tvCdValue = tvCdValue;
    this.tvCostPerHa = tvCostPerHa;
    this.tvCostPerHaValue = tvCostPerHaValue;
    this.tvCph = tvCph;
    this.tvCphValue = tvCphValue;
    this.tvName = tvName;
    this.tvNif = tvNif;
    this.tvNoOfApplicator = tvNoOfApplicator;
    this.tvNoOfApplicatorValue = tvNoOfApplicatorValue;
    this.tvNotes = tvNotes;
    this.tvNotesValue = tvNotesValue;
    this.tvPhoto = tvPhoto;
    this.tvSrName = tvSrName;
    this.typeTvValue = typeTvValue;
    this.yearOfAcTvValue = yearOfAcTvValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMachineryDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMachineryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated root itself comes back for bind to cast.
    View root = inflater.inflate(R.layout.fragment_machinery_detail, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMachineryDetailBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id before searching, so a break leaves id naming the view just searched
    // for. Lookups follow constructor order, and only the first absent view is reported.
    missingId: {
      id = R.id.activeTvValue;
      TextView activeTvValue = rootView.findViewById(id);
      if (activeTvValue == null) {
        break missingId;
      }

      id = R.id.capacityTvValue;
      TextView capacityTvValue = rootView.findViewById(id);
      if (capacityTvValue == null) {
        break missingId;
      }

      id = R.id.dateOfReviewTvValue;
      TextView dateOfReviewTvValue = rootView.findViewById(id);
      if (dateOfReviewTvValue == null) {
        break missingId;
      }

      // findViewById casts to ImageView here. A view of another type under imageVPhoto throws a
      // ClassCastException instead of taking the missing-id path.
      id = R.id.imageVPhoto;
      ImageView imageVPhoto = rootView.findViewById(id);
      if (imageVPhoto == null) {
        break missingId;
      }

      id = R.id.nifTv;
      TextView nifTv = rootView.findViewById(id);
      if (nifTv == null) {
        break missingId;
      }

      id = R.id.noteDate;
      TextView noteDate = rootView.findViewById(id);
      if (noteDate == null) {
        break missingId;
      }

      id = R.id.noteDetail;
      TextView noteDetail = rootView.findViewById(id);
      if (noteDetail == null) {
        break missingId;
      }

      id = R.id.noteTitle;
      TextView noteTitle = rootView.findViewById(id);
      if (noteTitle == null) {
        break missingId;
      }

      id = R.id.notes_editButton;
      Button notesEditButton = rootView.findViewById(id);
      if (notesEditButton == null) {
        break missingId;
      }

      id = R.id.regTvValue;
      TextView regTvValue = rootView.findViewById(id);
      if (regTvValue == null) {
        break missingId;
      }

      id = R.id.rentedTvValue;
      TextView rentedTvValue = rootView.findViewById(id);
      if (rentedTvValue == null) {
        break missingId;
      }

      id = R.id.tvCd;
      TextView tvCd = rootView.findViewById(id);
      if (tvCd == null) {
        break missingId;
      }

      id = R.id.tvCdValue;
      TextView tvCdValue = rootView.findViewById(id);
      if (tvCdValue == null) {
        break missingId;
      }

      id = R.id.tvCostPerHa;
      TextView tvCostPerHa = rootView.findViewById(id);
      if (tvCostPerHa == null) {
        break missingId;
      }

      id = R.id.tvCostPerHaValue;
      TextView tvCostPerHaValue = rootView.findViewById(id);
      if (tvCostPerHaValue == null) {
        break missingId;
      }

      id = R.id.tvCph;
      TextView tvCph = rootView.findViewById(id);
      if (tvCph == null) {
        break missingId;
      }

      id = R.id.tvCphValue;
      TextView tvCphValue = rootView.findViewById(id);
      if (tvCphValue == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      // Suppose tvNif is absent but every earlier view exists: the block exits here and the
      // message ends in "id/tvNif". The eight lookups after it never run.
      id = R.id.tvNif;
      TextView tvNif = rootView.findViewById(id);
      if (tvNif == null) {
        break missingId;
      }

      id = R.id.tvNoOfApplicator;
      TextView tvNoOfApplicator = rootView.findViewById(id);
      if (tvNoOfApplicator == null) {
        break missingId;
      }

      id = R.id.tvNoOfApplicatorValue;
      TextView tvNoOfApplicatorValue = rootView.findViewById(id);
      if (tvNoOfApplicatorValue == null) {
        break missingId;
      }

      id = R.id.tvNotes;
      TextView tvNotes = rootView.findViewById(id);
      if (tvNotes == null) {
        break missingId;
      }

      id = R.id.tvNotesValue;
      TextView tvNotesValue = rootView.findViewById(id);
      if (tvNotesValue == null) {
        break missingId;
      }

      id = R.id.tvPhoto;
      TextView tvPhoto = rootView.findViewById(id);
      if (tvPhoto == null) {
        break missingId;
      }

      id = R.id.tvSrName;
      TextView tvSrName = rootView.findViewById(id);
      if (tvSrName == null) {
        break missingId;
      }

      id = R.id.typeTvValue;
      TextView typeTvValue = rootView.findViewById(id);
      if (typeTvValue == null) {
        break missingId;
      }

      // The last lookup. Reaching the constructor call means all twenty-seven views were found.
      id = R.id.yearOfAcTvValue;
      TextView yearOfAcTvValue = rootView.findViewById(id);
      if (yearOfAcTvValue == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Another root type fails with a ClassCastException even
      // when every child exists.
      return new FragmentMachineryDetailBinding((LinearLayout) rootView, activeTvValue,
          capacityTvValue, dateOfReviewTvValue, imageVPhoto, nifTv, noteDate, noteDetail, noteTitle,
          notesEditButton, regTvValue, rentedTvValue, tvCd, tvCdValue, tvCostPerHa,
          tvCostPerHaValue, tvCph, tvCphValue, tvName, tvNif, tvNoOfApplicator,
          tvNoOfApplicatorValue, tvNotes, tvNotesValue, tvPhoto, tvSrName, typeTvValue,
          yearOfAcTvValue);
    }
    // Reached only through a break, so id is the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown as a NullPointerException carrying the resource name. Nothing is
    // returned on this path.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
