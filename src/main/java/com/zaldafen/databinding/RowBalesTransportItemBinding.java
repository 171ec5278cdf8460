/*
 * Binds the row_bales_transport_item layout: a RelativeLayout root holding a LinearLayout, an
 * ImageView and four TextViews. Each inflate overload builds the tree and passes it to bind. bind
 * resolves the six children one by one and either returns a holder referencing them or throws for
 * the first id it cannot find.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class RowBalesTransportItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout linearLay;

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

  private RowBalesTransportItemBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout linearLay, @NonNull ImageView moreIcon, @NonNull TextView noteDate,
      @NonNull TextView noteDetail, @NonNull TextView noteRadius, @NonNull TextView noteTitle) {
    this.rootView = rootView;
    this.linearLay = linearLay;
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
  public static RowBalesTransportItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowBalesTransportItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that the returned view is the row root; when attachToParent is true,
    // parent must be non-null for the addView that follows.
    View root = inflater.inflate(R.layout.row_bales_transport_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowBalesTransportItemBinding bind(@NonNull View rootView) {
    // The labeled block is left by break on the first failed lookup, and id then holds the id that
    // failed.
    int id;
    missingId: {
      id = R.id.linearLay;
      // findViewById takes its return type from this assignment. A view under this id that is not
      // a LinearLayout throws ClassCastException here instead of reaching the missing-view path.
      LinearLayout linearLay = rootView.findViewById(id);
      if (linearLay == null) {
        break missingId;
      }

      // The remaining lookups follow the field order. For example, if both noteDate and noteTitle
      // were absent, the exception would name noteDate, because the search stops there.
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

      // All six children were found, and the root cast requires the layout's top view to be a
      // RelativeLayout.
      return new RowBalesTransportItemBinding((RelativeLayout) rootView, linearLay, moreIcon,
          noteDate, noteDetail, noteRadius, noteTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
