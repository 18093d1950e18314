/*
 * Stand-in for the Baidu map SDK (not served): a city that offline maps can be had for.
 */
package com.baidu.mapapi.map.offline;

public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    /** size of the city's map package in bytes */
    public long size;
}
