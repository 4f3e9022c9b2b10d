/*
 * Shows a pop-up menu as an overlay on a canvas and turns pointer movement into item selection.
 * show() clones the template and installs the clone at the press point, grabs the user's mouse and
 * starts a timer that makes the menu appear only after the pointer rests. Each drag re-picks the
 * item under the pointer, and each item's selection rule decides whether entering it selects at
 * once or a release selects it. Selection ungrabs the user, starts the fade-out in uninstall() and
 * reports the caption to the listeners. A one-off animation listener later removes the overlay
 * once every fade has finished.
 */
package fr.inria.taranis.gui.menu;

import fr.inria.taranis.gui.JUICanvas;
import fr.inria.taranis.gui.UIElement;
import fr.inria.taranis.gui.animation.AnimatedFloat;
import fr.inria.taranis.gui.animation.AnimationListener;
import fr.inria.taranis.gui.animation.AnimationTimer;
import fr.inria.taranis.gui.user.User;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class CrossingMenu extends UIElement implements AnimationListener {

    /**
     * Item rectangles are in menu coordinates centred on the origin (x0, y0); when rectangles
     * overlap, pick() returns the one added last.
     */
    protected ArrayList<MenuItem> items = new ArrayList<MenuItem>();
    private ArrayList<MenuListener> listeners = new ArrayList<MenuListener>();
    /**
     * Menu origin in canvas coordinates, set by install() from the press point.
     */
    private int x0;
    private int y0;
    private MenuItem highlighted = null;
    /**
     * Drawing scale of the whole menu: it starts at 0, so nothing shows until the popup timer sets
     * it to 1; uninstall() reads it to tell how far the menu has appeared.
     */
    private AnimatedFloat scale = new AnimatedFloat(0, 0.5f, 0.0025f);
    /**
     * Milliseconds the pointer must rest after the press before the menu appears.
     */
    private static final int hintdelay = 250;
    private Timer popuptimer;
    /**
     * Element and data passed to show(), handed back unchanged to each listener callback; the
     * element is null when the menu is shown on a canvas.
     */
    private UIElement callbackArg_element;
    private JUICanvas callbackArg_canvas;
    private Object callbackArg_data;

    public CrossingMenu() {
        // Every instance registers here, templates and clones alike; the deferred step in
        // uninstall() removes the listener again.
        AnimationTimer.addListener(this);
    }

    public CrossingMenu show(UIElement element, MenuListener listener, Object data, User user, int x, int y) {
        // show() installs a clone rather than this menu, so disabling items or highlighting on the
        // returned menu leaves the template untouched.
        CrossingMenu cmenu = clone();
        cmenu.install(element.getCanvas(), element, listener, data, user, x, y);
        return cmenu;
    }

    public CrossingMenu show(JUICanvas canvas, MenuListener listener, Object data, User user, int x, int y) {
        CrossingMenu cmenu = clone();
        cmenu.install(canvas, null, listener, data, user, x, y);
        return cmenu;
    }

    protected void install(JUICanvas canvas, UIElement element, MenuListener listener, Object data, User user, int x, int y) {
        callbackArg_canvas = canvas;
        callbackArg_element = element;
        callbackArg_data = data;
        addListener(listener);
        // Add the menu to the canvas overlays, so it will be drawn above the
        // rest.
        canvas.addOverlayUIElement(this);
        setParent(canvas);
        // menu origin in canvas coordinates
        Point point = new Point(x, y);
        // Coordinates given relative to an element are converted to canvas coordinates; with a
        // null element they are taken as canvas coordinates already.
        if (element != null) {
            element.convertToCanvas(point);
        }
        x0 = point.x;
        y0 = point.y;

        // layout() needs x0 and y0, so it must follow them, and the first updateHighlight() below
        // needs the bounds it sets.
        layout();

        // lock mouse to this menu
        user.grab(this);

        // start popup timer
        popuptimer = new Timer(hintdelay, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                scale.set(1.0);
                repaint();
            }
        });
        popuptimer.setRepeats(false);
        popuptimer.start();

        // reset highlighted menu item, from the press point in canvas coordinates
        updateHighlight(user, point.x - bounds.x, point.y - bounds.y);
    }

    /**
     * Starts the fade-out and schedules removal; both callers ungrab the user first. The branches
     * cover a menu never shown (scale 0), one still growing, and one fully grown.
     */
    protected void uninstall() {
        if (scale.get() == 0) {
            // menu has not become visible, remove immediately
            popuptimer.stop();
            // Scale jumps to full size and only the highlighted item is made opaque, so a choice
            // made before the menu appeared still shows the chosen item alone as it fades.
            scale.directSet(1);
            for (MenuItem item : items) {
                item.directSetOpacity(item.isHighlighted() ? 1 : 0);
                item.directSetHighlighted(item.isHighlighted());
            }
        } else if (scale.get() < 1) {
            scale.directSet(1);
            for (MenuItem item : items) {
                item.directSetHighlighted(item.isHighlighted());
            }
        }
        for (MenuItem item : items) {
            item.setOpacity(0, item.isHighlighted());
        }
        setInteractive(false);

        // schedule deactivation
        AnimationTimer.addListener(new AnimationListener() {

            public void animateEvent() {
                if (!isBeingAnimated() && getCanvas() != null) {
                    getCanvas().removeOverlayUIElement(CrossingMenu.this);
                    getCanvas().repaint();
                    CrossingMenu.this.setParent((JUICanvas) null);
                    final AnimationListener tmplistener = this;
                    // Removing both listeners is deferred to the Swing event queue rather than
                    // done inside this animation callback.
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            AnimationTimer.removeListener(tmplistener);
                            AnimationTimer.removeListener(CrossingMenu.this);
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns true iff this menu or any of its items is animating.
     */
    protected boolean isBeingAnimated() {
        if (scale.changed()) {
            return true;
        }
        for (MenuItem item : items) {
            if (item.isBeingAnimated()) {
                return true;
            }
        }
        return false;
    }

    // Each call to show() installs a fresh clone of this menu
    public CrossingMenu clone() {
        // Only the items are copied, each through MenuItem.clone(); listeners, origin, timer and
        // scale start at the new instance's defaults.
        CrossingMenu clone = new CrossingMenu();
        for (MenuItem item : items) {
            clone.addItem(item.clone());
        }
        return clone;
    }

    public void addItem(MenuItem item) {
        items.add(item);
        // Widens the element bounds by the item rectangle in menu coordinates; layout() later
        // replaces them with bounds shifted to the origin.
        setBounds(bounds.union(item.getBounds()));
    }

    private ArrayList<MenuItem> getItems() {
        return items;
    }

    /**
     * Returns the first item whose caption matches exactly, or null if none does.
     */
    public MenuItem getItem(String caption) {
        for (MenuItem item : items) {
            if (item.getCaption().equals(caption)) {
                return item;
            }
        }
        return null;
    }

    public void addListener(MenuListener listener) {
        listeners.add(listener);
    }

    /**
     * Bounds are the union of the item rectangles shifted by (x0, y0), grown by one pixel plus
     * shadowOffset so the shadow fits. Example: MarkingMenu defaults span (-114,-32) to (114,32);
     * at origin (200,150) this gives x 86, y 118, 232 by 68.
     */
    public void layout() {
        // With no items the bounds are left as they are.
        if (items.size() == 0) {
            return;
        }
        Rectangle bounds = null;
        for (MenuItem item : items) {
            if (bounds == null) {
                bounds = new Rectangle();
                bounds.setBounds(item.getBounds());
            } else {
                bounds = bounds.union(item.getBounds());
            }
        }
        bounds.translate(x0, y0);
        // Expand to make room for drop shadow
        bounds.setSize(bounds.width + 1 + MenuItem.shadowOffset, bounds.height + 1 + MenuItem.shadowOffset);

        setBounds(bounds);
    }

    public void mouseClick(User user, int x, int y, boolean leftbutton, boolean rightbutton) {
    }

    public void mousePress(User user, int x, int y, boolean leftbutton, boolean rightbutton) {
    }

    public void mouseDrag(User user, int x, int y, boolean leftbutton, boolean rightbutton, int dx, int dy) {
        updateHighlight(user, x, y);
        // Restarting only while the timer is still pending postpones the appearance as long as the
        // pointer keeps moving within the delay; once the timer has fired, the menu stays shown.
        if (popuptimer.isRunning()) {
            popuptimer.restart();
        }
    }

    /**
     * x and y are relative to the menu bounds, as in pick(). Nothing happens while the pointer
     * stays over the same item or the same gap.
     */
    protected void updateHighlight(User user, int x, int y) {
        MenuItem picked = pick(x, y);
        if (picked == highlighted) {
            return;
        }


        // highlighted cannot be null here, since it differs from picked. Leaving an item for a gap
        // keeps a release-selected item highlighted and drops a release-inside one; an immediate
        // item was already selected on entry.
        if (picked == null) {
            if (highlighted.getSelectionMethod() == MenuItem.SELECT_ON_RELEASE) {
                return;
            }
            if (highlighted.getSelectionMethod() == MenuItem.SELECT_ON_RELEASE_INSIDE) {
                highlighted.setHighlighted(false);
                highlighted = null;
            }

        } else {
            if (highlighted != null) {
                highlighted.setHighlighted(false);
            }

            picked.setHighlighted(true);
            highlighted = picked;


            // The grab is released before uninstall and the listeners run, so a listener may grab
            // the user itself. The highlight callback and the repaint below still run afterwards.
            if (highlighted.getSelectionMethod() == MenuItem.SELECT_IMMEDIATELY) {

                user.ungrab();
                uninstall();
                notifyItemSelected(user, highlighted);
            }

        }
        // Also reached after leaving a release-inside item, with highlighted null, which listeners
        // get as an empty caption.
        notifyItemHighlighted(user, highlighted);
        repaint();
    }

    /**
     * Release selects whatever is highlighted, or reports an empty caption when nothing is.
     */
    public void mouseRelease(User user, int x, int y, boolean leftbutton, boolean rightbutton) {
        user.ungrab();
        uninstall();
        notifyItemSelected(user, highlighted);
    }

    public MenuItem pick(int x, int y) {
        MenuItem picked = null;
        for (MenuItem item : items) {
            // Adding bounds.x turns a bounds-relative x into canvas x, and subtracting x0 turns
            // that into menu x. With bounds.x 86 and x0 200, a press at canvas x 200 arrives as
            // 114 and maps to 0, the origin. Disabled items are skipped.
            if (item.isEnabled() && item.contains(x - x0 + bounds.x, y - y0 + bounds.y)) {
                picked = item;
            }
        }
        return picked;
    }

    protected void notifyItemHighlighted(User user, MenuItem item) {
        // A null item is reported as the empty caption.
        String caption = item == null ? "" : item.getCaption();
        for (MenuListener l : listeners) {
            l.menuItemHighlighted(callbackArg_element, callbackArg_data, user, caption);
        }
    }

    protected void notifyItemSelected(User user, MenuItem item) {
        String caption = item == null ? "" : item.getCaption();
        for (MenuListener l : listeners) {
            l.menuItemSelected(callbackArg_element, callbackArg_data, user, caption);
        }
    }

    /**
     * Scaling after translating to the origin makes the menu grow from the press point; painting
     * all shadows first keeps any shadow from covering a neighbour's fill.
     */
    public void paint(Graphics2D g) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        AffineTransform savedTransform = g.getTransform();
        g.translate(x0, y0);
        g.scale(scale.get(), scale.get());

        // draw shadows first
        for (MenuItem item : items) {
            item.paintShadow(g);
        }
        // draw fills etc.
        for (MenuItem item : items) {
            item.paint(g);
        }
        g.setTransform(savedTransform);
    }

    /**
     * Repaints on animation ticks only while the scale or an item's values are changing.
     */
    public void animateEvent() {
        if (isBeingAnimated()) {
            repaint();
        }
    }
}
