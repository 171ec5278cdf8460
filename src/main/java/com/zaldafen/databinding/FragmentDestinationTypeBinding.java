/*
 * Exposes the submit button, radio group, two radio buttons and title of the
 * fragment_destination_type layout as final fields on a ConstraintLayout root. inflate builds the
 * tree and hands it to bind, which requires all five IDs and constructs the holder only when each
 * one is found.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class FragmentDestinationTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final RadioGroup radioGroup;

  /**
   * rbField and rbOthers are bound as fields of their own, separate from radioGroup. bind does not
   * check that they are children of that group, only that each ID exists somewhere under the root.
   */
  @NonNull
  public final RadioButton rbField;

  @NonNull
  public final RadioButton rbOthers;

  @NonNull
  public final TextView title;

  private FragmentDestinationTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnSubmit, @NonNull RadioGroup radioGroup, @NonNull RadioButton rbField,
      @NonNull RadioButton rbOthers, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.radioGroup = radioGroup;
    this.rbField = rbField;
    this.rbOthers = rbOthers;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDestinationTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDestinationTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if non-null, only provides layout params here. The root is attached in the next
    // step when attachToParent is set, so bind receives the inflated ConstraintLayout.
    View root = inflater.inflate(R.layout.fragment_destination_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDestinationTypeBinding bind(@NonNull View rootView) {
    int id;
    // radio_group is searched before rb_field and rb_others. If rb_others is missing, for
    // instance, the first three lookups succeed and id is left at R.id.rb_others for the error.
    missingId: {
      id = R.id.btn_submit;
      Button btnSubmit = rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = rootView.findViewById(id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.rb_field;
      RadioButton rbField = rootView.findViewById(id);
      if (rbField == null) {
        break missingId;
      }

      id = R.id.rb_others;
      RadioButton rbOthers = rootView.findViewById(id);
      if (rbOthers == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new FragmentDestinationTypeBinding((ConstraintLayout) rootView, btnSubmit, radioGroup,
          rbField, rbOthers, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
