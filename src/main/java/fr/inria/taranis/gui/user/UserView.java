package fr.inria.taranis.gui.user;

import fr.inria.taranis.gui.GUIUtils;
import fr.inria.taranis.gui.UIElement;
import fr.inria.taranis.gui.timeline.TimelineView;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.RoundRectangle2D;

/**
 
 Represents a user as a rounded rectangle with face image in upper left corner of the box.
 */

public class UserView extends UIElement {

    User user;    

    /**
     * Both margins are also used by UserPanelView to size the name editor.
     */
    int out_margin = 4;  /** outside distance in pixels from bounds to outline */
    int in_margin = 4;   /** inside distance in pixels from outline to graphics */

    Rectangle imageBounds = new Rectangle();
    Point nameLocation = new Point();
    Image grayscaleFace = null;
    
    RoundRectangle2D.Float outline = new RoundRectangle2D.Float();
    
    boolean maximizeImage = false; // when set, the face image is centered and fills the whole view
    
    static Font nameFont = new Font("Helvetica", Font.PLAIN, 14);

    static Color mixedBgColor = new Color(.9f, .9f, .9f); // background for alpha mixing
    Color bgColor;
    Color borderColor;
    Color textColor;
    Stroke borderStroke = new BasicStroke(1);

    boolean nameVisible = true;
    
    public UserView(User user) {
        this.user = user;
        userChanged();
    }
    
    /**
     Recreates the cached state for this user view given its user.
     */
    public void userChanged() {
        bgColor = getLightColor(user.getColor());
        borderColor = getDarkColor(user.getColor());
        textColor = getDarkColor(user.getColor());

        // The face is cached here, so a change to the user's color or image is only shown after
        // userChanged is called again.
        grayscaleFace = GUIUtils.roundImage(GUIUtils.toMonochrome(user.image, user.getColor(), .7f), 12, .7f);
    }
    
    public void layout() {
        int margin = in_margin + out_margin; // total distance between user view bound and user image or name

        // The outline is in view-local coordinates, inset by out_margin on every side.
        outline.setRoundRect(out_margin, out_margin, bounds.width - (out_margin * 2), bounds.height - (out_margin * 2), 12, 12);
        // The name's baseline sits margin pixels above the bottom edge of the view.
        nameLocation.setLocation(margin, bounds.height - margin);

        // compute bounds for image
        if (grayscaleFace == null) return;
        int maxW, maxH;
        if (maximizeImage) {
            maxW = bounds.width - (margin * 2);
            maxH = bounds.height - (margin * 2);
        } else {
            // Without maximizing, the face gets at most 20% of the inner width and stops above the
            // name line.
            maxW = (int) ((bounds.width - (margin * 2)) * .20f);
            maxH = (int) (bounds.height - margin - nameFont.getSize() * 1.5);
        }
        
        int imW = grayscaleFace.getWidth(null);
        int imH = grayscaleFace.getHeight(null);

        // One scale factor for both axes keeps the aspect ratio; for example a 100x50 image in an
        // 80x80 box scales by 0.8 to 80x40.
        float ratio = Math.min((float) maxW / (float) imW, (float) maxH / (float) imH);
        imW *= ratio;
        imH *= ratio;

        if (maximizeImage) {
            imageBounds.setBounds((bounds.width - imW) / 2, (bounds.height - imH) / 2, imW, imH);
        } else {
            imageBounds.setBounds(margin, margin, imW, imH);
        }
    }
    
    public void setNameVisible(boolean visible) {
        nameVisible = visible;
    }
    
    public void paintShadow(Graphics2D g) {
        // Shadows are drawn only for active users, offset 4 pixels down and right.
        if (!user.isActive()) return; // don't draw shadows for non-active users
        g.translate(bounds.x + 4, bounds.y + 4);
        g.setColor(TimelineView.shadowColor);
        g.fill(outline);
        g.translate(-bounds.x - 4, -bounds.y - 4);
    }

    public void paint(Graphics2D g) {
        Composite oldcomposite = null;
        // An inactive user is drawn at 30% opacity, and the previous composite is restored at the
        // end.
        if (!user.isActive()) {
            oldcomposite = g.getComposite();
            AlphaComposite alpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .3f);
            g.setComposite(alpha);
        }
        
        g.translate(bounds.x, bounds.y);
        
        // use bilinear interpolation for smooth image scaling
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        
        g.setColor(bgColor);
        g.fill(outline);
        
        if (grayscaleFace != null)
            g.drawImage(grayscaleFace, imageBounds.x, imageBounds.y, imageBounds.width, imageBounds.height, null);

        if (nameVisible) {
            g.setColor(textColor);
            g.setFont(nameFont);
            // set the shape as clip before drawing name, to avoid name going outside rounded shape
            Shape oldclip = g.getClip();
            g.clip(outline);
            g.drawString(user.getName(), nameLocation.x, nameLocation.y);
            g.setClip(oldclip);
        }

        g.setColor(borderColor);
        g.setStroke(borderStroke);
        g.draw(outline);
        
        g.translate(-bounds.x, -bounds.y);
        
        if (!user.isActive()) {
            g.setComposite(oldcomposite);
        }
    }

    /**
     Returns whether the given coordinates hit the name label.
     */
    public boolean nameLabelContains(int x, int y) {
        // Estimates the name width as two thirds of the font size per character, capped at the
        // view width; for example a 14-point font gives 9 pixels per character, so a 6-letter name
        // is 54 pixels wide.
        int estimatedTextLength = Math.min(bounds.width, nameFont.getSize() * 2/3 * user.getName().length());
        // The name hit area is the bottom 28 pixels of the view with the 14-point font.
        if (x >= 0 && x <= estimatedTextLength && y >= bounds.height - 2*nameFont.getSize() && y <= bounds.height) return true;
        return false;
    }

    /**
     Returns whether the given coordinates hit the face image bounds.
     */
    public boolean userImageContains(int x, int y) {
        return imageBounds.contains(x, y);
    }

    public static Color getLightColor(Color color) {
        return GUIUtils.mix(color, mixedBgColor, .8f);
    }

    public static Color getDarkColor(Color color) {
        // Reference comparison, so only the Color.white constant gets the fixed reddish dark
        // color; another white Color instance is mixed toward black instead.
        if (color != Color.white) {
            return GUIUtils.mix(color, Color.black, .2f);
        } else {
            return new Color(.7f, .3f, .3f);
        }
    }
    
    /**
     * Assumes the parent is a UserPanelView; any other parent makes this cast throw.
     */
    public UserPanelView getUserPanelView() { return (UserPanelView) getParent(); }
    
    public void mouseDrag(User user, int x, int y, boolean leftbutton, boolean rightbutton, int dx, int dy) {
        
    }
    
    public void mousePress(User user, int x, int y, boolean leftbutton, boolean rightbutton) {
        // ignore presses from dummy users
        if (user.isDummyUser()) return;
        
        // toggle active state
        this.user.setActive(!(this.user.isActive()));
        // Active state affects which events are shown, so the workspace is refreshed.
        getUserPanelView().workspace.refreshEventsShown();
        
        repaint();
    }
    
    public void mouseRelease(User user, int x, int y, boolean leftbutton, boolean rightbutton) {
        
    }
    
    public void mouseClick(User user, int x, int y, boolean leftbutton, boolean rightbutton) {
    }
}
