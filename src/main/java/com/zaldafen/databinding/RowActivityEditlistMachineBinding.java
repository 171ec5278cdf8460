/*
 * Binds the machine row of the activity edit list to typed fields: a CheckableRelativeLayout root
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

public final class RowActivityEditlistMachineBinding implements ViewBinding {
  @NonNull
  private final CheckableRelativeLayout rootView;

  @NonNull
  public final ImageView activityEditListMachineImage;

  @NonNull
  public final TextView activityEditListMachineName;

  /**
   * Found through R.id.itemCheckBox, the same id the people row binding uses for its checkbox.
   */
  @NonNull
  public final InertCheckBox itemCheckBox;

  private RowActivityEditlistMachineBinding(@NonNull CheckableRelativeLayout rootView,
      @NonNull ImageView activityEditListMachineImage,
      @NonNull TextView activityEditListMachineName, @NonNull InertCheckBox itemCheckBox) {
    this.rootView = rootView;
    this.activityEditListMachineImage = activityEditListMachineImage;
    this.activityEditListMachineName = activityEditListMachineName;
    this.itemCheckBox = itemCheckBox;
  }

  @Override
  @NonNull
  public CheckableRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowActivityEditlistMachineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowActivityEditlistMachineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the row root; the parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.row_activity_editlist_machine, parent, false);
    // A true flag requires a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowActivityEditlistMachineBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The image is checked first, then the name, then the checkbox, so the first absent one in
      // that order is named in the error.
      id = R.id.activityEdit_listMachine_image;
      ImageView activityEditListMachineImage = rootView.findViewById(id);
      if (activityEditListMachineImage == null) {
        break missingId;
      }

      id = R.id.activityEdit_listMachine_name;
      TextView activityEditListMachineName = rootView.findViewById(id);
      if (activityEditListMachineName == null) {
        break missingId;
      }

      id = R.id.itemCheckBox;
      InertCheckBox itemCheckBox = rootView.findViewById(id);
      if (itemCheckBox == null) {
        break missingId;
      }

      // The root must be a CheckableRelativeLayout; a plain RelativeLayout root throws
      // ClassCastException even when every child was found.
      return new RowActivityEditlistMachineBinding((CheckableRelativeLayout) rootView,
          activityEditListMachineImage, activityEditListMachineName, itemCheckBox);
    }
    // The numeric id is resolved to its resource name so the exception message names the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
