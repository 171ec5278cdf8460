/*
 * Holds a worker or company record: identity numbers, applicator card, cost settings, an image and
 * a raw JSON payload. It can be cloned, serialized with Java serialization, decoded into a Bitmap
 * from its Base64 image, and written to JSON. Serialization goes through writeObject and
 * readObject, which carry the transient payload as text.
 */
package com.zaldafen.domain.model

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Worker ():Cloneable, Serializable {

    @JvmField var id: String? = null
    @JvmField var user_id: String? = null
    @JvmField var name: String? = null
    @JvmField var surnames: String? = null
    @JvmField var nif: String? = null
    @JvmField var applicator_card_number: String? = null
    @JvmField var notes: String? = null
    @JvmField var applicator_card_type: String? = null
    @JvmField var kind: String? = null
    @JvmField var cif: String? = null
    @JvmField var register_number: String? = null
    @JvmField var identifier_number: String? = null
    @JvmField var company_name: String? = null
    @JvmField var business_name: String? = null
    var image: String? = null
    var image64: String? = null
    @JvmField var cost: String? = null
    var cost_per_hectare: String? = null
    var default_cost_mode:String? = null
    @JvmField var explotation_kinds: String? = null
    @JvmField var created_at: String? = null
    @JvmField var updated_at: String? = null
    /**
     * Default serialization skips this field; writeObject and readObject carry it instead.
     */
    @Transient @JvmField var payload: JSONObject? = null
    @JvmField var full_name: String? = null

    /**
     * This is a shallow copy, so the payload JSONObject is shared with the clone.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    private fun writeObject(out: ObjectOutputStream) {
        // Default fields are written first, then the payload text, and readObject must read them
        // in the same order. A null payload is written as null.
        out.defaultWriteObject()
        out.writeObject(payload?.toString())
    }

    private fun readObject(input: ObjectInputStream) {
        input.defaultReadObject()
        // A null string gives a null payload; otherwise the text is parsed into a new JSONObject.
        payload = (input.readObject() as String?)?.let { JSONObject(it) }
    }

    fun getImage_2(): Bitmap? {
        if(image64 == null)
            return null
        else{
            // Decodes image64 from Base64. BitmapFactory returns null if the bytes are not a
            // supported image.
            val encodeByte = Base64.decode(this.image64, Base64.DEFAULT)
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.size)
        }
    }

    @Throws(JSONException::class)
    fun getJsonEntity(): JSONObject {
        // id is sent only when set. user_id, image64, full_name, payload and the timestamps are
        // never written.
        val json = JSONObject()
        if (id != null) {
            json.put("id", id)
        }
        json.put("name", name)
        json.put("surnames", surnames)
        json.put("nif", nif)
        json.put("applicator_card_number", applicator_card_number)
        json.put("notes", notes)
        json.put("applicator_card_type", applicator_card_type)
        json.put("kind", kind)
        json.put("cif", cif)
        json.put("register_number", register_number)
        json.put("identifier_number", identifier_number)
        json.put("company_name", company_name)
        json.put("business_name", business_name)
        json.put("cost", cost)
        json.put("cost_per_hectare", cost_per_hectare)
        json.put("default_cost_mode", default_cost_mode)
        // explotation_kinds must hold JSON array text: "[1,2]" becomes a two-element array, and an
        // empty string sends an empty array.
        if (explotation_kinds!!.isNotEmpty()) {
            json.put("explotation_kinds", JSONArray(explotation_kinds))
        }else{
            json.put("explotation_kinds", JSONArray())
        }
        json.put("image", image)
        return json
    }
}
