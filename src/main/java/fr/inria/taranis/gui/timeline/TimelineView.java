/*
 * Draws a vertical timeline and handles its mouse input: time maps linearly onto the y axis
 * between the animated starttime and endtime, hour labels and grid lines run down the left, media
 * bars sit just left of the axis and event boxes are stacked to its right. Adding, removing or
 * refiltering event views only raises needsLayout, and paint then runs doLayout, which picks sizes
 * from the zoom level and places events outward from the one nearest the middle time. setOverview
 * links two instances: the overview shades the detailed view's window, drags on it pan or rescale
 * that window, and the window is clamped to stay inside the overview. Clock ticks keep the window
 * centred on now() unless someone is panning, and animation ticks trigger a relayout whenever the
 * window bounds move.
 */
package fr.inria.taranis.gui.timeline;

import fr.inria.taranis.gui.GUIUtils;
import fr.inria.taranis.gui.UIElement;
import fr.inria.taranis.gui.animation.AnimatedFloat;
import fr.inria.taranis.gui.animation.AnimationListener;
import fr.inria.taranis.gui.animation.AnimationTimer;
import fr.inria.taranis.gui.animation.Clock;
import fr.inria.taranis.gui.animation.ClockListener;
import fr.inria.taranis.gui.user.User;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.text.DateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registered as both a clock listener (clockEvent, to follow the present) and an animation
 * listener (animateEvent, to relayout while the window bounds animate); the constructor does both
 * registrations.
 */
