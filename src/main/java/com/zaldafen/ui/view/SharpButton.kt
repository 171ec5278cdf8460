package com.zaldafen.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.zaldafen.R

/**
 * Button that inflates sharp_button into itself: its text comes from android:text or setText, and
 * the label above it only shows when a title is given (the title attribute of FormInputView).
 */
class SharpButton : LinearLayout {
    private var button: Button? = null
    private var mLabel: TextView? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)

        // Each TypedArray must be recycled once it has been read.
        val textArray = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        // With no android:text attribute, the button shows no text.
        button!!.text = textArray.getText(0)
        textArray.recycle()

        // Attribute index 0 of R.styleable.FormInputView is the title.
        val attributeArray = context.obtainStyledAttributes(attrs, R.styleable.FormInputView, 0, 0)
        // Without a title, the label stays GONE as init left it.
        val title = attributeArray.getString(0)
        attributeArray.recycle()
        if (title != null) {
            mLabel!!.text = title
            mLabel!!.visibility = VISIBLE
        }
    }

    private fun init(context: Context) {
        // Passing this as root attaches the layout to this container.
        val rootView = inflate(context, R.layout.sharp_button, this)
        button = rootView.findViewById<View>(R.id.button) as Button
        mLabel = rootView.findViewById<View>(R.id.label_title) as TextView
        mLabel!!.visibility = GONE
    }

    fun setText(text: Int) {
        button!!.setText(text)
    }

    /**
     * The inner button takes the touches, so the listener goes on it too, with this view as the
     * one clicked.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener(listener)
        // The wrapper reports this view as the one clicked, so a listener that checks ids sees the
        // SharpButton; a null listener clears the inner button too.
        button!!.setOnClickListener(if (listener == null) null else OnClickListener { listener.onClick(this) })
    }
}
