package fr.inria.taranis.gui.timeline;

import fr.inria.taranis.gui.GUIUtils;
import fr.inria.taranis.gui.user.User;
import fr.inria.taranis.media.MediaObject;
import fr.inria.taranis.media.sounddirectory.AudioRecording;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * A TMediaEventView for audio events.  TAudioEventView gathers together the multiple AudioRecordings
 * represented by a TMediaEvent so that they can be viewed as a single entity.  The TAudioEventView
 * implements LineListener to stop playback when the recording's line stops.
 * <p>
 * The TAudioEventView class provides the rendering of the event in the Timeline: the background
 * rectangles, the outline, the waveform and the playback position.
 * <p>
 * A TAudioEventView instance is created once per TMediaEvent for each MediaBarView in which it is displayed.
 */

public class TAudioEventView extends TMediaEventView implements LineListener {
	
	// Colors for the different types of rectangles
	static final Color incomingColor = new Color(255,185,15,40);
	static final Color incomingOutline = new Color(255,185,15,100);
	static final Color outgoingColor = new Color(0, 191, 255, 40);
	static final Color outgoingOutline = new Color(0, 191, 255, 100);
	static final Color playingColor = new Color(178, 34, 34, 40);
	static final Color playingOutline = new Color(178, 34, 34, 100);
	
	//the actual color values we'll use
	Color eventColor=null;
	Color eventOutline=null;

	
	
	short[] myData = null;
	File parentDir = null;
	String fileName = null;
	AudioFormat myFormat = null;
	/**
	 * When false, the waveform is not drawn even if data has been generated.
	 */
	boolean audioVisFlag = true;

	/**
	 * Constructor for the TAudioEventView class. Chooses the colors from the extension of the first
	 * recording and initializes the time parameters for the model that this view represents.
	 * 
	 * @param event - The TMediaEvent that this view will represent.
	 * @param parent - The MediaBarView containing this view.
	 */
	public TAudioEventView(TMediaEvent event, MediaBarView parent){
		super(event,parent);
		
		// The colours come from the extension of the first recording only: "03" counts as
		// incoming, and anything else as outgoing.
		if( this.event.getMediaObjects().get(0).getExtension().compareTo("03") == 0 )
    	{
			eventColor = incomingColor;
			eventOutline = incomingOutline;
    	}
		else
		{
			eventColor = outgoingColor;
			eventOutline = outgoingOutline;
		}
		
		//TODO:  make this happen with the one object!
		AudioRecording myRecording = (AudioRecording) event.getMediaObjects().get(0);
		
		parentDir = myRecording.getParentDir();		
		fileName = myRecording.getFileName();
		//Initialize the parameters of this instance variable
		startTime = this.event.getTime();
		
		//duration property is in microseconds; Divide by 1000 to get milliseconds
		duration = (this.event.getDuration())/1000;
		endTime = startTime + duration;
		//not used because audio info is stored in AudioRecording!
		try (AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(new File(parentDir, fileName)))
		{
			myFormat = audioInputStream.getFormat();		
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}		
	}

	void generateAudioData() {
		// About one waveform value per 30 ms of duration; for example, 90000 ms gives 3000 values.
		// A duration under 30 ms gives 0 values, so generateData returns null.
		int samples = (int)(duration / 30);
		getAudioData(samples);
		// Called from the background thread in MediaBar.
		repaint();
	}

	/**
	 * Uses the methods of Timeline, which has the relevant methods for behavior and values of the Timeline and its
	 * corresponding MediaBarView(s). Updates the startTime, endTime, currently active/inactive status, and layout of
	 * this TAudioEventView.
	 */

