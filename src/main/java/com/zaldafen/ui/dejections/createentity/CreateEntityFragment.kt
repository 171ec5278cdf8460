/*
 * Builds the form for creating an entity at a fixed latitude and longitude, as either an origin or
 * a destination, and hands the finished request to the presenter. newInstance packs the
 * coordinates and mode into the arguments, and onCreate reads them back. onCreateView binds the
 * inputs, and onViewCreated fills the product and kind spinners and wires the buttons. The
 * presenter is created in onStart, so the livestock farm spinner can only be filled in onResume.
 * On confirm, formValid marks each bad field, createRequest turns the inputs into a request, and
 * the presenter's success callback shows a toast and goes back.
 */
package com.zaldafen.ui.dejections.createentity

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.zaldafen.R
import com.zaldafen.domain.model.DropdownItem
import com.zaldafen.domain.requests.CreateEntityRequest
import com.zaldafen.interfaces.Holder
import com.zaldafen.ui.activities.MainActivity
import com.zaldafen.ui.fragment.BaseFragment
import com.zaldafen.ui.view.FormInputView
import com.zaldafen.ui.view.SharpButton
import com.google.gson.Gson

class CreateEntityFragment : BaseFragment(), Contracts.View {

    // --- Views ---------------------------------------------------------------------------------

    private lateinit var mName: FormInputView
    private lateinit var mLiveStockFarm: FormInputView
    private lateinit var mNewLiveStockFarm: SharpButton
    private lateinit var mKind : FormInputView
    private lateinit var mProduct: FormInputView
    private lateinit var mRadius: FormInputView
    private lateinit var mNitrogen: FormInputView
    private lateinit var mPhosphor: FormInputView
    private lateinit var mPotassium: FormInputView
    private lateinit var mVolume: FormInputView
    private lateinit var mCreate: Button

    // --- Members -------------------------------------------------------------------------------

    private var mLatitude: Float = 0f
    private var mLongitude: Float = 0f
    /**
     * Holds MODE_ORIGIN or MODE_DESTINATION as passed to newInstance, and decides which nutrient
     * and product fields are shown, validated and sent. With no mode argument getInt yields 0,
     * which matches neither: the fields stay visible and validated, and the product falls back to
     * DEFAULT.
     */
    private var mMode: Int = 0

    // --- Dependencies --------------------------------------------------------------------------

    private var presenter: CreateEntityPresenter? = null

    // --- Lifecycle functionality ---------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments both coordinates stay 0 and the mode stays 0.
        arguments?.let {
            mLatitude = it.getFloat(PARAM_LATITUDE)
            mLongitude = it.getFloat(PARAM_LONGITUDE)
            mMode = it.getInt(PARAM_MODE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root: View = inflater.inflate(R.layout.fragment_create_entity, container, false)
        mName = root.findViewById(R.id.name)
        mLiveStockFarm = root.findViewById(R.id.livestock_farm)
        mNewLiveStockFarm = root.findViewById(R.id.new_explotation)
        mKind = root.findViewById(R.id.kind)
        mProduct = root.findViewById(R.id.product)
        mRadius = root.findViewById(R.id.radius)
        mNitrogen = root.findViewById(R.id.nitrogen)
        mPhosphor = root.findViewById(R.id.phosphor)
        mPotassium = root.findViewById(R.id.potassium)
        mVolume = root.findViewById(R.id.volume)
        mCreate = root.findViewById(R.id.btn_confirm)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If is destination then hide nutrients and product fields (only applies to origin)
        hideDestinationControls()

        // Init product and kind spinner
        initProductSpinner()
        initKindSpinner()

        // Create new live stock farm
        mNewLiveStockFarm.setOnClickListener {
            (mActivity as MainActivity).showLiveStockScreen(null)
        }

        // Create dejection entity
        mCreate.setOnClickListener {
            // formValid runs first so createRequest only parses radius and volume after they have
            // passed validateNumericField. Each createRequest call builds a new request, so the
            // logged object and the sent one are separate objects with the same content.
            if (formValid() && createRequest() != null) {
                Log.e("create entity params", Gson().toJson(createRequest()))
                // The presenter is assigned in onStart, which runs before the user can click, so
                // the non-null assertion holds here.
                createRequest()?.let { presenter!!.createEntity(it) }
            }
        }
    }

    private fun hideDestinationControls() {
        // Destination nutrients are preset to "0" so createRequest still sends values for n, p and
        // k. The product spinner is only hidden, because createRequest substitutes DEFAULT for
        // destinations.
        if (mMode == MODE_DESTINATION) {
            mNitrogen.visibility = View.GONE
            mNitrogen.text = "0"
            mPotassium.visibility = View.GONE
            mPotassium.text = "0"
            mPhosphor.visibility = View.GONE
            mPhosphor.text = "0"
            mProduct.visibility = View.GONE
        }
    }

    /**
     * Runs from onResume() rather than onViewCreated() because the presenter is created in onStart;
     * the adapter is rebuilt each time the screen is shown.
     */
    private fun initLiveStockFarmSpinner() {
        // Each item keeps the farm id as a string value and the farm name as its label;
        // createRequest parses that value back with toLong to find the farm.
        val items = ArrayList<DropdownItem>()
        if (presenter!!.getLiveStockFarms() != null) {
            for (farm in presenter!!.getLiveStockFarms()) {
                items.add(DropdownItem(farm.id.toString(), farm.name))
            }
            val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, items)
            adapter.setDropDownViewResource(R.layout.row_spinner_item)
            mLiveStockFarm.dropdown.adapter = adapter
        }
    }

