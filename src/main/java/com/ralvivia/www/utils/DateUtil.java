package com.ralvivia.www.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reading dates from the texts the pickers and the service use.
 */
public class DateUtil {

    /** Whether the text is a real date in the given pattern (no lenient roll-over). */
    public static boolean isDate(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            format.parse(text);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /** The date of a "yyyy-MM-dd" text (a time after it is ignored), or null. */
    public static Date getDateFromString(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
