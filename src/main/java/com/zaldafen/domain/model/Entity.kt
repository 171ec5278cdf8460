/*
 * Holds an entity record with its measurements, nutrient fields and location. The location is
 * either a centre point with a radius or a polygon path string. isInside tests a coordinate
 * against the centre-and-radius circle. buildPolygons turns the path text into a closed list of
 * LatLng points, first using getPolygonsFromPath to strip the POLYGON wrapper. Coordinates and the
 * path are stored as strings, so both methods parse them on every call.
 */
package com.zaldafen.domain.model

import android.location.Location

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolygonOptions

class Entity {

    var id: Long = 0
    var user_id: Long? = null
    var livestock_farm_id: Long? = null
    var name: String? = null
    var product: String? = null
    var code: String? = null
    var kind: String? = null
    var area: Float? = null
    var height: Float? = null
    var width: Float? = null
    var depth: Float? = null
    var radius: Float? = null
    var volume_filled: Float? = null
    var k: String? = null
    var p: String? = null
    var n: String? = null
    var path: String? = null
    var notes: String? = null
    var daily_input: Float? = null
    var volume: Float? = null
    var created_at: String? = null
    var updated_at: String? = null
    var latitude: String? = null
    var longitude: String? = null

    var synced: Boolean = false

    /**
     * Measures the distance in metres from the stored centre to the given point with
     * Location.distanceBetween, and a point exactly on the radius counts as inside. A null
     * latitude, longitude or radius throws, and non-numeric coordinate text throws
     * NumberFormatException.
     */
    fun isInside(latitude: Double, longitude: Double): Boolean {
        val results = FloatArray(3)
        Location.distanceBetween(this.latitude!!.toDouble(), this.longitude!!.toDouble(), latitude, longitude, results)
        return results[0] <= radius!!
    }

    override fun toString(): String {
        return name!!
    }

    /* Parses the path into a list of coordinates, closing it with its first point. */
    fun buildPolygons(): List<LatLng> {
        var pathCoordinates: MutableList<LatLng> = arrayListOf()
        val polygonsOptions = ArrayList<PolygonOptions>()
        val polygon = PolygonOptions()
        // getPolygonsFromPath returns an empty array when path is null.
        val polygonStringLeafs = this.getPolygonsFromPath(path)

        if (polygonStringLeafs.isNotEmpty()) {
            try {
                val size = polygonStringLeafs.size
                for (i in 0 until size) {
                    val polygonStringLeaf = polygonStringLeafs[i]
                    val stringPolygonCoordinates = ArrayList<String>()
                    // Underscores become commas and the text is split at each ",(". So
                    // "1.0_2.0),(3.0_4.0" gives "1.0,2.0)" and "3.0,4.0". Each piece is then split
                    // at its comma and stray parentheses are removed, yielding (1.0, 2.0) and
                    // (3.0, 4.0).
                    val leaf = polygonStringLeaf.trim { it <= ' ' }
                            .replace("_".toRegex(), ",")
                            .split("\\,\\(".toRegex())
                            .toTypedArray()
                    val polygonCoordinates = ArrayList<LatLng>()
                    for (j in leaf.indices) stringPolygonCoordinates.add(leaf[j])

                    for (j in stringPolygonCoordinates.indices) {
                        val coord = stringPolygonCoordinates[j].split("\\,".toRegex()).toTypedArray()
                        pathCoordinates.add(LatLng(
                                coord[0].replace("\\(".toRegex(), "").toDouble(),
                                coord[1].replace("\\)".toRegex(), "").toDouble()
                        ))
                    }

                    if (i != 0) {
                        polygon.addHole(polygonCoordinates)
                    }
                }
                polygonsOptions.add(polygon)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // Repeats the first point at the end to close the ring, so the example above returns (1.0,
        // 2.0), (3.0, 4.0), (1.0, 2.0). A null or empty path returns an empty list.
        if (pathCoordinates.size > 0) {
            val latlon = LatLng(pathCoordinates[0].latitude, pathCoordinates[0].longitude)
            pathCoordinates.add(latlon)
        }

        return pathCoordinates
    }

    /**
     * Removes the POLYGON keyword and the outer double parentheses and turns "), (" into "),("
     * before splitting. For "POLYGON((1.0_2.0),(3.0_4.0))" this leaves the single piece
     * "1.0_2.0),(3.0_4.0".
     */
    private fun getPolygonsFromPath(path: String?): Array<String> {
        if (path == null || path == "") return arrayOf()
        return path
                .replace("POLYGON", "")
                .replace("\\(\\(".toRegex(), "")
                .replace("\\)\\)".toRegex(), "")
                .replace("\\), \\(".toRegex(), "),(")
                .split("\\),\\(")
                .toTypedArray()
    }
}
