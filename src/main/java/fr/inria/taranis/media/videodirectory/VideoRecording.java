package fr.inria.taranis.media.videodirectory;

import fr.inria.taranis.media.MediaObject;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class VideoRecording extends MediaObject {

	protected long duration = 0;
	
	protected Process player = null;

	/**
	 * Create a Video Recording from its name.
	 * @param duration Duration of recording in tick.
	 */
	public VideoRecording(
			File parentDir,
			String fileName,
			String extension,
			Date date,
			long id,
			long duration) {
		super(parentDir, fileName, extension, date, id);
		// Only a duration above zero is kept; zero or negative throws, which VideoDirectory
		// catches to skip the file.
		if (!canHaveAsDuration(duration))
			throw new IllegalArgumentException("Bad duration: " + duration);
		this.duration = duration;
	}
	
	/**
	 * Tell if video recording can have as duration had argument.
	 * @param duration
	 */
	public boolean canHaveAsDuration(long duration) {
		if (duration > 0)
			return true;
		return false;
	}
	
	/**
	 * Return video duration in tick.
	 */
	public long getDuration() {
		return duration;
	}

	@Override
	public long getMicrosecondLength() {
		// Treats one tick as one second: a duration of 90 gives 90000000. It overflows above about
		// 9.2e12 ticks.
		return duration * 1000 * 1000;
	}
	
	@Override
	public void play() throws IOException {
		player = Runtime.getRuntime().exec("C:\\Program Files\\VideoLAN\\VLC\\vlc " + new File(parentDir, fileName));
	}

	@Override
	public void stop() {
		if (player == null)
			throw new IllegalStateException("No video is playing.");
		player.destroy();
	}
}
