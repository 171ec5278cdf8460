/*
 * Wraps the row_note_item layout so callers reach its date, detail and title text views through
 * typed fields. Both inflate overloads build the view tree and pass it to bind. bind resolves each
 * child by id and either returns a fully populated instance or throws, so an instance never holds
 * a null view.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class RowNoteItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView noteDate;

  @NonNull
  public final TextView noteDetail;

  @NonNull
  public final TextView noteTitle;

  private RowNoteItemBinding(@NonNull LinearLayout rootView, @NonNull TextView noteDate,
      @NonNull TextView noteDetail, @NonNull TextView noteTitle) {
    this.rootView = rootView;
    this.noteDate = noteDate;
    this.noteDetail = noteDetail;
    this.noteTitle = noteTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowNoteItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowNoteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here still lets the parent supply layout parameters, but the inflater returns
    // the row itself rather than the parent; attaching is done separately below.
    View root = inflater.inflate(R.layout.row_note_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowNoteItemBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still naming that view, so the exception reports the
    // first missing child, e.g. note_detail when only note_date is found.
    missingId: {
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

      return new RowNoteItemBinding((LinearLayout) rootView, noteDate, noteDetail, noteTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
