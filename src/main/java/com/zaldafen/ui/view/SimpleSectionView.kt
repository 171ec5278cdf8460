package com.zaldafen.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zaldafen.R

/**
 * Section heading of a form that inflates section_simple into itself: a title and an optional
 * icon, given by the title and icon attributes of FormInputView or by setTitle.
 */
class SimpleSectionView : LinearLayout {
    private var mIconImage: ImageView? = null
    private var mLabel: TextView? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)

        // Attribute indices within R.styleable.FormInputView: 0 title, 1 icon.
        val attributeArray = context.obtainStyledAttributes(attrs, R.styleable.FormInputView, 0, 0)
        // A missing title attribute gives null, which shows as empty text.
        mLabel!!.text = attributeArray.getString(0)
        val icon = attributeArray.getDrawable(1)
        if (icon != null) {
            mIconImage!!.setImageDrawable(icon)
            mIconImage!!.visibility = VISIBLE
        }
        // Recycling comes after getDrawable; the drawable stays usable afterwards.
        attributeArray.recycle()
    }

    private fun init(context: Context) {
        val rootView = inflate(context, R.layout.section_simple, this)
        mIconImage = rootView.findViewById<View>(R.id.icon_view) as ImageView
        mLabel = rootView.findViewById<View>(R.id.label_title) as TextView
        // With no icon the image takes no space.
        mIconImage!!.visibility = GONE
    }

    /**
     * This replaces any title set from the attributes.
     */
    fun setTitle(title: String?) {
        mLabel!!.text = title
    }
}
