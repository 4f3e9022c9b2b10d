package fr.inria.taranis.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import fr.inria.taranis.gui.menu.CrossingMenu;
import fr.inria.taranis.gui.menu.SampleMenu.MyCanvas;
import fr.inria.taranis.gui.menu.SampleMenu.UIRectangle;
import fr.inria.taranis.gui.user.User;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SampleMenu's canvas in a window under Xvfb, driven through its mouse listener.
 */
public class SampleMenuTest {

	/**
	 * Shared by every test in the class. It is created once on the event thread, and later access
	 * goes through invokeAndWait.
	 */
	static MyCanvas canvas;

	@BeforeClass
	public static void open() throws Exception {
		// Swing components are built and shown on the event dispatch thread. invokeAndWait returns
		// only once the window is up.
		SwingUtilities.invokeAndWait(() -> {
			canvas = new MyCanvas();
			canvas.setSize(1024, 768);
			JFrame window = new JFrame();
			window.getContentPane().add(canvas);
			window.pack();
			window.setVisible(true);
		});
	}

	static void mouse(int id, int x, int y) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// The canvas's listener methods are called directly, so no real pointer is needed.
			// Button 1 is held in the modifiers except on release, as a real release reports it.
			MouseEvent e = new MouseEvent(canvas, id, 0, id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK,
					x, y, 1, false, MouseEvent.BUTTON1);
			if (id == MouseEvent.MOUSE_PRESSED) canvas.mousePressed(e);
			else if (id == MouseEvent.MOUSE_DRAGGED) canvas.mouseDragged(e);
			else canvas.mouseReleased(e);
		});
	}

	/** Presses, drags by dx, dy in two steps into an item, and releases there. */
	static void mark(int x, int y, int dx, int dy) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x, y);
		// The half-way step makes the path cross into the item before the final point, so a choice
		// made on the way can still act on the rest of the drag.
		mouse(MouseEvent.MOUSE_DRAGGED, x + dx / 2, y + dy / 2);
		mouse(MouseEvent.MOUSE_DRAGGED, x + dx, y + dy);
		mouse(MouseEvent.MOUSE_RELEASED, x + dx, y + dy);
	}

	static Color colorOf(UIRectangle square) {
		// The square is painted alone on an offscreen image. The pixel 5 px inside its top-left
		// corner is sampled, clear of any border.
		BufferedImage image = new BufferedImage(1024, 768, BufferedImage.TYPE_INT_RGB);
		square.paint(image.createGraphics());
		return new Color(image.getRGB(square.getBounds().x + 5, square.getBounds().y + 5));
	}

	@Test
	public void squareMenuAppliesItsItemsAndCanvasMenuErasesAndAdds() throws Exception {
		// The canvas is static, so elements left by an earlier run are cleared first.
		canvas.removeAllUIElements();
		UIRectangle square = new UIRectangle(50, 0, 70, 70);
		canvas.addUIElement(square);
		square.setParent(canvas);

		// a bare press on a square opens its menu alone, with no item chosen, wherever the square is
		mouse(MouseEvent.MOUSE_PRESSED, 85, 35);
		assertTrue(User.UNKNOWN_USER.grabbedElement() instanceof CrossingMenu);
		// The menu is the only overlay element.
		assertEquals(1, ((JUICanvas) canvas).overlayelements.size());
		mouse(MouseEvent.MOUSE_RELEASED, 85, 35);
		assertEquals(Color.blue, colorOf(square));

		// A drag 25 px up from the square's centre chooses the item that turns it red.
		mark(85, 35, 0, -25);
		assertEquals(Color.red, colorOf(square));
		// Move is chosen on the way, and the rest of the drag moves the square
		mark(85, 35, 60, 0);
		assertNull(User.UNKNOWN_USER.grabbedElement());
		// Move is chosen on the first 30 px step. Only the second 30 px step moves the square, so
		// x goes from 50 to 80.
		assertEquals(80, square.getBounds().x);

		// on the empty canvas: Erase all, then Add squares
		mark(600, 100, 0, -25);
		// On the empty canvas, a drag up erases every element and a drag down adds 10 squares.
		assertEquals(0, ((JUICanvas) canvas).elements.size());
		mark(600, 100, 0, 25);
		assertEquals(10, ((JUICanvas) canvas).elements.size());
	}
}
