package net.torlenor.taranis.scenario.utils;

import java.sql.Timestamp;

/**
 * The last update time of an item, stamped at creation and again on each update. Its text, and
 * that of schedule times, is the JDBC timestamp form "yyyy-mm-dd hh:mm:ss.fff".
 */
public class TimeStampBuilder {

	private long time_;

	public TimeStampBuilder() {
		update();
	}

	public void update() {
		time_ = System.currentTimeMillis();
	}

	/**
	 * Milliseconds since the epoch, as poll requests give them.
	 */
	public long getTime() {
		return time_;
	}

	public Timestamp getTimeStamp() {
		return new Timestamp(time_);
	}

	/**
	 * Reads a schedule time attribute.
	 */
	public static Timestamp toTimeStamp(String time) {
		// Throws IllegalArgumentException unless the text is in "yyyy-mm-dd hh:mm:ss[.f...]" form.
		return Timestamp.valueOf(time);
	}

	/**
	 * Writes a stored timestamp as a schedule time attribute.
	 */
	public static String toTime(String stamp) {
		// The round trip normalises the text; for example, a time without a fraction comes back
		// ending in ".0".
		return toTimeStamp(stamp).toString();
	}
}
