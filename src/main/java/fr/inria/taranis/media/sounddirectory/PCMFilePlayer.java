package fr.inria.taranis.media.sounddirectory;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * An implementation of a streaming pcm file player This class allows you to
 * open a pcm file and then play it.
 * 
 * 
 */
public class PCMFilePlayer
{
	File file;
	/** input audio stream */
	AudioInputStream in;
	/** output audio line */
	SourceDataLine line;
	/** the size of the frames in bytes */
	int frameSize;
	/** frames per second */
	float frameRate;
	/** total number of frames in the file */
	int totalFrames;
	/**
	 * buffer to store sound data. Limits from input to output. Sometimes also
	 * used for partial read/write operations where we must wait to fill the
	 * buffer or empty the buffer before writing.
	 */
	byte[] buffer = new byte[32768];
	/** thread for reading from the file and sending to output. */
	Thread playThread;
	/** count the number of frames we've read */
	int framesRead;
	/** Storing the difference between reality and the line's counter */
	long linePositionOffset = 0;
	/** whether we are playing the file at the moment (used to pause) */
	volatile boolean playing;
	/** whether we are at the end of the audio file. */
	volatile boolean EOF;
	/** whether we need to close the audio. */
	volatile boolean forceClose;
	/** whether we need to seek for a new position (-1 means no) */
	volatile long seekFrame = -1;

	/**
	 * Creates a player object from the given audio file.
	 * 
	 * @param file
	 *            the audio file
	 */
	public PCMFilePlayer(File file) throws IOException, UnsupportedAudioFileException, LineUnavailableException
	{
		this.file = file;

		in = AudioSystem.getAudioInputStream(file);
		AudioFormat format = in.getFormat();
		AudioFileFormat fileformat = AudioSystem.getAudioFileFormat(file);
		AudioFormat.Encoding formatEncoding = format.getEncoding();
		// check the format
		if (formatEncoding.equals(AudioFormat.Encoding.PCM_SIGNED)
				|| formatEncoding.equals(AudioFormat.Encoding.PCM_UNSIGNED)) {
			// OK, continue...

		} else {
			in.close();
			throw new UnsupportedAudioFileException(file.getName() + " is not PCM audio");
		}

		// compute audio information
		frameSize = format.getFrameSize();
		frameRate = format.getFrameRate();
		
		// Taken from the file header; it may be NOT_SPECIFIED for some files.
		totalFrames = fileformat.getFrameLength();

		DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);
		try {
			line = (SourceDataLine) AudioSystem.getLine(info);
			line.open();
		} catch (LineUnavailableException | IllegalArgumentException e) {
			in.close();
			throw e;
		}

