package fr.inria.taranis.gui.timeline;

import fr.inria.taranis.media.MediaDirectory;
import fr.inria.taranis.media.MediaObject;
import fr.inria.taranis.media.sounddirectory.AudioRecording;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides a representation of the audio data to be displayed in a timeline.  
 * MediaBar uses multiple audio recordings to create TMediaEvents, which are used to 
 * represent a grouping of one or more audio recordings in the timeline.  
 * <p>
 * MediaBar also keeps track of the views of this class.  
 * 
 * @see fr.inria.taranis.gui.timeline.MediaBarView
 */

public class MediaBar  
{
	/**
	 * Kept in the order of creation; consecutive same-time recordings share one event.
	 */
	ArrayList<TMediaEvent> mediaEvents;	
	ArrayList<MediaBarView> mediaBarViews=new ArrayList<MediaBarView>();	
	MediaDirectory mediaDirectory=null;		
	/**
	 * Holds the same list object that mediaDirectory returned, so the addAll in checkForNewFiles
	 * changes that list as well.
	 */
	List<AudioRecording> collectedRecordings=null;
	Timeline timeline;

	public MediaBar(Timeline tline, MediaDirectory mediaDir){
		timeline=tline;		
		mediaDirectory=mediaDir;				
		mediaEvents = new ArrayList<TMediaEvent>();				
	}
	
