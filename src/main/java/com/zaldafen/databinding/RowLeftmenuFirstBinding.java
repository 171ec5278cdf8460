/*
 * Maps the row_leftmenu_first layout onto typed fields: a notification ImageView and two TextViews
 * under a LinearLayout root. The inflate overloads inflate the layout and hand it to bind. bind
 * resolves the three children in order and throws as soon as one is absent. No field aliases the
 * root, so callers reach it through getRoot.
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

public final class RowLeftmenuFirstBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView notification;

  @NonNull
  public final TextView userMenu;

  @NonNull
  public final TextView userSubscription;

  private RowLeftmenuFirstBinding(@NonNull LinearLayout rootView, @NonNull ImageView notification,
      @NonNull TextView userMenu, @NonNull TextView userSubscription) {
    this.rootView = rootView;
    this.notification = notification;
    this.userMenu = userMenu;
    this.userSubscription = userSubscription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowLeftmenuFirstBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowLeftmenuFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so the parent only contributes layout parameters; attaching is
    // left to addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.row_leftmenu_first, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowLeftmenuFirstBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so a break leaves id pointing at the missing view; for
    // example, with notification and user_menu found and user_subscription missing, the message
    // names R.id.user_subscription.
    missingId: {
      id = R.id.notification;
      ImageView notification = rootView.findViewById(id);
      if (notification == null) {
        break missingId;
      }

      id = R.id.user_menu;
      TextView userMenu = rootView.findViewById(id);
      if (userMenu == null) {
        break missingId;
      }

      id = R.id.user_subscription;
      TextView userSubscription = rootView.findViewById(id);
      if (userSubscription == null) {
        break missingId;
      }

      // The root is cast only after the three lookups succeed, so a root that is not a
      // LinearLayout throws ClassCastException here.
      return new RowLeftmenuFirstBinding((LinearLayout) rootView, notification, userMenu,
          userSubscription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
