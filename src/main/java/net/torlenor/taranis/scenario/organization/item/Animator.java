/*
 * Stores an animator's id and name and can serialize itself or save itself to the animators table,
 * finding its row by id.
 */
package net.torlenor.taranis.scenario.organization.item;

import net.torlenor.taranis.scenario.utils.TimeStampBuilder;
import net.torlenor.tools.ISerializer;
import net.torlenor.tools.db.IDbConnector;

public class Animator extends AbstractItem {
	final TimeStampBuilder lastUpdate_;
	final long id_;
	String name_;

	public Animator(long id,String name) {
		id_ = id;
		name_ = name;
		lastUpdate_ = new TimeStampBuilder();
	}

	public long getId() {
		return id_;
	}


	@Override
	public boolean accept(long time) {
		// Only a strictly later timestamp is accepted, so a timestamp equal to time returns false
		// here.
		if(lastUpdate_.getTime() > time)
			return true;
		return false;
	}

	@Override
	public void serialize(ISerializer serializer) {
		serializer.writeClass("animator");
		serializer.writeAttribute("id", id_ + "");
		serializer.writeAttribute("name",name_);
		serializer.flush();
	}

	@Override
	public void commit(IDbConnector db,long scenario_id) {
		// The name is quoted inline the same way Actor's quote does it, with inner single quotes
		// doubled.
		db.checkUpdate("animators", new String[]{"id","name"}, new String[]{id_+ "","'" + String.valueOf(name_).replace("'", "''") + "'"},"id=" + id_);		
	}
}
