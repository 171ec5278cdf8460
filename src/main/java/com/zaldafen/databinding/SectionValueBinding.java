/*
 * Wraps the section_value layout, exposing its icon, content label and title label to callers.
 * Both inflate overloads end in bind. bind checks the three children in order and either returns a
 * binding with the root, or throws a NullPointerException naming the first id it could not find.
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

public final class SectionValueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView labelContent;

  @NonNull
  public final TextView labelTitle;

  private SectionValueBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconView,
      @NonNull TextView labelContent, @NonNull TextView labelTitle) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.labelContent = labelContent;
    this.labelTitle = labelTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionValueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params; attaching happens explicitly afterwards, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.section_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionValueBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup so that, after a break, it holds the id that was
    // missing; with icon_view present but label_content absent, the error names label_content and
    // label_title is never checked.
    missingId: {
      id = R.id.icon_view;
      ImageView iconView = rootView.findViewById(id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.label_content;
      TextView labelContent = rootView.findViewById(id);
      if (labelContent == null) {
        break missingId;
      }

      id = R.id.label_title;
      TextView labelTitle = rootView.findViewById(id);
      if (labelTitle == null) {
        break missingId;
      }

      // Succeeds only when all three lookups returned views, and assumes the inflated root is a
      // LinearLayout, else ClassCastException.
      return new SectionValueBinding((LinearLayout) rootView, iconView, labelContent, labelTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
