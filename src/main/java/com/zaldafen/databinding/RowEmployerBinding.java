/*
 * Provides the row_employer layout as a RelativeLayout root plus its title TextView. inflate
 * creates the tree, and bind finds the title in it.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class RowEmployerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView rowEmployerTitle;

  private RowEmployerBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView rowEmployerTitle) {
    this.rootView = rootView;
    this.rowEmployerTitle = rowEmployerTitle;
  }

  /**
   * Returns the RelativeLayout to add to a list or container, which is the same view that was
   * passed to bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowEmployerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowEmployerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_employer, parent, false);
    // parent must be non-null when attachToParent is true, and the single-argument inflate never
    // reaches this branch because it passes false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowEmployerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If this lookup returns null, the labelled break leads to the throw below, with this ID's
      // resource name in the message.
      id = R.id.rowEmployer_title;
      TextView rowEmployerTitle = rootView.findViewById(id);
      if (rowEmployerTitle == null) {
        break missingId;
      }

      return new RowEmployerBinding((RelativeLayout) rootView, rowEmployerTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
