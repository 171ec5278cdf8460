/*
 * Shows a dialog for choosing a fertilizer, an amount and products from stock for an activity, or
 * for defining a new fertilizer. The presenter is created in onCreate, where it starts a purchases
 * fetch, and results come back through the ChooseFertilizerContracts.View callbacks, which fill
 * the dialog view built in onCreateDialog. Products picked from stock go into the list held on
 * ActivityEditProductDialog.itemTemp, which this class resets in displayPurchases and reads in
 * getFertilizerAttr. A host that calls getFertilizerAttr gets null when input is invalid, with the
 * faulty field tinted.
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
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zaldafen.R
import com.zaldafen.Util
import com.zaldafen.adapter.SelectedProductsAdapter
import com.zaldafen.domain.model.DropdownItem
import com.zaldafen.domain.model.Fertilizer
import com.zaldafen.domain.model.FertilizerAttribute
import com.zaldafen.domain.model.PurchasesModel
import com.zaldafen.interfaces.Holder
import com.zaldafen.interfaces.OnAdapterItemClick
import com.zaldafen.ui.activities.MainActivity
import com.zaldafen.ui.adapter.FertilizersSpinnerAdapter
import com.zaldafen.ui.contracts.ChooseFertilizerContracts
import com.zaldafen.ui.presenter.ChooseFertilizerPresenter
import com.androidbuts.multispinnerfilter.KeyPairBoolData
import com.androidbuts.multispinnerfilter.MultiSpinnerSearch

import org.json.JSONObject

/**
 * Acts both as the presenter's view and as the click target for the selected-products adapter.
 */
