package com.ralvivia.www.net;

import java.util.Arrays;

/**
 * What the app keeps about its watches between screens: each watch's on/off state (its id, with
 * "#" when online), and per watch id its alert type and firmware version ([i][0] the id, [i][1]
 * the value). Entries start empty.
 */
public class APIConfigs {
    private static final int MAX_WATCHES = 50;

    public static String[] WatchOnOff = new String[MAX_WATCHES];
    public static String[][] watch_AlertType = new String[MAX_WATCHES][2];
    public static String[][] watch_Version = new String[MAX_WATCHES][2];

    static {
        Arrays.fill(WatchOnOff, "");
        for (int i = 0; i < MAX_WATCHES; i++) {
            Arrays.fill(watch_AlertType[i], "");
            Arrays.fill(watch_Version[i], "");
        }
    }
}
