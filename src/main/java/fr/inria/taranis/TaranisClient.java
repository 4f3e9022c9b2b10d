package fr.inria.taranis;

import fr.inria.taranis.gui.JSharedWorkspace;
import fr.inria.taranis.gui.timeline.TEvent;
import fr.inria.taranis.gui.user.TRole;
import fr.inria.taranis.gui.user.User;
import fr.inria.taranis.rest.client.WebServiceClient;
import fr.inria.taranis.rest.wrapper.Actor;
import fr.inria.taranis.rest.wrapper.Animator;
import fr.inria.taranis.rest.wrapper.IScenarioUpdater;
import fr.inria.taranis.rest.wrapper.Role;
import fr.inria.taranis.rest.wrapper.Scenario;
import fr.inria.taranis.rest.wrapper.Scheduler;
import fr.inria.taranis.rest.wrapper.Task;

import java.awt.event.WindowEvent;
import java.awt.event.WindowAdapter;
import java.io.IOException;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.xml.bind.JAXBException;

import masa.taranis.xjc.scenario.CommitScenario;

public class TaranisClient {
	/**
	 * The client connection
	 */
	private WebServiceClient client = null;
	/**
	 * The scenario being viewed
	 */
	private final Scenario scenario;
	/**
	 * True while the listening thread should keep polling
	 */
	private final AtomicBoolean isRunning = new AtomicBoolean(true);
	/**
	 * The scenario updater
	 */
	private final IScenarioUpdater updater;
	/**
	 * The workspace
	 */
	JSharedWorkspace workspace;
	/**
	 * The default client.
	 */
	private static TaranisClient defaultClient = null;
	/**
	 * Listening thread
	 */
	private Thread listeningThread = null;
	/**
	 * True if this client should immediately echo edits made to timeline
	 */
	private static boolean enableLocalEcho = true;

	/**
	 * Applies updates from the server to the workspace
	 * 
	 */
	class ScenarioUpdater implements IScenarioUpdater {
		/**
		 * Random generator
		 */
		final Random r = new Random();
		/**
		 * The workspace
		 */
		final JSharedWorkspace workspace;

		public ScenarioUpdater(JSharedWorkspace workspace) {
			this.workspace = workspace;
		}

		@Override
		public void notifyUpdated(Scheduler scheduler, Task task) {
			// The timeline is looked up by the scheduler id, but a new event gets the task id.
			// This only matches when both ids are equal, as addEvent creates them.
			TEvent evt = workspace.getTimeline().getEvent(scheduler.getId());

			if (evt == null) {
				// Create a new event
				evt = new TEvent(workspace.getTimeline(), scheduler.getTime(),
						task.getName(), TRole.getRole(task.getActor()),
						task.isAnnotation(), scheduler.isExecuted(),
						scheduler.getUpdateTime(), scheduler.isExecuted() ? User.getUser((int)scheduler.getUpdateAnimator()) : null);
				evt.setId(task.getId());
				workspace.getTimeline().doAddEvent(evt);
			} else {
				evt.doUpdateDone(scheduler.isExecuted(),
						scheduler.getUpdateTime(), scheduler.isExecuted() ? User.getUser((int)scheduler.getUpdateAnimator()) : null);
			}
		}

		@Override
		public void notifyUpdated(Role role, Animator animator, Actor actor) {
			User user = User.getUser((int) animator.getId());

			// Get or create actor
			TRole r = null;
			// Only an "actor" role with an actor reuses a registered TRole. Every other case
			// registers a fresh TRole.
			if ("actor".contentEquals(role.getType()) && actor != null) {
				// Assigned to an actor
				r = TRole.getRole(actor.getId());

				if ( r == null ) {
					r = createActor(actor.getId(), actor.getName(), true);
				}
			} else {
				if ( actor == null ) {
					// Generic assignment
					r = createActor(role.hashCode(), role.getType(), false);
				} else {
					// The role parameter holds the name
					r = createActor(actor.getId(), role.getType(), false);					
				}
			}
			// Notify assignment
			notifyAssigned(r, user);
		}

		private TRole createActor(long id, String name, boolean isActor) {
			final TRole r = new TRole(name, isActor);
			r.setId(id);
			
			TRole.doRegisterRole(r);
			return r;
		}
		
