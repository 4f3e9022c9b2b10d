/*
 * Toggles playback of the event's first media object on each press and paints nothing itself.
 */
package fr.inria.taranis.gui.timeline;

import fr.inria.taranis.gui.user.User;
import fr.inria.taranis.media.MediaObject;

import java.awt.Graphics2D;
import java.io.IOException;
import java.util.ArrayList;

public class TVideoEventView extends TMediaEventView
{
	
	public TVideoEventView(TMediaEvent event, MediaBarView parent)
	{
		super(event, parent);
	}

	@Override
	public void mousePress(User user, int x, int y,
			boolean leftbutton, boolean rightbutton)
	{
		if(!isPlaying)
			this.playFile();
		else
			this.pauseFile();
	}
	
	@Override
	public void paint(Graphics2D g)
	{
	}

	@Override
	public void playFile()
	{
		// The flag is set before play, so it stays true even when play throws; any exception,
		// including one from an empty list, is caught and printed.
		isPlaying = true;
		ArrayList<MediaObject> eventObjects = event.getMediaObjects();
		try
		{
			eventObjects.get(0).play();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void pauseFile()
	{
		isPlaying = false;
		ArrayList<MediaObject> eventObjects = event.getMediaObjects();
		// Outside any try, so an empty list throws here.
		eventObjects.get(0).stop();
	}
}
