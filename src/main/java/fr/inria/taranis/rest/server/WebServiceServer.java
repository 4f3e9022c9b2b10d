/*
 * Jetty handler that keeps scenarios in memory and serves them under the "/scenario" path. handle
 * checks the prefix, splits the rest of the path into elements, and sends GET to handleGet and
 * POST to handlePost. Both look up scenarios in the shared ScenarioServer, which creates an empty
 * one for an unknown id. Errors are raised as HTTPException carrying a status code, which handle
 * turns into the response status; any other exception becomes 500. POST bodies are read by the
 * inner Unmarshaller and applied to the scenario named by the first path element.
 */
package fr.inria.taranis.rest.server;

import fr.inria.taranis.rest.wrapper.JAXBWrapper;
import fr.inria.taranis.rest.wrapper.Scenario;
import fr.inria.taranis.rest.wrapper.Scheduler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBException;
import javax.xml.ws.http.HTTPException;

import masa.taranis.xjc.organization.Actor;
import masa.taranis.xjc.organization.Animator;
import masa.taranis.xjc.organization.CommitOrganization;
import masa.taranis.xjc.organization.Role;
import masa.taranis.xjc.scheduler.CommitScheduler;
import masa.taranis.xjc.scheduler.Schedule;
import masa.taranis.xjc.task.CommitTask;
import masa.taranis.xjc.task.Task;

import org.mortbay.jetty.HttpConnection;
import org.mortbay.jetty.Request;
import org.mortbay.jetty.handler.AbstractHandler;

/**
 * Embedded server for EC. The server retains the architecture data of
 * scenarios. Clients can poll the server about changed state of a particular
 * EC.
 */
public class WebServiceServer extends AbstractHandler {
	
	/**
	 * Possible operations over scenarios.
	 */
	public enum Operation {UPDATE, DELETE};
	
	/**
	 * Possible sub path of scenario request.
	 */
	public enum SubPath {TASK, SCHEDULER, ORGANIZATION};

	/**
	 * One store per handler instance, shared by all requests; its methods are synchronized on it.
	 * Because getScenario creates missing entries, any GET or POST with a numeric id leaves that
	 * id stored.
	 */
	protected ScenarioServer scenarioServer = new ScenarioServer();

	/**
	 * Returns the root context path of the server.
	 */
	public static final String root = "/scenario";

	/* (non-Javadoc)
	 * @see org.mortbay.jetty.Handler#handle(java.lang.String, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, int)
	 */
	@Override
	public void handle(String path, HttpServletRequest request, HttpServletResponse response, int dispatch)
	throws IOException, ServletException {
		
		try {
			String method = request.getMethod();
			response.setContentType("text/xml");
			
			// The prefix test is case-insensitive, so "/Scenario/3" is accepted; normalizePath
			// then cuts the same number of characters.
			if (!path.toLowerCase().startsWith(root))
				throw new HTTPException(404);
			String[] pathElements = normalizePath(path);
			if ("GET".equals(method))
				handleGet(pathElements, request, response);
			else
				if ("POST".equals(method))
					handlePost(pathElements, request, response);
				else
					throw new HTTPException(405);
			// Reached only when no exception was thrown; an HTTPException from the helpers sets
			// its own code in the catch below.
			response.setStatus(HttpServletResponse.SC_OK);
			
		} catch (HTTPException e) {
			response.setStatus(e.getStatusCode());
			
		} catch (Exception e) {
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			e.printStackTrace();
			
		}
	    // Marking the base request handled stops Jetty from passing it to later handlers; it runs
	    // after the catches, so failed requests are marked too. A wrapped request is resolved
	    // through the current connection.
	    Request base_request = (request instanceof Request) ? (Request)request : HttpConnection.getCurrentConnection().getRequest();
	    base_request.setHandled(true);
	}
	
	/**
	 * Out of a path, returns an array of the path subelement.
	 * Path is of the form /root/e1/e2/e3/.../en/
	 * and pathArray {e1, ..., en} where n >= 0.
	 */
	private String[] normalizePath(String path) {
		
		// Example: "/scenario/12/poll/5/" becomes "/12/poll/5/", then "12/poll/5", then {"12",
		// "poll", "5"}.
		path = path.substring(root.length());
		
		// Remove '/' at first
		if (path.startsWith("/"))
			path = path.substring(1);
		
		// Remove '/' at end
		if (path.endsWith("/"))
			path = path.substring(0, path.length()-1);
		
		// Needed because "".split("/") returns {""} of length 1, which handleGet would treat as a
		// handle; "/scenario" and "/scenario/" both give length 0.
		if (path.equals("")) {
			return new String[0];
		}
		
		return path.split("/");
	}
	
