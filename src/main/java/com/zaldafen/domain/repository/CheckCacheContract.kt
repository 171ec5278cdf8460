/*
 * Defines a cache check with two entry points whose results come back through the listener's
 * success, error and completion callbacks.
 */
package com.zaldafen.domain.repository

interface CheckCacheContract {
    interface Listener {
        fun onCacheRefreshSuccess()
        fun onCacheRefreshError(message: String)
        fun onCacheRefreshComplete()
    }

    fun setListener(listener: Listener)
    fun checkCache()
    fun checkCacheTemp()
}
