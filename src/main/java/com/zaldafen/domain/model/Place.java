package com.zaldafen.domain.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Google geocode result: the locality's short name, the country code and the location.
 */
public class Place {

    private String shortName;
    private String countryCode;
    private float latitude;
    private float longitude;

    public Place(JSONObject json) throws JSONException {
        JSONObject location = json.getJSONObject("geometry").getJSONObject("location");
        // A float keeps a latitude near 40 to about 0.000004 degrees.
        latitude = (float) location.getDouble("lat");
        longitude = (float) location.getDouble("lng");

        // Each address component lists its types; the locality gives the name, the country the code
        JSONArray components = json.getJSONArray("address_components");
        for (int i = 0; i < components.length(); i++) {
            JSONObject component = components.getJSONObject(i);
            // The types are matched as JSON text, and the quotes keep "sublocality" from matching
            // "locality".
            String types = component.getJSONArray("types").toString();
            // A later component of the same type replaces an earlier one. With none, the value
            // stays null.
            if (types.contains("\"locality\"")) shortName = component.getString("short_name");
            if (types.contains("\"country\"")) countryCode = component.getString("short_name");
        }
    }

    public String getShortName() {
        return shortName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }
}