	/**
	 * Modifies the model and all the attached views.
	 * Consecutive recordings with the same start time belong to the same media event.
	 */
	public void populateAudioBar() {
		// Work buffer for grouping; processRecordings adds to it and replaces it.
		ArrayList<MediaObject> myObjects=new ArrayList<MediaObject>();
		List<AudioRecording> recordings = mediaDirectory.getRecordings();
		collectedRecordings=recordings;
		System.err.println("MB.populate found "+collectedRecordings.size() +" files");
		// Grouping assumes the recordings arrive sorted by date, because only adjacent items are
		// compared.
		if (recordings.size() > 0)
			processRecordings(recordings, myObjects);
		
		// pre-generate wave patterns from audio files for display
		Thread getAudioDataThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Iterates the view lists without locking, so views or events added while this
				// runs can cause ConcurrentModificationException.
				for (MediaBarView mbv : mediaBarViews) {
					// Views whose parent has a detailedView are skipped and get no waveform data.
					if (mbv.parent.detailedView != null)
						continue;
					for (TMediaEventView av : mbv.myEventViews) {
						// generate audio samples
						if (av instanceof TAudioEventView)
							((TAudioEventView) av).generateAudioData();
					}
				}
			}
		});
		getAudioDataThread.setPriority(Thread.MIN_PRIORITY);
		getAudioDataThread.start();
	}

	/**
	 * Update the list with new recordings
	 */
	public void checkForNewFiles() {		
		ArrayList<MediaObject> myObjects=new ArrayList<MediaObject>();				
		List<AudioRecording> recordings=mediaDirectory.getRecordings();	
		List<AudioRecording> recordingsToProcess=new ArrayList<AudioRecording>();
		for(AudioRecording r:recordings){
			boolean exists=false;
			for(AudioRecording c: collectedRecordings){
				// Compares ids with ==, which tests value equality only when getId returns a
				// primitive.
				if(c.getId()==r.getId())
				{
					exists=true;
					break;
				}
					
			}
			if(!exists){
				recordingsToProcess.add(r);
			}
		}
		processRecordings(recordingsToProcess, myObjects);
		collectedRecordings.addAll(recordingsToProcess);		
	}

	//do the actual work of the preceding methods
	private void processRecordings(List<AudioRecording> recordings, ArrayList<MediaObject> mediaObjects){			
		// Groups runs of recordings with identical millisecond dates into one TMediaEvent each, in
		// list order. Both the single-item case and the last loop pass flush the final group.
		if (recordings.size() == 0) return;
		mediaObjects.add( recordings.get(0) );
		//if only one audio recording, create corresponding TMediaEvent
		if (recordings.size() == 1)
		{
			TMediaEvent t = new TMediaEvent( mediaObjects );
			addAudioEvent( t );
		}

		//this is if there are 2 or more audio recordings
		for (int i=1; i < recordings.size(); i++)
		{	
			AudioRecording myRecording = recordings.get(i);

			if (myRecording.getDate().getTime() == mediaObjects.get(mediaObjects.size()-1).getDate().getTime()) {
				
				mediaObjects.add( myRecording );
			}
			else {

				TMediaEvent t = new TMediaEvent( mediaObjects );
				addAudioEvent( t );
				// A new list is created rather than cleared, because the finished TMediaEvent may
				// keep a reference to the old one.
				mediaObjects = new ArrayList<MediaObject>();
				mediaObjects.add( myRecording );
			}
			if (i == recordings.size()-1)
			{
				TMediaEvent t = new TMediaEvent( mediaObjects );
				addAudioEvent( t );
			}					
		}			
	}
	
	
	/** 
	 * Adds a view to the list of views for this model.
	 */
	public void addView( MediaBarView mbView )
	{
		mediaBarViews.add(mbView);
	}
	
	/**
	 * Removes a view from the list of views for this model.
	 */
	public void removeView( MediaBarView view )
	{
		mediaBarViews.remove(view);
	}
		
	/**
	 * Sets the list of TMediaEvents in this MediaBar to be the argument.
	 * 
	 * @param evts - List of TMediaEvents to be represented by the MediaBar
	 */
	public void setMediaEvents( ArrayList<TMediaEvent> evts )
	{
		this.mediaEvents = evts;
	}
	
	/**
	 * Retrieves a list of the TMediaEvents in this MediaBar.
	 * 
	 * @return The list of TMediaEvents represented by this MediaBar.
	 */
	public ArrayList<TMediaEvent> getMediaEvents()
	{		
		return mediaEvents;
	}

	/**
	 * Adds an audio event to the TMediaEvents list at the specified index. 
	 * 
	 * @param index - The index where the event should be added in the list of TMediaEvents.
	 * @param element - The TMediaEvent that is to be added to the MediaBar.
	 */
	public void addAudioEvent( int index, TMediaEvent element )
	{
		// Every registered view gets its own TAudioEventView for the new event, so an event with N
		// views has N event views.
		mediaEvents.add(index, element);
		for (int i=0; i < mediaBarViews.size(); i++)
		{
			MediaBarView mbView = mediaBarViews.get(i);
			
			//create a view of this event, add it to corresponding MediaBarView, and tell the
			//TMediaEvent (model) to add this new view to its list of views!
			TAudioEventView mv = new TAudioEventView(element, mbView);	          
			mbView.addMediaEventView( mv );
			element.addView( mv );			
		}
	}
	
	/**
	 * Adds an audio event to the end of the TMediaEvents list.
	 * 
	 * @param element - The TMediaEvent that is to be added.
	 */
	public void addAudioEvent( TMediaEvent element )
	{
		int index = mediaEvents.size();
		addAudioEvent(index, element);
	}
	
	public void addVideoEvent( TMediaEvent t )
	{
		
	}
	
	/**
	 * Removes the TMediaEvent at position [index]. 
	 * 
	 * @param index - The index of the TMediaEvent to be removed from the list
	 */
	public void removeMediaEvent( int index )
	{
		// Only the model list changes here; existing event views stay in their MediaBarViews.
		mediaEvents.remove(index);
	}

	/**
	 * Updates the element[index] of the TMediaEvents.
	 *  
	 * @param index - The index in the list of the TMediaEvent to be changed.
	 * @param element - The new TMediaEvent for entry [index]
	 */
	public void updateMediaEvent( int index, TMediaEvent element )
	{
		// Only the model list changes here; views are not rebuilt.
		mediaEvents.set(index, element);
	}
	
}
