/*
 * Shows one explotation's name, lets the user open an edit screen for it, and deletes it both on
 * the server and in local storage. The explotation arrives as a serializable argument set by
 * newInstance and is held in a field that the edit callback onSaveSuccess may replace. Editing
 * goes through the host activity as ExplotationHolder, with this fragment passed as the
 * ExplotationEditListener. Deletion starts from the options menu and goes through a confirmation
 * dialog into DeleteActivityTask. That task calls the remote API in the background, then updates
 * the store and navigates back through Holder on the main thread.
 */
package com.zaldafen.ui.fragment

import android.app.AlertDialog
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.zaldafen.ZaldafenApplication
import com.zaldafen.R
import com.zaldafen.Util
import com.zaldafen.domain.api.IZaldafenApi
import com.zaldafen.domain.model.Explotation
import com.zaldafen.interfaces.ExplotationHolder
import com.zaldafen.interfaces.Holder
import com.zaldafen.storage.api.ZaldafenApi
import com.zaldafen.storage.api.ZaldafenStore

import org.json.JSONException
import org.json.JSONObject

class ExplotationDetailFragment : BaseFragment(), ExplotationEditFragment.ExplotationEditListener {

    private var name: TextView? = null
    private var edit: Button? = null

    private var explotation: Explotation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (mActivity.application as ZaldafenApplication)

        // When arguments exist, the stored value is used as is, and it is null if newInstance
        // received null; a blank Explotation is only created when the fragment was built without
        // arguments.
        explotation = if (arguments != null)
            arguments?.getSerializable(Extra.EXPLOTATION) as Explotation?
        else Explotation()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated root is kept in view for loadUiReferences, and the references must be
        // loaded before initListeners and displayExplotation dereference them with !!.
        view = inflater.inflate(R.layout.fragment_explotation_detail, container, false)

        setHasOptionsMenu(true)

        loadUiReferences()

        initListeners()

        // A null explotation leaves the name text as the layout defines it.
        explotation?.let {
            displayExplotation(it)
        }

