/*
 * Carries one recorded origin point, copied field by field from an OriginPoint. It builds a JSON
 * body that nests all sixteen fields under "origin_point". recorded_at is formatted as Madrid
 * local time by getRecordedDateString. Being Serializable lets the whole object be stored or
 * passed on as a Java object.
 */
package com.zaldafen.domain.requests;

import com.zaldafen.domain.model.OriginPoint;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOriginPointRequest implements Serializable {

    public int applicator_id;
    public int breeder_id;
    public String registration_number;
    public float latitude;
    public float longitude;
    public float precision;
    public Date recorded_at;
    public String kind;
    public String code;
    public String product_code;
    public float n;
    public float p;
    public float k;
    public float volume;
    public float weight;
    public Long entity_id;

    public CreateOriginPointRequest() {}

    public CreateOriginPointRequest(OriginPoint origin)
    {
        applicator_id = origin.applicator_id;
        breeder_id = origin.breeder_id;
        registration_number = origin.registration_number;
        latitude = origin.latitude;
        longitude = origin.longitude;
        precision = origin.precision;
        recorded_at = origin.recorded_at;
        kind = origin.kind;
        code = origin.code;
        product_code = origin.product_code;
        n = origin.n;
        p = origin.p;
        k = origin.k;
        volume = origin.volume;
        weight = origin.weight;
        entity_id = origin.entity_id;
    }

    /**
     * The int and float fields always appear, a zero id included. A null registration_number,
     * kind, code, product_code or entity_id drops its key. A JSONException yields an empty object.
     */
    public JSONObject getPayload()
    {
        JSONObject bodyMessage = new JSONObject();
        try
        {
            JSONObject originPoint = new JSONObject();
            originPoint.put("applicator_id", applicator_id);
            originPoint.put("breeder_id", breeder_id);
            originPoint.put("registration_number", registration_number);
            originPoint.put("latitude", latitude);
            originPoint.put("longitude", longitude);
            originPoint.put("precision", precision);
            originPoint.put("recorded_at", getRecordedDateString());
            originPoint.put("kind", kind);
            originPoint.put("code", code);
            originPoint.put("product_code", product_code);
            originPoint.put("n", n);
            originPoint.put("p", p);
            originPoint.put("k", k);
            originPoint.put("volume", volume);
            originPoint.put("weight", weight);
            originPoint.put("entity_id", entity_id);
            bodyMessage.put("origin_point", originPoint);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            bodyMessage = new JSONObject();
        }
        return bodyMessage;
    }

    /**
     * Unlike the destination request's private helper, this one is public and checks for null
     * itself, returning an empty string only for a null recorded_at. A Date at 10:00 UTC formats
     * as "…T11:00:00" in winter and "…T12:00:00" in summer.
     */
    public String getRecordedDateString()
    {
        // The formatter is built on each call, so no SimpleDateFormat instance is shared; that
        // class is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("Europe/Madrid"));
        if(recorded_at != null)
        {
            return sdf.format(recorded_at);
        }
        return "";
    }
}
