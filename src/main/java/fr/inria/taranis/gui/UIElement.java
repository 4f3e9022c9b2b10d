package fr.inria.taranis.gui;

import fr.inria.taranis.gui.user.User;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Basic class for user interface element. A UIElement is a recursive structure
 * and as such, it has a parent that is either a top-level canvas component
 * {@link JUICanvas} or another UIElement.
 */
public abstract class UIElement {
    /** The bounds of this element */
    public Rectangle bounds = new Rectangle();
    /** The parent if this UIElement is at top-level */
    private JUICanvas parent;
    /** The parent UIElement if not top-level */
    private UIElement uiparent;
    /**
     * Interactive flag specifies if this UIElement accepts mouse events or
     * should send them to its parent
     */
    private boolean interactive = true;

    /**
     * Sets the bounds of this UIElement
     */
    public void setBounds(int x, int y, int width, int height) {
        // Mutates the shared Rectangle in place, so any caller holding the result of getBounds
        // sees the new values too.
        bounds.setBounds(x, y, width, height);
    }

    /**
     * Sets the bounds of this UIElement
     */
    public void setBounds(Rectangle b) {
        bounds.setBounds(b);
    }

    /**
     * @return the bounds of this Component.
     */
    public Rectangle getBounds() {
        // Returns the live Rectangle, not a copy; changing it moves the element without going
        // through setBounds.
        return bounds;
    }

    /**
     * Set the parent. If this is set, the uiparent is set to null
     */
    public void setParent(JUICanvas c) {
        // Only one of parent and uiparent is ever non-null, which keeps getCanvas and repaint from
        // walking two routes.
        parent = c;
        uiparent = null;
    }

    /**
     * Set the parent. If this is set, the parent is set to null
     */
    public void setParent(UIElement c) {
        parent = null;
        uiparent = c;
    }

    /**
     * @return The parent UIElement
     */
    public UIElement getParent() {
        return uiparent;
    }

    /**
     * @return The top-level parent, the JUICanvas that contains this UIElement.
     */
    public JUICanvas getCanvas() {
        // Walks up the uiparent chain to the first element attached to a canvas; a detached chain
        // yields null.
        if (parent != null) {
            return parent;
        } else if (parent == null && uiparent != null) {
            return uiparent.getCanvas();
        }
        return null;
    }

    /**
     * Convert the component's local coordinates to global coordinates
     * 
     * @param p
     *            A point in the component's coordinate system that will be
     *            converted to the global coordinate system.
     */
    public void convertToCanvas(Point p) {
        // Adds each ancestor's offset in turn, so a point at (5,5) in a child at (10,0) inside a
        // parent at (20,20) ends at (35,25).
        p.setLocation(p.x + bounds.x, p.y + bounds.y);
        if (getParent() != null) {
            getParent().convertToCanvas(p);
        }
    }

    /**
     * Set this UIElement's interactive flag.
     */
    public void setInteractive(boolean b) {
        interactive = b;
    }

    /**
     * @return the interactive state of this UIElement
     */
    public boolean isInteractive() {
        return interactive;
    }

    /**
     * Repaint this component. Only the bounds are sent to the repaint function
     * of the top-level parent.
     */
    public void repaint() {
        // Only the top-level element asks the canvas to repaint, and only its own bounds; nested
        // elements defer to their parent, so a child repaint redraws the whole top-level area.
        if (parent != null) {
            parent.repaint(getBounds());
        }
        if (uiparent != null) {
            uiparent.repaint();
        }
    }

    /**
     * This is the layout function. The layout can be triggered when the
     * component is resized for example.
     */
    public abstract void layout();

    /**
     * Paint function of the UIElement. This is called by the top-level class
     * JUICanvas that receives all the mouse and keyboard events.
     * 
     * @param g
     *            Graphics context where this UIElement should be drawn.
     */
    public abstract void paint(Graphics2D g);

    /**
     * Coordinates and modifier flags are passed by the canvas; the interactive flag decides
     * whether this element or its parent receives the event.
     */
    public abstract void mousePress(User user, int x, int y, boolean shift,
            boolean ctrl);

    public abstract void mouseDrag(User user, int x, int y, boolean shift,
            boolean ctrl, int dx, int dy);

    public abstract void mouseRelease(User user, int x, int y, boolean shift,
            boolean ctrl);

    public abstract void mouseClick(User user, int x, int y, boolean shift,
            boolean ctrl);

}
