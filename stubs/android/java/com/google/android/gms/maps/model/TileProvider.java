// Plain stand-in for Google's map renderer (play-services-maps): gives the tiles of an overlay.
package com.google.android.gms.maps.model;

public interface TileProvider {

    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
