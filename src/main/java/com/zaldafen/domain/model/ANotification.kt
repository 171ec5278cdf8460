/*
 * Plain mutable holder for notification fields, all nullable strings exposed as Java fields.
 */
package com.zaldafen.domain.model

class ANotification {
    @JvmField var json: String? = null
    @JvmField var id: String? = null
    @JvmField var body: String? = null
    @JvmField var sender: String? = null
    @JvmField var created_at: String? = null
}
