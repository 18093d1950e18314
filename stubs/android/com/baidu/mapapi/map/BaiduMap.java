/*
 * Stand-in for the Baidu map SDK (not served): the map shown by a MapView, its centre and zoom
 * (clamped to the zoom range), the own position layer and the markers.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    final MapView view;
    LatLng center = new LatLng(39.915, 116.404);
    float zoom = 12;
    private float minZoom = 3, maxZoom = 21;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    final List<Marker> markers = new ArrayList<>();

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            center = update.target;
        }
        if (update.zoom != null) {
            zoom = update.zoom;
        }
        zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
        view.invalidate();
    }

    /** Moves at once: there is no animation to show. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
        setMapStatus(new MapStatusUpdate(null, null));
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidate();
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    /** Adds a marker (the only overlay the app places) and gives it back. */
    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker(this, options.position);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }
}
