package fr.inria.taranis.gui.timeline;

import fr.inria.taranis.gui.UIElement;
import fr.inria.taranis.gui.user.User;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

/**
 * MediaBarView is the view on a MediaBar model.  It contains all of the event views for
 * the MediaBar that the current view is representing, and keeps track of the active event view.
 * <p>
 * The background and the current time marker are painted here; each event view then paints itself.
 * Mouse events are dispatched to the event view under the cursor.
 * 
 * @see fr.inria.taranis.gui.timeline.TAudioEventView
 */

public class MediaBarView extends UIElement implements LineListener {
	
	MediaBar mediaBar;
	TimelineView parent;

	/**
	 * These mirror the LineEvent types so that listeners can compare types by reference.
	 */
	static final LineEvent.Type openEventType = LineEvent.Type.OPEN;
	static final LineEvent.Type closeEventType = LineEvent.Type.CLOSE;
	static final LineEvent.Type startEventType = LineEvent.Type.START;
	static final LineEvent.Type stopEventType = LineEvent.Type.STOP;
	
	/** 
	 * Stores the MediaEventViews for the current model.
	 */
	ArrayList<TMediaEventView> myEventViews;
	
	/**
	 * Background of the displayed time range
	 */
	static final Color displayedRangeColor = new Color(0.85f,0.85f,0.9f);
	/**
	 * Test colors
	 */
	static final Color testColor2 = new Color(0.3f,0.3f,0.9f);
	static final Color testColor3 = new Color(1.0f,0.0f,0.0f);
	
	/**
	 * Indicates the color of the time marker that runs down the timeline to indicate the "current" time
	 */

	static final Color currentTimeColor = new Color(0.0f,0.0f,0.0f);

	/**
	 * Stores the currently active EventView
	 */
	TMediaEventView activeEventView=null;
	
	public MediaBarView(MediaBar model, TimelineView parent) {		
		this.setParent(parent);
		mediaBar = model;	
		this.parent = parent;
		myEventViews = new ArrayList<TMediaEventView>();		
	}
	
	/**
	 * Adds an AudioEventView to the list of views 
	 */
	public void addMediaEventView(TMediaEventView eventView)
	{
		myEventViews.add(eventView);
	}	
	
	
	public void removeMediaEventView(TMediaEvent event)
	{
		// The list holds views: those of the event go.
		myEventViews.removeIf(view -> view.event == event);
	}
	

	// events
	
	@Override
	public void layout() {
	}

	@Override
	/** 
	 * Determines which EventView is being clicked on (if any), and passes dispatch to that view.
	 */
	public void mousePress(User user, int x, int y, boolean leftbutton, boolean rightbutton)
	{
		//this is the currently clicked event
		TMediaEventView clickedEvent = this.clickedOnEvent(y);
		if( clickedEvent != null )
		{
			clickedEvent.mousePress(user, x, y, leftbutton, rightbutton);
		}
	}

	@Override
	public void mouseDrag(User user, int x, int y, boolean leftbutton,
			boolean rightbutton, int dx, int dy) {

		//get the clicked event and dispatch the mouseDrag appropriately
		TMediaEventView clickedEvent = this.clickedOnEvent(y);
		if( clickedEvent != null )
		{
			clickedEvent.mouseDrag(user, x, y, leftbutton, rightbutton, dx, dy);
		}
	}

	@Override
	public void mouseRelease(User user, int x, int y, boolean leftbutton, boolean rightbutton)
	{
		//get the clicked event and dispatch the mouseRelease appropriately		
		TMediaEventView clickedEvent = this.clickedOnEvent(y);
		if( clickedEvent != null )
		{
			clickedEvent.mouseRelease(user, x, y, leftbutton, rightbutton);
		}
	}

	@Override
	public void mouseClick(User user, int x, int y, boolean leftbutton, boolean rightbutton)
	{
		//get the clicked event and dispatch the mouseClick appropriately
		TMediaEventView clickedEvent = this.clickedOnEvent(y);
		if( clickedEvent != null )
		{
			clickedEvent.mouseClick(user, x, y, leftbutton, rightbutton);
		}
	}

	/**
	 * Iterates through the set of event views to render each individually.  Also renders the
	 * background of the timeline view as well as the current time marker.
	 */
	@Override
	public void paint(Graphics2D g) {
		long startDisplayTime = parent.getStartDisplayTime();
		long endDisplayTime = parent.getEndDisplayTime();
		long cursorTime = parent.now();
		
		//convert the start/end times and "now" (i.e. "current" time) into their respective
		//pixel locations in the parent view 
		float yStart = parent.time2y(startDisplayTime);
		float yEnd = parent.time2y(endDisplayTime);
		float yCursor = parent.time2y(cursorTime);
		
		//get the bounds of the current view and use that to render the background test colors
		Rectangle bounds = this.getBounds();
		g.setColor(displayedRangeColor);	  
		// The vertical axis is time: the band covers the displayed time range and spans the full
		// width.
		g.fill(new Rectangle2D.Float(bounds.x, yStart, bounds.width, yEnd-yStart));
		
		//paint the current time marker
		g.setColor(currentTimeColor);
		// A 2-pixel-high bar centred on the current time; it is 3 pixels wider than the bounds.
		g.fill(new Rectangle2D.Float(bounds.x, yCursor-1, bounds.width+3, 2));
		
		int eventsSize = myEventViews.size();
		for( int i=0; i<eventsSize; i++ )
		{
			myEventViews.get(i).paint(g);
		} 
	}	
	
	/**
	 * Figures out which of the event views in this MediaBarView the user clicked on 
	 */
	private TMediaEventView clickedOnEvent(int y)
	{
		// The 2-pixel tolerance is converted to a duration so that short events are still easy to
		// click.
		long timeMargin = parent.dy2dtime(2.0f);
		long clickedTime = parent.y2time( y );
		
		//testEvent variable is used in the for{} loop below to store the event under consideration
		TMediaEventView testEvent = null;
		
		//clickedEvent stores the event that the user clicked
		TMediaEventView clickedEvent = null;
		
		//loop through all of the event views and return the first one whose time span,
		//widened by timeMargin on both sides, contains the clicked time.
		for( int i = 0; i < myEventViews.size(); i++ ) 
		{
			//get the event under consideration
			testEvent = myEventViews.get(i);
			
			//retrieve the event's startTime and endTime
			long eventStartTime = testEvent.startTime;
			long eventEndTime = testEvent.endTime;
			
			//if the timeline view was clicked within the bounds of this event (plus some clicking
			//elasticity), set clickedEvent to this event
			if( eventStartTime < (clickedTime+timeMargin) && clickedTime < (eventEndTime+timeMargin) )
			{
				clickedEvent = testEvent;
				break;
			}
		}
		
		//return the event clicked by the user
		return clickedEvent;
	}	

	protected boolean hasActiveEvent() {
		boolean active = false;
		if( activeEventView != null )
		{
			active = true;
		}		
		return active;
	}
	
	public TMediaEventView getActiveEventView()
	{
		return activeEventView;
	}
	
	public void setActiveEventView( TMediaEventView view )
	{
		// Only one event plays per bar; switching views pauses the previously active one first.
		if( activeEventView != null && activeEventView != view )
		{
			//pause the file, and make the current the activeEventView!
			activeEventView.pauseFile();			
		}
		
		activeEventView = view;
	}

	@Override
	public void update(LineEvent event) {
		LineEvent.Type eventType = event.getType();
		// This branch is empty, so line events have no effect on this view.
		if( eventType != openEventType && eventType != closeEventType && eventType != startEventType )
		{
		}
	}
}
