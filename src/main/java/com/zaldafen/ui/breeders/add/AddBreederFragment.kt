/*
 * Shows a form with code and name inputs and a save button. Tapping save hides the keyboard and
 * checks that both inputs are non-empty. It then builds a CreateBreederRequest and hands it to the
 * presenter. The presenter is built in onStart and released in onDestroy. The views found in
 * onCreateView must exist before onViewCreated attaches the click listener. When the presenter
 * gets a breeder back, it calls dismiss, which asks the hosting activity to go back only while
 * this fragment is resumed.
 */
package com.zaldafen.ui.breeders.add

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import com.zaldafen.R
import com.zaldafen.domain.requests.CreateBreederRequest
import com.zaldafen.interfaces.Holder
import com.zaldafen.ui.fragment.BaseFragment
import com.zaldafen.ui.view.FormInputView

class AddBreederFragment : BaseFragment(), AddBreederContracts.View {

    /**
     * Null before onStart and again after onDestroy. createBreeder dereferences it with !!, so a
     * save needs it set.
     */
    private var presenter: AddBreederContracts.Presenter? = null

    var mButtonSave: Button? = null
    var mInputCif: FormInputView? = null
    var mInputName: FormInputView? = null

    var rootView: View? = null

    // ---------- LIFECYCLE ----------

    companion object {

        protected const val TAG = "APP/BREEDER"

        @JvmStatic
        fun newInstance(): AddBreederFragment {
            val args = Bundle()
            val fragment = AddBreederFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onStart() {
        super.onStart()
        // setup presenter
        if (presenter == null) {
            // Repeated onStart calls after onStop keep the same presenter and its interactor
            // rather than building new ones.
            presenter = AddBreederPresenter(context, this)
        }
    }

    override fun onStop() {
        super.onStop()
        // stop presenter
        presenter?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // destroy presenter
        presenter?.onDestroy()
        // Cleared so the destroyed fragment no longer holds the presenter, which in turn holds
        // this view.
        presenter = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_create_breeder, container, false)
        // The ids btn_submit, breeder_code and breeder_name must exist in fragment_create_breeder,
        // because initComponents and createBreeder dereference these fields with !!.
        mButtonSave = rootView?.findViewById(R.id.btn_submit) as Button?
        mInputCif = rootView?.findViewById(R.id.breeder_code)
        mInputName = rootView?.findViewById(R.id.breeder_name)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after onCreateView has assigned mButtonSave, so the listener can be attached to it.
        initComponents()
    }

    private fun initComponents() {

        // valida form si el usuario ha tecleado correctamente
        mButtonSave!!.setOnClickListener {
            // dismiss keyboard
            dismissKeyboard()
            // valida que todos los campos obligatorios esten rellenos
            if (!validateForm()) {
                // Stops the save when either field is empty. By this point validateForm has
                // already tinted each empty input red.
                showAlertMessage(R.string.general_error_fill_data)
                return@setOnClickListener
            }
            // save
            createBreeder()
        }
    }

    // ---------- IMPLEMENT CONTRACTS ----------

    private fun createBreeder() {
        val request = CreateBreederRequest()
        // Copies each input's text straight into the request. validateForm only checks isEmpty, so
        // text made only of spaces still passes.
        request.cif = mInputCif!!.text
        request.name = mInputName!!.text
        presenter!!.createBreeder(request)
    }

    /**
     * Checks every field instead of stopping at the first failure, so all empty inputs are tinted
     * together. Filled inputs are reset to transparent, which clears a red tint left by an earlier
     * attempt.
     */
    private fun validateForm(): Boolean {

        // ## validacion de campos ##
        var validado = true
        // por defecto todos los campos se consideran validos
        // si alguno no llega a validarse entonces se pone a false

        // EL resto de campos der form
        val color = ContextCompat.getColor(requireContext(), R.color.red_wrong)
        // Example: with an empty code and a filled name, the code turns red, the name turns
        // transparent, and the method returns false.
        if (mInputCif?.text!!.isEmpty()) {
            mInputCif?.setBackgroundColor(color)
            validado = false
        } else {
            mInputCif?.setBackgroundColor(Color.TRANSPARENT)
        }
        if (mInputName?.text!!.isEmpty()) {
            mInputName?.setBackgroundColor(color)
            validado = false
        } else {
            mInputName?.setBackgroundColor(Color.TRANSPARENT)
        }

        // ok
        return validado
    }

    // ---------- events ----------

    override fun dismiss() {
        // go back
        if (mActivity != null && isResumed) {
            (mActivity as Holder).goBackFragment(false)
        }
    }

    // ---------- ALERT MESSAGES ----------

    private fun showAlertMessage(messageId: Int) {
        val message = getString(messageId)
        showAlertMessage(message)
    }

    private fun showAlertMessage(message: String) {
        val builder = AlertDialog.Builder(context)
        // The single neutral button only closes the dialog, because its handler does nothing.
        builder.setMessage(message).setNeutralButton(R.string.cancel) { dialog, id ->
            // ignore
        }
        builder.create().show()
    }

}
