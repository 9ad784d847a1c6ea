/*
 * Formats and parses dates with a given pattern and time zone. A fresh SimpleDateFormat is built
 * for each call, so no formatter is shared between threads. Parse failures surface as
 * IllegalArgumentException wrapping the ParseException.
 */
package weldefen.android.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

    public static String formatDateToString(Date date, TimeZone zone, String pattern) {
        return getFormat(zone, pattern).format(date);
    }

    public static Date parseStringToDate(String text, TimeZone zone, String pattern) {
        try {
            return getFormat(zone, pattern).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static SimpleDateFormat getFormat(TimeZone zone, String pattern) {
        // Uses the default locale, so month and day names follow the device language.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(zone);
        return format;
    }
}
