/*
 * Holds a seed's id, its plain and translated names, and a raw JSON payload.
 */
package com.zaldafen.domain.model

import org.json.JSONObject

class Seed {
    @JvmField var id: String? = null
    @JvmField var name: String? = null
    @JvmField var translated_name: String? = null
    var payload: JSONObject? = null
}
