/*
 * Connects the fragment_create_destination_point layout to code through typed fields for a submit
 * button, destination code and type inputs, and a title. inflate turns the layout into views and
 * passes the root to bind, which checks every required ID before building the holder.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.FormInputView;

public final class FragmentCreateDestinationPointBinding implements ViewBinding {
  /**
   * The layout root must be a LinearLayout: bind casts the passed view to that type, and getRoot
   * returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final FormInputView destinationCode;

  @NonNull
  public final FormInputView destinationType;

  @NonNull
  public final TextView title;

  private FragmentCreateDestinationPointBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnSubmit, @NonNull FormInputView destinationCode,
      @NonNull FormInputView destinationType, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.destinationCode = destinationCode;
    this.destinationType = destinationType;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateDestinationPointBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateDestinationPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. Attaching happens in the next
    // step, so root stays the inflated layout and not parent.
    View root = inflater.inflate(R.layout.fragment_create_destination_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateDestinationPointBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in this order: btn_submit, destination_code, destination_type, title. A missing
    // view stops the search at that point, and id keeps its value for the error message.
    missingId: {
      id = R.id.btn_submit;
      Button btnSubmit = rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.destination_code;
      FormInputView destinationCode = rootView.findViewById(id);
      if (destinationCode == null) {
        break missingId;
      }

      id = R.id.destination_type;
      FormInputView destinationType = rootView.findViewById(id);
      if (destinationType == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new FragmentCreateDestinationPointBinding((LinearLayout) rootView, btnSubmit,
          destinationCode, destinationType, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
