/*
 * Holds a weight and its units as text, and clone gives a shallow copy.
 */
package com.zaldafen.domain.model

class PackingAttribute: Cloneable {
    @JvmField var weight: String? = null
    @JvmField var units: String? = null

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}
