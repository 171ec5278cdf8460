/*
 * Exposes the area and name text views of the row_subfield layout, rooted in a LinearLayout,
 * through typed fields. inflate builds the tree and hands it to bind. bind looks up the area view
 * and then the name view, and either returns a complete binding or throws naming the first one
 * missing.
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

public final class RowSubfieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView subfieldArea;

  @NonNull
  public final TextView subfieldName;

  private RowSubfieldBinding(@NonNull LinearLayout rootView, @NonNull TextView subfieldArea,
      @NonNull TextView subfieldName) {
    this.rootView = rootView;
    this.subfieldArea = subfieldArea;
    this.subfieldName = subfieldName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSubfieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSubfieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout parameters without attaching, so bind receives the row itself.
    View root = inflater.inflate(R.layout.row_subfield, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSubfieldBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Setting id before each lookup is what lets the throw below name the view that failed.
      id = R.id.subfield_area;
      TextView subfieldArea = rootView.findViewById(id);
      if (subfieldArea == null) {
        break missingId;
      }

      id = R.id.subfield_name;
      TextView subfieldName = rootView.findViewById(id);
      if (subfieldName == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws ClassCastException here.
      return new RowSubfieldBinding((LinearLayout) rootView, subfieldArea, subfieldName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