		// create and start the thread for input/output
			playThread = new Thread (new Runnable () {
				public void run() { runPlayback(); }
			});
			playing = false;
			// The thread starts paused; it sleeps in 10 ms steps until play sets playing.
			playThread.start();
	}

	protected void reopenStream()
	{
		try
		{
			// close the input stream if it is not null
			if (in != null)
			{
				in.close();
			}
			// open the input stream
			in = AudioSystem.getAudioInputStream(file);
			// open the line if it is not already open
			if (!line.isOpen())
			{
				line.open();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Run the player in a thread.
	 */
	protected void runPlayback()
	{	
			// Counters reset each time the thread runs, so a restarted thread plays from the
			// start.
			framesRead = 0;
			EOF = false;
			forceClose = false;
			linePositionOffset = 0;
		// read/write buffer index
			int readPoint = 0;
			// read the buffer in a loop and write it to the line
			try
			{
				while (!EOF && !forceClose) {
					// check for seek...
					if (seekFrame != -1) {
						// flush the line
						line.stop();
						line.flush();
						// if the seek goes back in time, then we
						// need to reset the stream to the start
						// of the file...
						if (seekFrame < framesRead) {
							// Streams cannot rewind, so seeking backward reopens the file and
							// skips forward from frame 0.
							reopenStream();
							framesRead = 0;
							EOF = false;
							readPoint = 0;
						}
						// finish seeking (by reading bytes)
						long skipFrames = seekFrame - framesRead;
						int newFramesRead;
						do {
							int bytesleft = 0;
							int bytesRead = 0;
							// Example: with a 32768-byte buffer and 4-byte frames, skipping 100000
							// frames takes several reads of at most 32768 bytes each.
							if ((skipFrames * frameSize) > (buffer.length - readPoint)) {
								bytesleft = buffer.length - readPoint;
								bytesRead = in.read(buffer, readPoint, bytesleft);
							} else {
								bytesleft = (int)(skipFrames * frameSize);
								bytesRead = in.read(buffer, readPoint, bytesleft);
							}

							if (bytesRead == -1) {
								EOF = true;
								break;
							}

							// calculate the frames we read into and the
							// remaining bytes
							newFramesRead = (readPoint + bytesRead) / frameSize;
							// Bytes of a partial frame are carried to the buffer start so frames
							// never split across writes.
							int remaining = (readPoint + bytesRead) % frameSize;
							framesRead += newFramesRead;

							// copy the remaining bytes (to read next time...)
							System.arraycopy(buffer, readPoint + bytesRead - remaining,
									buffer, 0, remaining);
							readPoint = remaining;

							skipFrames -= newFramesRead;
						} while (skipFrames > 0 && newFramesRead > 0);
						// update the offset from the line's time counter
						linePositionOffset = -line.getMicrosecondPosition() + (long)(framesRead / frameRate * 1000 * 1000);
						line.start();

						// Reset last; seek() polls this value to know the skip is done.
						seekFrame = -1;
					}
					if (!playing) {
						try { Thread.sleep(10); } catch (InterruptedException ie) {};
						continue;
					}
					int bytesRead = in.read(buffer, readPoint, buffer.length - readPoint);

					if (bytesRead == -1) {
						// we are at EOF
						EOF = true;
						break;
					}

					// calculate the frames we read into and the remaining bytes
					int newFramesRead = (readPoint + bytesRead) / frameSize;
					int remaining = (readPoint + bytesRead) % frameSize;
					framesRead += newFramesRead;

					// write to the line
					line.write(buffer, 0, readPoint + bytesRead - remaining);

					// copy the remaining bytes (to read next time...)
					System.arraycopy(buffer, readPoint + bytesRead - remaining,
							buffer, 0, remaining);
					readPoint = remaining;
				}
				// drain and close the line if EOF, if we simply
				// are told to stop we don't need to drain
				if (EOF && !forceClose)
				{
					// Drain only at natural end so the tail plays; a forced close drops it.
					line.drain();
				}
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
			}
			finally
			{
				// At the end, on a forced close or after a read error alike
				line.stop();
				line.close();
				// close the input stream
				try { in.close(); } catch (IOException ioe) { ioe.printStackTrace(); }
				in = null;
				
				seekFrame = -1;
			}
	
	}

	/**
	 * Begin (or resume) reading the file and writing to the line. Calling this
	 * method when the system is playing has no effect.
	 */
	public void play()
	{
		// Activate the stream loop
		playing = true;
		// (re)start the playback thread if necessary
		if (!playThread.isAlive())
		{
			// A finished thread cannot restart, nor with the old stream, so a fresh stream is
			// opened first and a new thread runs it.
			reopenStream();
			// start the thread
			playThread = new Thread (new Runnable () {
				public void run() { runPlayback(); }
			});
			playThread.start();
		}
		line.start();
	}

	/**
	 * Stop reading the file and writing to the line. Calling this method when
	 * the system is already stopped has no effect.
	 */
	public void stop()
	{
		// A no-op after end of file or once the stream has been released.
		if (EOF || in == null)
		{
			return;
		}
		playing = false;
		line.stop();
		line.flush();
	}

	/**
	 * Stop and close the player. Once closed, the player cannot be started
	 * again.
	 */
	public void close()
	{
		stop();
	
		// The loop checks this flag and exits, closing line and stream itself.
		forceClose = true;
	}

	/**
	 * @return A reference to the audio line.
	 */
	public SourceDataLine getLine()
	{
		return line;
	}
	
	public File getFile() {
		return file;
	}

	/**
	 * Seek the file to the given playing time, resuming playback if it was
	 * playing
	 * 
	 * @param microseconds
	 *            position to play from, in microseconds from the beginning of
	 *            the file
	 */
	public void seek (long microseconds) {
		if (EOF || (in == null)) {
			return;
		}

		boolean isPlaying = playing;
		// stop the playback if need be
		if (isPlaying) {
			stop();
		}

		// calculate the frame to go to and set the seek frame
		seekFrame = (long)(frameRate * microseconds / 1000 / 1000);

		// resume playback if playing
		if (isPlaying)
		{
			play();
		}
		// wait while seeking -- otherwise, you might
		// try to seek again before the previous seek
		// has had time to finish!
		while (seekFrame != -1) {
			try { 
				Thread.sleep(1);
			} catch (InterruptedException e){
				// do nothing.
			}
		}
	}

	public long getMicrosecondPosition() {
		return line.getMicrosecondPosition() + linePositionOffset;
	}
	
}
