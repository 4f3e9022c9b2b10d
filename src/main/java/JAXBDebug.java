/*
 * Builds one JAXB context that binds the generated scenario, scheduler, task and organization
 * classes, so a single context can marshal or unmarshal any of them. The nested point type of the
 * location class is listed on its own next to its outer class.
 */
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import masa.taranis.xjc.organization.Actor;
import masa.taranis.xjc.organization.Animator;
import masa.taranis.xjc.organization.CommitOrganization;
import masa.taranis.xjc.organization.Role;
import masa.taranis.xjc.scenario.CommitScenario;
import masa.taranis.xjc.scheduler.CommitScheduler;
import masa.taranis.xjc.scheduler.Schedule;
import masa.taranis.xjc.task.Action;
import masa.taranis.xjc.task.Call;
import masa.taranis.xjc.task.CommitTask;
import masa.taranis.xjc.task.Create;
import masa.taranis.xjc.task.Email;
import masa.taranis.xjc.task.Fax;
import masa.taranis.xjc.task.Parameter;
import masa.taranis.xjc.task.TLocation;
import masa.taranis.xjc.task.Task;

/**
 * Creates a JAXB context holding the scenario, scheduler, task and organization classes.
 */

public class JAXBDebug {
	/**
	 * Each call builds a new context from the same fixed class list; nothing is cached between
	 * calls.
	 */
	public static JAXBContext createContext(ClassLoader loader) throws JAXBException {
		// newInstance also binds classes reachable from these, and throws JAXBException if any
		// listed class cannot be bound.
		return JAXBContext.newInstance(CommitScenario.class, CommitScheduler.class, Schedule.class, CommitTask.class, CommitOrganization.class,
				Action.class, Parameter.class, Create.class, Actor.class, Animator.class, Role.class, Call.class, Email.class, Fax.class, TLocation.class, TLocation.Point.class, Task.class);
	}

}
