/*
 * Binds the loading layout, a RelativeLayout root holding a ProgressBar, to typed fields, with the
 * root also exposed as progress. Both inflate overloads end in bind, which finds the progress bar
 * by id and throws a NullPointerException naming the id if it is absent.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class LoadingViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same RelativeLayout as getRoot, so both references reach one view.
   */
  @NonNull
  public final RelativeLayout progress;

  @NonNull
  public final ProgressBar progressBar;

  private LoadingViewBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout progress,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.progress = progress;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the layout root; the parent is used
    // only for layout params.
    View root = inflater.inflate(R.layout.loading_view, parent, false);
    // A true flag needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The root is cast and reused before id is assigned. This is sound because the only break
      // follows the assignment below, so id is always set when the error path reads it.
      RelativeLayout progress = (RelativeLayout) rootView;

      // The id comes from a library's R class, not com.zaldafen.R, so the bar is found only if the
      // layout gives it that id.
      id = io.intercom.android.R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      return new LoadingViewBinding((RelativeLayout) rootView, progress, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
