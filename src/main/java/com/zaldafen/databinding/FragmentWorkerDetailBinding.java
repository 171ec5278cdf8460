/*
 * Holds direct references to the views of the fragment_worker_detail layout, so callers can read
 * and fill them without repeated lookups. An instance comes either from inflate, which builds
 * R.layout.fragment_worker_detail and hands its root to bind, or from bind called on a view that
 * already holds that layout. bind finds each view by id under the root and stops at the first one
 * that is absent. Only when all are found does it call the private constructor, so every public
 * field of a returned binding is non-null.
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

/**
 * Implementing ViewBinding lets code that only knows the interface reach the layout root through
 * getRoot.
 */
public final class FragmentWorkerDetailBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the view it receives to that class, so a layout whose
   * root is any other type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageVPhoto;

  @NonNull
  public final TextView loqTvValue;

  @NonNull
  public final TextView nifTv;

  @NonNull
  public final TextView noteDate;

  @NonNull
  public final TextView noteDetail;

  @NonNull
  public final TextView noteTitle;

  @NonNull
  public final Button notesEditButton;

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
  public final TextView tvLoq;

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
  public final TextView tvWorkerType;

  @NonNull
  public final TextView tvWorkerTypeValue;

  /**
   * Private, so instances come only from bind after every reference has been checked. The argument
   * order matches both the field order and the lookup order in bind.
   */
  private FragmentWorkerDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageVPhoto, @NonNull TextView loqTvValue, @NonNull TextView nifTv,
      @NonNull TextView noteDate, @NonNull TextView noteDetail, @NonNull TextView noteTitle,
      @NonNull Button notesEditButton, @NonNull TextView tvCd, @NonNull TextView tvCdValue,
      @NonNull TextView tvCostPerHa, @NonNull TextView tvCostPerHaValue, @NonNull TextView tvCph,
      @NonNull TextView tvCphValue, @NonNull TextView tvLoq, @NonNull TextView tvName,
      @NonNull TextView tvNif, @NonNull TextView tvNoOfApplicator,
      @NonNull TextView tvNoOfApplicatorValue, @NonNull TextView tvNotes,
      @NonNull TextView tvNotesValue, @NonNull TextView tvPhoto, @NonNull TextView tvSrName,
      @NonNull TextView tvWorkerType, @NonNull TextView tvWorkerTypeValue) {
    this.rootView = rootView;
    this.imageVPhoto = imageVPhoto;
    this.loqTvValue = loqTvValue;
    this.nifTv = nifTv;
    this.noteDate = noteDate;
    this.noteDetail = noteDetail;
    this.noteTitle = noteTitle;
    this.notesEditButton = notesEditButton;
    this.tvCd = tvCd;
    this.tvCdValue = tvCdValue;
    this.tvCostPerHa = tvCostPerHa;
    this.tvCostPerHaValue = tvCostPerHaValue;
    this.tvCph = tvCph;
    this.tvCphValue = tvCphValue;
    this.tvLoq = tvLoq;
    this.tvName = tvName;
    this.tvNif = tvNif;
    this.tvNoOfApplicator = tvNoOfApplicator;
    this.tvNoOfApplicatorValue = tvNoOfApplicatorValue;
    this.tvNotes = tvNotes;
    this.tvNotesValue = tvNotesValue;
    this.tvPhoto = tvPhoto;
    this.tvSrName = tvSrName;
    this.tvWorkerType = tvWorkerType;
    this.tvWorkerTypeValue = tvWorkerTypeValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorkerDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root element's layout_ attributes are ignored for
    // lack of a container to build params from. Use the three-argument form when the target
    // ViewGroup is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkerDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutInflater can build layout params for the root. Attaching
    // is always false here and done below instead, because with attaching LayoutInflater returns
    // the parent and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_worker_detail, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkerDetailBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first missing one breaks out with its id.
    int id;
    // The labeled block lets any failed lookup jump past the constructor straight to the error
    // path, while id keeps the value of that lookup. Lookups run in this fixed order, so when
    // several views are absent only the first is reported: with both note_date and tvCd missing,
    // the message names note_date.
    missingId: {
      id = R.id.imageVPhoto;
      // findViewById searches rootView and all its descendants, so nesting depth does not matter.
      // A view of another class under a matching id fails with ClassCastException at this
      // assignment rather than returning null.
      ImageView imageVPhoto = rootView.findViewById(id);
      if (imageVPhoto == null) {
        break missingId;
      }

      id = R.id.loqTvValue;
      TextView loqTvValue = rootView.findViewById(id);
      if (loqTvValue == null) {
        break missingId;
      }

      id = R.id.nifTv;
      TextView nifTv = rootView.findViewById(id);
      if (nifTv == null) {
        break missingId;
      }

      id = R.id.note_date;
      TextView noteDate = rootView.findViewById(id);
      if (noteDate == null) {
        break missingId;
      }

      id = R.id.note_detail;
      TextView noteDetail = rootView.findViewById(id);
      if (noteDetail == null) {
        break missingId;
      }

      id = R.id.note_title;
      TextView noteTitle = rootView.findViewById(id);
      if (noteTitle == null) {
        break missingId;
      }

      id = R.id.notes_editButton;
      Button notesEditButton = rootView.findViewById(id);
      if (notesEditButton == null) {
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

      id = R.id.tvLoq;
      TextView tvLoq = rootView.findViewById(id);
      if (tvLoq == null) {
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

      id = R.id.tvWorkerType;
      TextView tvWorkerType = rootView.findViewById(id);
      if (tvWorkerType == null) {
        break missingId;
      }

      id = R.id.tvWorkerTypeValue;
      TextView tvWorkerTypeValue = rootView.findViewById(id);
      if (tvWorkerTypeValue == null) {
        break missingId;
      }

      // Reached only when all 24 lookups succeed; the cast assumes the root is a LinearLayout.
      return new FragmentWorkerDetailBinding((LinearLayout) rootView, imageVPhoto, loqTvValue,
          nifTv, noteDate, noteDetail, noteTitle, notesEditButton, tvCd, tvCdValue, tvCostPerHa,
          tvCostPerHaValue, tvCph, tvCphValue, tvLoq, tvName, tvNif, tvNoOfApplicator,
          tvNoOfApplicatorValue, tvNotes, tvNotesValue, tvPhoto, tvSrName, tvWorkerType,
          tvWorkerTypeValue);
    }
    // id still holds the resource id of the lookup that broke out, so getResourceName turns it
    // into the full package:type/entry name, for example one ending in id/tvNif.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means no caller ever holds a partly bound object.
    // Dropping or renaming any of these ids in the layout surfaces here the first time bind runs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
