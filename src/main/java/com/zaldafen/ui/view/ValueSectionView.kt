package com.zaldafen.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zaldafen.R

/**
 * Read-only row of a detail screen that inflates section_value into itself: a title, an optional
 * icon and the value below, given by the title, icon and text attributes of FormInputView.
 */
class ValueSectionView : LinearLayout {
    private var mIconImage: ImageView? = null
    private var mLabel: TextView? = null
    private var mContent: TextView? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)

        // Attribute indices within R.styleable.FormInputView: 0 title, 1 icon, 4 text.
        val attributeArray = context.obtainStyledAttributes(attrs, R.styleable.FormInputView, 0, 0)
        mLabel!!.text = attributeArray.getString(0)
        // A missing text attribute leaves the value empty.
        mContent!!.text = attributeArray.getString(4)
        val icon = attributeArray.getDrawable(1)
        if (icon != null) {
            mIconImage!!.setImageDrawable(icon)
            mIconImage!!.visibility = VISIBLE
        }
        attributeArray.recycle()
    }

    private fun init(context: Context) {
        val rootView = inflate(context, R.layout.section_value, this)
        mIconImage = rootView.findViewById<View>(R.id.icon_view) as ImageView
        mLabel = rootView.findViewById<View>(R.id.label_title) as TextView
        mContent = rootView.findViewById<View>(R.id.label_content) as TextView
        // With no icon, the image takes no space; the attributes may show it afterwards.
        mIconImage!!.visibility = GONE
    }
}
