/*
 * Gives typed access to a layout rooted at a RelativeLayout with three buttons and a title text
 * view. bind finds the four views by id in the order help_mail, help_mobile, help_phone, title. It
 * throws naming the first one it cannot find, and both inflate overloads end in bind.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class FragmentHelpBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button helpMail;

  @NonNull
  public final Button helpMobile;

  @NonNull
  public final Button helpPhone;

  @NonNull
  public final TextView title;

  /**
   * Private, so every instance comes from bind and holds four non-null views.
   */
  private FragmentHelpBinding(@NonNull RelativeLayout rootView, @NonNull Button helpMail,
      @NonNull Button helpMobile, @NonNull Button helpPhone, @NonNull TextView title) {
    this.rootView = rootView;
    this.helpMail = helpMail;
    this.helpMobile = helpMobile;
    this.helpPhone = helpPhone;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the return value is the inflated root itself, which bind needs.
    View root = inflater.inflate(R.layout.fragment_help, parent, false);
    if (attachToParent) {
      // Adding the view here rather than through the inflater keeps that root as the return value.
      // A null parent with attachToParent true throws at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHelpBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.help_mail;
      Button helpMail = rootView.findViewById(id);
      if (helpMail == null) {
        break missingId;
      }

      id = R.id.help_mobile;
      Button helpMobile = rootView.findViewById(id);
      if (helpMobile == null) {
        break missingId;
      }

      id = R.id.help_phone;
      Button helpPhone = rootView.findViewById(id);
      if (helpPhone == null) {
        break missingId;
      }

      // findViewById searches the whole subtree, including the root, so the title may sit at any
      // depth under the RelativeLayout.
      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails at this cast with a ClassCastException.
      return new FragmentHelpBinding((RelativeLayout) rootView, helpMail, helpMobile, helpPhone,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
