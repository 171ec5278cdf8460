/*
 * Presents a one-field form that creates a new explotation or renames an existing one, chosen by
 * the mode and explotation stored in its arguments. onCreate reads the arguments, and onCreateView
 * binds the views and fills the form for an existing explotation. The save button runs
 * saveExplotation, which registers a repository listener before asking the repository to save.
 * Each callback shows feedback, lets an ExplotationHolder host go back and then forwards the
 * result to the listener set through setListener.
 */
package com.zaldafen.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.zaldafen.R
import com.zaldafen.Util
import com.zaldafen.domain.model.Explotation
import com.zaldafen.domain.repository.SaveExplotationsContract
import com.zaldafen.interfaces.ExplotationHolder
import com.zaldafen.storage.api.ZaldafenStore
import com.zaldafen.storage.repositories.SaveExplotationsRepository

/**
 * Fragment that display the screen to edit and create an explotation
 */
class ExplotationEditFragment : BaseFragment() {

    private var title: TextView? = null
    private var mName: EditText? = null
    private var mSave: Button? = null

    /**
     * Defaults to create mode only when there are no arguments; arguments without a mode key give
     * null here, which saveExplotation treats as edit mode.
     */
    private var mode: String? = ExtraValues.CREATE_MODE
    private var mExplotation: Explotation? = null

    /**
     * Optional; when null, saves still show feedback and navigate, but nothing else is notified.
     */
    private var mListener: ExplotationEditFragment.ExplotationEditListener? = null

    fun setListener(listener: ExplotationEditFragment.ExplotationEditListener?) {
        this.mListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            mode = it.getString(Extra.MODE)
            mExplotation = it.getSerializable(Extra.EXPLOTATION) as Explotation?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_explotation_edit, container, false)

        loadUiReferences(view)

        // Must run after loadUiReferences, since it dereferences title and mName with !!.
        showNote()

        initListeners()

        return view
    }

    /**
     * Show the explotation if it was passed as parameter
     */
    private fun showNote() {
        // In create mode mExplotation is null, so the layout's own title and field content remain.
        mExplotation?.let {
            title!!.text = getString(R.string.edit_explotation)
            mName!!.setText(it.name)
        }
    }

    /**
     * Connect the UI components' listeners
     */
    private fun initListeners() {
        mSave!!.setOnClickListener { saveExplotation() }
    }

    /**
     * Get a reference to each of the UI form elements
     */
    private fun loadUiReferences(rootView: View) {
        mName = rootView.findViewById(R.id.name)

        title = rootView.findViewById(R.id.title)

        mSave = rootView.findViewById(R.id.save)
    }

    /**
     * Create or update the explotation
     */
    private fun saveExplotation() {
        // A new repository and listener are created on each click, so repeated taps each start
        // their own save.
        val creator = SaveExplotationsRepository(activity)

        // The listener is set before saveExplotation is called so that results from that call
        // reach it.
        creator.setSaveListener(object : SaveExplotationsContract.SaveExplotationsRepositoryListener {

            override fun onCreateExplotationSuccess(explotation: Explotation) {
                // Feedback and navigation only happen for ExplotationHolder hosts; the listener is
                // notified in either case, after goBackFragment.
                if (mActivity is ExplotationHolder) {
                    (mActivity as ExplotationHolder).showInfo(R.string.general_entity_saved)
                    (mActivity as ExplotationHolder).goBackFragment(false)
                }
                mListener?.onSaveSuccess(explotation)
            }

            override fun onCreateExplotationError(message: String) {
                // On failure the form stays open, and the listener receives the same message that
                // the toast shows.
                Util.showToast(mActivity, message)
                mListener?.onSaveError(message)
            }

            override fun onUpdateExplotationSuccess(explotation: Explotation) {
                if (mActivity is ExplotationHolder) {
                    (mActivity as ExplotationHolder).showInfo(R.string.general_entity_saved)
                    (mActivity as ExplotationHolder).goBackFragment(false)
                }

                mListener?.onSaveSuccess(explotation)
            }

            override fun onUpdateExplotationError(message: String) {
                Util.showToast(mActivity, message)
                mListener?.onSaveError(message)
            }
        })

        // The name is sent as typed, with no trimming or blank check in this method.
        val name = mName!!.text.toString()
        // town_id comes from the current user, not from the form; a missing current user throws
        // here. A user with a foreign address has no town, and the explotation goes without one.
        val town_id = ZaldafenStore.client(context).currentUser!!.town_id.toIntOrNull()

        // If the current user's town_id is "12", both branches send 12, while a value like "abc"
        // gives null. Create mode passes the name and town separately; any other mode, including
        // null, edits mExplotation in place and passes the whole object.
        if (mode == ExtraValues.CREATE_MODE) {
            creator.saveExplotation(name, town_id)
        } else {
            mExplotation!!.name = name
            mExplotation!!.town_id = town_id

            creator.saveExplotation(mExplotation)
        }
    }

    /**
     * Interface useful to communicate this fragment with its parents
     */
    interface ExplotationEditListener {
        /**
         * Receives the saved explotation after an ExplotationHolder host has already been asked to
         * go back.
         */
        fun onSaveSuccess(explotation: Explotation?)

        fun onSaveError(message: String?)
    }

    /**
     * Only CREATE_MODE is compared against; EDIT_MODE is written by the factory, but any value
     * other than CREATE_MODE selects editing.
     */
    private object ExtraValues {
        const val CREATE_MODE = "create"
        const val EDIT_MODE = "edit"
    }

    /**
     * Keys shared by the factories and onCreate; EXPLOTATION has the same string as the detail
     * fragment's own key.
     */
    private object Extra {
        const val MODE = "mode"
        const val EXPLOTATION = "explotation"
    }

    companion object {

        /**
         * Build a new instance for creation mode
         */
        @JvmStatic
        fun newInstance() =
            ExplotationEditFragment().apply {
                arguments = Bundle().apply {
                    putString(Extra.MODE, ExtraValues.CREATE_MODE)
                }
            }

        /**
         * Build a new instance with the data passed for edition mode
         */
        @JvmStatic
        fun newInstance(explotation: Explotation?) =
            ExplotationEditFragment().apply {
                // Edit mode is stored even when explotation is null, in which case showNote does
                // nothing.
                arguments = Bundle().apply {
                    putString(Extra.MODE, ExtraValues.EDIT_MODE)
                    putSerializable(Extra.EXPLOTATION, explotation)
                }
            }
    }
}
