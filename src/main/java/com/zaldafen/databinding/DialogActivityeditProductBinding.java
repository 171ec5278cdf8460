/*
 * Gives typed, non-null access to the views of the dialog_activityedit_product layout, so callers
 * can reach each widget without doing their own lookups. A caller gets an instance in one of two
 * ways: from an inflate method, which builds the layout and hands its root to bind, or by calling
 * bind directly on a tree it already holds. bind resolves sixteen child views by id in a fixed
 * order and stops at the first one that is absent. Only when all are found does it build an
 * instance through the private constructor, so every public field of a returned binding is set.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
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

/**
 * Instances come only from bind, because the constructor is private. The fields are final, so a
 * binding keeps pointing at the views that existed when bind ran.
 */
public final class DialogActivityeditProductBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView activityEditNoProducts;

  @NonNull
  public final InstantAutoComplete activityEditProduct;

  @NonNull
  public final MultiSpinnerSearch activityEditProductFromStock;

  @NonNull
  public final EditText activityEditProductQuantity;

  @NonNull
  public final Spinner activityEditProductUnits;

  @NonNull
  public final TextView chooseProductTv;

  @NonNull
  public final Button dlgActivityEditOkBtn;

  @NonNull
  public final TextView dlgActivityEditTitle;

  @NonNull
  public final SharpButton newProduct;

  @NonNull
  public final LinearLayout newProductLayout;

  @NonNull
  public final LinearLayout productLayout;

  @NonNull
  public final Spinner productSeed;

  @NonNull
  public final EditText productVariety;

  @NonNull
  public final RelativeLayout progress;

  @NonNull
  public final AutoCompleteTextView seedSprayingChemical;

  @NonNull
  public final RecyclerView selectedProctRv;

  /**
   * Only stores the references and does no checking of its own; it relies on bind having rejected
   * every null before calling it.
   */
  private DialogActivityeditProductBinding(@NonNull ScrollView rootView,
      @NonNull TextView activityEditNoProducts, @NonNull InstantAutoComplete activityEditProduct,
      @NonNull MultiSpinnerSearch activityEditProductFromStock,
      @NonNull EditText activityEditProductQuantity, @NonNull Spinner activityEditProductUnits,
      @NonNull TextView chooseProductTv, @NonNull Button dlgActivityEditOkBtn,
      @NonNull TextView dlgActivityEditTitle, @NonNull SharpButton newProduct,
      @NonNull LinearLayout newProductLayout, @NonNull LinearLayout productLayout,
      @NonNull Spinner productSeed, @NonNull EditText productVariety,
      @NonNull RelativeLayout progress, @NonNull AutoCompleteTextView seedSprayingChemical,
      @NonNull RecyclerView selectedProctRv) {
    this.rootView = rootView;
    this.activityEditNoProducts = activityEditNoProducts;
    this.activityEditProduct = activityEditProduct;
    this.activityEditProductFromStock = activityEditProductFromStock;
    this.activityEditProductQuantity = activityEditProductQuantity;
    this.activityEditProductUnits = activityEditProductUnits;
    this.chooseProductTv = chooseProductTv;
    this.dlgActivityEditOkBtn = dlgActivityEditOkBtn;
    this.dlgActivityEditTitle = dlgActivityEditTitle;
    this.newProduct = newProduct;
    this.newProductLayout = newProductLayout;
    this.productLayout = productLayout;
    this.productSeed = productSeed;
    this.productVariety = productVariety;
    this.progress = progress;
    this.seedSprayingChemical = seedSprayingChemical;
    this.selectedProctRv = selectedProctRv;
  }

  /**
   * Returns the ScrollView that was given to bind, typed narrower than the View that the
   * ViewBinding interface declares, so callers need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is left
   * detached.
   */
  @NonNull
  public static DialogActivityeditProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only so that the root's layout parameters are generated
   * from it; attach is always false there, and the root is added by hand when attachToParent is
   * true. In that case parent must be non-null, or addView throws a NullPointerException.
   */
  @NonNull
  public static DialogActivityeditProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_activityedit_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches rootView and its descendants. Its generic result is cast to the declared
   * type at each assignment, so a view with the right id but the wrong class throws a
   * ClassCastException instead of being reported as missing. For example, if both new_product and
   * progress were absent, only new_product is reported, because it is checked ninth and progress
   * fourteenth.
   */
  @NonNull
  public static DialogActivityeditProductBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.activityEdit_no_products;
      TextView activityEditNoProducts = rootView.findViewById(id);
      if (activityEditNoProducts == null) {
        break missingId;
      }

      id = R.id.activityEdit_product;
      InstantAutoComplete activityEditProduct = rootView.findViewById(id);
      if (activityEditProduct == null) {
        break missingId;
      }

      id = R.id.activityEdit_productFromStock;
      MultiSpinnerSearch activityEditProductFromStock = rootView.findViewById(id);
      if (activityEditProductFromStock == null) {
        break missingId;
      }

      id = R.id.activityEdit_productQuantity;
      EditText activityEditProductQuantity = rootView.findViewById(id);
      if (activityEditProductQuantity == null) {
        break missingId;
      }

      id = R.id.activityEdit_productUnits;
      Spinner activityEditProductUnits = rootView.findViewById(id);
      if (activityEditProductUnits == null) {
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

      id = R.id.dlg_activityEdit_title;
      TextView dlgActivityEditTitle = rootView.findViewById(id);
      if (dlgActivityEditTitle == null) {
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

      id = R.id.product_layout;
      LinearLayout productLayout = rootView.findViewById(id);
      if (productLayout == null) {
        break missingId;
      }

      id = R.id.product_seed;
      Spinner productSeed = rootView.findViewById(id);
      if (productSeed == null) {
        break missingId;
      }

      id = R.id.product_variety;
      EditText productVariety = rootView.findViewById(id);
      if (productVariety == null) {
        break missingId;
      }

      id = R.id.progress;
      RelativeLayout progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.seed_sprayingChemical;
      AutoCompleteTextView seedSprayingChemical = rootView.findViewById(id);
      if (seedSprayingChemical == null) {
        break missingId;
      }

      id = R.id.selectedProctRv;
      RecyclerView selectedProctRv = rootView.findViewById(id);
      if (selectedProctRv == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups return a view. The ScrollView cast runs last, so a
      // root of the wrong type fails only after every child has been found.
      return new DialogActivityeditProductBinding((ScrollView) rootView, activityEditNoProducts,
          activityEditProduct, activityEditProductFromStock, activityEditProductQuantity,
          activityEditProductUnits, chooseProductTv, dlgActivityEditOkBtn, dlgActivityEditTitle,
          newProduct, newProductLayout, productLayout, productSeed, productVariety, progress,
          seedSprayingChemical, selectedProctRv);
    }
    // getResourceName turns the numeric id into its full package, type and entry name, so the
    // message names the missing element.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
