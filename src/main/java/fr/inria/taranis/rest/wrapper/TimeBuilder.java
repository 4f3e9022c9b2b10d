package fr.inria.taranis.rest.wrapper;

import java.sql.Timestamp;

/**
 * Client side text of times: timestamps and schedule times are both written in the server's
 * "yyyy-mm-dd hh:mm:ss.fff" form and read back as milliseconds since the epoch.
 */
public class TimeBuilder {

    public static String getTimeStamp() {
        return toTimeStamp(System.currentTimeMillis());
    }

    /**
     * An absent timestamp, as sent for a scenario that never had a commit, reads as -1.
     */
    public static long valueOfTimeStamp(String timeStamp) {
        // An empty string is handled like null; Timestamp.valueOf would throw on it.
        if (timeStamp == null || timeStamp.isEmpty())
            return -1;
        // Any other text must be in timestamp form, or valueOf throws IllegalArgumentException.
        return Timestamp.valueOf(timeStamp).getTime();
    }

    public static String toTimeStamp(long time) {
        // Timestamp.toString drops trailing zeros of the fraction, but always keeps at least one
        // digit, e.g. ".0".
        return new Timestamp(time).toString();
    }

    public static long valueOfFormatedTime(String time) {
        return valueOfTimeStamp(time);
    }
}
