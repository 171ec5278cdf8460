package com.zaldafen.domain.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Town of the /towns search; the id is kept as text because the user's town_id is text.
 */
public class Town {

    private String id;
    private String name;

    public Town(JSONObject json) throws JSONException {
        // getString turns a numeric id into text, so 42 gives "42". A missing id or name throws
        // JSONException.
        id = json.getString("id");
        name = json.getString("name");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
