/*
 * Maps a user JSON object onto a User model, starting from response text, a parsed object, or an
 * array of objects. Scalar fields go through the inherited getString and getInt helpers. The crops
 * and image fields are read directly, and only when present and non-null.
 */
package com.zaldafen.storage.parser

import com.zaldafen.domain.model.User
import com.zaldafen.interfaces.Parser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class UserParser : Parser() {

    @Throws(JSONException::class)
    override fun parse(response: String): User {
        // The whole response is taken as a single user object, not wrapped in a key, so
        // JSONException arises if the text is not an object.
        return parse(JSONObject(response))
    }

    companion object {

        const val ROL_ADMIN = "admin"
        const val ROL_ASSESOR = "assessor"

        @JvmStatic
        @Throws(JSONException::class)
        fun parse(objUser: JSONObject): User {

            val user = User()
            user.payload = objUser
            user.id = getInt(objUser, "id")
            user.email = getString(objUser, "email")
            user.name = getString(objUser, "name")
            user.surname = getString(objUser, "surnames")
            user.full_name = getString(objUser, "full_name")
            user.phone = getString(objUser, "phone")
            user.town_id = getString(objUser, "town_id")
            user.authentication_token = getString(objUser, "authentication_token")
            user.role = getString(objUser, "role")

            user.source = getString(objUser, "source")
            user.distributor_code = getString(objUser, "distributor_code")

            // isNull is true both for an absent key and for an explicit null, so in either case
            // crops is left as User() initialised it.
            if(!objUser.isNull("crops")){
                val cropsArray = objUser.getJSONArray("crops")
                // The array is sized to the JSON length and filled by index, so crops ends up with
                // exactly one entry per JSON element.
                user.crops = arrayOfNulls(cropsArray.length())
                for (i in 0 until cropsArray.length()) {
                    user.crops[i] = cropsArray.getString(i)
                }
            }

            user.crops_area = getInt(objUser, "crops_area")

            user.country_code = getString(objUser, "country_code")
            user.foreign_address = getString(objUser, "foreign_address")

            if(!objUser.isNull("image")){
                val objImage = objUser.getJSONObject("image")
                // Once image is present, a missing "url" inside it makes getString throw
                // JSONException and aborts the whole user parse.
                user.avatar_url = objImage.getString("url")
            }

            user.current_subscription = getString(objUser, "current_subscription")
            user.current_subscription_remaining_days = getInt(objUser, "current_subscription_remaining_days")

            user.company_name = getString(objUser, "company_name")
            user.company_logo = getString(objUser, "company_logo")

            return user
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun parse(arrayUser: JSONArray): List<User> {
            val users = mutableListOf<User>()
            for (i in 0 until arrayUser.length()) {
                val objUser = arrayUser.getJSONObject(i)
                users.add(parse(objUser))
            }
            return users
        }

    }
}
