/*
 * Maps the row_form_products layout onto typed fields: a LinearLayout root holding a
 * SimpleSectionView title, a ListView and an add Button. The inflate overloads inflate the layout
 * and pass the result to bind. bind resolves the title, then the list, then the button, and throws
 * on the first one it cannot find, so a binding is only built when all three exist. The references
 * are final once construction ends.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.SimpleSectionView;

public final class RowFormProductsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleSectionView activityEditFieldTitle;

  /**
   * Refers to the same object as rootView; bind casts the root to fill it, so it adds no separate
   * child.
   */
  @NonNull
  public final LinearLayout activityEditProductAttributesFrm;

  @NonNull
  public final ListView activityEditProductAttributesList;

  @NonNull
  public final Button activityEditProductAttributesListAddBtn;

  private RowFormProductsBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleSectionView activityEditFieldTitle,
      @NonNull LinearLayout activityEditProductAttributesFrm,
      @NonNull ListView activityEditProductAttributesList,
      @NonNull Button activityEditProductAttributesListAddBtn) {
    this.rootView = rootView;
    this.activityEditFieldTitle = activityEditFieldTitle;
    this.activityEditProductAttributesFrm = activityEditProductAttributesFrm;
    this.activityEditProductAttributesList = activityEditProductAttributesList;
    this.activityEditProductAttributesListAddBtn = activityEditProductAttributesListAddBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFormProductsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach forced to false, the parent only supplies layout parameters; attachToParent set
    // to true calls addView on parent, so it then must be non-null.
    View root = inflater.inflate(R.layout.row_form_products, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormProductsBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves this block with id still holding the id of the lookup that returned null,
    // and the code after the block turns that id into the error message.
    missingId: {
      id = R.id.activityEdit_fieldTitle;
      SimpleSectionView activityEditFieldTitle = rootView.findViewById(id);
      if (activityEditFieldTitle == null) {
        break missingId;
      }

      // This cast sits between two lookups but does not change id; a root that is not a
      // LinearLayout fails here with ClassCastException, before the list and button are looked
      // for.
      LinearLayout activityEditProductAttributesFrm = (LinearLayout) rootView;

      id = R.id.activityEdit_productAttributesList;
      ListView activityEditProductAttributesList = rootView.findViewById(id);
      if (activityEditProductAttributesList == null) {
        break missingId;
      }

      id = R.id.activityEdit_productAttributesListAddBtn;
      Button activityEditProductAttributesListAddBtn = rootView.findViewById(id);
      if (activityEditProductAttributesListAddBtn == null) {
        break missingId;
      }

      return new RowFormProductsBinding((LinearLayout) rootView, activityEditFieldTitle,
          activityEditProductAttributesFrm, activityEditProductAttributesList,
          activityEditProductAttributesListAddBtn);
    }
    // getResourceName gives the qualified name in package:type/entry form, so the message names
    // the missing view instead of printing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
