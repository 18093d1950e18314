/*
 * Stand-in for the Baidu map SDK (not served): what the offline map manager reports to its owner.
 */
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    /** type is MKOfflineMap.TYPE_DOWNLOAD_UPDATE, state the city whose download moved on */
    void onGetOfflineMapState(int type, int state);
}
