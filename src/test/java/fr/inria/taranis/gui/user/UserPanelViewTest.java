/*
 * Drives the workspace's user panel through the JSharedWorkspace mouse handlers. A drag from near
 * the panel's lower-left corner expands it, a click on a user's label opens the name editor, a
 * click on the face toggles the user's active state, and dragging a role onto a user assigns it.
 * Users and roles go into static registries, and the workspace and panel are built once and shared
 * by both tests.
 */
package fr.inria.taranis.gui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import fr.inria.taranis.gui.JSharedWorkspace;
import fr.inria.taranis.gui.animation.AnimatedFloat;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The user panel of Main's workspace, under Xvfb, driven through the canvas mouse handlers.
 */
public class UserPanelViewTest {

	static JSharedWorkspace workspace;
	static UserPanelView panel;

	@BeforeClass
	public static void open() throws Exception {
		// With animation off, the panel reaches its expanded width as soon as the drag ends.
		AnimatedFloat.setAnimationEnabled(false);
		final File root = Files.createTempDirectory("users").toFile();
		new File(root, "recordings").mkdir();
		SwingUtilities.invokeAndWait(() -> workspace = new JSharedWorkspace(null, root.getPath()));
		// The first entry of the static list of all panel views is taken as this workspace's
		// panel.
		panel = UserPanelView.allUserPanelViews.get(0);
	}

	/** A press, then a drag and release at the end point, in panel coordinates. */
	static void drag(int x, int y, int tox, int toy) throws Exception {
		// The panel bounds are read inside the same turn as the three events, so the coordinates
		// stay panel-relative even after the panel has grown. Equal start and end points make the
		// drag a click.
		SwingUtilities.invokeAndWait(() -> {
			int px = panel.getBounds().x, py = panel.getBounds().y;
			workspace.mousePressed(new MouseEvent(workspace, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
					px + x, py + y, 1, false, MouseEvent.BUTTON1));
			workspace.mouseDragged(new MouseEvent(workspace, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK,
					px + tox, py + toy, 1, false, MouseEvent.BUTTON1));
			workspace.mouseReleased(new MouseEvent(workspace, MouseEvent.MOUSE_RELEASED, 0, 0,
					px + tox, py + toy, 1, false, MouseEvent.BUTTON1));
		});
	}

	/**
	 * Searches by identity and returns null when the user has no view in the panel.
	 */
	static UserView view(User user) {
		for (UserView v : panel.userViews)
			if (v.user == user) return v;
		return null;
	}

	/** Types a name into the label of the user's view, then presses Enter. */
	static void editName(User user, String name) throws Exception {
		Rectangle b = view(user).getBounds();
		// Clicks three pixels in from the left and five above the bottom of the user's view; these
		// are view bounds, to which drag adds the panel origin.
		drag(b.x + 3, b.y + b.height - 5, b.x + 3, b.y + b.height - 5);
		assertTrue(panel.isEditingUserName());
		// painting the edited name leaves the graphics where it found them
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		SwingUtilities.invokeAndWait(() -> panel.paint(g));
		// An identity transform after painting shows that the paint undid every transform it
		// applied.
		assertTrue(g.getTransform().isIdentity());
		SwingUtilities.invokeAndWait(() -> {
			// Setting the text and then firing the editor's action event, as Enter would, commits
			// the name.
			panel.editor.setText(name);
			panel.actionPerformed(new ActionEvent(panel.editor, ActionEvent.ACTION_PERFORMED, ""));
		});
	}

	@Test
	public void dragExpandsPanelWhereUsersAreAddedRenamedToggledAndGivenRoles() throws Exception {
		User alice = new User("Alice");
		User.doRegisterUser(alice);
		TRole role = new TRole("Mairie", true);
		role.setId(10);
		TRole.doRegisterRole(role);

		// Drags from x 2 near the bottom edge to x -400, pulling the panel left. It must expand to
		// the workspace's expanded width and show exactly one dummy user slot.
		drag(2, panel.getBounds().height - 2, -400, panel.getBounds().height - 2);
		assertTrue(panel.expanded);
		assertEquals(workspace.getExpandedUserPanelWidth(), panel.getBounds().width);
		assertEquals(1, User.dummyUsersCount());

		// the empty slot of the expanded panel takes a new user's name
		User dummy = User.getUser(User.dummyUserName);
		// Renaming the dummy slot registers a new user under the typed name.
		editName(dummy, "Denis");
		assertNotNull(User.getUser("Denis"));
		// Renaming an existing user re-keys the registry: the new name finds the same object, and
		// the old name finds none.
		editName(alice, "Alicia");
		assertEquals("Alicia", alice.getName());
		assertEquals(alice, User.getUser("Alicia"));
		assertEquals(null, User.getUser("Alice"));

		Rectangle face = view(alice).imageBounds, b = view(alice).getBounds();
		// Clicks the centre of the face; imageBounds is relative to the user's view, so the view's
		// origin is added.
		drag(b.x + (int) face.getCenterX(), b.y + (int) face.getCenterY(), b.x + (int) face.getCenterX(), b.y + (int) face.getCenterY());
		assertFalse(alice.isActive());

		RoleView roleView = panel.roleViews.get(0);
		// Drags the first role view onto Alice's view, using bounds read before her face was
		// clicked.
		drag((int) roleView.getBounds().getCenterX(), (int) roleView.getBounds().getCenterY(), (int) b.getCenterX(), (int) b.getCenterY());
		assertEquals(alice, role.getAssignedUser());
	}

	@Test
	public void unregisteredRoleLeavesThePanelAndAViewPaintsShrunkToNothing() throws Exception {
		TRole role = new TRole("Gendarmerie", true);
		role.setId(20);
		TRole.doRegisterRole(role);
		// This is the view created for the role when it was registered.
		RoleView view = role.views.get(0);
		SwingUtilities.invokeAndWait(() -> {
			// Zero width with a nonzero height means paint must cope with no room to draw in.
			view.setBounds(0, 0, 0, 20);
			view.paint(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics());
		});
		// Unregistering must both take the view off the panel and empty the role's own view list.
		TRole.doUnregisterRole(role);
		assertFalse(panel.roleViews.contains(view));
		assertEquals(0, role.views.size());
	}
}
