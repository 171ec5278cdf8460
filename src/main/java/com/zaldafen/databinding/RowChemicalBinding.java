/*
 * Binds the row_chemical layout: a LinearLayout root with two TextViews and an ImageView. inflate
 * builds the tree and delegates to bind. bind finds the children in the order formulated, image,
 * title, and returns a holder whose public final fields expose them, or throws for the first
 * absent one.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class RowChemicalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView rowChemicalFormulated;

  @NonNull
  public final ImageView rowChemicalImage;

  @NonNull
  public final TextView rowChemicalTitle;

  private RowChemicalBinding(@NonNull LinearLayout rootView,
      @NonNull TextView rowChemicalFormulated, @NonNull ImageView rowChemicalImage,
      @NonNull TextView rowChemicalTitle) {
    this.rootView = rootView;
    this.rowChemicalFormulated = rowChemicalFormulated;
    this.rowChemicalImage = rowChemicalImage;
    this.rowChemicalTitle = rowChemicalTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowChemicalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowChemicalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below so that the returned view is the row root that bind
    // expects.
    View root = inflater.inflate(R.layout.row_chemical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowChemicalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ids keep the layout's mixed names, such as rowChemical_formulated, and each maps to a
      // camel-case field.
      id = R.id.rowChemical_formulated;
      TextView rowChemicalFormulated = rootView.findViewById(id);
      if (rowChemicalFormulated == null) {
        break missingId;
      }

      id = R.id.rowChemical_image;
      // The ImageView type is inferred from the assignment, so a view of another class under this
      // id fails with ClassCastException rather than being reported as missing.
      ImageView rowChemicalImage = rootView.findViewById(id);
      if (rowChemicalImage == null) {
        break missingId;
      }

      id = R.id.rowChemical_title;
      TextView rowChemicalTitle = rootView.findViewById(id);
      if (rowChemicalTitle == null) {
        break missingId;
      }

      // All three lookups succeeded; the root cast needs the layout's top view to be a
      // LinearLayout.
      return new RowChemicalBinding((LinearLayout) rootView, rowChemicalFormulated,
          rowChemicalImage, rowChemicalTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
