/*
 * Holds a category enum whose only constant carries the string value "action".
 */
package com.zaldafen.ui.util

class TrackerManager {
    enum class Category(val value: String) {
        ACTION("action")
    }
}
