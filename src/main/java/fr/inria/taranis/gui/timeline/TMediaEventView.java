/*
 * Abstract base for views that show a TMediaEvent inside a MediaBarView. The constructor registers
 * the view with both the bar and the event, then formats the start time, which eventChanged redoes
 * on each event change. layout makes the view fill the bar's bounds; subclasses supply painting,
 * the press response and play and pause, tracking playback in isPlaying.
 */
package fr.inria.taranis.gui.timeline;

import fr.inria.taranis.gui.UIElement;
import fr.inria.taranis.gui.animation.AnimatedFloat;
import fr.inria.taranis.gui.user.User;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.RoundRectangle2D;
import java.util.Date;

import javax.sound.sampled.LineEvent;

public abstract class TMediaEventView extends UIElement
{
	TMediaEvent event = null;
	MediaBarView mbParent = null;
	long startTime = 0;
	long endTime = 0;
	long duration = 0;
	
	float yStart = 0;
	float yEnd = 0;
	
	/**
	 * Set by subclasses in playFile and pauseFile and reported by getIsPlaying.
	 */
	protected boolean isPlaying = false;
	
	AnimatedFloat y_offset = new AnimatedFloat(0.0, 0.10f, 0.001f);
	AnimatedFloat x_offset = new AnimatedFloat(0.0, 0.10f, 0.001f);
	
	static Stroke borderstroke = new BasicStroke(1);
	static Font captionfont = new Font("Helvetica", Font.PLAIN, 12);
	
	RoundRectangle2D outline = null;
	
	static final Color testColor1 = new Color(255, 185, 15);
	static final Color testColor2 = new Color(0, 205, 0);
	static final Color testColor3 = new Color(127, 0, 255);
	
	/** Audio playback **/
	static final LineEvent.Type openEventType = LineEvent.Type.OPEN;
	static final LineEvent.Type closeEventType = LineEvent.Type.CLOSE;
	static final LineEvent.Type startEventType = LineEvent.Type.START;
	static final LineEvent.Type stopEventType = LineEvent.Type.STOP;
	
	String timestring = null;
	
	int margin_x = 5;
	/**
	 * Caption start in pixels: 5 + 12 * 2 + 10 = 39.
	 */
	int caption_x = margin_x + captionfont.getSize()*2 + (margin_x*2);
	
	public TMediaEventView(TMediaEvent event, MediaBarView parent)
	{
		this.event = event;
		setParent(parent);
		mbParent = parent;
		parent.addMediaEventView(this);
		event.addView(this);
		
		eventChanged();
	}
	
	void eventChanged()
	{
		// Reads the event's start time field directly.
		timestring = TimelineView.TIME_FORMATTER.format(new Date(event.startTime));
	}
	
	/**
	 * One shadow 4 pixels down and right of the animated position; outline is read here but not
	 * assigned in this class, so it must be set before this runs.
	 */
	public void paintShadow(Graphics2D g)
	{
		if (bounds == null) {
			return;
		}
		
		if (bounds.height <= 1) {
			return;
		}
		
		g.setColor(TimelineView.shadowColor);
		g.translate(x_offset.get() + 4f, y_offset.get() + 4f);
		g.fill(outline);
		g.translate(-x_offset.get() - 4f, -y_offset.get() - 4f);
	}

	@Override
	public abstract void paint(Graphics2D g);

	float getMidY()
	{
		// bounds is inherited from UIElement.
		return (float) y_offset.get() + bounds.y + 0.5f * bounds.height;
	}
	
	/** This works without calling the animation engine!
	 *  This must be used while laying out, to avoid problems with animations requesting
	 *  the layout again, which messes up the layout while it is being calculated... */
	float directGetY0()
	{
		return (float) y_offset.directGet() + bounds.y;
	}

	float directGetY1()
	{
		return (float) y_offset.directGet() + bounds.y + bounds.height;
	}

	float getX0()
	{
		return (float) x_offset.get() + bounds.x;
	}
	
	float getX1()
	{
		return (float) x_offset.get() + bounds.width + bounds.x;
	}

	/**
	 * Marks these views as spanning an interval, unlike TEventView.
	 */
	public boolean isInterval() 
	{
		return true;
	}

	@Override
	public void layout()
	{
		// Copies the bar's rectangle field by field into bounds, so after layout the view covers
		// the whole bar.
		Rectangle parentBounds = mbParent.getBounds();
		bounds.width = parentBounds.width;
		bounds.x = parentBounds.x;
		bounds.y = parentBounds.y;
		bounds.height = parentBounds.height;
	}
	
	@Override
	public void mouseClick(User user, int x, int y, boolean leftbutton,
			boolean rightbutton)
	{
	}
	@Override
	public void mouseDrag(User user, int x, int y, boolean leftbutton,
			boolean rightbutton, int dx, int dy)
	{
	}
	@Override
	public abstract void mousePress(User user, int x, int y, boolean leftbutton, boolean rightbutton);
	
	@Override
	public void mouseRelease(User user, int x, int y, boolean leftbutton,
			boolean rightbutton)
	{		
	}
	
	public boolean getIsPlaying()
	{
		return isPlaying;
	}
	
	public abstract void playFile();

	public abstract void pauseFile();
}