	@Override
	public void paint(Graphics2D g ) {
		long cursorTime = mbParent.parent.now();
		
		yStart = mbParent.parent.time2y( startTime );
		yEnd = mbParent.parent.time2y( endTime );
		mbParent.parent.time2y( cursorTime );
		layout();	    

		//find the number of participants in each TMediaEventView. Since you don't know if participant names will conflict, use
		//number of mediaobjects as participant number. This will also make for a better size differentiation since
		//the name strings won't be reused.
		int numParticipants = event.getMediaObjects().size();
		
		//divide the rectangle width to account for each individual MediaEvent's participant.
		float totalWidth = bounds.width - 2;
		
		//the width of each rectangle that will be displayed for each participant
		float participantWidth = (totalWidth / numParticipants);             
		
		for (int i = 0; i < numParticipants; i++) {
			// set color if active/inactive
			if (isPlaying) {
				g.setColor(playingColor);
			}
			else {
				g.setColor(eventColor);
			}			
			// and fill a rectangle for it
			g.fill(new Rectangle2D.Float(bounds.x + 1 + participantWidth*i, yStart-1, participantWidth, (yEnd - yStart) + 1));
		}

		// set color if active/inactive
		if (isPlaying) {
			g.setColor(playingOutline);			
		}
		else {
			g.setColor(eventOutline);			
		}
		g.draw(new Rectangle2D.Float(bounds.x + 1, yStart-1, (bounds.width - 2), (yEnd - yStart) + 1));

		// If we have audio data, draw it. Averaging function will create an array
		// about the height of the event
		if( audioVisFlag && myData != null )
		{      		
			g.setColor(GUIUtils.mix(eventOutline, Color.black, 0.3f));		
			// Each pixel row covers myData.length/h stored values and is drawn as one horizontal
			// line.
			int h = (int) (yEnd - yStart); // Should provide the same amount of information as the regular view, but on spread on less pixels.
			int w = bounds.width;
			if (h > 1 && w > 5 && mbParent.parent != null &&  // don't bother if too narrow to actually draw something
					mbParent.parent.getStartDisplayTime() <= endTime &&	mbParent.parent.getEndDisplayTime() >= startTime) {								

				int value = 0;
				float amplitude = 0;
				int x_new = 0,x_new_reflect = 0;
				float numPerInterval = (float)myData.length/h;
				if( numPerInterval == 0 )
				{
					numPerInterval = 1;
				}
				int maxValue = 32767;
				int nextidx;
				for( int y=0, idx=0; y<h; y++ )
				{
					int sum = 0;
					int n=0, max=0;
					// numPerInterval may be fractional; rounding the end index down per row still
					// consumes every value exactly once.
					nextidx = (int)Math.min(numPerInterval * (y+1), myData.length);
					for (; idx<nextidx; idx++) {
						value = myData[idx];
						sum += value;
						if (value > max)
							max = value;
						n++;
					}
					// to get the average amplitude (within a certain number of samples) of the waveform
					if (n > 0) {
						// A weighted mix of the mean (2 parts) and the peak (1 part), scaled to
						// 0..1. Because sum/n is integer division, row means are truncated.
						amplitude = (2*sum/n + 1*max) /3 / (float)maxValue;	
						// The line runs between two points mirrored about the centre, so louder
						// rows give longer lines.
						x_new = (int)(w*(0.5f - amplitude/2.0f));

						//by reflecting, we get appear to have a mirrored waveform, which also has the effect of enhancing some of the lower-data audio (e.g. soft audio)
						x_new_reflect = (int)(-w*(0.5 - amplitude/2)) + w - 1;

						g.drawLine( bounds.x + x_new, (int)yStart+y, bounds.x + x_new_reflect, (int)yStart+y );
					}
				}		
			}
		}
		
		//indicate if the the MediaEvent is being played and its current position
		
		if (isPlaying) {
			//determines the location of the play bar
			
			AudioRecording myRecording = (AudioRecording) event.getMediaObjects().get(0);
			
			//divide by 1000 to convert the long microsecond value of playback position to milliseconds
			long seekPosition = myRecording.getMicrosecondPosition() / 1000;
			
			//convert PlayBackStart+PlayBackPosition to pixels
			int yPosition = (int)mbParent.parent.time2y(event.getTime() + seekPosition);					
			
			//draw the playBar
			g.setColor(Color.BLACK);
			g.fill(new Rectangle2D.Float(bounds.x + 1, yPosition, bounds.width, 2));
		}
	}

