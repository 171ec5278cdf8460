/*
 * Builds Worker models from JSON, starting either from response text holding a single worker
 * object or from an array of such objects. Every path ends in the companion's single-object parse.
 * That parse keeps the raw object as payload and copies each field as a string through the
 * inherited getString helper, including cost and cost_per_hectare.
 */
package com.zaldafen.storage.parser

import com.zaldafen.domain.model.Worker
import com.zaldafen.interfaces.Parser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class WorkerParser : Parser() {

    override fun parse(response: String): Worker {
        // The response text itself must be the worker object; JSONException propagates from the
        // constructor when it is not.
        return parse(JSONObject(response))
    }

    companion object {

        @JvmStatic
        @Throws(JSONException::class)
        fun parse(arrayWorker: JSONArray) : List<Worker> {

            var workers = mutableListOf<Worker>()

            var i = 0
            // Walks indices 0 to length minus 1, so an empty array returns an empty list. An
            // element that is not an object throws JSONException from getJSONObject.
            while (i < arrayWorker.length()) {
                var objWorker = arrayWorker.getJSONObject(i)
                workers.add(parse(objWorker))
                i++
            }

            return workers
        }

        @JvmStatic
        fun parse(objWorker: JSONObject?) : Worker {

            var worker = Worker()

            worker.payload =  objWorker;

            worker.id = getString(objWorker, "id")
            worker.name = getString(objWorker, "name")
            worker.surnames = getString(objWorker, "surnames")
            worker.nif = getString(objWorker, "nif")
            // The JSON key "encoded_image" is stored in image64, under a different name.
            worker.image64 = getString(objWorker, "encoded_image")
            worker.applicator_card_number = getString(objWorker, "applicator_card_number")
            worker.user_id = getString(objWorker, "user_id")
            worker.created_at = getString(objWorker, "created_at")
            worker.updated_at = getString(objWorker, "updated_at")
            worker.notes = getString(objWorker, "notes")
            worker.applicator_card_type = getString(objWorker, "applicator_card_type")
            worker.kind = getString(objWorker, "kind")
            worker.cif = getString(objWorker, "cif")
            worker.register_number = getString(objWorker, "register_number")
            worker.identifier_number = getString(objWorker, "identifier_number")
            worker.company_name = getString(objWorker, "company_name")
            worker.business_name = getString(objWorker, "business_name")
            worker.default_cost_mode = getString(objWorker, "default_cost_mode")
            worker.full_name = getString(objWorker, "full_name")
            worker.explotation_kinds = getString(objWorker, "explotation_kinds")
            worker.cost = getString(objWorker, "cost")
            worker.cost_per_hectare = getString(objWorker, "cost_per_hectare")

            return worker
        }
    }
}