class ActivityEditFertilizerDialog : BaseDialogFragment(), ChooseFertilizerContracts.View,
    OnAdapterItemClick {
    /**
     * While true, the second OK button does not create a new fertilizer.
     */
    var updating = false
    /**
     * Tracks whether the new-fertilizer panel is open; each tap on new_product flips it.
     */
    private var new_product = false
    /**
     * Root of the inflated dialog layout; the callbacks below dereference it with !!, so they rely
     * on onCreateDialog having run first.
     */
    var _v: View? = null
    /**
     * Entries for the stock multi-spinner, kept in the same order as items so a position in one
     * names the same purchase item in the other.
     */
    var listArray1: ArrayList<KeyPairBoolData>? = null
    var items: ArrayList<PurchasesModel.PurchaseItem>? = null
    var mFertilizers: List<Fertilizer>? = null
    /**
     * Set by a dropdown pick or by selectFertilizer; getFertilizerAttr copies it into the returned
     * attribute.
     */
    private var mFertilizerSelected: Fertilizer? = null
    private var presenter: ChooseFertilizerContracts.Presenter? = null
    private var mAactivityType = 0
    var mListener: NoticeFertilizerDialogListener? = null
    fun setListener(listener: NoticeFertilizerDialogListener?) {
        mListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter must exist before onCreateView, which calls onResume on it with !!.
        presenter = ChooseFertilizerPresenter(context, this)
        if (presenter != null) {
            presenter!!.fetchPurchases(true)
        }
    }

    /**
     * Builds the dialog around the inflated layout and wires its buttons and the amount-scope
     * spinner; the fertilizer and product lists are filled later by presenter callbacks.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the Builder class for convenient dialog construction
        val builder = AlertDialog.Builder(activity)
        // Get the layout inflater
        val inflater = requireActivity().layoutInflater
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        _v = inflater.inflate(R.layout.dialog_activityedit_fertilizer, null)
        _v!!.findViewById<View>(R.id.new_product).setOnClickListener {
            new_product = !new_product
            // The type and unit spinners are given new adapters each time the panel is opened.
            if (new_product == true) {
                showNewProductPanel()
                val fertilizer_types =
                    Util.generateSpinnerArray(
                        resources.getStringArray(R.array.fertilizer_types_keys),
                        resources.getStringArray(R.array.fertilizer_types)
                    )
                val fertilizerTypeAdapter = ArrayAdapter(
                    mActivity,
                    android.R.layout.simple_spinner_item,
                    fertilizer_types
                )
                fertilizerTypeAdapter.setDropDownViewResource(R.layout.row_spinner_item)
                (_v?.findViewById<View>(R.id.fertilizer_kind) as Spinner).adapter =
                    fertilizerTypeAdapter
                // A plain string adapter, so createFertilizerJson reads this spinner's selection
                // as a String.
                val adapter1 = ArrayAdapter(
                    mActivity,
                    android.R.layout.simple_spinner_item,
                    resources.getStringArray(R.array.fertilizer_list)
                )
                adapter1.setDropDownViewResource(R.layout.row_spinner_item)
                (_v?.findViewById<View>(R.id.fertilizerSpinner) as Spinner).adapter = adapter1
            } else {
                hideNewProductPanel()
            }
        }
        (_v?.findViewById<View>(R.id.dlg_activityEdit_title) as TextView).text =
            getString(R.string.activityEdit_fertilizersTitleTxt)
        _v!!.findViewById<View>(R.id.dlg_activityEdit_okBtn).setOnClickListener {
            // mListener must be set through setListener before this button is tapped.
            mListener!!.onSaveFertilizerDialogClick()
        }
        _v!!.findViewById<View>(R.id.dlg_activityEdit_okBtn2).setOnClickListener {
            if (!updating) {
                createNewProduct()
            }
        }
        builder.setView(_v)
        // The amount-scope spinner holds items built from paired key and label arrays;
        // getFertilizerAttr casts its selection to DropdownItem and reads value.
        val activityFertilizerAmountScopeSpinner =
            Util.generateSpinnerArray(
                resources.getStringArray(R.array.activityFertilizer_amountScopeKeys),
                resources.getStringArray(R.array.activityFertilizer_amountScope)
            )
        val amountScopeAdapter = ArrayAdapter(
            mActivity,
            android.R.layout.simple_spinner_item, activityFertilizerAmountScopeSpinner
        )
        amountScopeAdapter.setDropDownViewResource(R.layout.row_spinner_item)
        (_v!!.findViewById<View>(R.id.activityEdit_fertilizerAmountScope) as Spinner).adapter =
            amountScopeAdapter
        return builder.create()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Runs after the dialog has been created, so presenter callbacks can find _v.
        presenter!!.onResume()
        return view
    }

    private fun createNewProduct() {
        try {
            // createFertilizerJson either returns a JSON object or throws, so a missing field ends
            // in the catch below after the empty fields have been tinted red.
            if (createFertilizerJson() != null) {
                val fertilizerJson = createFertilizerJson()
                presenter!!.createFertilizer(fertilizerJson!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the no-fertilizers label only for an empty list, switches back to the existing-product
     * panel, and binds the list to the autocomplete field.
     */
    override fun displayFertilizers(fertilizers: List<Fertilizer>) {
        if (!fertilizers!!.isEmpty()) {
            _v!!.findViewById<View>(R.id.activityEdit_no_fertilizers).visibility = View.GONE
        } else {
            _v!!.findViewById<View>(R.id.activityEdit_no_fertilizers).visibility = View.VISIBLE
        }
        _v!!.findViewById<View>(R.id.new_product_layout).visibility = View.GONE
        _v!!.findViewById<View>(R.id.product_layout).visibility = View.VISIBLE
        mFertilizers = fertilizers
        val fertilizerAutoComplete =
            _v!!.findViewById<View>(R.id.activityEdit_fertilizer) as AutoCompleteTextView
        // Tapping the field drops and then regains focus.
        fertilizerAutoComplete.setOnClickListener {
            fertilizerAutoComplete.clearFocus()
            fertilizerAutoComplete.requestFocus()
        }
        val adapter =
            FertilizersSpinnerAdapter(requireActivity(), R.layout.row_spinner_item, fertilizers)
        adapter.setDropDownViewResource(R.layout.row_spinner_item)
        fertilizerAutoComplete.setAdapter(adapter)
        fertilizerAutoComplete.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                fertilizerAutoComplete.setBackgroundColor(Color.WHITE)
                val selection = parent.getItemAtPosition(position) as Fertilizer
                mFertilizerSelected = selection
                fertilizerAutoComplete.dismissDropDown()
                fertilizerAutoComplete.clearFocus()
                dismissKeyboard(_v)
            }
    }

    /**
     * Flattens all purchases into items, keeping only purchase items whose purchasableType equals
     * "Product" in any case, then fills the searchable multi-spinner with them. For example, two
     * purchases holding three and two product items give five entries.
     */
    override fun displayPurchases(products: List<PurchasesModel.Purchase>?) {
        items = ArrayList()
        for (i in products!!.indices) {
            for (j in products[i].purchaseItems!!.indices) {
                if (products[i].purchaseItems!![j].purchasableType.equals(
                        "Product",
                        ignoreCase = true
                    )
                ) {
                    // Overwrites each kept item's name with its purchase's company, so the spinner
                    // label reads company-lotNumber.
                    products[i].purchaseItems!![j].name = products[i].company
                    items!!.add(products[i].purchaseItems!![j])
                }
            }
        }
        _v!!.findViewById<View>(R.id.chooseProductTv).setOnClickListener {
            _v!!.findViewById<View>(R.id.activityEdit_productFromStock).performClick()
        }
        val multiSpinnerSearch =
            _v!!.findViewById<MultiSpinnerSearch>(R.id.activityEdit_productFromStock)
        multiSpinnerSearch.setSearchEnabled(true)
        multiSpinnerSearch.setSearchHint("Search product")
        //set text for not found product
        multiSpinnerSearch.setEmptyTitle("Not Data Found!")
        multiSpinnerSearch.setShowSelectAllButton(false)
        //A text that will display in clear text button
        multiSpinnerSearch.setClearText("Close & Clear")

        listArray1 = ArrayList()
        // Replaces the shared selection list, so selections from an earlier load are dropped.
        ActivityEditProductDialog.itemTemp = ArrayList()
        for (i in items!!.indices) {
            val data = KeyPairBoolData()
            // The id goes through its string form to a Long for the spinner entry.
            data.id = items!![i].id.toString().toLong()
            data.name = items!![i].name.toString() + "-" + items!![i].lotNumber
            data.isSelected = false
            data.`object` = items!![i]
            listArray1!!.add(data)
        }
        val recyclerView_selectedProduct =
            _v!!.findViewById<RecyclerView>(R.id.selectedProctRv)
        // The lambda parameter items shadows the field, hence the qualified this for the field
        // below.
        multiSpinnerSearch.setItems(listArray1) { items ->
            ActivityEditProductDialog.itemTemp!!.clear()
            // Position i in the returned list is taken to match position i in items. For example,
            // if entries 0 and 3 come back selected, items[0] and items[3] are copied into the
            // shared list.
            for (i in items.indices) {
                if ((items[i] as KeyPairBoolData).isSelected) {
                    ActivityEditProductDialog.itemTemp!!.add(this@ActivityEditFertilizerDialog.items!![i])
                }
            }
            // A new adapter is built on each selection change, showing the current contents of the
            // shared list.
            recyclerView_selectedProduct.adapter = SelectedProductsAdapter(
                requireActivity(),
                ActivityEditProductDialog.itemTemp!!, this@ActivityEditFertilizerDialog as OnAdapterItemClick
            )
            recyclerView_selectedProduct.layoutManager = LinearLayoutManager(context)
        }
    }

    override fun selectFertilizer(fertilizer: Fertilizer) {
        // indexOf matches by equals; a fertilizer not in the loaded list leaves the field and the
        // selection unchanged.
        val position = mFertilizers!!.indexOf(fertilizer)
        if (position != -1) {
            _v!!.findViewById<View>(R.id.activityEdit_fertilizer)
                .setBackgroundColor(Color.WHITE)
            mFertilizerSelected = mFertilizers!![position]
            (_v!!.findViewById<View>(R.id.activityEdit_fertilizer) as AutoCompleteTextView).setText(
                mFertilizerSelected!!.getDisplayName()
            )
        }
    }

    /**
     * The two panels are shown one at a time: the new-fertilizer form or the existing-product
     * picker.
     */
    override fun showNewProductPanel() {
        _v!!.findViewById<View>(R.id.new_product_layout).visibility = View.VISIBLE
        _v!!.findViewById<View>(R.id.product_layout).visibility = View.GONE
    }

    override fun hideNewProductPanel() {
        _v!!.findViewById<View>(R.id.new_product_layout).visibility = View.GONE
        _v!!.findViewById<View>(R.id.product_layout).visibility = View.VISIBLE
    }

    override fun startLoading() {
        _v!!.findViewById<View>(R.id.progress).visibility = View.VISIBLE
    }

    override fun stopLoading() {
        _v!!.findViewById<View>(R.id.progress).visibility = View.GONE
    }

    /**
     * The host activity must implement Holder; messages are shown by it, not by the dialog.
     */
    override fun showInfoMessage(message: String) {
        (mActivity as Holder?)!!.showInfo(message)
    }

    override fun showErrorMessage(message: String) {
        (mActivity as Holder?)!!.showError(message)
    }

    /**
     * Returns null when input is invalid. When the shared stock selection is an empty list, a
     * fertilizer must have been chosen. Otherwise, when products were picked from stock or the
     * list is null, no fertilizer is required. In both cases the amount must not be empty or a
     * lone dot.
     */
    fun getFertilizerAttr(): FertilizerAttribute? {
        val attribute = FertilizerAttribute()
        if (ActivityEditProductDialog.itemTemp != null && ActivityEditProductDialog.itemTemp!!.size == 0) {
            if (mFertilizerSelected != null) {
                _v!!.findViewById<View>(R.id.activityEdit_fertilizer)
                    .setBackgroundColor(Color.WHITE)
                attribute.amount =
                    (_v!!.findViewById<View>(R.id.activityEdit_fertilizerAmount) as EditText).text.toString()
                attribute.plantings_purchase_items_attributes = ActivityEditProductDialog.itemTemp
                // Only "" and "." are rejected here; other text, such as "2.5", passes as it is.
                if (attribute.amount == "" || attribute.amount == ".") {
                    _v!!.findViewById<View>(R.id.activityEdit_fertilizerAmount)
                        .setBackgroundColor(Color.RED)
                    return null
                }
            } else {
                val color = resources.getColor(R.color.red_wrong)
                _v!!.findViewById<View>(R.id.activityEdit_fertilizer).setBackgroundColor(color)
                return null
            }
        } else {
            // Products from stock stand in for a chosen fertilizer, so the fertilizer field's tint
            // is cleared without checking it.
            _v!!.findViewById<View>(R.id.activityEdit_fertilizer).setBackgroundColor(Color.WHITE)
            attribute.amount =
                (_v!!.findViewById<View>(R.id.activityEdit_fertilizerAmount) as EditText).text.toString()
            attribute.plantings_purchase_items_attributes = ActivityEditProductDialog.itemTemp
            if (attribute.amount == "" || attribute.amount == ".") {
                _v!!.findViewById<View>(R.id.activityEdit_fertilizerAmount)
                    .setBackgroundColor(Color.RED)
                return null
            }
        }
        // The fertilizer is attached whenever one is selected, even alongside stock products.
        if (mFertilizerSelected != null) {
            attribute.fertilizer = mFertilizerSelected
        }
        // Read only after validation has passed, from the amount-scope spinner's DropdownItem.
        attribute.amount_scope =
            ((_v!!.findViewById<View>(R.id.activityEdit_fertilizerAmountScope) as Spinner).selectedItem as DropdownItem).value
        return attribute
    }

    /**
     * Stores the value in mAactivityType.
     */
    fun setActivityType(aActivityType: Int) {
        mAactivityType = aActivityType
    }

    override fun onDestroy() {
        super.onDestroy()
        (mActivity as MainActivity).showingDialog = false
    }

    /**
     * Builds the payload for a new fertilizer and throws a plain Exception instead of returning
     * when a required field is empty.
     */
    @Throws(Exception::class)
    private fun createFertilizerJson(): JSONObject? {
        // Every field is checked before returning, so all empty ones are tinted at once and filled
        // ones are reset to white.
        var allok = true
        val newFertilizerPotJson = JSONObject()
        val n = _v!!.findViewById<View>(R.id.fertilizer_n) as TextView
        val n_val = n.text.toString()
        if (n_val == "") {
            _v!!.findViewById<View>(R.id.fertilizer_n)
                .setBackgroundColor(resources.getColor(R.color.red_wrong))
            allok = false
        } else {
            _v!!.findViewById<View>(R.id.fertilizer_n).setBackgroundColor(Color.WHITE)
        }
        val p = _v!!.findViewById<View>(R.id.fertilizer_p) as TextView
        val p_val = p.text.toString()
        if (p_val == "") {
            _v!!.findViewById<View>(R.id.fertilizer_p)
                .setBackgroundColor(resources.getColor(R.color.red_wrong))
            allok = false
        } else {
            _v!!.findViewById<View>(R.id.fertilizer_p).setBackgroundColor(Color.WHITE)
        }
        val k = _v!!.findViewById<View>(R.id.fertilizer_k) as TextView
        val k_val = k.text.toString()
        if (k_val == "") {
            _v!!.findViewById<View>(R.id.fertilizer_k)
                .setBackgroundColor(resources.getColor(R.color.red_wrong))
            allok = false
        } else {
            _v!!.findViewById<View>(R.id.fertilizer_k).setBackgroundColor(Color.WHITE)
        }

        val name = _v!!.findViewById<View>(R.id.fertilizer_name) as TextView
        val name_val = name.text.toString()
        if (name_val == "") {
            _v!!.findViewById<View>(R.id.fertilizer_name)
                .setBackgroundColor(resources.getColor(R.color.red_wrong))
            allok = false
        } else {
            _v!!.findViewById<View>(R.id.fertilizer_name).setBackgroundColor(Color.WHITE)
        }
        // Trademark is optional and is sent as typed, empty or not.
        val trademark = _v!!.findViewById<View>(R.id.fertilizer_trademark) as TextView
        val trademark_val = trademark.text.toString()
        val kind_id = _v!!.findViewById<View>(R.id.fertilizer_kind) as Spinner
        // The kind comes from the DropdownItem value of the type spinner filled when the panel
        // opened.
        val kind_val = (kind_id.selectedItem as DropdownItem).value

        if (allok) {
            val fertilizerType =
                _v!!.findViewById<View>(R.id.fertilizerSpinner) as Spinner
            val fertilizerTypeSelected = fertilizerType.selectedItem as String
            // The unit spinner picks the key names. For example, with the percentage entry
            // selected and n=10, p=5, k=5, the body gets n, p and k with npk_units "percentage";
            // with any other entry the same numbers go under n_kg_per_m3, p_kg_per_m3 and
            // k_kg_per_m3 with "kg_per_m3". Values are sent as strings.
            if (fertilizerTypeSelected.equals(
                    resources.getString(R.string.percentage_new),
                    ignoreCase = true
                )
            ) {
                newFertilizerPotJson.put("n", n_val)
                newFertilizerPotJson.put("p", p_val)
                newFertilizerPotJson.put("k", k_val)
                newFertilizerPotJson.put("npk_units", "percentage")
            } else {
                newFertilizerPotJson.put("n_kg_per_m3", n_val)
                newFertilizerPotJson.put("p_kg_per_m3", p_val)
                newFertilizerPotJson.put("k_kg_per_m3", k_val)
                newFertilizerPotJson.put("npk_units", "kg_per_m3")
            }
            newFertilizerPotJson.put("name", name_val)
            newFertilizerPotJson.put("kind", kind_val)
            newFertilizerPotJson.put("trademark", trademark_val)
            // The fields are nested under a "fertilizer" key before being passed to the presenter.
            val jsonToSend = JSONObject()
            jsonToSend.put("fertilizer", newFertilizerPotJson)
            return jsonToSend
        } else throw Exception()
    }

    /**
     * The host implements this to react to the first OK button; saving itself is left to the host.
     */
    interface NoticeFertilizerDialogListener {
        fun onSaveFertilizerDialogClick()
    }

    /**
     * Required by OnAdapterItemClick; quantity changes cause no action in this dialog.
     */
    override fun onQuantityDataChange() {
    }
}
