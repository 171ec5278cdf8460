/*
 * Binds the row_auth_uses layout: a ConstraintLayout root with one TextView, txtView. inflate
 * creates the view tree and hands it to bind, which finds the child, casts the root and stores
 * both in final fields. getRoot returns that same root.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class RowAuthUsesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView txtView;

  private RowAuthUsesBinding(@NonNull ConstraintLayout rootView, @NonNull TextView txtView) {
    this.rootView = rootView;
    this.txtView = txtView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowAuthUsesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowAuthUsesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_auth_uses, parent, false);
    // Attaching happens here rather than in the inflater so that inflate keeps returning the row
    // root. With attachToParent true, a null parent fails on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowAuthUsesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.txtView;
      TextView txtView = rootView.findViewById(id);
      if (txtView == null) {
        break missingId;
      }

      return new RowAuthUsesBinding((ConstraintLayout) rootView, txtView);
    }
    // id still holds R.id.txtView, the one lookup that can fail here, so getResourceName turns it
    // into the resource's full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
