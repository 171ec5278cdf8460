/*
 * Shows the details of one Worker and lets the user edit or delete it. The worker arrives as a
 * serializable argument, and onCreateView caches every label before displayNote fills them. The
 * labels' text and visibility depend on the worker's kind and on the user's cost-details
 * preference. Editing is handed to the host activity's dialog, which reports back through
 * onSaveSuccess and redraws the screen. Deleting starts from the options menu and asks for
 * confirmation. A background task then removes the worker on the server, and only after that
 * removes it from the local store and navigates back.
 */
package com.zaldafen.ui.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zaldafen.ZaldafenApplication
import com.zaldafen.R
import com.zaldafen.Util
import com.zaldafen.domain.api.IZaldafenApi
import com.zaldafen.domain.model.Worker
import com.zaldafen.interfaces.Holder
import com.zaldafen.interfaces.PersonalHolder
import com.zaldafen.interfaces.WorkerAddEditListener
import com.zaldafen.storage.api.ZaldafenApi
import com.zaldafen.storage.api.ZaldafenStore
import com.zaldafen.storage.preferences.ZaldafenPreferences
import com.zaldafen.ui.activities.MainActivity
import com.zaldafen.ui.util.ImageZoomActivity
import org.json.JSONException
import org.json.JSONObject

class WorkerDetailFragment : BaseFragment(), WorkerAddEditListener {

    private var hostActivity: Activity? = null
    /**
     * Worker currently shown; it is read from the arguments in onCreate and replaced by
     * onSaveSuccess after an edit.
     */
    private var note: Worker? = null
    /**
     * Last worker passed to displayNote; the delete flow reads its id, so displayNote must have
     * run before a delete is confirmed.
     */
    private var noteTemp: Worker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (mActivity!!.application as ZaldafenApplication)

