/*
 * Maps the row_leftmenu_last layout onto typed fields: two ImageViews under a RelativeLayout root.
 * The inflate overloads inflate the layout and delegate to bind. bind looks up both images and
 * throws NullPointerException naming the first one that is missing.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class RowLeftmenuLastBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView logoZaldafen;

  @NonNull
  public final ImageView logoDistribuidor;

  private RowLeftmenuLastBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView logoZaldafen, @NonNull ImageView logoDistribuidor) {
    this.rootView = rootView;
    this.logoZaldafen = logoZaldafen;
    this.logoDistribuidor = logoDistribuidor;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowLeftmenuLastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowLeftmenuLastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach forced to false, the parent only provides layout parameters; the addView below
    // does the attaching, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.row_leftmenu_last, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowLeftmenuLastBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup so that, if logo_distribuidor is missing after logo_zaldafen is
    // found, the exception names R.id.logo_distribuidor.
    missingId: {
      id = R.id.logo_zaldafen;
      ImageView logoZaldafen = rootView.findViewById(id);
      if (logoZaldafen == null) {
        break missingId;
      }

      id = R.id.logo_distribuidor;
      ImageView logoDistribuidor = rootView.findViewById(id);
      if (logoDistribuidor == null) {
        break missingId;
      }

      // This root must be a RelativeLayout, unlike the LinearLayout roots of the other row
      // bindings; any other type throws ClassCastException here, after both lookups.
      return new RowLeftmenuLastBinding((RelativeLayout) rootView, logoZaldafen, logoDistribuidor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
