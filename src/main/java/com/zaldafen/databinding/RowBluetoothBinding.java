/*
 * Binds the row_bluetooth layout: a LinearLayout root with two TextViews, rowBtMac and rowBtName.
 * The inflate overloads create the view and call bind, which finds both children in that order and
 * returns a holder, or throws naming the first id that is missing.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class RowBluetoothBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView rowBtMac;

  @NonNull
  public final TextView rowBtName;

  private RowBluetoothBinding(@NonNull LinearLayout rootView, @NonNull TextView rowBtMac,
      @NonNull TextView rowBtName) {
    this.rootView = rootView;
    this.rowBtMac = rowBtMac;
    this.rowBtName = rowBtName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowBluetoothBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowBluetoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view, so it returns the row root; the addView below
    // attaches it instead, and this requires a non-null parent.
    View root = inflater.inflate(R.layout.row_bluetooth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowBluetoothBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Resource ids use underscores, as in row_bt_mac, while the fields use camel case. The mac
      // view is checked first, so if both views are missing the message names row_bt_mac.
      id = R.id.row_bt_mac;
      TextView rowBtMac = rootView.findViewById(id);
      if (rowBtMac == null) {
        break missingId;
      }

      id = R.id.row_bt_name;
      TextView rowBtName = rootView.findViewById(id);
      if (rowBtName == null) {
        break missingId;
      }

      // Reached only after both lookups returned views; the cast requires a LinearLayout root.
      return new RowBluetoothBinding((LinearLayout) rootView, rowBtMac, rowBtName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
