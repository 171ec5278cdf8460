/*
 * Holds typed references to eight child views of the fragment_confirm_destination_point layout,
 * whose root is a FrameLayout: three buttons, three FormInputView instances, a FrameLayout and a
 * TextView. inflate builds the tree and passes the root to bind. bind finds each view by ID and
 * builds the binding through the private constructor. The first ID that cannot be found stops bind
 * with a NullPointerException naming it, so no binding is created with a null field.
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

public final class FragmentConfirmDestinationPointBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final Button btnStart;

  @NonNull
  public final Button btnStop;

  @NonNull
  public final FormInputView coordinates;

  @NonNull
  public final FormInputView date;

  @NonNull
  public final FrameLayout map;

  @NonNull
  public final FormInputView precision;

  @NonNull
  public final TextView title;

  /**
   * bind calls this only after confirming all eight views are present.
   */
  private FragmentConfirmDestinationPointBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnConfirm, @NonNull Button btnStart, @NonNull Button btnStop,
      @NonNull FormInputView coordinates, @NonNull FormInputView date, @NonNull FrameLayout map,
      @NonNull FormInputView precision, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.btnStart = btnStart;
    this.btnStop = btnStop;
    this.coordinates = coordinates;
    this.date = date;
    this.map = map;
    this.precision = precision;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConfirmDestinationPointBinding inflate(@NonNull LayoutInflater inflater) {
    // This passes a null parent, so the root is returned detached and its layout attributes have
    // no container to apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConfirmDestinationPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the result is the inflated root itself, and the parent only
    // provides layout parameters.
    View root = inflater.inflate(R.layout.fragment_confirm_destination_point, parent, false);
    // This needs a non-null parent. A null parent with attachToParent true makes addView throw a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConfirmDestinationPointBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each of the eight lookups sets id before searching. A null result breaks out with id naming
    // that view, so later lookups are skipped and only the first absent view is reported.
    missingId: {
      id = R.id.btn_confirm;
      Button btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btn_start;
      Button btnStart = rootView.findViewById(id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.btn_stop;
      Button btnStop = rootView.findViewById(id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.coordinates;
      FormInputView coordinates = rootView.findViewById(id);
      if (coordinates == null) {
        break missingId;
      }

      id = R.id.date;
      FormInputView date = rootView.findViewById(id);
      if (date == null) {
        break missingId;
      }

      id = R.id.map;
      FrameLayout map = rootView.findViewById(id);
      if (map == null) {
        break missingId;
      }

      id = R.id.precision;
      FormInputView precision = rootView.findViewById(id);
      if (precision == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to FrameLayout after every lookup succeeds. A different root type fails
      // here with ClassCastException.
      return new FragmentConfirmDestinationPointBinding((FrameLayout) rootView, btnConfirm,
          btnStart, btnStop, coordinates, date, map, precision, title);
    }
    // The message gives the ID's full resource name. A missing stop button, for example, ends in
    // :id/btn_stop.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
