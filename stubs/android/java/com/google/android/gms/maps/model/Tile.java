// Plain stand-in for Google's map renderer (play-services-maps): one image tile of a tile
// overlay (android-maps-utils' HeatmapTileProvider makes these).
package com.google.android.gms.maps.model;

public final class Tile {

    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
