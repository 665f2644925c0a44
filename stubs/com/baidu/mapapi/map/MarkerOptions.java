// Stand-in for the Baidu map SDK's MarkerOptions: the settings of a Marker to add (the stand-in
// draws every marker as the same dot, so only the position counts).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Marker(position);
    }
}
