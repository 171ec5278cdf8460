/*
 * Binds the map window layout, a LinearLayout root holding two TextViews and a Button, to typed
 * fields. Both inflate overloads end in bind. bind finds each child by id and either returns a
 * filled instance or throws a NullPointerException naming the first missing id.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class MapWindowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView windowArea;

  @NonNull
  public final Button windowButton;

  @NonNull
  public final TextView windowRef;

  private MapWindowBinding(@NonNull LinearLayout rootView, @NonNull TextView windowArea,
      @NonNull Button windowButton, @NonNull TextView windowRef) {
    this.rootView = rootView;
    this.windowArea = windowArea;
    this.windowButton = windowButton;
    this.windowRef = windowRef;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root itself; the parent is used only to build layout params
    // before the manual attach below.
    View root = inflater.inflate(R.layout.map_window, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapWindowBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run as window_area, window_button, window_ref, so with the first two both absent
      // the error names window_area.
      id = R.id.window_area;
      TextView windowArea = rootView.findViewById(id);
      if (windowArea == null) {
        break missingId;
      }

      id = R.id.window_button;
      Button windowButton = rootView.findViewById(id);
      if (windowButton == null) {
        break missingId;
      }

      id = R.id.window_ref;
      TextView windowRef = rootView.findViewById(id);
      if (windowRef == null) {
        break missingId;
      }

      // The root must be a LinearLayout; another type throws ClassCastException after all three
      // children were found.
      return new MapWindowBinding((LinearLayout) rootView, windowArea, windowButton, windowRef);
    }
    // The numeric id is resolved to its resource name so the exception text identifies the view by
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
