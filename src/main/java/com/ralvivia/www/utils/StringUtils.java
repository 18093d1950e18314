package com.ralvivia.www.utils;

/**
 * Text helpers for the watch settings.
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
}
