package com.zaldafen.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent

import androidx.appcompat.widget.AppCompatEditText

/**
 * Search box that reports the keys it sees before the keyboard does, so a screen can tell when
 * the back key closes the keyboard (the text box keeps its focus then).
 */
class SearchEditText : AppCompatEditText {

    private var keyImeChangeListener: KeyImeChange? = null

    /**
     * As a fun interface, the listener can be given as a Kotlin lambda.
     */
    fun interface KeyImeChange {
        fun onKeyIme(keyCode: Int, event: KeyEvent)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setKeyImeChangeListener(listener: KeyImeChange?) {
        keyImeChangeListener = listener
    }

    /**
     * The listener only hears the key; the keyboard still handles it as usual.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // This is called for every key event, down and up alike; the listener has to check the key
        // code and action itself.
        keyImeChangeListener?.onKeyIme(keyCode, event)
        // Delegating keeps the default handling, so the keyboard still closes on back.
        return super.onKeyPreIme(keyCode, event)
    }
}
