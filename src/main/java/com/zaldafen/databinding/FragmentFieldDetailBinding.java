/*
 * Gives typed access to a layout whose root is a LinearLayout holding one ListView. Both inflate
 * overloads end in bind, and bind looks the list up by id and throws if it is absent, so any
 * instance holds a non-null root and list.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class FragmentFieldDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listviewActivitiesTasks;

  private FragmentFieldDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ListView listviewActivitiesTasks) {
    this.rootView = rootView;
    this.listviewActivitiesTasks = listviewActivitiesTasks;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFieldDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFieldDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attachment
    // happens below, and only when it is asked for.
    View root = inflater.inflate(R.layout.fragment_field_detail, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFieldDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.listview_activities_tasks;
      ListView listviewActivitiesTasks = rootView.findViewById(id);
      if (listviewActivitiesTasks == null) {
        break missingId;
      }

      return new FragmentFieldDetailBinding((LinearLayout) rootView, listviewActivitiesTasks);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
