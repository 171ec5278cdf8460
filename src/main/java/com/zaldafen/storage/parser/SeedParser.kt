/*
 * Reads seed JSON in two shapes. The instance parse builds a fixed-size array of DropdownItem
 * pairs of id and translated name from a response's "seeds" array. The companion overloads build
 * full Seed models that also keep the raw object as payload.
 */
package com.zaldafen.storage.parser

import com.zaldafen.domain.model.DropdownItem
import com.zaldafen.domain.model.Seed
import com.zaldafen.interfaces.Parser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SeedParser : Parser() {

    override fun parse(response: String): Any? {
        var seeds: Array<DropdownItem?>

        val mainObject = JSONObject(response)
        val arraySeeds = mainObject.getJSONArray("seeds")
        // The array is sized to the element count and filled by index, so after the loop no slot
        // stays null. An element that is not an object throws JSONException instead.
        seeds = arrayOfNulls(arraySeeds.length())
        for (i in 0 until arraySeeds.length()) {
            val objSeed = arraySeeds.getJSONObject(i)
            val dropdownItem = DropdownItem(getString(objSeed, "id"), getString(objSeed, "translated_name"))
            seeds.set(i, dropdownItem)
        }

        return seeds
    }

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun parse(arraySeed: JSONArray): List<Seed> {
            val seeds = mutableListOf<Seed>()

            for (i in 0 until arraySeed.length()) {
                seeds.add(parse(arraySeed.getJSONObject(i)))
            }

            return seeds
        }

        fun parse(objSeed: JSONObject?): Seed {
            val seed = Seed()
            seed.payload = objSeed
            seed.id = getString(objSeed, "id")
            seed.name = getString(objSeed, "name")
            seed.translated_name = getString(objSeed, "translated_name")
            return seed
        }
    }
}
