/*
 * Tests the client end to end. One server and one client are set up once for every test. Commands
 * run on the event thread, and each edit is checked three ways: in the client model, in the
 * scenario XML that the server returns, and in database rows counted through WebServiceServerTest.
 * Remote changes come back only through polling, so client-side assertions wait up to ten seconds.
 * The tests share static users, roles and events, so each test measures its counts against values
 * it reads at its own start.
 */
package fr.inria.taranis;

import static net.torlenor.taranis.WebServiceServerTest.count;
import static net.torlenor.taranis.WebServiceServerTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import fr.inria.taranis.gui.AnnotationField;
import fr.inria.taranis.gui.JSharedWorkspace;
import fr.inria.taranis.gui.timeline.TEvent;
import fr.inria.taranis.gui.timeline.Timeline;
import fr.inria.taranis.gui.user.TRole;
import fr.inria.taranis.gui.user.User;
import net.torlenor.taranis.WebServiceServerTest;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The timeline client as RunTimelineClient creates it, against the database server on a free port
 * holding the sample scenario, under Xvfb.
 */
public class TaranisClientTest {

	static String server;
	static String root;
	static JSharedWorkspace workspace;
	static Timeline timeline;

	@BeforeClass
	public static void connect() throws Exception {
		// The database is emptied first, so the counts start from the sample scenario alone.
		WebServiceServerTest.emptyDatabase();
		server = WebServiceServerTest.start("Scenario.xml");
		root = Files.createTempDirectory("client").toString();
		new File(root, "recordings").mkdir();
		workspace = new TaranisClient(new URL(server), root).workspace;
		timeline = workspace.getTimeline();
	}

	static void command(String command) throws Exception {
		// invokeAndWait blocks until the command has been handled on the event thread, so the next
		// step sees its local effect.
		SwingUtilities.invokeAndWait(() -> workspace.actionPerformed(new ActionEvent(workspace, ActionEvent.ACTION_PERFORMED, command)));
	}

