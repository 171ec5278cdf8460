/*
 * Binds the enclosure row of the activity edit list to typed fields. The RelativeLayout root, also
 * exposed as activityEditListEnclosureBg, holds a Button, a LinearLayout, an EditText, an
 * ImageView, a TextView and a CheckBox. Both inflate overloads end in bind. bind finds the six
 * children by id in a fixed order, reuses the root for the background field, and either returns a
 * filled instance or throws a NullPointerException naming the first missing id.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class RowActivityEditlistEnclosureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button activityEditBtnPartial;

  @NonNull
  public final LinearLayout activityEditFields;

  @NonNull
  public final EditText activityEditListEnclosureArea;

  /**
   * Refers to the same RelativeLayout as getRoot, so styling through this field changes the row's
   * root view.
   */
  @NonNull
  public final RelativeLayout activityEditListEnclosureBg;

  @NonNull
  public final ImageView activityEditListEnclosureImage;

  @NonNull
  public final TextView activityEditListEnclosureName;

  @NonNull
  public final CheckBox activityEditListEnclosureSelect;

  private RowActivityEditlistEnclosureBinding(@NonNull RelativeLayout rootView,
      @NonNull Button activityEditBtnPartial, @NonNull LinearLayout activityEditFields,
      @NonNull EditText activityEditListEnclosureArea,
      @NonNull RelativeLayout activityEditListEnclosureBg,
      @NonNull ImageView activityEditListEnclosureImage,
      @NonNull TextView activityEditListEnclosureName,
      @NonNull CheckBox activityEditListEnclosureSelect) {
    this.rootView = rootView;
    this.activityEditBtnPartial = activityEditBtnPartial;
    this.activityEditFields = activityEditFields;
    this.activityEditListEnclosureArea = activityEditListEnclosureArea;
    this.activityEditListEnclosureBg = activityEditListEnclosureBg;
    this.activityEditListEnclosureImage = activityEditListEnclosureImage;
    this.activityEditListEnclosureName = activityEditListEnclosureName;
    this.activityEditListEnclosureSelect = activityEditListEnclosureSelect;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowActivityEditlistEnclosureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowActivityEditlistEnclosureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the view is attached by hand below so the row root
    // is what gets bound.
    View root = inflater.inflate(R.layout.row_activity_editlist_enclosure, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowActivityEditlistEnclosureBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookup order decides the error text: activityEdit_btnPartial is checked first, so it is
      // the id named whenever it is absent.
      id = R.id.activityEdit_btnPartial;
      Button activityEditBtnPartial = rootView.findViewById(id);
      if (activityEditBtnPartial == null) {
        break missingId;
      }

      id = R.id.activityEdit_fields;
      LinearLayout activityEditFields = rootView.findViewById(id);
      if (activityEditFields == null) {
        break missingId;
      }

      id = R.id.activityEdit_listEnclosure_area;
      EditText activityEditListEnclosureArea = rootView.findViewById(id);
      if (activityEditListEnclosureArea == null) {
        break missingId;
      }

      // The root is reused here without touching id, while each following lookup sets id before
      // searching, so a later failure still reports the right id. A non-RelativeLayout root fails
      // here with ClassCastException.
      RelativeLayout activityEditListEnclosureBg = (RelativeLayout) rootView;

      id = R.id.activityEdit_listEnclosure_image;
      ImageView activityEditListEnclosureImage = rootView.findViewById(id);
      if (activityEditListEnclosureImage == null) {
        break missingId;
      }

      id = R.id.activityEdit_listEnclosure_name;
      TextView activityEditListEnclosureName = rootView.findViewById(id);
      if (activityEditListEnclosureName == null) {
        break missingId;
      }

      id = R.id.activityEdit_listEnclosure_select;
      CheckBox activityEditListEnclosureSelect = rootView.findViewById(id);
      if (activityEditListEnclosureSelect == null) {
        break missingId;
      }

      // The root is cast again to the same type; both casts refer to one object.
      return new RowActivityEditlistEnclosureBinding((RelativeLayout) rootView,
          activityEditBtnPartial, activityEditFields, activityEditListEnclosureArea,
          activityEditListEnclosureBg, activityEditListEnclosureImage, activityEditListEnclosureName,
          activityEditListEnclosureSelect);
    }
    // The message carries the resource name of the first child whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
