/*
 * Holds one wifi label for a watch: a database record index, the wifi name and label text, a
 * centre point held as numbers, a radius and the owning watch's id.
 */
package com.ralvivia.www.model;

import java.io.Serializable;

/**
 * 描述：App显示wifi标签列表 实体类
 */
public class WifiLabelEntity implements Serializable {
    /**
     * 序列化对象id
     */
    private static final long serialVersionUID = 3039468490473550773L;

    /*wifi标签列表*/
    private int dbrecord_index = -1;
    //wifi名称
    private String wifiname = "";
    //wifi标签
    private String wifilabel = "";
    /**
     * Unlike the watch list's text coordinates, these are doubles, and both start at 0 until set.
     */
    private double latitude = 0d;
    private double longitude = 0d;
    /**
     * Starts at 1 until setRadius stores another value.
     */
    private int radius = 1;
    private String watchId = "";

    /**
     * Starts at -1 until setDbrecord_index stores a record's index.
     */
    public int getDbrecord_index() {
        return dbrecord_index;
    }

    public void setDbrecord_index(int dbrecord_index) {
        this.dbrecord_index = dbrecord_index;
    }

    /**
     * Reads and writes the wifiname field, so the accessor name differs from the field name.
     */
    public String getName() {
        return wifiname;
    }

    public void setName(String name) {
        this.wifiname = name;
    }

    public String getWifilabel() {
        return wifilabel;
    }

    public void setWifilabel(String wifilabel) {
        this.wifilabel = wifilabel;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

}
