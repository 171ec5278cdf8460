/*
 * Binds the bales state-filter layout to typed fields: three CheckBoxes inside a LinearLayout
 * root, which is also exposed as llBalesCount. Both inflate overloads end in bind. bind finds the
 * checkboxes by id and returns an instance only when all three are present; otherwise it throws a
 * NullPointerException naming the missing id.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class LayoutBalesFilterStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbCollected;

  @NonNull
  public final CheckBox cbPacked;

  @NonNull
  public final CheckBox cbPending;

  /**
   * Refers to the same object as getRoot, so both give the one LinearLayout root.
   */
  @NonNull
  public final LinearLayout llBalesCount;

  private LayoutBalesFilterStateBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbCollected, @NonNull CheckBox cbPacked, @NonNull CheckBox cbPending,
      @NonNull LinearLayout llBalesCount) {
    this.rootView = rootView;
    this.cbCollected = cbCollected;
    this.cbPacked = cbPacked;
    this.cbPending = cbPending;
    this.llBalesCount = llBalesCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBalesFilterStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBalesFilterStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root; the parent is used only for layout
    // params.
    View root = inflater.inflate(R.layout.layout_bales_filter_state, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBalesFilterStateBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The checkbox order here fixes which id is named when several are absent; cbCollected comes
      // first.
      id = R.id.cbCollected;
      CheckBox cbCollected = rootView.findViewById(id);
      if (cbCollected == null) {
        break missingId;
      }

      id = R.id.cbPacked;
      CheckBox cbPacked = rootView.findViewById(id);
      if (cbPacked == null) {
        break missingId;
      }

      id = R.id.cbPending;
      CheckBox cbPending = rootView.findViewById(id);
      if (cbPending == null) {
        break missingId;
      }

      // The root is reused, not searched for, and id is left unchanged. A root of another type
      // fails here with ClassCastException rather than the missing-view error.
      LinearLayout llBalesCount = (LinearLayout) rootView;

      // Both LinearLayout casts apply to the same object, so llBalesCount and getRoot() are
      // identical.
      return new LayoutBalesFilterStateBinding((LinearLayout) rootView, cbCollected, cbPacked,
          cbPending, llBalesCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
