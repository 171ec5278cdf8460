/*
 * Builds one form row from an inflated layout holding a text field, an icon, a dropdown and a
 * label, and configures it from XML attributes. Both constructors call init first, which inflates
 * the layout into this view and looks up the four children; the attribute-reading constructor
 * relies on those children already being set. A mode attribute picks whether the text field or the
 * dropdown is shown and which input type the field accepts. Later getters and setters forward to
 * the text field's hint and text, and one hint overload also updates the label.
 */
package com.zaldafen.ui.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import com.zaldafen.R

class FormInputView : LinearLayout {
    var rootVieww: View? = null
    private var textField: EditText? = null
    private var mIconImage: ImageView? = null
    /**
     * Assigned in init, so it is set before any constructor body reads it.
     */
    lateinit var dropdown: Spinner
    private var mLabel: TextView? = null

    constructor(
        context: Context
    ) : super(context) {
        init(context)
    }

    constructor(
        context: Context, attrs: AttributeSet?
    ) : super(context, attrs) {
        init(context)

        val attributeArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.FormInputView,
            0, 0
        )

        // Attribute indices within R.styleable.FormInputView
        val title = attributeArray.getString(0)
        // The title attribute serves as both the field's hint and the label text.
        textField!!.hint = title
        mLabel!!.text = title
        val text = attributeArray.getString(4)
        textField!!.setText(text)
        val icon = attributeArray.getDrawable(1)
        // With no icon attribute the icon is set to GONE, so it takes no space in the row.
        if (icon != null) {
            mIconImage!!.setImageDrawable(icon)
        } else {
            mIconImage!!.visibility = GONE
        }
        // A missing mode attribute defaults to 0, giving an email-style text field. Mode 1 shows
        // the dropdown instead, and mode 2 takes decimal numbers. Any other value leaves
        // visibility as the layout defines it.
        when (attributeArray.getInt(2, 0)) {
            0 -> {
                textField!!.visibility = VISIBLE
                dropdown!!.visibility = GONE
                textField!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }
            1 -> {
                mLabel!!.visibility = VISIBLE
                textField!!.visibility = GONE
                dropdown!!.visibility = VISIBLE
            }
            2 -> {
                textField!!.visibility = VISIBLE
                dropdown!!.visibility = GONE
                textField!!.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
        }

        // The field stays enabled unless the disabled attribute is true.
        val disabled = attributeArray.getBoolean(3, false)
        textField!!.isEnabled = !disabled
    }

    protected fun init(context: Context) {
        // Because this view is passed as the root, the inflated children attach to it and the
        // returned view is this view itself.
        rootVieww =  inflate(context, R.layout.form_input, this)

        // A missing id or a wrong view type makes the cast throw during construction.
        textField = rootVieww?.findViewById<View>(R.id.input_view) as EditText

        mIconImage = rootVieww?.findViewById<View>(R.id.icon_view) as ImageView

        dropdown = rootVieww?.findViewById<View>(R.id.drop_down) as Spinner

        mLabel = rootVieww?.findViewById<View>(R.id.label) as TextView
    }

    /**
     * Unlike the constructor, this changes only the hint and leaves the label as it was.
     */
    fun setTitle(title: Int) {
        textField!!.setHint(title)
    }

    /**
     * Reads the hint, so setHint calls also change what this returns.
     */
    val title: String
        get() = textField!!.hint.toString()

    fun setTitle(title: String?) {
        textField!!.hint = title
    }

    fun setText(text: Int) {
        textField!!.setText(text)
    }

    var text: String?
        get() = textField!!.text.toString()
        set(text) = textField!!.setText(text)

    fun setHint(text: String?) {
        textField!!.hint = text
    }

    /**
     * Unlike the String overload, this also updates the label.
     */
    fun setHint(text: Int) {
        textField!!.setHint(text)
        mLabel!!.setText(text)
    }

    fun getTextField(): EditText? {
        return textField
    }

    protected fun getMIconImage(): ImageView? {
        return mIconImage
    }

    protected fun setMIconImage(mIconImage: ImageView?) {
        this.mIconImage = mIconImage
    }

    protected fun getMLabel(): TextView? {
        return mLabel
    }

    protected fun setMLabel(mLabel: TextView?) {
        this.mLabel = mLabel
    }

    protected fun setTextField(textField: EditText?) {
        this.textField = textField
    }
}
