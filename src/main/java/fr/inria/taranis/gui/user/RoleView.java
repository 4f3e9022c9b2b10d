/*
 * Draws one role as a translucent labelled box in a user panel and lets it be dragged. Drags move
 * the bounds and report to the parent UserPanelView, and release also drops the user's grab and
 * the highlight. Painting skips roles held by UNKNOWN_USER and narrows long names, clipping them
 * if still too wide; the width estimate it computes is read back through getEstimatedTextWidth.
 */
package fr.inria.taranis.gui.user;

import fr.inria.taranis.gui.UIElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

public class RoleView extends UIElement
{
	TRole role;
	
	static Color bgcolor = new Color(1.0f, 1.0f, 1.0f,0.25f);
	static Color fgcolor = new Color(0.f, 0.f, 0.f,0.25f);
	static Color ftcolor = new Color(0.f, 0.f, 0.f,.4f);
	static Color bgcolor_highlight = new Color(0.95f, 0.95f, 0.95f,0.5f);
	static Color fgcolor_highlight = new Color(0.f, 0.f, 0.f,0.5f);
	static Color ftcolor_highlight = new Color(0.f, 0.f, 0.f,.7f);
	static Font font = new Font("Helvetica", Font.PLAIN, 14);
	static int margin = 4;
	/**
	 * Set by each paint call; it stays 0 until the first paint.
	 */
	int estimated_text_limit;
	boolean highlighted = false;
	
	public RoleView(TRole model)
	{
		role = model;
	}
	
	public void layout()
	{
	}
	
	public int getEstimatedTextWidth() { return estimated_text_limit; }
	
	public void notifyChanged()
	{
		if (getParent() instanceof UserPanelView)
			((UserPanelView)getParent()).rolesChanged();
	}
	
	public void mousePress(User user, int x, int y, boolean leftbutton, boolean rightbutton)
	{
	}

	public void mouseDrag(User user, int x, int y, boolean leftbutton, boolean rightbutton, int dx, int dy) 
	{
		// The parent must be a UserPanelView here, since it is cast without the check
		// notifyChanged makes.
		translate(dx,dy);
		((UserPanelView)getParent()).updateDragTarget(this);
        repaint();
	}

	public void mouseRelease(User user, int x, int y, boolean leftbutton, boolean rightbutton)
	{
		user.ungrab();
		((UserPanelView)getParent()).endDrag(this);
		
		highlighted = false;
		repaint();
	}

	public void mouseClick(User user, int x, int y, boolean leftbutton, boolean rightbutton)
	{
	}
	
	public void translate(int dx, int dy)
	{
		bounds.setBounds(bounds.x+dx,bounds.y+dy,bounds.width,bounds.height);
	}

	public void paint(Graphics2D g)
	{
		if (role.getAssignedUser() == User.UNKNOWN_USER)
			return;
		g.setColor(highlighted ? bgcolor_highlight : bgcolor);
		g.fill(bounds);
		g.setColor(highlighted ? fgcolor_highlight : fgcolor);
		g.draw(bounds);
		
		Shape oldclip = null;
		AffineTransform oldt = g.getTransform();
		
		// The origin moves to the text baseline, margin pixels in from the box's lower-left
		// corner.
		g.translate(bounds.x+margin, bounds.y+bounds.height-margin-1);
		
		float textratio = .6f;
		
		// Guesses 0.6 of the font size per character: a 10-character name at size 14 gives 8+84 =
		// 92.
		estimated_text_limit = 2*margin+(int)(font.getSize()*textratio*role.getName().length());
		
		// shrink the text horizontally when it does not fit
		float scale = 1;
		if (estimated_text_limit > bounds.width)
		{
			// True unless the overflow is at least twice the box width.
			if (estimated_text_limit-bounds.width < 2*bounds.width)
				scale = 0.85f;
			else
				scale = 0.65f;
		}
		
		// Estimate again after scaling: 92 at scale 0.85 becomes 8+71 = 79, and only a result
		// still above the box width turns on clipping.
		estimated_text_limit = 2*margin+(int)(scale*font.getSize()*textratio*role.getName().length());
		
		
		boolean clip = (estimated_text_limit > bounds.width);
		if (scale != 1)
		{
			AffineTransform newt = g.getTransform();
			newt.concatenate(AffineTransform.getScaleInstance(scale, 1));
			g.setTransform(newt);
		}
		
		if (clip)
		{
			oldclip = g.getClip();
			// The clip is in scaled coordinates, so the width is divided by scale; it starts at
			// -height because y=0 is the baseline.
			g.clip(new Rectangle(0, -bounds.height, (int)(bounds.width/scale)-margin-3, bounds.height+margin+1));
		}
		g.setFont(font);
		g.setColor(highlighted ? ftcolor_highlight : ftcolor);
		g.drawString(role.getName(), 0, 0);
		if (clip)
			g.setClip(oldclip);
		
		g.setTransform(oldt);
	}
}