    /**
     * Lists the DejectionProduct constants in declaration order, using each value as the item
     * value and getText as the label; createRequest sends the selected item's value.
     */
    private fun initProductSpinner() {
        val items = ArrayList<DropdownItem>()
        if (com.zaldafen.domain.model.DejectionProduct.values() != null) {
            for (product in com.zaldafen.domain.model.DejectionProduct.values()) {
                items.add(DropdownItem(product.value, product.getText()))
            }
            Log.e("products", "" + Gson().toJson(items))
            val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, items)
            adapter.setDropDownViewResource(R.layout.row_spinner_item)
            mProduct.dropdown.adapter = adapter
        }
    }

    /**
     * Fills the kind spinner the same way from DejectionDestinationType, for both modes.
     */
    private fun initKindSpinner() {
        val items = ArrayList<DropdownItem>()
        if (com.zaldafen.domain.model.DejectionDestinationType.values() != null) {
            for (type in com.zaldafen.domain.model.DejectionDestinationType.values()) {
                items.add(DropdownItem(type.value, type.getText()))
            }
            Log.e("kinds", "" + Gson().toJson(items))
            val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, items)
            adapter.setDropDownViewResource(R.layout.row_spinner_item)
            mKind.dropdown.adapter = adapter
        }
    }

    /**
     * Callers must run formValid first: radius and volume go through toFloat, which throws
     * NumberFormatException on text that is not a number. Coordinates are sent as strings, so
     * 43.25f becomes "43.25".
     */
    private fun createRequest(): CreateEntityRequest? {
        val entity = com.zaldafen.domain.model.Entity()
        entity.name = mName.text
        (mLiveStockFarm.dropdown.selectedItem as? DropdownItem)?.value?.let { id ->
            entity.livestock_farm_id = id.toLong()
            // The farm code is looked up by the selected id. When no farm is selected, the farm id
            // and code keep the Entity defaults.
            entity.code = presenter!!.getLiveStockFarm((id.toLong()))?.code
        }
        entity.latitude = mLatitude.toString()
        entity.longitude = mLongitude.toString()
        entity.radius = mRadius.text!!.toFloat()
        entity.kind = (mKind.dropdown.selectedItem as DropdownItem).value
        // Only origins read the product spinner; destinations always send DEFAULT's value because
        // their product field is hidden.
        entity.product = if(mMode == MODE_ORIGIN) (mProduct.dropdown.selectedItem as DropdownItem).value else com.zaldafen.domain.model.DejectionProduct.DEFAULT.value
        // Nutrients are sent as raw text, so for a destination they are the "0" set in
        // hideDestinationControls.
        entity.n = mNitrogen.text
        entity.p = mPhosphor.text
        entity.k = mPotassium.text
        entity.volume = mVolume.text!!.toFloat()

        return CreateEntityRequest(entity)
    }

    /**
     * Checks every field instead of stopping at the first failure, so one pass paints all invalid
     * fields red and clears the valid ones. The name must be non-empty. Radius, volume and, except
     * for destinations, the three nutrients must parse to at least 0.01.
     */
    private fun formValid() : Boolean {
        var valid = true
        if (mName.text!!.isEmpty()){
            highlightField(mName, false)
            valid = false
        } else {
            highlightField(mName, true)
        }
        if (!validateNumericField(mRadius)){
            highlightField(mRadius, false)
            valid = false
        } else {
            highlightField(mRadius, true)
        }
        // Nutrient fields are hidden and fixed to "0" for destinations
        if (mMode != MODE_DESTINATION) {
            if (!validateNumericField(mNitrogen)){
                highlightField(mNitrogen, false)
                valid = false
            } else {
                highlightField(mNitrogen, true)
            }
            if (!validateNumericField(mPhosphor)){
                highlightField(mPhosphor, false)
                valid = false
            } else {
                highlightField(mPhosphor, true)
            }
            if (!validateNumericField(mPotassium)){
                highlightField(mPotassium, false)
                valid = false
            } else {
                highlightField(mPotassium, true)
            }
        }
        if (!validateNumericField(mVolume) ){
            highlightField(mVolume, false)
            valid = false
        } else {
            highlightField(mVolume, true)
        }
        return valid
    }

    private fun highlightControl(view: View, isValid: Boolean){
        val background : Int = ContextCompat.getColor(requireContext(), R.color.red_wrong)
        // Valid fields reset to transparent, so a field corrected since the last attempt loses its
        // red background.
        if (isValid) view.setBackgroundColor(Color.TRANSPARENT) else view.setBackgroundColor(background)

    }

    private fun highlightField(view: FormInputView, isValid: Boolean){
        highlightControl(view, isValid)
    }

    /**
     * Accepts only text that parses to a float of at least 0.01: "0.5" passes, while "0", "-3" and
     * "abc" fail. A parse error is caught and counts as invalid.
     */
    private fun validateNumericField(input: FormInputView) : Boolean {
        if(input.text!!.isEmpty())
            return false
        try {
            if (input.text!!.toFloat() >= 0.01f)
                return true
        } catch (nfe: NumberFormatException){}
        return false
    }

    private fun validateMaxNumericField(input: FormInputView, max : Float) : Boolean {
        if(input.text!!.isEmpty())
            return false
        try {
            if (input.text!!.toFloat() < max )
                return true
        } catch (nfe: NumberFormatException){}
        return false
    }

      // --- Contracts.View implementation -------------------------------------------------------

    override fun dismiss() {
        // Only goes back while the fragment is resumed, so a callback that arrives after the
        // screen has been left does not pop another fragment.
        if ( mActivity != null && isResumed) {
            (mActivity as Holder).goBackFragment(false)
        }
    }

    override fun onEntityCreated() {
        // Uses the application context so the toast does not depend on the fragment that dismiss
        // is about to pop.
        Toast.makeText( requireActivity().applicationContext,"Entidad creada", Toast.LENGTH_LONG).show()
        dismiss()
    }

    // --- Lifecycle functionality ---------------------------------------------------------------

    override fun onStart() {
        super.onStart()
        // The presenter is created once and kept across later starts; its own onStart runs on
        // every start.
        if(presenter == null) presenter = CreateEntityPresenter(context, this)
        presenter!!.onStart()
    }

    override fun onResume() {
        super.onResume()
        initLiveStockFarmSpinner()
    }

    // --- Static helpers ------------------------------------------------------------------------

    companion object {

        /**
         * Values for the mode parameter of newInstance, read back into mMode.
         */
        const val MODE_ORIGIN       = 1
        const val MODE_DESTINATION  = 2

        // --- Contracts for Bundle Arguments ----------------------------------------------------
        private const val PARAM_LATITUDE = "PARAM_LATITUDE"
        private const val PARAM_LONGITUDE = "PARAM_LONGITUDE"
        private const val PARAM_MODE = "PARAM_MODE"

        /**
         * Returns an instance of the fragment
         *
         * @return A new instance of the fragment.
         */
        @JvmStatic fun newInstance(latitude: Float, longitude: Float, mode: Int) : androidx.fragment.app.Fragment {
            // Coordinates and mode travel in the arguments Bundle, which is restored when the
            // system recreates the fragment.
            val fragment = CreateEntityFragment()

            val args = Bundle()
            args.putFloat(PARAM_LATITUDE, latitude)
            args.putFloat(PARAM_LONGITUDE, longitude)
            args.putInt(PARAM_MODE, mode)
            fragment.arguments = args
            return fragment
        }

    }
}
