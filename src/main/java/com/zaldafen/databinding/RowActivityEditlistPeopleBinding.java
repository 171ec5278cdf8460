/*
 * Binds the worker row of the activity edit list to typed fields: a CheckableRelativeLayout root
 * with an ImageView, a TextView and an InertCheckBox. Both inflate overloads end in bind. bind
 * finds the three children by id and either returns a filled instance or throws a
 * NullPointerException naming the first missing id.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.CheckableRelativeLayout;
import com.zaldafen.ui.view.InertCheckBox;

public final class RowActivityEditlistPeopleBinding implements ViewBinding {
  @NonNull
  private final CheckableRelativeLayout rootView;

  @NonNull
  public final ImageView activityEditListWorkerImage;

  @NonNull
  public final TextView activityEditListWorkerName;

  /**
   * Uses R.id.itemCheckBox, the same id as the machine row binding, so both row layouts expose
   * their checkbox under one id.
   */
  @NonNull
  public final InertCheckBox itemCheckBox;

  private RowActivityEditlistPeopleBinding(@NonNull CheckableRelativeLayout rootView,
      @NonNull ImageView activityEditListWorkerImage,
      @NonNull TextView activityEditListWorkerName, @NonNull InertCheckBox itemCheckBox) {
    this.rootView = rootView;
    this.activityEditListWorkerImage = activityEditListWorkerImage;
    this.activityEditListWorkerName = activityEditListWorkerName;
    this.itemCheckBox = itemCheckBox;
  }

  @Override
  @NonNull
  public CheckableRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowActivityEditlistPeopleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowActivityEditlistPeopleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the row root itself; the parent is used only for layout params before
    // the manual attach below.
    View root = inflater.inflate(R.layout.row_activity_editlist_people, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowActivityEditlistPeopleBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The image is checked first, then the name, then the checkbox; when several are absent, the
      // first in this order is reported.
      id = R.id.activityEdit_listWorker_image;
      ImageView activityEditListWorkerImage = rootView.findViewById(id);
      if (activityEditListWorkerImage == null) {
        break missingId;
      }

      id = R.id.activityEdit_listWorker_name;
      TextView activityEditListWorkerName = rootView.findViewById(id);
      if (activityEditListWorkerName == null) {
        break missingId;
      }

      id = R.id.itemCheckBox;
      InertCheckBox itemCheckBox = rootView.findViewById(id);
      if (itemCheckBox == null) {
        break missingId;
      }

      // The cast needs a CheckableRelativeLayout root; any other root type throws
      // ClassCastException after all lookups succeed.
      return new RowActivityEditlistPeopleBinding((CheckableRelativeLayout) rootView,
          activityEditListWorkerImage, activityEditListWorkerName, itemCheckBox);
    }
    // getResourceName turns the failing int id into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
