/*
 * Draws one TEvent inside a TimelineView as a rounded box holding a time, a checkbox and a
 * caption, or a caption alone for annotations. The constructor registers the view with its event,
 * which then calls eventChanged on each change; that recomputes the time text and colours and,
 * when the effective time moved, shifts y_offset by the matching pixel distance and asks the
 * parent to lay out and repaint. paint and paintShadow read bounds and outline, which this class
 * does not assign, and apply x_offset and y_offset as a translation.
 */
package fr.inria.taranis.gui.timeline;

import fr.inria.taranis.gui.GUIUtils;
import fr.inria.taranis.gui.animation.AnimatedFloat;
import fr.inria.taranis.gui.user.UserView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.Date;

/*** Graphical representation of a timeline event. Each {@link TEvent} can have multiple views.*/
public class TEventView
{
	TEvent event;
	TimelineView parent;
	
	/**
	 * Animated offsets added to bounds when painting; directGetY0 and directGetY1 read y_offset
	 * without the animation engine.
	 */
	AnimatedFloat y_offset = new AnimatedFloat(0.0, 0.10f, 0.001f);
	AnimatedFloat x_offset = new AnimatedFloat(0.0, 0.10f, 0.001f);
	

	static Stroke borderstroke = new BasicStroke(1);
	static Stroke thickborderstroke = new BasicStroke(2);
	static Font CAPTIONFONT_NORMAL = new Font("Helvetica", Font.PLAIN, 15);
	static Font CAPTIONFONT_SMALL = new Font("Helvetica", Font.PLAIN, 11);
	static Font ANNOTATION_FONT_NORMAL = new Font("Helvetica", Font.ITALIC, 15);
	static Font ANNOTATION_FONT_SMALL = new Font("Helvetica", Font.ITALIC, 11);
	/**
	 * Chosen in each paint from the box height; annotationfont starts as the plain caption font
	 * until the first paint that has room for text.
	 */
	Font captionfont = CAPTIONFONT_NORMAL;
	Font annotationfont = CAPTIONFONT_NORMAL;
	
	static Font TIMEFONT_NORMAL = new Font("Helvetica", Font.BOLD, 15);
	static Font TIMEFONT_SMALL = new Font("Helvetica", Font.BOLD, 11);
	Font timefont = TIMEFONT_NORMAL;
	
	Rectangle2D.Float bounds = new Rectangle2D.Float();
	RoundRectangle2D outline;
	Color bgcolor, fgcolor, purecolor, pointcolor;
	
	String timestring;
	
	int padding;
	int time_x;
	int check_size;
	int check_x;
	int caption_x;
	
	public TEventView(TimelineView parent, TEvent event)
	{
		this.parent = parent;
		this.event = event;
		
		event.addView(this);
		
		eventChanged(-1);
	}

	/**
	 * Runs at the start of paint, so it uses the font picked by the previous paint. With the
	 * 15-point font: check_size = 22 - 12 = 10, check_x = 6 + 37 + 6 = 49, caption_x = 49 + 10 + 6
	 * = 65; with 11 points: 4, 39 and 49. When no font fits, the earlier positions remain.
	 */
	void layout()
	{
		padding = 6;
		
		if (event.isAnnotation()) {
			caption_x = padding;
		}
		else if (captionfont != null) {
			time_x = padding;
			check_size = (captionfont.getSize() * 3/2) - 2 * padding;
			check_x = time_x + captionfont.getSize() * 5/2 + padding;
			caption_x = check_x + check_size + padding;
		}
	}

	void eventChanged(long previousTime)
	{
		timestring = TimelineView.TIME_FORMATTER.format(new Date(event.getTime()));
		
		// Done events use the full colours and pending ones are mixed toward white with factor
		// 0.6; pointcolor is not mixed.
		float brightness = event.isDone() ? 1.0f : 0.6f;

		bgcolor = GUIUtils.mix(Color.white, UserView.getLightColor(event.getColor()), brightness);
		fgcolor = GUIUtils.mix(Color.white, UserView.getDarkColor(event.getColor()), brightness);
		purecolor = GUIUtils.mix(Color.white, event.getColor(), brightness);
		pointcolor = UserView.getLightColor(event.getColor());
		
		// The constructor passes -1, so a new view does not move; otherwise the pixel distance of
		// the time change is added to y_offset, so the box starts from its old place.
		if (previousTime != -1 && previousTime != event.getTime()) {
			y_offset.directAdd(parent.dtime2dy((int)(previousTime - event.getTime())));
			
			parent.layout();
			parent.repaint();
		}
	}

	public Color getBackgroundcolor()
	{
		return bgcolor;
	}
	
	public Color getPointcolor()
	{
		return pointcolor;
	}

	public Color getForegroundcolor()
	{
		return fgcolor;
	}

