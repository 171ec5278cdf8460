/*
 * Binds the bales transport filter layout, a RelativeLayout root with one Button, to a typed
 * field. Both inflate overloads end in bind, which finds the button by id and throws a
 * NullPointerException naming that id if it is absent.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class LayoutBalesTransportFilterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btFilter;

  private LayoutBalesTransportFilterBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btFilter) {
    this.rootView = rootView;
    this.btFilter = btFilter;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBalesTransportFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBalesTransportFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params; attaching happens below so the layout root is what
    // gets bound.
    View root = inflater.inflate(R.layout.layout_bales_transport_filter, parent, false);
    // attachToParent true with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBalesTransportFilterBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // btFilter is the only required child, so the error path can only ever name this id.
      id = R.id.btFilter;
      Button btFilter = rootView.findViewById(id);
      if (btFilter == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException even though the
      // button was found.
      return new LayoutBalesTransportFilterBinding((RelativeLayout) rootView, btFilter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
