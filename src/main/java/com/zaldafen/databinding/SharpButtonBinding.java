/*
 * Wraps the sharp_button layout, giving direct access to its button and title label. inflate
 * builds the tree, optionally adds it to the parent, and hands it to bind. bind resolves both
 * children by id or throws with the missing id's resource name.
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

public final class SharpButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final TextView labelTitle;

  private SharpButtonBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull TextView labelTitle) {
    this.rootView = rootView;
    this.button = button;
    this.labelTitle = labelTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SharpButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SharpButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the parent's layout params but lets this method decide
    // when to add the view.
    View root = inflater.inflate(R.layout.sharp_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SharpButtonBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single exit for any missing child; id at the break identifies
    // it, e.g. R.id.button if that lookup returns null.
    missingId: {
      id = R.id.button;
      Button button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.label_title;
      TextView labelTitle = rootView.findViewById(id);
      if (labelTitle == null) {
        break missingId;
      }

      // Root must be a LinearLayout for this cast to succeed.
      return new SharpButtonBinding((LinearLayout) rootView, button, labelTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
