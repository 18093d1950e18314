/*
 * Stand-in for the Baidu map SDK (not served): turns a GPS point (the only kind the app converts)
 * into the Baidu map's coordinates by the BD-09 offset (the inverse of the correction the app applies for Google maps); the
 * national GCJ-02 shift is left out, so that correction gives the GPS point back.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    public enum CoordType { GPS }

    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    private LatLng point;

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        point = latLng;
        return this;
    }

    public LatLng convert() {
        double x = point.longitude, y = point.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
