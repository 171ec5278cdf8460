/*
 * Queries Google's Place Autocomplete and Geocoding web services over GET through ApiClientBase
 * and turns their JSON replies into suggestion strings or a Place. One shared instance holds the
 * API key, which search and searchAddress append to each request URL. Network and parse failures
 * are logged and come back as an empty array or null rather than being thrown.
 */
package com.zaldafen.storage.api;

import android.net.Uri;
import android.util.Log;

import com.zaldafen.domain.model.Place;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlaces {
    /**
     * Values for the types query parameter that autocomplete sends. The parenthesised ones name
     * collections of types.
     */
    public static class TYPES {
        public static final String GEOCODE = "geocode";
        public static final String ADDRESS = "address";
        public static final String ESTABLISHMENT = "establishment";
        public static final String REGIONS = "(regions)";
        public static final String CITIES = "(cities)";
        public static final String LOCALITY = "locality";
        public static final String SUBLOCALITY = "sublocality";
        public static final String POSTAL_CODE = "postal_code";
        public static final String COUNTRY = "country";

        private TYPES() {}
    }

    public static final String TYPE_GEOCODE = "geocode";

    private static GooglePlaces instance;
    private static final String TAG = "GooglePlaces";

    private String key;

    /**
     * The first call fixes the key. Later calls return the same instance and ignore their
     * argument, so a different key passed afterwards is not used.
     */
    public static GooglePlaces client(String key) {
        if (instance == null) {
            instance = new GooglePlaces(key);
        }
        return instance;
    }

    private GooglePlaces(String key) {
        this.key = key;
    }

    public String[] autocomplete(String input) {
        return autocomplete(input, GooglePlaces.TYPES.LOCALITY);
    }

    /**
     * Collects each prediction's description in reply order. A missing predictions array or a
     * malformed entry ends the loop, and the descriptions gathered before it are still returned.
     * Example: a reply with two predictions gives a two-element array.
     */
    public String[] autocomplete(String input, String type) {
        List<String> ret = new ArrayList<>();

        JSONObject obj = search(input, type);
        if (obj == null) return new String[0];

        JSONArray a;
        try {
            a = obj.getJSONArray("predictions");

            for(int i = 0; i < a.length(); i++) {
                String sentence = a.getJSONObject(i).getString("description");

                ret.add(sentence);
            }
        } catch (JSONException e) {
            Log.w(TAG, "Error parsing predictions", e);
        }

        String[] s = new String[ret.size()];
        ret.toArray(s);

        return s;
    }

    public Place geocode(String location) {
        JSONObject obj = searchAddress(location);
        if (obj == null) return null;

        try {
            // Only the first result is used. An empty results array makes getJSONObject(0) throw
            // JSONException, which is caught below, so geocode returns null.
            JSONObject resultJson = obj.getJSONArray("results").getJSONObject(0);
            if (resultJson == null) return null;

            return new Place(resultJson);
        } catch (JSONException e) {
            Log.i(TAG, "Error parsing geocode results", e);
            return null;
        }
    }

    /**
     * input, types and key are encoded into the URL here, so getJSON is called without params and
     * sends a plain GET with a 60-second read timeout.
     */
    private JSONObject search(String input, String type) {
        ApiClientBase api = new ApiClientBase();

        try {
            String uri = Uri.parse(com.zaldafen.Constants.host("https://maps.googleapis.com/maps/api/place/autocomplete/json"))
                    .buildUpon()
                    .appendQueryParameter("input", input)
                    .appendQueryParameter("types", type)
                    .appendQueryParameter("key", this.key)
                    .build()
                    .toString();

            return api.getJSON(uri, "GET", 60 * 1000);
        } catch (IOException e) {
            Log.e(TAG, "Error searching places", e);
            return null;
        }
    }

    /**
     * Same pattern as search, with the location sent as the address parameter.
     */
    private JSONObject searchAddress(String location) {
        ApiClientBase api = new ApiClientBase();

        try {
            Uri uri = Uri.parse(com.zaldafen.Constants.host("https://maps.googleapis.com/maps/api/geocode/json"))
                    .buildUpon()
                    .appendQueryParameter("address", location)
                    .appendQueryParameter("key", this.key)
                    .build();

            return api.getJSON(uri.toString(), "GET", 60 * 1000);
        } catch (IOException e) {
            Log.e(TAG, "Error searching address", e);
            return null;
        }
    }
}
