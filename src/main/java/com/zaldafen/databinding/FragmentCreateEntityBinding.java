/*
 * Maps the fragment_create_entity layout onto final fields: a ScrollView root holding nine form
 * inputs, a SharpButton and a confirm button. Callers get an instance from inflate, which creates
 * the views and calls bind, or from bind on views they inflated themselves. bind resolves all
 * eleven children before constructing the holder, and throws on the first one that is absent.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.FormInputView;
import com.zaldafen.ui.view.SharpButton;

public final class FragmentCreateEntityBinding implements ViewBinding {
  /**
   * The ScrollView that is the layout root. Because bind casts to this type, a layout whose root
   * is any other view type throws ClassCastException instead of binding.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final FormInputView kind;

  @NonNull
  public final FormInputView livestockFarm;

  @NonNull
  public final FormInputView name;

  /**
   * Typed as the app's SharpButton, so the view with ID new_explotation must be that class or a
   * subclass; otherwise the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final SharpButton newExplotation;

  @NonNull
  public final FormInputView nitrogen;

  @NonNull
  public final FormInputView phosphor;

  @NonNull
  public final FormInputView potassium;

  @NonNull
  public final FormInputView product;

  @NonNull
  public final FormInputView radius;

  @NonNull
  public final FormInputView volume;

  /**
   * Takes the root, then each child in alphabetical order of field name, and bind passes them in
   * that same order. Adding a view means updating both this parameter list and the call in bind.
   */
  private FragmentCreateEntityBinding(@NonNull ScrollView rootView, @NonNull Button btnConfirm,
      @NonNull FormInputView kind, @NonNull FormInputView livestockFarm,
      @NonNull FormInputView name, @NonNull SharpButton newExplotation,
      @NonNull FormInputView nitrogen, @NonNull FormInputView phosphor,
      @NonNull FormInputView potassium, @NonNull FormInputView product,
      @NonNull FormInputView radius, @NonNull FormInputView volume) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.kind = kind;
    this.livestockFarm = livestockFarm;
    this.name = name;
    this.newExplotation = newExplotation;
    this.nitrogen = nitrogen;
    this.phosphor = phosphor;
    this.potassium = potassium;
    this.product = product;
    this.radius = radius;
    this.volume = volume;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateEntityBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and without attaching, so the resulting root carries no
    // layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateEntityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_create_entity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateEntityBinding bind(@NonNull View rootView) {
    int id;
    // Eleven lookups share one id variable, and each overwrites it before searching, so after a
    // break it names exactly the view that failed. For example, if radius is missing, id is
    // R.id.radius and volume is never looked up.
    missingId: {
      id = R.id.btn_confirm;
      Button btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.kind;
      FormInputView kind = rootView.findViewById(id);
      if (kind == null) {
        break missingId;
      }

      id = R.id.livestock_farm;
      FormInputView livestockFarm = rootView.findViewById(id);
      if (livestockFarm == null) {
        break missingId;
      }

      id = R.id.name;
      FormInputView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.new_explotation;
      SharpButton newExplotation = rootView.findViewById(id);
      if (newExplotation == null) {
        break missingId;
      }

      id = R.id.nitrogen;
      FormInputView nitrogen = rootView.findViewById(id);
      if (nitrogen == null) {
        break missingId;
      }

      id = R.id.phosphor;
      FormInputView phosphor = rootView.findViewById(id);
      if (phosphor == null) {
        break missingId;
      }

      id = R.id.potassium;
      FormInputView potassium = rootView.findViewById(id);
      if (potassium == null) {
        break missingId;
      }

      id = R.id.product;
      FormInputView product = rootView.findViewById(id);
      if (product == null) {
        break missingId;
      }

      id = R.id.radius;
      FormInputView radius = rootView.findViewById(id);
      if (radius == null) {
        break missingId;
      }

      id = R.id.volume;
      FormInputView volume = rootView.findViewById(id);
      if (volume == null) {
        break missingId;
      }

      return new FragmentCreateEntityBinding((ScrollView) rootView, btnConfirm, kind, livestockFarm,
          name, newExplotation, nitrogen, phosphor, potassium, product, radius, volume);
    }
    // Converts the numeric ID to its resource name, so the message shows a readable ID, such as
    // one ending in id/radius, rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
