/*
 * Binds the dialog_rate layout, exposing two Buttons and an ImageView next to the FrameLayout
 * root. Both inflate overloads end in bind. bind checks noRateButton, rateButton and stars in that
 * order and throws on the first one that is absent, so a returned object has all four references
 * set.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class DialogRateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button noRateButton;

  @NonNull
  public final Button rateButton;

  @NonNull
  public final ImageView stars;

  private DialogRateBinding(@NonNull FrameLayout rootView, @NonNull Button noRateButton,
      @NonNull Button rateButton, @NonNull ImageView stars) {
    this.rootView = rootView;
    this.noRateButton = noRateButton;
    this.rateButton = rateButton;
    this.stars = stars;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRateBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached tree: no parent is passed, so the caller must attach getRoot() where it is
    // needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_rate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // findViewById infers its result type from the variable, so a view with this id that is not
      // a Button fails here with ClassCastException rather than with the missing-view message.
      id = R.id.noRateButton;
      Button noRateButton = rootView.findViewById(id);
      if (noRateButton == null) {
        break missingId;
      }

      id = R.id.rateButton;
      Button rateButton = rootView.findViewById(id);
      if (rateButton == null) {
        break missingId;
      }

      id = R.id.stars;
      ImageView stars = rootView.findViewById(id);
      if (stars == null) {
        break missingId;
      }

      // Requires a FrameLayout root; the children are already known to be non-null at this point.
      return new DialogRateBinding((FrameLayout) rootView, noRateButton, rateButton, stars);
    }
    // Reached only through a break; if stars alone is missing, id still holds R.id.stars, and the
    // message carries that entry's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
