/*
 * Stand-in for the Baidu location SDK (not served): what a LocationClient asks for.
 */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    int scanSpan = 1000;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** The stand-in's map takes the fixes as they come, whatever the type. */
    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
