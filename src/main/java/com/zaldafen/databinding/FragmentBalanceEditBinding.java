/*
 * Binds the views of the fragment_balance_edit layout to typed, non-null fields under a
 * RelativeLayout root. The inflate overloads inflate that layout and pass it to bind, which looks
 * up nine ids in order. It builds the object only after every id has been found. At the first
 * missing id, bind throws with that id's resource name, so callers never see a binding with unset
 * fields.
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
import com.zaldafen.ui.util.SingleSpinnerSearch;

/**
 * Only bind can create an instance, through the private constructor, once every lookup has
 * succeeded.
 */
public final class FragmentBalanceEditBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView enclosureEt;

  @NonNull
  public final TextView endDateEt;

  @NonNull
  public final TextView liveStockEt;

  @NonNull
  public final EditText notesEt;

  @NonNull
  public final RelativeLayout progress;

  @NonNull
  public final Button save;

  @NonNull
  public final SingleSpinnerSearch singleItemSelectionSpinner;

  @NonNull
  public final TextView startDateEt;

  @NonNull
  public final TextView title;

  /**
   * Stores the checked references in the order bind passes them.
   */
  private FragmentBalanceEditBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView enclosureEt, @NonNull TextView endDateEt, @NonNull TextView liveStockEt,
      @NonNull EditText notesEt, @NonNull RelativeLayout progress, @NonNull Button save,
      @NonNull SingleSpinnerSearch singleItemSelectionSpinner, @NonNull TextView startDateEt,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.enclosureEt = enclosureEt;
    this.endDateEt = endDateEt;
    this.liveStockEt = liveStockEt;
    this.notesEt = notesEt;
    this.progress = progress;
    this.save = save;
    this.singleItemSelectionSpinner = singleItemSelectionSpinner;
    this.startDateEt = startDateEt;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBalanceEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBalanceEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for the root's layout params; when attachToParent is true, addView
    // attaches the view and needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_balance_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each field gets the type of the variable its lookup is assigned to, so a view of an
   * incompatible class under one of these ids fails with ClassCastException. rootView itself must
   * be a RelativeLayout.
   */
  @NonNull
  public static FragmentBalanceEditBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was being looked up.
    int id;
    // Breaking out of this block leaves id set to the lookup that returned null. Only a complete
    // pass through all nine lookups reaches the return.
    missingId: {
      id = R.id.enclosureEt;
      TextView enclosureEt = rootView.findViewById(id);
      if (enclosureEt == null) {
        break missingId;
      }

      id = R.id.endDateEt;
      TextView endDateEt = rootView.findViewById(id);
      if (endDateEt == null) {
        break missingId;
      }

      id = R.id.liveStockEt;
      TextView liveStockEt = rootView.findViewById(id);
      if (liveStockEt == null) {
        break missingId;
      }

      id = R.id.notesEt;
      EditText notesEt = rootView.findViewById(id);
      if (notesEt == null) {
        break missingId;
      }

      id = R.id.progress;
      RelativeLayout progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.save;
      Button save = rootView.findViewById(id);
      if (save == null) {
        break missingId;
      }

      id = R.id.singleItemSelectionSpinner;
      SingleSpinnerSearch singleItemSelectionSpinner = rootView.findViewById(id);
      if (singleItemSelectionSpinner == null) {
        break missingId;
      }

      // Example: if both startDateEt and title are missing, this lookup breaks first, so the
      // message names startDateEt only.
      id = R.id.startDateEt;
      TextView startDateEt = rootView.findViewById(id);
      if (startDateEt == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a missing child is reported before a wrong root type
      // would be.
      return new FragmentBalanceEditBinding((RelativeLayout) rootView, enclosureEt, endDateEt,
          liveStockEt, notesEt, progress, save, singleItemSelectionSpinner, startDateEt, title);
    }
    // getResourceName gives the package:id/entry name for the failed id, which goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
