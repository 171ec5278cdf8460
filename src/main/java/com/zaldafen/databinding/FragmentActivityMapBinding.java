/*
 * Binds the fragment_activity_map layout, whose RelativeLayout root is exposed both through
 * getRoot and as mainLay, together with one TextView. bind checks for a single id, enclosure_msg,
 * and throws a NullPointerException naming it if it is absent.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class FragmentActivityMapBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView enclosureMsg;

  /**
   * The same object as rootView, taken from the root by a cast in bind rather than by a lookup.
   */
  @NonNull
  public final RelativeLayout mainLay;

  private FragmentActivityMapBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView enclosureMsg, @NonNull RelativeLayout mainLay) {
    this.rootView = rootView;
    this.enclosureMsg = enclosureMsg;
    this.mainLay = mainLay;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActivityMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the caller must place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActivityMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching is done below and needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_activity_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActivityMapBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was being looked up.
    int id;
    missingId: {
      id = R.id.enclosure_msg;
      TextView enclosureMsg = rootView.findViewById(id);
      if (enclosureMsg == null) {
        break missingId;
      }

      // The root layout is also bound as mainLay.
      RelativeLayout mainLay = (RelativeLayout) rootView;

      // The same RelativeLayout is passed twice, so getRoot() and mainLay return one view, and a
      // change through either is seen through the other.
      return new FragmentActivityMapBinding(mainLay, enclosureMsg, mainLay);
    }
    // Reached only if enclosure_msg is missing, as it is the only id looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