        // newInstance stores the worker under the key "worker"; a fragment created without
        // arguments gets an empty Worker instead.
        note = if (arguments != null)
            arguments!!.getSerializable("worker") as Worker?
        else
            Worker()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast assumes the host is a MainActivity; any other Activity type fails with
        // ClassCastException.
        if (context is Activity)
            this.mActivity = context as MainActivity
    }

    override fun onDetach() {
        // The activity reference is cleared on detach, so code that runs later and reads mActivity
        // sees null.
        mActivity = null
        super.onDetach()
    }

    private var nifTv: TextView?=null
    var tvCph: TextView?=null
    var tvCostPerHa: TextView?=null
    var tvCd: TextView?=null
    private var tvCphValue: TextView?=null


    private var labelTitle: TextView? = null
    var imageVPhoto: ImageView? = null
    private var tvWorkerTypeValue: TextView? = null
    private var tvNoOfApplicator: TextView? = null
    private var tvNotesValue: TextView? = null
    private var tvLoq: TextView? = null
    private var tvName: TextView? = null
    private var tvSrName: TextView? = null
    private var tvNif: TextView? = null
    private var tvCdValue: TextView? = null
    private var labelDescription: TextView? = null
    private var loqTvValue: TextView? = null
    private var tvCostPerHaValue: TextView? = null
    private var labelDate: TextView? = null
    private var tvNoOfApplicatorValue: TextView?=null

    override// Inflate the layout for this fragment
    fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        view = inflater.inflate(R.layout.fragment_worker_detail, container, false)

        // Every label is cached here, so displayNote can only run once the view has been inflated.
        nifTv = (view!!.findViewById(R.id.nifTv) as TextView)
        tvCph = (view?.findViewById(R.id.tvCph) as TextView)
        tvCostPerHa = (view?.findViewById(R.id.tvCostPerHa) as TextView)
        tvCd = (view?.findViewById(R.id.tvCd) as TextView)
        tvCphValue=(view?.findViewById(R.id.tvCphValue) as TextView)


        labelTitle = view!!.findViewById(R.id.note_title)
        imageVPhoto = view?.findViewById(R.id.imageVPhoto)
        tvWorkerTypeValue = view?.findViewById(R.id.tvWorkerTypeValue)
        tvNoOfApplicator = view?.findViewById(R.id.tvNoOfApplicator)
        tvNotesValue = view?.findViewById(R.id.tvNotesValue)
        tvLoq = view?.findViewById(R.id.tvLoq)
        tvName = view?.findViewById(R.id.tvName)
        tvSrName = view?.findViewById(R.id.tvSrName)
        tvNif = view?.findViewById(R.id.tvNif)
        tvCdValue = view?.findViewById(R.id.tvCdValue)
        labelDescription = view!!.findViewById(R.id.note_detail)
        loqTvValue = view?.findViewById(R.id.loqTvValue)
        tvCostPerHaValue = view?.findViewById(R.id.tvCostPerHaValue)
        labelDate = view!!.findViewById(R.id.note_date)
        tvNoOfApplicatorValue=view?.findViewById(R.id.tvNoOfApplicatorValue)

        // Without this flag onCreateOptionsMenu is never called and the delete action does not
        // appear.
        setHasOptionsMenu(true)

        // Edit button handling
        view!!.findViewById<View>(R.id.notes_editButton).setOnClickListener {
            // The edit button does nothing when no worker is loaded; after a save the dialog calls
            // back into onSaveSuccess.
            if (note != null) {
                displayEditScreen(note!!)
            }
        }

        // show the note fields if exists
        if (note != null) {
            displayNote(note!!)
        }

        return view
    }

    override fun onResume() {
        super.onResume()
    }

    private fun displayNote(worker: Worker) {

        noteTemp = worker

        // Staff kinds (own or external) are matched case-insensitively and show the
        // applicator-card rows, filled with name, surnames, NIF and card number.
        if (worker.kind.equals("own_staff", ignoreCase = true) || worker.kind.equals(
                "external_staff",
                ignoreCase = true
            )
        ) {
            // Card types are matched exactly; an unknown type leaves the label's previous text
            // unchanged.
            if (worker.applicator_card_type == "basic") {
                loqTvValue!!.text = getString(R.string.basic)
            } else if (worker.applicator_card_type == "qualified") {
                loqTvValue!!.text = getString(R.string.qualified)
            } else if (worker.applicator_card_type == "fumigator") {
                loqTvValue!!.text = getString(R.string.fumigator)
            } else if (worker.applicator_card_type == "pilot") {
                loqTvValue!!.text = getString(R.string.pilot_applicator)
            }

            tvNoOfApplicator!!.visibility = View.VISIBLE
            tvNoOfApplicatorValue!!.visibility = View.VISIBLE
            tvLoq!!.visibility = View.VISIBLE
            loqTvValue!!.visibility = View.VISIBLE
            tvName!!.text = getString(R.string.name)
            tvSrName!!.text = getString(R.string.surnames)
            tvNif!!.text = getString(R.string.nif)
            tvNoOfApplicator!!.text = getString(R.string.number_applicator_card)
            labelTitle!!.text = worker.name
            labelDescription!!.text = worker.surnames
            nifTv!!.text = worker.nif
            tvNoOfApplicatorValue!!.text = worker.applicator_card_number

        } else if (worker.kind.equals("services_company", ignoreCase = true)) {
            // A services company hides both applicator rows and reuses the generic rows: the title
            // shows the company name, the description the register number and the NIF field the
            // CIF.
            tvLoq!!.visibility = View.GONE
            loqTvValue!!.visibility = View.GONE
            tvNoOfApplicator!!.visibility = View.GONE
            tvNoOfApplicatorValue!!.visibility = View.GONE
            labelTitle!!.text = worker.company_name
            labelDescription!!.text = worker.register_number
            tvName!!.text = getString(R.string.c_namee)
            tvNif!!.text = getString(R.string.cif)
            tvSrName!!.text = getString(R.string.registration)
            nifTv!!.text = worker.cif
        }else if (worker.kind.equals("technical_advisory", ignoreCase = true)) {
            // A technical advisory hides the card-type row but reuses the applicator-number row to
            // list exploitation kinds, so its label is replaced as well.
            loqTvValue!!.visibility = View.GONE
            tvLoq!!.visibility = View.GONE
            tvNoOfApplicator!!.visibility = View.VISIBLE
            tvNoOfApplicatorValue!!.visibility = View.VISIBLE
            labelTitle!!.text = worker.business_name
            labelDescription!!.text = worker.identifier_number
            nifTv!!.text = worker.nif
            tvName!!.text = getString(R.string.business_name)
            tvSrName!!.text = getString(R.string.number_identification)
            tvNif!!.text = getString(R.string.nif)
            tvNoOfApplicator!!.setText(R.string.types_of_explotationss)
            tvNoOfApplicatorValue!!.text=worker.explotation_kinds


        }

        tvNotesValue!!.text = worker.notes



        // The type label uses exact-case comparisons, so a kind such as "Own_Staff" gets its
        // fields from the branch above but leaves this label unchanged.
        if ("${worker.kind}" == "own_staff") {
            tvWorkerTypeValue!!.text = getString(R.string.own)
        } else if ("${worker.kind}" == "external_staff") {
            tvWorkerTypeValue!!.text = getString(R.string.external)
        } else if ("${worker.kind}" == "services_company") {
            tvWorkerTypeValue!!.text = getString(R.string.company_of_external_services)
        } else if ("${worker.kind}" == "technical_advisory") {
            tvWorkerTypeValue!!.text = getString(R.string.technical_advisor)
        }

        // The cost-details preference only switches visibility; the three cost values below are
        // written in both cases.
        if (!ZaldafenPreferences.getUserCostDetails(requireActivity())) {
            tvCphValue!!.visibility = View.GONE
            tvCostPerHaValue!!.visibility = View.GONE
            tvCdValue!!.visibility = View.GONE
            tvCph!!.visibility = View.GONE
            tvCostPerHa!!.visibility = View.GONE
            tvCd!!.visibility = View.GONE
        } else {
            tvCphValue!!.visibility = View.VISIBLE
            tvCostPerHaValue!!.visibility = View.VISIBLE
            tvCdValue!!.visibility = View.VISIBLE
            tvCph!!.visibility = View.VISIBLE
            tvCostPerHa!!.visibility = View.VISIBLE
            tvCd!!.visibility = View.VISIBLE
        }
        tvCphValue!!.text=worker.cost
        tvCostPerHaValue!!.text=worker.cost_per_hectare
        tvCdValue!!.text=worker.default_cost_mode
        // With no image the previous bitmap stays in place; the click listener below is attached
        // either way.
        if (worker.image64 != null) {
            val bitmap = Util.decodeBase64(worker.image64!!)
            imageVPhoto!!.setImageBitmap(bitmap)
        }

        // The zoom screen receives the raw base64 string under "image", which may be null when the
        // worker has no photo.
        imageVPhoto!!.setOnClickListener {
            startActivity(Intent(
                context,
                ImageZoomActivity::class.java
            ).putExtra("image", worker.image64))
        }

    }

    private fun displayEditScreen(worker: Worker) {
        // The edit dialog opens only when the host implements PersonalHolder; this fragment is
        // passed as the listener that receives the save result.
        if (mActivity is PersonalHolder) {
            (mActivity as PersonalHolder).showEditWorkerDialog(worker, this)


        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.detail_notes, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Delete only opens the confirmation dialog; the result from the superclass is returned
        // whichever item was chosen.
        if (item.itemId == R.id.action_delete) {
            onDeleteActivity()
        }

        return super.onOptionsItemSelected(item)
    }

    private fun onDeleteActivity() {
        // The positive button proceeds to confirmDeleteActivity; the negative button only
        // dismisses the dialog.
        AlertDialog.Builder(mActivity)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setCancelable(true)
            .setTitle(getString(R.string.general_warning))
            .setPositiveButton(
                getString(R.string.general_yes)
            ) { dialog, which -> confirmDeleteActivity() }
            .setNegativeButton(
                getString(R.string.general_no)
            ) { dialog, which -> dialog.dismiss() }
            .setMessage(getString(R.string.general_deleteSure))
            .show()
    }

    protected fun confirmDeleteActivity() {
        // The spinner starts before the id check, so when the id is null no task runs and nothing
        // here stops it.
        startLoading()
        val deleteTaskWorker = DeleteActivityTask()
        if (noteTemp!!.id != null) {
            deleteTaskWorker.execute(noteTemp!!.id)
        }
    }

    /**
     * Runs the remote deletion off the main thread and updates the local store and navigation only
     * after the server confirms.
     */
    inner class DeleteActivityTask : AsyncTask<String, Int, JSONObject?>() {
        private var errorMessage = ""

        override fun onPreExecute() {
            super.onPreExecute()
            startLoading()
        }

        /**
         * urls[0] holds the worker id; the call is authenticated with the token that Util.getToken
         * reads through the activity.
         */
        override fun doInBackground(vararg urls: String): JSONObject? {
            var response: JSONObject? = null
            try {
                response = ZaldafenApi.client()
                    .setToken(Util.getToken(mActivity))
                    .deleteWorker(urls[0])

            } catch (e: IZaldafenApi.ApiException) {
                Log.e(TAG, "Error saving note", e)
                // getString throws IllegalStateException if the fragment is no longer attached, so
                // that case is caught and ignored here.
                try {
                    errorMessage = getString(R.string.error_fetching_data)
                } catch (illegalState: IllegalStateException) {
                }

                // A null result is how onPostExecute learns that the API call failed.
                response = null
            }

            return response
        }

        override fun onPostExecute(response: JSONObject?) {
            stopLoading()
            if (response == null) {
                // Error messages are shown only while the fragment is still added, since getString
                // needs a host.
                if (this@WorkerDetailFragment.isAdded) {
                    showErrorMessage(getString(R.string.note_delete_error))
                }
                return
            }
            try {
                if (this@WorkerDetailFragment.isAdded) {

                    // A "code" of 1 means success. The worker is then deleted locally, the action
                    // is tracked with the current user's email and the host pops this fragment.
                    // Any other code throws and is reported with the generic deletion error.
                    if (response.getInt("code") == 1) {
                        showInfoMessage(getString(R.string.note_deleted))
                        ZaldafenStore.client(mActivity).deleteWorker(noteTemp!!.id)
                        trackAction(
                            "Note deleted",
                            ZaldafenStore.client(mActivity).getCurrentUser()!!.email
                        )

                        (this@WorkerDetailFragment.mActivity as Holder).goBackFragment(false)

                    } else {
                        throw Exception("Remote deletion failed")
                    }
                }
            } catch (jsone: JSONException) {
                // A response without an integer "code" ends up here with the same user-facing
                // message as a rejected deletion.
                Log.e(TAG, "Error getting response", jsone)
                showErrorMessage(getString(R.string.activity_error_deleting))

            } catch (e: Exception) {
                Log.e(TAG, "Error deleting enclosure: " + e.message)
                showErrorMessage(getString(R.string.activity_error_deleting))
            }

        }
    }

    override fun onSaveSuccess(note: Worker) {
        // Updating note keeps the edit button working on the saved version, and displayNote also
        // refreshes noteTemp for any later delete.
        this.note = note
        displayNote(note)
    }

    override fun onSaveError(message: String) {

    }

    companion object {
        @JvmStatic
        fun newInstance(note: Worker): WorkerDetailFragment {
            val fragment = WorkerDetailFragment()
            val args = Bundle()
            args.putSerializable("worker", note)
            fragment.arguments = args
            return fragment
        }
    }


}
