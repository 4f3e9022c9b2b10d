package fr.inria.taranis.media.videodirectory;

import fr.inria.taranis.media.MediaDirectory;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the recordings found in one directory, rebuilt from the file names on each poll.
 */
public class VideoDirectory extends MediaDirectory<VideoRecording> {
	
	/**
	 * Regular expression matching file name.
	 */
	public static Pattern recordingPattern =
		Pattern.compile("^conference-(\\d+)-(\\d{8}-\\d{6})-(\\d+)-(\\d+).0.(\\w)(\\w)(\\w)$");

	/**
	 * Create a video directory from its directory (absolute) path.
	 * @param directory
	 */
	public VideoDirectory(String directory) {
		this(new File(directory));
	}
	
	/**
	 * Create a Video Directory from its directory abstract representation.
	 * @param directory
	 */
	public VideoDirectory(File directory) {
		sourceDirectory = directory;
		runTimer();
	}

	@Override
	public synchronized void pollDirectory() {
		String[] children = sourceDirectory.list( new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				Matcher matcher = recordingPattern.matcher(name);
				return matcher.matches();
			}} );
		// A missing or unreadable directory keeps the list it had.
		if (children == null)
			return;
		List<VideoRecording> newRecordings = new ArrayList<VideoRecording>();
		for (String child : children) {
			Matcher matcher = recordingPattern.matcher(child);
			// find() must run before group() can be read; the filter already kept only matching
			// names, so it succeeds here.
			matcher.find();
			VideoRecording record = null;
			
			// An index equal to the list size is how a name not yet known is told apart; known
			// names keep their existing object.
			int recordingIndex = searchInRecordings(child);
			if ( recordingIndex != recordings.size())
				record = recordings.get(recordingIndex);
			else {
				// A name that fails here is left out of this poll only and is tried again on the
				// next one.
				try {
					// Group 1 goes in as the extension, group 2 (8 digits, a dash, 6 digits) as
					// the date, groups 3 and 4 as id and duration.
					record = new VideoRecording(
						this.sourceDirectory,
						child,
						matcher.group(1),
						dateFormat.parse(matcher.group(2)),
						Long.parseLong(matcher.group(3)),
						Long.parseLong(matcher.group(4)));
				} catch (IllegalArgumentException e) {	
					// a number too long, or a duration of zero
				} catch (ParseException e) {
				}
			}
			if (record != null)
				newRecordings.add(record);
		}
		// Replacing the whole list drops recordings whose files are gone since the last poll.
		recordings.clear();
		recordings.addAll(newRecordings);
	}
}
