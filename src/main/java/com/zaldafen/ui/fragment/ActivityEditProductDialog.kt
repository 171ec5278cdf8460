/*
 * Collects one product line for an activity and hands it back through getProductAttribute after
 * the host's listener hears that the OK button was pressed. The presenter is created in onCreate
 * and fills the view through callbacks: displayProducts, displayPurchases, fillDropdownSeeds and
 * the panel methods. Each of these callbacks writes into _v, so onCreateDialog must have inflated
 * it before any reply arrives. The chosen stock items live in the companion list itemTemp.
 * onCreate and displayPurchases reset that list, and every change in the multi-spinner refills it.
 * The spraying dialog reads and writes the same list. The flag new_product follows the new-product
 * panel and decides whether OK creates a product or signals the listener.
 */
package com.zaldafen.ui.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.Spinner

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zaldafen.R
import com.zaldafen.Util
import com.zaldafen.adapter.SelectedProductsAdapter
import com.zaldafen.domain.model.DropdownItem
import com.zaldafen.domain.model.Product
import com.zaldafen.domain.model.ProductAttr
import com.zaldafen.domain.model.PurchasesModel
import com.zaldafen.domain.model.Seed
import com.zaldafen.interfaces.Holder
import com.zaldafen.interfaces.OnAdapterItemClick
import com.zaldafen.ui.adapter.ProductSpinnerAdapter
import com.zaldafen.ui.contracts.ChooseProductContracts
import com.zaldafen.ui.presenter.ChooseProductPresenter
import com.androidbuts.multispinnerfilter.KeyPairBoolData
import com.androidbuts.multispinnerfilter.MultiSpinnerSearch

import org.json.JSONObject

/**
 * Dialog for adding a product line (planting or harvesting) to an activity: a product from the
 * catalogue or a new one (seed and variety), a quantity with its units, and stock items drawn
 * from purchases.
 */
