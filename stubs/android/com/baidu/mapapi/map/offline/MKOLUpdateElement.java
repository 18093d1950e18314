/*
 * Stand-in for the Baidu map SDK (not served): a city's offline map on the phone, downloaded or on
 * its way.
 */
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
    public static final int DOWNLOADING = 1;
    public static final int FINISHED = 4;

    public int cityID;
    public String cityName;
    /** percent downloaded */
    public int ratio;
    public int status;
    /** bytes downloaded so far */
    public long size;
    /** bytes of the whole package */
    public long serversize;
}
