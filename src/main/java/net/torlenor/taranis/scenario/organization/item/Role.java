/*
 * Links an animator to a role type and, optionally, to an actor. Setting the actor calls update on
 * the timestamp that accept compares with. Two roles can be compared by content. On save, the row
 * in the roles table is found by animator, type and, when one is present, actor, not by an id of
 * the role itself.
 */
package net.torlenor.taranis.scenario.organization.item;

import net.torlenor.taranis.scenario.utils.TimeStampBuilder;
import net.torlenor.tools.ISerializer;
import net.torlenor.tools.db.IDbConnector;

public class Role extends AbstractItem {
	final TimeStampBuilder lastUpdate_;
	final Animator animator_;
	final String type_;
	Actor actor_;

	public Role(Animator animator,String type) {
		animator_ = animator;
		type_ = type;
		lastUpdate_ = new TimeStampBuilder();
	}

	public void setActor(Actor actor) {
		actor_ = actor;
		lastUpdate_.update();
	}

	public Actor getActor() {
		return actor_;
	}

	public boolean contentEquals(Role role) {
		// Type and animator id must match, and then the actors must either share an id or both be
		// absent. For example, with the same type and animator but actor 4 on one side and none on
		// the other, the reference test fails and the result is false.
		boolean matching = (role.type_.contentEquals(type_) & role.animator_.getId() == animator_.getId());
		if(actor_ != null && role.actor_ != null) {
			if(matching && role.actor_.getId() == actor_.getId()){
				return true;
			} else {
				return false;
			}
		} else { 
			if(matching  && role.actor_ == actor_) {
				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	public boolean accept(long time) {
		if(lastUpdate_.getTime() >= time)
			return true;
		return false;
	}

	@Override
	public void serialize(ISerializer serializer) {
		serializer.writeClass("role");
		serializer.writeAttribute("animator", animator_.getId() + "");
		serializer.writeAttribute("type", type_);
		// The actor attribute is written only for the type "actor", even when an actor is set on a
		// role of another type.
		if(actor_ != null && "actor".contentEquals(type_))
			serializer.writeAttribute("actor" ,  (actor_.getId() + ""));
		serializer.flush();
	}

	@Override
	public void commit(IDbConnector db,long scenario_id) {
		String actor_id = null;
		String type = "'" + String.valueOf(type_).replace("'", "''") + "'";
		// For animator 7 and type driver this gives animator_id=7 AND type='driver'. An actor with
		// id 3 then adds AND actor_id=3.
		String clause = "animator_id=" + animator_.getId() + " AND type=" + type;
		if(actor_ != null) {
			actor_id = actor_.getId() + "";
			clause += " AND actor_id=" + actor_id;
		}
		db.checkUpdate("roles", new String[]{"scenario_id","animator_id","type","actor_id"}, new String[]{scenario_id + "",animator_.getId()+ "",type,actor_id},clause);
	}

}
