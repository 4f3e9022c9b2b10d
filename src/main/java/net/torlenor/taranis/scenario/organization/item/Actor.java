/*
 * Holds a person's id, name and optional email and phone. Each contact setter calls update on the
 * item's timestamp, and accept compares that timestamp with a given time. The item writes itself
 * to an ISerializer, or saves itself as a row of the actors table keyed by its id.
 */
package net.torlenor.taranis.scenario.organization.item;

import net.torlenor.taranis.scenario.utils.TimeStampBuilder;
import net.torlenor.tools.ISerializer;
import net.torlenor.tools.db.IDbConnector;

public class Actor extends AbstractItem {
	final TimeStampBuilder lastUpdate_;
	final long id_;
	final String name_;
	String email_;
	String phone_;

	public Actor(String name) {
		// With no explicit id, the object's hashCode value, an int widened to long, becomes the
		// id. commit also uses it as the row key in its where clause.
		id_ = hashCode();
		name_ = name;
		lastUpdate_ = new TimeStampBuilder();
	}

	public Actor(long id,String name) {
		id_ = id;
		name_ = name;
		lastUpdate_ = new TimeStampBuilder();
	}

	public void setEmail(String email) {
		email_ = email;
		lastUpdate_.update();
	}

	public void setPhone(String phone) {
		phone_ = phone;
		lastUpdate_.update();
	}

	public long getId() {
		return id_;
	}

	@Override
	public boolean accept(long time) {
		// The test is greater than or equal, so an item whose timestamp equals time is still
		// accepted.
		if(lastUpdate_.getTime() >= time)
			return true;
		return false;
	}

	@Override
	public void serialize(ISerializer serializer) {
		serializer.writeClass("actor");
		serializer.writeAttribute("id", id_ + "");
		serializer.writeAttribute("name",name_);
		if(email_ != null)
			serializer.writeAttribute("email", email_);
		if(phone_ != null)
			serializer.writeAttribute("phone", phone_);
		serializer.flush();
	}

	/**
	 * Turns a value into an SQL string literal and doubles any inner quote: O'Neil becomes
	 * 'O''Neil'. A null value becomes 'null' through String.valueOf.
	 */
	private static String quote(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	private String getEmail() {
		if(email_ != null)
			return quote(email_);
		return null;
	}

	private String getPhone() {
		if(phone_ != null)
			return quote(phone_);
		return null;
	}

	@Override
	public void commit(IDbConnector db,long scenario_id) {
		// The name is always quoted. An unset email or phone is passed as Java null rather than as
		// a quoted literal.
		db.checkUpdate("actors", new String[]{"id","scenario_id","name","email","phone"}, new String[]{id_ +"",scenario_id + "",quote(name_),getEmail(),getPhone()},"id=" + id_);
	}



}
