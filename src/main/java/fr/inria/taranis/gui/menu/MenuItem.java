/*
 * Holds one menu entry: caption, hit rectangle, outline shape, selection rule, enabled flag, and
 * animated highlight and opacity values. CrossingMenu drives it through contains() for hit tests,
 * the package-private setters during highlight and fade, and paintShadow() then paint() in menu
 * coordinates. paint() measures the caption once and caches a centred box, squeezing the text
 * sideways to fit. Colours blend from the normal pair to the highlight pair by the highlight
 * amount, and their alpha is scaled by opacity.
 */
package fr.inria.taranis.gui.menu;

import fr.inria.taranis.gui.GUIUtils;
import fr.inria.taranis.gui.animation.AnimatedFloat;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.RoundRectangle2D;

public class MenuItem {

    /**
     * Selection rules read by CrossingMenu: select on entering the item, on release anywhere once
     * it is highlighted, or on release only while the pointer is still over it.
     */
    public static final int SELECT_IMMEDIATELY = 0;
    public static final int SELECT_ON_RELEASE = 1;
    public static final int SELECT_ON_RELEASE_INSIDE = 2;
    private static final Color bgcolor = new Color(0.8f, 0.8f, 1.0f);
    private static final Color fgcolor = new Color(0.35f, 0.35f, 0.45f);
    /**
     * Variants with 0.6 alpha for disabled items; the h pair is the fully highlighted colours.
     */
    private static final Color dbgcolor = new Color(0.8f, 0.8f, 1.0f, 0.6f);
    private static final Color dfgcolor = new Color(0.35f, 0.35f, 0.45f, 0.6f);
    private static final Color hbgcolor = new Color(0.95f, 0.95f, 1.0f);
    private static final Color hfgcolor = new Color(0.1f, 0.1f, 0.2f);
    private static final Font font = new Font("Helvetica", Font.PLAIN, 12);
    /**
     * Narrowest horizontal text scale; below it the caption is clipped instead.
     */
    private static final float MAX_TEXT_COMPRESSION = 0.75f;
    private static final Color shadowColor = new Color(0, 0, 0, 0.1f + 0.05f);
    // offset of the drop shadow from the outline
    static final int shadowOffset = 3;
    private String caption = "";
    private Rectangle bounds;
    private Shape outline;
    private int selectionMethod = SELECT_IMMEDIATELY;
    private boolean enabled = true;
    private Rectangle captionbounds = null;
    private Point captionorigin = null;
    /**
     * 0 is normal and 1 fully highlighted; paint() blends the colours by its current value.
     */
    private AnimatedFloat highlighted = new AnimatedFloat(0.0, 0.4f, 0.002f);
    private float textScaleX = 1;
    private boolean clipText;
    /**
     * Multiplies the alpha of the fill and border, and in squared form the shadow's.
     */
    AnimatedFloat opacity = new AnimatedFloat(1.0);

    public MenuItem(String caption, Rectangle bounds) {
        this.caption = caption;
        this.bounds = bounds;
        // The outline is a rounded rectangle with 10 pixel arcs, but hit tests still use the plain
        // rectangle.
        this.outline = new RoundRectangle2D.Float(bounds.x, bounds.y, bounds.width, bounds.height, 10, 10);
    }

    public MenuItem(String caption, Shape outline) {
        this.caption = caption;
        // Hit testing uses this bounding box, not the shape.
        this.bounds = outline.getBounds();
        this.outline = outline;
    }

    public MenuItem clone() {
        // The copy is built from caption and bounds, so it gets a rounded outline and shares the
        // same Rectangle object; selection rule and enabled flag are copied, while the caption
        // measurements and animation values start new.
        MenuItem clone = new MenuItem(caption, bounds);
        clone.selectionMethod = selectionMethod;
        clone.enabled = enabled;
        return clone;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
        // Clearing the measurements makes the next paint() remeasure and refit the new caption.
        captionbounds = null;
        textScaleX = 1;
        clipText = false;
    }

    public Rectangle getBounds() {
        return this.bounds;
    }

    public Shape getOutline() {
        return outline;
    }

    public void setSelectionMethod(int activationMethod) {
        this.selectionMethod = activationMethod;
    }

