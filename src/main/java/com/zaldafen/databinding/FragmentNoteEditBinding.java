/*
 * Binds the note-editing screen's layout: the inflate overloads build the view tree from
 * R.layout.fragment_note_edit and pass its root to bind. bind finds the four child views by ID and
 * stores them with the root in final fields. A caller either gets every field set or gets an
 * exception naming the first view that could not be found.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class FragmentNoteEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText noteDetail;

  @NonNull
  public final Button noteSaveButton;

  @NonNull
  public final EditText noteTitle;

  @NonNull
  public final TextView title;

  private FragmentNoteEditBinding(@NonNull LinearLayout rootView, @NonNull EditText noteDetail,
      @NonNull Button noteSaveButton, @NonNull EditText noteTitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.noteDetail = noteDetail;
    this.noteSaveButton = noteSaveButton;
    this.noteTitle = noteTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoteEditBinding inflate(@NonNull LayoutInflater inflater) {
    // A binding made this way has no parent, so no layout params from a container are applied to
    // its root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNoteEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's layout params from the parent
    // without attaching it. Attaching happens below only when requested, and a true flag with a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_note_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoteEditBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A failed lookup leaves this block with id still holding the missing ID. For example, if
    // note_title is absent, the break fires with id equal to R.id.note_title, and title is never
    // searched.
    missingId: {
      id = R.id.note_detail;
      EditText noteDetail = (EditText) rootView.findViewById(id);
      if (noteDetail == null) {
        break missingId;
      }

      id = R.id.note_saveButton;
      Button noteSaveButton = (Button) rootView.findViewById(id);
      if (noteSaveButton == null) {
        break missingId;
      }

      id = R.id.note_title;
      EditText noteTitle = (EditText) rootView.findViewById(id);
      if (noteTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new FragmentNoteEditBinding((LinearLayout) rootView, noteDetail, noteSaveButton,
          noteTitle, title);
    }
    // The numeric ID is turned into its full resource name, so the message names the view rather
    // than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
