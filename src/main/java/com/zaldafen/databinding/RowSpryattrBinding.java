/*
 * Gives typed access to the detail and title text views of the row_spryattr layout, whose root is
 * a LinearLayout. inflate builds the tree and delegates to bind. bind finds the detail view first
 * and then the title, and throws with the resource name of the first one it cannot find.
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

public final class RowSpryattrBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView rowspryattrDetail;

  @NonNull
  public final TextView rowspryattrTitle;

  private RowSpryattrBinding(@NonNull LinearLayout rootView,
      @NonNull TextView rowspryattrDetail, @NonNull TextView rowspryattrTitle) {
    this.rootView = rootView;
    this.rowspryattrDetail = rowspryattrDetail;
    this.rowspryattrTitle = rowspryattrTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSpryattrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSpryattrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the branch below so that bind receives the inflated row rather than the
    // parent.
    View root = inflater.inflate(R.layout.row_spryattr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSpryattrBinding bind(@NonNull View rootView) {
    int id;
    // If the detail view is absent the title is never looked up, and id still holds the detail id
    // when control reaches the throw.
    missingId: {
      id = R.id.rowspryattr_detail;
      TextView rowspryattrDetail = rootView.findViewById(id);
      if (rowspryattrDetail == null) {
        break missingId;
      }

      id = R.id.rowspryattr_title;
      TextView rowspryattrTitle = rootView.findViewById(id);
      if (rowspryattrTitle == null) {
        break missingId;
      }

      return new RowSpryattrBinding((LinearLayout) rootView, rowspryattrDetail, rowspryattrTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
