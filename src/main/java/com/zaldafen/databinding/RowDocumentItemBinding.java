/*
 * Binds the row_document_item layout, a LinearLayout root with a single TextView called document.
 * inflate creates it, and bind throws if the TextView is absent.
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

public final class RowDocumentItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView document;

  /**
   * Private, so instances come only from bind after the TextView has been found.
   */
  private RowDocumentItemBinding(@NonNull LinearLayout rootView, @NonNull TextView document) {
    this.rootView = rootView;
    this.document = document;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowDocumentItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment, so the caller must add getRoot()
    // to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowDocumentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_document_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowDocumentItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.document;
      TextView document = rootView.findViewById(id);
      if (document == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the inflated or supplied view is not a
      // LinearLayout.
      return new RowDocumentItemBinding((LinearLayout) rootView, document);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
