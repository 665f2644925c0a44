// Stand-in for the Baidu map SDK's InfoWindow: a view shown above a point of the map.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    final BitmapDescriptor descriptor;
    final LatLng position;
    final int yOffset;
    final OnInfoWindowClickListener listener;

    public InfoWindow(BitmapDescriptor descriptor, LatLng position, int yOffset,
                      OnInfoWindowClickListener listener) {
        this.descriptor = descriptor;
        this.position = position;
        this.yOffset = yOffset;
        this.listener = listener;
    }

    /** For tests: the point the window stands on. */
    public LatLng getPosition() {
        return position;
    }

    /** For tests: the view shown (null when made from a resource). */
    public View getView() {
        return descriptor == null ? null : descriptor.view;
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }
}
