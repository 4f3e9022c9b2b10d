package fr.inria.taranis.media.sounddirectory;

import fr.inria.taranis.media.MediaObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.Timer;

/**
 * Represents a single audio recording. Clients can access and start the
 * recording like a video. AudioRecordings can be loaded (cached into memory)
 * and streamed (read from disk as needed).
 * 
 * Extends MediaObject, which abstracts a generic recording.
 * We override methods for seeking, etc. in this class.
 * 
 * 
 */
public class AudioRecording extends MediaObject implements
		LineListener
{

	// constants for the audio playing method.
	/** Load this clip for playback */
	public static final int METHOD_LOAD = 0;
	/** Stream this clip for playback */
	public static final int METHOD_STREAM = 1;
	/** Load this clip if possible and otherwise stream it for playback */
	public static final int METHOD_LOAD_OTHERWISE_STREAM = 2;

	/** The playback method currently in use. */
	protected int playbackMethod = METHOD_LOAD_OTHERWISE_STREAM;

	/** The Clip object used for (preloaded) playback */
	protected Clip loadedAudio = null;
	/** The PCMFilePlayer used for (streamed) playback */
	protected PCMFilePlayer streamedAudio = null;
	
	/** Store LineListeners for when the Line is created */
	protected ArrayList<LineListener> listeners;
	
	/** Custom LineEventType for automatic DataLine update events. */
	private static class MyLineEventType extends LineEvent.Type {
		MyLineEventType(String s) {super(s);}
	}
	public final static LineEvent.Type UPDATE = new MyLineEventType("UPDATE");
	/** Generic LineEvent to be fired on update */
	private LineEvent updateEvent;
	/** Timer to update periodically */
	Timer updateEventTimer;
	/** Default update period */
	int updateRate = 100;

	/**
	 * Creates a new AudioRecording.
	 * 
	 * @see MediaObject
	 */
	public AudioRecording(File parentDir, String fileName, String extension, Date date, long id)
	{
		super(parentDir, fileName, extension, date, id);
		listeners = new ArrayList<LineListener>();
		updateEvent = null;
	}

	// ///////////////////////
	// Miscellaneous methods
	// ///////////////////////
	
	/**
	 * @return the duration of the recording, in microseconds
	 */
	public long getMicrosecondLength()
	{
		long l = 0;
		// Opens a fresh stream each call, closed on the way out.
		try (AudioInputStream ais = AudioSystem.getAudioInputStream(new File(parentDir, fileName))) {
			long frames = ais.getFrameLength();
			float framerate = ais.getFormat().getFrameRate();
			// Example: 441000 frames at 44100 frames per second give 10000000 microseconds.
			if (frames != AudioSystem.NOT_SPECIFIED && framerate != AudioSystem.NOT_SPECIFIED)
				l = (long)(1000000 * frames / framerate);
			
			// if that didn't work, force load to figure the duration
			// (costly for streamed audio)
			if (l == 0) {
				// Fallback when the header gives no length: loads the whole file into a Clip,
				// which costs memory and time for long files.
				DataLine.Info info = new DataLine.Info(Clip.class, ais.getFormat());
				// A clip of its own, so the one playing stays in loadedAudio.
				Clip clip = (Clip) AudioSystem.getLine(info);
				clip.open(ais);
				
				l = clip.getMicrosecondLength();
				clip.stop();
				clip.flush();
				clip.close();	
			}
			
		} catch (UnsupportedAudioFileException e) {
			// Not recognized as WAV by java, so let's assume it is 0 length for now
			return 0;
		} catch (IOException e) {
			// Any read or line failure reports length 0 instead of throwing.
			return 0;
		} catch (LineUnavailableException e) {
			return 0;
		}
		
		return l;
	}
	
	/**
	 * Registers a LineListener to be installed on the lines created for playback
	 * @param l
	 */
	public void addLineListener(LineListener l) {		
		// Duplicates are ignored; listeners added after a line opens are only installed on the
		// next line.
		if (!listeners.contains(l))
			listeners.add(l);
	}
	
	public ArrayList<LineListener> getLineListeners() {
		// Returns the live list, not a copy.
		return listeners;
	}
	
	/**
	 * Installs all our LineListeners to a freshly-created, opened Line
	 * @param line
	 */
	private void installLineListeners(Line line) {
		// Setup the update-events
		updateEvent = new LineEvent(line, UPDATE, -1);
		
		// All user-added LineListeners
		for (LineListener l : listeners)
			line.addLineListener(l);
		
		// Add this recording as a listener
		line.addLineListener(this);
		
		// Create the update-event timer
		updateEventTimer = new javax.swing.Timer(updateRate, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				notifyTapeheadUpdate();
			}
		});

		// Note: We start the timer  when play() is called
	}
	
	/**
	 * Removes our LineListeners from a loaded, or inactive (ie. EOF) Line. Must be called when the line is closed, etc.
	 * @param line
	 */
	private void removeLineListeners(Line line) {
		// All user-added LineListeners
		for (LineListener l : listeners)
			line.removeLineListener(l);

		// Remove this recording as a listener
		line.removeLineListener(this);
		
		// Kill the timer
		updateEventTimer = null;
	}
	
	
	/**
	 * Just like a play head, tells all LineListeners to refresh their position.
	 */
	protected void notifyTapeheadUpdate() {
		for (LineListener l : listeners)
			l.update(updateEvent);
	}
	
	/**
	 * Takes effect at once on an existing timer, and on later lines through updateRate.
	 */
	public void setUpdateInterval (int ms) {
		// Change the constant
		updateRate = ms;
		
		// Change the timer already created
		if (updateEventTimer != null)
			updateEventTimer.setDelay(ms);
	}
	
	// ///////////////////////
	// Play/pause/stop/seek methods
	// ///////////////////////

	/**
	 * Starts recording playback. If the recording is already playing, it will
	 * remain playing. If the recording is paused, it will resume at the point
	 * it was paused. Triggers a LineListener event.
	 * @throws UnsupportedAudioFileException 
	 */
	public void play() throws UnsupportedAudioFileException
	{
		// If no Line is open yet, just open the best we can.
		if (!isAudioOpen()) {
			// With LOAD_OTHERWISE_STREAM, streaming is tried only when loading returned null.
			if (playbackMethod == METHOD_LOAD || playbackMethod == METHOD_LOAD_OTHERWISE_STREAM) {
				loadedAudio = playByLoading();
				
				// (playByLoading could have failed)
				if (loadedAudio == null) {	
					if (playbackMethod == METHOD_LOAD_OTHERWISE_STREAM)
						streamedAudio = playByStreaming();	
				}
			}
			
			else {		
				streamedAudio = playByStreaming();
			}
			// Still no luck? Throw an exception.
			if (!isAudioOpen())
				throw new UnsupportedAudioFileException("Cannot play the audio file.");
		}
		
		// If the Line is already open (audio paused, etc.)
		else {
			// Start the right audio
			if (loadedAudio != null)
				loadedAudio.start();
			// Both branches are tested so whichever player is open gets resumed.
			if (streamedAudio != null)
				streamedAudio.play();
		}
		
		// Start the update-events timer
		updateEventTimer.start();
	}
	
	public void setPlaybackMethod (int method) {
		playbackMethod = method;
	}
	
	/**
	 * Plays the audiotrack by loading the file
	 * @return the playing clip, or null if it could not be played
	 */
	protected Clip playByLoading() {
		// Stays null on failure so the caller can tell loading did not work.
		Clip clip = null;		// is modified to test whether it ran fine.
		// Load the audio file; the clip holds its data, so the stream is closed on the way out.
		try (AudioInputStream ais = AudioSystem.getAudioInputStream(new File(parentDir, fileName))) {
			DataLine.Info info = new DataLine.Info(Clip.class, ais.getFormat());			
			clip = (Clip) AudioSystem.getLine(info);
			
			// Listeners go on before open so they receive the OPEN event.
			installLineListeners(clip);
			clip.open(ais);
			
			//  Start playing the loaded audio file.
			clip.start();
		}
		
		catch (Exception e) {
			// Could not operate the audiofile.
			// First, remove all Listeners.
			if (clip != null) {
				// Undo the listener installation so a failed clip holds no references to our
				// listeners, and release the line it may have opened.
				removeLineListeners(clip);
				clip.close();
				
				clip = null;
			}
		}
		
		return clip;
	}
	
	/**
	 * Plays the audiotrack by streaming the file
	 * @return the playing streamer, or null if it could not be played
	 */
	protected PCMFilePlayer playByStreaming() {
		PCMFilePlayer streamer = null;		// modified to test whether it ran fine.
		try {
			// Start the streamer
			streamer = new PCMFilePlayer(new File(parentDir, fileName));
			
			// The streamer's line is already open here, so listeners miss its OPEN event.
			installLineListeners(streamer.getLine());
			streamer.play();
		}
		
		catch (Exception e) {
			// Could not operate the audiofile.
			// First, remove all Listeners.
			if (streamer != null) {
				removeLineListeners(streamer.getLine());
				
				streamer = null;
			}
		}
		
		return streamer;
	}

	/**
	 * Pauses recording playback, if this recording is in the playing state.
	 */
	public void stop()
	{
		// Do nothing if audio is already stopped.
		if (!isAudioOpen())
			return;
		
		// Stop the timer
		updateEventTimer.stop();
		
		// Freeze the current position for later resume
		long currentpos = getMicrosecondPosition();
		
		// Stop the audio
		if (loadedAudio != null) {
			// Position is read before stopping so seek can restore it after the flush.
			loadedAudio.stop();
			// Kill the buffer so a resume starts from the wanted position
			loadedAudio.flush();
		}
		
		else if (streamedAudio != null)
			streamedAudio.stop();
		
		// This forces a playhead update (in tracking mode)
		seek (currentpos);
	}
	
	protected boolean isAudioOpen() {
		// Audio counts as open while either player is non-null; update clears both on CLOSE.
		return (!(loadedAudio == null && streamedAudio == null));
	}
	
	public void close() {
		if (!isAudioOpen())
			return;
		
		// Stops first so the timer halts and the position is pinned before the line closes.
		stop();
		
		if (loadedAudio != null)
			loadedAudio.close();
		
		else if (streamedAudio != null)
			streamedAudio.close();
	}



	/**
	 * Sets the trackhead position in microseconds
	 * @param microseconds
	 */
	public void seek (long microseconds) {
		if (!isAudioOpen())
			return;

		if (loadedAudio != null) {
			
			// If loaded and still playing, stop and flush the clip before moving the position.
			boolean isplaying = loadedAudio.isRunning();
			// A running clip is stopped and flushed so buffered audio from the old position does
			// not play.
			if (isplaying) {
				loadedAudio.stop();
				loadedAudio.flush();
			}
			
			loadedAudio.setMicrosecondPosition(microseconds);
			
			if (isplaying)
				loadedAudio.start();
		}
		
		else if (streamedAudio != null) {
			// Blocks until the streaming thread has finished the seek.
			streamedAudio.seek(microseconds);
		}
		
		// Force a playhead update
		notifyTapeheadUpdate();
	}
	
	/**
	 * Returns the microsecond position of the playback in the file opened
	 * @return
	 */
	public long getMicrosecondPosition () {
		if (loadedAudio != null)
			return loadedAudio.getMicrosecondPosition();
		else if (streamedAudio != null)
			return streamedAudio.getMicrosecondPosition();	
		else
			return 0;
	}
	
	/**
	 * @return true if the Line has finished playing the audio
	 */
	public boolean hasFinishedPlaying() {
		if (loadedAudio != null) {
			// True only when the clip sits exactly on its last frame, not after a pause in the
			// middle.
			if (loadedAudio.getFramePosition() == loadedAudio.getFrameLength())
				return true;
			else
				return false;
		}
		if (streamedAudio != null)
			return streamedAudio.EOF;
		// Assume ended if no audio exists
		return true;
	}
	
	protected Line currentLine() {
		// Loaded audio takes priority, matching the order used by the other playback methods.
		if (loadedAudio != null)
			return loadedAudio;
		else if (streamedAudio != null)
			return streamedAudio.getLine();
		else
			return null;
	}
	
	//////////////////////////
	// Overriden LineListener callback
	//////////////////////////
	
    public void update(LineEvent event) {
    	// Automatically terminate the Line when playback finished.
    	
    	// If the audio currently playing has just been stopped
    	if (event.getType() == LineEvent.Type.STOP && event.getLine() == currentLine()) {
    		// If its actually at the END
    		if (hasFinishedPlaying()) {
    			// Bring it to a close, deallocating the resources. This event will bubble and be caught by the next if (CLOSE)
    			close();
    		}
    	}
    	
    	// The current line has been closed...
    	if (event.getType() == LineEvent.Type.CLOSE && event.getLine() == currentLine()) {
    		// ...so remove our Line listeners
    		if (loadedAudio != null)
    			removeLineListeners(loadedAudio);

    		else if (streamedAudio != null)
    			removeLineListeners(streamedAudio.getLine());

    		// ...null our Audio instances
    		loadedAudio = null;
    		// Clearing both players makes isAudioOpen false, so the next play opens a new line.
    		streamedAudio = null;
    		
    		// The timer is dropped, not stopped; stop halts it before close triggers this event.
    		updateEventTimer = null;
    	}
    }

}