		/**
		 * Notifies that an assignment has occurred
		 * @param role The role
		 * @param user The user
		 */
		private void notifyAssigned(TRole role, User user) {
			// A missing role or an unknown user makes the assignment a no-op, and no layout
			// refresh happens.
			if (role != null && user != null) {
				// Assign and update
				role.doAssign(user);
				workspace.updateLayout();
				workspace.getTimeline().invalidateViews();

			}
		}

		@Override
		public void notifyUpdated(Animator animator) {
			// Create a new user
			User u = new User(animator.getName());
			User.doRegisterUser(u);
		}

		@Override
		public void notifyUpdated(Actor actor) {
			TRole role = new TRole(actor.getName(), false);
			role.setId(actor.getId());
			
			TRole.doRegisterRole(role);
		}

	}

	/**
	 * Constructs a  timeline client
	 * @param server the server URL
	 * @param rootAudio the root audio file folder
	 * @throws IOException if problems occur connecting to the server
	 * @throws JAXBException if there are problems unmarshalling
	 */
	public TaranisClient( URL server, String rootAudio ) throws JAXBException, IOException {
		client = new WebServiceClient(server);
		// Fetching scenario 1 is the first network call, so an unreachable server throws here,
		// before any window exists.
		scenario	= client.getScenario( 1L ); // Throw exception if we failed to connect
		
		// The workspace is created after the scenario is fetched, so a failed connection never
		// opens a window.
		workspace	= new JSharedWorkspace(this, rootAudio);
		updater		= new ScenarioUpdater(workspace);

		// Stop listening when the window closes
		workspace.window.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				stopListening();
			}
		});
		
		// Perform an update.
		scenario.updateAll( updater );

		// Start listening
		startListening();
	
		// Set as default client
		defaultClient = this;
	}

	/**
	 * @return the defaultClient
	 */
	public static TaranisClient defaultClient() {
		return defaultClient;
	}

	/**
	 * Starts polling for changes from the server.
	 */
	public void startListening() {
		// Waiting for any previous poller to exit before setting the flag back to true keeps two
		// threads from polling at once.
		awaitStopListening();
		isRunning.set(true);

		// Create the runnable that listens to the server
		Runnable toRun = new Runnable() {
			@Override
			public void run() {
				// The flag is checked once per cycle, so stopping can take up to one poll plus one
				// second.
				while (isRunning.get()) {
					try {
						CommitScenario commit = client.pollCommitScenario(
								scenario.getId(), scenario.getTimeStamp());
						
						// Commits run on this background thread. Updater callbacks therefore touch
						// the workspace off the event dispatch thread.
						scenario.commit(commit, updater);

					} catch (JAXBException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// Wait between polls.
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt ends the loop instead of being swallowed, so interrupting
						// the thread stops polling.
						isRunning.set(false);
					}
				}
			
			}
		};
		
		// Run and store
		listeningThread = new Thread(toRun);
		listeningThread.start();
	}

	/**
	 * Stops polling for changes from the server.
	 */
	public void stopListening() {
		// This only clears the flag and does not wait. Use awaitStopListening to block until the
		// thread exits.
		isRunning.set(false);
	}

	public void addEvent(TEvent event) {
		// Without a role, the task is sent with actor id 0.
		long actorId = 0;
		
		// Events that are not annotations are always sent as "fax" tasks.
		String type = "fax";
		
		if (event.isAnnotation())
			type = "note";
		
		if (event.getRole() != null) {
			actorId = event.getRole().getId();
		}
		
		// Create a new task and scheduler
		Task nTask		= new Task(event.getId(), event.getCaption(), type, actorId);
		nTask.setContent( event.getCaption( ) );

		// Set a reference for the recipient
		nTask.setRecipient(0L);
		
		// The scheduler id equals the event id, which lets notifyUpdated find the event again.
		Scheduler sched = new Scheduler(event.getId(), nTask.getId(), event.getTime());

		if (event.isDone()) {
			// A done event requires a non-null done user, or this throws NullPointerException.
			sched.setExecuted(event.getDoneTime(), event.getDoneUser().getIndex());
		} else {
			sched.setPending(event.getTime());
		}
		
		// Add the item
		try {
			client.addTask(scenario, nTask);
			client.addScheduler(scenario, sched);
		} catch (JAXBException e) {
			e.printStackTrace();
			// Failures surface as unchecked exceptions, so GUI callers need not declare them.
			throw new IllegalStateException();
		}catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException("Connection problems.");
		}	
	}

	public void removeEvent(TEvent event) {
		// Delete the appropriate entries
		String type = "fax";
		
		if (event.isAnnotation())
			type = "note";
		
		// Deletion rebuilds the task and scheduler from the event ids. The actor is irrelevant, so
		// 0 is passed.
		Task nTask		= new Task(event.getId(), event.getCaption(), type, 0L);
		Scheduler sched = new Scheduler(event.getId(), nTask.getId(), event.getTime());
		
		// Delete
		try {
			client.deleteTask(scenario, nTask);
			client.deleteScheduler(scenario, sched);
		} catch (JAXBException e) {
			e.printStackTrace();
			throw new IllegalStateException();
		}catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException("Connection problems.");
		}
	}
	
	public void modifyEvent(TEvent obj, long plannedTime, String caption, boolean annotation, boolean done, long doneTime, User doneUser) {		
		// Task and scheduler ids both reuse the event id, matching addEvent.
		Scheduler sched = new Scheduler(obj.getId(), obj.getId(), plannedTime);
		
		try {
			
			// Only a change in done state is sent, and only for an event whose role has an
			// assigned user. Planned time and caption edits are not sent.
			if ( done != obj.isDone( ) && obj.getRole( ) != null && obj.getRole( ).getAssignedUser( ) != null ) {
				if (done) {
					sched.setExecuted(doneTime, doneUser.getIndex());
				} else {
					sched.setPending(plannedTime);
				}
				// Update scheduler
				client.addScheduler(scenario, sched);
			}
			
		} catch (JAXBException e) {
			e.printStackTrace();
			throw new IllegalStateException();
		}catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException("Connection problems.");
		}
	}
	
	public void addAnimator( int index, String value ) {
		final Animator	a	= new Animator( index, value );
		
		// Add the animator
		try {
			client.addAnimator(scenario, a);
		} catch (JAXBException e) {
			e.printStackTrace();
			throw new IllegalStateException();
		}catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException("Connection problems.");
		}	
	}
	
	public void removeAnimator(User user) {
	}
	
	public void addRole(TRole obj) {
		try {
			// Add the actor
			User assignedUser = null;
			Actor a = new Actor(obj.getId(), obj.getName(), null, null);
			
			client.addActor(scenario, a);
			
			// Add assignment
			if ((assignedUser = obj.getAssignedUser()) != null) {
				// The role is keyed by the user index, and the actor id links it to the actor
				// created above.
				Role r= new Role(assignedUser.getIndex(), "actor");
				r.setActor(a.getId());
				client.addRole(scenario, r);
			}
		} catch (JAXBException e) {
			e.printStackTrace();
			throw new IllegalStateException();
		}catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException("Connection problems.");
		}	
	}
	
	/**
	 * Updates an assignment
	 * @param role the role being assigned
	 * @param user the user assigned to the role
	 */
	public void modifyRole(TRole role, User user) {
		try {
			// Add assignment
			if (user != null) {
				Role r			= new Role(user.getIndex(), "actor");
				r.setActor(role.getId());
				client.addRole(scenario, r);
			}
		} catch (JAXBException e) {
			e.printStackTrace();
			throw new IllegalStateException();
		}catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException("Connection problems.");
		}	
	}

	/**
	 * Stops listening and waits for the operation to complete.
	 */
	public void awaitStopListening() {
		stopListening();
		// The loop spins with 10 ms sleeps until the poller dies. An interrupt is ignored, so the
		// wait continues.
		while (listeningThread != null && listeningThread.isAlive()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Hides the timeline and stops listening to events.
	 */
	public void stop() {
		awaitStopListening();
		
		// Polling stops before the window is disposed, so no update arrives for a disposed
		// workspace.
		workspace.setVisible(false);
		workspace.getWindow().dispose();
	}

	/**
	 * True to enable local echo.
	 * @param b enabled
	 */
	public static void setLocalEchoEnabled(boolean b) {
		enableLocalEcho = b;
	}
	
	/**
	 * @return if local echoes are enabled
	 */
	public static boolean isLocalEchoEnabled() {
		return enableLocalEcho;
	}

	/**
	 * Restarts the client
	 */
	public void restart() {
		awaitStopListening();

		// The full state is resynchronised before polling resumes, so changes made while stopped
		// are applied first.
		scenario.updateAll( updater );
		
		startListening();
	}
}
