/*
 * Stand-in for the Baidu map SDK (not served): turns points of the map view into coordinates and
 * back, in Web Mercator (256-pixel tiles) around the map's centre at its zoom.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = 256 * Math.pow(2, map.zoom);
        double x = (map.center.longitude + 180) / 360 + (point.x - map.view.getWidth() / 2.0) / scale;
        double y = mercatorY(map.center.latitude) + (point.y - map.view.getHeight() / 2.0) / scale;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(lat, x * 360 - 180);
    }

    public Point toScreenLocation(LatLng position) {
        double scale = 256 * Math.pow(2, map.zoom);
        double dx = (position.longitude - map.center.longitude) / 360 * scale;
        double dy = (mercatorY(position.latitude) - mercatorY(map.center.latitude)) * scale;
        return new Point((int) Math.round(map.view.getWidth() / 2.0 + dx), (int) Math.round(map.view.getHeight() / 2.0 + dy));
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
