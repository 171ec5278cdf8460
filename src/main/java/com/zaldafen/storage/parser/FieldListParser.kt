/*
 * Builds Field objects, each with its list of SubField, from server JSON. The instance parse reads
 * a "fields" array from a response wrapper and maps each entry inline, storing the entry's text in
 * json. The companion parse(JSONObject) does the same mapping but stores the JSONObject as payload
 * instead, and it accepts a missing or null sub_fields. parseOneField and parseFieldFromPost route
 * a single object through that companion method; parseFieldFromPost first unwraps a "field" key.
 * The companion parse(JSONArray) applies the companion method to a bare array.
 */
package com.zaldafen.storage.parser

import android.util.Log
import com.zaldafen.domain.model.Field
import com.zaldafen.domain.model.SubField
import com.zaldafen.interfaces.Parser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FieldListParser : Parser() {

    /**
     * The JSONObject constructor throws JSONException when the text is not a JSON object.
     */
    fun parseOneField(data: String?): Field {
        val object_ = JSONObject(data)
        return parse(object_)
    }

    /**
     * Unlike the companion parse, this path requires every entry to have a sub_fields array: a
     * missing or null value makes getJSONArray throw, which stops the whole list.
     */
    override fun parse(data: String): Any {
        val list: MutableList<Field> = ArrayList<Field>()
        val `object`: JSONObject = JSONObject(data)
        val objects: JSONArray = `object`.getJSONArray("fields")
        val length: Int = objects.length()
        for (i in 0 until length) {
            val object_: JSONObject = objects.getJSONObject(i)
            val field: Field = Field()
            field.id = getString(object_, "id")
            field.name = getString(object_, "name")
            field.area = getString(object_, "area")
            // json holds the entry serialized again by toString, not the original substring of
            // data, so spacing and key order can differ from the response.
            field.json = object_.toString()
            field.sub_fields = ArrayList<SubField>()
            val sub_fields: JSONArray = object_.getJSONArray("sub_fields")
            val length_: Int = sub_fields.length()
            for (j in 0 until length_) {
                // An element that is not an object fails this cast with ClassCastException rather
                // than JSONException.
                val sub_field_object: JSONObject = sub_fields.get(j) as JSONObject
                val sub_field: SubField = SubField()
                // These use the strict org.json getString, so a missing id or enclosure_id throws
                // instead of falling back to a default.
                sub_field.id = sub_field_object.getString("id")
                sub_field.enclosure_id = sub_field_object.getString("enclosure_id")
                // A missing path, area or raw_shape only logs the error; the sub-field is still
                // added, with the values that were not read left unset. Area is assigned before
                // raw_shape is read, so a missing raw_shape still leaves the area filled. Example:
                // area 3.14159 becomes "3.14", formatted in the default locale, so the decimal
                // separator can be a comma.
                try {
                    val path_object = sub_field_object.getJSONObject("path")
                    val area = path_object.getDouble("area")
                    sub_field.area = String.format("%.2f", area)
                    sub_field.path = path_object.getString("raw_shape")
                } catch (e: Exception) {
                    Log.e("FieldListParser", "Error parsing path")
                }
                field.sub_fields!!.add(sub_field)
            }
            list.add(field)
        }
        return list
    }

    /**
     * The field must sit under a "field" key, and get throws JSONException when that key is
     * absent. The inner object is turned back into text and parsed again by parseOneField.
     */
    fun parseFieldFromPost(data: String?): Field {
        val object_: JSONObject = JSONObject(data)
        return parseOneField(object_.get("field").toString())
    }

    companion object {
        @JvmStatic
        fun parse(object_: JSONObject): Field {
            val field: Field = Field()
            field.payload = object_
            field.id = getString(object_, "id")
            field.name = getString(object_, "name")
            field.area = getString(object_, "area")
            field.sub_fields = ArrayList<SubField>()
            if (!object_.isNull("sub_fields")) {
                val sub_fields: JSONArray = object_.getJSONArray("sub_fields")
                val length_: Int = sub_fields.length()
                for (j in 0 until length_) {
                    val sub_field_object: JSONObject = sub_fields.get(j) as JSONObject
                    val sub_field: SubField = SubField()
                    sub_field.id = sub_field_object.getString("id")
                    sub_field.enclosure_id = sub_field_object.getString("enclosure_id")
                    try {
                        val path_object = sub_field_object.getJSONObject("path")
                        val area = path_object.getDouble("area")
                        sub_field.area = String.format("%.2f", area)
                        sub_field.path = path_object.getString("raw_shape")
                    } catch (e: Exception) {
                        Log.e("FieldListParser", "Error parsing path")
                    }
                    field.sub_fields!!.add(sub_field)
                }
            }
            return field
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun parse(objects: JSONArray): List<Field> {
            val list: MutableList<Field> = ArrayList<Field>()
            val length = objects.length()
            for (i in 0 until length) {
                val object_ = objects.getJSONObject(i)
                list.add(parse(object_))
            }
            return list
        }
    }
}