	private void handleGet(
			String[] pathElements,
			HttpServletRequest request,
			HttpServletResponse response)
	throws JAXBException, IOException {

		try {
			
			// Poll case
			if (pathElements.length == 3 && "poll".equals(pathElements[1])) {
				// A non-numeric handle throws NumberFormatException, which the catch below maps to
				// 404.
				long ecHandle = Long.parseLong(pathElements[0]);
				Scenario scenario = scenarioServer.getScenario(ecHandle);
				scenario.marshalPolled(response.getOutputStream());
				return;
			}
			
			// Regular handle request
			if (pathElements.length != 1)
				throw new HTTPException(404);

			// Marshalling into a buffer first means a JAXBException is thrown before any byte
			// reaches the response.
			ByteArrayOutputStream outstream = new ByteArrayOutputStream();
			Scenario scenario = scenarioServer.getScenario(Long.parseLong(pathElements[0]));
			scenario.marshall(outstream);
			
			byte[] array = outstream.toByteArray();
		    response.getOutputStream().write(array, 0, array.length);
			
		} catch (NumberFormatException e) {
			// Must come before the IllegalArgumentException catch, since NumberFormatException is
			// its subclass; both answer 404.
			throw new HTTPException(404);
			
		} catch (IllegalArgumentException e) {
			throw new HTTPException(404);
		}
	}

	/**
	 * Update a scenario from path (not empty, length 3) and inputStream (it's
	 * marshalled object).
	 * 
	 */
	class Unmarshaller extends JAXBWrapper {
		/**
		 * Target of every update and delete. The two conversion overrides return null because this
		 * class only reads request bodies through the inherited unmarshal.
		 */
		final Scenario scenario;
		@Override public Object toJAXBObject() { return null; }
		@Override public Object toPolledJAXBObject() { return null; }
		
		public Unmarshaller(Scenario scenario) {
			this.scenario = scenario;
		}

		public void updateTask(InputStream input) throws JAXBException {
			// If the body's root element is another commit type, the cast throws
			// ClassCastException, which is not a JAXBException and so ends as 500 in handle.
			CommitTask commitTask = (CommitTask)unmarshal(input);
			
			for (Task task : commitTask.getTask()) {
				scenario.addTask(new fr.inria.taranis.rest.wrapper.Task(task));
			}
		}
		
		public void deleteTask(InputStream input) throws JAXBException {
			CommitTask commitTask = (CommitTask)unmarshal(input);
			
			for (Task task : commitTask.getTask()) {
				scenario.deleteTask(new fr.inria.taranis.rest.wrapper.Task(task));
			}
		}
		
		public void updateScheduler(InputStream input) throws JAXBException {
			CommitScheduler commitScheduler = (CommitScheduler)unmarshal(input);
			
			for (Schedule schedule : commitScheduler.getSchedule()) {
				scenario.addScheduler(new Scheduler(schedule));
			}
		}
		
		public void deleteScheduler(InputStream input) throws JAXBException {
			CommitScheduler commitScheduler = (CommitScheduler)unmarshal(input);
			
			for (Schedule schedule : commitScheduler.getSchedule()) {
				scenario.deleteScheduler(new Scheduler(schedule));
			}
		}

