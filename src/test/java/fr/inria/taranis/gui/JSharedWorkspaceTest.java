/*
 * Builds a workspace with no server and drives it with key presses on the event thread. The tests
 * check layout, scrolling, the clock, random data, annotation and full screen. Both tests share
 * the static workspace and the global clock, users and roles.
 */
package fr.inria.taranis.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import fr.inria.taranis.gui.animation.AnimatedFloat;
import fr.inria.taranis.gui.animation.Clock;
import fr.inria.taranis.gui.timeline.TEvent;
import fr.inria.taranis.gui.user.TRole;
import fr.inria.taranis.gui.user.User;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The workspace that Main opens, under Xvfb, driven by the keys that it binds.
 */
public class JSharedWorkspaceTest {

	static JSharedWorkspace workspace;

	@BeforeClass
	public static void open() throws Exception {
		// With animation on, set would only move toward its target over timer ticks, and
		// assertions would read values partway there.
		AnimatedFloat.setAnimationEnabled(false);
		final String root = Files.createTempDirectory("workspace").toString();
		new File(root, "recordings").mkdir();
		// The first argument is null here, and the workspace is built on the event thread.
		SwingUtilities.invokeAndWait(() -> workspace = new JSharedWorkspace(null, root));
	}

	/** Presses a key on the event thread; returns the middle of the detail view just before. */
	static long key(int code, int modifiers) throws Exception {
		// The result is held in an array so the lambda can write it.
		long[] middle = new long[1];
		SwingUtilities.invokeAndWait(() -> {
			// The middle is read before the key is dispatched, so the caller can compare the view
			// before and after one key.
			middle[0] = workspace.timelineDetail.getMiddleDisplayTime();
			workspace.dispatchEvent(new KeyEvent(workspace, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code,
					KeyEvent.CHAR_UNDEFINED));
		});
		return middle[0];
	}

	@Test
	public void windowHoldsOverviewDetailAndUserPanel() throws Exception {
		// An empty invokeAndWait lets pending event-thread work, such as layout, finish before the
		// bounds are read.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(1024, workspace.window.getWidth());
		assertEquals(768, workspace.window.getHeight());
		int width = workspace.getWidth();
		Rectangle overview = workspace.timelineOverview.getBounds(), detail = workspace.timelineDetail.getBounds(),
				users = workspace.userPanel.getBounds();
		assertEquals(0, overview.x);
		// The overview takes 12% of the width, truncated: a width of 1000 gives 120.
		assertEquals((int) (width * 0.12f), overview.width);
		assertEquals(overview.width, detail.x);
		assertEquals(detail.x + detail.width, users.x);
		assertEquals(workspace.getNormalUserPanelWidth(), users.width);
		assertEquals(width, users.x + users.width);
		assertTrue(workspace.timelineDetail.isCenteringOnCurrentTime());
	}

	@Test
	public void keysRunTheirCommands() throws Exception {
		// scrolling stops following the current time, and annotating is refused meanwhile; the
		// overview is first widened, as events would, since the detail view stays inside it
		long now = Clock.rightnow();
		// A four-hour window around now, so the detail view has room to scroll inside the
		// overview.
		SwingUtilities.invokeAndWait(() -> workspace.timelineOverview.directSetTimeWindow(now - 7200000, now + 7200000));
		long middle = key(KeyEvent.VK_DOWN, 0);
		assertFalse(workspace.timelineDetail.isCenteringOnCurrentTime());
		// One Down press moves the middle by 80000 ms. The Up press below moves it back by the
		// same amount.
		assertEquals(middle + 80000, workspace.timelineDetail.getMiddleDisplayTime());
		key(KeyEvent.VK_1, 0);
		// A digit is refused while the view is not centred on the current time.
		assertFalse(workspace.annotateField.isEditing());
		key(KeyEvent.VK_UP, 0);
		assertEquals(middle, workspace.timelineDetail.getMiddleDisplayTime());
		key(KeyEvent.VK_DOWN, 0);

		// the clock takes the time in the middle of the view, which follows it again
		key(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK);
		// Ctrl+T sets the clock to the view's middle. The 2000 ms tolerance covers time that
		// passes between the steps.
		assertEquals(middle + 80000.0, Clock.rightnow(), 2000.0);
		assertTrue(workspace.timelineDetail.isCenteringOnCurrentTime());
		// The clock goes back to wall-clock time, and Home then re-centres the view on it.
		Clock.setTime(System.currentTimeMillis());
		key(KeyEvent.VK_HOME, 0);
		assertTrue(workspace.timelineDetail.isCenteringOnCurrentTime());

		int users = User.count(), roles = TRole.count();
		key(KeyEvent.VK_0, InputEvent.CTRL_DOWN_MASK);
		assertEquals(users + 1, User.count());
		key(KeyEvent.VK_9, InputEvent.CTRL_DOWN_MASK);
		assertEquals(roles + 10, TRole.count());
		key(KeyEvent.VK_1, InputEvent.CTRL_DOWN_MASK);
		assertFalse(workspace.annotateField.isEditing());
		int events = workspace.timeline.size();
		// After Ctrl+1 the timeline holds 20 events. Ctrl+2 then removes some of them.
		assertEquals(20, events);
		key(KeyEvent.VK_2, InputEvent.CTRL_DOWN_MASK);
		assertTrue(workspace.timeline.size() < events);

		// a digit opens the annotation field of that user, Enter adds the annotation
		key(KeyEvent.VK_1, 0);
		// An unmodified digit now opens the field, because the view follows the current time
		// again.
		assertTrue(workspace.annotateField.isEditing());
		SwingUtilities.invokeAndWait(() -> {
			try {
				workspace.annotateField.getDocument().insertString(1, "Radio check", null);
			} catch (BadLocationException e) {
				throw new IllegalStateException(e);
			}
			workspace.annotateField.postActionEvent();
		});
		assertFalse(workspace.annotateField.isEditing());
		TEvent annotation = null;
		for (TEvent e : workspace.timeline.getEvents())
			if (e.getCaption().equals("Radio check")) annotation = e;
		assertTrue(annotation.isAnnotation());
		// Digit 1 stands for user index 0, who is credited with the annotation.
		assertEquals(User.getUser(0), annotation.getDoneUser());

		key(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);
		// Ctrl+S toggles full screen: the first press makes the window undecorated, and the second
		// returns it to 1024 pixels wide.
		assertTrue(workspace.fullScreen);
		assertTrue(workspace.window.isUndecorated());
		key(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);
		assertFalse(workspace.fullScreen);
		assertEquals(1024, workspace.window.getWidth());
	}
}
