/*
 * Binds the fragment_tutorial_page layout, whose RelativeLayout root contains previous and next
 * buttons, a slide button and a slide image. inflate builds the tree and hands its root to bind,
 * which checks the four child ids in order before constructing the binding. The content field is
 * the root itself, not a looked-up child.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class FragmentTutorialPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final Button btnPrev;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final Button slideButton;

  @NonNull
  public final ImageView slideImage;

  private FragmentTutorialPageBinding(@NonNull RelativeLayout rootView, @NonNull Button btnNext,
      @NonNull Button btnPrev, @NonNull RelativeLayout content, @NonNull Button slideButton,
      @NonNull ImageView slideImage) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnPrev = btnPrev;
    this.content = content;
    this.slideButton = slideButton;
    this.slideImage = slideImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTutorialPageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root's XML layout params go unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTutorialPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching, when requested, happens through addView below, which requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_tutorial_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTutorialPageBinding bind(@NonNull View rootView) {
    // The first required view that is missing breaks out with its id.
    int id;
    missingId: {
      id = R.id.btn_next;
      Button btnNext = rootView.findViewById(id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_prev;
      Button btnPrev = rootView.findViewById(id);
      if (btnPrev == null) {
        break missingId;
      }

      // content is the root view itself, taken by a cast with no id lookup. It can never be
      // reported missing, and content and getRoot() return the same object. A non-RelativeLayout
      // root throws ClassCastException here, before slide_button is searched.
      RelativeLayout content = (RelativeLayout) rootView;

      id = R.id.slide_button;
      Button slideButton = rootView.findViewById(id);
      if (slideButton == null) {
        break missingId;
      }

      id = R.id.slide_image;
      ImageView slideImage = rootView.findViewById(id);
      if (slideImage == null) {
        break missingId;
      }

      return new FragmentTutorialPageBinding((RelativeLayout) rootView, btnNext, btnPrev, content,
          slideButton, slideImage);
    }
    // Example: if slide_image is absent, the three earlier lookups succeed, id ends at
    // R.id.slide_image, and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
