/*
 * Runs the web service end to end: once per class it truncates the listed tables and starts the
 * server through its main with the sample scenario file. Each test then sends HTTP requests and
 * checks both the XML served back and row counts read over JDBC. Tests share the static server
 * URL, the static status of the last request and the state of scenario 1, so they must not run
 * concurrently. start clears the ScenarioManager instance by reflection before each launch, and
 * two tests launch a second server this way to see what a new server reads from the database.
 */
package net.torlenor.taranis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import net.torlenor.taranis.scenario.ScenarioManager;
import net.torlenor.tools.StreamToString;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The database server as its main starts it, on a free port, against the local PostgreSQL server.
 */
public class WebServiceServerTest {

	/**
	 * The first %d is the task id, the first %s its name and the second %s its type; every task
	 * built from it has actor 10 and fax content, so a type other than fax gives a body whose
	 * content does not match its type.
	 */
	static final String TASK = "<CommitTask xmlns='urn:masa:taranis:task:1.0' timestamp='2026-12-12 08:00:00.0'>"
			+ "<task id='%d' name='%s' type='%s' actor='10'><fax recipient='11'><content>Hello</content></fax></task></CommitTask>";
	/**
	 * %<d reuses the previous argument, so one integer sets both the schedule id and the task it
	 * points to: String.format(SCHEDULE, 202) yields id='202' task='202'.
	 */
	static final String SCHEDULE = "<CommitScheduler xmlns='urn:masa:taranis:scheduler:1.0' timestamp='2026-12-12 08:00:00.0'>"
			+ "<schedule id='%d' task='%<d' time='2026-12-12 12:00:00.0' status='pending'/></CommitScheduler>";

	/**
	 * Base URL ending in /scenario/; tests append a scenario id and a path.
	 */
	static String server;

	/**
	 * Port 0 makes the operating system pick an unused port; the socket is closed before
	 * returning, so only the number is kept.
	 */
	public static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	public static Connection database() throws Exception {
		return DriverManager.getConnection("jdbc:postgresql://localhost:5432/taranis_timeline", "postgres", "<db-password>");
	}

	public static void emptyDatabase() throws Exception {
		try (Connection db = database(); Statement st = db.createStatement()) {
			st.execute("TRUNCATE scenario, animators, actors, roles, tasks, calls, emails, notes, fax, actions_mission,"
					+ " actions_magic, scheduler, scheduler_log, scheduler_dependencies");
		}
	}

	/**
	 * clause is inserted verbatim after WHERE, so it must be a complete condition:
	 * count("scheduler", "id=204") runs SELECT count(*) FROM scheduler WHERE id=204.
	 */
	public static int count(String table, String clause) throws Exception {
		try (Connection db = database(); Statement st = db.createStatement();
				ResultSet rs = st.executeQuery("SELECT count(*) FROM " + table + " WHERE " + clause)) {
			// count(*) without GROUP BY returns exactly one row, so next() is not checked.
			rs.next();
			return rs.getInt(1);
		}
	}

	/** Starts a server as main does, with a fresh ScenarioManager that reads the database anew. */
	public static String start(String... files) throws Exception {
		// Field.set ignores its target argument for a static field, so null here clears the shared
		// instance left by an earlier server.
		Field instance = ScenarioManager.class.getDeclaredField("instance_");
		instance.setAccessible(true);
		instance.set(null, null);
		String port = "" + freePort();
		// Only the first entry of files is passed on; with no file main gets just the port and web
		// root, which the restart tests use.
		String[] args = files.length == 0 ? new String[] { port, "./www" } : new String[] { port, "./www", files[0] };
		// start goes on to return right after main, so the server has to keep serving on its own
		// threads.
		WebServiceServer.main(args);
		return "http://localhost:" + port + "/scenario/";
	}

	/**
	 * Response code of the most recent request call; tests read it immediately after each call.
	 */
	public static int status;

