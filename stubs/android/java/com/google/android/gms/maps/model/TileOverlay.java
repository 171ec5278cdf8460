// Plain stand-in for Google's map renderer (play-services-maps): a tile overlay on a GoogleMap.
// The map keeps it in GoogleMap.getTileOverlays() until clear(); a run can ask its provider for
// tiles (getTileProvider().getTile(x, y, zoom)).
package com.google.android.gms.maps.model;

public final class TileOverlay {

    private final String id;
    private final TileProvider tileProvider;

    /** Made by GoogleMap.addTileOverlay. */
    public TileOverlay(String id, TileOverlayOptions options) {
        this.id = id;
        this.tileProvider = options.getTileProvider();
    }

    public String getId() {
        return id;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
