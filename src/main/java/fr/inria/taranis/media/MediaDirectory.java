package fr.inria.taranis.media;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Represents the source directory of audio/video recordings.
 * 
 */
public abstract class MediaDirectory<T extends MediaObject>
{

	/**
	 * The path where the recordings are stored.
	 */
	public File sourceDirectory;

	/**
	 * The Timer is executed every 6 seconds to discover new recordings
	 */
	Timer directoryMonitorTimer = new Timer();

	/**
	 * The simple date format to use to parse and write dates
	 */
	public static final SimpleDateFormat dateFormat =
			new SimpleDateFormat("yyyyMMdd-HHmmss");

	/**
	 * The list of media objects in this directory.
	 */
	protected final List<T> recordings = new ArrayList<T>();

	/**
	 * Returns a copy of the list of recordings in the directory.
	 * 
	 * @return the list of recordings in the directory.
	 */
	public synchronized List<T> getRecordings()
	{
		
		// The copy lets callers iterate while the timer thread rebuilds the list in pollDirectory,
		// which holds the same lock.
		return new ArrayList<T>(recordings);
	}

	/**
	 * Searches for new stuff in the directory.
	 */
	public abstract void pollDirectory();


	// /////////////////////////////////////
	// Helper methods
	// /////////////////////////////////////

	/**
	 * Looks for a record fileName in the recordlist
	 * 
	 * @param fileName
	 *            The file name of the candidate
	 * @return the index of the record if found, the length of recordlist if not
	 *         found
	 */
	protected int searchInRecordings(String fileName)
	{
		int i = 0;
		for (T m : recordings) {
			// Names compare exactly and case-sensitively; the first match wins if a name appears
			// twice.
			if (m.getFileName().compareTo(fileName) == 0)
				return i;
			i++;
		}
		// Returning size rather than -1 means callers test "index != recordings.size()"; an empty
		// list always yields 0.
		return recordings.size();
	}
	
	/**
	 * Install and runs a Timer that periodically calls pollDirectory()
	 */
	protected void runTimer() {
		final class DirectoryMonitor extends TimerTask {
			protected MediaDirectory mediaDirectory;
			public DirectoryMonitor(MediaDirectory directory) {
				mediaDirectory=directory;
			}
			public void run() {
				mediaDirectory.pollDirectory();
			}
		};
			
		// First run after 1 ms, then every 6000 ms on the timer's single background thread, so
		// runs never overlap each other.
		directoryMonitorTimer.schedule( new DirectoryMonitor(this) , 1, 6000);
	}

}
