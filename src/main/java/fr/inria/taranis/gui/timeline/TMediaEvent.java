/*
 * Holds a group of MediaObjects with one start time, caption, colour and duration, and tells its
 * TMediaEventViews through fireEventChanged whenever a setter changes one of them. action plays
 * the objects in list order.
 */
package fr.inria.taranis.gui.timeline;

import fr.inria.taranis.gui.user.User;
import fr.inria.taranis.media.MediaObject;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;

import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

public class TMediaEvent
{

	long startTime;
	long duration;
	String caption;
	Color color;
	ArrayList<User> eventUsers = new ArrayList<User>();
	ArrayList<MediaObject> mediaObjects = new ArrayList<MediaObject>();
	
	ArrayList<TMediaEventView> views = new ArrayList<TMediaEventView>();
	
	/**
	 * The given list is stored as is; each pass overwrites the fields, so they end with the last
	 * object's date, file name and microsecond length, and an empty list leaves 0 and null.
	 */
	public TMediaEvent(ArrayList<MediaObject> mObjects)
	{
		mediaObjects = mObjects;
		
		for(int i = 0; i < mObjects.size(); ++i)
		{
			MediaObject currentObject = mObjects.get(i);
			startTime = currentObject.getDate().getTime();
			caption = currentObject.getFileName();
			duration = currentObject.getMicrosecondLength();	
		}
	}
	
	public void setTime(int index, long time)
	{
		startTime = time;
		fireEventChanged();
	}
	
	public void setColor(int index, Color color)
	{
		this.color = color;
		fireEventChanged();
	}
	
	public void setCaption(int index, String caption)
	{
		this.caption = caption;
		fireEventChanged();
	}
	
	/**
	 * Views are notified in the order they were added.
	 */
	protected void fireEventChanged()
	{
		for (int i = 0; i < views.size(); i++) {
			views.get(i).eventChanged();
		}
	}
	public String getCaption(int index)
	{
		return caption;
	}
	
	public long getTime()
	{
		return startTime;
	}

	public long getDuration()
	{
		return duration;
	}
	
	public void setLength(long length)
	{
		duration = length;
		fireEventChanged();
	}
	
	public void addView(TMediaEventView view)
	{
		views.add(view);
	}
	
	public ArrayList<MediaObject> getMediaObjects()
	{
		return mediaObjects;
	}
	
	public void action()
	{
		// An exception from one object is caught and the loop moves on to the next.
		for(int i = 0; i < mediaObjects.size(); ++i)
		{
			MediaObject mediaObject = mediaObjects.get(i);
			try
			{
				mediaObject.play();
			}
			catch (IOException | UnsupportedAudioFileException |
				LineUnavailableException e)
			{
			}
		}
	}
	
	public ArrayList<User> getEventUsers()
	{
		return eventUsers;
	}
}
