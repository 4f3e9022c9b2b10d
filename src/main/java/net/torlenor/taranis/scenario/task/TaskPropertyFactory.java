/*
 * Maps a task type name to a new property object. The fax, email and call properties are built
 * with the organization, while the action and note properties get none.
 */
package net.torlenor.taranis.scenario.task;

import net.torlenor.taranis.scenario.organization.Organization;
import net.torlenor.taranis.scenario.task.property.AbstractTaskProperty;
import net.torlenor.taranis.scenario.task.property.ActionProperty;
import net.torlenor.taranis.scenario.task.property.CallProperty;
import net.torlenor.taranis.scenario.task.property.EmailProperty;
import net.torlenor.taranis.scenario.task.property.FaxProperty;
import net.torlenor.taranis.scenario.task.property.NoteProperty;

public class TaskPropertyFactory {	
	private final Organization organization_;

	public TaskPropertyFactory(Organization organization) {		
		organization_ = organization;
	}
	
	/**
	 * Names are matched exactly and are case-sensitive, checked in the order action, fax, email,
	 * note, call.
	 */
	public AbstractTaskProperty create(String type) {
		if("action".contentEquals(type))
				return new ActionProperty();
		if("fax".contentEquals(type))
				return new FaxProperty(organization_);
		if("email".contentEquals(type))
				return new EmailProperty(organization_);
		if("note".contentEquals(type))
			return new NoteProperty();
		if("call".contentEquals(type))
				return new CallProperty(organization_);
		// Any other name throws IllegalArgumentException. A null type throws NullPointerException
		// from contentEquals before this line is reached.
		throw new IllegalArgumentException();
	}
}
