/*
 * Turns server JSON describing machines into Machine objects. The instance parse unwraps a
 * "machines" array and passes each entry to the companion parse(JSONObject), which copies the
 * fields one by one and stores the source object as payload. The companion parse(JSONArray) does
 * the same for a bare array. Most fields go through the getString helper, but rented is read with
 * the strict org.json getBoolean, so it is the one field every entry must carry.
 */
package com.zaldafen.storage.parser

import com.zaldafen.domain.model.Machine
import com.zaldafen.interfaces.Parser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MachineParser : Parser() {

    override
    /**
     * Returns a list of Machine typed as Any. A missing "machines" key throws JSONException before
     * any entry is read.
     */
    fun parse(data: String): Any {
        val list: MutableList<Machine> = ArrayList<Machine>()
        val `object`: JSONObject = JSONObject(data)
        val objects: JSONArray = `object`.getJSONArray("machines")
        val length: Int = objects.length()
        for (i in 0 until length) {
            val object_: JSONObject = objects.getJSONObject(i)
            list.add(Companion.parse(object_))
        }
        return list
    }

    companion object {
        @JvmStatic
        fun parse(object_: JSONObject): Machine {
            val machine = Machine()
            machine.payload = object_
            machine.id = getString(object_, "id")
            machine.name = getString(object_, "name")
            machine.make = getString(object_, "make")
            machine.model = getString(object_, "model")
            machine.year = getString(object_, "year")
            // The server key encoded_image is stored in image64, so a search for either name finds
            // only one side.
            machine.image64 = getString(object_, "encoded_image")
            machine.created_at = getString(object_, "created_at")
            machine.updated_at = getString(object_, "updated_at")
            machine.user_id = getString(object_, "user_id")
            machine.revision_date = getString(object_, "revision_date")
            machine.roma = getString(object_, "roma")
            machine.kind = getString(object_, "kind")
            // getBoolean accepts a JSON boolean or the strings "true" and "false" in any case. A
            // missing key or any other value throws JSONException, which aborts the whole list in
            // the instance parse.
            machine.rented = object_.getBoolean("rented")
            machine.cost = getString(object_, "cost")
            // The server key locator_id maps to the camel-case locatorId.
            machine.locatorId = getString(object_, "locator_id")
            machine.active = getString(object_, "active")
            machine.registration_number = Parser.getString(object_, "registration_number")
            machine.capacity = Parser.getString(object_, "capacity")
            machine.cost_per_hectare = Parser.getString(object_, "cost_per_hectare")
            machine.default_cost_mode = Parser.getString(object_, "default_cost_mode")
            machine.notes = Parser.getString(object_, "notes")

            return machine
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun parse(objects: JSONArray): List<Machine> {
            val list: MutableList<Machine> = ArrayList<Machine>()
            val length = objects.length()
            for (i in 0 until length) {
                val object_ = objects.getJSONObject(i)
                list.add(parse(object_))
            }
            return list
        }
    }
}