		/**
		 * Animators, actors and roles are applied in that order, each element wrapped before it is
		 * passed to the scenario.
		 */
		public void updateOrganization(InputStream input) throws JAXBException {
			CommitOrganization commitOrganization = (CommitOrganization)unmarshal(input);
			
			for (Animator animator : commitOrganization.getAnimators().getAnimator()) {
				scenario.addAnimator(new fr.inria.taranis.rest.wrapper.Animator(animator));
			}
			for (Actor actor : commitOrganization.getActors().getActor()) {
				scenario.addActor(new fr.inria.taranis.rest.wrapper.Actor(actor));
			}
			for (Role role : commitOrganization.getRoles().getRole()) {
				scenario.addRole(new fr.inria.taranis.rest.wrapper.Role(role));
			}
		}
		public void deleteOrganization(InputStream input) throws JAXBException {
			CommitOrganization commitOrganization = (CommitOrganization)unmarshal(input);
			
			for (Animator animator : commitOrganization.getAnimators().getAnimator()) {
				scenario.deleteAnimator(new fr.inria.taranis.rest.wrapper.Animator(animator));
			}
			for (Actor actor : commitOrganization.getActors().getActor()) {
				scenario.deleteActor(new fr.inria.taranis.rest.wrapper.Actor(actor));
			}
			for (Role role : commitOrganization.getRoles().getRole()) {
				scenario.deleteRole(new fr.inria.taranis.rest.wrapper.Role(role));
			}
		}
	}

	/**
	 * Handle a post message. Message contains the scenario that is to be filled
	 * or modified.
	 * 
	 * @throws IOException 
	 * @throws JAXBException 
	 */
	private void handlePost(
			String[] pathElements,
			HttpServletRequest request,
			HttpServletResponse response)
	throws JAXBException, IOException {

		try {
			// With no path elements the body is a whole scenario, and its put replaces any stored
			// scenario with the same id.
			if (pathElements.length == 0) {
				scenarioServer.addScenario(
						new Scenario(request.getInputStream()));
			} else {
				Scenario scenario;
				
				// A non-numeric handle throws NumberFormatException, an IllegalArgumentException,
				// so POST answers 400 here where GET answers 404.
				try {
					scenario = scenarioServer.getScenario(Long.parseLong(pathElements[0]));
				} catch (IllegalArgumentException e) {
					throw new HTTPException(HttpServletResponse.SC_BAD_REQUEST);
				}
				
				// Both are resolved before the body is read, so a bad sub path or operation gives
				// 404 without reading input, though the scenario was already created above.
				SubPath path = getSubPath(pathElements);
				Operation op = getOperation(pathElements);

				Unmarshaller unmarshaller = new Unmarshaller(scenario);
				
				// Each branch treats any operation other than UPDATE as DELETE, since getOperation
				// returns only these two.
				if (path == SubPath.TASK) {
					if (op == Operation.UPDATE)
						unmarshaller.updateTask(request.getInputStream());
					else unmarshaller.deleteTask(request.getInputStream());
				} else
					if (path == SubPath.SCHEDULER) {
						if (op == Operation.UPDATE)
							unmarshaller.updateScheduler(request.getInputStream());
						else unmarshaller.deleteScheduler(request.getInputStream());
					} else
						if (path == SubPath.ORGANIZATION) {
							if (op == Operation.UPDATE)
								unmarshaller.updateOrganization(request.getInputStream());
							else unmarshaller.deleteOrganization(request.getInputStream());
						}
			}
		
		} catch (JAXBException e) {
			// Only malformed or unreadable XML becomes 400; HTTPExceptions from the path checks
			// pass through unchanged.
			throw new HTTPException(HttpServletResponse.SC_BAD_REQUEST);
		}
	}
		
	/**
	 * Example: {"7", "Task", "update"} gives TASK because the test ignores case; {"7"} triggers
	 * ArrayIndexOutOfBoundsException and {"7", "foo"} matches nothing, both 404.
	 */
	private SubPath getSubPath(String[] pathElements) {
		try {
			if ("task".equalsIgnoreCase(pathElements[1]))
				return SubPath.TASK;
			if ("scheduler".equalsIgnoreCase(pathElements[1]))
				return SubPath.SCHEDULER;			
			if ("organization".equalsIgnoreCase(pathElements[1]))
				return SubPath.ORGANIZATION;			
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new HTTPException(404);
		}
		throw new HTTPException(404);
	}
	
	/**
	 * Reads the third element the same way; anything after it is ignored, so {"7", "task",
	 * "delete", "x"} gives DELETE.
	 */
	private Operation getOperation(String[] pathElements) {
		try {
			if ("update".equalsIgnoreCase(pathElements[2]))
				return Operation.UPDATE;
			if ("delete".equalsIgnoreCase(pathElements[2]))
				return Operation.DELETE;
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new HTTPException(404);
		}
		throw new HTTPException(404);
	}
}
