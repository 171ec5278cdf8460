/*
 * Gson deserializer that builds an Enclosure from one SIGPAC parcel object, for use when the JSON
 * is handled by Gson instead of org.json. It copies the "_code" fields, rounds the area and turns
 * the "paths" strings into a clickable blue PolygonOptions outline with holes.
 */
package com.zaldafen.storage.parser;

import android.graphics.Color;

import com.zaldafen.domain.model.Enclosure;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RetrofitSampleConverter implements JsonDeserializer<Enclosure> {

    @Override
    public Enclosure deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        JsonObject Json_enclosure = json.getAsJsonObject();

        Enclosure new_enclosure = new Enclosure();

        // JsonObject.get returns null for an absent key, so a missing field makes getAsString
        // throw here, outside any try block, and the exception leaves deserialize.
        new_enclosure.id = Json_enclosure.get("id").getAsString();
        new_enclosure.area = Json_enclosure.get("area").getAsString();
        // Two-decimal rounding in the default locale, for example "7.005" becomes "7.01"; a
        // non-numeric area throws NumberFormatException.
        new_enclosure.area = String.format("%.2f", Float.parseFloat(new_enclosure.area));
        new_enclosure.reference = Json_enclosure.get("reference").getAsString();
        new_enclosure.aggregate = Json_enclosure.get("aggregate_code").getAsString();
        new_enclosure.zone = Json_enclosure.get("zone_code").getAsString();
        new_enclosure.polygon = Json_enclosure.get("polygon_code").getAsString();
        new_enclosure.parcel = Json_enclosure.get("parcel_code").getAsString();
        new_enclosure.enclosure = Json_enclosure.get("enclosure_code").getAsString();
        new_enclosure.province_code = Json_enclosure.get("province_code").getAsString();
        new_enclosure.town_code = Json_enclosure.get("town_code").getAsString();

        // Unlike parseSigpac, a failure here is swallowed but the enclosure is still returned,
        // without polygonOptions being set by this method.
        try {
            JsonArray paths = Json_enclosure.get("paths").getAsJsonArray();

            PolygonOptions options = new PolygonOptions();
            options.clickable(true);
            options.strokeWidth(5.0f);
            options.strokeColor(Color.BLUE);

            // First path is the outline, the following ones are holes; points are "lng,lat"
            for (int j = 0; j < paths.size(); j++) {

                // Gson's toString on a string element keeps its JSON quotes, for example
                // "\"-3.70,40.41 -3.69,40.42\"", so the first and last tokens carry a quote
                // character.
                String polygon = paths.get(j).toString();
                String[] points = polygon.split(" ");
                List<LatLng> holes = new ArrayList<LatLng>();

                for (int k = 0; k < points.length; k++) {

                    String[] point = points[k].split(",");
                    // The quotes are stripped before parsing, and the "lng,lat" order is swapped
                    // into LatLng(lat, lng): "\"-3.70,40.41" becomes LatLng(40.41, -3.70).
                    LatLng latLng = new LatLng(Double.parseDouble(point[1].replace("\"","")), Double.parseDouble(point[0].replace("\"","")));

                    if(j == 0)
                        options.add(latLng);
                    else
                        holes.add(latLng);
                }

                // Path 0 forms the outline point by point, and each later path is added as one
                // hole after its points are collected.
                if(j != 0) options.addHole(holes);
            }

            new_enclosure.polygonOptions = options;

        } catch (Exception e) {}

        return new_enclosure;
    }
}
