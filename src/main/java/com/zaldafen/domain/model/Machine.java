/*
 * Holds one machine record and turns it into a JSON entity for sending, along with a helper that
 * decodes its stored base64 image. The JSON uses image rather than image64, and splits the
 * revision date into three keys fed from tempDate, tempMonth and tempYear rather than from
 * revision_date.
 */
package com.zaldafen.domain.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Machine implements Cloneable, Serializable {

    public String id;
    public String locatorId;
    public String name;
    public String make;
    public String model;
    public String year;
    public String notes;
    public String roma;
    public String active;
    public String registration_number;
    public String revision_date;

    public String tempDate;
    public String tempMonth;
    public String tempYear;

    public String kind;
    public boolean rented;
    public String cost;
    public String capacity;
    public String cost_per_hectare;
    public String default_cost_mode;

    public String image64;
    public String image;

    public String user_id;
    public String created_at;
    public String updated_at;

    /**
     * Transient, so Java serialization drops it.
     */
    public transient JSONObject payload;

    public Machine() {
        super();
    }



    /**
     * Shallow copy via Object.clone; the payload object is shared.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    /**
     * Null when no image64 is stored or when the bytes do not decode to a bitmap.
     */
    public Bitmap getImage() {
        if (this.image64 != null) {
            byte[] decodedString = Base64.decode(this.image64, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            return decodedByte;
        }

        return null;
    }

    public JSONObject getJsonEntity() throws JSONException {

        JSONObject entity = new JSONObject();

        // With org.json, putting a null value removes the key, so a machine without an id, and any
        // other null field below, is simply absent from the entity.
        if(this.id != null)
            entity.put("id", this.id);

        entity.put("name", name);
        entity.put("make", make);
        entity.put("model", model);
        entity.put("year", year);
        entity.put("notes", notes);
        entity.put("roma", roma);
        entity.put("active", active);

        entity.put("registration_number", registration_number);

        entity.put("revision_date(3i)", tempDate);
        entity.put("revision_date(2i)", tempMonth);

        entity.put("revision_date(1i)", tempYear);

        entity.put("kind", kind);
        entity.put("rented", rented);
        entity.put("cost", cost);
        entity.put("capacity", capacity);
        entity.put("cost_per_hectare", cost_per_hectare);
        entity.put("default_cost_mode", default_cost_mode);
        entity.put("image", image);

        return entity;
    }
}
