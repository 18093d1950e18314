package com.ralvivia.www.utils;

/**
 * Text helpers for the watch settings and the watch's coordinates.
 */
public class StringUtils {

    /** The text as the service takes it: without surrounding blanks, "" for null. */
    public static String getStringValue(String value) {
        return value == null ? "" : value.trim();
    }

    /** How many Chinese characters (CJK ideographs) the text holds. */
    public static int lenWithChinese(String value) {
        int count = 0;
        for (int i = 0; i < value.length(); i++) {
            if (Character.UnicodeBlock.of(value.charAt(i)) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
                count++;
            }
        }
        return count;
    }

    /**
     * A coordinate as the service writes it, made ready for Double.parseDouble: "N" and "E" are
     * dropped and "S" and "W" become a minus sign, so "E113.5" gives "113.5" and "W113.5" "-113.5".
     */
    public static String signedDegrees(String value) {
        return value.replace("N", "").replace("E", "").replace("S", "-").replace("W", "-");
    }
}
