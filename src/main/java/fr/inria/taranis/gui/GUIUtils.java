package fr.inria.taranis.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

/**
 * Window, keyboard, colour and image helpers shared by the views.
 */
public class GUIUtils {

	public static void addGlobalKeyListener(int key, ActionListener listener, String command) {
		addGlobalKeyListener(key, 0, listener, command);
	}

	/**
	 * Sends an ActionEvent with the command whenever the key is pressed with exactly these
	 * modifiers, whatever has the focus; the key still reaches the focused component.
	 */
	public static void addGlobalKeyListener(final int key, final int modifiers, final ActionListener listener,
			final String command) {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean dispatchKeyEvent(KeyEvent e) {
				// The modifiers must match exactly, so holding an extra modifier such as Shift
				// means no match.
				if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == key && e.getModifiers() == modifiers)
					listener.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, command));
				// Returning false lets the key carry on to the focused component and to any other
				// dispatchers.
				return false;
			}
		});
	}

	private static GraphicsDevice primaryScreen() {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
	}

	/**
	 * Returns whether the window entered exclusive full screen mode.
	 */
	public static boolean setFullScreen(JFrame window, boolean fullScreen) {
		GraphicsDevice screen = primaryScreen();
		if (!fullScreen) {
			// Full screen is left only if this window holds it, so a different full screen window
			// is untouched.
			if (screen.getFullScreenWindow() == window)
				screen.setFullScreenWindow(null);
			return false;
		}
		if (!screen.isFullScreenSupported())
			return false;
		screen.setFullScreenWindow(window);
		return true;
	}

	public static void fillPrimaryScreen(Window window) {
		window.setBounds(primaryScreen().getDefaultConfiguration().getBounds());
	}

	public static void centerOnPrimaryScreen(Window window) {
		Rectangle screen = primaryScreen().getDefaultConfiguration().getBounds();
		// Adds the screen origin, so a primary screen that is not at 0,0 still centers; a window
		// larger than the screen gets a negative offset.
		window.setLocation(screen.x + (screen.width - window.getWidth()) / 2,
				screen.y + (screen.height - window.getHeight()) / 2);
	}

	private static int blend(int a, int b, float t) {
		// Rounds to nearest, so blend(255, 0, 0.5f) gives 128 because 127.5 rounds up.
		return Math.round(a + (b - a) * t);
	}

	/**
	 * Blends a toward b, alpha included: t = 0 gives a, t = 1 gives b.
	 */
	public static Color mix(Color a, Color b, float t) {
		// Clamping keeps every channel within 0..255; Color throws IllegalArgumentException
		// outside that range.
		t = Math.max(0f, Math.min(1f, t));
		return new Color(blend(a.getRed(), b.getRed(), t), blend(a.getGreen(), b.getGreen(), t),
				blend(a.getBlue(), b.getBlue(), t), blend(a.getAlpha(), b.getAlpha(), t));
	}

	public static Color multiplyAlpha(Color c, float factor) {
		// Example: alpha 255 with factor 0.2 gives 51. A factor outside 0..1 is clamped first.
		int alpha = Math.round(c.getAlpha() * Math.max(0f, Math.min(1f, factor)));
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
	}

	private static boolean isLoaded(Image image) {
		// Width and height read -1 until an image has loaded, so an unloaded image is treated like
		// a null one.
		return image != null && image.getWidth(null) > 0 && image.getHeight(null) > 0;
	}

	private static BufferedImage copy(Image image) {
		// An ARGB copy keeps the source transparency and lets the loop below read and write
		// pixels.
		BufferedImage result = new BufferedImage(image.getWidth(null), image.getHeight(null),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = result.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return result;
	}

	/**
	 * Turns the image to grey levels, tinted toward the color by the factor; null for a null or
	 * unloaded image.
	 */
	public static Image toMonochrome(Image image, Color color, float factor) {
		if (!isLoaded(image))
			return null;
		BufferedImage result = copy(image);
		for (int y = 0; y < result.getHeight(); y++) {
			for (int x = 0; x < result.getWidth(); x++) {
				Color pixel = new Color(result.getRGB(x, y), true);
				// The weights sum to 100, so white gives grey 255 and black gives 0.
				int grey = (pixel.getRed() * 30 + pixel.getGreen() * 59 + pixel.getBlue() * 11) / 100;
				// Scales the colour by the grey level, so with red, grey 255 gives pure red and
				// grey 0 gives black.
				Color tinted = new Color(color.getRed() * grey / 255, color.getGreen() * grey / 255,
						color.getBlue() * grey / 255, pixel.getAlpha());
				// Factor 0 keeps plain grey and factor 1 gives the full tint; the source alpha is
				// kept either way.
				result.setRGB(x, y, mix(new Color(grey, grey, grey, pixel.getAlpha()), tinted, factor).getRGB());
			}
		}
		return result;
	}

	/**
	 * Clips the image to a rectangle with round corners, drawn with the given opacity; null for a
	 * null or unloaded image.
	 */
	public static Image roundImage(Image image, int radius, float opacity) {
		if (!isLoaded(image))
			return null;
		int w = image.getWidth(null), h = image.getHeight(null);
		BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = result.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The arc width and height of a RoundRectangle2D are diameters, hence 2 * radius.
		g.setClip(new RoundRectangle2D.Float(0, 0, w, h, 2 * radius, 2 * radius));
		// AlphaComposite.getInstance throws for an alpha outside 0..1, so the opacity is clamped.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, Math.min(1f, opacity))));
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return result;
	}
}