public class TimelineView extends UIElement implements ClockListener, AnimationListener {
	/**
	 * When true, clock ticks and releases after a pan shift the window so that its middle time
	 * equals now(); setCenterOnCurrentTime and doLayout turn it off while now() lies outside the
	 * overview.
	 */
	boolean 				centerOnCurrentTime = true;
	boolean                 bigHours = true;
	boolean					showTime = true;
	boolean					scaleToFit = false;
	boolean					animationEnabled = true;
	/**
	 * One shared short-time format in the French locale, used both for the axis labels and for the
	 * clock box.
	 */
	static final DateFormat TIME_FORMATTER = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.FRANCE);
	Timeline				timeline = null;
	/**
	 * setOverview sets this pair: the detailed view stores its overview, and the overview gets a
	 * back link in detailedView.
	 */
	TimelineView			detailedView = null;
	TimelineView			overview = null;
	
	/**
	 * events holds every event view in time order, as kept by addEventView. displayedEvents is the
	 * time-ordered subset whose assigned user is null or active, and it is the list that layout,
	 * painting and picking use. Copy-on-write lists let paint iterate over a snapshot while other
	 * calls add or remove views.
	 */
	private List<TEventView> events = new CopyOnWriteArrayList<TEventView>();
	private List<TEventView> displayedEvents = new CopyOnWriteArrayList<TEventView>();  // also used for layout
	
	List<MediaBarView> mediaBarViews = new CopyOnWriteArrayList<MediaBarView>();
	
	/**
	 * The window starts half an hour before and ends half an hour after construction time, in
	 * milliseconds since the epoch.
	 */
	AnimatedFloat starttime = new AnimatedFloat(Clock.rightnow() - 1800*1000, 1.0f/10.0f, 1.0f/1000.0f);
	AnimatedFloat endtime = new AnimatedFloat(Clock.rightnow() + 1800*1000, 1.0f/10.0f, 1.0f/1000.0f);
	
	static final Color verticalLineColor = new Color(0.0f, 0.0f, 0.0f, 0.15f);
	static final Color pastColor = new Color(1.0f, 1.0f, 1.0f);
	static final Color futureColor = new Color(0.87f, 0.85f, 0.85f);
	
	public static final Color shadowColor = new Color(0.f, 0.f, 0.f, 0.3f);
	static final Color timeLabelColor = new Color(30.f/100.f, 30.f/100.f, 30.f/100.f, 0.7f);
	
	static Font timefont = new Font("Helvetica", Font.BOLD, 13);
	static Font medtimefont = new Font("Helvetica", Font.BOLD, 15);
	static Font bigtimefont = new Font("Helvetica", Font.BOLD, 17);
	
	static final int MAX_EVENT_HEIGHT = 22;
	static final int MIN_EVENT_HEIGHT = 2;
	static final int MAX_EVENT_YPADDING = 3;
	static final float EVENT_X_RATIO = 0.05f;  /* fraction of screen used by the line &
	 			point of an event */
	static final int  MAX_AXIS_STEP = 15*60*1000;  /* 15 minutes */
	static final int MAX_POINT_SIZE = 4; /* max size (radius) of the point of an event on the timeline */
	public static final int SHADOW_OFFSET = 4;
	static final int MAX_BAR_WIDTH = 25;
	
	int margin_x = 13;
	int event_height = MAX_EVENT_HEIGHT;
	int point_size = MAX_POINT_SIZE;
	int axis_x;
	int axis_step = MAX_AXIS_STEP;
	int event_x = 0;          /* event_x = EVENT_X_RATIO * width, 
		                     where width = width of current bounds */
	float event_ypadding = MAX_EVENT_YPADDING;
	float  event_group_ypadding = MAX_EVENT_YPADDING;
	
	int bar_width = MAX_BAR_WIDTH;  
	
	Rectangle clockbounds = new Rectangle();
	/**
	 * Recorded in mousePress and used by a right-button drag as the fixed point of the rescale.
	 */
	long clicktime;   // time at the position of the last press on this timeline view
	
	Point errorpoint = new Point(0,0);
	AnimatedFloat errorcrossopacity = new AnimatedFloat(0.0);
	/**
	 * Twelve-point X shape, symmetric about the origin, with arms reaching 2*r = 16 px; paint
	 * translates it to errorpoint.
	 */
	static Shape errorcross = 
		new Polygon() {{
			int r = 8;
			addPoint(0,-r);
			addPoint(r, -2*r);
			addPoint(2*r, -r);
			addPoint(r, 0);
			addPoint(2*r, r);
			addPoint(r, 2*r);
			addPoint(0, r);
			addPoint(-r, 2*r);
			addPoint(-2*r, r);
			addPoint(-r, 0);
			addPoint(-2*r, -r);
			addPoint(-r, -2*r);
		}};
		
		/**
		 * Set by layout(); paint checks it before drawing and runs doLayout when it is set, so
		 * layout requests stay cheap.
		 */
		boolean needsLayout = true;  // to avoid double-layout of event bounds on the
		                             // same event
		
		Clock clock = new Clock();
		
		/**
		 * The view registers with the timeline, the animation timer and the clock before starting
		 * its own clock, so it exists as a listener before any tick can arrive.
		 */
		public TimelineView(Timeline timeline) {
			this.timeline = timeline;
			timeline.addView(this);
			AnimationTimer.addListener(this);
			Clock.addListener(this);
			clock.start();
		}
		
		/**
		 * Uses the overview's own time-to-pixel mapping: the present is outside when it maps above
		 * y = 0 or below the overview's height. Without an overview this returns false.
		 */
		public boolean isCurrentTimeOutsideOverview() {
			if (overview == null) return false;
			float ty = overview.time2y(now());
			if (ty < 0 || ty > overview.bounds.height) return true;
			return false;
		}
		
		public boolean isCenteringOnCurrentTime() { return centerOnCurrentTime; }
		
		/**
		 * Centring is refused while the present is off the overview, whatever the caller asked
		 * for.
		 */
		public void setCenterOnCurrentTime(boolean center) {
			if (isCurrentTimeOutsideOverview()) centerOnCurrentTime = false;
			else centerOnCurrentTime = center;
			
			// Snaps back only when no one is dragging this view or its overview. The shift is now
			// minus the middle time: with a middle of 10:00 and a now() of 10:02, the window moves
			// +120000 ms.
			if (centerOnCurrentTime && !isBeingPanned()) {
				translateTimeWindow(-(int)(getMiddleDisplayTime() - now()));
			}
			repaint();
		}
		
		public void setBigHours(boolean v) { bigHours = v; }
		
		/**
		 * Call this on the detailed view with the overview as the argument; v must be non-null
		 * because its back link is written.
		 */
		public void setOverview(TimelineView v) {
			overview = v;
			v.detailedView = this;
		}
		
		public void autoScaleToFit(boolean v) {
			scaleToFit = v;
		}
		
		public void showTime(boolean v) { showTime = v; }
		
		public void mediaEventViewAdded(TMediaEventView mev) {
			// Starting the x offset at the full width lets the animated offset set in
			// distributeEvents bring the view in from the right edge.
			mev.x_offset.directSet(bounds.width);
			layout();
			repaint();
		}
		public void mediaEventViewRemoved(TMediaEventView mev) {
			layout();
			repaint();
		}
		
		@Override
		public void layout() {
			// Only flags the view; the actual work waits for the next paint so that several
			// changes cost no more than that paint.
			needsLayout = true;
		}
		
		public void doLayout() {
			// Centres on the middle of the window and uses the full time range, so every displayed
			// event is placed.
			doLayout(getMiddleDisplayTime(), 0, Long.MAX_VALUE);
		}
		
		/**
		 * tcenter : time of the event around which the layout should be computed, centered
		 * tmin, tmax: time interval that should be considered for the layout
		 */
		public void doLayout(long tcenter, long tmin, long tmax) {
			// The scale-to-fit window runs from the first event minus 30 minutes to the last plus
			// 60 minutes; it relies on displayedEvents being time-ordered, so that the first and
			// last entries are the extremes.
			if(scaleToFit && displayedEvents.size() > 0){
				long t0 = getMinimumTime(displayedEvents);
				long t1 = getMaximumTime(displayedEvents);
				long spread = 1000*60*30;
				setTimeWindow(t0 - spread, t1 + spread*2);
			} 
			
			// five_minutes_size is the number of pixels that five minutes take at the current
			// zoom, and it picks one of three density modes. Example: a 600 px height over a 2 h
			// window gives 600*300000/7200000 = 25 px, which is the full mode, with event_height =
			// min(22, round(10)) = 10.
			float five_minutes_size = dtime2dy(5*60*1000);
			if (five_minutes_size < 6) {
				event_height = 1;
				event_ypadding = 0;
				event_group_ypadding = -1;
				event_x = (int)(EVENT_X_RATIO*bounds.width) / 8;
				point_size = 1;
				margin_x = 8 + bounds.width/100;
			} else if (five_minutes_size < 18) {
				event_height = 2;
				event_ypadding = 1;
				event_group_ypadding = 0;
				event_x = (int)(EVENT_X_RATIO*bounds.width) / 6;
				point_size = 2;
				margin_x = 8 + bounds.width/100;
			} else {
				event_height = Math.min(MAX_EVENT_HEIGHT, Math.round(dtime2dy(2*60*1000)));
				event_ypadding = MAX_EVENT_YPADDING;
				event_group_ypadding = MAX_EVENT_YPADDING;
				event_x = (int)(EVENT_X_RATIO*bounds.width);
				point_size = MAX_POINT_SIZE;
				margin_x = 8 + bounds.width/100;
			}
			// Bars grow linearly and reach their 25 px cap at 20 px per five minutes: 10 px per
			// five minutes gives 12, and 25 px gives min(25, 31) = 25.
			bar_width = Math.min(MAX_BAR_WIDTH, (int) (MAX_BAR_WIDTH * five_minutes_size / 20));
			
			// Denser zooms get finer label steps; the 25 px example lands in the 30-minute band
			// (at least 20 but under 50).
			if (five_minutes_size >= 500) {
				axis_step = 60*1000;
			} else if (five_minutes_size >= 120) {
				axis_step = 5*60*1000;
			} else if (five_minutes_size >= 50) {
				axis_step = 15*60*1000;
			} else if (five_minutes_size >= 20) {
				axis_step = 30*60*1000;
			} else {
				axis_step = 60*60*1000;
			}
			
			// Left to right: margin, label column of 2.7 font sizes, margin, then the bar strip,
			// with the axis at its right edge. Example: width 800 gives margin 8+8 = 16, and
			// 13*2.7 truncates to 35, so axis_x = 16+35+16+25 = 92.
			axis_x = margin_x + (int)(timefont.getSize()*2.7) + margin_x + bar_width;
			int nbars = mediaBarViews.size();
			// Treating zero bars as one keeps the bw division below from dividing by zero.
			if (nbars == 0) nbars = 1;
			int spacing = 1;  // in px
			// Bars are laid side by side from the left edge of the bar strip, each at full view
			// height, with a 1 px gap between them.
			int bx = axis_x - bar_width;
			int bw = (int) (bar_width/nbars - spacing*(nbars-1));
			
			Iterator<MediaBarView> it = mediaBarViews.iterator();
			while (it.hasNext()) {
				MediaBarView bar = it.next();
				bar.setBounds(bx, 0, bw, bounds.height);
				bx += bw + spacing;
			}

			// With no displayed events, the sizes and bars above are still updated but there is
			// nothing to stack.
			if (displayedEvents.size() == 0) return;
			
			// getClosestEvent returns -1 only for an empty list, which is excluded above; the
			// clamp below keeps the index within the list.
			int closest_i = getClosestEvent(displayedEvents, tcenter);
			if(closest_i > displayedEvents.size() - 1){
				closest_i = displayedEvents.size() - 1;
			}
			
			TEventView e = displayedEvents.get(closest_i);
			
			{
				// Forward pass: same-time groups from the closest event toward later times (larger
				// y). Each group may not start above the previous group's bottom plus padding, and
				// the pass stops at the first event later than tmax.
				float miny = Float.MIN_VALUE, maxy = Float.MAX_VALUE;
				int from;
				
				for(from = closest_i; from < displayedEvents.size(); from++){
					if(displayedEvents.get(from).event.getTime() > tmax){
						break;
					}
					int[] fromto = getSynchronousEvents(displayedEvents, from);
					distributeEvents(fromto[0], fromto[1], miny, maxy);
					miny = displayedEvents.get(fromto[1]).directGetY1() + this.event_ypadding;
					// Jumping to the group's last index makes the loop's increment land on the
					// first event of the next group.
					from = fromto[1];
				}
				
				// Backward pass toward earlier times. It starts again at closest_i, so the central
				// group is placed a second time, now with only an upper bound; each earlier group
				// must end above the previous group's top minus padding, and the pass stops before
				// tmin.
				for(from = closest_i; from >= 0; from--){
					if(displayedEvents.get(from).event.getTime() < tmin){
						break;
					}
					int[] fromto = getSynchronousEvents(displayedEvents, from);
					distributeEvents(fromto[0], fromto[1], -Float.MAX_VALUE, maxy);
					maxy = displayedEvents.get(fromto[0]).directGetY0() - this.event_ypadding;
					from = fromto[0];
				}
			}
			
			
			// A relayout can leave the present off the overview, so centring is dropped before the
			// window is clamped into the overview.
			if (centerOnCurrentTime && isCurrentTimeOutsideOverview()) {
				setCenterOnCurrentTime(false);
			}
			ensureWindowIsInsideOverview();
		}
		
		private static long getMinimumTime(List<TEventView> events){
			if(events.size() == 0){ return 0; }
			// The list is kept in time order, so index 0 holds the earliest time.
			return events.get(0).event.getTime();
		}
		
		private long getMaximumTime(List<TEventView> events){
			if(events.size() == 0){ return 0; }
			// The last index holds the latest time for the same reason.
			return events.get(events.size() - 1).event.getTime();
		}
		
		/** 
		 * Returns a couple int[2] (from, to) specifying the start & end of 
		 * events that have the time as the time of events[index].
		 */
		private static int[] getSynchronousEvents(List<TEventView> events, int index){
			// Scans left, then right, while times match. For times [5,7,7,7,9] and index 2, i0
			// stops at 0 and becomes 1, and i1 stops at 4 and becomes 3, giving {1,3}; a lone
			// event yields {index, index}.
			long time = events.get(index).event.getTime();
			int i0 = index - 1;
			for(; i0 >= 0; i0--){
				if(events.get(i0).event.getTime() != time){ break; }
			}
			i0 ++;
			int i1 = i0 + 1;
			for(; i1 < events.size(); i1++){
				if(events.get(i1).event.getTime() != time){ break; }
			}
			i1 --;
			return new int[]{i0, i1};
		}
		
		/**
		 * Returns the index of the event closest the provided time.
		 * If there are no events in the list, -1 is returned.
		 * 
		 * @return the index of the closest event, or -1 if there are no events
		 */
		private static int getClosestEvent(List<TEventView> events, long time){
			// Ties go to the earlier neighbour through the <= comparison: with times [5,9] and
			// time 7, both are 2 away and index 0 wins.
			int closest_i = -1;
			if(events.size() == 0){
				return closest_i;
			} else if(events.size() == 1){
				return 0;
			} else {
				int[] surr = getSurroundingEvents(events, time);
				if(surr[0] == -1){
					closest_i = surr[1];
				} else if(surr[1] == -1){
					closest_i = surr[0];
				} else if(Math.abs(events.get(surr[0]).event.getTime() - time) <=
						Math.abs(events.get(surr[1]).event.getTime() - time)){
					closest_i = surr[0];
				} else {
					closest_i = surr[1];
				}
				return closest_i;
			}
		}
		
		/**
		 * First: the index of the event just before the time.
		 * 2nd  : the index of the event just after the time.
		 * examples:
		 * if there are no events:
		 *   return {-1, -1}
		 * if there is one event after the time:
		 *   return {-1, 0}
		 * if the time is between two events at 0 and 1:
		 * return {0, 1}
		 */
		private static int[] getSurroundingEvents(List<TEventView> events, long time){
			// Linear scan for the first event strictly later than time, so events at exactly that
			// time count as before it. With times [5,7,9]: time 7 gives {1,2}, time 3 gives
			// {-1,0}, and time 10 ends the loop with i = 3, giving {2,-1}.
			int[] result = new int[]{-1, -1};
			if(events.size() == 0){
				return result;
			}
			int i = 0;
			for(i = 0; i < events.size(); i++){
				TEventView e = events.get(i);
				if(e.event.getTime() <= time){
					continue;
				} else {
					if(i > 0){
						result[0] = i - 1;
					}
					result[1] = i;
					break;
				}
			}
			// When no event is later, i equals the size, so the first slot gets the last index and
			// the second stays -1.
			if(i == events.size()){
				result[0] = i - 1; // => the index of the last one.
			}
			return result;
		}
		
		/**
		 * Stacks the group from..to around its average time, clamped between miny and maxy. bounds
		 * stay at each event's true time position on the axis, while the stacked position is
		 * stored as x_offset and y_offset relative to those bounds.
		 */
		protected void distributeEvents(int from, int to, float miny, float maxy) {
			float x = axis_x + event_x + bar_width;
			float normal_y, y;
			float xx = 0;
			float width, height;
			
			/* Find the "center" time of this group */
			long at = 0;
			int count = to - from + 1;
			for (int i = from; i <= to; i++) {
				at += displayedEvents.get(i).event.getTime();
			}
			// Integer average of the times: events at 10:00 and 10:02 centre the group on 10:01.
			at /= count;
			
			/* Determine Y0 and size of this group */
			float h = count*event_height + (count-1)*event_group_ypadding;
			float y0 = time2y(at) - h/2;
			// miny is applied first and maxy second, so when both bounds cannot hold, the maxy
			// bound wins.
			if (y0 < miny) y0 = miny;
			if (y0 + h > maxy) y0 = maxy - h;
			
			/* Layout this event bounds in a vertical stack */
			for (int i = from; i <= to; i++) {
				TEventView event = displayedEvents.get(i);
				// Annotations move left by a fifth of the gap between axis and event column, and
				// done events are nudged 2 px right on top of that.
				if (event.event.isAnnotation()) {
					xx = -((x - axis_x)/5.0f);
				} else {
					xx = 0;
				}
				if (event.event.isDone()) {
					xx += 2;
				}
				
				normal_y = time2y(event.event.getTime()) - event_height/2.0f; 
				y = y0 + (i-from)*(event_height+event_group_ypadding);	
				width = bounds.width - x - xx - margin_x;
				height = event_height;
				
				if(event.bounds == null){
					event.bounds = new Rectangle2D.Float();
				}
				if(event.outline == null){
					event.outline = new RoundRectangle2D.Float();
				}
				event.bounds.setFrame(axis_x, normal_y, width, height);
				event.outline.setRoundRect(axis_x, normal_y, width, height, 8, 8);
				
				// The animated set lets boxes glide to their new slots, while directSet places
				// them at once.
				if (animationEnabled) {
					event.x_offset.set(x + xx - axis_x);
					event.y_offset.set(y - normal_y);
				} else {
					event.x_offset.directSet(x + xx - axis_x);
					event.y_offset.directSet(y - normal_y);
				}
			}
		}
		
		float time2y(long time) {
			// Linear mapping: for a 9:00–11:00 window on 600 px, 10:00 maps to 600*3600000/7200000
			// = 300. Times outside the window map outside 0..height.
			return (float)(bounds.height * (time - starttime.get()) / (endtime.get() - starttime.get()));
		}
		
		/**
		 * Converts a duration to a pixel length; dy2dtime is its inverse, rounded to whole
		 * milliseconds.
		 */
		float dtime2dy(int dtime) {
			return ((float)(bounds.height * dtime)) / (float)(endtime.get() - starttime.get());
		}
		
		int dy2dtime(float y) {
			return (int) Math.round(y * (endtime.get() - starttime.get()) / bounds.height);
		}
		
		long y2time(float y) {
			// Inverse of time2y: y = 300 in the example above gives back 10:00.
			return Math.round(starttime.get() + y * (endtime.get() - starttime.get()) / bounds.height);
		}
		
		public long getMiddleDisplayTime() {
			return y2time(bounds.height/2);
		}
		
		long now() {
			return clock.now();
		}
		
		protected long getStartDisplayTime(){
			// Start and end display times extend half a screen beyond each edge; paint skips
			// events outside this band.
			return y2time(-bounds.height/2);
		}
		
		protected long getEndDisplayTime(){
			return y2time(bounds.height*3/2);
		}
		
		/** Make sure the time window of this timeline is visible in its whole on the overview.
		 */
		private void ensureWindowIsInsideOverview() {
			// Works in overview pixels with a 4 px margin. If start maps above margin-1, the
			// window is moved down to begin at the margin, with its length capped at what fits in
			// height-8 px; the bottom edge is handled the same way. The values are set
			// immediately, not animated.
			if (overview != null) {
				long start = (long) starttime.get();
				long end = (long) endtime.get();
				int margin = 4;
				int delta = (int)(end - start);
				int maxdelta = overview.dy2dtime(overview.bounds.height - margin*2);
				
				if (overview.time2y(start) < margin - 1) {
					start = overview.y2time(margin);
					end = start + Math.min(maxdelta, delta);
					starttime.directSet(start);
					endtime.directSet(end);
				}
				if (overview.time2y(end) > overview.bounds.height - margin + 1) {
					end = overview.y2time(overview.bounds.height - margin);
					start = end - Math.min(maxdelta, delta);
					starttime.directSet(start);
					endtime.directSet(end);
				}
			}   
		}
		
		private void setStartEndTimes(long start, long end, boolean animate) {
			/* Force a minimum time window of 1 minute */
			if (end - start < 1000*60) {
				long mid = (start+end)/2;
				start = mid - 1000*30;
				end = mid + 1000*30;
			}
			
			if (animate) {
				starttime.set(start);
				endtime.set(end);
			} else {
				starttime.directSet(start);
				endtime.directSet(end);
			}
			// Every change of window, animated or not, is clamped into the overview here.
			ensureWindowIsInsideOverview();
		}
		
		public void setTimeWindow(long start, long end) {
			setStartEndTimes(start, end, true);
			// The clock rate depends on the window length, so it is refreshed after each change.
			updateClockSpeed();
		}
		
		public void directSetTimeWindow(long start, long end) {
			setStartEndTimes(start, end, false);
			updateClockSpeed();
			repaint();
		}
		
		public void translateTimeWindow(int ms) {
			if (ms == 0) return;
			// The shift is measured from the get values, and the move is animated.
			long start = (long) starttime.get() + ms;
			long end = (long) endtime.get() + ms;
			setStartEndTimes(start, end, true);
			updateClockSpeed();
		}
		
		public void translateTimeWindowUsingDirectGet(int ms) {
			if (ms == 0) return;
			// Like translateTimeWindow, but the shift is measured from the directGet values.
			long start = (long) starttime.directGet() + ms;
			long end = (long) endtime.directGet() + ms;
			setStartEndTimes(start, end, true);
			updateClockSpeed();
		}
		
		public void directTranslateTimeWindow(int ms) {
			if (ms == 0) return;
			long start = (long) starttime.directGet() + ms;
			long end = (long) endtime.directGet() + ms;
			setStartEndTimes(start, end, false);
			updateClockSpeed();
			repaint();
			// The overview is repainted as well because its shaded window moves.
			if (overview != null) overview.repaint();
		}
		
		public void directScaleTimeWindow(float scale, long midtime) {
			// Non-positive scales are ignored and 1 is a no-op. Distances from midtime are
			// multiplied by the scale: with 9:00–11:00, midtime 10:30 and scale 0.5, the window
			// becomes 9:45–10:45, so a scale below 1 zooms in.
			if (scale <= 0.0f || scale == 1.0f) return;
			long start = (long) (midtime-(midtime-starttime.get())*scale);
			long end = (long) (midtime+(endtime.get()-midtime)*scale);
			
			setStartEndTimes(start, end, false);
			updateClockSpeed();
		}
		
		public void directScaleTimeWindow(float scale) {
			long midtime = (long)(starttime.get() + ((endtime.get() - starttime.get()) / 2.0));
			directScaleTimeWindow(scale, midtime);
		}
		
		protected void updateClockSpeed() {
			// Milliseconds per pixel, with a floor of 20, so the present line moves about one
			// pixel per clock update: a 2 h window on 600 px gives 12000, and a 1-minute window
			// gives 100.
			int dest_res = (int)Math.round(1.0 * (endtime.directGet() - starttime.directGet()) / bounds.height);
			int delay = Math.max(20, dest_res);
			clock.setUpdateRate(delay);
		}
		
		/*************************************************************************
		 * Base painting of UIElement's
		 *************************************************************************/
		@Override
		public void paint(Graphics2D g) 
		{
			if (needsLayout) {
				// Layout runs before anything is drawn, so boxes and sizes match the current
				// window.
				doLayout();
			}
			// All drawing uses local coordinates; the last line undoes this translation.
			g.translate(bounds.x, bounds.y);
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			
			long now = now();
			
			// now_y is the line where the present is
			int now_y = Math.min(getBounds().height + 20, Math.round(time2y(now)));
			
			// Color the portion of canvas that lies in the past
			if (now >= starttime.get()) {
				g.setColor(pastColor);
				g.fill(new Rectangle(0, 0, getBounds().width, now_y));
			}
			
			// Color the portion of canvas that lies in future
			if (now <= endtime.get()) {
				g.setColor(futureColor);
				g.fill(new Rectangle(0, now_y, getBounds().width, getBounds().height-now_y));
			}
			
			// rounds the beginning of the timeline down to a multiple of axis_step
			long labelledtime = (long) (starttime.get() / axis_step) * axis_step;
			long endtime_ = (long) endtime.get();
			Font font;
			int x_offset = 0;
			
			while (labelledtime <= endtime_) {
				// Exact hour multiples get the larger font shifted 2 px left when bigHours is on;
				// other labels are shifted 2 px right.
				if ((labelledtime % (60L*60L*1000L) == 0) && bigHours) {
					font = bigtimefont;
					x_offset = -2;
				} else {
					font = timefont;
					x_offset = 2;
				}
				g.setColor(timeLabelColor);
				g.setFont(font);
				g.drawString(TIME_FORMATTER.format(labelledtime), margin_x+x_offset, time2y(labelledtime)+font.getSize()/2-1);
				
				// Grid lines are drawn only when steps are shorter than an hour.
				if (axis_step < 60*60*1000) {
					g.setColor(verticalLineColor);
					g.draw(new Line2D.Float(axis_x, time2y(labelledtime), bounds.width - margin_x, time2y(labelledtime)));
				}
				labelledtime += axis_step;
			}
			
			g.setColor(Color.black);
			g.setStroke(TEventView.borderstroke);
			g.drawLine(axis_x, 0, axis_x, bounds.height);
			
			// Bars are painted after the axis line and before events, so boxes can cover them.
			Iterator<MediaBarView> it = mediaBarViews.iterator();
			while (it.hasNext()) {
				MediaBarView bar = it.next();
				bar.paint(g);
			}
			
			// The clock box is as wide as the label column and centred on the present line. Its
			// white or grey look shows the centring state, and mousePress tests clockbounds to
			// toggle that state.
			if (showTime) {
				int pad = 4;
				int r = 8;
				x_offset = -1;
				clockbounds.setBounds(margin_x+x_offset - pad-1, now_y-medtimefont.getSize()/2 - pad , (int)(medtimefont.getSize() * 2.7)+ 2*pad, medtimefont.getSize()+pad*2);
				
				g.setColor(shadowColor);
				g.fillRoundRect(clockbounds.x + SHADOW_OFFSET, clockbounds.y + SHADOW_OFFSET,
						clockbounds.width, clockbounds.height, 
						r, r);	
				
				g.setColor(centerOnCurrentTime ? Color.white : futureColor);
				g.fillRoundRect(clockbounds.x, clockbounds.y, 
						clockbounds.width, clockbounds.height, 
						r, r);
				g.setColor(centerOnCurrentTime ? timeLabelColor : Color.gray);
				g.drawRoundRect(clockbounds.x, clockbounds.y, clockbounds.width, clockbounds.height, r, r);
				
				g.setColor(centerOnCurrentTime ? Color.black : Color.gray);
				g.setFont(medtimefont);
				g.drawString(TIME_FORMATTER.format(now),margin_x+x_offset, now_y+medtimefont.getSize()/2-1);
			}
			
			// Draw events
			long startDisplayTime = getStartDisplayTime();
			long endDisplayTime =   getEndDisplayTime();
			// Non-raised events are drawn first and raised ones on top. Within a layer, all
			// shadows are drawn before any box, so a shadow never covers a box of its own layer.
			for (int layer = 0; layer <= 2; layer++) {
				g.setColor(shadowColor);
				for (TEventView event : displayedEvents) {
					if (event.bounds == null) continue;
					if (event.event.getTime() < startDisplayTime) continue;
					if (event.event.getTime() > endDisplayTime) continue;
					int eventlayer = 0;
					if (event.isRaised()) eventlayer++;
					if (layer != eventlayer) continue;
					
					event.paintShadow(g);
				}
				for (TEventView event : displayedEvents) {
					if(event.bounds == null) continue;
					if(event.event.getTime() < startDisplayTime) continue;
					if(event.event.getTime() > endDisplayTime) continue;
					int eventlayer = 0;
					if (event.isRaised()) eventlayer++;
					if (layer != eventlayer) continue;
					paintEvent(g, event);
				}
			}
			// The hint is tested on all events, not only the displayed ones, so it disappears once
			// any event exists even if every event is filtered.
			if(events.size() == 0){
				g.setColor(Color.gray);
				g.setFont(new Font("Helvetica", Font.PLAIN, 14));
				g.drawString("Press Ctrl+1 to add events", 250, bounds.height/2 - 40);
				g.drawString("Press Ctrl+S to toggle full screen", 250, bounds.height/2 - 20);
			}
			
			// On an overview, everything outside the detailed window is darkened, with 5 px side
			// strips and a faint light fill inside the window to frame it.
			if (detailedView != null) {
				float y0 = time2y((long)detailedView.starttime.get());
				float y1 = time2y((long)detailedView.endtime.get());
				g.setColor(new Color(0, 0, 0, 0.2f));
				g.fillRect(0, 0, bounds.width, (int)y0);
				g.fillRect(0, (int)y1, bounds.width, bounds.height - (int)y1);
				g.fillRect(0, (int)y0, 5, (int)y1 - (int)y0);
				g.fillRect(bounds.width - 5, (int)y0, 5, (int)y1 - (int)y0);
				g.setColor(new Color(1, 1, 1, 0.2f));
				g.fillRect(7, (int)y0+2, bounds.width-10-4, (int)y1-(int)y0-4);
			}
			
			if (errorcrossopacity.get() > 0.0) {
				// draw error cross
				g.translate(errorpoint.x, errorpoint.y);
				g.translate(4, 4);
				g.setColor(GUIUtils.multiplyAlpha(shadowColor, (float) errorcrossopacity.get()));
				g.fill(errorcross);
				g.translate(-4, -4);
				g.setColor(GUIUtils.multiplyAlpha(Color.red, (float) errorcrossopacity.get()));
				g.fill(errorcross);
				g.translate(-errorpoint.x, -errorpoint.y);
			}
			g.translate(-bounds.x, -bounds.y);
		}
		
		/* PAINT EVENT */
		private void paintEvent(Graphics2D g, TEventView event) {
			float base_alpha = 1.0f;
			float overlay_alpha = 1.0f;
			boolean small_scale = false;
			boolean very_small_scale = false;
			
			// Boxes 2 px high or less are drawn fainter, and those under 2 px get neither
			// connector nor tick.
			small_scale = (event.bounds.height <= 2);
			very_small_scale = (event.bounds.height < 2);
			
			if(very_small_scale)         base_alpha = 0.6f;
			else if (small_scale)        base_alpha = 0.8f;
			else                         base_alpha = 1.0f;
			
			
			event.paint(g, base_alpha);
			if(event.event.isAnnotation()) return;
			
			if(very_small_scale){ return; }
			
			/* Draw the line that connects event to its tick */
			if (very_small_scale) {
				base_alpha = 0.0f;
			} else if(small_scale) {
				base_alpha = 0.7f;
			} else if (event.getX0() > bounds.width * 0.3f) {
				base_alpha = Math.max(0.0f, (bounds.width*0.7f - event.getX0()) / (bounds.width*0.4f));
			} else {
				base_alpha = 1.0f;
			}
			float py = time2y(event.event.getTime());
			// The connector has three segments: level from the tick at the true time, diagonal
			// across the middle third to the box's mid-height, then level into the box.
			float hstep = (event.getX0() - axis_x) / 3.0f;
			g.setColor(GUIUtils.multiplyAlpha(event.getForegroundcolor(),base_alpha*overlay_alpha));
			g.draw(new Line2D.Float(axis_x, py, axis_x + hstep, py));
			g.draw(new Line2D.Float(axis_x + hstep, py, axis_x + hstep*2, event.getMidY()));
			g.draw(new Line2D.Float(axis_x + hstep*2, event.getMidY(), event.getX0(), event.getMidY()));
			
			/* Draw the tick itself */
			if (small_scale) { 
				g.setColor(GUIUtils.multiplyAlpha(event.event.getColor(), base_alpha*overlay_alpha));
				g.fill(new Ellipse2D.Float(axis_x - point_size, py - point_size, point_size*2, point_size*2));
			} else {
				g.setColor(GUIUtils.multiplyAlpha(event.getPointcolor(), base_alpha*overlay_alpha));
				g.fill(new Ellipse2D.Float(axis_x - point_size, py - point_size, point_size*2, point_size*2));
				g.setColor(GUIUtils.multiplyAlpha(event.getForegroundcolor(),base_alpha*overlay_alpha));
				g.draw(new Ellipse2D.Float(axis_x - point_size, py - point_size, point_size*2, point_size*2));
			}
		}
		
		boolean isInsideDetailedView(int y) {
			// y is in parent coordinates and is made local by subtracting bounds.y; detailedView
			// must be non-null.
			long clicktime = y2time(y - bounds.y);
			if (clicktime >= detailedView.starttime.get() && clicktime <= detailedView.endtime.get()) {
				return true;
			} else {
				return false;
			}
		}
		
		public TEventView pickEvent(int x, int y, boolean skipGrabbed) {
			// The first match in list order wins, and the rectangle tested is the layout bounds
			// moved by the current offsets. The skipGrabbed test checks this view, not the event.
			for (TEventView e : displayedEvents) {
				// The offset position is tested on a copy, so the stored bounds stay as the layout
				// left them.
				Rectangle2D.Float b = (Rectangle2D.Float) e.bounds.clone();
				b.setFrame(b.x + e.x_offset.get(), b.y + e.y_offset.get(), b.width, b.height);
				if (b.contains(x,y) && !(skipGrabbed && User.grabbed(this))) {
					return e;
				}
			}
			return null;
		}
		
		public MediaBarView pickMediaBar(int x, int y, boolean skipGrabbed) {
			// Bounds are compared as given, so x and y must be in the same space as the bar bounds
			// set in doLayout.
			Iterator<MediaBarView> it = mediaBarViews.iterator();
			while (it.hasNext()) {
				MediaBarView m = it.next();
				if (m.bounds.contains(x,y) && !(skipGrabbed && User.grabbed(m))) {
					return m;
				}
			}
			return null;
		}
		
		@Override
		public void mouseClick(User user, int x, int y, boolean leftbutton, boolean rightbutton) {
			if (event_height <= 2) return; // this mode is so small that even media bars 
			//won't get clicked
			MediaBarView m = pickMediaBar(x, y, false);
			if (m != null) {
				m.mouseClick(user, x - m.bounds.x, y - m.bounds.y, leftbutton, rightbutton);
			}
		}
		
		public void showError(int x, int y) {
			errorpoint.setLocation(x, y);
			errorcrossopacity.directSet(1.0);
			errorcrossopacity.set(0.0);
		}
		
		
		@Override
		public void mousePress(User user, int x, int y, boolean leftbutton, boolean rightbutton) {
			// A press is tried on a media bar first, then an event, then the clock box. Events
			// lacking a role or an assigned user only start a pan, and toggling done is refused
			// with the error cross while the view is not following the present.
			if (event_height > 2) {
				MediaBarView m = pickMediaBar(x, y, true);
				if (m != null && !User.grabbed(m)) {
					m.mousePress(user, x - m.bounds.x, y - m.bounds.y, leftbutton, rightbutton);
					user.grab(m);
					return;
				}
				TEventView ev = pickEvent(x, y, true);
				if (ev != null) {
					if (ev.event.getRole() == null || ev.event.getRole().getAssignedUser() == null) {
						user.grab(this);
						return;
					}
					if (!centerOnCurrentTime) {
						showError(x, y);
						user.grab(this);
						return;
					}
					
					ev.event.toggleDone();
					return;
				}
				
				// Toggling centring does not return, so the press still records clicktime and
				// grabs this view.
				if (clockbounds.contains(x,y)) {
					setCenterOnCurrentTime(!centerOnCurrentTime);
				}
			}
			
			// If this view is already grabbed, the press does nothing more.
			if (User.grabbed(this)) return;
			clicktime = y2time(y - bounds.y);
			// On an overview, a left click outside the shaded window recentres the detailed view
			// on the clicked time.
			if (detailedView != null && leftbutton && !isInsideDetailedView(y)) {
				detailedView.translateTimeWindow((int) (clicktime - detailedView.getMiddleDisplayTime()));
				detailedView.layout();
			}
			user.grab(this);
		}
		
		@Override
		public void mouseDrag(User user, int x, int y, boolean leftbutton, boolean rightbutton, int dx, int dy) {
			if(user.grabbedElement() == null) return;
			
			// Drags go to the grabbed bar in bar-local coordinates, the same way presses do.
			if (user.grabbedElement() instanceof MediaBarView) {
				MediaBarView m = (MediaBarView) user.grabbedElement();
				m.mouseDrag(user, x - m.bounds.x, y - m.bounds.y, leftbutton, rightbutton, dx, dy);
				return;
			}
			if (user.grabbedElement() == this) {
				if (detailedView != null) {
					if (leftbutton) {
						// On an overview the detailed window moves the same way as the pointer,
						// with pixels converted at the overview's scale. On the view itself the
						// window moves the opposite way, so the content follows the pointer.
						int dtime = dy2dtime(dy);
						detailedView.directTranslateTimeWindow(dtime);
						detailedView.layout();
						detailedView.repaint();
						repaint();
						
						// Crossing the view's edge between the previous point (x-dx, y-dy) and the
						// current one toggles centring.
						if ((contains_localpoint(x - dx, y - dy)) != (contains_localpoint(x, y))) {
							detailedView.setCenterOnCurrentTime(!detailedView.centerOnCurrentTime);
						}
					} else if (rightbutton) {
						// The overview rescales the detailed view around its middle, while the
						// view itself rescales around clicktime.
						detailedView.rescale(dy);
					}
				} else {
					if (leftbutton) {
						int dtime = dy2dtime(dy);
						directTranslateTimeWindow(-dtime);
						layout();
						repaint();
						
						
						if ((contains_localpoint(x - dx, y - dy)) != (contains_localpoint(x, y))) {
							setCenterOnCurrentTime(!centerOnCurrentTime);
						}
					}
					if (rightbutton) {
						rescale(dy, clicktime);
					}
				}    
			}
		}
		
		public void rescale(float dy, long midtime) {
			// dy = 50 gives a scale of 1/1.5 ≈ 0.667 (zoom in) and dy = -50 gives 1.5 (zoom out),
			// so equal opposite drags cancel out.
			float scale = (dy >= 0) ? (1.0f / (1 + (dy/100.0f))) : (1.0f - (dy / 100.0f));
			directScaleTimeWindow(scale, midtime);
			layout();
			repaint();
		}
		
		public void rescale(float dy) {
			float scale = (dy >= 0) ? (1.0f / (1 + (dy/100.0f))) : (1.0f - (dy / 100.0f));
			directScaleTimeWindow(scale);
			layout();
			repaint();
		}
		
		
		private boolean contains_localpoint(int x, int y) {
			// Both edges are inclusive.
			if (x >= 0 && x <= bounds.width && y >= 0 && y <= bounds.height) 
				return true;
			else
				return false;
		}
		
		@Override
		public void mouseRelease(User user, int x, int y, boolean leftbutton, boolean rightbutton) {
			// A grabbed bar gets the release in its own coordinates. If this view was grabbed, an
			// animated snap back to the present follows when centring is on. Every release with a
			// grab ungrabs and repaints all linked views.
			if(user.grabbedElement() == null){
				return;
			} else if(user.grabbedElement() instanceof MediaBarView){
				MediaBarView m = (MediaBarView)user.grabbedElement();
				m.mouseRelease(user, x - m.bounds.x, y - m.bounds.y, leftbutton,rightbutton);
			} else if(user.grabbedElement() == this){
				if (detailedView != null) {
					if (detailedView.centerOnCurrentTime) {
						detailedView.translateTimeWindow(-(int)(detailedView.getMiddleDisplayTime() - detailedView.now()));
					}
				} else {
					if (centerOnCurrentTime) {
						translateTimeWindow(-(int) (getMiddleDisplayTime() - now()));
					}
				}
			}
			user.ungrab();
			repaint();
			if (detailedView != null) detailedView.repaint();
			if (overview != null) overview.repaint();
		}
		
		public boolean isBeingPanned() {
			// A grab on either this view or its overview counts as panning.
			if (User.grabbed(this) || (overview != null && User.grabbed(overview)))
				return true;
			else
				return false;
		}
		
		/** Returns the clock driving this view.
		 */
		public Clock getClock() {
			return clock;
		}
		
		
		
		@Override
		public void clockEvent() {
			// The overview's clock is read here, so its present line moves with this view's ticks.
			if (overview != null) {
				overview.clock.readClock();
				overview.repaint();
			}
			
			// Following the present is immediate and is skipped while this view or its overview
			// (or that overview's own overview) is grabbed. Rounding keeps sub-millisecond drift
			// from producing a zero-length shift each tick.
			if (centerOnCurrentTime && !isBeingPanned() && !(overview != null && overview.isBeingPanned())) {
				directTranslateTimeWindow((int)-Math.round(getMiddleDisplayTime() - now()));
				layout();
			}
			repaint();
		}
		
		@Override
		public void animateEvent() {
			// A relayout happens only when a window bound changed during this animation step, but
			// every step repaints.
			if(starttime.changed() || endtime.changed()){
				layout();
				if(overview != null) {
					overview.repaint();
				}
			}
			repaint();
		}
		
		public void refreshEventsShown() {
			// reset displayedEvents and refill it from events,
			// skipping events assigned to inactive users
			
			displayedEvents.clear();
			// Refilling in the order of events keeps displayedEvents time-ordered.
			for (Iterator<TEventView> it = events.iterator(); it.hasNext();) {
				TEventView e = (TEventView) it.next();
				User u = e.event.getAssignedUser();
				if(u != null && !u.isActive()){
					continue;
				}
				displayedEvents.add(e);
			}
			layout();
			repaint();
		}
		
		public void addMediaBarView(MediaBarView mv) {
			mediaBarViews.add(mv);
		}
		
		/** Returns the event view at idx in the event view list
		 *  The return value can be a filtered (invisible) event view,
		 *  so use with care.
		 */
		public TEventView getEventViewAt(int idx) {
			// The index is into the full events list, not displayedEvents.
			return events.get(idx);
		}
		
		/** Removes the event view e and then adds it back. This method
		 * assumes that e is already contained inside the events 
		 * list associated with this TimelineView. This method is usually
		 * called following a change of time for e, so as to reinsert
		 * e in the correct position inside the events list. 
		 */
		public void reinsertEventView(TEventView e) {
			// To optimize, one could keep the index...
			removeEventView(e);
			// false keeps the view's current offset, so it glides to its new slot instead of
			// entering from the right.
			addEventView(e, false);
		}
		
		public void addEventView(TEventView e){
			addEventView(e, true);
		}
		
		/** Adds a new event view in the events list associated
		 *  with this TimelineView. The event view is placed inside
		 *  the list according to its time; getSurroundingEvents is 
		 *  used to this end.
		 */
		private void addEventView(TEventView e, boolean animateEntrance) {
			
			// Insertion goes before the first strictly later event, so equal times go after the
			// existing ones: times [5,7,9] with a new 7 insert at index 2. The same rule applies
			// to displayedEvents when the user is null or active.
			int[] surr = getSurroundingEvents(events, e.event.getTime());
			if(surr[1] != -1){
				events.add(surr[1], e);
			} else {
				events.add(e);
			}
			User u = e.event.getAssignedUser();
			if(u == null || u.isActive()){
				surr = getSurroundingEvents(displayedEvents, e.event.getTime());
				if(surr[1] != -1) {
					displayedEvents.add(surr[1], e);
				} else {
					displayedEvents.add(e);
				}
			}
			
			if (animateEntrance) {
				// A fresh view starts one width to the right and is brought in by the animated
				// offsets of the next layout.
				e.x_offset.directSet(bounds.width);
			}
			layout();
			repaint();
		}
		
		/** Removes the event view e from the events list associated
		 *  with this TimelineView.
		 */
		public void removeEventView(TEventView e) {
			// The view is removed from both lists so that layout and picking no longer see it.
			events.remove(e);
			if(displayedEvents.contains(e)){
				displayedEvents.remove(e);
			}
			layout();
			repaint();
		}
		
		
}