    public int getSelectionMethod() {
        return selectionMethod;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    void setHighlighted(boolean highlighted) {
        this.highlighted.set(highlighted ? 1 : 0);
    }

    void directSetHighlighted(boolean highlighted) {
        this.highlighted.directSet(highlighted ? 1 : 0);
    }

    boolean isHighlighted() {
        // True only when directGet() yields exactly 1.
        if (highlighted.directGet() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Fades the item to the given opacity, slowly for highlighted menu items.
     */
    void setOpacity(float value, boolean slow) {
        if (!slow) {
            opacity.setIncrement(0.2f, 0.001f);
        } else {

            opacity.setIncrement(0, 0.02f);
        }
        opacity.set(value);
    }

    void directSetOpacity(float value) {
        opacity.directSet(value);
    }

    /**
     * Returns the end colours unchanged at 0 and 1 and blends between them otherwise.
     */
    private Color makeHighlightColor(Color c1, Color c2, double highlighted) {
        if (highlighted == 0) {
            return c1;
        } else if (highlighted == 1) {
            return c2;
        } else {
            return GUIUtils.mix(c1, c2, (float) highlighted);
        }
    }

    boolean isBeingAnimated() {
        if (opacity.changed() || highlighted.changed()) {
            return true;
        }
        return false;
    }

    void paintShadow(Graphics2D g) {
        if (enabled) {
            // Squaring opacity fades the shadow faster than the fill: at opacity 0.5 the shadow
            // keeps a quarter of its alpha and the fill half. Disabled items get no shadow.
            g.setColor(GUIUtils.multiplyAlpha(shadowColor, (float) (opacity.get() * opacity.get())));
            g.translate(shadowOffset, shadowOffset);
            g.fill(outline);
            g.translate(-shadowOffset, -shadowOffset);
        }
    }

    public void paint(Graphics2D g) {
        // lazy initialization of caption rectangle
        if (captionbounds == null) {
            captionbounds = new Rectangle();
            captionorigin = new Point();
            AffineTransform savedTransform = g.getTransform();
            g.setFont(font);
            boolean toolong;
            FontMetrics fm = null;
            // Each pass measures the caption under a horizontal scale of textScaleX and compares
            // the scaled width with the item width less 4. Example: width 100 gives a limit of 96,
            // and a 110 pixel caption shrinks by 0.01 per pass until about 0.87, where 95 fits. A
            // 140 pixel caption still needs 105 at 0.75, so the scale stops there, the box is set
            // to 96 and clipping is turned on.
            do {
                g.setTransform(AffineTransform.getScaleInstance(textScaleX, 1));
                fm = g.getFontMetrics();
                captionbounds.setRect(fm.getStringBounds(caption, g));
                captionbounds.setRect(captionbounds.x * textScaleX, captionbounds.y,
                    (int) (captionbounds.width * textScaleX), captionbounds.height);
                toolong = captionbounds.width > bounds.width - 4;
                if (toolong) {
                    textScaleX -= 0.01;
                    if (textScaleX < MAX_TEXT_COMPRESSION) {
                        textScaleX = MAX_TEXT_COMPRESSION;
                        captionbounds.width = bounds.width - 4;
                        clipText = true;
                        toolong = false;
                    }
                }
            } while (toolong);

            // captionorigin is the offset from the box's top-left corner to the start of the text
            // baseline; the box is then centred in bounds.
            captionorigin.setLocation(-captionbounds.x, -captionbounds.y); // x origin will be different if text has been scaled
            captionbounds.x = bounds.x + (bounds.width - captionbounds.width) / 2;
            captionbounds.y = bounds.y + (bounds.height - captionbounds.height) / 2;
            g.setTransform(savedTransform);
        }

        // paint the bubble fill and border
        if (g.getTransform().getScaleX() == 0) {
            return;
        }
        g.setColor(GUIUtils.multiplyAlpha(makeHighlightColor(enabled ? bgcolor : dbgcolor, hbgcolor, highlighted.get()), (float) (opacity.get())));
        g.fill(outline);
        g.setColor(GUIUtils.multiplyAlpha(makeHighlightColor(enabled ? fgcolor : dfgcolor, hfgcolor, highlighted.get()), (float) opacity.get()));
        g.draw(outline);


        // If the caption doesn't fit, scale down x while rendering
        boolean scaleText = (textScaleX != 1);
        AffineTransform savedTransform = null;
        Shape savedClip = null;
        // Clipping to the caption box cuts off text that is still too wide at the narrowest scale.
        if (clipText) {
            savedClip = g.getClip();
            g.clip(captionbounds);
        }
        if (scaleText) {
            savedTransform = g.getTransform();
            // Scaling about captionbounds.x keeps that x fixed and squeezes the text toward it.
            g.translate(captionbounds.x, 0); // get to origin
            g.scale(textScaleX, 1);
            g.translate(-captionbounds.x, 0);  // unapply sideways translation
        }
        g.setFont(font);
        g.drawString(caption, captionbounds.x + captionorigin.x, captionbounds.y + captionorigin.y);

        if (scaleText) {
            g.setTransform(savedTransform);
        }
        if (clipText) {
            g.setClip(savedClip);
        }



    }

    /**
     * x and y are in menu coordinates, as pick() passes them.
     */
    boolean contains(int x, int y) {
        return bounds.contains(x, y);
    }
}
