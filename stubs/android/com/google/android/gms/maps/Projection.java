/*
 * Stand-in for Google Play services maps (not served): turns points of the map view into
 * coordinates and back, in Web Mercator (256-pixel tiles) around the camera target at its zoom.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public class Projection {
    private final GoogleMap map;

    Projection(GoogleMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = 256 * Math.pow(2, map.zoom);
        double x = (map.target.longitude + 180) / 360 + (point.x - map.view.getWidth() / 2.0) / scale;
        double y = mercatorY(map.target.latitude) + (point.y - map.view.getHeight() / 2.0) / scale;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(lat, x * 360 - 180);
    }

    public Point toScreenLocation(LatLng position) {
        double scale = 256 * Math.pow(2, map.zoom);
        double dx = (position.longitude - map.target.longitude) / 360 * scale;
        double dy = (mercatorY(position.latitude) - mercatorY(map.target.latitude)) * scale;
        return new Point((int) Math.round(map.view.getWidth() / 2.0 + dx), (int) Math.round(map.view.getHeight() / 2.0 + dy));
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
