/*
 * Models one timeline event whose effective time is its done time once marked done and its planned
 * time otherwise, keeping its parent Timeline's order and its TEventViews in step with that time.
 * Public setters send each change to the parent's client and apply it locally only when there is
 * no client or local echo is enabled. The do* methods apply a change directly, record the old
 * effective time in previousTime, ask the parent to reorder and fire the views, which use that old
 * time to animate the move.
 */
package fr.inria.taranis.gui.timeline;

import fr.inria.taranis.TaranisClient;
import fr.inria.taranis.gui.animation.Clock;
import fr.inria.taranis.gui.user.TRole;
import fr.inria.taranis.gui.user.User;

import java.awt.Color;
import java.util.ArrayList;

/** An event on a timeline.
 *  Each {@link TEvent} lives on exactly one {@link Timeline}.
 */
public class TEvent
{
	private Timeline parent;
	private String caption;
	
	private long plannedTime;
	private long doneTime;
	
	private TRole role;
	private User doneUser;
	
	private boolean done;
	private boolean annotation;
	
	/**
	 * Effective time before the current change, handed to views; -1 means no earlier time is
	 * known, so views skip the move animation.
	 */
	private long previousTime;
	/**
	 * -1 means no id yet; Timeline only indexes an event by id once this differs from -1.
	 */
	private long id = -1;
	
	ArrayList<TEventView> views = new ArrayList<TEventView>();
	
	static Color unassignedColor = Color.white;
	
	public TEvent(Timeline parent, long plannedTime, String caption, TRole role, boolean annotation)
	{
		this(parent, plannedTime, caption, role, annotation, false, 0, null);
	}
	
	public TEvent(Timeline parent, long plannedTime, String caption, TRole role, boolean annotation,
			boolean done, long doneTime, User doneUser)
	{
		this.parent = parent;
		this.plannedTime = plannedTime;
		this.done = done;
		this.doneTime = doneTime;
		this.doneUser = doneUser;
		this.caption = caption;
		this.role = role;
		this.annotation = annotation;
		this.previousTime = -1;
	}
	
	/**
	 * previousTime is captured before any field changes so getTime still reports the old effective
	 * time; the parent reorders only if the effective time moved, but views are notified either
	 * way.
	 */
	public void doModifyEvent(long plannedTime, String caption, boolean annotation, boolean done, long doneTime)
	{
		previousTime = this.getTime();
		
		this.plannedTime = plannedTime;
		this.caption = caption;
		this.annotation = annotation;
		this.done = done;
		this.doneTime = doneTime;
		
		if (previousTime != this.getTime()) {
			parent.reorder(this);
		}
		
		fireEventChanged();
	}
	
	public void doUpdatePlanned(long plannedTime)
	{
		if (this.plannedTime == plannedTime)
			return;
		
		previousTime = this.getTime();
		
		this.plannedTime = plannedTime;
		parent.reorder(this);
		
		fireEventChanged();
	}

	/**
	 * With a client and local echo off, only the request is sent and this object stays unchanged
	 * until a do* method applies the update.
	 */
	public void setPlannedTime(long plannedTime)
	{		
		if (parent.client != null) {
			parent.client.modifyEvent(this, plannedTime, caption, annotation, done, doneTime, doneUser);		
			
			if (!TaranisClient.isLocalEchoEnabled()) {
				return;
			}
		}
		
		doUpdatePlanned(plannedTime);
	}

	public void setCaption(String caption)
	{
		if (parent.client != null) {
			parent.client.modifyEvent(this, plannedTime, caption, annotation, done, doneTime, doneUser);		
			
			if (!TaranisClient.isLocalEchoEnabled()) {
				return;
			}
		}
		
		this.caption = caption;
		fireEventChanged();
	}
	
	public void setDone(long doneTime, User userDone)
	{
		if (parent.client != null) {
			parent.client.modifyEvent(this, plannedTime, caption, annotation, true, doneTime, userDone);
		
			if (!TaranisClient.isLocalEchoEnabled()) {
				return;
			}
		}
		
		doUpdateDone(true, doneTime, userDone);
	}
	
	public void doUpdateDone(boolean done, long doneTime, User userDone)
	{
		// A repeat with the same flag and a done time under 2000 ms away counts as no change; e.g.
		// already done at 10000 and told done at 11500 gives a gap of 1500, so nothing happens.
		if (this.done == done && Math.abs(this.doneTime - doneTime) < 2000)
			return;
		
		// Marking done is ignored unless the role exists and has an assigned user.
		if (done) {
			if (role == null || role.getAssignedUser() == null) {
				return;
			}
		}
		
		previousTime = this.getTime();
		
		this.done = done;
		
		// Clearing done keeps the old doneTime and doneUser, and getTime falls back to
		// plannedTime.
		if (done) {
			this.doneTime = doneTime;
			this.doneUser = userDone;
		}
		
		parent.reorder(this);
		
		fireEventChanged();
	}
	
	public void setNotDone()
	{
		if (parent.client != null) {
			parent.client.modifyEvent(this, plannedTime, caption, annotation, false, doneTime, doneUser);
		
			if (!TaranisClient.isLocalEchoEnabled()) {
				return;
			}
		}
		
		doUpdateDone(false, doneTime, doneUser);
	}
	
	public void toggleDone()
	{
		if (!isDone()) {
			setDone(Clock.rightnow(), role == null ? null : role.getAssignedUser());
		} else {
			setNotDone();
		}
	}
	
	void addView(TEventView view)
	{
		views.add(view);
	}
	
	public void invalidateViews()
	{
		fireEventChanged();
	}
	
	protected void fireEventChanged()
	{
		// Views get the old time first; previousTime is reset afterwards so the next change is
		// measured from the current time.
		for (int i = 0; i < views.size(); i++) {
			views.get(i).eventChanged(previousTime);
		}
		
		previousTime = getTime();
	}
	
	public String getCaption()
	{
		return caption;
	}
	
	public long getTime()
	{
		return done ? doneTime : plannedTime;
	}

	public boolean isDone()
	{
		return done;
	}
	
	public TRole getRole()
	{
		return role;
	}
	
	public long getId()
	{
		return id;
	}
	
	public void setId(long id)
	{
		this.id = id;
	}
	
	public boolean isAnnotation()
	{
		return annotation;
	}

	public long getDoneTime()
	{
		return doneTime;
	}
	
	public User getDoneUser()
	{
		return doneUser;
	}

	public User getAssignedUser()
	{
		// A done event or an annotation takes the user who did it, if recorded; otherwise the
		// role's assigned user.
		if ((done || annotation) && doneUser != null) {
			return doneUser;
		}
		
		if (role != null && role.isAssigned()) {
			return role.getAssignedUser();
		} else {
			return null;
		}
	}
	
	public Color getColor()
	{
		User user = getAssignedUser();
		if (user != null) {
			return user.getColor();
		} else {
			return unassignedColor;
		}
	}
}
