/*
 * Binds the bales machinery filter layout to typed fields: a RelativeLayout root holding a
 * CheckBox, a RecyclerView and a TextView. Both inflate overloads end in bind. bind finds each
 * child by id, reuses the root itself as llBalesCount, and either returns a filled instance or
 * throws a NullPointerException naming the missing id.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class LayoutBalesFilterMachineryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox cbAll;

  /**
   * Refers to the same RelativeLayout object that getRoot returns, so changes made through either
   * reference affect one view.
   */
  @NonNull
  public final RelativeLayout llBalesCount;

  @NonNull
  public final RecyclerView rvMachines;

  @NonNull
  public final TextView text;

  private LayoutBalesFilterMachineryBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox cbAll, @NonNull RelativeLayout llBalesCount,
      @NonNull RecyclerView rvMachines, @NonNull TextView text) {
    this.rootView = rootView;
    this.cbAll = cbAll;
    this.llBalesCount = llBalesCount;
    this.rvMachines = rvMachines;
    this.text = text;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBalesFilterMachineryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBalesFilterMachineryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done below so the returned root is
    // the layout's own view.
    View root = inflater.inflate(R.layout.layout_bales_filter_machinery, parent, false);
    // A true flag with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBalesFilterMachineryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.cbAll;
      CheckBox cbAll = rootView.findViewById(id);
      if (cbAll == null) {
        break missingId;
      }

      // No lookup is made for llBalesCount, because the root itself is used. This step can never
      // trigger the missing-view error and fails only with ClassCastException if the root is not a
      // RelativeLayout.
      RelativeLayout llBalesCount = (RelativeLayout) rootView;

      id = R.id.rvMachines;
      RecyclerView rvMachines = rootView.findViewById(id);
      if (rvMachines == null) {
        break missingId;
      }

      // The three lookups run in a fixed order, so an absent cbAll is reported ahead of a missing
      // rvMachines or text.
      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      return new LayoutBalesFilterMachineryBinding((RelativeLayout) rootView, cbAll, llBalesCount,
          rvMachines, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