	/**
	 * When this view is clicked, it starts the corresponding file, or pauses it if it is playing
	 * 
	 * @param user - The User clicking on the view
	 * @param x - The x-position of the mouse within the displayComponent
	 * @param y - The y-position of the mouse within the displayComponent
	 * @param leftbutton - true if the left mouse button was clicked, else false.
	 * @param rightbutton - true if the right mouse button was clicked, else false.
	 */

	@Override
	public void mousePress(User user, int x, int y, boolean leftbutton, boolean rightbutton)
	{
		//if the view is not playing its file, play the file
		if( !isPlaying )
		{
			playFile();
		}
		
		//if this view is playing its file, pause it
		else
		{
			pauseFile();
		}
	}
	
	/**
	 * AudioEventView's playFile() method is used to start the encapsulated AudioRecording elements
	 * together.  Also makes the calling view the current view in the parent MediaBarView
	 */
	@Override
	public void playFile()
	{
		try
		{	
			// Set before play() so that a stop event arriving during startup still clears it
			// through pauseFile.
			isPlaying=true;
			mbParent.setActiveEventView(this);
			
			//retrieve the MediaObjects in the TMediaEvent
			ArrayList<MediaObject> eventObjects = event.getMediaObjects();

			//loops through the MediaObjects list calling play() on each of the recordings
			for( int i = 0; i < eventObjects.size(); i++ )
			{
				MediaObject myMediaObject = eventObjects.get(i);
				((AudioRecording) myMediaObject).addLineListener(this);
				((AudioRecording) myMediaObject).addLineListener(mbParent);
				myMediaObject.play();
			}
		}
		// Nothing plays after a failure, so the view does not show as playing.
		catch(IOException iOEx)
		{
			iOEx.printStackTrace();
			isPlaying=false;
		}
		catch(UnsupportedAudioFileException uAFEx)
		{
			uAFEx.printStackTrace();
			isPlaying=false;
		}
		catch(LineUnavailableException lUEx)
		{
			lUEx.printStackTrace();
			isPlaying=false;
		}
		//lastly, repaint the parent view
		this.getParent().repaint();
	}
	
	/**
	 * AudioEventView's pauseFile() method is used to pause the encapsulated AudioRecording elements
	 * together.  
	 */
	@Override
	public void pauseFile()
	{	
		//retrieve the MediaObjects in the TMediaEvent
		ArrayList<MediaObject> eventObjects = event.getMediaObjects();
		
		//loops through the MediaObjects list calling stop() on each of the recordings
		for( int i = 0; i < eventObjects.size(); i++ )
		{
			((AudioRecording) eventObjects.get(i)).stop();
			// Set inside the loop, so an event with no media objects stays marked as playing.
			isPlaying=false;
		}
		
		//lastly, repaint the parent view
		this.getParent().repaint();
	}
	
	@Override
	public void update(LineEvent event) {
		LineEvent.Type eventType = event.getType();
		//pause when the line stops
		if( eventType != openEventType && eventType != closeEventType && eventType != startEventType
				&& eventType == stopEventType )
		{
			this.pauseFile();
		}	
	}
	
    /**
     * Here h is a sample count rather than a pixel height; on failure myData stays unchanged,
     * which may be null.
     */
    private void getAudioData(int h) {
		AudioRecording myRecording = (AudioRecording) event.getMediaObjects().get(0);
		parentDir = myRecording.getParentDir();		
		fileName = myRecording.getFileName();
		try {
			myData = AudioVisualizer.generateData( (AudioRecording) event.getMediaObjects().get(0), h );
		} catch (IOException e) {
			e.printStackTrace();
		} catch (UnsupportedAudioFileException e) {
			e.printStackTrace();
		} catch (LineUnavailableException e) {
			e.printStackTrace();
		}
	}
}
