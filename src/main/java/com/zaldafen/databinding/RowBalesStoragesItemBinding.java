/*
 * Binds the row_bales_storages_item layout: a RelativeLayout root with an ImageView and four
 * TextViews. bind looks the five children up in a fixed order and stops at the first one it cannot
 * find. Otherwise it builds a holder whose fields point at the views inside the root, so changing
 * them changes the row on screen. Both inflate overloads create the tree first and end in bind.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class RowBalesStoragesItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView moreIcon;

  @NonNull
  public final TextView noteDate;

  @NonNull
  public final TextView noteDetail;

  @NonNull
  public final TextView noteRadius;

  @NonNull
  public final TextView noteTitle;

  private RowBalesStoragesItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView moreIcon, @NonNull TextView noteDate, @NonNull TextView noteDetail,
      @NonNull TextView noteRadius, @NonNull TextView noteTitle) {
    this.rootView = rootView;
    this.moreIcon = moreIcon;
    this.noteDate = noteDate;
    this.noteDetail = noteDetail;
    this.noteRadius = noteRadius;
    this.noteTitle = noteTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowBalesStoragesItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowBalesStoragesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row root is returned rather than the parent, because the inflater attaches nothing; bind
    // then searches from that root.
    View root = inflater.inflate(R.layout.row_bales_storages_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowBalesStoragesItemBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the break path can still read which id was being
    // looked up when the search stopped.
    int id;
    missingId: {
      // Lookups run in this order. If several views are missing, only the first of moreIcon,
      // noteDate, noteDetail, noteRadius and noteTitle is named in the exception.
      id = R.id.moreIcon;
      ImageView moreIcon = rootView.findViewById(id);
      if (moreIcon == null) {
        break missingId;
      }

      id = R.id.noteDate;
      TextView noteDate = rootView.findViewById(id);
      if (noteDate == null) {
        break missingId;
      }

      id = R.id.noteDetail;
      TextView noteDetail = rootView.findViewById(id);
      if (noteDetail == null) {
        break missingId;
      }

      id = R.id.noteRadius;
      TextView noteRadius = rootView.findViewById(id);
      if (noteRadius == null) {
        break missingId;
      }

      id = R.id.noteTitle;
      TextView noteTitle = rootView.findViewById(id);
      if (noteTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded, so every field passed here is non-null, as
      // the annotations require.
      return new RowBalesStoragesItemBinding((RelativeLayout) rootView, moreIcon, noteDate,
          noteDetail, noteRadius, noteTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
