/*
 * Shows a form with two inputs and a save button for creating an applicator. onCreateView inflates
 * the layout and binds the views, and onViewCreated wires the button. A click hides the keyboard
 * and checks that both inputs are non-empty, then either shows an alert or builds a
 * CreateApplicatorRequest for the presenter. The presenter is created in onStart and released in
 * onDestroy, so onResume and the click path rely on onStart having run first. The presenter calls
 * dismiss to leave this screen once the applicator exists.
 */
package com.zaldafen.ui.applicators.add

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.core.content.ContextCompat

import com.zaldafen.R
import com.zaldafen.domain.requests.CreateApplicatorRequest
import com.zaldafen.interfaces.Holder
import com.zaldafen.ui.fragment.BaseFragment
import com.zaldafen.ui.view.FormInputView

class AddApplicatorFragment : BaseFragment(), AddApplicatorContracts.View {

    companion object{
        protected const val TAG: String = "APP/APPLICATOR"

        @JvmStatic
        fun newInstance(): AddApplicatorFragment = AddApplicatorFragment().apply {
            arguments = Bundle()
        }
    }

    var rootView : View? = null
    var mButtonSave: Button? = null
    private var presenter: AddApplicatorContracts.Presenter? = null
    var mInputCif: FormInputView? = null
    var mInputName: FormInputView? = null



    override fun onStart() {
        super.onStart()
        // The presenter is created only when none exists, so a stop/start cycle keeps the same
        // instance.
        if(presenter == null) presenter = AddApplicatorPresenter(context, this)
    }

    override fun onStop() {
        super.onStop()
        presenter?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
        // Clearing the reference makes a later onStart build a new presenter instead of reusing a
        // destroyed one.
        presenter = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_create_applicator, container, false)
        // The casts require the layout to hold a Button and FormInputView views under these ids;
        // any other view type makes the cast throw.
        mButtonSave = rootView?.findViewById<View>(R.id.btn_submit) as Button

        //INPUTS
        mInputCif = rootView?.findViewById<View>(R.id.applicator_code) as FormInputView
        mInputName = rootView?.findViewById<View>(R.id.applicator_name) as FormInputView


        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initComponents()
    }

    private fun initComponents() {
        // Validation runs before any request, so an empty input never reaches the presenter.
        mButtonSave!!.setOnClickListener {
            dismissKeyboard()
            if(!validateForm()){
                showAlertMessage(R.string.general_error_fill_data)
                return@setOnClickListener
            }
            createApplicator()
        }
    }

    override fun onResume() {
        super.onResume()
        // The fragment lifecycle always calls onStart before onResume, so the presenter created
        // there is present here.
        presenter!!.onResume()
    }

    private fun createApplicator(){
        val request = CreateApplicatorRequest()
        // The text is copied as entered; validateForm has already rejected empty values before
        // this runs.
        request.cif = mInputCif!!.text
        request.name = mInputName!!.text

        presenter!!.createApplicator(request)
    }

    override fun dismiss() {
        val activity = mActivity
        // Goes back only while the activity reference is set and the fragment is resumed, so a
        // result arriving after the user left changes nothing. The activity must implement Holder
        // for the cast.
        if (activity != null && isResumed) {
            (activity as Holder).goBackFragment(false)
        }
    }

    /**
     * Checks both inputs instead of stopping at the first empty one, so each empty input turns red
     * and each filled one is reset to transparent. For example, an empty first input and a filled
     * second one mark the first red and the second transparent, and return false.
     */
    private fun validateForm(): Boolean {
        var valid = true
        val red = ContextCompat.getColor(requireContext(), R.color.red_wrong)
        if (mInputCif!!.text!!.length == 0) {
            mInputCif!!.setBackgroundColor(red)
            valid = false
        } else {
            mInputCif!!.setBackgroundColor(Color.TRANSPARENT)
        }
        if (mInputName!!.text!!.length == 0) {
            mInputName!!.setBackgroundColor(red)
            valid = false
        } else {
            mInputName!!.setBackgroundColor(Color.TRANSPARENT)
        }
        return valid
    }

    private fun showAlertMessage(messageId: Int) {
        showAlertMessage(getString(messageId))
    }

    private fun showAlertMessage(message: String) {
        val builder = AlertDialog.Builder(context)
        // The neutral button has an empty handler, so it only closes the dialog.
        builder.setMessage(message)
            .setNeutralButton(
                R.string.cancel
            ) { _, _ -> }
        val alertDialogBox = builder.create()
        alertDialogBox.show()
    }

}
