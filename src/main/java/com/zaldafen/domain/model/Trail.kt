/*
 * A plain record linking a trail to a user, an employer and an activity by string ids, with
 * timestamps kept as text.
 */
package com.zaldafen.domain.model

class Trail {

    @JvmField var id: String? = null
    @JvmField var user_id: String? = null
    @JvmField var employer_id: String? = null
    @JvmField var activity_id: String? = null
    @JvmField var created_at: String? = null
    @JvmField var updated_at: String? = null
}
