/*
 * Paints and routes input for lightweight UIElements kept in two lists, normal elements and
 * overlay elements; both lists are laid out and painted in that order, so overlays end up on top.
 * Every Swing mouse event is attributed to User.UNKNOWN_USER, whose last pointer position is
 * stored to compute drag deltas. Presses and clicks go to the element found by pick, while drags
 * and releases go only to the element that user has grabbed. Each forwarded position is translated
 * into the receiving element's own coordinates.
 */
package fr.inria.taranis.gui;

import fr.inria.taranis.gui.user.User;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.event.MouseInputListener;

/**
 * User interface top-level panel. Contains a variety of UIElements. <br>
 * Receives and distributes Swing events. <br>
 */
public class JUICanvas extends JComponent implements MouseInputListener {

	/**
	 * Both lists keep insertion order, which sets paint order and pick priority: later elements
	 * are painted over earlier ones and win the hit test.
	 */
	ArrayList<UIElement> elements = new ArrayList<UIElement>();
	ArrayList<UIElement> overlayelements = new ArrayList<UIElement>();
	
	public JUICanvas() {
		addMouseListener(this);
		addMouseMotionListener(this);
	}
	
	public void addUIElement(UIElement e) {
		elements.add(e);
	}
	public void addOverlayUIElement(UIElement e) {
		overlayelements.add(e);
	}
	public void removeUIElement(UIElement e) {
		// Only the first occurrence is removed.
		if(elements.contains(e)) elements.remove(e);
	}
	public void removeOverlayUIElement(UIElement e) {
		if(overlayelements.contains(e)) overlayelements.remove(e);
	}	
	public void removeAllUIElements() {
		elements.clear();
	}
	public void removeAllOverlayUIElements() {
		overlayelements.clear();
	}	
	
	public void layout() {
		for(UIElement e : elements) e.layout();
		for(UIElement e : overlayelements) e.layout();
	}
		
	
	public void paint(Graphics g) {
		// clip each element to its own bounds
		Graphics2D g2 = (Graphics2D)g;
		Shape oldclip = g2.getClip();
		
		for(UIElement e : elements) {
			// The clip is reset before each element because clip() intersects with the current
			// clip; without the reset, each element would also be clipped by all earlier ones.
			g2.setClip(oldclip);
			g2.clip(e.getBounds());
			e.paint(g2);
		}

		for(UIElement e : overlayelements) {
			g2.setClip(oldclip);
			g2.clip(e.getBounds());
			e.paint(g2);
		}
		
		// Restores the caller's clip so later Swing painting is not affected.
		g2.setClip(oldclip);
	}

	public void mouseMoved(MouseEvent arg0) {	}
	public void mouseEntered(MouseEvent arg0) {	}
	public void mouseExited(MouseEvent arg0) {	}

    public void mousePressed(MouseEvent arg0) {
    	// The stored position is the start point of the first drag delta; for example, a press at
    	// (100, 50) and a drag to (104, 47) give dx = 4 and dy = -3.
    	User user = User.UNKNOWN_USER;
        user.lastmousex = arg0.getX();
        user.lastmousey = arg0.getY();

    	mousePress(user, arg0.getX(), arg0.getY(), leftbutton(arg0), rightbutton(arg0));
    }	
	
    public void mouseDragged(MouseEvent arg0) {
    	User user = User.UNKNOWN_USER;

    	mouseDrag(user, arg0.getX(), arg0.getY(), leftbutton(arg0), rightbutton(arg0), arg0.getX()-user.lastmousex, arg0.getY()-user.lastmousey);
        // The position is updated after the call, so each delta covers only the latest movement.
        user.lastmousex = arg0.getX();
        user.lastmousey = arg0.getY();
    }
    public void mouseReleased(MouseEvent arg0) {	
		User user = User.UNKNOWN_USER;

    	mouseRelease(user, arg0.getX(), arg0.getY(), leftbutton(arg0), rightbutton(arg0));
    }
    public void mouseClicked(MouseEvent arg0) {	
		User user = User.UNKNOWN_USER;
        user.lastmousex = arg0.getX();
        user.lastmousey = arg0.getY();

        mouseClick(user, arg0.getX(), arg0.getY(), leftbutton(arg0), rightbutton(arg0));
    }         
        
    /** Is the left mouse button down? */
    protected static boolean leftbutton(MouseEvent e) {
		// Tests the button flag in the event's modifiers; the right button uses BUTTON3_MASK in
		// the same way.
		if((e.getModifiers() & MouseEvent.BUTTON1_MASK) > 0)
			return true;
		return false;
    }

    /** Is the right mouse button down? */
    protected static boolean rightbutton(MouseEvent e) {
		if((e.getModifiers() & MouseEvent.BUTTON3_MASK) > 0)
			return true;
		return false;
    }
    
       
	
	/** Says which element this point corresponds to. */
	public UIElement pick(User user, int x, int y) {
		
		// Returns null when no interactive element contains the point; x and y are in canvas
		// coordinates.
		UIElement picked = null;
		
		// the last interactive element containing the point wins, overlays over normal elements
		for(UIElement e : elements)
			if(e.isInteractive() && e.bounds.contains(x, y))
				picked = e;
		for(UIElement e : overlayelements)
			if(e.isInteractive() && e.bounds.contains(x, y))
				picked = e;

		return picked;	
	}
	
	/** Forwards the press to the picked element, in its own coordinates. */
	protected void mousePress(User user, int x, int y, boolean leftbutton, boolean rightbutton) {
		UIElement picked = pick(user, x, y);

		// A press at canvas point (300, 40) on an element whose bounds start at x = 120 arrives at
		// the element as (180, 40).
		if(picked != null) picked.mousePress(user, x - picked.bounds.x, y - picked.bounds.y, leftbutton, rightbutton);
	}
	
	protected void mouseDrag(User user, int x, int y, boolean leftbutton, boolean rightbutton, int dx, int dy) {
		// A drag reaches no element unless the user has grabbed one, even when the pointer is over
		// another element.
		if(user.grabbedElement() != null) {
			UIElement e = user.grabbedElement();
			// pass event to the grabber
			e.mouseDrag(user, x - e.bounds.x, y - e.bounds.y, leftbutton, rightbutton, dx, dy); 
		}
	}
	/**
	 * The grab is released whether or not an element was grabbed, so the next drag starts with
	 * nothing grabbed.
	 */
	protected void mouseRelease(User user, int x, int y, boolean leftbutton, boolean rightbutton) {
		if(user.grabbedElement() != null) {
			UIElement e = user.grabbedElement();
			// pass event to the grabber, if any
			e.mouseRelease(user, x - e.bounds.x, y - e.bounds.y, leftbutton, rightbutton); 
		}
		// finish dragging by ungrabbing object
		user.ungrab();
	}

	protected void mouseClick(User user, int x, int y, boolean leftbutton, boolean rightbutton) {
		UIElement picked = pick(user, x, y);

		if(picked != null) picked.mouseClick(user, x - picked.bounds.x, y - picked.bounds.y, leftbutton, rightbutton);
	}


}
