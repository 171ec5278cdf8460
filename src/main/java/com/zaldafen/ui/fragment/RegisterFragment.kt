/*
 * Collects name, surname, email, password and phone in a registration form, checks that each is
 * filled and the terms box is ticked, and passes a User to the presenter's createAccount. The host
 * must implement OnUserRegistrationListener and also be a RegisterActivity. It receives the
 * sign-in tap and the finally registered user. The presenter is created in onStart and calls back
 * into this view through onUserRegistrationSuccess, the two onUserRegistrationError variants,
 * startLoading and stopLoading. View references are bound in onCreateView, so every click handler
 * and the validation code depend on that having run first.
 */
package com.zaldafen.ui.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.zaldafen.R
import com.zaldafen.Util
import com.zaldafen.domain.model.User
import com.zaldafen.ui.activities.RegisterActivity
import com.zaldafen.ui.contracts.RegisterContracts
import com.zaldafen.ui.presenter.RegisterPresenter
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

class RegisterFragment : BaseFragment(), RegisterContracts.View {

    private var working = false
    /**
     * Built in onStart only while still null, so one presenter is kept across stop and start
     * cycles of the same fragment instance; onRegisterClick dereferences it with !!.
     */
    var presenter: RegisterContracts.Presenter? = null


    /**
     * These view fields are bound in onCreateView, and the later !! dereferences assume that
     * binding has already happened.
     */
    var mProgressView: ViewGroup? = null
    var mInputName: EditText? = null
    var mInputSurname: EditText? = null
    var mInputEmail: EditText? = null
    var mInputPassword: EditText? = null
    var mInputPhone: EditText? = null
    var mCheckTerms: CheckBox? = null
    var mTvTermsLink: TextView? = null
    var mRegisterButton: Button? = null
    var mLoginButton: Button? = null
    /**
     * The same host object as mListener, held under its activity type for hideSoftKeyboard and for
     * launching the terms page.
     */
    protected var mActivityy : RegisterActivity? = null
    var mListener: OnUserRegistrationListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onStart() {
        super.onStart()
        if (presenter == null) presenter = RegisterPresenter(context, this)
    }

    override fun onResume() {
        super.onResume()

        // Fragment tracking (now when the fragment is visible)
        trackScreen("Register")
    }
    /**
     * Both casts must succeed, so a host that implements the listener but is not a
     * RegisterActivity also lands in the catch. The catch logs and rethrows, so attachment fails
     * rather than leaving the callbacks null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mListener = context as OnUserRegistrationListener
            mActivityy = context as RegisterActivity
        } catch (e: ClassCastException) {
            val message = (Context::class.java.simpleName
                    + " must implement OnUserRegistrationListener")
            Log.w(RegisterFragment.TAG, message)
            throw ClassCastException(message)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_register_form, container, false)
        mProgressView = view.findViewById(R.id.register_progress) as ViewGroup
        mInputName = view.findViewById(R.id.register_name) as EditText
        mInputSurname = view.findViewById(R.id.register_surname) as EditText
        mInputEmail = view.findViewById(R.id.register_email) as EditText
        mInputPassword = view.findViewById(R.id.register_password) as EditText
        mInputPhone = view.findViewById(R.id.register_phone) as EditText
        mCheckTerms = view.findViewById(R.id.terms) as CheckBox
        mTvTermsLink = view.findViewById(R.id.tv_terms_linkk) as TextView
        mRegisterButton = view.findViewById(R.id.register_button) as Button
        mLoginButton = view.findViewById(R.id.signin_button) as Button

        mTvTermsLink!!.setOnClickListener{

            // The device language code picks the page to open. Any code other than es, ca or en,
            // for example fr, matches no branch and keeps the initial url.
            val lang = Locale.getDefault().language
            var url =  "https://company.example/terminos"  // default spanish
            // Pick the terms page matching the device language
            when(lang) {
                "es" -> url =  "https://company.example/terminos"
                "ca" -> url = "https://company.example/ca/termes"
                "en" -> url = "https://company.example/en/terms"
            }
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            // If mActivityy is null, the tap does nothing.
            mActivityy?.startActivity(i)
        }

        mLoginButton!!.setOnClickListener {
            mListener!!.onLoginClick()
        }

        // Registration runs only through onRegisterClick, which validates the form before anything
        // is sent.
        mRegisterButton!!.setOnClickListener { onRegisterClick() }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Touch listeners are installed here, after the hierarchy exists, starting from the form
        // container.
        val relativeView = view.findViewById<View>(R.id.email_register_form)
        setupUI(relativeView)
    }

    /**
     * When user clicks the register button
     */
    fun onRegisterClick() {
        // Nothing reaches the presenter unless every check passes; fields that failed are already
        // coloured red by validateForm.
        if (validateForm()) {
            val user = buildUserFromUi()
            presenter!!.createAccount(user)
        }
    }


