/*
 * Binds the dialog_activityedit_fertilizer layout, a ScrollView root, to typed fields covering its
 * text inputs, spinners, buttons, labels, nested layouts, a RecyclerView and the custom
 * InstantAutoComplete, SharpButton and MultiSpinnerSearch views. Both inflate methods produce a
 * root view and pass it to bind. bind resolves each child by id in a fixed sequence and builds the
 * binding only when every one is found. The object never re-queries the hierarchy afterwards. Its
 * fields stay valid for as long as these view instances are the ones on screen, and a fresh
 * inflate yields new instances and needs a new binding.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.InstantAutoComplete;
import com.zaldafen.ui.view.SharpButton;
import com.androidbuts.multispinnerfilter.MultiSpinnerSearch;

public final class DialogActivityeditFertilizerBinding implements ViewBinding {
  /**
   * The ScrollView that wraps the whole layout; getRoot returns it with that type so callers need
   * no cast.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Declared as the InstantAutoComplete view class, so the layout must place that class, or a
   * subclass of it, under activityEdit_fertilizer.
   */
  @NonNull
  public final InstantAutoComplete activityEditFertilizer;

  @NonNull
  public final EditText activityEditFertilizerAmount;

  @NonNull
  public final Spinner activityEditFertilizerAmountScope;

  @NonNull
  public final TextView activityEditNoFertilizers;

  /**
   * Typed as the MultiSpinnerSearch class from its library; the same rule applies, and a plain
   * Spinner under this id would fail in bind.
   */
  @NonNull
  public final MultiSpinnerSearch activityEditProductFromStock;

  @NonNull
  public final TextView chooseProductTv;

  /**
   * The two buttons are separate views with the distinct ids dlg_activityEdit_okBtn and
   * dlg_activityEdit_okBtn2; each needs its own listener.
   */
  @NonNull
  public final Button dlgActivityEditOkBtn;

  @NonNull
  public final Button dlgActivityEditOkBtn2;

  @NonNull
  public final TextView dlgActivityEditTitle;

  @NonNull
  public final EditText fertilizerK;

  @NonNull
  public final Spinner fertilizerKind;

  @NonNull
  public final TextView fertilizerLabel;

  @NonNull
  public final EditText fertilizerN;

  @NonNull
  public final EditText fertilizerName;

  @NonNull
  public final EditText fertilizerP;

  @NonNull
  public final Spinner fertilizerSpinner;

  @NonNull
  public final EditText fertilizerTrademark;

  @NonNull
  public final SharpButton newProduct;

  @NonNull
  public final LinearLayout newProductLayout;

  @NonNull
  public final LinearLayout npkUnitLay;

  @NonNull
  public final LinearLayout productLayout;

  /**
   * A RelativeLayout rather than a progress widget; its visibility is whatever the layout and
   * callers set, since nothing here changes it.
   */
  @NonNull
  public final RelativeLayout progress;

  @NonNull
  public final RecyclerView selectedProctRv;

  /**
   * Private so that every instance passes through bind's null checks; it only stores the
   * references, one assignment per view.
   */
  private DialogActivityeditFertilizerBinding(@NonNull ScrollView rootView,
      @NonNull InstantAutoComplete activityEditFertilizer,
      @NonNull EditText activityEditFertilizerAmount,
      @NonNull Spinner activityEditFertilizerAmountScope,
      @NonNull TextView activityEditNoFertilizers,
      @NonNull MultiSpinnerSearch activityEditProductFromStock, @NonNull TextView chooseProductTv,
      @NonNull Button dlgActivityEditOkBtn, @NonNull Button dlgActivityEditOkBtn2,
      @NonNull TextView dlgActivityEditTitle, @NonNull EditText fertilizerK,
      @NonNull Spinner fertilizerKind, @NonNull TextView fertilizerLabel,
      @NonNull EditText fertilizerN, @NonNull EditText fertilizerName,
      @NonNull EditText fertilizerP, @NonNull Spinner fertilizerSpinner,
      @NonNull EditText fertilizerTrademark, @NonNull SharpButton newProduct,
      @NonNull LinearLayout newProductLayout, @NonNull LinearLayout npkUnitLay,
      @NonNull LinearLayout productLayout, @NonNull RelativeLayout progress,
      @NonNull RecyclerView selectedProctRv) {
    this.rootView = rootView;
    this.activityEditFertilizer = activityEditFertilizer;
    this.activityEditFertilizerAmount = activityEditFertilizerAmount;
    this.activityEditFertilizerAmountScope = activityEditFertilizerAmountScope;
    this.activityEditNoFertilizers = activityEditNoFertilizers;
    this.activityEditProductFromStock = activityEditProductFromStock;
    this.chooseProductTv = chooseProductTv;
    this.dlgActivityEditOkBtn = dlgActivityEditOkBtn;
    this.dlgActivityEditOkBtn2 = dlgActivityEditOkBtn2;
    this.dlgActivityEditTitle = dlgActivityEditTitle;
    this.fertilizerK = fertilizerK;
    this.fertilizerKind = fertilizerKind;
    this.fertilizerLabel = fertilizerLabel;
    this.fertilizerN = fertilizerN;
    this.fertilizerName = fertilizerName;
    this.fertilizerP = fertilizerP;
    this.fertilizerSpinner = fertilizerSpinner;
    this.fertilizerTrademark = fertilizerTrademark;
    this.newProduct = newProduct;
    this.newProductLayout = newProductLayout;
    this.npkUnitLay = npkUnitLay;
    this.productLayout = productLayout;
    this.progress = progress;
    this.selectedProctRv = selectedProctRv;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogActivityeditFertilizerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no parent-derived layout params are applied to the ScrollView
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogActivityeditFertilizerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is supplied only for layout params and attachToRoot stays false; when
    // attachToParent is true, parent must be non-null because addView is called on it directly.
    View root = inflater.inflate(R.layout.dialog_activityedit_fertilizer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // addView has already run when bind executes, so if a view is missing the exception is thrown
    // with the root already inside the parent.
    return bind(root);
  }

  @NonNull
  public static DialogActivityeditFertilizerBinding bind(@NonNull View rootView) {
    // The first view not found breaks out with its id for the error message.
    int id;
    missingId: {
      // Lookups are confined to rootView's subtree. Ids such as dlg_activityEdit_okBtn,
      // fertilizer_label, product_layout and progress are the same R constants that other dialog
      // bindings look up, and they cannot clash because each binding searches only its own root.
      id = R.id.activityEdit_fertilizer;
      InstantAutoComplete activityEditFertilizer = rootView.findViewById(id);
      if (activityEditFertilizer == null) {
        break missingId;
      }

      id = R.id.activityEdit_fertilizerAmount;
      EditText activityEditFertilizerAmount = rootView.findViewById(id);
      if (activityEditFertilizerAmount == null) {
        break missingId;
      }

      id = R.id.activityEdit_fertilizerAmountScope;
      Spinner activityEditFertilizerAmountScope = rootView.findViewById(id);
      if (activityEditFertilizerAmountScope == null) {
        break missingId;
      }

      id = R.id.activityEdit_no_fertilizers;
      TextView activityEditNoFertilizers = rootView.findViewById(id);
      if (activityEditNoFertilizers == null) {
        break missingId;
      }

      id = R.id.activityEdit_productFromStock;
      MultiSpinnerSearch activityEditProductFromStock = rootView.findViewById(id);
      if (activityEditProductFromStock == null) {
        break missingId;
      }

      id = R.id.chooseProductTv;
      TextView chooseProductTv = rootView.findViewById(id);
      if (chooseProductTv == null) {
        break missingId;
      }

      id = R.id.dlg_activityEdit_okBtn;
      Button dlgActivityEditOkBtn = rootView.findViewById(id);
      if (dlgActivityEditOkBtn == null) {
        break missingId;
      }

      id = R.id.dlg_activityEdit_okBtn2;
      Button dlgActivityEditOkBtn2 = rootView.findViewById(id);
      if (dlgActivityEditOkBtn2 == null) {
        break missingId;
      }

      id = R.id.dlg_activityEdit_title;
      TextView dlgActivityEditTitle = rootView.findViewById(id);
      if (dlgActivityEditTitle == null) {
        break missingId;
      }

      // From here the order decides what gets reported: if both fertilizer_n and new_product are
      // missing, fertilizer_n is checked first, so the message names it and new_product is never
      // looked up.
      id = R.id.fertilizer_k;
      EditText fertilizerK = rootView.findViewById(id);
      if (fertilizerK == null) {
        break missingId;
      }

      id = R.id.fertilizer_kind;
      Spinner fertilizerKind = rootView.findViewById(id);
      if (fertilizerKind == null) {
        break missingId;
      }

      id = R.id.fertilizer_label;
      TextView fertilizerLabel = rootView.findViewById(id);
      if (fertilizerLabel == null) {
        break missingId;
      }

      id = R.id.fertilizer_n;
      EditText fertilizerN = rootView.findViewById(id);
      if (fertilizerN == null) {
        break missingId;
      }

      id = R.id.fertilizer_name;
      EditText fertilizerName = rootView.findViewById(id);
      if (fertilizerName == null) {
        break missingId;
      }

      id = R.id.fertilizer_p;
      EditText fertilizerP = rootView.findViewById(id);
      if (fertilizerP == null) {
        break missingId;
      }

      id = R.id.fertilizerSpinner;
      Spinner fertilizerSpinner = rootView.findViewById(id);
      if (fertilizerSpinner == null) {
        break missingId;
      }

      id = R.id.fertilizer_trademark;
      EditText fertilizerTrademark = rootView.findViewById(id);
      if (fertilizerTrademark == null) {
        break missingId;
      }

      id = R.id.new_product;
      SharpButton newProduct = rootView.findViewById(id);
      if (newProduct == null) {
        break missingId;
      }

      id = R.id.new_product_layout;
      LinearLayout newProductLayout = rootView.findViewById(id);
      if (newProductLayout == null) {
        break missingId;
      }

      id = R.id.npkUnitLay;
      LinearLayout npkUnitLay = rootView.findViewById(id);
      if (npkUnitLay == null) {
        break missingId;
      }

      id = R.id.product_layout;
      LinearLayout productLayout = rootView.findViewById(id);
      if (productLayout == null) {
        break missingId;
      }

      id = R.id.progress;
      RelativeLayout progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      // Last check; id now holds R.id.selectedProctRv, so a failure here reports that name, and
      // passing it means all 23 lookups succeeded.
      id = R.id.selectedProctRv;
      RecyclerView selectedProctRv = rootView.findViewById(id);
      if (selectedProctRv == null) {
        break missingId;
      }

      // The root passed to bind must be a ScrollView; a different root class makes this cast throw
      // ClassCastException even though every child was found.
      return new DialogActivityeditFertilizerBinding((ScrollView) rootView,
          activityEditFertilizer, activityEditFertilizerAmount, activityEditFertilizerAmountScope,
          activityEditNoFertilizers, activityEditProductFromStock, chooseProductTv,
          dlgActivityEditOkBtn, dlgActivityEditOkBtn2, dlgActivityEditTitle, fertilizerK,
          fertilizerKind, fertilizerLabel, fertilizerN, fertilizerName, fertilizerP,
          fertilizerSpinner, fertilizerTrademark, newProduct, newProductLayout, npkUnitLay,
          productLayout, progress, selectedProctRv);
    }
    // id still holds the last id tried, which is the missing one; getResourceName turns it into a
    // package:id/name string for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
