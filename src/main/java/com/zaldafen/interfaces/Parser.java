package com.zaldafen.interfaces;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the response parsers. NotificationList creates them by class name, so each needs a
 * public no-argument constructor. The static helpers are lenient: a null object, a missing key or
 * a JSON null gives "", 0 or false instead of throwing.
 */
public abstract class Parser {

    /**
     * May throw on malformed JSON; the static helpers below do not.
     */
    public abstract Object parse(String s) throws JSONException;

    public static String getString(JSONObject json, String key) {
        // isNull is true for a missing key and for a JSON null; without this check optString would
        // turn a JSON null into "null".
        if (json == null || json.isNull(key)) return "";
        return json.optString(key, "");
    }

    public static int getInt(JSONObject json, String key) {
        if (json == null) return 0;
        // optInt also parses a numeric string such as "12"; a value that is not a number gives 0.
        return json.optInt(key, 0);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        if (json == null) return false;
        // optBoolean also takes the strings "true" and "false" in any case; anything else gives
        // false.
        return json.optBoolean(key, false);
    }
}
