/*
 * Ties the fragment_enclosure_detail layout to typed view references. inflate builds the view tree
 * from the layout resource and hands its root to bind, which looks up the three required child
 * views by id and wraps them, with the root, in an immutable holder. bind can also be called
 * directly on a tree inflated elsewhere. Callers then read the public final fields and getRoot,
 * and nothing is looked up again.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class FragmentEnclosureDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listviewActivitiesTasks;

  @NonNull
  public final TextView noDataText;

  @NonNull
  public final RelativeLayout progress;

  private FragmentEnclosureDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ListView listviewActivitiesTasks, @NonNull TextView noDataText,
      @NonNull RelativeLayout progress) {
    this.rootView = rootView;
    this.listviewActivitiesTasks = listviewActivitiesTasks;
    this.noDataText = noDataText;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnclosureDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnclosureDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that the root gets layout parameters for it. Attaching is done
    // below instead, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_enclosure_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnclosureDetailBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported by name.
    int id;
    // The first null lookup breaks out to the throw, so only the earliest missing id of the three
    // is reported. The root is cast to LinearLayout, so a different root element fails with
    // ClassCastException.
    missingId: {
      id = R.id.listview_activities_tasks;
      ListView listviewActivitiesTasks = (ListView) rootView.findViewById(id);
      if (listviewActivitiesTasks == null) {
        break missingId;
      }

      id = R.id.noDataText;
      TextView noDataText = (TextView) rootView.findViewById(id);
      if (noDataText == null) {
        break missingId;
      }

      id = R.id.progress;
      RelativeLayout progress = (RelativeLayout) rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      return new FragmentEnclosureDetailBinding((LinearLayout) rootView, listviewActivitiesTasks,
          noDataText, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
