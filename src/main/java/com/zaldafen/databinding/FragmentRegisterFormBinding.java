/*
 * Wraps the fragment_register_form layout, which has a RelativeLayout root, in an object with
 * final references to fourteen views. These are the form container, five EditText inputs, register
 * and sign-in buttons, a terms CheckBox with its link TextView, a title, a bottom LinearLayout,
 * the register_progress RelativeLayout and a ProgressBar. The inflate overloads build the view
 * tree and hand its root to bind. bind resolves each id in a fixed order and calls the private
 * constructor only when every view was found. Callers then read the public fields instead of
 * searching the tree themselves.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

/**
 * The constructor is private, so instances come only from bind. The fields are final, so a binding
 * stays tied to the one view tree it was made from.
 */
public final class FragmentRegisterFormBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomView;

  @NonNull
  public final LinearLayout emailRegisterForm;

  @NonNull
  public final ProgressBar progressBar1;

  @NonNull
  public final Button registerButton;

  @NonNull
  public final EditText registerEmail;

  @NonNull
  public final EditText registerName;

  @NonNull
  public final EditText registerPassword;

  @NonNull
  public final EditText registerPhone;

  @NonNull
  public final RelativeLayout registerProgress;

  @NonNull
  public final EditText registerSurname;

  @NonNull
  public final Button signinButton;

  @NonNull
  public final CheckBox terms;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvTermsLinkk;

  /**
   * Stores the views exactly as bind found them. It does no checks of its own, so the non-null
   * guarantee on every field rests on bind.
   */
  private FragmentRegisterFormBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomView, @NonNull LinearLayout emailRegisterForm,
      @NonNull ProgressBar progressBar1, @NonNull Button registerButton,
      @NonNull EditText registerEmail, @NonNull EditText registerName,
      @NonNull EditText registerPassword, @NonNull EditText registerPhone,
      @NonNull RelativeLayout registerProgress, @NonNull EditText registerSurname,
      @NonNull Button signinButton, @NonNull CheckBox terms, @NonNull TextView title,
      @NonNull TextView tvTermsLinkk) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.emailRegisterForm = emailRegisterForm;
    this.progressBar1 = progressBar1;
    this.registerButton = registerButton;
    this.registerEmail = registerEmail;
    this.registerName = registerName;
    this.registerPassword = registerPassword;
    this.registerPhone = registerPhone;
    this.registerProgress = registerProgress;
    this.registerSurname = registerSurname;
    this.signinButton = signinButton;
    this.terms = terms;
    this.title = title;
    this.tvTermsLinkk = tvTermsLinkk;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout params are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout params; the view is
    // attached below, and only on request.
    View root = inflater.inflate(R.layout.fragment_register_form, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterFormBinding bind(@NonNull View rootView) {
    // The first required view that is missing breaks out with its id.
    int id;
    // Lookups run in the same order as the constructor's parameters. When several views are
    // missing, only the first one in this order is reported.
    missingId: {
      // findViewById is generic, so each assignment casts to the declared type. A view found under
      // the right id but of another class throws ClassCastException instead of reaching the
      // missing-id path.
      id = R.id.bottom_view;
      LinearLayout bottomView = rootView.findViewById(id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.email_register_form;
      LinearLayout emailRegisterForm = rootView.findViewById(id);
      if (emailRegisterForm == null) {
        break missingId;
      }

      id = R.id.progressBar1;
      ProgressBar progressBar1 = rootView.findViewById(id);
      if (progressBar1 == null) {
        break missingId;
      }

      id = R.id.register_button;
      Button registerButton = rootView.findViewById(id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.register_email;
      EditText registerEmail = rootView.findViewById(id);
      if (registerEmail == null) {
        break missingId;
      }

      id = R.id.register_name;
      EditText registerName = rootView.findViewById(id);
      if (registerName == null) {
        break missingId;
      }

      id = R.id.register_password;
      EditText registerPassword = rootView.findViewById(id);
      if (registerPassword == null) {
        break missingId;
      }

      id = R.id.register_phone;
      EditText registerPhone = rootView.findViewById(id);
      if (registerPhone == null) {
        break missingId;
      }

      // register_progress must be a RelativeLayout in the layout, matching the field type, or the
      // assignment here fails its cast.
      id = R.id.register_progress;
      RelativeLayout registerProgress = rootView.findViewById(id);
      if (registerProgress == null) {
        break missingId;
      }

      id = R.id.register_surname;
      EditText registerSurname = rootView.findViewById(id);
      if (registerSurname == null) {
        break missingId;
      }

      id = R.id.signin_button;
      Button signinButton = rootView.findViewById(id);
      if (signinButton == null) {
        break missingId;
      }

      id = R.id.terms;
      CheckBox terms = rootView.findViewById(id);
      if (terms == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_terms_linkk;
      TextView tvTermsLinkk = rootView.findViewById(id);
      if (tvTermsLinkk == null) {
        break missingId;
      }

      // All fourteen lookups succeeded when control reaches here. The root must still be a
      // RelativeLayout, or this cast throws.
      return new FragmentRegisterFormBinding((RelativeLayout) rootView, bottomView,
          emailRegisterForm, progressBar1, registerButton, registerEmail, registerName,
          registerPassword, registerPhone, registerProgress, registerSurname, signinButton, terms,
          title, tvTermsLinkk);
    }
    // Example: if register_phone is absent, id was last set at the phone lookup, so
    // getResourceName returns that id's package:type/entry name for the message. The later
    // lookups, such as signin_button and terms, never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
