/*
 * Models an origin point: applicator, breeder, location, recorded time, product and N, P, K
 * values, plus the darp codes returned for it and the destination points attached to it. It can be
 * built from a CreateOriginPointRequest, which then builds its own payload, or parsed from a JSON
 * object, which becomes the payload itself. getJsonEntity and buildPayload write JSON back out
 * with the same date pattern the parser reads. The helpers map product and kind codes to
 * DejectionProduct and DejectionDestinationType values and pick out errors and the last
 * destination.
 */
package com.zaldafen.domain.model;

import com.zaldafen.domain.requests.CreateOriginPointRequest;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OriginPoint implements Serializable {
    /**
     * Stays 0 unless read from JSON; buildPayload writes it anyway.
     */
    public int id;
    public Long entity_id;
    public boolean synced;

    public int userId;

    public int applicator_id;
    public int breeder_id;
    public String registration_number;

    public float latitude;
    public float longitude;
    public int precision;
    public Date recorded_at;

    public String darp_code;
    public String darp_error_code;
    public String darp_error_text;


    public String kind;
    public String code;
    public String product_code;
    public float n;
    public float p;
    public float k;
    public float volume;
    public float weight;

    public transient JSONObject payload;


    /***** LOCAL **********/

    public transient Applicator applicator;
    /**
     * Applicator and breeder are transient and set only through the setters; nothing here loads
     * them from the ids.
     */
    public transient Breeder breeder;

    /**
     * Set only by the JSON constructor, from whether any destination points were read; elsewhere
     * it stays false even if destinationPoints is filled later.
     */
    public boolean hasDestinations = false;
    public boolean finalized = false;
    public Integer last_id = null;

    public OriginPoint() {
        super();
    }

    public OriginPoint(CreateOriginPointRequest createOriginPointRequest){

        this.applicator_id = createOriginPointRequest.applicator_id;
        this.breeder_id = createOriginPointRequest.breeder_id;
        this.registration_number = createOriginPointRequest.registration_number;
        this.latitude = createOriginPointRequest.latitude;
        this.longitude = createOriginPointRequest.longitude;
        // The cast truncates toward zero, e.g. a precision of 12.7 becomes 12.
        this.precision = (int) createOriginPointRequest.precision;
        this.recorded_at = createOriginPointRequest.recorded_at;
        this.kind = createOriginPointRequest.kind;
        this.code = createOriginPointRequest.code;
        this.product_code = createOriginPointRequest.product_code;
        this.n = createOriginPointRequest.n;
        this.p = createOriginPointRequest.p;
        this.k = createOriginPointRequest.k;
        this.volume = createOriginPointRequest.volume;
        this.weight = createOriginPointRequest.weight;
        this.entity_id = createOriginPointRequest.entity_id;

        // Runs last so the payload reflects every copied field.
        buildPayload();
    }

    public OriginPoint(JSONObject json) {
        // A JSONException, e.g. a key holding a value of the wrong type, skips every read after
        // it, so the object ends up partly filled; the exception is only logged.
        try {
            // Keeps the given object as payload, so later changes to it show through; keys are
            // read only when present, and absent ones leave the defaults.
            this.payload = json;
            if (json.has("id")) this.id = json.getInt("id");
            if (json.has("applicator_id")) this.applicator_id = json.getInt("applicator_id");
            if (json.has("breeder_id")) this.breeder_id = json.getInt("breeder_id");
            if (json.has("registration_number")) this.registration_number = json.getString("registration_number");
            if (json.has("latitude")) this.latitude = (float) json.getDouble("latitude");
            if (json.has("longitude")) this.longitude = (float) json.getDouble("longitude");
            if (json.has("precision")) this.precision = json.getInt("precision");

            if (json.has("recorded_at")) {
                try {
                    String dateString = json.getString("recorded_at");
                    // Parses in the device's default time zone; a failure only logs and leaves
                    // recorded_at null, and parsing goes on with the next keys.
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    this.recorded_at = df.parse(dateString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (json.has("kind")) this.kind = json.getString("kind");
            if (json.has("code")) this.code = json.getString("code");
            if (json.has("product_code")) this.product_code = json.getString("product_code");
            if (json.has("n")) this.n = (float) json.getDouble("n");
            if (json.has("p")) this.p = (float) json.getDouble("p");
            if (json.has("k")) this.k = (float) json.getDouble("k");
            if (json.has("volume")) this.volume = (float) json.getDouble("volume");
            if (json.has("weight")) this.weight = (float) json.getDouble("weight");
            if (json.has("darp_code")) this.darp_code = json.getString("darp_code");
            if (json.has("darp_error_code")) this.darp_error_code = json.getString("darp_error_code");
            if (json.has("darp_error_text")) this.darp_error_text = json.getString("darp_error_text");

            // A JSON null gives a null id rather than failing in getLong.
            if (json.has("entity_id")) this.entity_id = !json.isNull("entity_id") ? json.getLong("entity_id") : null;

            destinationPoints = new ArrayList<>();
            if (json.has("destination_points")) {
                JSONArray destinationPointsJson = json.getJSONArray("destination_points");
                for (int pd = 0; pd < destinationPointsJson.length(); pd++) {
                    JSONObject destinationPointJson = destinationPointsJson.getJSONObject(pd);
                    DestinationPoint destinationPoint = new DestinationPoint(destinationPointJson);
                    destinationPoints.add(destinationPoint);
                }
            }

            this.hasDestinations = ! destinationPoints.isEmpty();

            if (json.has("finalized")) this.finalized = json.getBoolean("finalized");
            if (json.has("last_id")){
                // A JSON null maps to a null last_id, which the Integer type allows.
                if(json.isNull("last_id")){
                    this.last_id = null;
                }else {
                    this.last_id = json.getInt("last_id");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<DestinationPoint> getDestinationPoints() {
        return destinationPoints;
    }

    /**
     * Formats the date as a string with the same pattern as buildPayload.
     */
    public JSONObject getJsonEntity() throws JSONException {

        JSONObject entity = new JSONObject();

        entity.put("applicator_id", this.applicator_id);
        entity.put("breeder_id", this.breeder_id);
        entity.put("registration_number", this.registration_number);
        // Floats widen to double here, so 0.1f is sent as 0.10000000149011612.
        entity.put("latitude", this.latitude);
        entity.put("longitude", this.longitude);
        entity.put("precision", this.precision);
        entity.put("recorded_at", this.recorded_at != null
                ? new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(this.recorded_at) : null);
        entity.put("kind", this.kind);
        entity.put("code", this.code);
        entity.put("product_code", this.product_code);
        entity.put("n", this.n);
        entity.put("p", this.p);
        entity.put("k", this.k);
        entity.put("volume", this.volume);
        entity.put("weight", this.weight);

        return entity;
    }


    /**
     * Starts as an empty list; the JSON constructor replaces it, and getLastDestination still
     * checks for null.
     */
    public List<DestinationPoint> destinationPoints = new ArrayList<>();


    //no guardar en db los payload
    public void buildPayload() {
        try {
            JSONObject json = new JSONObject();
            // Writes id even when it is still the default 0.
            json.put("id", this.id);

            json.put("applicator_id", this.applicator_id);
            json.put("breeder_id", this.breeder_id);
            json.put("registration_number", this.registration_number);
            json.put("latitude", this.latitude);
            json.put("longitude", this.longitude);
            json.put("precision", this.precision);

            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                // A null recorded_at throws here and is caught, so the payload then has no
                // recorded_at key.
                String dateString = dateFormat.format(this.recorded_at);
                json.put("recorded_at", dateString);
            } catch (Exception e) {
                e.printStackTrace();
            }

            json.put("kind", this.kind);
            json.put("code", this.code);
            json.put("product_code", this.product_code);
            json.put("n", this.n);
            json.put("p", this. p);
            json.put("k", this.k);
            json.put("volume", this.volume);
            json.put("weight", this.weight);

            // The darp fields are set to empty strings rather than copied, so a rebuilt payload
            // carries no earlier results.
            json.put("darp_code", "");
            json.put("darp_error_code", "");
            json.put("darp_error_text", "");
            // A null entity_id removes the key rather than storing JSON null.
            json.put("entity_id", entity_id);

            this.payload = json;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getTitle() {

        // With n 1.5, p 2.0 and k 0.0 this gives "N: 1.5 P: 2.0 K: 0.0", prefixed by the product
        // text and " - " when the product code maps to a type.
        if (getProductType() == null) return "N: " + this.n + " P: " + this.p + " K: " + this.k;

        return getProductType().getText() + " - N: " + this.n + " P: " + this.p + " K: " + this.k;
    }

    public DejectionProduct getProductType(){
        return DejectionProduct.getFromValue(this.product_code);
    }

    public DejectionDestinationType getDestinationType(){
        return DejectionDestinationType.getFromValue(this.kind);
    }

    public Applicator getApplicator() {
        return applicator;
    }

    public void setApplicator(Applicator applicator) {
        this.applicator = applicator;
    }

    public Breeder getBreeder() {
        return breeder;
    }

    public void setBreeder(Breeder breeder) {
        this.breeder = breeder;
    }

    public boolean hasErrors() {
        // Null, empty and the literal text "null" all count as no error.
        return (darp_error_code != null && !darp_error_code.isEmpty() && !darp_error_code.equals("null"));
    }

    public DestinationPoint getLastDestination(){
        // Null for a null or empty list; otherwise the last entry, e.g. index 2 of three.
        if(destinationPoints == null || destinationPoints.isEmpty()) return null;
        int position = destinationPoints.size() - 1;
        return destinationPoints.get(position);
    }
}
