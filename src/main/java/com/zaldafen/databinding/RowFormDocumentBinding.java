/*
 * Binds the row_form_document layout: a button, a section title, an image view, and the root row,
 * which is also exposed as addPhotoLayout. inflate builds the row and passes its root to bind;
 * bind alone serves rows inflated elsewhere. The lookups run in a fixed order and the private
 * constructor only receives views that were all found. A missing one raises an exception naming
 * its id.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.SimpleSectionView;

public final class RowFormDocumentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button activityEditDocument;

  @NonNull
  public final SimpleSectionView activityEditFieldTitle;

  /**
   * Not a separate child: bind stores the root here, so this field and getRoot return the same
   * view.
   */
  @NonNull
  public final LinearLayout addPhotoLayout;

  @NonNull
  public final ImageView document;

  private RowFormDocumentBinding(@NonNull LinearLayout rootView,
      @NonNull Button activityEditDocument, @NonNull SimpleSectionView activityEditFieldTitle,
      @NonNull LinearLayout addPhotoLayout, @NonNull ImageView document) {
    this.rootView = rootView;
    this.activityEditDocument = activityEditDocument;
    this.activityEditFieldTitle = activityEditFieldTitle;
    this.addPhotoLayout = addPhotoLayout;
    this.document = document;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFormDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the row comes back detached and without parent layout params; the caller
    // attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_form_document, parent, false);
    // The parent passed to inflate only provides layout params, so attaching happens here; a null
    // parent with attachToParent true fails on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormDocumentBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; id keeps the one reported if missing.
    int id;
    missingId: {
      id = R.id.activityEdit_document;
      Button activityEditDocument = rootView.findViewById(id);
      if (activityEditDocument == null) {
        break missingId;
      }

      id = R.id.activityEdit_fieldTitle;
      SimpleSectionView activityEditFieldTitle = rootView.findViewById(id);
      if (activityEditFieldTitle == null) {
        break missingId;
      }

      // The root is cast here, after the button and title were found but before the image lookup.
      LinearLayout addPhotoLayout = (LinearLayout) rootView;

      id = R.id.document;
      // ImageView comes from the document id; a missing view breaks out with id still set to it.
      ImageView document = rootView.findViewById(id);
      if (document == null) {
        break missingId;
      }

      return new RowFormDocumentBinding((LinearLayout) rootView, activityEditDocument,
          activityEditFieldTitle, addPhotoLayout, document);
    }
    // The message gives the resource name of the failed id, e.g. for a missing image view it ends
    // in the name of R.id.document, and the button and title that were found are discarded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
