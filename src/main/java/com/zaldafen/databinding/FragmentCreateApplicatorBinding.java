/*
 * Gives a screen typed access to the four required children of the fragment_create_applicator
 * layout under a FrameLayout root: two form inputs, a submit button and a title. inflate creates
 * the tree and delegates to bind, which resolves each child by ID and fails at once when any is
 * missing.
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

public final class FragmentCreateApplicatorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FormInputView applicatorCode;

  @NonNull
  public final FormInputView applicatorName;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final TextView title;

  private FragmentCreateApplicatorBinding(@NonNull FrameLayout rootView,
      @NonNull FormInputView applicatorCode, @NonNull FormInputView applicatorName,
      @NonNull Button btnSubmit, @NonNull TextView title) {
    this.rootView = rootView;
    this.applicatorCode = applicatorCode;
    this.applicatorName = applicatorName;
    this.btnSubmit = btnSubmit;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateApplicatorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not attached
    // anywhere; adding getRoot() to a container is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateApplicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_create_applicator, parent, false);
    if (attachToParent) {
      // When attaching, parent must be non-null. The view is added after inflation rather than by
      // the inflater, so bind still receives the layout root and not parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateApplicatorBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, and the first null breaks to the throw below with id still set
    // to that view's ID. For example, a missing btn_submit leaves id equal to R.id.btn_submit even
    // though applicator_code and applicator_name were found.
    missingId: {
      id = R.id.applicator_code;
      FormInputView applicatorCode = rootView.findViewById(id);
      if (applicatorCode == null) {
        break missingId;
      }

      id = R.id.applicator_name;
      FormInputView applicatorName = rootView.findViewById(id);
      if (applicatorName == null) {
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

      return new FragmentCreateApplicatorBinding((FrameLayout) rootView, applicatorCode,
          applicatorName, btnSubmit, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
