/*
 * Binds R.layout.fragment_packs, whose only bound view is its FrameLayout root. No children are
 * looked up, so bind cannot fail for a missing child.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

import java.util.Objects;

public final class FragmentPacksBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentPacksBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPacksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPacksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; attachment is done explicitly below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_packs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPacksBinding bind(@NonNull View rootView) {
    // This null check is the only validation, since there are no child IDs to resolve. A null root
    // throws NullPointerException with the message "rootView"; a root that is not a FrameLayout
    // fails the cast below.
    Objects.requireNonNull(rootView, "rootView");

    return new FragmentPacksBinding((FrameLayout) rootView);
  }
}
