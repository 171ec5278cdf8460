package com.zaldafen.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable zone whose geometry is stored as a WKT string in {@code path}.
 * Renderable polygons are built on demand by {@link #buildPolygons()}.
 */
public class RealZone implements Parcelable {

    public String id;
    public String enclosure_id;
    public String zone_id;
    public String path;
    public String area;

    public RealZone() {
    }

    public RealZone(Parcel in) {
        id = in.readString();
        enclosure_id = in.readString();
        zone_id = in.readString();
        path = in.readString();
        area = in.readString();
    }

    /**
     * Parses {@link #path} into a list of {@link PolygonOptions}.
     *
     * <p>Coordinates are "longitude latitude" pairs, so the two tokens are
     * swapped when building each {@link LatLng}. The first ring becomes the
     * outline and any following rings are added as holes of the same
     * {@link PolygonOptions}. {@code MULTIPOLYGON} and
     * {@code GEOMETRYCOLLECTION (MULTIPOLYGON ...)} inputs are reduced to
     * their first part, and {@link #path} is overwritten with the unwrapped
     * geometry.
     *
     * @return a one-element list with the built {@link PolygonOptions}, or an
     *         empty list when {@link #path} is {@code null}, empty or still a
     *         geometry collection after unwrapping. Never returns {@code null}.
     */
    public List<PolygonOptions> buildPolygons() {
        List<PolygonOptions> polygons = new ArrayList<>();

        if (path != null) {
            // Unwrap a geometry collection holding a multipolygon
            if (path.startsWith("GEOMETRYCOLLECTION (MULTIPOLYGON (")) {
                // Keeps the text before the first "),", i.e. the first polygon, still without its
                // closing parenthesis.
                path = path.replace("GEOMETRYCOLLECTION (MULTIPOLYGON (", "").split("\\),")[0];
            }
            // Keep only the first part of a multipolygon
            if (path.startsWith("MULTIPOLYGON")) {
                // The appended ")" restores the parenthesis consumed by the split so the ring text
                // stays balanced.
                path = path.replace("MULTIPOLYGON (", "").split("\\),")[0] + ")";
            }
        }

        String[] paths = getPolygonsFromPath(path);
        // The prefix check runs on the unwrapped path, so a collection that was not a multipolygon
        // yields an empty list instead of being parsed.
        if (path != null && !path.startsWith("GEOMETRYCOLLECTION") && paths.length > 0) {
            try {
                PolygonOptions polygonOptions = new PolygonOptions();
                for (int p = 0; p < paths.length; p++) {
                    if (paths[p].contains("GEOMETRYCOLLECTION (MULTI (")) {
                        paths[p] = paths[p].replace("GEOMETRYCOLLECTION (MULTI (", "");
                    }
                    if (paths[p].contains("MULTI (")) {
                        paths[p] = paths[p].replace("MULTI (", "");
                    }
                    if (paths[p].contains(")")) {
                        paths[p] = paths[p].replace(")", "");
                    }
                    if (paths[p].contains("(")) {
                        paths[p] = paths[p].replace("(", "");
                    }
                    String[] coords = paths[p].trim().split(",");
                    List<LatLng> inners = new ArrayList<>();
                    for (int c = 0; c < coords.length; c++) {
                        String[] coordinate = coords[c].trim().split(" ");
                        // Tokens still carrying a MULTI marker are skipped rather than parsed; a
                        // token without a space makes coordinate[1] throw, which the catch below
                        // turns into an empty list.
                        if (!coordinate[0].contains("MULTI") && !coordinate[1].contains("MULTI")
                                && !coordinate[0].contains("MULTILINESTRING") && !coordinate[1].contains("MULTILINESTRING")) {
                            // WKT order is "lon lat", so index 1 becomes latitude and index 0
                            // longitude.
                            LatLng point = new LatLng(Double.parseDouble(coordinate[1].replace("(", "").replace(")", "")),
                                    Double.parseDouble(coordinate[0].replace("(", "").replace(")", "")));
                            if (p == 0) {
                                polygonOptions.add(point);
                            } else {
                                inners.add(point);
                            }
                        }
                    }
                    // Every ring after the first is a hole of the outline built from ring 0.
                    if (p != 0) {
                        polygonOptions.addHole(inners);
                    }
                }
                polygons.add(polygonOptions);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return polygons;
    }

    private String[] getPolygonsFromPath(String path) {
        String[] paths = new String[0];
        if (path != null && !path.equals("")) {
            // Strips the POLYGON keyword and outer double parentheses, normalises ", (" to ",("
            // and splits between rings; e.g. "POLYGON ((1 2, 3 4), (5 6, 7 8))" gives "1 2, 3 4"
            // and "5 6, 7 8".
            paths = path.replace("POLYGON", "")
                    .replace("((", "")
                    .replace("))", "")
                    .replaceAll("\\), \\(", "),(")
                    .split("\\),\\(");
        }
        return paths;
    }

    /**
     * Write order must match the Parcel constructor exactly, as fields are read back positionally.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(enclosure_id);
        parcel.writeString(zone_id);
        parcel.writeString(path);
        parcel.writeString(area);
    }

    public static final Creator<RealZone> CREATOR = new Creator<RealZone>() {
        public RealZone createFromParcel(Parcel in) {
            return new RealZone(in);
        }

        public RealZone[] newArray(int size) {
            return new RealZone[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RealZone)) {
            return false;
        }
        final RealZone realZone = (RealZone) obj;
        // Equality depends on id alone, including two null ids being equal.
        if (realZone.id == null ? this.id != null : !realZone.id.equals(this.id)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes id alone, consistent with equals; a null id hashes to 0.
        return this.id == null ? 0 : this.id.hashCode();
    }
}
