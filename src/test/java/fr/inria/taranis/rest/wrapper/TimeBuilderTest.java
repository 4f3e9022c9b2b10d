package fr.inria.taranis.rest.wrapper;

import static org.junit.Assert.assertEquals;

import net.torlenor.taranis.scenario.utils.TimeStampBuilder;

import org.junit.Test;

public class TimeBuilderTest {

	@Test
	public void clientAndServerReadEachOthersTimes() {
		long time = 1797061459346L;
		// client to server: a schedule time, stored and written back by the server
		String stored = TimeStampBuilder.toTimeStamp(TimeBuilder.toTimeStamp(time)).toString();
		assertEquals(time, TimeBuilder.valueOfFormatedTime(TimeStampBuilder.toTime(stored)));

		// server to client: the timestamp of a commit, read back as the next poll's time
		TimeStampBuilder stamp = new TimeStampBuilder();
		// A commit timestamp from the server, read by the client, must give the server's own time
		// back.
		assertEquals(stamp.getTime(), TimeBuilder.valueOfTimeStamp(stamp.getTimeStamp().toString()));
		assertEquals(stamp.getTime(), TimeStampBuilder.toTimeStamp(TimeBuilder.toTimeStamp(stamp.getTime())).getTime());
	}

	@Test
	public void absentTimestampReadsAsNoCommit() {
		// -1 stands for no commit. Both null and an empty string give it.
		assertEquals(-1, TimeBuilder.valueOfTimeStamp(null));
		assertEquals(-1, TimeBuilder.valueOfTimeStamp(""));
	}
}
