/*
 * Holds an id and a name. clone is public and shallow, so it copies both references.
 */
package com.zaldafen.domain.model

class ExplotationNew : Cloneable{
    @JvmField
    var id: String? = null
    @JvmField
    var name: String? = null

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}
