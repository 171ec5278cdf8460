/*
 * Binds the dialog_push layout: a ScrollView root holding a message TextView and a dismiss Button.
 * inflate creates the tree and delegates to bind. bind requires both children and throws, naming
 * the first one it cannot find, so callers can use either field without a null check.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class DialogPushBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView pushMsg;

  @NonNull
  public final Button pushMsgDismiss;

  private DialogPushBinding(@NonNull ScrollView rootView, @NonNull TextView pushMsg,
      @NonNull Button pushMsgDismiss) {
    this.rootView = rootView;
    this.pushMsg = pushMsg;
    this.pushMsgDismiss = pushMsgDismiss;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPushBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_push, parent, false);
    // Attaching is done here and not by the inflater, so a true flag with a null parent fails at
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPushBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // push_msg is checked before push_msg_dismiss, so if both are missing the exception names
      // push_msg.
      id = R.id.push_msg;
      TextView pushMsg = rootView.findViewById(id);
      if (pushMsg == null) {
        break missingId;
      }

      id = R.id.push_msg_dismiss;
      Button pushMsgDismiss = rootView.findViewById(id);
      if (pushMsgDismiss == null) {
        break missingId;
      }

      // The root is cast to ScrollView; any other root type makes bind fail even though both
      // children were found.
      return new DialogPushBinding((ScrollView) rootView, pushMsg, pushMsgDismiss);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
