/*
 * Wraps the fragment_create_breeder layout: a FrameLayout root holding breeder code and name
 * inputs, a submit button and a title. Instances come only from bind, reached directly or through
 * either inflate overload, because the constructor is private.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.FormInputView;

public final class FragmentCreateBreederBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FormInputView breederCode;

  @NonNull
  public final FormInputView breederName;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final TextView title;

  /**
   * Fields are assigned once here and are final, so the holder points at the same views for its
   * whole life. A fresh inflate or bind is needed for a new view tree.
   */
  private FragmentCreateBreederBinding(@NonNull FrameLayout rootView,
      @NonNull FormInputView breederCode, @NonNull FormInputView breederName,
      @NonNull Button btnSubmit, @NonNull TextView title) {
    this.rootView = rootView;
    this.breederCode = breederCode;
    this.breederName = breederName;
    this.btnSubmit = btnSubmit;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateBreederBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateBreederBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_create_breeder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches rootView and all its descendants, so the IDs may sit at any depth, but
   * every one must be present; none is optional here.
   */
  @NonNull
  public static FragmentCreateBreederBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.breeder_code;
      FormInputView breederCode = rootView.findViewById(id);
      if (breederCode == null) {
        break missingId;
      }

      id = R.id.breeder_name;
      FormInputView breederName = rootView.findViewById(id);
      if (breederName == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      Button btnSubmit = rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new FragmentCreateBreederBinding((FrameLayout) rootView, breederCode, breederName,
          btnSubmit, title);
    }
    // Reached only by a break. getResourceName turns the failed numeric ID back into its resource
    // name for the message, and the throw means bind never returns null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
