/*
 * Round-trips one scenario both through JAXBWrapper and through the JAXB context that JAXBDebug
 * creates, and also validates the marshalled XML against the CommitScenario schema. sample builds
 * the scenario with the wrapper classes and converts it with toJAXBObject. describe reads the same
 * fields back from the generated classes, so any field that is lost or changed on the way alters
 * the string.
 */
package fr.inria.taranis.rest.wrapper;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.bind.JAXBContext;

import masa.taranis.xjc.scenario.CommitScenario;
import net.torlenor.tools.xml.XmlValidator;

import org.junit.Test;
import org.xml.sax.InputSource;

public class JAXBWrapperTest {

	/** A scenario with an animator, an actor, its actor role, a fax task and an executed schedule. */
	static CommitScenario sample() {
		Scenario scenario = new Scenario(3, "exercise");
		scenario.setTime(42);
		scenario.addAnimator(new Animator(1, "Alice"));
		scenario.addActor(new Actor(10, "Mairie", "mairie@example.org", "0102"));
		Role role = new Role(1, "actor");
		role.setActor(10);
		scenario.addRole(role);
		Task task = new Task(100, "Flood warning", "fax", 10);
		task.setRecipient(10);
		task.setContent("The river is rising.");
		scenario.addTask(task);
		Scheduler schedule = new Scheduler(100, 100, 1000000);
		// The test below expects the 2000000 given here to come back as the schedule's update
		// time.
		schedule.setExecuted(2000000, 1);
		scenario.addScheduler(schedule);
		return scenario.toJAXBObject();
	}

	/** What a scenario holds, as text, to compare two of them. */
	static String describe(CommitScenario c) {
		// describe reads index 0 of each list, so it needs at least one actor, role, task,
		// schedule and animator; sample provides exactly one of each.
		masa.taranis.xjc.organization.Actor actor = c.getCommitOrganization().getActors().getActor().get(0);
		masa.taranis.xjc.organization.Role role = c.getCommitOrganization().getRoles().getRole().get(0);
		masa.taranis.xjc.task.Task task = c.getCommitTask().getTask().get(0);
		masa.taranis.xjc.scheduler.Schedule schedule = c.getCommitScheduler().getSchedule().get(0);
		// Many fields are joined without separators, so the strings are compared as a whole rather
		// than field by field.
		return c.getId() + " " + c.getName() + " " + c.getTime().getValue() + " "
				+ c.getCommitOrganization().getAnimators().getAnimator().get(0).getName() + " "
				+ actor.getId() + actor.getName() + actor.getEmail() + actor.getPhone() + " "
				+ role.getAnimator() + role.getType() + role.getActor() + " "
				+ task.getId() + task.getName() + task.getType() + task.getActor() + task.getFax().getRecipient()
				+ task.getFax().getContent() + " " + schedule.getId() + schedule.getTask() + schedule.getTime()
				+ schedule.getStatus() + schedule.getExecuted().getTime() + schedule.getExecuted().getAnimator();
	}

	@Test
	public void scenarioComesBackFromMarshalAndUnmarshal() throws Exception {
		CommitScenario sent = sample();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JAXBWrapper.marshal(sent, out);

		CommitScenario read = (CommitScenario) JAXBWrapper.unmarshal(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(describe(sent), describe(read));
		// A Scheduler rebuilt from the unmarshalled schedule must report the executed time as its
		// update time.
		assertEquals(2000000, new Scheduler(read.getCommitScheduler().getSchedule().get(0)).getUpdateTime());

		// what the client posts is valid against the schemas that the database server checks
		new XmlValidator("www/CommitScenario.xsd").openDocument(new InputSource(new ByteArrayInputStream(out.toByteArray())));
	}

	@Test
	public void debugContextReadsAndWritesTheSameScenario() throws Exception {
		// JAXBDebug lives in the default package, which a named package reaches only by reflection
		JAXBContext context = (JAXBContext) Class.forName("JAXBDebug").getMethod("createContext", ClassLoader.class)
				.invoke(null, getClass().getClassLoader());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		context.createMarshaller().marshal(sample(), out);

		CommitScenario read = (CommitScenario) context.createUnmarshaller().unmarshal(new ByteArrayInputStream(out.toByteArray()));
		// sample is called a second time here, and describe makes the two builds comparable
		// because they hold the same values.
		assertEquals(describe(sample()), describe(read));
	}
}
