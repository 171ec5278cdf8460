/*
 * Binds the row_display_delivery_note layout: a LinearLayout root with one TextView found by id.
 * The frame field is the root itself rather than a looked-up child, so it and getRoot return the
 * same view. Both inflate overloads build the tree and call bind, which throws only when the
 * TextView lookup fails.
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

public final class RowDisplayDeliveryNoteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activityDetailDeliveryNote;

  /**
   * Refers to the same object as rootView, so hiding or resizing it affects the whole row.
   */
  @NonNull
  public final LinearLayout activityDetailDeliveryNoteFrm;

  private RowDisplayDeliveryNoteBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activityDetailDeliveryNote,
      @NonNull LinearLayout activityDetailDeliveryNoteFrm) {
    this.rootView = rootView;
    this.activityDetailDeliveryNote = activityDetailDeliveryNote;
    this.activityDetailDeliveryNoteFrm = activityDetailDeliveryNoteFrm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowDisplayDeliveryNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowDisplayDeliveryNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned view is the row root because the inflater does not attach it; with
    // attachToParent true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.row_display_delivery_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowDisplayDeliveryNoteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the only lookup that can fail in this bind, so a thrown message always names
      // activityDetail_deliveryNote.
      id = R.id.activityDetail_deliveryNote;
      TextView activityDetailDeliveryNote = rootView.findViewById(id);
      if (activityDetailDeliveryNote == null) {
        break missingId;
      }

      // The frame is the root layout itself
      LinearLayout activityDetailDeliveryNoteFrm = (LinearLayout) rootView;

      // The root is passed both as rootView and as the frame, so the two fields alias one view.
      return new RowDisplayDeliveryNoteBinding((LinearLayout) rootView, activityDetailDeliveryNote,
          activityDetailDeliveryNoteFrm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