class ActivityEditProductDialog : BaseDialogFragment(), ChooseProductContracts.View,
    OnAdapterItemClick {
    /**
     * True while the new-product panel is open. The toggle tap flips it, and showNewProductPanel
     * and hideNewProductPanel set it directly, so it stays in step with the panel's visibility
     * whichever side opens or closes the panel.
     */
    private var new_product = false
    /**
     * The dialog's root view, set in onCreateDialog. Every widget lookup in the presenter
     * callbacks goes through it, and most of them use !!, so it must exist before the presenter
     * replies.
     */
    var _v: View? = null
    /**
     * Holds the purchase items of type Product from the last displayPurchases call, in the same
     * order as the multi-spinner rows. A selected row's index therefore maps straight back to an
     * item here.
     */
    var items: ArrayList<PurchasesModel.PurchaseItem>? = null
    var mProducts: List<Product>? = null
    /**
     * Set by a tap in the product autocomplete or by selectProduct. While it is null,
     * getProductAttribute accepts the line only if at least one stock item is chosen.
     */
    private var mProductSelected: Product? = null
    private var presenter: ChooseProductContracts.Presenter? = null
    private var mAactivityType = 0
    var mListener: NoticeProductDialogListener? = null
    fun setListener(listener: NoticeProductDialogListener?) {
        mListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each dialog starts with no stock item chosen.
        itemTemp = ArrayList()
        presenter = ChooseProductPresenter(context, this)
        // Purchases are requested before the view exists. displayPurchases dereferences _v, which
        // is only set in onCreateDialog.
        presenter!!.fetchPurchases(true)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        _v = requireActivity().layoutInflater.inflate(R.layout.dialog_activityedit_product, null)
        // Each tap toggles the new-product panel.
        _v!!.findViewById<View>(R.id.new_product).setOnClickListener {
            new_product = !new_product
            if (new_product) showNewProductPanel() else hideNewProductPanel()
        }
        // With the new-product panel open the button creates the product; the presenter then
        // selects it and closes the panel. Otherwise saving is left to the listener.
        _v!!.findViewById<View>(R.id.dlg_activityEdit_okBtn).setOnClickListener {
            if (new_product) {
                createNewProduct()
            } else {
                mListener!!.onSaveProductDialogClick()
            }
        }
        // getProductAttribute casts the selected units item to DropdownItem and sends its value.
        // The adapter is therefore filled with the DropdownItem pairs built from the keys and
        // labels arrays.
        val unitsAdapter = ArrayAdapter(
            mActivity, android.R.layout.simple_spinner_item,
            Util.generateSpinnerArray(
                resources.getStringArray(R.array.activityFertilizer_amountScopeKeys),
                resources.getStringArray(R.array.activityFertilizer_amountScope)
            )
        )
        unitsAdapter.setDropDownViewResource(R.layout.row_spinner_item)
        _v!!.findViewById<Spinner>(R.id.activityEdit_productUnits).adapter = unitsAdapter
        builder.setView(_v)
        return builder.create()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // onCreateDialog has run by now, so _v exists when the presenter starts loading.
        presenter!!.onResume()
        return view
    }

    /**
     * Sends the seed and variety typed in the new-product panel; an empty variety only turns the
     * field red.
     */
    private fun createNewProduct() {
        val seedSpinner = _v!!.findViewById<Spinner>(R.id.product_seed)
        val variety = _v!!.findViewById<EditText>(R.id.product_variety)
        // selectedItem is null when the seed spinner has no adapter yet or an empty list, for
        // example before fillDropdownSeeds has run.
        val seed = seedSpinner.selectedItem as DropdownItem?
        if (seed == null || variety.text.toString() == "") {
            // A missing seed is also shown by marking the variety field, because the seed spinner
            // itself is never coloured.
            variety.setBackgroundColor(resources.getColor(R.color.red_wrong))
            return
        }
        variety.setBackgroundColor(Color.WHITE)
        // The body nests the three fields under "product", in the shape {"product": {"seed_id",
        // "seed_name", "variety"}}. The seed id and name come from the spinner's DropdownItem
        // value and text.
        val product = JSONObject()
        product.put("seed_id", seed.value)
        product.put("seed_name", seed.text)
        product.put("variety", variety.text.toString())
        val json = JSONObject()
        json.put("product", product)
        presenter!!.createProduct(json)
    }

    override fun displayProducts(products: List<Product>) {
        // The empty-list message is only toggled here. An empty list still gets an adapter, so the
        // autocomplete simply offers nothing.
        _v!!.findViewById<View>(R.id.activityEdit_no_products).visibility =
            if (products.isEmpty()) View.VISIBLE else View.GONE
        mProducts = products
        val productAutoComplete = _v!!.findViewById<AutoCompleteTextView>(R.id.activityEdit_product)
        productAutoComplete.setOnClickListener {
            productAutoComplete.clearFocus()
            productAutoComplete.requestFocus()
        }
        val adapter = ProductSpinnerAdapter(requireActivity(), R.layout.row_spinner_item, products)
        adapter.setDropDownViewResource(R.layout.row_spinner_item)
        productAutoComplete.setAdapter(adapter)
        productAutoComplete.onItemClickListener =
            AdapterView.OnItemClickListener { parent, _, position, _ ->
                productAutoComplete.setBackgroundColor(Color.WHITE)
                // The product is read by its position in the adapter, which may be filtered by the
                // typed text. It is therefore not an index into mProducts.
                mProductSelected = parent.getItemAtPosition(position) as Product
                productAutoComplete.dismissDropDown()
                productAutoComplete.clearFocus()
                dismissKeyboard(_v)
            }
    }

    /**
     * Only a product found in mProducts by id is applied, and the stored instance is used.
     */
    override fun selectProduct(product: Product) {
        // Returns without change when the products have not arrived yet (mProducts is null) or
        // when no product has that id.
        val found = mProducts?.firstOrNull { it.id == product.id } ?: return
        mProductSelected = found
        val productAutoComplete = _v!!.findViewById<AutoCompleteTextView>(R.id.activityEdit_product)
        productAutoComplete.setBackgroundColor(Color.WHITE)
        productAutoComplete.setText(found.name)
    }

    /**
     * Keeps only purchase items whose purchasableType is "Product", ignoring case, labelled
     * "company-lotNumber" as in the fertilizer dialog.
     */
    override fun displayPurchases(products: List<PurchasesModel.Purchase>?) {
        // The list is rebuilt on every call. Each kept item has its name overwritten in place with
        // the purchase's company, so the same objects later carried in itemTemp also hold the
        // company as their name.
        items = ArrayList()
        for (purchase in products ?: emptyList()) {
            for (item in purchase.purchaseItems ?: emptyList()) {
                if (item.purchasableType.equals("Product", ignoreCase = true)) {
                    item.name = purchase.company
                    items!!.add(item)
                }
            }
        }
        // A tap on the text label is forwarded as a click on the multi-spinner, which opens its
        // selection list.
        _v!!.findViewById<View>(R.id.chooseProductTv).setOnClickListener {
            _v!!.findViewById<View>(R.id.activityEdit_productFromStock).performClick()
        }
        val multiSpinnerSearch = _v!!.findViewById<MultiSpinnerSearch>(R.id.activityEdit_productFromStock)
        multiSpinnerSearch.setSearchEnabled(true)
        multiSpinnerSearch.setShowSelectAllButton(false)

        val listArray = ArrayList<KeyPairBoolData>()
        // Reset together with the rows, which all start unselected, so a reload drops any earlier
        // choice.
        itemTemp = ArrayList()
        for (item in items!!) {
            val data = KeyPairBoolData()
            // The row id is the purchase item's id turned into a string and parsed as a Long.
            data.id = item.id.toString().toLong()
            // For example, company "Agro" with lot "L12" gives the label "Agro-L12".
            data.name = item.name.toString() + "-" + item.lotNumber
            data.isSelected = false
            data.`object` = item
            listArray.add(data)
        }
        val recyclerView = _v!!.findViewById<RecyclerView>(R.id.selectedProctRv)
        // listArray keeps the order of items, so index i picks the same purchase item.
        multiSpinnerSearch.setItems(listArray) { selected ->
            itemTemp!!.clear()
            for (i in selected.indices) {
                if ((selected[i] as KeyPairBoolData).isSelected) {
                    itemTemp!!.add(this@ActivityEditProductDialog.items!![i])
                }
            }
            // The adapter is rebuilt on each change over the shared itemTemp list. This dialog is
            // passed as its click listener, and that list is where typed quantities are written.
            recyclerView.adapter = SelectedProductsAdapter(requireActivity(), itemTemp!!, this)
            recyclerView.layoutManager = LinearLayoutManager(context)
        }
    }

    override fun fillDropdownSeeds(seeds: List<Seed>?) {
        // Each seed is labelled by its translated name, then its plain name, and then an empty
        // string when both are null.
        val seedItems = (seeds ?: emptyList()).map {
            DropdownItem(it.id, it.translated_name ?: it.name ?: "")
        }
        val adapter = ArrayAdapter(mActivity, android.R.layout.simple_spinner_item, seedItems)
        adapter.setDropDownViewResource(R.layout.row_spinner_item)
        _v!!.findViewById<Spinner>(R.id.product_seed).adapter = adapter
        // The search box picks the same seed in the spinner.
        val seedSearch = _v!!.findViewById<AutoCompleteTextView>(R.id.seed_sprayingChemical)
        seedSearch.setAdapter(ArrayAdapter(mActivity, R.layout.row_spinner_item, seedItems))
        seedSearch.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            val item = parent.getItemAtPosition(position) as DropdownItem
            // The search adapter holds the same DropdownItem objects as the spinner, so indexOf
            // finds the picked item's position in the spinner.
            _v!!.findViewById<Spinner>(R.id.product_seed).setSelection(seedItems.indexOf(item))
            dismissKeyboard(seedSearch)
        }
    }

    /**
     * Besides the toggle, the presenter calls this method and hideNewProductPanel, for example
     * after creating a product. Setting the flag here means the next toggle tap closes the panel
     * instead of reopening it.
     */
    override fun showNewProductPanel() {
        new_product = true
        _v!!.findViewById<View>(R.id.new_product_layout).visibility = View.VISIBLE
        _v!!.findViewById<View>(R.id.product_layout).visibility = View.GONE
    }

    override fun hideNewProductPanel() {
        new_product = false
        _v!!.findViewById<View>(R.id.new_product_layout).visibility = View.GONE
        _v!!.findViewById<View>(R.id.product_layout).visibility = View.VISIBLE
    }

    override fun startLoading() {
        // The ?. calls make loading updates that arrive before onCreateDialog do nothing.
        _v?.findViewById<View>(R.id.progress)?.visibility = View.VISIBLE
    }

    override fun stopLoading() {
        _v?.findViewById<View>(R.id.progress)?.visibility = View.GONE
    }

    override fun showInfoMessage(message: String) {
        (mActivity as Holder?)!!.showInfo(message)
    }

    override fun showErrorMessage(message: String) {
        (mActivity as Holder?)!!.showError(message)
    }

    /**
     * Builds the product line from the dialog's fields, or returns null after marking the invalid
     * field. With no stock item chosen a product must be picked; the quantity is always required.
     */
    fun getProductAttribute(): ProductAttr? {
        val attribute = ProductAttr()
        val productView = _v!!.findViewById<View>(R.id.activityEdit_product)
        // The line is accepted when either a catalogue product or at least one stock item is
        // chosen. It is marked red only when neither is chosen.
        if (mProductSelected == null && itemTemp.isNullOrEmpty()) {
            productView.setBackgroundColor(resources.getColor(R.color.red_wrong))
            return null
        }
        productView.setBackgroundColor(Color.WHITE)
        val quantity = _v!!.findViewById<EditText>(R.id.activityEdit_productQuantity)
        attribute.quantity = quantity.text.toString()
        // Only the empty text and a lone "." are rejected. For example, "" and "." fail while
        // "2.5" passes, and other text is not checked here.
        if (attribute.quantity == "" || attribute.quantity == ".") {
            quantity.setBackgroundColor(Color.RED)
            return null
        }
        // When only stock items are chosen, product_id, name and variety stay unset on the
        // attribute.
        mProductSelected?.let {
            attribute.product_id = it.id
            attribute.name = it.name
            attribute.variety = it.variety
        }
        // The non-null cast assumes the units spinner, filled in onCreateDialog, has a selection.
        attribute.units =
            (_v!!.findViewById<Spinner>(R.id.activityEdit_productUnits).selectedItem as DropdownItem).value
        // The shared list itself is assigned rather than a copy. Later changes to itemTemp, such
        // as typed quantities or a reset by another dialog, therefore show up in the returned
        // attribute.
        attribute.plantings_purchase_items_attributes = itemTemp
        return attribute
    }

    fun setActivityType(aActivityType: Int) {
        mAactivityType = aActivityType
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is released first, and then the host's showingDialog flag is cleared.
        presenter?.onDestroy()
        mActivity?.showingDialog = false
    }

    /**
     * The listener receives only a signal. The host then calls getProductAttribute, which may
     * return null when a field is invalid.
     */
    interface NoticeProductDialogListener {
        fun onSaveProductDialogClick()
    }

    override fun onQuantityDataChange() {
    }

    companion object {
        /**
         * The stock items chosen in the open product, fertilizer or spraying dialog; the selected
         * products list writes each typed quantity into it by position.
         */
        var itemTemp: ArrayList<PurchasesModel.PurchaseItem>? = ArrayList()
    }
}