        return view
    }

    private fun loadUiReferences() {
        name = view.findViewById(R.id.name)
        edit = view.findViewById(R.id.edit)
    }

    private fun initListeners() {
        // Clicks do nothing while explotation is null, for example after onSaveSuccess delivered
        // null.
        edit!!.setOnClickListener {
            explotation?.let {
                displayEditScreen(it)
            }
        }
    }

    /**
     * Display the name of an explotation
     */
    private fun displayExplotation(explotation: Explotation) {
        name!!.text = explotation.name
    }

    /**
     * Ask the holder activity to display the edit explotation screen
     */
    private fun displayEditScreen(explotation: Explotation) {
        // Hosts that do not implement ExplotationHolder make the edit button do nothing; otherwise
        // this fragment is handed over as the listener argument, so save results can come back to
        // onSaveSuccess and onSaveError.
        if (mActivity is ExplotationHolder) {
            (mActivity as ExplotationHolder).showEditExplotationDialog(explotation, this)
        }
    }

    override fun onSaveSuccess(explotation: Explotation?) {
        // The saved instance replaces the held one, so a later edit or delete uses it; a null
        // result clears the field but keeps the previously shown name.
        this.explotation = explotation

        explotation?.let {
            displayExplotation(it)
        }
    }

    /**
     * Nothing is shown here; the edit fragment already toasts the message before notifying its
     * listener.
     */
    override fun onSaveError(message: String?) {}

    /**
     * Create the action bar options
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Only action_delete is handled below; any other item in this menu goes straight to the
        // superclass.
        inflater.inflate(R.menu.detail_notes, menu)

        // Call through to the super
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Handler action clicks
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.action_delete) {
            // The result always comes from the super call, which still runs after the dialog is
            // opened.
            onDeleteActivity()
        }

        // Call through to the super
        return super.onOptionsItemSelected(item)
    }

    private fun onDeleteActivity() {
        // The dialog is cancelable, so back dismisses it like No; only Yes reaches
        // confirmDeleteActivity.
        AlertDialog.Builder(mActivity)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setCancelable(true)
            .setTitle(getString(R.string.general_warning))
            .setPositiveButton(getString(R.string.general_yes)) { _, _ -> confirmDeleteActivity() }
            .setNegativeButton(getString(R.string.general_no)) { d, _ -> d.dismiss() }
            .setMessage(getString(R.string.general_deleteSure))
            .show()
    }

    /**
     * Delete the current explotation
     */
    protected fun confirmDeleteActivity() {
        // The loading state starts only when a delete request is sent, so the task can stop it.
        val task = DeleteActivityTask()

        // Without an id, no request is sent and no loading indicator starts.
        if (explotation!!.id != null) {
            startLoading()
            task.execute(explotation!!.id)
        }
    }

    /**
     * Inner so it can read the fragment's explotation, mActivity and loading helpers; the
     * explotation id is its only parameter.
     */
    inner class DeleteActivityTask : AsyncTask<String, Int, JSONObject>() {

        private var errorMessage = ""

        override fun onPreExecute() {
            super.onPreExecute()
            startLoading()
        }

        /**
         * Runs off the main thread, builds a client with the stored token and asks the server to
         * delete the id; an ApiException becomes a null result, which onPostExecute reports as a
         * failed deletion, while other exceptions are not caught here.
         */
        override fun doInBackground(vararg params: String): JSONObject? {
            try {
                val activityId = params[0]

                return ZaldafenApi
                    .client()
                    .setToken(Util.getToken(mActivity))
                    .deleteExplotation(activityId)

            } catch (e: IZaldafenApi.ApiException) {
                Log.e(TAG, "Error saving note", e)
                try {
                    // getString throws IllegalStateException once the fragment is detached, which
                    // can happen while the request runs; that case is swallowed so null is still
                    // returned.
                    errorMessage = getString(R.string.error_fetching_data)
                } catch (e: IllegalStateException) { /* NOP */
                }

                return null
            }
        }

        override fun onPostExecute(json: JSONObject?) {
            // The loading state is stopped first, on every outcome, even when the fragment is no
            // longer attached.
            stopLoading()

            if (json == null) {
                // getString needs an attached fragment, so a failure that arrives while detached
                // is dropped silently.
                if (isAdded) {
                    showErrorMessage(getString(R.string.activity_error_deleting))
                }
                return
            }

            try {
                // A response that arrives after detachment is ignored entirely, so the local copy
                // is not removed in that case.
                if (isAdded) {
                    val result = json.getInt("code");
                    // For {"code":1} the local explotation is deleted, the action is tracked and
                    // the host navigates back; any other code, such as 0, throws and lands in the
                    // generic catch, which shows the deleting error, while a missing or
                    // non-integer code raises JSONException instead.
                    if (result == 1) {
                        showInfoMessage(getString(R.string.note_deleted))

                        // Remove the explotation locally
                        ZaldafenStore.client(mActivity).deleteExplotation(explotation!!.id)

                        // Runs after the local deletion; a missing current user throws here, which
                        // the generic catch below reports as a deleting error.
                        trackAction("Note deleted", ZaldafenStore.client(mActivity).currentUser!!.email)

                        // Go back
                        (mActivity as Holder).goBackFragment(false)
                    } else {
                        throw Exception("Remote deletion failed")
                    }
                }
            } catch (e: JSONException) {
                // Only reachable from inside the isAdded branch, so getString runs while attached.
                Log.e(TAG, "Error getting response", e)
                showErrorMessage(getString(R.string.activity_error_deleting))
            } catch (e: Exception) {
                Log.e(TAG, "Error deleting enclosure: " + e.message)
                showErrorMessage(getString(R.string.activity_error_deleting))
            }

        }
    }

    /**
     * The key must match between newInstance and onCreate.
     */
    private object Extra {
        const val EXPLOTATION = "explotation"
    }

    companion object {
        /**
         * Build a new instance with the data passed
         */
        @JvmStatic
        fun newInstance(explotation: Explotation?) =
            ExplotationDetailFragment().apply {
                // Arguments are always set, even for a null explotation, so onCreate reads the
                // serializable rather than creating a blank one.
                arguments = Bundle().apply {
                    putSerializable(Extra.EXPLOTATION, explotation)
                }
            }
    }
}
