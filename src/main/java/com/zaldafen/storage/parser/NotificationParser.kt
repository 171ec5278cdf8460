/*
 * Builds ANotification objects from server JSON: a single one from its own text, or a list from a
 * response that wraps a "notifications" array. Each result carries, in json, the source text of
 * that notification.
 */
package com.zaldafen.storage.parser

import com.zaldafen.domain.model.ANotification
import com.zaldafen.interfaces.Parser
import org.json.JSONArray
import org.json.JSONObject

class NotificationParser : Parser() {

    /**
     * Uses the strict org.json getString, so a missing id, sender, body or created_at throws
     * JSONException. The list path instead goes through the inherited getString helper.
     */
    fun parseOneNotification(data: String?): ANotification {
        val `object`: JSONObject = JSONObject(data)
        val notification = ANotification()
        notification.id = `object`.getString("id")
        notification.sender = `object`.getString("sender")
        notification.body = `object`.getString("body")
        notification.created_at = `object`.getString("created_at")
        // json keeps the caller's text exactly as passed, whereas parse stores each object
        // serialized again.
        notification.json = data
        return notification
    }

    override
    /**
     * Returns the list typed as Any. A missing "notifications" key throws JSONException.
     */
    fun parse(data: String): Any {
        val list: MutableList<ANotification> = ArrayList<ANotification>()
        val `object`: JSONObject = JSONObject(data)
        val objects: JSONArray = `object`.getJSONArray("notifications")
        val length: Int = objects.length()
        for (i in 0 until length) {
            val object_: JSONObject = objects.getJSONObject(i)
            val notification = ANotification()
            notification.id = getString(object_, "id")
            notification.body = getString(object_, "body")
            notification.sender = getString(object_, "sender")
            notification.created_at = getString(object_, "created_at")
            notification.json = object_.toString()
            list.add(notification)
        }
        return list
    }
}