	public Color getPurecolor()
	{
		return purecolor;
	}
	
	/**
	 * Only pending events whose role has an assigned user cast a shadow.
	 */
	public boolean isRaised()
	{
		return !event.isDone() && event.getRole() != null && event.getRole().isAssigned();
	}
	
	public void paintShadow(Graphics2D g)
	{
		if (!isRaised()) {
			return;
		}
		
		if (bounds.height <= 2) {
			return;
		}
		
		// Two shadow layers, offset by 6 and 2.8 pixels (4 times 1.5 and 0.70).
		paintShadow(g, 1.5f);
		paintShadow(g, 0.70f);
	}
	
	private void paintShadow(Graphics2D g, float offset)
	{
		if (bounds == null) {
			return;
		}
		
		if (bounds.height <= 1) {
			return;
		}
		
		g.setColor(TimelineView.shadowColor);
		g.translate(x_offset.get() + 4f*offset, y_offset.get() + 4f*offset);
		g.fill(outline);
		g.translate(-x_offset.get() - 4f*offset, -y_offset.get() - 4f*offset);
	}
	
	public void paint(Graphics2D g, float opacity)
	{
		layout();
		
		if (bounds == null)
			return;
		
		g.translate(x_offset.get(), y_offset.get());
		g.setStroke(borderstroke);
		
		// A box of 2 pixels or less is drawn as a flat bar, the only case where opacity is used.
		if (bounds.height <= 2) {
			g.setColor(GUIUtils.multiplyAlpha(getPurecolor(), opacity));
			g.fill(bounds);
		}
		else {
			g.setColor(getBackgroundcolor());
			g.fill(outline);
			
			// Normal fonts need a height of at least 12, small ones at least 8; lower boxes get no
			// text.
			if (bounds.height + 3 >= CAPTIONFONT_NORMAL.getSize()) {
				captionfont = CAPTIONFONT_NORMAL;
				annotationfont = ANNOTATION_FONT_NORMAL;
				timefont = TIMEFONT_NORMAL;
			}
			else if (bounds.height + 3 >= CAPTIONFONT_SMALL.getSize()) {
				captionfont = CAPTIONFONT_SMALL;
				annotationfont = ANNOTATION_FONT_SMALL;
				timefont = TIMEFONT_SMALL;
			} else {
				captionfont = null;
				annotationfont = null;
				timefont = null;
			}
			
			if (captionfont != null) {
				Shape oldclip = null;
				// Rough text extent at two thirds of the font size per character: a 20-character
				// caption in the normal font at x 0 reaches 0 + 65 + 10 * 20 = 265, so it is
				// clipped to the outline when the width is under 265.
				int estimated_text_limit = ((int)bounds.x + caption_x + captionfont.getSize()*2/3 * event.getCaption().length());
				boolean clip = estimated_text_limit > bounds.width;
				
				if (clip) {
					oldclip = g.getClip();
					g.clip(outline);
				}
				
				if (!event.isAnnotation()) {
					g.setColor(getForegroundcolor());
					g.setFont(timefont);
					// Baseline roughly centres the text vertically in the box.
					g.drawString(timestring, bounds.x + time_x, bounds.y + (bounds.height + captionfont.getSize()) / 2 - 2);
				}

				if (!event.isAnnotation()) {
					g.setColor(getForegroundcolor());
					int x0 = (int) bounds.x + check_x;
					int y0 = (int) (bounds.y + (bounds.height - check_size) / 2);
					int x1 = x0 + check_size;
					int y1 = y0 + check_size;
					g.drawRect(x0, y0, x1-x0, y1-y0);
					
					if (event.isDone()) {
						// Inner filled square is inset by 2 pixels for the 10-pixel normal box and
						// by 1 for the 4-pixel small one.
						int b = check_size > 6 ? 2 : 1;
						g.drawRect(x0+b, y0+b, x1-x0-2*b, y1-y0-2*b);
						g.fillRect(x0+b, y0+b, x1-x0-2*b, y1-y0-2*b);
					}
				}
				
				g.setColor(getForegroundcolor());
				g.setFont(event.isAnnotation() ? annotationfont : captionfont);
				g.drawString(event.getCaption(), bounds.x + caption_x, bounds.y + (bounds.height + captionfont.getSize()) / 2 - 2);
				
				if (clip) {
					g.setClip(oldclip);
				}
			}

			g.setColor(getForegroundcolor());
			g.setStroke(event.isAnnotation() ? thickborderstroke : borderstroke);
			g.draw(outline);
		}
		
		// Undoes the translation made at the top of paint; the null-bounds return happens before
		// any translation.
		g.translate(-x_offset.get(), -y_offset.get());
	}

	float getMidY()
	{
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
	 * Media event views answer true here.
	 */
	public boolean isInterval() 
	{
		return false;
	}
}
