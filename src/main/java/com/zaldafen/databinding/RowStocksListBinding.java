/*
 * Binds the row_stocks_list layout, a LinearLayout root with an edit icon and three text labels,
 * to typed fields. inflate creates the tree and defers to bind. bind resolves the four children by
 * id in order and returns a binding only when all are found; otherwise it throws naming the first
 * missing one. containerLay is not looked up but refers to the root view itself.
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

public final class RowStocksListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerLay;

  @NonNull
  public final ImageView editIcon;

  @NonNull
  public final TextView explaNameTv;

  @NonNull
  public final TextView nitroNameTv;

  @NonNull
  public final TextView planNameTv;

  private RowStocksListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout containerLay,
      @NonNull ImageView editIcon, @NonNull TextView explaNameTv, @NonNull TextView nitroNameTv,
      @NonNull TextView planNameTv) {
    this.rootView = rootView;
    this.containerLay = containerLay;
    this.editIcon = editIcon;
    this.explaNameTv = explaNameTv;
    this.nitroNameTv = nitroNameTv;
    this.planNameTv = planNameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowStocksListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowStocksListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the branch below so that the inflated row, not the parent, is returned
    // here.
    View root = inflater.inflate(R.layout.row_stocks_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowStocksListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast happens before any lookup, so a root of another type throws ClassCastException
      // even when every child exists.
      LinearLayout containerLay = (LinearLayout) rootView;

      id = R.id.edit_icon;
      ImageView editIcon = rootView.findViewById(id);
      if (editIcon == null) {
        break missingId;
      }

      id = R.id.expla_name_tv;
      TextView explaNameTv = rootView.findViewById(id);
      if (explaNameTv == null) {
        break missingId;
      }

      id = R.id.nitro_name_tv;
      TextView nitroNameTv = rootView.findViewById(id);
      if (nitroNameTv == null) {
        break missingId;
      }

      id = R.id.plan_name_tv;
      TextView planNameTv = rootView.findViewById(id);
      if (planNameTv == null) {
        break missingId;
      }

      return new RowStocksListBinding((LinearLayout) rootView, containerLay, editIcon, explaNameTv,
          nitroNameTv, planNameTv);
    }
    // Reached only through a break, with id holding the failed lookup; e.g. if expla_name_tv is
    // absent after edit_icon succeeded, the message ends in that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
