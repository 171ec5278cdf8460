/*
 * Wraps an inflated separator row: a LinearLayout root holding one TextView that is looked up by
 * id. Callers either inflate the row_activity_separator layout through one of the two inflate
 * overloads, which both end in bind, or pass an existing view straight to bind. bind resolves the
 * child and builds the immutable holder, or throws naming the missing id.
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

public final class RowActivitySeparatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  private RowActivitySeparatorBinding(@NonNull LinearLayout rootView, @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowActivitySeparatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowActivitySeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given attachToParent false even when attaching, so it returns the row's own
    // root rather than the parent, while parent still supplies layout parameters. The addView
    // below then attaches the row, and parent must be non-null in that case.
    View root = inflater.inflate(R.layout.row_activity_separator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowActivitySeparatorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; a root of another type fails here
      // with ClassCastException.
      return new RowActivitySeparatorBinding((LinearLayout) rootView, title);
    }
    // Reached only when a lookup returned null; the message names the resource, for example
    // "com.zaldafen:id/title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
