/*
 * Holds one enclosure record as string fields plus map state, and moves it between Android
 * components by parceling a fixed sequence of fields. Its geometry lives in path as polygon text:
 * getPolygonsFromPath splits that text into rings, and buildPolygons turns them into map polygon
 * options. getZone copies name, id, reference, worked area, path and first point into a Zone, and
 * getBounds delegates to that Zone. The map objects, payload, enabled flag and first point are not
 * written to the parcel.
 */
package com.zaldafen.domain.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Enclosure implements Cloneable, Serializable, Parcelable {

    public String id;
    public String name;
    public String area;
    public String image64;
    public String aggregate;
    public String zone;
    public String polygon;
    public String parcel;
    public String enclosure;
    public String area_sigpac;
    public String area_worked;
    public String perimetral_points;
    public String created_at;
    public String updated_at;
    public String deleted_at;
    public String province_id;
    public String province_code;
    public String town_id;
    public String town_code;
    public String user_id;
    public String notes;
    public String fields_group_id;
    public String explotation_id;
    public String kml;
    public String use;
    public String translated_use;
    public String agriculture_kind;
    public boolean open;
    public String path_id;
    public String encoded_points;
    public String reference;
    public String path;
    public String zoneable_id;
    public String zoneable_type;
    public String shape;
    public String activity_id;
    /**
     * Nullable flags: writeToParcel sends a null as 0, so after a parcel round trip a null comes
     * back as false.
     */
    public Boolean cultivable, zepa_zone, vulnerable_zone;
    /**
     * Not parcelled; getCenter returns it as is and getZone copies it, so both give null unless a
     * caller sets it.
     */
    public LatLng firstPoint;
    public String json;
    public JSONObject payload;
    public boolean enabled = true;

    public Polygon polygonMap;
    public boolean selected = false;
    public PolygonOptions polygonOptions;


    public Enclosure() {
        super();
    }

    /**
     * Must read in exactly the order writeToParcel writes; area, for one, comes near the end
     * rather than beside the other measurements, and moving a value on only one side shifts every
     * later value.
     */
    public Enclosure(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.image64 = in.readString();
        this.aggregate = in.readString();
        this.zone = in.readString();
        this.polygon = in.readString();
        this.parcel = in.readString();
        this.enclosure = in.readString();
        this.area_sigpac = in.readString();
        this.area_worked = in.readString();
        this.perimetral_points = in.readString();
        this.created_at = in.readString();
        this.updated_at = in.readString();
        this.deleted_at = in.readString();
        this.province_id = in.readString();
        this.province_code = in.readString();
        this.town_id = in.readString();
        this.town_code = in.readString();
        this.user_id = in.readString();
        this.notes = in.readString();
        this.fields_group_id = in.readString();
        this.explotation_id = in.readString();
        this.kml = in.readString();
        this.use = in.readString();
        this.translated_use = in.readString();
        this.agriculture_kind = in.readString();
        this.open = in.readInt() == 1;
        this.path_id = in.readString();
        this.encoded_points = in.readString();
        this.reference = in.readString();
        this.path = in.readString();
        this.area = in.readString();
        this.activity_id = in.readString();
        this.zoneable_id = in.readString();
        this.zoneable_type = in.readString();
        this.shape = in.readString();
        this.json = in.readString();
        this.cultivable = in.readInt() == 1;
        this.zepa_zone = in.readInt() == 1;
        this.vulnerable_zone = in.readInt() == 1;
        this.selected = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(image64);
        dest.writeString(aggregate);
        dest.writeString(zone);
        dest.writeString(polygon);
        dest.writeString(parcel);
        dest.writeString(enclosure);
        dest.writeString(area_sigpac);
        dest.writeString(area_worked);
        dest.writeString(perimetral_points);
        dest.writeString(created_at);
        dest.writeString(updated_at);
        dest.writeString(deleted_at);
        dest.writeString(province_id);
        dest.writeString(province_code);
        dest.writeString(town_id);
        dest.writeString(town_code);
        dest.writeString(user_id);
        dest.writeString(notes);
        dest.writeString(fields_group_id);
        dest.writeString(explotation_id);
        dest.writeString(kml);
        dest.writeString(use);
        dest.writeString(translated_use);
        dest.writeString(agriculture_kind);
        dest.writeInt(open ? 1 : 0);
        dest.writeString(path_id);
        dest.writeString(encoded_points);
        dest.writeString(reference);
        dest.writeString(path);
        dest.writeString(area);
        dest.writeString(activity_id);
        dest.writeString(zoneable_id);
        dest.writeString(zoneable_type);
        dest.writeString(shape);
        dest.writeString(json);
        if (cultivable != null) dest.writeInt(cultivable ? 1 : 0);
        else dest.writeInt(0);
        if (zepa_zone != null) dest.writeInt(zepa_zone ? 1 : 0);
        else dest.writeInt(0);
        if (vulnerable_zone != null) dest.writeInt(vulnerable_zone ? 1 : 0);
        else dest.writeInt(0);
        if (selected) dest.writeInt(1);
        else dest.writeInt(0);
    }

    /**
     * Used by Android to rebuild enclosures and arrays of them from a parcel.
     */
    public static final Parcelable.Creator<Enclosure> CREATOR = new Parcelable.Creator<Enclosure>() {
        public Enclosure createFromParcel(Parcel in) {
            return new Enclosure(in);
        }

        public Enclosure[] newArray(int size) {
            return new Enclosure[size];
        }
    };

    /**
     * Object.clone makes a shallow copy, so the clone shares the payload, polygon and LatLng
     * objects with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Returns null when no image is stored; BitmapFactory also yields null when the decoded bytes
     * are not an image it can read.
     */
    public Bitmap getImage() {
        if (this.image64 != null) {
            byte[] decodedString = Base64.decode(this.image64, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            return decodedByte;
        }

        return null;
    }

    /**
     * The zone's area comes from area_worked, not area, and its type is always the literal
     * Enclosure.
     */
    public Zone getZone(){
        Zone zone = new Zone();
        zone.name = name;
        zone.zoneable_id = id;
        zone.reference = reference;
        zone.area = area_worked;
        zone.path = path;
        zone.zoneable_type = "Enclosure";
        zone.selected = selected;
        zone.firstPoint = firstPoint;

        return zone;
    }

    public LatLngBounds getBounds(){
        return getZone().getBounds();
    }

    /**
     * Gives the stored first point rather than computing a centre from the geometry.
     */
    public LatLng getCenter(){
        return firstPoint;
    }

    private String[] getPolygonsFromPath(String path) {
        // WKT, e.g. "POLYGON ((lng lat, lng lat, ...), (lng lat, ...))": outer ring followed by holes
        if(path != null && !path.equals("")) {
            // Trace: "POLYGON ((1 2, 3 4), (5 6, 7 8))" loses its prefix and outer brackets to
            // become " 1 2, 3 4), (5 6, 7 8", the separator is normalised to "),(" and the split
            // yields " 1 2, 3 4" and "5 6, 7 8".
            String path2 = path.replace("POLYGON", "").replace("((", "").replace("))", "");
            path2 = path2.replaceAll("\\), \\(", "),(");
            return path2.split("\\),\\(");
        }

        // A null or empty path gives no rings, and buildPolygons then returns an empty list.
        return new String[0];
    }

    /**
     * Returns at most one PolygonOptions: the first ring becomes its outline and every later ring
     * a hole.
     */
    public List<PolygonOptions> buildPolygons(){

        List<PolygonOptions> polygons = new ArrayList<>();
        String[] polygonPaths = getPolygonsFromPath(path);

        if(polygonPaths.length > 0) {
            try {

                PolygonOptions polygon = new PolygonOptions();
                //para reconocer el primero de los puntos
                for (int i = 0; i < polygonPaths.length; i++) {
                    // Each ring is comma-separated pairs; trimming first removes the leading space
                    // the path split leaves behind.
                    String[] points = polygonPaths[i].trim().split(",");
                    List<LatLng> holes = new ArrayList<>();

                    for (int j = 0; j < points.length; j++) {
                        String[] point = points[j].trim().split(" ");
                        // Pairs are longitude then latitude, so "3 4" becomes LatLng(4, 3).
                        LatLng latlng = new LatLng(Double.parseDouble(point[1]), Double.parseDouble(point[0]));
                        if (i == 0) {
                            polygon.add(latlng);
                        } else {
                            holes.add(latlng);
                        }
                    }
                    if (i != 0) {
                        polygon.addHole(holes);
                    }
                }

                // Added only after every ring parses, so a bad number or a pair without two parts
                // sends control to the catch and leaves the list empty rather than holding a
                // half-built polygon.
                polygons.add(polygon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return polygons;
    }
}
