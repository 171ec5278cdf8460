/*
 * Binds the fragment_bales_transports layout, whose root is a RelativeLayout, to fields for a
 * filter view, a RecyclerView, a floating action button and a progress bar, plus the root itself.
 * inflate creates the tree and passes its root to bind. bind searches for the four required
 * children by ID, in order, and throws a NullPointerException naming the first absent one, so a
 * returned binding has no null fields.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.BalesTransportFilterView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentBalesTransportsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BalesTransportFilterView balesTransportsFilterView;

  @NonNull
  public final RecyclerView balesTransportsRecyclerview;

  @NonNull
  public final FloatingActionButton fabDirections;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * topRel is the root view itself, not a separate child, so it always refers to the same object
   * that getRoot() returns.
   */
  @NonNull
  public final RelativeLayout topRel;

  private FragmentBalesTransportsBinding(@NonNull RelativeLayout rootView,
      @NonNull BalesTransportFilterView balesTransportsFilterView,
      @NonNull RecyclerView balesTransportsRecyclerview,
      @NonNull FloatingActionButton fabDirections, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout topRel) {
    this.rootView = rootView;
    this.balesTransportsFilterView = balesTransportsFilterView;
    this.balesTransportsRecyclerview = balesTransportsRecyclerview;
    this.fabDirections = fabDirections;
    this.progressBar = progressBar;
    this.topRel = topRel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBalesTransportsBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent, so the root stays detached and its layout attributes have no container
    // to apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBalesTransportsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This passes the parent only for layout parameters. Because attachToRoot is false, the call
    // returns the new root, and attaching is left to the next line, which needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_bales_transports, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBalesTransportsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first records its ID in id, so a break out of this block carries the exact ID
    // that was not found. Lookups after a missing one are never run.
    missingId: {
      id = R.id.balesTransportsFilterView;
      BalesTransportFilterView balesTransportsFilterView = rootView.findViewById(id);
      if (balesTransportsFilterView == null) {
        break missingId;
      }

      id = R.id.balesTransportsRecyclerview;
      RecyclerView balesTransportsRecyclerview = rootView.findViewById(id);
      if (balesTransportsRecyclerview == null) {
        break missingId;
      }

      id = R.id.fabDirections;
      FloatingActionButton fabDirections = rootView.findViewById(id);
      if (fabDirections == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // This cast of the root cannot fail to find a view, but it throws ClassCastException if the
      // layout root is not a RelativeLayout.
      RelativeLayout topRel = (RelativeLayout) rootView;

      return new FragmentBalesTransportsBinding((RelativeLayout) rootView,
          balesTransportsFilterView, balesTransportsRecyclerview, fabDirections, progressBar,
          topRel);
    }
    // This runs only after a break. A missing progress bar, for instance, is reported by its
    // resource name ending in :id/progress_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
