/*
 * Binds the fragment_explotation_edit layout, a LinearLayout root with a name EditText, a save
 * Button and a title TextView. The inflate overloads build the view tree and hand it to bind. bind
 * checks name, save and title in that order and returns a fully set instance, or throws a
 * NullPointerException with the resource name of the first missing id.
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

public final class FragmentExplotationEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed EditText, so the view with id name in this layout must be an EditText or a subclass. A
   * plain TextView there makes the lookup throw ClassCastException.
   */
  @NonNull
  public final EditText name;

  @NonNull
  public final Button save;

  @NonNull
  public final TextView title;

  private FragmentExplotationEditBinding(@NonNull LinearLayout rootView, @NonNull EditText name,
      @NonNull Button save, @NonNull TextView title) {
    this.rootView = rootView;
    this.name = name;
    this.save = save;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExplotationEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExplotationEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, so the returned View is this layout's root, and
    // parent only shapes its LayoutParams.
    View root = inflater.inflate(R.layout.fragment_explotation_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExplotationEditBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.name;
      EditText name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.save;
      Button save = rootView.findViewById(id);
      if (save == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new FragmentExplotationEditBinding((LinearLayout) rootView, name, save, title);
    }
    // Example: if save is absent, id still equals R.id.save, so the message ends with its resource
    // name in package:id/save form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
