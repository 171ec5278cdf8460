/*
 * Gives typed access to the nine child views of the fragment_bales_storages_edit layout, whose
 * root is a RelativeLayout. The flow always runs inflate, then bind, then the private constructor.
 * bind looks up each child by ID and stops with a NullPointerException at the first one that is
 * absent. Because of that check, every public field of a constructed binding is non-null, and
 * getRoot returns the same RelativeLayout the lookups searched.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class FragmentBalesStoragesEditBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText capacityEdt;

  @NonNull
  public final EditText latEdt;

  @NonNull
  public final EditText longEdt;

  @NonNull
  public final FrameLayout map;

  @NonNull
  public final EditText noteDetail;

  @NonNull
  public final Button noteSaveButton;

  @NonNull
  public final EditText noteTitle;

  @NonNull
  public final EditText notesEdt;

  @NonNull
  public final TextView title;

  /**
   * bind calls this only once all nine views are found. Each reference is stored unchanged.
   */
  private FragmentBalesStoragesEditBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText capacityEdt, @NonNull EditText latEdt, @NonNull EditText longEdt,
      @NonNull FrameLayout map, @NonNull EditText noteDetail, @NonNull Button noteSaveButton,
      @NonNull EditText noteTitle, @NonNull EditText notesEdt, @NonNull TextView title) {
    this.rootView = rootView;
    this.capacityEdt = capacityEdt;
    this.latEdt = latEdt;
    this.longEdt = longEdt;
    this.map = map;
    this.noteDetail = noteDetail;
    this.noteSaveButton = noteSaveButton;
    this.noteTitle = noteTitle;
    this.notesEdt = notesEdt;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBalesStoragesEditBinding inflate(@NonNull LayoutInflater inflater) {
    // This passes a null parent and false. The root is left detached, and its layout attributes
    // have no container to apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBalesStoragesEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only for layout parameters; with attachToRoot false,
    // the result is the new root itself.
    View root = inflater.inflate(R.layout.fragment_bales_storages_edit, parent, false);
    // Attaching by hand requires a non-null parent. A null parent with attachToParent true makes
    // addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBalesStoragesEditBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The nine lookups run in a fixed order, and each one writes its ID to id first. A null result
    // breaks out with id still naming that view, so only the first missing one is ever reported.
    missingId: {
      id = R.id.capacityEdt;
      EditText capacityEdt = rootView.findViewById(id);
      if (capacityEdt == null) {
        break missingId;
      }

      id = R.id.latEdt;
      EditText latEdt = rootView.findViewById(id);
      if (latEdt == null) {
        break missingId;
      }

      id = R.id.longEdt;
      EditText longEdt = rootView.findViewById(id);
      if (longEdt == null) {
        break missingId;
      }

      id = R.id.map;
      FrameLayout map = rootView.findViewById(id);
      if (map == null) {
        break missingId;
      }

      id = R.id.noteDetail;
      EditText noteDetail = rootView.findViewById(id);
      if (noteDetail == null) {
        break missingId;
      }

      id = R.id.note_saveButton;
      Button noteSaveButton = rootView.findViewById(id);
      if (noteSaveButton == null) {
        break missingId;
      }

      id = R.id.noteTitle;
      EditText noteTitle = rootView.findViewById(id);
      if (noteTitle == null) {
        break missingId;
      }

      id = R.id.notesEdt;
      EditText notesEdt = rootView.findViewById(id);
      if (notesEdt == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after every lookup has passed, so a non-RelativeLayout root gives
      // ClassCastException rather than a missing-ID error.
      return new FragmentBalesStoragesEditBinding((RelativeLayout) rootView, capacityEdt, latEdt,
          longEdt, map, noteDetail, noteSaveButton, noteTitle, notesEdt, title);
    }
    // getResourceName gives the full package:type/entry form of the ID. A missing save button, for
    // example, yields a message ending in :id/note_saveButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