    /**
     * Walks the view tree depth first. Each view that is not a TextView gets a touch listener that
     * hides the soft keyboard and returns false, so the touch still reaches the view's own
     * handling. Inputs, buttons and the checkbox are TextView subclasses, so they are skipped.
     * ViewGroups are then recursed into, which also covers nested containers.
     */
    fun setupUI(view: View) {

        if (view !is TextView) {
            view.setOnTouchListener { v, event ->
                mActivityy!!.hideSoftKeyboard(v)
                false
            }
        }

        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val innerView = view.getChildAt(i)

                setupUI(innerView)
            }
        }

    }


    /**
     * Clears red marks left by an earlier validation or server error, so only the current problems
     * stay highlighted.
     */
    private fun resetForm() {
        mInputName!!.setBackgroundColor(Color.TRANSPARENT)
        mInputSurname!!.setBackgroundColor(Color.TRANSPARENT)
        mInputEmail!!.setBackgroundColor(Color.TRANSPARENT)
        mInputPassword!!.setBackgroundColor(Color.TRANSPARENT)
        mInputPhone!!.setBackgroundColor(Color.TRANSPARENT)
        mCheckTerms!!.setBackgroundColor(Color.TRANSPARENT)
    }

    // Checks the content of the form and returns
    // true if its OK, false otherwise
    private fun validateForm(): Boolean {

        // reset form color
        resetForm()

        // assume everything will be fine
        var formOK = true

        // Check name
        if (mInputName!!.text.toString().length == 0) {
            mInputName!!.setBackgroundColor(Color.RED)
            formOK = false
        }

        // Check surname
        if (mInputSurname!!.text.toString().length == 0) {
            mInputSurname!!.setBackgroundColor(Color.RED)
            formOK = false
        }

        // Check email
        if (mInputEmail!!.text.toString().length == 0) {
            mInputEmail!!.setBackgroundColor(Color.RED)
            formOK = false
        }

        // Check password
        if (mInputPassword!!.text.toString().length == 0) {
            mInputPassword!!.setBackgroundColor(Color.RED)
            formOK = false
        }

        // Check phone
        if (mInputPhone!!.text.toString().length == 0) {
            mInputPhone!!.setBackgroundColor(Color.RED)
            formOK = false
        }

        // Check terms
        if (!mCheckTerms!!.isChecked) {
            mCheckTerms!!.setBackgroundColor(Color.RED)
            formOK = false
        }


        // No check exits early, so every problem is highlighted at once: an empty name plus an
        // unticked box colours both and returns false. Only emptiness is tested, so a single space
        // counts as filled.
        return formOK
    }

    /**
     * Copies the raw text of each input without trimming. The terms checkbox is not part of the
     * User.
     */
    private fun buildUserFromUi(): User {
        val user = User()
        user.name = mInputName!!.text.toString()
        user.surname = mInputSurname!!.text.toString()
        user.email = mInputEmail!!.text.toString()
        user.password = mInputPassword!!.text.toString()
        user.phone = mInputPhone!!.text.toString()

        return user
    }

    /**
     * Called by the presenter after the account is created. It records a tracked action with the
     * user's email, then hands the user to the host.
     */
    override fun onUserRegistrationSuccess(user: User) {

        // Track action
        trackAction("Registration", user!!.email)

        // Inform the activity that we're registered
        mListener!!.onUserRegistered(user)
    }

    override fun onUserRegistrationError(errorResponse: JSONObject) {

        if (errorResponse == null) {

            // Generic error message
            Util.showToast(context, getString(R.string.error_fetching_data))

        } else {

            // Obtain a human-readable message
            var errorMessage = getString(R.string.error_updating_profile)
            // The field keys are checked in a fixed order: name, surname, email, password, phone.
            // Each key present turns its input red and overwrites errorMessage with its first
            // entry, so the last failing key wins. With both email and phone errors, for example,
            // the phone message is shown. A key whose value is not an array, or is an empty array,
            // throws and skips the remaining checks. Fields marked before that stay red, and the
            // message found so far is still shown.
            try {

                // Iterate through the fields with errors
                if (errorResponse.has("name")) {

                    // Set Error
                    mInputName!!.setBackgroundColor(Color.RED)

                    // Set message
                    errorMessage = errorResponse.getJSONArray("name").getString(0)
                }

                // Iterate through the fields with errors
                if (errorResponse.has("surname")) {

                    // Set Error
                    mInputSurname!!.setBackgroundColor(Color.RED)

                    // Set message
                    errorMessage = errorResponse.getJSONArray("surname").getString(0)
                }

                // Iterate through the fields with errors
                if (errorResponse.has("email")) {

                    // Set Error
                    mInputEmail!!.setBackgroundColor(Color.RED)

                    // Set message
                    errorMessage = errorResponse.getJSONArray("email").getString(0)
                }

                // Iterate through the fields with errors
                if (errorResponse.has("password")) {

                    // Set Error
                    mInputPassword!!.setBackgroundColor(Color.RED)

                    // Set message
                    errorMessage = errorResponse.getJSONArray("password").getString(0)
                }

                // Iterate through the fields with errors
                if (errorResponse.has("phone")) {

                    // Set Error
                    mInputPhone!!.setBackgroundColor(Color.RED)

                    // Set message
                    errorMessage = errorResponse.getJSONArray("phone").getString(0)
                }

            } catch (e: JSONException) {
                Log.e(RegisterFragment.TAG, "Error validating form after submit", e)
            }

            // Show error
            showErrorMessage(errorMessage)
        }

    }

    /**
     * A plain-text error from the presenter is shown as it is, with no field highlighted.
     */
    override fun onUserRegistrationError(errorMsg: String) {
        showErrorMessage(errorMsg)
    }

    override fun startLoading() {
        super.startLoading()
        // Shows the form's own progress overlay in addition to whatever the base class does.
        mProgressView!!.visibility = View.VISIBLE
    }

    override fun stopLoading() {
        super.stopLoading()
        // GONE rather than INVISIBLE, so the overlay takes no layout space after loading.
        mProgressView!!.visibility = View.GONE
    }

    /**
     * Host callbacks: onUserRegistered after a successful sign-up, and onLoginClick when the user
     * switches to sign-in.
     */
    interface OnUserRegistrationListener {
        fun onUserRegistered(user: User)
        fun onLoginClick()
    }

    companion object {

        private val TAG = "APP/REGISTER"

        /**
         * Attaches an empty argument bundle; no parameters are passed to the fragment.
         */
        @JvmStatic
        fun newInstance(): RegisterFragment {
            val fragment = RegisterFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
