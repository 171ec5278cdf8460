/*
 * Shows a form for creating or editing a worker record of one of four kinds (own staff, external
 * staff, services company or technical advisory) and sends the result through
 * SaveWorkerRepository. The arguments set by newInstance choose the mode and, when editing, supply
 * the Worker. onCreateView binds the views, fills them from that Worker, and only then attaches
 * the listeners. The kind string in mWorkerType is shared state: showNote and the radio group
 * listener set it, the three layout helpers switch labels and visibility to match it, and
 * saveWorker reads it to decide which form fields go into which Worker properties. A camera photo
 * reaches saveWorker through mPhoto, which putPhoto sets.
 */
package com.zaldafen.ui.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.zaldafen.R
import com.zaldafen.Util
import com.zaldafen.domain.model.Explotation
import com.zaldafen.domain.model.Worker
import com.zaldafen.domain.repository.SaveWorkerContract
import com.zaldafen.interfaces.PersonalHolder
import com.zaldafen.interfaces.WorkerAddEditListener
import com.zaldafen.storage.preferences.ZaldafenPreferences
import com.zaldafen.storage.repositories.SaveWorkerRepository

import java.util.ArrayList

class WorkerEditFragment : BaseFragment() {

    /**
     * Decides which path saveWorker takes. Only an exact match with ExtraValues.CREATE_MODE builds
     * a new Worker. Any other value takes the edit path, which writes into the existing worker;
     * this includes null, which getString yields when the arguments carry no mode.
     */
    private var mode: String? = "create"
    /**
     * Bitmap given to putPhoto. saveWorker turns it into a base64 data URI for the image property,
     * or writes an empty image while it is null.
     */
    private var mPhoto: Bitmap? = null
    /**
     * Told the save outcome after the host activity has reacted to it. It may stay null, in which
     * case only the activity is informed.
     */
    private var mListener: WorkerAddEditListener? = null
    /**
     * Holds "own_staff", "external_staff", "services_company" or "technical_advisory" when set by
     * the radio group listener. In edit mode showNote copies the worker's kind here, and that kind
     * can be any string. saveWorker matches it case-insensitively to choose which fields to write.
     */
    var mWorkerType: String = "own_staff"
    /**
     * The record being edited, read from the arguments in onCreate. In create mode saveWorker
     * replaces it with a fresh Worker on every press of save.
     */
    var worker: Worker? = null

    lateinit var etName: EditText
    lateinit var etSrName: EditText
    lateinit var etNif: EditText
    lateinit var spinnerLevelQualification: Spinner
    lateinit var spinnerCostDefault: Spinner
    private lateinit var costTv: TextView
    private lateinit var costHaTv: TextView
    private lateinit var costDefaultTv: TextView
    lateinit var etCostPerHour: EditText
    lateinit var etCostPerHa: EditText

    lateinit var etNoOfApplicator: EditText
    lateinit var etNotes: EditText

    // Text Views
    private lateinit var tvName: TextView
    private lateinit var tvSrName: TextView
    private lateinit var tvNif: TextView
    private lateinit var tvNoApplicator: TextView
    private lateinit var tvLevelQualification: TextView

    // Linear layouts
    lateinit var llCompanyLay: LinearLayout
    lateinit var llAccount: LinearLayout
    //Check boxes
    lateinit var cbOrganicFarming: CheckBox
    lateinit var cbIntegratedProduction: CheckBox
    lateinit var cbPrivateCertification: CheckBox
    lateinit var cbTreatment: CheckBox
    lateinit var cbAssistedAdvisory: CheckBox
    lateinit var cbNoObligatory: CheckBox

    lateinit var mPhotoView: ImageView
    private lateinit var mSave: Button
    lateinit var rgWorkerType: RadioGroup
    private lateinit var add_photo_button: Button
    private lateinit var add_account_btn: Button

    lateinit var rbOwn: RadioButton
    lateinit var rbExternal: RadioButton
    lateinit var rbCompanyExternal: RadioButton
    lateinit var title: TextView
    lateinit var rbTechnicalAdvisor: RadioButton

    /**
     * Callback pair for reporting a save outcome: onSaveError carries a message and onSaveSuccess
     * carries the saved Explotation.
     */
    interface ExplotationEditListener {
        fun onSaveError(message: String)

