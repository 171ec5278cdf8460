/*
 * Binds the dialog_activityedit_notes layout, a RelativeLayout root holding a button, an EditText
 * and a title TextView. Both inflate methods end in bind, which fails fast when any of the three
 * views is absent.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class DialogActivityeditNotesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button dlgActivityEditOkBtn;

  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView title;

  /**
   * Private, so each instance comes from bind with all three views already verified non-null.
   */
  private DialogActivityeditNotesBinding(@NonNull RelativeLayout rootView,
      @NonNull Button dlgActivityEditOkBtn, @NonNull EditText editText, @NonNull TextView title) {
    this.rootView = rootView;
    this.dlgActivityEditOkBtn = dlgActivityEditOkBtn;
    this.editText = editText;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogActivityeditNotesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogActivityeditNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attachToParent true requires a non-null
    // parent because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_activityedit_notes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogActivityeditNotesBinding bind(@NonNull View rootView) {
    // The first view not found breaks out with its id for the error message.
    int id;
    missingId: {
      // Checks run button, text field, title; only the first missing one is reported.
      id = R.id.dlg_activityEdit_okBtn;
      Button dlgActivityEditOkBtn = rootView.findViewById(id);
      if (dlgActivityEditOkBtn == null) {
        break missingId;
      }

      id = R.id.editText;
      EditText editText = rootView.findViewById(id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root passed to bind must be a RelativeLayout or this cast throws.
      return new DialogActivityeditNotesBinding((RelativeLayout) rootView, dlgActivityEditOkBtn,
          editText, title);
    }
    // Example: if only the title view is absent, id holds R.id.title and the message ends with a
    // name of the form package:id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
