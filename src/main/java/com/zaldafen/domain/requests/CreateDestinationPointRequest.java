/*
 * Carries one recorded destination point, copied field by field from a DestinationPoint. It builds
 * a JSON body that nests the point's coordinates, precision, formatted time, kind, code and entity
 * id under "destination_point". The timestamp goes through getRecordedDateString. isField
 * classifies the point by comparing kind with the FIELD destination type.
 */
package com.zaldafen.domain.requests;

import com.zaldafen.domain.model.DejectionDestinationType;
import com.zaldafen.domain.model.DestinationPoint;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateDestinationPointRequest implements Serializable {

    public int origin_point_id;
    public float latitude;
    public float longitude;
    public float precision;
    public Date recorded_at;
    public String kind;
    public String code;
    public boolean synced;
    public Long entity_id;

    public CreateDestinationPointRequest() {}

    public CreateDestinationPointRequest(DestinationPoint origin)
    {
        origin_point_id = origin.origin_point_id;
        latitude = origin.latitude;
        longitude = origin.longitude;
        precision = origin.precision;
        recorded_at = origin.recorded_at;
        kind = origin.kind;
        code = origin.code;
        entity_id = origin.entity_id;
    }

    /**
     * Latitude, longitude and precision are primitives, so they are always written. A null kind,
     * code or entity_id drops its key. On a JSONException the empty object is returned.
     */
    public JSONObject getPayload()
    {
        JSONObject bodyMessage = new JSONObject();
        try
        {
            JSONObject destinationPoint = new JSONObject();
            destinationPoint.put("latitude", latitude);
            destinationPoint.put("longitude", longitude);
            destinationPoint.put("precision", precision);
            destinationPoint.put("recorded_at", getRecordedDateString());
            destinationPoint.put("kind", kind);
            destinationPoint.put("code", code);
            destinationPoint.put("entity_id", entity_id);
            bodyMessage.put("destination_point", destinationPoint);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            bodyMessage = new JSONObject();
        }
        return bodyMessage;
    }

    /**
     * Renders recorded_at as Madrid wall-clock time with no offset in the text. For example, 10:00
     * UTC becomes "…T11:00:00" in winter and "…T12:00:00" in summer. Any exception, including one
     * from a null recorded_at, is swallowed and yields an empty string.
     */
    private String getRecordedDateString()
    {
        String outputString = "";
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("Europe/Madrid"));
            outputString = sdf.format(recorded_at);
        }catch (Exception e){}
        return outputString;
    }

    /**
     * True only on an exact, case-sensitive match. A null kind throws a NullPointerException.
     */
    public boolean isField()
    {
        return kind.equals(DejectionDestinationType.FIELD.getValue());
    }
}
