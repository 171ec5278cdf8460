/*
 * Wraps the row_explotation_item layout, a LinearLayout root with one TextView, so a caller can
 * reach explotationName after inflate or bind.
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

public final class RowExplotationItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView explotationName;

  private RowExplotationItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView explotationName) {
    this.rootView = rootView;
    this.explotationName = explotationName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowExplotationItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the row carries no container-specific layout params until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowExplotationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_explotation_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowExplotationItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the only required view, and a null result breaks out of the block so the message
      // below names this ID.
      id = R.id.explotation_name;
      TextView explotationName = rootView.findViewById(id);
      if (explotationName == null) {
        break missingId;
      }

      return new RowExplotationItemBinding((LinearLayout) rootView, explotationName);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
