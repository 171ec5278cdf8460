/*
 * Maps the row_leftmenu layout onto typed fields: an ImageView and a TextView under a LinearLayout
 * root that is also exposed as leftMenuBg. The inflate overloads inflate the layout and delegate
 * to bind. bind casts the root first and then looks up the image and the text, throwing
 * NullPointerException for the first one it cannot find.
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

public final class RowLeftmenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView; bind fills it from a cast of the root.
   */
  @NonNull
  public final LinearLayout leftMenuBg;

  @NonNull
  public final ImageView leftMenuImage;

  @NonNull
  public final TextView leftMenuText;

  private RowLeftmenuBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout leftMenuBg,
      @NonNull ImageView leftMenuImage, @NonNull TextView leftMenuText) {
    this.rootView = rootView;
    this.leftMenuBg = leftMenuBg;
    this.leftMenuImage = leftMenuImage;
    this.leftMenuText = leftMenuText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowLeftmenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowLeftmenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters because attach is forced to false; attachToParent
    // set to true calls addView on parent, so it must then be non-null.
    View root = inflater.inflate(R.layout.row_leftmenu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowLeftmenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type fails with ClassCastException
      // even if both children are present; id is still unassigned here, but the only break paths
      // come after it is set.
      LinearLayout leftMenuBg = (LinearLayout) rootView;

      id = R.id.leftMenu_image;
      ImageView leftMenuImage = rootView.findViewById(id);
      if (leftMenuImage == null) {
        break missingId;
      }

      id = R.id.leftMenu_text;
      TextView leftMenuText = rootView.findViewById(id);
      if (leftMenuText == null) {
        break missingId;
      }

      return new RowLeftmenuBinding((LinearLayout) rootView, leftMenuBg, leftMenuImage,
          leftMenuText);
    }
    // The message uses the package:type/entry name of the last assigned id, which is the one whose
    // lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
