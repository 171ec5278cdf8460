/*
 * Represents a field made of sub-fields, each carrying its own path, area and enclosure id, and
 * turns them into Zone objects for the map: either one combined zone or one zone per sub-field.
 * Only id, name, area, json, the sub-field list and the selection flag travel through a parcel;
 * the cached point, payload, enabled flag and enclosures do not.
 */
package com.zaldafen.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Field implements Serializable, Parcelable, Cloneable {

    public String id;
    public String name;
    public String area;
    public List<SubField> sub_fields;
    public int subfield_count = 0;
    public boolean enabled = true;

    public LatLng point;

    public String json;
    public JSONObject payload;

    public boolean selected = false;

    /**
     * Transient and not parcelled; both constructors start it empty, while Java deserialization,
     * which runs neither, leaves it null.
     */
    public transient List<Enclosure> enclosures;

    public Field(){
        super();
        enclosures = new ArrayList<>();
    }

    public Field(Parcel in){
        this.id = in.readString();
        this.name = in.readString();
        this.area = in.readString();
        this.json = in.readString();
        this.sub_fields = (List<SubField>) in.readSerializable();
        // The count is rebuilt from the list rather than parcelled, so a null list gives 0.
        this.subfield_count = (this.sub_fields != null) ? this.sub_fields.size() : 0;
        this.selected = in.readInt() == 1;
        enclosures = new ArrayList<>();
    }

    public Zone getZone(){
        Zone zone = new Zone();
        zone.name = name;
        zone.zoneable_id = id;
        zone.area = area;

        // Joins sub-field paths with underscores, e.g. paths A, B and C give "A_B_C"; with no
        // sub-fields the zone's path is left unassigned here.
        if(sub_fields != null) {
            if(sub_fields.size() > 0) {
                zone.path = sub_fields.get(0).path;
            }
            for (int i = 1; i < sub_fields.size(); i++) {
                zone.path += "_" + sub_fields.get(i).path;
            }
        }

        zone.zoneable_type = "Field";

        return zone;
    }

    public List<Zone> getZones(){
        List<Zone> zones = new ArrayList<>();
        if(sub_fields != null && sub_fields.size() > 0 ){
            for(SubField subField : sub_fields){
                Zone zone = new Zone();
                zone.name = name;
                // Each zone points at the sub-field's enclosure rather than at this field.
                zone.zoneable_id = subField.enclosure_id;
                zone.reference = "";
                zone.area = subField.area;
                zone.path = subField.path;
                zone.zoneable_type = "Enclosure";

                zones.add(zone);
            }
        }
        return zones;
    }

    public LatLng getPoint(){

        // Caches the first vertex of the first polygon the combined zone builds, so later calls
        // skip the polygon work; returns null when no polygon is built.
        if(point != null)
            return point;

        List<PolygonOptions> polygons = getZone().buildPolygons();
        if(polygons != null && polygons.size() > 0){
           PolygonOptions polygon = polygons.get(0);
           point = polygon.getPoints().get(0);
           return point;
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(area);
        dest.writeString(json);
        dest.writeSerializable((ArrayList) sub_fields);
        dest.writeInt(selected ? 1 : 0);
    }

    public static final Creator<Field> CREATOR = new Creator<Field>() {
        public Field createFromParcel(Parcel in) {
            return new Field(in);
        }

        public Field[] newArray(int size) {
            return new Field[size];
        }
    };

    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }
}
