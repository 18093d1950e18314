/*
 * Stand-in for Google Play services maps (not served): a marker placed on a GoogleMap.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {
    private final List<Marker> onMap;
    private LatLng position;

    public Marker(List<Marker> onMap, LatLng position) {
        this.onMap = onMap;
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void remove() {
        onMap.remove(this);
    }
}
