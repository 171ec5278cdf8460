/*
 * Keeps typed references to the views of the fragment_bales layout, whose root is a
 * RelativeLayout, so callers can reach them without searching the tree again. Either inflate
 * method builds the tree and hands its root to bind. bind looks up each required child by ID and
 * passes them all to the private constructor, and it can also wrap a tree that was inflated
 * somewhere else. If any lookup returns null, bind throws a NullPointerException that names that
 * ID, so a binding only exists when every view field is filled.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.BalesFilterView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentBalesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BalesFilterView balesFilterView;

  @NonNull
  public final Button clearSelBtn;

  @NonNull
  public final Button deleteSelectedBtn;

  @NonNull
  public final Button drawBtn;

  @NonNull
  public final FloatingActionButton fabDirections;

  @NonNull
  public final RelativeLayout llBalesCount;

  @NonNull
  public final Button markCollectedBtn;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * This is not a child lookup: bind assigns the root view itself here, so topRel and getRoot()
   * return the same object.
   */
  @NonNull
  public final RelativeLayout topRel;

  @NonNull
  public final TextView tvCollectedCount;

  @NonNull
  public final TextView tvPackedCount;

  @NonNull
  public final TextView tvPendingCount;

  @NonNull
  public final TextView tvPolygonCount;

  @NonNull
  public final Button undoBtn;

  /**
   * Only bind calls this, and only after every lookup has returned non-null.
   */
  private FragmentBalesBinding(@NonNull RelativeLayout rootView,
      @NonNull BalesFilterView balesFilterView, @NonNull Button clearSelBtn,
      @NonNull Button deleteSelectedBtn, @NonNull Button drawBtn,
      @NonNull FloatingActionButton fabDirections, @NonNull RelativeLayout llBalesCount,
      @NonNull Button markCollectedBtn, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout topRel, @NonNull TextView tvCollectedCount,
      @NonNull TextView tvPackedCount, @NonNull TextView tvPendingCount,
      @NonNull TextView tvPolygonCount, @NonNull Button undoBtn) {
    this.rootView = rootView;
    this.balesFilterView = balesFilterView;
    this.clearSelBtn = clearSelBtn;
    this.deleteSelectedBtn = deleteSelectedBtn;
    this.drawBtn = drawBtn;
    this.fabDirections = fabDirections;
    this.llBalesCount = llBalesCount;
    this.markCollectedBtn = markCollectedBtn;
    this.progressBar = progressBar;
    this.topRel = topRel;
    this.tvCollectedCount = tvCollectedCount;
    this.tvPackedCount = tvPackedCount;
    this.tvPendingCount = tvPendingCount;
    this.tvPolygonCount = tvPolygonCount;
    this.undoBtn = undoBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBalesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes have no container to apply to, and the view
    // stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBalesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false, so the inflater builds the root's layout
    // parameters from that parent but still returns the root view instead of the parent.
    View root = inflater.inflate(R.layout.fragment_bales, parent, false);
    // The attachment happens here. If attachToParent is true and parent is null, addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBalesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before searching. When a lookup returns null, the break leaves
    // id holding that missing ID for the message below. findViewById searches rootView and all its
    // descendants, and only the first missing view in this order is reported.
    missingId: {
      id = R.id.balesFilterView;
      BalesFilterView balesFilterView = rootView.findViewById(id);
      if (balesFilterView == null) {
        break missingId;
      }

      id = R.id.clearSelBtn;
      Button clearSelBtn = rootView.findViewById(id);
      if (clearSelBtn == null) {
        break missingId;
      }

      id = R.id.deleteSelectedBtn;
      Button deleteSelectedBtn = rootView.findViewById(id);
      if (deleteSelectedBtn == null) {
        break missingId;
      }

      id = R.id.drawBtn;
      Button drawBtn = rootView.findViewById(id);
      if (drawBtn == null) {
        break missingId;
      }

      id = R.id.fabDirections;
      FloatingActionButton fabDirections = rootView.findViewById(id);
      if (fabDirections == null) {
        break missingId;
      }

      id = R.id.llBalesCount;
      RelativeLayout llBalesCount = rootView.findViewById(id);
      if (llBalesCount == null) {
        break missingId;
      }

      id = R.id.markCollectedBtn;
      Button markCollectedBtn = rootView.findViewById(id);
      if (markCollectedBtn == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // topRel needs no lookup and cannot be missing. If the layout root is not a RelativeLayout,
      // this cast throws ClassCastException before the later lookups run.
      RelativeLayout topRel = (RelativeLayout) rootView;

      id = R.id.tvCollectedCount;
      TextView tvCollectedCount = rootView.findViewById(id);
      if (tvCollectedCount == null) {
        break missingId;
      }

      id = R.id.tvPackedCount;
      TextView tvPackedCount = rootView.findViewById(id);
      if (tvPackedCount == null) {
        break missingId;
      }

      id = R.id.tvPendingCount;
      TextView tvPendingCount = rootView.findViewById(id);
      if (tvPendingCount == null) {
        break missingId;
      }

      id = R.id.tvPolygonCount;
      TextView tvPolygonCount = rootView.findViewById(id);
      if (tvPolygonCount == null) {
        break missingId;
      }

      id = R.id.undoBtn;
      Button undoBtn = rootView.findViewById(id);
      if (undoBtn == null) {
        break missingId;
      }

      return new FragmentBalesBinding((RelativeLayout) rootView, balesFilterView, clearSelBtn,
          deleteSelectedBtn, drawBtn, fabDirections, llBalesCount, markCollectedBtn, progressBar,
          topRel, tvCollectedCount, tvPackedCount, tvPendingCount, tvPolygonCount, undoBtn);
    }
    // This is reached only through a break. getResourceName turns the int ID into its full
    // package:type/entry name, so a missing tvPendingCount gives a message ending in
    // :id/tvPendingCount.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
