/*
 * Holds typed references to the assessor, date and message text views of the row_notification
 * layout, whose root is a LinearLayout. Callers get an instance from inflate, which builds the
 * tree and delegates to bind, or from bind directly on an existing view. bind checks the three
 * children in a fixed order and throws rather than return a partial binding.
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

public final class RowNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView rowNotificationAssessor;

  @NonNull
  public final TextView rowNotificationDate;

  @NonNull
  public final TextView rowNotificationMessage;

  private RowNotificationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView rowNotificationAssessor, @NonNull TextView rowNotificationDate,
      @NonNull TextView rowNotificationMessage) {
    this.rootView = rootView;
    this.rowNotificationAssessor = rowNotificationAssessor;
    this.rowNotificationDate = rowNotificationDate;
    this.rowNotificationMessage = rowNotificationMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout parameters; attaching here would make inflate
    // return the parent instead of the row root that bind expects.
    View root = inflater.inflate(R.layout.row_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowNotificationBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run assessor, then date, then message; the first null breaks to the throw below with
    // id holding that child's resource id.
    missingId: {
      id = R.id.rowNotification_assessor;
      TextView rowNotificationAssessor = rootView.findViewById(id);
      if (rowNotificationAssessor == null) {
        break missingId;
      }

      id = R.id.rowNotification_date;
      TextView rowNotificationDate = rootView.findViewById(id);
      if (rowNotificationDate == null) {
        break missingId;
      }

      id = R.id.rowNotification_message;
      TextView rowNotificationMessage = rootView.findViewById(id);
      if (rowNotificationMessage == null) {
        break missingId;
      }

      // The cast requires the row root to be a LinearLayout; another root type throws
      // ClassCastException.
      return new RowNotificationBinding((LinearLayout) rootView, rowNotificationAssessor,
          rowNotificationDate, rowNotificationMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
