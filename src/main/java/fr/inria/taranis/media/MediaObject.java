package fr.inria.taranis.media;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Represents an audio/video recording
 * 
 */
public abstract class MediaObject
{

	/**
	 * The filename
	 */
	protected final String fileName;
	/**
	 * The date of the recording.
	 */
	protected final Date date;
	/**
	 * The parent directory of the recording
	 */
	protected final File parentDir;
	
	/**
	 * File extension given at construction; never null or empty.
	 */
	protected final String extension;

	/**
	 * The id of the recording.
	 */
	protected final long id;

	/**
	 * Creates a new MediaObject
	 * 
	 * @param parentDir
	 *            The file representing the repository where the recording is
	 *            located.
	 * @param fileName
	 *            The filename of the recording.
	 * @param extension
	 *            The file extension
	 * @param date
	 *            The timestamp of when the recording occurred
	 * @param id
	 *            The identifier of the recording.
	 * @throws IllegalArgumentException
	 *             if parentDir or date is null, or fileName or extension is
	 *             null or empty.
	 */
	public MediaObject(File parentDir, String fileName, String extension, Date date, long id)
	{
		// Checks run in this order, so the first bad argument decides the exception message.
		if (!canHaveAsParentDir(parentDir))
			throw new IllegalArgumentException("Bad parent dir: " + parentDir);
		if (!canHaveAsFileName(fileName))
			throw new IllegalArgumentException("Bad filename: " + fileName);
		if ((!canHaveAsDate(date)))
			throw new IllegalArgumentException("Bad date: " + date);
		if ((!canHaveAsExtension(extension)))
			throw new IllegalArgumentException("Bad extension: " + extension);
		
		this.parentDir = parentDir;
		this.fileName = fileName;
		// The date is copied in and out so callers cannot mutate this object's timestamp.
		this.date = new Date(date.getTime());
		this.extension = extension;
		this.id = id;
	}


	/**
	 * Empty strings are refused as well as null; whitespace-only strings pass.
	 */
	public boolean canHaveAsExtension(String extension)
	{
		if (extension == null || extension.length() <= 0)
			return false;
		return true;
	}

	public boolean canHaveAsDate(Date date)
	{
		if (date == null)
			return false;
		return true;
	}

	public boolean canHaveAsParentDir(File parentDir)
	{
		if (parentDir == null)
			return false;
		return true;
	}

	public boolean canHaveAsFileName(String fileName)
	{
		if (fileName == null || fileName.length() <= 0)
			return false;
		return true;
	}

	// /////////////////////////////////////
	// Getters
	// /////////////////////////////////////

	public File getParentDir()
	{
		return parentDir;
	}

	/**
	 * @return the filename of this recording
	 */
	public String getFileName()
	{
		return fileName;
	}

	/**
	 * 
	 * @return the date when this recording was made
	 */
	public Date getDate()
	{
		// Returns a copy; changing the result does not affect this recording.
		return new Date(date.getTime());
	}


	/**
	 * @return the extension of the original recording
	 */
	public String getExtension()
	{
		return extension;
	}

	/**
	 * @return the id of the original recording
	 */
	public long getId()
	{
		return id;
	}

	// /////////////////////////////////////////////////////////////////
	// Playback
	// /////////////////////////////////////////////////////////////////

	/**
	 * @return the duration of the recording, in microseconds
	 */
	public abstract long getMicrosecondLength();

	/**
	 * Start the playback of the recording
	 * 
	 * @throws LineUnavailableException 
	 * @throws IOException 
	 * @throws UnsupportedAudioFileException 
	 */
	public abstract void play() throws IOException, UnsupportedAudioFileException, LineUnavailableException;

	/**
	 * Stop the playback of the recording
	 */
	public abstract void stop();


}