	/**
	 * A null body sends nothing, while an empty string still opens the output stream and sends an
	 * empty body, as the delete calls do.
	 */
	public static String request(String method, String url, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		if (body != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes("UTF-8"));
			}
		}
		status = connection.getResponseCode();
		// HttpURLConnection throws from getInputStream for codes of 400 and above, so the error
		// stream is read instead.
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		return StreamToString.toString(in);
	}

	@BeforeClass
	public static void startWithSample() throws Exception {
		emptyDatabase();
		server = start("Scenario.xml");
	}

	@Test
	public void startLoadsTheSampleIntoScenarioOneAndTheDatabase() throws Exception {
		String scenario = request("GET", server + "1", null);
		assertEquals(200, status);
		assertTrue(scenario.contains("name=\"Flood warning\""));
		assertTrue(scenario.contains("<orga:animator id=\"1\" name=\"Bruno Petit\"/>"));
		assertEquals(5, count("tasks", "scenario_id=1 AND id BETWEEN 100 AND 104"));
		assertEquals(3, count("roles", "scenario_id=1 AND animator_id <= 3"));
	}

	@Test
	public void pollReturnsOnlyWhatChangedAfterItsTime() throws Exception {
		// The 5 ms sleep puts the task commit strictly after before, so a poll from before
		// includes it but not the sample loaded at startup or any schedule.
		long before = System.currentTimeMillis();
		Thread.sleep(5);
		request("POST", server + "1/task/update", String.format(TASK, 201, "Polled", "fax"));

		String poll = request("GET", server + "1/poll/" + before, null);
		assertEquals(200, status);
		assertTrue(poll.contains("name=\"Polled\""));
		assertFalse(poll.contains("Flood warning"));
		assertFalse(poll.contains("<scheduler:schedule"));
	}

	@Test
	public void commitsUpdateTheScenarioAndTheDatabase() throws Exception {
		request("POST", server + "1/task/update", String.format(TASK, 202, "Sent as body", "fax"));
		assertEquals(200, status);
		// The schedule is sent as the URL-encoded query parameter scheduler with an empty body,
		// the alternative to sending it as the body.
		request("POST", server + "1/scheduler/update?scheduler="
				+ URLEncoder.encode(String.format(SCHEDULE, 202), "UTF-8"), "");
		assertEquals(200, status);
		request("POST", server + "1/organization/update", "<CommitOrganization xmlns='urn:masa:taranis:organization:1.0'>"
				+ "<animators><animator id='4' name='Denis'/></animators><actors/><roles><role animator='4' type='actor' actor='12'/></roles>"
				+ "</CommitOrganization>");
		assertEquals(200, status);
		// Replacing "104" with "105" renumbers that task in the sample, so the whole-scenario
		// update shows up both in the XML and as a scheduler row with id 105.
		String whole = new String(Files.readAllBytes(new File("www/Scenario.xml").toPath()), "UTF-8");
		request("POST", server + "1/update", whole.replace("\"104\"", "\"105\""));
		assertEquals(200, status);

		String scenario = request("GET", server + "1", null);
		assertTrue(scenario.contains("name=\"Sent as body\""));
		assertTrue(scenario.contains("<scheduler:schedule id=\"202\" status=\"pending\" task=\"202\" time=\"2026-12-12 12:00:00.0\"/>"));
		assertTrue(scenario.contains("<orga:role actor=\"12\" animator=\"4\" type=\"actor\"/>"));
		assertTrue(scenario.contains("<task:task actor=\"10\" id=\"105\" name=\"Send the boats\" type=\"action\">"));
		assertEquals(1, count("scheduler", "id=202 AND task_id=202 AND scenario_id=1"));
		assertEquals(1, count("roles", "animator_id=4 AND actor_id=12"));
		assertEquals(1, count("scheduler", "id=105 AND task_id=105"));
	}

	@Test
	public void deletesRemoveTasksAndSchedulesFromScenarioAndDatabase() throws Exception {
		request("POST", server + "1/task/update", String.format(TASK, 203, "By id", "fax"));
		request("POST", server + "1/task/update", String.format(TASK, 204, "By body", "fax"));
		request("POST", server + "1/scheduler/update", String.format(SCHEDULE, 204));

		request("POST", server + "1/task/delete/203", "");
		assertEquals(200, status);
		request("POST", server + "1/task/delete", String.format(TASK, 204, "By body", "fax"));
		assertEquals(200, status);
		request("POST", server + "1/scheduler/delete", String.format(SCHEDULE, 204));
		assertEquals(200, status);

		String scenario = request("GET", server + "1", null);
		assertFalse(scenario.contains("By id"));
		assertFalse(scenario.contains("By body"));
		assertFalse(scenario.contains("id=\"204\""));
		assertEquals(0, count("tasks", "id IN (203, 204)"));
		assertEquals(0, count("scheduler", "id=204"));
	}

	@Test
	public void deleteDropsTheScenarioFromTheCache() throws Exception {
		// Scenario 6 is used so that deleting it leaves scenario 1 intact for the other tests.
		request("POST", server + "6/task/update", String.format(TASK, 205, "Cached", "fax"));
		request("POST", server + "6/delete", "");
		assertEquals(200, status);
		assertFalse(request("GET", server + "6", null).contains("Cached"));
	}

	@Test
	public void restartWithoutFileReadsScenarioOneFromTheDatabase() throws Exception {
		request("POST", server + "1/task/update", String.format(TASK, 206, "Kept", "fax"));
		// start() with no file launches a new server on another port; task 206 appears there only
		// if the first server wrote it to the database.
		String restarted = request("GET", start() + "1", null);
		assertTrue(restarted.contains("<task:task actor=\"10\" id=\"206\" name=\"Kept\" type=\"fax\"><task:fax recipient=\"11\">"
				+ "<task:content>Hello</task:content></task:fax></task:task>"));
		assertTrue(restarted.contains("<scheduler:schedule id=\"100\" status=\"executed\" task=\"100\" time=\"2026-12-12 09:00:00.0\">"
				+ "<scheduler:executed animator=\"0\" time=\"2026-12-12 09:05:00.0\"/>"));
		assertTrue(restarted.contains("<orga:actor email=\"mairie@example.org\" id=\"10\" name=\"Mairie\" phone=\"0102030405\"/>"));
		assertTrue(restarted.contains("<task:action id=\"1\" name=\"Rescue\" target=\"12\" type=\"mission\"/>"
				+ "<task:action id=\"2\" name=\"Water drop\" type=\"magic\"/></task:task>"));
	}

	@Test
	public void uploaderLoadsTheSampleThatALaterServerServes() throws Exception {
		// Emptying again means the five tasks counted next can only come from the uploader, run
		// here with no arguments.
		emptyDatabase();
		ScenarioUploader.main(new String[0]);
		assertEquals(5, count("tasks", "scenario_id=1"));
		assertTrue(request("GET", start() + "1", null).contains("name=\"Casualty report\""));
	}

	@Test
	public void executedScheduleKeepsItsDependenciesOnTheScheduleThroughARoundTrip() throws Exception {
		request("POST", server + "1/task/update", String.format(TASK, 208, "Done after the warning", "fax"));
		request("POST", server + "1/scheduler/update", "<CommitScheduler xmlns='urn:masa:taranis:scheduler:1.0'>"
				+ "<schedule id='208' task='208' time='2026-12-12 12:15:00.0' status='executed' depends='100'>"
				+ "<executed time='2026-12-12 12:20:00.0' animator='2'/></schedule></CommitScheduler>");
		assertEquals(200, status);
		String scenario = request("GET", server + "1", null);
		assertTrue(scenario.contains("<scheduler:schedule depends=\"100\" id=\"208\" status=\"executed\" task=\"208\""
				+ " time=\"2026-12-12 12:15:00.0\"><scheduler:executed animator=\"2\" time=\"2026-12-12 12:20:00.0\"/>"));
		// Posting the served XML back unchanged checks that depends is stored as a row in
		// scheduler_dependencies.
		request("POST", server + "1/update", scenario);
		assertEquals(200, status);
		assertEquals(1, count("scheduler_dependencies", "scheduler_id=208"));
	}

	@Test
	public void commitsComeAsAFormBodyAfterAPrologOrUnderAHostNameOnlyTheClientKnows() throws Exception {
		// Form encoding: the commit arrives as the value of a task parameter.
		request("POST", server + "1/task/update", "task=" + URLEncoder.encode(String.format(TASK, 209, "As a form", "fax"), "UTF-8"));
		assertEquals(200, status);
		// A processing instruction precedes the root element, which the server must skip.
		request("POST", server + "1/task/update", "<?xml-stylesheet href='task.xsl' type='text/xsl'?>" + String.format(TASK, 210, "After a prolog", "fax"));
		assertEquals(200, status);
		// A raw socket lets the request carry a Host header unrelated to the server's address;
		// HTTP/1.0 makes the server close the connection, so reading to the end of the stream
		// finishes, and split(" ")[1] takes the code from a status line such as "HTTP/1.1 200 OK".
		try (Socket socket = new Socket("localhost", new URL(server).getPort())) {
			byte[] body = String.format(TASK, 211, "Through a proxy", "fax").getBytes("UTF-8");
			socket.getOutputStream().write(("POST /scenario/1/task/update HTTP/1.0\r\nHost: timeline.invalid\r\nContent-Type: text/xml\r\n"
					+ "Content-Length: " + body.length + "\r\n\r\n").getBytes("UTF-8"));
			socket.getOutputStream().write(body);
			assertEquals("200", StreamToString.toString(socket.getInputStream()).split(" ")[1]);
		}
		String scenario = request("GET", server + "1", null);
		assertTrue(scenario.contains("As a form") && scenario.contains("After a prolog") && scenario.contains("Through a proxy"));
	}

	@Test
	public void badRequestsGet400() throws Exception {
		// A non-numeric scenario id, a task element with no attributes and an unknown task type
		// are each refused with 400.
		request("GET", server + "abc", null);
		assertEquals(400, status);
		request("POST", server + "1/task/update", "<CommitTask xmlns='urn:masa:taranis:task:1.0'><task/></CommitTask>");
		assertEquals(400, status);
		request("POST", server + "1/task/update", String.format(TASK, 207, "Unknown", "telegram"));
		assertEquals(400, status);
	}
}