        fun onSaveSuccess(explotation: Explotation)
    }

    /**
     * The listener set here receives onSaveSuccess or onSaveError from the repository callbacks
     * built in saveWorker; passing null turns those notifications off.
     */
    fun setListener(listener: WorkerAddEditListener?) {
        mListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments exist only when the fragment came from newInstance. Without them mode keeps
        // its "create" default and worker stays null.
        arguments?.let {
            mode = it.getString(Extra.MODE)
            // The create-mode newInstance never writes this key, so worker is null in that mode
            // and showNote fills nothing.
            worker = it.getSerializable(Extra.EXPLOTATION) as Worker?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_worker_edit, container, false)
        // Every lateinit view must be bound before showNote or initListeners touches it, or
        // accessing it throws. showNote also has to run before initListeners, so that checking a
        // radio button while filling the form does not reach the kind-change handler.
        loadUiReferences(view)
        showNote()
        initListeners()
        return view
    }

    /**
     * Fills the form with the data of the worker being edited
     */
    private fun showNote() {
        // In create mode nothing is filled, so the form keeps the own/external layout applied at
        // the end of loadUiReferences and the title from the layout.
        if (worker != null) {
            // The radio buttons are checked below before their listener is set, so the kind is
            // taken here.
            mWorkerType = worker!!.kind ?: mWorkerType

            title.setText(getString(R.string.edit_worker))

            // The first three kind checks ignore case, but the technical advisory check is exact.
            // A kind that matches none of them, including null, leaves the labels and fields as
            // loadUiReferences set them.
            if (worker!!.kind.equals("own_staff", ignoreCase = true)) {
                // Card type strings map to spinner positions in the order the adapter lists them:
                // basic 0, qualified 1, fumigator 2, pilot 3. Any other value, including null,
                // leaves the current selection unchanged.
                if (worker!!.applicator_card_type == "basic") {
                    spinnerLevelQualification.setSelection(0)
                } else if (worker!!.applicator_card_type == "qualified") {
                    spinnerLevelQualification.setSelection(1)
                } else if (worker!!.applicator_card_type == "fumigator") {
                    spinnerLevelQualification.setSelection(2)

                } else if (worker!!.applicator_card_type == "pilot") {
                    spinnerLevelQualification.setSelection(3)
                }


                // ownExternalWorkerUI only changes labels and visibility, so it does not matter
                // whether it runs before or after the fields are filled.
                ownExternalWorkerUI()
                etName.setText(worker!!.full_name)
                etNif.setText(worker!!.nif)
                etNotes.setText(worker!!.notes)
                etSrName.setText(worker!!.surnames)
                etNoOfApplicator.setText(worker!!.applicator_card_number)
                rbOwn.isChecked = true
            } else if (worker!!.kind.equals("external_staff", ignoreCase = true)) {
                // External staff uses the same layout and field mapping as own staff; only the
                // checked radio button differs.
                ownExternalWorkerUI()
                rbExternal.isChecked = true
                if (worker!!.applicator_card_type == "basic") {
                    spinnerLevelQualification.setSelection(0)
                } else if (worker!!.applicator_card_type == "qualified") {
                    spinnerLevelQualification.setSelection(1)
                } else if (worker!!.applicator_card_type == "fumigator") {
                    spinnerLevelQualification.setSelection(2)

                } else if (worker!!.applicator_card_type == "pilot") {
                    spinnerLevelQualification.setSelection(3)
                }
                etName.setText(worker!!.full_name)
                etNif.setText(worker!!.nif)
                etNotes.setText(worker!!.notes)
                etSrName.setText(worker!!.surnames)
                etNoOfApplicator.setText(worker!!.applicator_card_number)
            } else if (worker!!.kind.equals("services_company", ignoreCase = true)) {
                // For a services company the generic name, surname and NIF boxes hold company
                // name, register number and CIF, which are the same boxes saveWorker reads those
                // properties back from.
                companyExternalWorkerUI()
                rbCompanyExternal.isChecked = true
                etName.setText(worker!!.company_name)
                etNotes.setText(worker!!.notes)
                etNif.setText(worker!!.cif)
                etSrName.setText(worker!!.register_number)
            } else if (worker!!.kind == "technical_advisory") {
                technicalWorkerUI()
                rbTechnicalAdvisor.isChecked = true
                etName.setText(worker!!.full_name)
                etNif.setText(worker!!.nif)
                etNotes.setText(worker!!.notes)
                etSrName.setText(worker!!.identifier_number)
                // saveWorker stores explotation_kinds as a list's toString, such as "[ae, cp]".
                // Splitting on runs of characters other than letters and underscore gives ["",
                // "ae", "cp", ""], so each code is tested by exact membership and "as" never
                // matches inside "atrias". The string "[]" yields only empty strings and leaves
                // every box unchecked.
                val kinds = worker!!.explotation_kinds.orEmpty().split(Regex("[^A-Za-z_]+"))
                cbOrganicFarming.isChecked = "ae" in kinds
                cbIntegratedProduction.isChecked = "pi" in kinds
                cbPrivateCertification.isChecked = "cp" in kinds
                cbTreatment.isChecked = "atrias" in kinds
                cbAssistedAdvisory.isChecked = "as" in kinds
                cbNoObligatory.isChecked = "not_required" in kinds
            }
            // Cost fields are shown only when the user preference allows cost details; their stored
            // values are loaded either way, since saveWorker reads them.
            if (!ZaldafenPreferences.getUserCostDetails(requireActivity())) {

                etCostPerHour.visibility = View.GONE
                etCostPerHa.visibility = View.GONE
                spinnerCostDefault.visibility = View.GONE
                costTv.visibility = View.GONE
                costHaTv.visibility = View.GONE
                costDefaultTv.visibility = View.GONE
                etCostPerHour.setText(worker!!.cost)
                etCostPerHa.setText(worker!!.cost_per_hectare)
                // Any case of "per_hour" selects position 0. A null or unrecognised
                // default_cost_mode falls to position 1, the per-hectare entry.
                spinnerCostDefault.setSelection(if (worker!!.default_cost_mode.equals("per_hour", ignoreCase = true)) 0 else 1)
            } else {
                etCostPerHour.visibility = View.VISIBLE
                etCostPerHa.visibility = View.VISIBLE
                spinnerCostDefault.visibility = View.VISIBLE
                costTv.visibility = View.VISIBLE
                costHaTv.visibility = View.VISIBLE
                costDefaultTv.visibility = View.VISIBLE

                etCostPerHour.setText(worker!!.cost)
                etCostPerHa.setText(worker!!.cost_per_hectare)
                if (worker!!.default_cost_mode.equals("per_hour", ignoreCase = true)) {
                    spinnerCostDefault.setSelection(0)
                } else {
                    spinnerCostDefault.setSelection(1)
                }
            }
        }


    }

