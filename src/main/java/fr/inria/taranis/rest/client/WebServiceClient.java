package fr.inria.taranis.rest.client;

import fr.inria.taranis.rest.wrapper.Actor;
import fr.inria.taranis.rest.wrapper.Animator;
import fr.inria.taranis.rest.wrapper.JAXBWrapper;
import fr.inria.taranis.rest.wrapper.Role;
import fr.inria.taranis.rest.wrapper.Scenario;
import fr.inria.taranis.rest.wrapper.Scheduler;
import fr.inria.taranis.rest.wrapper.Task;
import fr.inria.taranis.rest.wrapper.TimeBuilder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.bind.JAXBException;
import javax.xml.ws.http.HTTPException;

import masa.taranis.xjc.organization.CommitOrganization;
import masa.taranis.xjc.scenario.CommitScenario;
import masa.taranis.xjc.scheduler.CommitScheduler;
import masa.taranis.xjc.task.CommitTask;

/**
 * A client toward a scenario REST service.
 *
 */
public class WebServiceClient {
	
	private URL rootURL;
	
	/**
	 * Create a client toward the root url.
	 * @param url
	 */
	public WebServiceClient(URL url) {
		this.rootURL = url;
	}

	/**
	 * Send a commit scenario message to root url. This create a scenario.
	 * @param scenario Commit scenario to send.
	 * @throws JAXBException
	 * @throws IOException
	 */
	public void sendCommitScenario(Scenario scenario) throws JAXBException, IOException {
		sendCommitScenario(scenario.toJAXBObject());
	}
	
	/**
	 * Send a commit scenario message to root url. This create a scenario.
	 * @param scenario Commit scenario to send.
	 * @throws JAXBException
	 * @throws IOException
	 */
	public void sendCommitScenario(CommitScenario scenario) throws JAXBException, IOException {
		// setDoOutput must be called before getOutputStream, or the body cannot be written.
		HttpURLConnection connection = (HttpURLConnection)rootURL.openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		JAXBWrapper.marshal(scenario, connection.getOutputStream());
		// Closing the body finishes the request before the status is read.
		connection.getOutputStream().close();
		// Reading the response code is what sends the request and waits for the answer.
		handleException(connection);
	}
	
	/**
	 * Get the scenario corresponding to handle.
	 * @param handle
	 * @return A scenario representing the corresponding EC.
	 * @throws IOException
	 * @throws JAXBException
	 */
	public Scenario getScenario(long handle) throws JAXBException, IOException {
		return new Scenario(getCommitScenario(handle));
	}
	
	/**
	 * Get the commit scenario for the EC given in handle.
	 * 
	 * @param handle
	 * @return A commit scenario object corresponding to EC.
	 * @throws IOException
	 * @throws JAXBException
	 */
	public CommitScenario getCommitScenario(long handle) throws JAXBException, IOException {

		// "" + handle turns the number into a relative path segment below the root URL.
		URL url = new URL(rootURL, "" + handle);
		HttpURLConnection connection = (HttpURLConnection)url.openConnection();
		connection.setRequestMethod("GET");
		// The status is checked before reading, so an error answer throws instead of being parsed
		// as a scenario.
		handleException(connection);
		return (CommitScenario)JAXBWrapper.unmarshal(connection.getInputStream());
	}
	
	
	/**
	 * Poll the EC in handle corresponding to timestamp. The server can return
	 * an empty object if nothing has changed.
	 * 
	 * @param handle
	 * @param timestamp Timestamp of the last commit received from EC.
	 * @return Returns a scenario object corresponding to timestamp.
	 * @throws JAXBException If bad communication (empty return object) or bad argument. 
	 * @throws IOException 
	 */
	public Scenario pollScenario(long handle, long timestamp) throws JAXBException, IOException {
		return new Scenario(pollCommitScenario(handle, timestamp));
	}

	/**
	 * Poll the EC in handle corresponding to timestamp. The server can return
	 * an empty object if nothing has changed.
	 * 
	 * @param handle
	 * @param timestamp
	 * @return A commit scenario object that represents difference from server.
	 * @throws JAXBException Thrown if response is empty.
	 * @throws IOException
	 */
	public CommitScenario pollCommitScenario(long handle, long timestamp) throws JAXBException, IOException {
		
		// The path handle/poll/timestamp matches the server's three-element poll case.
		URL url = new URL(rootURL, "" + handle + "/poll/" + timestamp);
		HttpURLConnection connection = (HttpURLConnection)url.openConnection();
		connection.setRequestMethod("GET");
		handleException(connection);
		return (CommitScenario)JAXBWrapper.unmarshal(connection.getInputStream());
	}
	
	/**
	 * Builds the empty organization commit that addAnimator, addActor and addRole each fill with a
	 * single entry.
	 */
	private CommitOrganization createOrganization() {
		CommitOrganization organization = new CommitOrganization();
		organization.getAnimators();
		organization.getActors();
		organization.getRoles();
		return organization;
	}
	
