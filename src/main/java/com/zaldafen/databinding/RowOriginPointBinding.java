/*
 * Binds the row_origin_point layout, a FrameLayout root holding two image views and three text
 * views, into one object with a typed field per child. inflate creates the tree and hands it to
 * bind. bind looks each child up by id from the root downward and builds the instance only when
 * all five are found. Any missing child ends in an exception naming it, so holders of an instance
 * can use every field without null checks.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class RowOriginPointBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView iconDestination;

  @NonNull
  public final ImageView iconSynced;

  @NonNull
  public final TextView labelMessage;

  @NonNull
  public final TextView labelOrigin;

  @NonNull
  public final TextView title;

  private RowOriginPointBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView iconDestination, @NonNull ImageView iconSynced,
      @NonNull TextView labelMessage, @NonNull TextView labelOrigin, @NonNull TextView title) {
    this.rootView = rootView;
    this.iconDestination = iconDestination;
    this.iconSynced = iconSynced;
    this.labelMessage = labelMessage;
    this.labelOrigin = labelOrigin;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowOriginPointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowOriginPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is handled by the branch below so the value passed to bind is the inflated row,
    // never the parent.
    View root = inflater.inflate(R.layout.row_origin_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowOriginPointBinding bind(@NonNull View rootView) {
    int id;
    // The ids are checked in declaration order, so when several are absent the message names the
    // earliest, e.g. icon_synced is reported before label_origin.
    missingId: {
      id = R.id.icon_destination;
      // findViewById infers the target type from the variable, so a view with this id but of
      // another class fails with ClassCastException rather than returning null.
      ImageView iconDestination = rootView.findViewById(id);
      if (iconDestination == null) {
        break missingId;
      }

      id = R.id.icon_synced;
      ImageView iconSynced = rootView.findViewById(id);
      if (iconSynced == null) {
        break missingId;
      }

      id = R.id.label_message;
      TextView labelMessage = rootView.findViewById(id);
      if (labelMessage == null) {
        break missingId;
      }

      id = R.id.label_origin;
      TextView labelOrigin = rootView.findViewById(id);
      if (labelOrigin == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new RowOriginPointBinding((FrameLayout) rootView, iconDestination, iconSynced,
          labelMessage, labelOrigin, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
