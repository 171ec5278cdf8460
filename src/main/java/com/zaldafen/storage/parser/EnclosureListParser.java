/*
 * Converts JSON text from the server into Enclosure objects, in several shapes of input. The
 * instance methods take a raw response string: a wrapped "enclosures" list filtered to cultivable
 * entries, a bare array of SIGPAC parcels whose "paths" become a map polygon, or a single
 * enclosure object. The static methods take already-parsed org.json values, and the array form
 * maps each element through the full single-object parser. Field copying goes through the
 * inherited getString and getBoolean helpers, while a few booleans and the nested "path" object
 * are read inside their own try blocks.
 */
package com.zaldafen.storage.parser;

import android.graphics.Color;
import android.util.Log;

import com.zaldafen.domain.model.Enclosure;
import com.zaldafen.interfaces.Parser;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnclosureListParser extends Parser {

    /**
     * Expects a top-level object whose "enclosures" key holds an array, and returns it as a
     * List<Enclosure> behind the Object return type. A missing "enclosures" key or an unparseable
     * string throws JSONException, so the caller gets no list at all.
     */
    @Override
    public Object parse(String result) throws JSONException {

        List<Enclosure> enclosures = new ArrayList<Enclosure>();

        JSONObject response = new JSONObject(result);
        JSONArray json_enclosures = response.getJSONArray("enclosures");

        for (int i = 0; i < json_enclosures.length(); i++) {

            JSONObject enclosure = json_enclosures.getJSONObject(i);

            Enclosure new_enclosure = new Enclosure();

            new_enclosure.id = getString(enclosure, "id");
            new_enclosure.name = getString(enclosure, "name");
            new_enclosure.aggregate = getString(enclosure, "aggregate");
            new_enclosure.zone = getString(enclosure, "zone");
            new_enclosure.polygon = getString(enclosure, "polygon");
            new_enclosure.parcel = getString(enclosure, "parcel");
            new_enclosure.enclosure = getString(enclosure, "enclosure");
            new_enclosure.area_sigpac = getString(enclosure, "area_sigpac");
            new_enclosure.area_worked = getString(enclosure, "area_worked");
            new_enclosure.perimetral_points = getString(enclosure, "perimetral_points");
            new_enclosure.created_at = getString(enclosure, "created_at");
            new_enclosure.updated_at = getString(enclosure, "updated_at");
            new_enclosure.deleted_at = getString(enclosure, "deleted_at");
            new_enclosure.province_code = getString(enclosure, "province_code");
            new_enclosure.town_code = getString(enclosure, "town_code");
            new_enclosure.user_id = getString(enclosure, "user_id");
            new_enclosure.fields_group_id = getString(enclosure, "fields_group_id");
            new_enclosure.explotation_id = getString(enclosure, "explotation_id");
            // JSONObject.getBoolean is used directly here, so an element without a boolean
            // "cultivable" throws JSONException and stops the whole list from being parsed.
            new_enclosure.cultivable = enclosure.getBoolean("cultivable");
            new_enclosure.kml = getString(enclosure, "kml");
            new_enclosure.use = getString(enclosure, "use");
            new_enclosure.translated_use = getString(enclosure, "translated_use");
            new_enclosure.town_id = getString(enclosure, "town_id");
            new_enclosure.province_id = getString(enclosure, "province_id");
            new_enclosure.agriculture_kind = getString(enclosure, "agriculture_kind");

            // "open", "vulnerable_zone" and "zepa_zone" are optional: any failure to read them,
            // including a missing key, stores false instead of aborting.
            try {
                new_enclosure.open = enclosure.getBoolean("open");
            } catch (Exception e) {
                new_enclosure.open = false;
            }

            new_enclosure.path_id = getString(enclosure, "path_id");
            new_enclosure.encoded_points = getString(enclosure, "encoded_points");
            new_enclosure.reference = getString(enclosure, "reference");

            // Keeps the whole source object serialised, so the full record stays available beyond
            // the fields copied above.
            new_enclosure.json = enclosure.toString();

            try {
                new_enclosure.vulnerable_zone = enclosure.getBoolean("vulnerable_zone");
            } catch (Exception e) {
                new_enclosure.vulnerable_zone = false;
            }

            try {
                new_enclosure.zepa_zone = enclosure.getBoolean("zepa_zone");
            } catch (Exception e) {
                new_enclosure.zepa_zone = false;
            }

            // The drawable shape is nested as path.raw_shape; if "path" or "raw_shape" is absent,
            // a warning is logged and path is set to null explicitly.
            try {
                JSONObject path = enclosure.getJSONObject("path");
                new_enclosure.path = path.getString("raw_shape");
            } catch (Exception e) {
                Log.w("EnclosureListParser", "NO PATH");
                new_enclosure.path = null;
            }

            // Only cultivable entries reach the result, so the returned list can be shorter than
            // the input array, or empty.
            if (new_enclosure.cultivable == true) {
                enclosures.add(new_enclosure);
            }
        }

        return enclosures;
    }

    /**
     * Expects a bare JSON array of parcels whose keys carry a "_code" suffix, mapped onto the same
     * fields as the other parsers. An entry is added only if its polygon is built, so the result
     * holds only entries whose "paths" parsed completely.
     */
    public ArrayList<Enclosure> parseSigpac(String result) throws JSONException {

        ArrayList<Enclosure> enclosures = new ArrayList<Enclosure>();
        JSONArray response = new JSONArray(result);

        for (int i = 0; i < response.length(); i++) {

            JSONObject enclosure = response.getJSONObject(i);

            Enclosure new_enclosure = new Enclosure();

            new_enclosure.id = getString(enclosure, "id");
            new_enclosure.area = getString(enclosure, "area");
            // Rounds the area to two decimals in the default locale, for example "12.3456" becomes
            // "12.35". A non-numeric area throws NumberFormatException, which is outside the try
            // block and leaves the method.
            new_enclosure.area = String.format("%.2f", Float.parseFloat(new_enclosure.area));
            new_enclosure.reference = getString(enclosure, "reference");
            new_enclosure.aggregate = getString(enclosure, "aggregate_code");
            new_enclosure.zone = getString(enclosure, "zone_code");
            new_enclosure.polygon = getString(enclosure, "polygon_code");
            new_enclosure.parcel = getString(enclosure, "parcel_code");
            new_enclosure.enclosure = getString(enclosure, "enclosure_code");
            new_enclosure.province_code = getString(enclosure, "province_code");
            new_enclosure.town_code = getString(enclosure, "town_code");

            // Any failure in this block, such as a missing "paths" key or a malformed point, is
            // swallowed and that entry is skipped without a log message.
            try {
                JSONArray paths = enclosure.getJSONArray("paths");

                PolygonOptions options = new PolygonOptions();
                options.clickable(true);
                options.strokeWidth(5.0f);
                options.strokeColor(Color.BLUE);

                // First path is the outline, the following ones are holes; points are "lng,lat"
                for (int j = 0; j < paths.length(); j++) {

                    // Each path is one string of space-separated points, for example "-3.70,40.41
                    // -3.69,40.42" gives two points.
                    String polygon = paths.get(j).toString();
                    String[] points = polygon.split(" ");
                    List<LatLng> holes = new ArrayList<LatLng>();

                    for (int k = 0; k < points.length; k++) {

                        String[] point = points[k].split(",");
                        // Points arrive as "lng,lat", so the indexes are swapped: "-3.70,40.41"
                        // becomes LatLng(40.41, -3.70). A point without a comma throws
                        // ArrayIndexOutOfBoundsException and drops the entry.
                        LatLng latLng = new LatLng(Double.parseDouble(point[1]), Double.parseDouble(point[0]));

                        if (j == 0)
                            options.add(latLng);
                        else
                            holes.add(latLng);
                    }

                    // Hole points are collected per path and added as one hole after that path's
                    // loop; path 0 was already added point by point as the outline.
                    if (j != 0)
                        options.addHole(holes);
                }

                new_enclosure.polygonOptions = options;
                // Adding inside the try means the entry is kept only when the polygon was fully
                // built.
                enclosures.add(new_enclosure);

            } catch (Exception e) {
            }
        }

        return enclosures;
    }

    /**
     * Parses one enclosure object from raw text and also keeps the parsed JSONObject as payload.
     * Unlike parse(String), no cultivable filter is applied, and failed optional reads leave the
     * fields untouched instead of setting them.
     */
    public Enclosure parseOneEnclosure(String result) throws JSONException {

        JSONObject response = new JSONObject(result);

        Enclosure new_enclosure = new Enclosure();

        new_enclosure.payload = response;

        new_enclosure.id = getString(response, "id");
        new_enclosure.name = getString(response, "name");
        new_enclosure.aggregate = getString(response, "aggregate");
        new_enclosure.zone = getString(response, "zone");
        new_enclosure.polygon = getString(response, "polygon");
        new_enclosure.parcel = getString(response, "parcel");
        new_enclosure.enclosure = getString(response, "enclosure");
        new_enclosure.area_sigpac = getString(response, "area_sigpac");
        new_enclosure.area_worked = getString(response, "area_worked");
        new_enclosure.perimetral_points = getString(response, "perimetral_points");
        new_enclosure.created_at = getString(response, "created_at");
        new_enclosure.updated_at = getString(response, "updated_at");
        new_enclosure.deleted_at = getString(response, "deleted_at");
        new_enclosure.province_code = getString(response, "province_code");
        new_enclosure.town_code = getString(response, "town_code");
        new_enclosure.user_id = getString(response, "user_id");
        new_enclosure.fields_group_id = getString(response, "fields_group_id");
        new_enclosure.explotation_id = getString(response, "explotation_id");
        new_enclosure.kml = getString(response, "kml");
        new_enclosure.use = getString(response, "use");
        new_enclosure.translated_use = getString(response, "translated_use");
        new_enclosure.town_id = getString(response, "town_id");
        new_enclosure.province_id = getString(response, "province_id");
        new_enclosure.agriculture_kind = getString(response, "agriculture_kind");
        // As in the list parser, a missing or non-boolean "cultivable" throws JSONException out of
        // this method.
        new_enclosure.cultivable = response.getBoolean("cultivable");

        // On failure, open, vulnerable_zone and zepa_zone keep whatever value the new Enclosure
        // already holds.
        try {
            new_enclosure.open = response.getBoolean("open");
        } catch (Exception e) {}

        new_enclosure.path_id = getString(response, "path_id");
        new_enclosure.encoded_points = getString(response, "encoded_points");
        new_enclosure.reference = getString(response, "reference");
        new_enclosure.json = response.toString();

        try {
            new_enclosure.vulnerable_zone = response.getBoolean("vulnerable_zone");
        } catch (Exception e) {}

        try {
            new_enclosure.zepa_zone = response.getBoolean("zepa_zone");
        } catch (Exception e) {}

        // A missing path is logged at error level, and path is not assigned here.
        try {
            JSONObject path = response.getJSONObject("path");
            new_enclosure.path = path.getString("raw_shape");
        } catch (Exception e) {
            Log.e("EnclosureListParser", "NO PATH");
        }

        return new_enclosure;
    }

    //PARSE Enclosures LIST
    public static List<Enclosure> parse(JSONArray response) throws JSONException {

        // Wraps each array element in the static single-object parse, so every element is kept,
        // cultivable or not; one bad element throws and no list is returned.
        List<Enclosure> new_enclosure = new ArrayList<Enclosure>();

        for (int i = 0; i < response.length(); i++) {

            new_enclosure.add(parse(response.getJSONObject(i)));
        }
        return new_enclosure;
    }

    //PARSE Enclosure
    public static Enclosure simpleParse(JSONObject response) throws JSONException {
        // Copies only the identifying and area fields plus cultivable, reference, payload and
        // json; location codes, dates, flags and path are not read. "cultivable" is required
        // through JSONObject.getBoolean.
        Enclosure new_enclosure = new Enclosure();

        new_enclosure.payload = response;

        new_enclosure.id = getString(response, "id");
        new_enclosure.name = getString(response, "name");
        new_enclosure.enclosure = getString(response, "enclosure");
        new_enclosure.area_sigpac = getString(response, "area_sigpac");
        new_enclosure.area_worked = getString(response, "area_worked");
        new_enclosure.fields_group_id = getString(response, "fields_group_id");
        new_enclosure.explotation_id = getString(response, "explotation_id");
        new_enclosure.cultivable = response.getBoolean("cultivable");
        new_enclosure.reference = getString(response, "reference");
        new_enclosure.json = response.toString();

        return new_enclosure;
    }

    //PARSE Enclosure
    public static Enclosure parse(JSONObject response) throws JSONException {

        // Fullest single-object parser, and the one used for each element of the static array
        // parse. Here "cultivable" goes through the inherited getBoolean helper instead of
        // response.getBoolean, unlike the other methods.
        Enclosure new_enclosure = new Enclosure();

        new_enclosure.payload = response;

        new_enclosure.id = getString(response, "id");
        new_enclosure.name = getString(response, "name");
        new_enclosure.aggregate = getString(response, "aggregate");
        new_enclosure.zone = getString(response, "zone");
        new_enclosure.polygon = getString(response, "polygon");
        new_enclosure.parcel = getString(response, "parcel");
        new_enclosure.enclosure = getString(response, "enclosure");
        new_enclosure.area_sigpac = getString(response, "area_sigpac");
        new_enclosure.area_worked = getString(response, "area_worked");
        new_enclosure.perimetral_points = getString(response, "perimetral_points");
        new_enclosure.created_at = getString(response, "created_at");
        new_enclosure.updated_at = getString(response, "updated_at");
        new_enclosure.deleted_at = getString(response, "deleted_at");
        new_enclosure.province_code = getString(response, "province_code");
        new_enclosure.town_code = getString(response, "town_code");
        new_enclosure.user_id = getString(response, "user_id");
        new_enclosure.fields_group_id = getString(response, "fields_group_id");
        new_enclosure.explotation_id = getString(response, "explotation_id");
        new_enclosure.cultivable = getBoolean(response, "cultivable");
        new_enclosure.kml = getString(response, "kml");
        new_enclosure.use = getString(response, "use");
        new_enclosure.translated_use = getString(response, "translated_use");
        new_enclosure.town_id = getString(response, "town_id");
        new_enclosure.province_id = getString(response, "province_id");
        new_enclosure.agriculture_kind = getString(response, "agriculture_kind");
        new_enclosure.path_id = getString(response, "path_id");
        new_enclosure.encoded_points = getString(response, "encoded_points");
        new_enclosure.reference = getString(response, "reference");
        new_enclosure.json = response.toString();

        try {
            new_enclosure.open = response.getBoolean("open");
        } catch (Exception e) {}

        try {
            new_enclosure.vulnerable_zone = response.getBoolean("vulnerable_zone");
        } catch (Exception e) {}

        try {
            new_enclosure.zepa_zone = response.getBoolean("zepa_zone");
        } catch (Exception e) {}

        // raw_shape is read first, so a failure while reading first_point still leaves path set;
        // the same catch then logs "NO PATH" even though a path was stored.
        try {
            JSONObject path = response.getJSONObject("path");
            new_enclosure.path = path.getString("raw_shape");

            // first_point is optional and only read when present on the nested path object.
            if (path.has("first_point")) {

                String first_point = path.getString("first_point");

                if (first_point != null) {

                    String[] first_point_split = first_point.split(",");
                    // This value is read as "lat,lng", the first number becoming the latitude,
                    // unlike the "lng,lat" order of paths: "40.41,-3.70" gives LatLng(40.41,
                    // -3.70).
                    new_enclosure.firstPoint = new LatLng(Double.valueOf(first_point_split[0]), Double.valueOf(first_point_split[1]));
                }
            }

        } catch (Exception e) {
            Log.e("EnclosureListParser", "NO PATH");
        }

        return new_enclosure;
    }
}
