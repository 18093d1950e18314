/*
 * Stand-in for the Baidu map SDK (not served): how the own position layer follows the user.
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL
    }
}
