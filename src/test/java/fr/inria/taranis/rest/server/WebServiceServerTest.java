/*
 * Starts Jetty with WebServiceServer as its handler on a port the system picks, then exercises it
 * through WebServiceClient and raw HTTP. The tests cover posting a scenario, creating an empty one
 * on first get, polling, committing and deleting tasks, schedules, animators and roles, and the
 * status codes for malformed requests. The server keeps its scenarios across tests, so each test
 * uses its own scenario id and does not depend on the order in which JUnit runs them.
 */
package fr.inria.taranis.rest.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import fr.inria.taranis.rest.client.WebServiceClient;
import fr.inria.taranis.rest.wrapper.Actor;
import fr.inria.taranis.rest.wrapper.Animator;
import fr.inria.taranis.rest.wrapper.JAXBWrapper;
import fr.inria.taranis.rest.wrapper.Role;
import fr.inria.taranis.rest.wrapper.Scenario;
import fr.inria.taranis.rest.wrapper.Scheduler;
import fr.inria.taranis.rest.wrapper.Task;
import masa.taranis.xjc.organization.CommitOrganization;
import masa.taranis.xjc.scenario.CommitScenario;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mortbay.jetty.Server;

/**
 * The in-memory server as RunTimelineServer joins it, on a free port, through WebServiceClient.
 */
public class WebServiceServerTest {

	static Server server;
	static String root;
	static WebServiceClient client;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 asks the system for a free port, and the port actually bound is read from the
		// first connector after start.
		server = new Server(0);
		server.setHandler(new WebServiceServer());
		server.start();
		// Every client and raw request path is resolved against this root, which ends in a slash.
		root = "http://localhost:" + server.getConnectors()[0].getLocalPort() + "/scenario/";
		client = new WebServiceClient(new URL(root));
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/**
	 * Sends body as UTF-8 with the given method and returns only the status code. setDoOutput is
	 * required before writing a body, and getResponseCode completes the exchange.
	 */
	static int post(String method, String path, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(root + path).openConnection();
		connection.setRequestMethod(method);
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes("UTF-8"));
		}
		return connection.getResponseCode();
	}

	@Test
	public void postedScenarioIsCreated() throws Exception {
		Scenario scenario = new Scenario(7, "exercise");
		scenario.addAnimator(new Animator(1, "Alice"));
		Task task = new Task(100, "Flood warning", "fax", 1);
		task.setContent("The river is rising.");
		scenario.addTask(task);
		client.sendCommitScenario(scenario);

		// Reading the scenario back through get shows the commit was stored under id 7.
		Scenario read = client.getScenario(7);
		assertEquals("exercise", read.getName());
		assertEquals("Flood warning", read.getTask(100).getName());
		// The content comes back inside the fax element of the JAXB form, matching the task's fax
		// type.
		assertEquals("The river is rising.", read.getTask(100).toJAXBObject().getFax().getContent());
	}

	@Test
	public void unknownScenarioIsCreatedEmpty() throws Exception {
		// An id never sent before is created on first get with no tasks and a positive time.
		Scenario read = client.getScenario(8);
		assertEquals(8, read.getId());
		assertTrue(client.getCommitScenario(8).getCommitTask().getTask().isEmpty());
		assertTrue(read.getTime() > 0);
	}

	@Test
	public void pollReturnsTheScenario() throws Exception {
		Scenario scenario = client.getScenario(9);
		client.addTask(scenario, new Task(5, "Polled", "note", 0));
		// A poll from time 0 returns the scenario together with the task added after it was
		// created.
		assertEquals("Polled", client.pollScenario(9, 0).getTask(5).getName());
	}

	@Test
	public void commitsChangeWhatTheNextGetReturns() throws Exception {
		Scenario scenario = client.getScenario(10);
		Task task = new Task(1, "Task", "fax", 0);
		Scheduler schedule = new Scheduler(1, 1, 1000);
		client.addTask(scenario, task);
		client.addScheduler(scenario, schedule);
		client.addAnimator(scenario, new Animator(2, "Bruno"));
		client.addActor(scenario, new Actor(3, "Mairie", null, null));
		Scenario read = client.getScenario(10);
		assertEquals("Task", read.getTask(1).getName());
		assertEquals(1000, read.getScheduler(1).getTime());
		// The animator is checked through the commit form of the scenario.
		assertEquals(2, client.getCommitScenario(10).getCommitOrganization().getAnimators().getAnimator().get(0).getId());

		client.deleteTask(scenario, task);
		client.deleteScheduler(scenario, schedule);
		// The organization delete is posted as raw XML naming only animator 2, so the actor added
		// above must survive it.
		CommitOrganization organization = new CommitOrganization();
		organization.getAnimators().getAnimator().add(new Animator(2, "Bruno").toJAXBObject());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		JAXBWrapper.marshal(organization, body);
		assertEquals(200, post("POST", "10/organization/delete", body.toString("UTF-8")));

		CommitScenario after = client.getCommitScenario(10);
		assertTrue(after.getCommitTask().getTask().isEmpty());
		assertTrue(after.getCommitScheduler().getSchedule().isEmpty());
		assertTrue(after.getCommitOrganization().getAnimators().getAnimator().isEmpty());
		assertEquals(3, after.getCommitOrganization().getActors().getActor().get(0).getId());
	}

	@Test
	public void roleCommittedTwiceIsHeldOnce() throws Exception {
		Scenario scenario = client.getScenario(12);
		Role role = new Role(1, "actor");
		role.setActor(3);
		client.addRole(scenario, role);
		// Committing the same role twice must leave a single role in the organization.
		client.addRole(scenario, role);
		assertEquals(1, client.getCommitScenario(12).getCommitOrganization().getRoles().getRole().size());
	}

	@Test
	public void badRequestsGetTheirErrors() throws Exception {
		// A path to an unknown section gives 404.
		assertEquals(404, post("POST", "11/unknown/update", "<x/>"));
		// A GET outside the scenario root gives 404.
		assertEquals(404, ((HttpURLConnection) new URL(root.replace("scenario/", "other")).openConnection()).getResponseCode());
		// PUT on a scenario gives 405, and a body that is not XML gives 400.
		assertEquals(405, post("PUT", "11", "<x/>"));
		assertEquals(400, post("POST", "11/task/update", "not xml"));
	}
}