    private fun initListeners() {

        // Each checked radio button first swaps the layout and then records the kind string that
        // saveWorker will later match on.
        rgWorkerType.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rbOwn -> {
                    ownExternalWorkerUI()
                    mWorkerType = "own_staff"
                }
                R.id.rbExternal -> {
                    ownExternalWorkerUI()
                    mWorkerType = "external_staff"
                }
                R.id.rbCompanyExternal -> {
                    companyExternalWorkerUI()
                    mWorkerType = "services_company"
                }
                R.id.rbTechnicalAdvisor -> {
                    technicalWorkerUI()
                    mWorkerType = "technical_advisory"
                }
            }
        }

        add_photo_button.setOnClickListener { v -> showPhotoDialog() }

        mSave.setOnClickListener { v -> saveWorker() }
        // Revealing the account section only goes one way: the button hides itself, and llAccount
        // is not hidden again anywhere in this class.
        add_account_btn.setOnClickListener { view ->

            add_account_btn.visibility = View.GONE
            llAccount.visibility = View.VISIBLE
        }
    }

    /**
     * If the camera permission is already granted, the capture starts at once. Otherwise a
     * permission request is sent with request code CAMERA, and this call takes no photo.
     */
    protected fun showPhotoDialog() {
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            takePhoto()
        } else {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA)
        }
    }

    /**
     * The capture intent is launched only if some activity can handle it; otherwise nothing
     * happens. It is started on the host activity with request code 0, so the result goes to that
     * activity's onActivityResult rather than to this fragment.
     */
    fun takePhoto() {
        trackAction("Taking photo", ZaldafenPreferences.getUser(mActivity))
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(mActivity.packageManager) != null) {
            mActivity.startActivityForResult(takePictureIntent, 0)
        }
    }

    /**
     * Sets up UI elements for technical advisor
     */
    private fun technicalWorkerUI() {
        // Unlike the other two layouts, this one shows llCompanyLay. It hides the applicator card
        // number and the qualification level, which saveWorker writes as empty for this kind.
        tvName.text = getString(R.string.business_name)
        tvSrName.text = getString(R.string.number_identification)
        tvNif.text = getString(R.string.nif)
        llCompanyLay.visibility = View.VISIBLE
        tvNoApplicator.visibility = View.GONE
        spinnerLevelQualification.visibility = View.GONE
        tvLevelQualification.visibility = View.GONE
        etNoOfApplicator.visibility = View.GONE
    }

    /**
     * Sets UI elements for services company
     */
    private fun companyExternalWorkerUI() {
        // The shared name, surname and NIF boxes are relabelled to hold company name, registration
        // number and CIF. Both applicator fields and llCompanyLay are hidden, because saveWorker
        // clears those properties for this kind.
        tvName.text = getString(R.string.c_namee)
        tvSrName.text = getString(R.string.registration)
        tvNif.text = getString(R.string.cif)
        spinnerLevelQualification.visibility = View.GONE
        tvLevelQualification.visibility = View.GONE
        tvNoApplicator.visibility = View.GONE
        etNoOfApplicator.visibility = View.GONE
        llCompanyLay.visibility = View.GONE

    }

    /**
     * Sets UI elements for own/external worker
     */
    private fun ownExternalWorkerUI() {
        // Restores every view that the other two helpers hide or relabel, except llCompanyLay,
        // which stays hidden for people.
        tvNif.text = getString(R.string.nif)
        tvName.text = getString(R.string.name)
        tvSrName.text = getString(R.string.surnames)
        spinnerLevelQualification.visibility = View.VISIBLE
        tvLevelQualification.visibility = View.VISIBLE
        tvNoApplicator.visibility = View.VISIBLE
        etNoOfApplicator.visibility = View.VISIBLE
        llCompanyLay.visibility = View.GONE
    }

    private fun saveWorker() {
        // A new repository and listener are built on every press of save. The callbacks read
        // mActivity and mListener as they are when the result arrives, not as they were when save
        // was pressed.
        val saveWorkerRepository = SaveWorkerRepository(activity)
        saveWorkerRepository.setSaveListener(object : SaveWorkerContract.SaveWorkerRepositoryListener {
            // Create and update successes are handled the same way. If the host is a
            // PersonalHolder it shows a saved message and goes back, and then mListener receives
            // the saved Worker.
            override fun onCreateWorkerSuccess(note: Worker) {
                if (mActivity != null && mActivity is PersonalHolder) {
                    val holder = mActivity as PersonalHolder?
                    holder!!.showInfo(getString(R.string.general_entity_saved))
                    holder.goBackFragment(false)
                }
                if (mListener != null)
                    mListener!!.onSaveSuccess(note)
            }

            // An error leaves the fragment open with the user's input intact. The message is shown
            // as a toast and also passed to mListener.
            override fun onCreateWorkerError(message: String) {
                Util.showToast(mActivity, message)
                if (mListener != null)
                    mListener!!.onSaveError(message)
            }

            override fun onUpdateWorkerSuccess(note: Worker) {
                if (mActivity != null && mActivity is PersonalHolder) {
                    val holder = mActivity as PersonalHolder?
                    holder!!.showInfo(getString(R.string.general_entity_saved))
                    holder.goBackFragment(false)
                }
                if (mListener != null)
                    mListener!!.onSaveSuccess(note)
            }

            override fun onUpdateWorkerError(message: String) {
                Util.showToast(mActivity, message)
                if (mListener != null)
                    mListener!!.onSaveError(message)
            }
        })

        // Create and edit differ in three ways. Create builds a new Worker. It passes the list of
        // advisory codes to the repository as a separate argument. It calls the two-argument
        // saveWorker, while edit calls the one-argument form with the Worker from the arguments.
        if (mode == ExtraValues.CREATE_MODE) {
            // This list is filled only for technical advisory; for the other kinds it reaches the
            // repository empty.
            val arrayList = ArrayList<String>()
            worker = Worker()

            // Each kind branch sets every property the form backs and sets to empty strings the
            // properties that belong to other kinds. If mWorkerType matches none of the four
            // strings, the new Worker is saved with no form fields set.
            if (mWorkerType.equals("own_staff", ignoreCase = true) || mWorkerType.equals("external_staff", ignoreCase = true)) {
                var cardType = "basic"

                // Positions follow the adapter order set in loadUiReferences. A position outside 0
                // to 3, such as having no selection, keeps the basic default.
                when (spinnerLevelQualification.selectedItemPosition) {
                    0 -> cardType = "basic"
                    1 -> cardType = "qualified"
                    2 -> cardType = "fumigator"
                    3 -> cardType = "pilot"
                }

                worker!!.name = etName.text.toString()
                worker!!.surnames = etSrName.text.toString()
                worker!!.nif = etNif.text.toString()
                worker!!.applicator_card_number = etNoOfApplicator.text.toString()
                worker!!.notes = etNotes.text.toString()
                worker!!.applicator_card_type = cardType
                worker!!.kind = mWorkerType
                worker!!.cif = ""
                worker!!.register_number = ""
                worker!!.identifier_number = ""
                worker!!.company_name = ""
                worker!!.business_name = ""
                worker!!.explotation_kinds = ""
                // The data URI prefix is put before whatever Util.encodeTobase64 returns. If no
                // photo was taken while this fragment was open, the image is set to an empty
                // string.
                if (mPhoto != null) {
                    worker?.image = "data:image/png;base64," + Util.encodeTobase64(mPhoto!!)
                }
                else {
                    worker!!.image = ""
                }
                worker!!.cost = etCostPerHour.text.toString()
                worker!!.cost_per_hectare = etCostPerHa.text.toString()
                // Position 0 is the cost-per-hour entry added first in loadUiReferences; any other
                // position saves per_hectare. The cost boxes are read even when showNote hid them,
                // so hidden boxes still pass on the values that were loaded into them.
                val costDefaultMode = if (spinnerCostDefault.selectedItemPosition == 0) "per_hour" else "per_hectare"
                worker!!.default_cost_mode = costDefaultMode

            } else if (mWorkerType.equals("services_company", ignoreCase = true)) {

                // A services company keeps only notes, CIF, register number, company name, photo
                // and costs; all person and advisory properties are emptied.
                worker!!.name = ""
                worker!!.surnames = ""
                worker!!.nif = ""
                worker!!.applicator_card_number = ""
                worker!!.notes = etNotes.text.toString()
                worker!!.applicator_card_type = ""
                worker!!.kind = mWorkerType
                worker!!.cif = etNif.text.toString()
                worker!!.register_number = etSrName.text.toString()
                worker!!.identifier_number = ""
                worker!!.company_name = etName.text.toString()
                worker!!.business_name = ""
                worker!!.explotation_kinds = ""
                if (mPhoto != null) {
                    worker!!.image  = "data:image/png;base64," + Util.encodeTobase64(mPhoto!!)
                }
                else {
                    worker!!.image  = ""
                }
                worker!!.cost  = etCostPerHour.text.toString()
                worker!!.cost_per_hectare  = etCostPerHa.text.toString()
                val costDefaultMode = if (spinnerCostDefault.selectedItemPosition == 0) "per_hour" else "per_hectare"
                worker!!.default_cost_mode = costDefaultMode

            } else if (mWorkerType.equals("technical_advisory", ignoreCase = true)) {
                // Codes are added in the fixed order of the checkboxes. Ticking organic farming
                // and treatment gives ["ae", "atrias"], stored below as "[ae, atrias]", which is
                // the form showNote splits back apart.
                if (cbOrganicFarming.isChecked)
                    arrayList.add("ae")

                if (cbIntegratedProduction.isChecked)
                    arrayList.add("pi")

                if (cbPrivateCertification.isChecked)
                    arrayList.add("cp")

                if (cbTreatment.isChecked)
                    arrayList.add("atrias")

                if (cbAssistedAdvisory.isChecked)
                    arrayList.add("as")

                if (cbNoObligatory.isChecked)
                    arrayList.add("not_required")

                worker!!.name = ""
                worker!!.surnames = ""
                worker!!.nif = etNif.text.toString()
                worker!!.applicator_card_number = ""
                worker!!.notes = etNotes.text.toString()
                worker!!.applicator_card_type = ""
                worker!!.kind = mWorkerType
                worker!!.cif = ""
                worker!!.register_number = ""
                worker!!.identifier_number = etSrName.text.toString()
                worker!!.company_name = ""
                // In create mode the name box fills business_name only, and company_name is
                // emptied.
                worker!!.business_name = etName.text.toString()
                worker!!.explotation_kinds = arrayList.toString()
                if (mPhoto != null) {
                    worker!!.image  = "data:image/png;base64," + Util.encodeTobase64(mPhoto!!)
                }
                else {
                    worker!!.image  = ""
                }
                worker!!.cost  = etCostPerHour.text.toString()
                worker!!.cost_per_hectare  = etCostPerHa.text.toString()
                val costDefaultMode = if (spinnerCostDefault.selectedItemPosition == 0) "per_hour" else "per_hectare"
                worker!!.default_cost_mode = costDefaultMode
            }
            // The repository receives the advisory codes twice: as the list argument, and in
            // string form inside explotation_kinds.
            saveWorkerRepository.saveWorker(arrayList, worker)
        }
        else {
            // In edit mode this list is filled for technical advisory but is not passed to the
            // repository; only the string in explotation_kinds travels with the worker.
            val arrayList = ArrayList<String>()
            // Uses the same field mapping as create mode, but applies it to the Worker from the
            // arguments. Properties this form never sets keep their loaded values.
            if (mWorkerType.equals("own_staff", ignoreCase = true) || mWorkerType.equals("external_staff", ignoreCase = true)) {
                var cardType = "basic"

                when (spinnerLevelQualification.selectedItemPosition) {
                    0 -> cardType = "basic"
                    1 -> cardType = "qualified"
                    2 -> cardType = "fumigator"
                    3 -> cardType = "pilot"
                }

                worker!!.name = etName.text.toString()
                worker!!.surnames = etSrName.text.toString()
                worker!!.nif = etNif.text.toString()
                worker!!.applicator_card_number = etNoOfApplicator.text.toString()
                worker!!.notes = etNotes.text.toString()
                worker!!.applicator_card_type = cardType
                worker!!.kind = mWorkerType
                worker!!.cif = ""
                worker!!.register_number = ""
                worker!!.identifier_number = ""
                worker!!.company_name = ""
                worker!!.business_name = ""
                worker!!.explotation_kinds = ""
                // Without a new photo from putPhoto, this sets the existing worker's image to an
                // empty string.
                if (mPhoto != null) {
                    worker?.image = "data:image/png;base64," + Util.encodeTobase64(mPhoto!!)
                }
                else {
                    worker!!.image = ""
                }
                worker!!.cost = etCostPerHour.text.toString()
                worker!!.cost_per_hectare = etCostPerHa.text.toString()
                val costDefaultMode = if (spinnerCostDefault.selectedItemPosition == 0) "per_hour" else "per_hectare"
                worker!!.default_cost_mode = costDefaultMode

            } else if (mWorkerType.equals("services_company", ignoreCase = true)){

                worker!!.name = ""
                worker!!.surnames = ""
                worker!!.nif = ""
                worker!!.applicator_card_number = ""
                worker!!.notes = etNotes.text.toString()
                worker!!.applicator_card_type = ""
                worker!!.kind = mWorkerType
                worker!!.cif = etNif.text.toString()
                worker!!.register_number = etSrName.text.toString()
                worker!!.identifier_number = ""
                worker!!.company_name = etName.text.toString()
                worker!!.business_name = ""
                worker!!.explotation_kinds = ""
                if (mPhoto != null) {
                    worker!!.image  = "data:image/png;base64," + Util.encodeTobase64(mPhoto!!)
                }
                else {
                    worker!!.image  = ""
                }
                worker!!.cost  = etCostPerHour.text.toString()
                worker!!.cost_per_hectare  = etCostPerHa.text.toString()
                val costDefaultMode = if (spinnerCostDefault.selectedItemPosition == 0) "per_hour" else "per_hectare"
                worker!!.default_cost_mode = costDefaultMode

            } else if (mWorkerType.equals("technical_advisory", ignoreCase = true)) {
                if (cbOrganicFarming.isChecked)
                    arrayList.add("ae")

                if (cbIntegratedProduction.isChecked)
                    arrayList.add("pi")

                if (cbPrivateCertification.isChecked)
                    arrayList.add("cp")

                if (cbTreatment.isChecked)
                    arrayList.add("atrias")

                if (cbAssistedAdvisory.isChecked)
                    arrayList.add("as")

                if (cbNoObligatory.isChecked)
                    arrayList.add("not_required")

                worker!!.name = ""
                worker!!.surnames = ""
                worker!!.nif = etNif.text.toString()
                worker!!.applicator_card_number = ""
                worker!!.notes = etNotes.text.toString()
                worker!!.applicator_card_type = ""
                worker!!.kind = mWorkerType
                worker!!.cif = ""
                worker!!.register_number = ""
                worker!!.identifier_number = etSrName.text.toString()
                // Unlike create mode, the name box here fills both company_name and business_name.
                worker!!.company_name = etName.text.toString()
                worker!!.business_name = etName.text.toString()
                worker!!.explotation_kinds = arrayList.toString()
                if (mPhoto != null) {
                    worker!!.image  = "data:image/png;base64," + Util.encodeTobase64(mPhoto!!)
                }
                else {
                    worker!!.image  = ""
                }
                worker!!.cost   = etCostPerHour.text.toString()
                worker!!.cost_per_hectare   = etCostPerHa.text.toString()
                val costDefaultMode = if (spinnerCostDefault.selectedItemPosition == 0) "per_hour" else "per_hectare"
                worker!!.default_cost_mode = costDefaultMode
            }
            // This uses the one-argument form, so the repository gets only the Worker. Its success
            // and error reach the update callbacks registered above.
            saveWorkerRepository.saveWorker(worker)
        }
    }

    /**
     * Binds every lateinit view used elsewhere in the class; showNote, initListeners and the
     * layout helpers all assume this has already run. Both spinners get fixed item lists here, and
     * the order of those items is the position mapping that showNote and saveWorker rely on.
     */
    private fun loadUiReferences(rootView: View) {
        costTv = rootView.findViewById(R.id.costTv)
        costHaTv = rootView.findViewById(R.id.costHaTv)
        costDefaultTv = rootView.findViewById(R.id.costDefaultTv)
        rbOwn = rootView.findViewById(R.id.rbOwn)
        title = rootView.findViewById(R.id.title)
        rbExternal = rootView.findViewById(R.id.rbExternal)
        rbCompanyExternal = rootView.findViewById(R.id.rbCompanyExternal)
        rbTechnicalAdvisor = rootView.findViewById(R.id.rbTechnicalAdvisor)
        llAccount = rootView.findViewById<View>(R.id.llAccount) as LinearLayout
        mPhotoView = rootView.findViewById<View>(R.id.photo) as ImageView
        llCompanyLay = rootView.findViewById<View>(R.id.llCompanyLay) as LinearLayout
        tvName = rootView.findViewById<View>(R.id.tvName) as TextView
        spinnerCostDefault = rootView.findViewById<View>(R.id.spinnerCostDefault) as Spinner
        // Populate the Spinner with items
        val spinnerItems = ArrayList<String>()
        // To showNote and saveWorker, position 0 means per_hour and position 1 means per_hectare.
        // Adding or reordering entries therefore changes what gets saved.
        spinnerItems.add(getString(R.string.cost_per_hour))
        spinnerItems.add(getString(R.string.cost_per_ha))

        // Create an ArrayAdapter using the item list and a default spinner layout
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, spinnerItems)

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

