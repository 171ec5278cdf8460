/*
 * Parses the path string into Google Maps PolygonOptions and caches them in polygons. The first
 * ring is the outline and later rings are holes. The instance getBounds and getCenter read only
 * the outline. The static getBounds chooses one of three strategies by list size and builds
 * polygons for zones that lack them. Parcelling keeps the strings and the selected and treatment
 * flags, and cloning is shallow.
 */
package com.zaldafen.domain.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Zone of an enclosure or field, with its geometry stored as a WKT string in
 * {@code path}. Also provides camera bounds for lists of zones.
 */
public class Zone implements Cloneable, Serializable, Parcelable {

    public String id, name, zoneable_id, zoneable_type, path, area, reference;
    public boolean selected = false;
    public boolean enabled = true;
    public boolean treatment = false;
    /**
     * Read by getCenter and by the over-50 branch of the static getBounds; no code here sets it,
     * and it is not parceled.
     */
    public LatLng firstPoint;
    public List<PolygonOptions> polygons;
    public List<Polygon> polygonsMap;

    public Zone() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor, which reads path right after name. The
        // booleans are written as 1 or 0. enabled, firstPoint and both polygon lists are not
        // written, so a rebuilt zone has enabled true and null polygons.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(zoneable_id);
        dest.writeString(zoneable_type);
        dest.writeString(area);
        dest.writeString(reference);
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(treatment ? 1 : 0);
    }

    public Zone(Parcel in) {
        id = in.readString();
        name = in.readString();
        path = in.readString();
        zoneable_id = in.readString();
        zoneable_type = in.readString();
        area = in.readString();
        reference = in.readString();
        selected = (in.readInt() == 1);
        treatment = (in.readInt() == 1);
    }

    /**
     * Computes the {@link LatLngBounds} covering a list of {@link Zone}s.
     *
     * <p>Lists of more than 50 zones use each zone's {@link #firstPoint};
     * up to 5 zones use every outer-ring point; otherwise a few points of
     * each outer ring are sampled.
     *
     * @param zones the zones to frame
     * @return the bounds, or {@code null} when the list is {@code null} or
     *         empty, or the first zone yields no polygons
     */
    public static LatLngBounds getBounds(List<Zone> zones) {
        if (zones == null || zones.size() == 0) {
            return null;
        } else if (zones.size() > 50) {
            return getApproximatedBounds(zones);
        } else {
            // Only zone 0 is checked here: if its path yields no polygon the whole call returns
            // null, even when later zones have geometry.
            if (zones.get(0).polygons == null) {
                zones.get(0).polygons = zones.get(0).buildPolygons();
            }
            if (zones.get(0).polygons.size() == 0) {
                return null;
            }
            if (zones.size() <= 5) {
                return getAccurateBounds(zones);
            } else {
                return getSampledBounds(zones, 10);
            }
        }
    }

    private static LatLngBounds getApproximatedBounds(List<Zone> zones) {
        // If zone 0 has no firstPoint, this samples only index 0 of each outer ring; otherwise
        // zones without a firstPoint are skipped.
        LatLng fp = zones.get(0).firstPoint;
        if (fp == null) {
            return getSampledBounds(zones, 1);
        }
        LatLngBounds bounds = new LatLngBounds(fp, fp);
        for (Zone zone : zones) {
            LatLng fpi = zone.firstPoint;
            if (fpi != null) {
                bounds = bounds.including(zone.firstPoint);
            }
        }
        return bounds;
    }

    private static LatLngBounds getAccurateBounds(List<Zone> zones) {

        // Seeds the bounds from zone 0, whose polygons getBounds has already built and found
        // non-empty; its outer ring must still hold a point, or get(0) throws.
        LatLng firstPoint = zones.get(0).polygons.get(0).getPoints().get(0);
        LatLngBounds bounds = new LatLngBounds(firstPoint, firstPoint);
        for (Zone zone : zones) {
            if (zone.polygons == null) {
                zone.polygons = zone.buildPolygons();
            }
            // Only the outer ring, polygon 0's points, widens the bounds, and zones that parse to
            // nothing are skipped.
            if (zone.polygons.size() > 0) {
                List<LatLng> points = zone.polygons.get(0).getPoints();
                for (LatLng point : points) {
                    bounds = bounds.including(point);
                }
            }
        }

        return bounds;
    }

    private static LatLngBounds getSampledBounds(List<Zone> zones, int maxPoints) {

        // Stays null until the first sampled point seeds it, so the result is null when no zone
        // has any points.
        LatLngBounds bounds = null;

        for (Zone zone : zones) {
            if (zone.polygons == null) {
                zone.polygons = zone.buildPolygons();
            }
            if (zone.polygons.size() > 0 && zone.polygons.get(0) != null) {
                List<LatLng> points = zone.polygons.get(0).getPoints();
                if (!points.isEmpty()) {
                    // Sample every fifth point below maxPoints
                    for (int i = 0; i < maxPoints; i += 5) {

                        // Guards short rings: a 4-point ring has no index 5, so with maxPoints 10
                        // only its index 0 is taken.
                        if (points.size() >= (i + 1)) {
                            LatLng currentPoint = points.get(i);
                            if (bounds == null) {
                                bounds = new LatLngBounds(currentPoint, currentPoint);
                            } else {
                                bounds = bounds.including(currentPoint);
                            }
                        }
                    }
                }
            }
        }
        return bounds;
    }

    public LatLngBounds getBounds() {

        // Always re-parses path and replaces the cached polygons, then frames only the outer ring.
        polygons = buildPolygons();

        if (polygons == null || polygons.size() == 0)
            return null;

        LatLng firstPoint = polygons.get(0).getPoints().get(0);

        LatLngBounds bounds = new LatLngBounds(firstPoint, firstPoint);

        for (LatLng point : polygons.get(0).getPoints()) {
            bounds = bounds.including(point);
        }

        return bounds;
    }

    public void setPath(List<LatLng> pathLatLngs) {

        // Fewer than two points sets path to an empty string, which buildPolygons and isPartial
        // treat as no geometry.
        if (pathLatLngs == null || pathLatLngs.size() < 2) {
            this.path = "";
            return;
        }
        String[] pathStrs = new String[pathLatLngs.size()];
        int index = 0;
        for (LatLng latLng : pathLatLngs) {
            // Each point becomes "(lat,lon)" through String.valueOf, and points are joined by
            // commas, for example (1.0,2.0),(3.0,4.0).
            pathStrs[index++] = "(" + String.valueOf(latLng.latitude) + "," + String.valueOf(latLng.longitude) + ")";
        }
        this.path = TextUtils.join(",", pathStrs);
    }

    public List<PolygonOptions> buildPolygons() {

        List<PolygonOptions> polygons = new ArrayList<>();
        String[] paths = getPolygonsFromPath(this.path);

        if (paths.length > 0) {
            try {
                PolygonOptions polygonOptions = new PolygonOptions();
                for (int i = 0; i < paths.length; i++) {
                    String[] coordinates = paths[i].trim().replace("_", ",").split(",");
                    List<LatLng> holePoints = new ArrayList<>();
                    for (int j = 0; j < coordinates.length; j++) {
                        String[] coordinate = coordinates[j].trim().split(" ");
                        // Each entry must be exactly two space-separated tokens, longitude then
                        // latitude, and anything else is skipped; "1 2" becomes LatLng(2, 1) once
                        // a trailing ")" is stripped from the latitude.
                        if (coordinate.length == 2) {
                            LatLng latLng = new LatLng(Double.parseDouble(coordinate[1].replace(")", "")), Double.parseDouble(coordinate[0]));
                            if (i == 0) {
                                polygonOptions.add(latLng);
                            } else {
                                holePoints.add(latLng);
                            }
                        }
                    }
                    if (i != 0) {
                        polygonOptions.addHole(holePoints);
                    }
                }
                polygons.add(polygonOptions);
            } catch (Exception e) {
                // A parse failure, such as a non-numeric token, is printed and leaves the list
                // empty, because the partly built options are never added.
                e.printStackTrace();
            }
        }
        return polygons;
    }

    private String[] getPolygonsFromPath(String path) {
        String[] paths = new String[0];
        if (path != null && !path.equals("")) {
            // Strips the wrapper and splits the rings, so "POLYGON ((1 2, 3 4), (5 6, 7 8))" gives
            // " 1 2, 3 4" and "5 6, 7 8".
            paths = path.replace("POLYGON", "")
                    .replace("((", "")
                    .replace("))", "")
                    .replaceAll("\\), \\(", "),(")
                    .split("\\),\\(");
        }
        return paths;
    }

    public LatLng getCenter() {
        // Builds no polygons: without firstPoint it can only use an already cached outline, and
        // otherwise it returns null.
        if (this.firstPoint != null) {
            return this.firstPoint;
        } else if (this.polygons != null && this.polygons.size() > 0) {
            LatLng polygonPoint = this.polygons.get(0).getPoints().get(0);
            return polygonPoint;
        }
        return null;
    }

    public boolean isPartial() {
        if (this.path == null) {
            return false;
        }
        return !this.path.equals("");
    }

    public boolean isEnclosure() {
        return this.zoneable_type.equals("Enclosure");
    }

    public boolean isField() {
        return this.zoneable_type.equals("Field");
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the clone shares polygons, polygonsMap and
        // firstPoint with this zone.
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Zone)) {
            return false;
        }
        final Zone zone = (Zone) obj;
        // Equality is by zoneable_type and zoneable_id, which must be non-null on both zones or
        // this throws NullPointerException.
        if (!zone.zoneable_type.equals(this.zoneable_type) || !zone.zoneable_id.equals(this.zoneable_id)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the id parsed as a decimal integer: null or empty gives 0, and a non-numeric id
        // throws NumberFormatException.
        if (id == null || id.equalsIgnoreCase("")) {
            return 0;
        }
        return Integer.valueOf(this.id);
    }

    public static final Parcelable.Creator<Zone> CREATOR = new Parcelable.Creator<Zone>() {
        public Zone createFromParcel(Parcel in) {
            return new Zone(in);
        }

        public Zone[] newArray(int size) {
            return new Zone[size];
        }
    };
}
