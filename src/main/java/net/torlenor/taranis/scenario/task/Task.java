/*
 * Represents one scenario task: an id, a name, a type-specific property, and an actor or animator
 * id. Setters and initialize call update on the timestamp that accept compares with. serialize and
 * commit write the task's own fields first and then hand the same serializer or connector to the
 * property, passing the task id when committing.
 */
package net.torlenor.taranis.scenario.task;

import java.sql.SQLException;

import net.torlenor.taranis.scenario.task.property.AbstractTaskProperty;
import net.torlenor.taranis.scenario.utils.ITimeUpdatable;
import net.torlenor.taranis.scenario.utils.TimeStampBuilder;
import net.torlenor.tools.ISerializable;
import net.torlenor.tools.ISerializer;
import net.torlenor.tools.db.IDbConnector;
import net.torlenor.tools.db.IDbSerializable;

public class Task implements ISerializable,ITimeUpdatable,IDbSerializable {
	final private long id_;
	final private String name_;
	private Long actor_;
	private Long animator_;
	final private TimeStampBuilder lastUpdate_;
	private final AbstractTaskProperty property_;

	public Task(long id,String name,AbstractTaskProperty property) {
		id_ = id;
		name_ = name;	
		property_ = property;
		lastUpdate_ = new TimeStampBuilder();
	}

	public Task(String name,AbstractTaskProperty property) {
		// With no explicit id, the hashCode value becomes the id. commit uses it as the row key
		// and also passes it to the property.
		id_ = hashCode();
		name_ = name;	
		property_ = property;
		lastUpdate_ = new TimeStampBuilder();
	}

	/**
	 * Loads the property's data for this task's id. An SQLException from the property propagates
	 * before the timestamp is updated.
	 */
	public void initialize(IDbConnector db) throws SQLException {		
		property_.initialize(db,id_);
		lastUpdate_.update();
	}

	public long getId() {
		return id_;
	}


	public String getName() {
		return name_;
	}

	public AbstractTaskProperty getType() {
		return property_;
	}


	public void setActor(long actor) {	
		actor_ = actor;
		lastUpdate_.update();
	}

	public void setAnimator(long animator) {
		animator_ = animator;
		lastUpdate_.update();
	}

	@Override
	public boolean accept(long time) {
		if(lastUpdate_.getTime() >= time)
			return true;
		return false;
	}

	@Override
	public void serialize(ISerializer serializer) {
		serializer.writeClass("task");
		serializer.writeAttribute("name",name_);
		serializer.writeAttribute("id", id_ + "");
		serializer.writeAttribute("type", property_.getType());
		// Note tasks report the animator id under the actor attribute, and every other type
		// reports the actor id. The attribute is left out while the chosen id is unset.
		if("note".contentEquals(property_.getType())) {
			if(animator_ != null)
				serializer.writeAttribute("actor", animator_ + "");
		} else {
			if(actor_ != null)
				serializer.writeAttribute("actor", actor_ + "");
		}
		property_.serialize(serializer);
		serializer.flush();
	}

	private static String quote(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * An unset Long becomes Java null instead of the text "null", so unset id columns are passed
	 * as null.
	 */
	private String beautify(Long value) {
		String result = null;
		if(value != null)
			result = value + "";
		return result;
	}
	@Override
	public void commit(IDbConnector db,long scenario_id) {	
		String[] rows = new String[]{"id","scenario_id","name","type","actor_id","animator_id","timestamp"};
		// The timestamp column is sent as the quoted text of the last change time. The task row is
		// written before the property commits with the same id.
		String[] values = new String[]{id_ + "",scenario_id + "",quote(getName()),quote(property_.getType()),beautify(actor_),beautify(animator_),"'" + lastUpdate_.getTimeStamp().toString() + "'" };
		db.checkUpdate("tasks", rows, values,"id=" + id_);
		property_.commit(db,id_);
	}

}
