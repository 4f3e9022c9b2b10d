package fr.inria.taranis.media.sounddirectory;

import fr.inria.taranis.media.MediaDirectory;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class represents the SoundDirectory. It deals with the AudioRecording objects,
 * contrarily to the animation which deals with generic recordings (either audio or video)
 * 
 */
public class SoundDirectory extends MediaDirectory<AudioRecording>
{
	// /////////////////////////////////////
	// Constants for format of the files
	// /////////////////////////////////////

	
	// Example of recording
	// src/conference-01-20110914-115100-6253920964.1.wav

	public static Pattern recordingPattern =
			Pattern.compile("^conference-(\\d+)-(\\d{8}-\\d{6})-(\\d{10}).(\\d+).wav$");


	/**
	 * Constructor
	 * 
	 * @param directory
	 *            . The file where all AudioRecording are stored. It creates a
	 *            new TimerTask object to search into the directory for new
	 *            AudioRecording.
	 */
	public SoundDirectory(String directory)
	{
		this(new File(directory));
	}

	/**
	 * Constructor
	 * 
	 * @param directory
	 *            . The directory (File) where all AudioRecording are stored. It
	 *            creates a new TimerTask object to search into the directory
	 *            for new AudioRecording.
	 */
	public SoundDirectory(File directory)
	{
		sourceDirectory = directory;
		// Polling starts from the constructor, before any subclass fields are set.
		runTimer();
	}

	// /////////////////////////////////////////////////////////
	// Discover recordings
	// This methods fills the recordings list of the SoundDirectory
	// /////////////////////////////////////////////////////////
	

	/**
	 * Find new recordings in the directory
	 */
	@Override
	public synchronized void pollDirectory()
	{

		String[] children = sourceDirectory.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				Matcher matcher = recordingPattern.matcher(name);
				return matcher.matches();
			}
		});

		// A missing or unreadable directory keeps the list it had.
		if (children == null)
			return;

		// Recordings currently present; files that disappeared are dropped
		List<AudioRecording> newRecordings = new ArrayList<AudioRecording>();

		for (String child : children)
		{
			// Pattern match the filename
			Matcher matcher = recordingPattern.matcher(child);
			// Needed before group(); children are already filtered so the match succeeds.
			matcher.find();

			int index = 0;
			AudioRecording record = null;
			// Existing objects are kept so listeners and open lines attached to them survive each
			// poll.
			index = searchInRecordings(child);
			
			// If the record is already known, reuse the existing entry
			if (index != recordings.size())
				record = recordings.get(index);

			// Otherwise create a new entry for the GUI
			else
				try {
					record =
							new AudioRecording(sourceDirectory, child, matcher.group(1), dateFormat.parse(matcher.group(2)),
									Long.parseLong(matcher.group(3)));
				} // Incorrect filename
				catch (NumberFormatException e)
				{
				}
				catch (ParseException e) {
				}

			// Save the item in the list
			if (record != null)
				newRecordings.add(record);
		}

		// Replace the old list by the new one
		recordings.clear();
		// Clear and refill keeps the same final list object subclasses hold.
		recordings.addAll(newRecordings);

		sortRecordings();

	}

	/**
	 * Sorts the recordings by chronological order
	 */
	public void sortRecordings()
	{
		Collections.sort(recordings, new Comparator<AudioRecording>() {
			public int compare(AudioRecording r1, AudioRecording r2)
			{
				// Ties in date keep their directory listing order because the sort is stable.
				return r1.getDate().compareTo(r2.getDate());
			}
		});
	}
}
