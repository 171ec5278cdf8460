/*
 * Binds the row_display_documents layout: a LinearLayout root with one ListView. The inflate
 * overloads create the tree and pass it to bind, which finds the list by id and returns a holder,
 * or throws naming the id when the list is absent.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class RowDisplayDocumentsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView activityDetailDocumentsList;

  private RowDisplayDocumentsBinding(@NonNull LinearLayout rootView,
      @NonNull ListView activityDetailDocumentsList) {
    this.rootView = rootView;
    this.activityDetailDocumentsList = activityDetailDocumentsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowDisplayDocumentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowDisplayDocumentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater, so this returns the row root; attaching is left to addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.row_display_documents, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowDisplayDocumentsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.activityDetail_documentsList;
      // The ListView type is inferred from the assignment, so a view of another class under this
      // id throws ClassCastException rather than being reported as missing.
      ListView activityDetailDocumentsList = rootView.findViewById(id);
      if (activityDetailDocumentsList == null) {
        break missingId;
      }

      // The holder keeps a reference to the list found inside the root; the cast requires a
      // LinearLayout root.
      return new RowDisplayDocumentsBinding((LinearLayout) rootView, activityDetailDocumentsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
