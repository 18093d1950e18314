/*
 * Stand-in for the Baidu map SDK (not served): the offline map manager. It knows a few cities'
 * packages, keeps the downloaded ones in memory while it lives, and downloads on the main looper:
 * every tick adds a block of bytes to each running download and reports it to the listener.
 */
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;

    private static final long TICK_MS = 200;
    private static final long BYTES_PER_TICK = 512 * 1024;
    private static final Object[][] CITIES = {
            {131, "Beijing", 2_400_000L}, {289, "Shanghai", 2_100_000L},
            {257, "Guangzhou", 1_600_000L}, {340, "Shenzhen", 1_500_000L}, {2912, "Hong Kong", 900_000L}};

    /** the packages on the phone */
    private final Map<Integer, MKOLUpdateElement> local = new LinkedHashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MKOfflineMapListener listener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            boolean running = false;
            for (MKOLUpdateElement e : new ArrayList<>(local.values())) {
                if (e.status != MKOLUpdateElement.DOWNLOADING) {
                    continue;
                }
                e.size = Math.min(e.serversize, e.size + BYTES_PER_TICK);
                e.ratio = (int) (e.size * 100 / e.serversize);
                if (e.size == e.serversize) {
                    e.status = MKOLUpdateElement.FINISHED;
                } else {
                    running = true;
                }
                if (listener != null) {
                    listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, e.cityID);
                }
            }
            if (running) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public void init(MKOfflineMapListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        handler.removeCallbacks(tick);
        listener = null;
    }

    /** The known cities whose name holds the text, or null when none does. */
    public ArrayList<MKOLSearchRecord> searchCity(String name) {
        ArrayList<MKOLSearchRecord> found = new ArrayList<>();
        String text = name.trim().toLowerCase();
        for (Object[] city : CITIES) {
            if (!text.isEmpty() && ((String) city[1]).toLowerCase().contains(text)) {
                MKOLSearchRecord record = new MKOLSearchRecord();
                record.cityID = (Integer) city[0];
                record.cityName = (String) city[1];
                record.size = (Long) city[2];
                found.add(record);
            }
        }
        return found.isEmpty() ? null : found;
    }

    /** Starts (or resumes) the download of a known city. */
    public void start(int cityID) {
        for (Object[] city : CITIES) {
            if ((Integer) city[0] == cityID) {
                MKOLUpdateElement e = local.get(cityID);
                if (e == null) {
                    e = new MKOLUpdateElement();
                    e.cityID = cityID;
                    e.cityName = (String) city[1];
                    e.serversize = (Long) city[2];
                    local.put(cityID, e);
                }
                if (e.status != MKOLUpdateElement.FINISHED) {
                    e.status = MKOLUpdateElement.DOWNLOADING;
                    handler.removeCallbacks(tick);
                    handler.postDelayed(tick, TICK_MS);
                }
            }
        }
    }

    /** Stops the city's download if it runs and deletes its package. */
    public void remove(int cityID) {
        local.remove(cityID);
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        return local.get(cityID);
    }

    /** The packages on the phone, or null when there are none. */
    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return local.isEmpty() ? null : new ArrayList<>(local.values());
    }
}