	/** Waits for what the polling brings back. */
	static void waitFor(BooleanSupplier condition) throws Exception {
		// The condition is checked every 100 ms. After ten seconds the final assert fails instead
		// of waiting forever.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}

	static TEvent eventCalled(String caption) {
		// Returns the first event with this caption, or null so that waitFor keeps polling until
		// it appears.
		for (TEvent e : timeline.getEvents())
			if (e.getCaption().equals(caption)) return e;
		return null;
	}

	@Test
	public void showsTheSampleScenario() {
		assertEquals("Alice Martin", User.getUser(0).getName());
		assertEquals("Chloe Bernard", User.getUser(2).getName());
		assertEquals("Mairie", TRole.getRole(10).getName());
		assertEquals(User.getUser(0), TRole.getRole(10).getAssignedUser());
		assertEquals(User.getUser(1), TRole.getRole(11).getAssignedUser());

		// Event 100 of the sample scenario is already done by user 0, and its done time is
		// compared as epoch milliseconds.
		TEvent warning = timeline.getEvent(100);
		assertEquals("Flood warning", warning.getCaption());
		assertEquals(TRole.getRole(10), warning.getRole());
		assertTrue(warning.isDone());
		assertEquals(User.getUser(0), warning.getDoneUser());
		assertEquals(Timestamp.valueOf("2026-12-12 09:05:00").getTime(), warning.getDoneTime());
		assertTrue(timeline.getEvent(103).isAnnotation());
	}

	@Test
	public void editsReachTheServerAndComeBack() throws Exception {
		// Counts are taken first because other tests in this class add to the same static users,
		// roles and events.
		int users = User.count(), roles = TRole.count(), events = timeline.size(), actors = count("actors", "true");
		command("ADD_RANDOM_USER");
		waitFor(() -> User.count() == users + 1);
		// The new user's id equals the old count: with three users, the new animator gets id 3.
		// Path "1" is scenario 1.
		assertTrue(request("GET", server + "1", null).contains("<orga:animator id=\"" + users + "\""));
		assertEquals(1, count("animators", "id=" + users));

		command("ADD_RANDOM_ROLES");
		// One command adds ten roles, and each role is also a new actor row.
		waitFor(() -> TRole.count() == roles + 10);
		assertEquals(actors + 10, count("actors", "true"));

		command("ADD_RANDOM_EVENTS");
		// Twenty events are added, and each one is a task row of scenario 1.
		waitFor(() -> timeline.size() == events + 20);
		assertEquals(events + 20, count("tasks", "scenario_id=1"));

		// Annotating is refused while the detail view is away from the current time, so
		// CURRENT_TIME comes first.
		command("CURRENT_TIME");
		command("1_ANNOTATE");
		AnnotationField field = null;
		// The field is found among the workspace's children. If several match, the last one wins.
		for (Component c : workspace.getComponents())
			if (c instanceof AnnotationField) field = (AnnotationField) c;
		final AnnotationField annotation = field;
		SwingUtilities.invokeAndWait(() -> {
			try {
				annotation.getDocument().insertString(1, "Radio check", null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			// postActionEvent acts like pressing Enter, which submits the annotation.
			annotation.postActionEvent();
		});
		waitFor(() -> eventCalled("Radio check") != null);
		// The command 1_ANNOTATE names the first user, index 0, and the note is credited to that
		// user.
		assertEquals(User.getUser(0), eventCalled("Radio check").getDoneUser());
		assertEquals(1, count("notes", "content='Radio check'"));

		// pressing an event of an assigned role marks it done
		TEvent request = timeline.getEvent(101);
		SwingUtilities.invokeAndWait(() -> request.toggleDone());
		// A failed request counts as "not yet", so a passing error only makes the wait continue.
		waitFor(() -> {
			try {
				return request("GET", server + "1", null).contains("<scheduler:schedule id=\"101\" status=\"executed\"");
			} catch (Exception e) {
				return false;
			}
		});
		assertEquals(User.getUser(1), request.getDoneUser());
		// Exactly one executed log row for schedule 101, naming animator 1.
		assertEquals(1, count("scheduler_log", "scheduler_id=101 AND status='executed' AND executed_animator_id=1"));

		// dropping a role on a user assigns it
		TRole samu = TRole.getRole(12);
		// Assignment runs on the event thread, and the server and database are checked straight
		// after with no polling wait.
		SwingUtilities.invokeAndWait(() -> samu.assign(User.getUser(2)));
		assertTrue(request("GET", server + "1", null).contains("<orga:role actor=\"12\" animator=\"2\" type=\"actor\"/>"));
		assertEquals(1, count("roles", "animator_id=2 AND actor_id=12"));
		assertEquals(User.getUser(2), samu.getAssignedUser());
	}

	@Test
	public void changesFromElsewhereShowAndReloadKeepsOneOfEach() throws Exception {
		// A task and its schedule are posted straight to the REST paths, as another client would
		// post them. The schedule time is now, in JDBC timestamp text.
		request("POST", server + "1/task/update", "<CommitTask xmlns='urn:masa:taranis:task:1.0'>"
				+ "<task id='300' name='From curl' type='fax' actor='11'><fax recipient='10'><content>Hi</content></fax></task></CommitTask>");
		request("POST", server + "1/scheduler/update", "<CommitScheduler xmlns='urn:masa:taranis:scheduler:1.0'>"
				+ "<schedule id='300' task='300' time='" + new Timestamp(System.currentTimeMillis()) + "' status='pending'/></CommitScheduler>");
		// The client learns of task 300 only through polling.
		waitFor(() -> timeline.getEvent(300) != null);
		assertEquals("From curl", timeline.getEvent(300).getCaption());

		int users = User.count(), roles = TRole.count(), events = timeline.size();
		// A reload must not duplicate users, roles or events that are already known. The task's
		// actor attribute, 11, still links the event to role 11.
		command("REFRESH");
		assertEquals(users, User.count());
		assertEquals(roles, TRole.count());
		assertEquals(events, timeline.size());
		assertEquals(TRole.getRole(11), timeline.getEvent(300).getRole());
	}

	@Test
	public void closingTheWindowStopsThePolling() throws Exception {
		// isRunning is private, so reflection reads the default client's AtomicBoolean.
		Field running = TaranisClient.class.getDeclaredField("isRunning");
		running.setAccessible(true);
		// DO_NOTHING keeps the closing event from exiting the test JVM while the window's closing
		// handlers still run.
		workspace.window.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		SwingUtilities.invokeAndWait(() -> workspace.window.dispatchEvent(new WindowEvent(workspace.window, WindowEvent.WINDOW_CLOSING)));
		assertFalse(((AtomicBoolean) running.get(TaranisClient.defaultClient())).get());
		workspace.window.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		// The exit behaviour and polling are restored for the other tests, which share this
		// client.
		TaranisClient.defaultClient().startListening();
	}

	@Test
	public void withoutServerTheClientSaysItCannotConnect() throws Exception {
		// Nothing listens on this free port, so the connection must fail.
		String url = "http://localhost:" + WebServiceServerTest.freePort() + "/scenario/";
		// main runs on its own thread so that this test can look for the error dialog while it is
		// open.
		Thread client = new Thread(() -> {
			try {
				RunTimelineClient.main(new String[] { url, root });
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		client.start();
		final JDialog[] dialog = new JDialog[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isVisible()) dialog[0] = (JDialog) w;
			return dialog[0] != null;
		});
		// JOptionPane.createDialog puts the pane as the first component of the content pane.
		JOptionPane pane = (JOptionPane) dialog[0].getContentPane().getComponent(0);
		assertEquals("Cannot connect to " + url + "\nMake sure a server is running.", pane.getMessage());
		SwingUtilities.invokeAndWait(() -> dialog[0].dispose());
		// Gives main up to five seconds to finish after the dialog closes. The outcome is not
		// asserted.
		client.join(5000);
		assertNotNull(pane);
	}
}
