/*
 * Declares a callback that receives a single location, which may be null.
 */
package com.zaldafen.ui.util

import android.location.Location

public interface SingleLocationManagerListener {
    fun onSingleLocation(location: Location?)
}