	public void addAnimator(Scenario scenario, Animator animator) throws JAXBException, IOException {
		CommitOrganization organization = createOrganization();
		organization.getAnimators().getAnimator().add(animator.toJAXBObject());
		// Each commit carries the time it was built, taken from TimeBuilder.
		organization.setTimestamp(TimeBuilder.getTimeStamp());
		addCommitOrganization(scenario, organization);
	}
	
	public void addActor(Scenario scenario, Actor actor) throws JAXBException, IOException {
		CommitOrganization organization = createOrganization();
		organization.getActors().getActor().add(actor.toJAXBObject());
		organization.setTimestamp(TimeBuilder.getTimeStamp());
		addCommitOrganization(scenario, organization);
	}
	
	public void addRole(Scenario scenario, Role role) throws JAXBException, IOException {
		CommitOrganization organization = createOrganization();
		organization.getRoles().getRole().add(role.toJAXBObject());
		organization.setTimestamp(TimeBuilder.getTimeStamp());
		addCommitOrganization(scenario, organization);
	}
	
	public void addCommitOrganization(Scenario scenario, CommitOrganization organization) throws JAXBException, IOException {
		
		// The last two segments must match the server's sub path and operation names; the server
		// compares them ignoring case.
		URL url = new URL(rootURL, "" + scenario.getId() + "/organization/update");
		HttpURLConnection connection = (HttpURLConnection)url.openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		JAXBWrapper.marshal(organization, connection.getOutputStream());
		connection.getOutputStream().close();
		handleException(connection);
	}
	
	public void addTask(Scenario scenario, Task task) throws JAXBException, IOException {
		CommitTask commitTask = new CommitTask();
		commitTask.getTask().add(task.toJAXBObject());
		commitTask.setTimestamp(TimeBuilder.getTimeStamp());
		addCommitTask(scenario, commitTask);
	}
	
	public void addCommitTask(Scenario scenario, CommitTask task) throws JAXBException, IOException {

		URL url = new URL(rootURL, "" + scenario.getId() + "/task/update");
		HttpURLConnection connection = (HttpURLConnection)url.openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		JAXBWrapper.marshal(task, connection.getOutputStream());
		connection.getOutputStream().close();
		handleException(connection);
	}
	
	/**
	 * A delete sends the same kind of commit as an update; only the URL says which operation to
	 * apply.
	 */
	public void deleteTask(Scenario scenario, Task task) throws JAXBException, IOException {
		CommitTask commitTask = new CommitTask();
		commitTask.getTask().add(task.toJAXBObject());
		commitTask.setTimestamp(TimeBuilder.getTimeStamp());
		deleteCommitTask(scenario, commitTask);
	}

	public void deleteCommitTask(Scenario scenario, CommitTask task) throws JAXBException, IOException {
		URL url = new URL(rootURL, "" + scenario.getId() + "/task/delete");
		HttpURLConnection connection = (HttpURLConnection)url.openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		JAXBWrapper.marshal(task, connection.getOutputStream());
		connection.getOutputStream().close();
		handleException(connection);
	}
	
	public void addScheduler(Scenario scenario, Scheduler scheduler) throws JAXBException, IOException {
		CommitScheduler commitScheduler = new CommitScheduler();
		commitScheduler.getSchedule().add(scheduler.toJAXBObject());
		commitScheduler.setTimestamp(TimeBuilder.getTimeStamp());
		addCommitScheduler(scenario, commitScheduler);
	}
	
	public void addCommitScheduler(Scenario scenario, CommitScheduler scheduler) throws JAXBException, IOException {
		URL url = new URL(rootURL, "" + scenario.getId() + "/scheduler/update");
		HttpURLConnection connection = (HttpURLConnection)url.openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		JAXBWrapper.marshal(scheduler, connection.getOutputStream());
		connection.getOutputStream().close();
		handleException(connection);
	}
	
	public void deleteScheduler(Scenario scenario, Scheduler scheduler) throws JAXBException, IOException {
		CommitScheduler commitScheduler = new CommitScheduler();
		commitScheduler.getSchedule().add(scheduler.toJAXBObject());
		commitScheduler.setTimestamp(TimeBuilder.getTimeStamp());
		deleteCommitScheduler(scenario, commitScheduler);
	}
	
	public void deleteCommitScheduler(Scenario scenario, CommitScheduler scheduler) throws JAXBException, IOException {
		URL url = new URL(rootURL, "" + scenario.getId() + "/scheduler/delete");
		HttpURLConnection connection = (HttpURLConnection)url.openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		JAXBWrapper.marshal(scheduler, connection.getOutputStream());
		connection.getOutputStream().close();
		handleException(connection);
	}
	
	
	/**
	 * Only status 200 counts as success; any other code, even 201 or 204, throws. HTTPException is
	 * unchecked, so it never appears in the throws clauses of the callers.
	 */
	private void handleException(HttpURLConnection connection) throws IOException {
		if (connection.getResponseCode() != 200)
			throw new HTTPException(connection.getResponseCode());
	}
}