// Apply the adapter to the spinner
        spinnerCostDefault?.adapter = adapter
        // Four entries, in the order basic, qualified, fumigator and pilot. showNote and
        // saveWorker translate card type strings to and from these positions 0 to 3.
        spinnerLevelQualification = rootView.findViewById<View>(R.id.spinnerLevelQualification) as Spinner
        // Populate the Spinner with items
        val spinnerItemss = ArrayList<String>()
        spinnerItemss.add(getString(R.string.basic))
        spinnerItemss.add(getString(R.string.qualified))
        spinnerItemss.add(getString(R.string.fumigator))
        spinnerItemss.add(getString(R.string.pilot_applicator))

        // Create an ArrayAdapter using the item list and a default spinner layout
        val adapterr = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, spinnerItemss)

        // Specify the layout to use when the list of choices appears
        adapterr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

// Apply the adapter to the spinner
        spinnerLevelQualification?.adapter = adapterr
        tvNoApplicator = rootView.findViewById<View>(R.id.tvNoApplicator) as TextView
        tvNif = rootView.findViewById<View>(R.id.tvNif) as TextView
        tvLevelQualification = rootView.findViewById<View>(R.id.tvLevelQualification) as TextView
        tvSrName = rootView.findViewById<View>(R.id.tvSrName) as TextView
        etNif = rootView.findViewById<View>(R.id.etNif) as EditText
        etSrName = rootView.findViewById<View>(R.id.etSrName) as EditText
        etName = rootView.findViewById<View>(R.id.etName) as EditText
        etCostPerHour = rootView.findViewById<View>(R.id.etCostPerHour) as EditText
        etNotes = rootView.findViewById<View>(R.id.etNotes) as EditText
        etCostPerHa = rootView.findViewById<View>(R.id.etCostPerHa) as EditText
        etNoOfApplicator = rootView.findViewById<View>(R.id.etNoOfApplicator) as EditText
        cbOrganicFarming = rootView.findViewById<View>(R.id.cbOrganicFarming) as CheckBox
        cbIntegratedProduction = rootView.findViewById<View>(R.id.cbIntegratedProduction) as CheckBox
        cbPrivateCertification = rootView.findViewById<View>(R.id.cbPrivateCertification) as CheckBox
        cbTreatment = rootView.findViewById<View>(R.id.cbTreatment) as CheckBox
        cbAssistedAdvisory = rootView.findViewById<View>(R.id.cbAssistedAdvisory) as CheckBox
        cbNoObligatory = rootView.findViewById<View>(R.id.cbNoObligatory) as CheckBox
        mSave = rootView.findViewById<View>(R.id.save) as Button
        add_photo_button = rootView.findViewById<View>(R.id.add_photo_button) as Button
        add_account_btn = rootView.findViewById<View>(R.id.add_account_button) as Button
        rgWorkerType = rootView.findViewById<View>(R.id.rgWorkerType) as RadioGroup

        // Sets the own/external layout as the starting state, matching the initial "own_staff" in
        // mWorkerType. showNote may switch it afterwards for other kinds.
        ownExternalWorkerUI()
    }

    /**
     * Stores the bitmap for the next save and shows it. A null bitmap clears the preview but still
     * makes the view visible, and the next save then writes an empty image.
     */
    fun putPhoto(imageBitmap: Bitmap?) {
        this.mPhoto = imageBitmap
        mPhotoView.visibility = View.VISIBLE
        mPhotoView.setImageBitmap(imageBitmap)
    }

    /**
     * Argument keys that newInstance writes and onCreate reads.
     */
    private object Extra {
        const val MODE = "mode"
        const val EXPLOTATION = "worker"
    }

    /**
     * EDIT_MODE is what the second newInstance writes, but saveWorker only compares the mode
     * against CREATE_MODE.
     */
    private object ExtraValues {
        const val CREATE_MODE = "create"
        const val EDIT_MODE = "edit"
    }

    companion object {
        /**
         * Request code that showPhotoDialog uses for the camera permission request.
         */
        private const val CAMERA = 922

        @JvmStatic
        fun newInstance(): WorkerEditFragment {
            val fragment = WorkerEditFragment()
            val args = Bundle()
            args.putString(Extra.MODE, ExtraValues.CREATE_MODE)
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newInstance(explotation: Worker?): WorkerEditFragment {
            val fragment = WorkerEditFragment()
            val args = Bundle()
            args.putString(Extra.MODE, ExtraValues.EDIT_MODE)
            args.putSerializable(Extra.EXPLOTATION, explotation)
            fragment.arguments = args
            return fragment
        }
    }
}
