/*
 * Keeps its TEvents in a list sorted by effective time, plus a map from id for those that have
 * one, and mirrors that order in each TimelineView, so an event's index matches its view's index.
 * addEvent and removeEvent route through the client when there is one; the do* methods change the
 * local list and views directly. Events call reorder after their time changes.
 */
package fr.inria.taranis.gui.timeline;

import fr.inria.taranis.TaranisClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** A Timeline is a set of {@link TEvent} objects.
 *  Each timeline can have multiple associated {@link TimelineView}s.*/
public class Timeline
{
	Map<Long, TEvent> eventsById = new HashMap<Long, TEvent>();
	ArrayList<TEvent> events = new ArrayList<TEvent>();
	ArrayList<MediaBar> mediaBars = new ArrayList<MediaBar>();
	ArrayList<TimelineView> views = new ArrayList<TimelineView>();
	
	TaranisClient client;
	
	public Timeline(TaranisClient client)
	{
		this.client = client;
	}
	
	public TEvent getEvent(long id)
	{
		return eventsById.get(id);
	}
	
	public void addEvent(TEvent e)
	{
		// With a client the event is not added here even when local echo is on, unlike
		// removeEvent.
		if (client != null) {
			client.addEvent(e);
		}
		else {
			doAddEvent(e);
		}
	}
	
	public void doAddEvent(TEvent e)
	{
		if (e.getId() != -1) {
			eventsById.put(e.getId(), e);
		}
		
		// Inserts before the first event with a later time, so equal times keep insertion order.
		int[] surr = getSurroundingEvents(e.getTime());
		
		if (surr[1] != -1) {
			events.add(surr[1], e);
		} else {
			events.add(e);
		}
		
		for (int i = 0; i < views.size(); i++) {
			TimelineView tview = views.get(i);
			
			tview.addEventView(new TEventView(tview, e));
		}
	}
	
	public void removeEvent(TEvent e)
	{
		if (client != null) {
			client.removeEvent(e);
		}
		
		if (client == null || TaranisClient.isLocalEchoEnabled()) { 
			doRemoveEvent(e);
		}
	}
	
	public void doRemoveEvent(TEvent e)
	{
		if (e.getId() != -1) {
			eventsById.remove(e.getId());
		}
		
		// e must be in the list, since indexOf would give -1 and remove would throw; the same
		// index picks the view to drop in each TimelineView.
		int index = events.indexOf(e);
		events.remove(index);
		
		for (int i = 0; i < views.size(); i++) {
			TimelineView tview = views.get(i);
			
			TEventView removed = tview.getEventViewAt(index);
			
			tview.removeEventView(removed);
		}
	}
	
	public void doRemoveAllEvents()
	{
		// Works on a copy because doRemoveEvent shrinks events during the loop.
		@SuppressWarnings("unchecked")
		ArrayList<TEvent> events_copy = (ArrayList<TEvent>)events.clone();
		
		for (TEvent e : events_copy) {
			doRemoveEvent(e);
		}
	}
	
	public void doUpdateEvent(TEvent e)
	{
		reorder(e);
	}
	
	public void reorder(TEvent e)
	{
		int index = events.indexOf(e);
		if (index == -1) {
			return;
		}
		
		events.remove(index);
		
		int[] surr = getSurroundingEvents(e.getTime());
		
		if (surr[1] != -1) {
			events.add(surr[1], e);
		} else {
			events.add(e);
		}
		
		for (int i = 0; i < views.size(); i++) {
			TimelineView tview = views.get(i);
		
			// Uses the old index, captured before the move, to find the view, which each
			// TimelineView then reinserts.
			TEventView ev = tview.getEventViewAt(index);
			tview.reinsertEventView(ev);
		}
	}
	
	public void addMediaBar(MediaBar m)
	{
		mediaBars.add(m);
		
		for(int i = 0; i < views.size(); ++i)
		{
			TimelineView tview = views.get(i);
			// Each existing view gets its own MediaBarView.
			MediaBarView mbv = new MediaBarView(m, tview);
			m.addView(mbv);
				
			tview.addMediaBarView(mbv);
		}
	}
	
	protected void addView(TimelineView view)
	{
		views.add(view);
	}
	
	protected void removeView(TimelineView view)
	{
		views.remove(view);
	}
		
	public ArrayList<TimelineView> getViews()
	{
		return views;
	}
	
	public int size()
	{
		return events.size();
	}
	
	public TEvent event(int i)
	{
		return events.get(i);
	}
	
	/**
	 * Returns the index of the last event not later than time and of the first later one, with -1
	 * where none exists; e.g. times 10, 20, 20, 30 with time 20 give {2, 3}, time 40 gives {3,
	 * -1}, and an empty list gives {-1, -1}.
	 */
	private int[] getSurroundingEvents(long time)
	{
		int result[] = { -1, -1 };

		if (events.size() == 0) {
			return result;
		}

		int i;

		for (i = 0; i < events.size(); i++) {
			TEvent e = events.get(i);

			if (e.getTime() > time) {
				if (i > 0) {
					result[0] = i - 1;
				}
				result[1] = i;

				break;
			}
		}

		if (i == events.size()) {
			result[0] = i - 1;
		}

		return result;
	}

	public ArrayList<TimelineView> getTimelineViews()
	{
		return views;
	}

	public void invalidateViews()
	{
		// Views refresh first, then each event fires its own views.
		for (TimelineView v : views) {
			v.refreshEventsShown();
		}
		
		for (TEvent e : events) {
			e.invalidateViews();
		}
	}

	public ArrayList<TEvent> getEvents()
	{
		return events;
	}
	
	public ArrayList<MediaBar> getMediaBars()
	{
		return mediaBars;
	}
}
