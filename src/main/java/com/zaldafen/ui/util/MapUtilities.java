/*
 * Static helpers for map shapes and location requests. Zone polygons take clickability, stroke
 * width and colors from the zone's enabled and selected flags. Path strings in a POLYGON((...),
 * (...)) text form are split into rings; the first ring becomes the outline and every later ring a
 * hole. Other helpers write circle centres back to text, find the centre of a point set's bounds,
 * build two location request profiles, check Play services, and test whether two segments cross.
 */
package com.zaldafen.ui.util;

import android.content.Context;

import com.zaldafen.domain.model.Zone;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class MapUtilities {



    /**
     * Enabled zones are clickable with stroke width 5 and use selectedColor or unselectedColor for
     * both fill and stroke; disabled zones get width 3 and the two disabled colors.
     */
    public static PolygonOptions newZonePolygonOptions(Zone z, int selectedColor, int unselectedColor, int disabledFillColor, int disabledStrokeColor) {
        boolean clickable = z.enabled;
        int fillColor = disabledFillColor;
        float strokeWidth = z.enabled?5:3;
        int strokeColor = disabledStrokeColor;
        if (z.enabled) {
            fillColor = z.selected?selectedColor:unselectedColor;
            strokeColor = z.selected?selectedColor:unselectedColor;
        }
        return newPolygonOptions(clickable, strokeWidth, fillColor, strokeColor);
    }

    public static PolygonOptions newPolygonOptions(boolean clickable, float strokeWidth, int fillColor, int strokeColor) {
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.clickable(clickable);
        polygonOptions.strokeWidth(strokeWidth);
        // A fillColor of exactly 1 leaves the PolygonOptions default fill in place.
        if (fillColor != 1)
            polygonOptions.fillColor(fillColor);
        polygonOptions.strokeColor(strokeColor);
        return polygonOptions;
    }

    /**
     * Same as newPolygonOptions but with z-index -1, so the polygon is drawn below shapes left at
     * the default z-index of 0.
     */
    public static PolygonOptions newPolygonOptionss(boolean clickable, float strokeWidth, int fillColor, int strokeColor) {
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.zIndex((float) -1);
        polygonOptions.clickable(clickable);
        polygonOptions.strokeWidth(strokeWidth);
        if (fillColor != 1)
            polygonOptions.fillColor(fillColor);
        polygonOptions.strokeColor(strokeColor);
        return polygonOptions;
    }

    public static boolean hasPlayServicesVersion(Context context, int version) {
        int servicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        // This constant comes from the linked client library, so it is the build-time library
        // version that is compared with version.
        int servicesVersion = GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        return servicesAvailable == ConnectionResult.SUCCESS && servicesVersion >= version;
    }

    /**
     * Intervals are in milliseconds: updates about every 5 s and never faster than every 2 s;
     * newTrailingRequest uses 15 s and 10 s.
     */
    public static LocationRequest newLocationRequest() {
        return LocationRequest.create()
                .setInterval(5*1000)
                .setFastestInterval(2*1000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public static LocationRequest newTrailingRequest() {
        return LocationRequest.create()
                .setInterval(15*1000)
                .setFastestInterval(10*1000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Removes the POLYGON(( prefix and every )) and splits on ring boundaries, allowing a space
     * after the comma. For example "POLYGON((1 2, 3 4), (5 6, 7 8))" becomes "1 2, 3 4),(5 6, 7 8"
     * and then ["1 2, 3 4", "5 6, 7 8"].
     */
    public static String[] parsePath(String path) {

        String trimmedPath = path.replace("POLYGON((", "").replace("))", "");
        return trimmedPath.replaceAll("\\), \\(", "),(").split("\\),\\(");
    }

    public static String buildPath(ArrayList<Circle> circles) {

        StringBuilder sb = new StringBuilder();
        // The bound stops one short, so the last circle is not written; two circles yield only
        // "(lat, lng)" of the first, and an empty list gives a bound of -1 and returns "".
        for (int i = 0; i < circles.size()-1; i++) {
            LatLng loc = circles.get(i).getCenter();
            if (i != 0) sb.append(",");
            sb.append("(").append(loc.latitude)
                    .append(", ").append(loc.longitude)
                    .append(")");
        }
        return sb.toString();
    }

    /**
     * Returns the centre of the bounding box, not the area centroid; build throws
     * IllegalStateException when no point was included, so the list must not be empty.
     */
    public static LatLng getPolygonCenterPoint(List<LatLng> latLngs) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < latLngs.size(); i++)
            builder.include(latLngs.get(i));
        return builder.build().getCenter();
    }

    /**
     * Each ring is a comma-separated list of "lng lat" pairs. Ring 0 is added to options as the
     * outline, and each later ring becomes one hole; the same options object is returned.
     */
    public static PolygonOptions addPointHolesToPolygon(PolygonOptions options, String pathStr) {
        String[] paths = parsePath(pathStr);
        for (int i = 0; i < paths.length; i++) {
            String[] points = paths[i].split(",");
            ArrayList<LatLng> pointArray = new ArrayList<>();
            for (String pointStr : points) {
                if (pointStr.contains("POLYGON"))
                    pointStr = pointStr.replaceAll("POLYGON", "");
                if (pointStr.contains("(("))
                    pointStr = pointStr.substring(3);
                // Strips the single space after each comma so split(" ") yields exactly two parts;
                // pieces with any other count are skipped.
                if (pointStr.startsWith(" "))
                    pointStr = pointStr.substring(1);
                String[] coords = pointStr.split(" ");
                if (coords.length == 2) {
                    // The first number is longitude and the second latitude, so " 3 4" becomes
                    // LatLng(4, 3).
                    double lat = Double.parseDouble(coords[1]);
                    double lng = Double.parseDouble(coords[0]);
                    LatLng point = new LatLng(lat, lng);
                    if (i == 0) {
                        options.add(point);
                    } else {
                        pointArray.add(point);
                    }
                }
            }
            if (i != 0) {
                options.addHole(pointArray);
            }
        }
        return options;
    }

    /**
     * Treats both as finite segments. Example: (0,0)-(2,2) against (0,2)-(2,0) gives a denominator
     * of -8 and uA = uB = 0.5, so they meet at (1,1). Parallel segments make the denominator 0, so
     * uA and uB become infinite or NaN, every range test fails and the result is false.
     */
    public static boolean linesIntersect(double line_x1, double line_y1,
                                         double line_x2, double line_y2, double line_x3, double line_y3,
                                         double line_x4, double line_y4) {

        /*  this function computes if the two lines intersect.
        Parameters:
            line_x1 the x-coordinate of one end of the first line.
            line_y1 the y-coordinate of one end of the first line.
            line_x2 the x-coordinate of the other end of the first line.
            line_y2 the y-coordinate of the other end of the first line.
            line_x3 the x-coordinate of one end of the second line.
            line_y3 the y-coordinate of one end of the second line.
            line_x4 the x-coordinate of the other end of the second line.
            line_y4 the y-coordinate of the other end of the second line.
        */

        // Position of the intersection along each line
        double uA = ((line_x4 - line_x3) * (line_y1 - line_y3)
                - (line_y4 - line_y3) * (line_x1 - line_x3))
                / ((line_y4 - line_y3) * (line_x2 - line_x1)
                - (line_x4 - line_x3) * (line_y2 - line_y1));
        double uB = ((line_x2 - line_x1) * (line_y1 - line_y3)
                - (line_y2 - line_y1) * (line_x1 - line_x3))
                / ((line_y4 - line_y3) * (line_x2 - line_x1)
                - (line_x4 - line_x3) * (line_y2 - line_y1));

        // If uA and uB are between 0-1, lines are colliding
        if (uA >= 0 && uA <= 1 && uB >= 0 && uB <= 1) {

            double intersectionX = line_x1 + (uA * (line_x2 - line_x1));
            double intersectionY = line_y1 + (uA * (line_y2 - line_y1));

            // an intersection exactly at the start of the second line does not count
            if(intersectionX != line_x3 || intersectionY != line_y3)
                return true;
        }
        return false;
    }
}
