/*
 * Keeps a scenario's animators, actors and roles in three id-keyed maps, loads them from the
 * database, writes out those changed since a given time, and commits them back. initialize reads
 * animators, then the scenario's actors, then its roles. Each role looks up its animator and actor
 * in the maps filled just before, so that order is needed. Every add stamps lastUpdate_.
 * accept(time) answers whether anything was added after time and also hands time to each map,
 * which serialize then uses as its filter, so accept should run before serialize.
 */
package net.torlenor.taranis.scenario.organization;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.torlenor.taranis.scenario.organization.item.AbstractItem;
import net.torlenor.taranis.scenario.organization.item.Actor;
import net.torlenor.taranis.scenario.organization.item.Animator;
import net.torlenor.taranis.scenario.organization.item.Role;
import net.torlenor.taranis.scenario.utils.ITimeUpdatable;
import net.torlenor.taranis.scenario.utils.TimeStampBuilder;
import net.torlenor.tools.ISerializable;
import net.torlenor.tools.ISerializer;
import net.torlenor.tools.db.IDbConnector;
import net.torlenor.tools.db.IDbInitializable;
import net.torlenor.tools.db.IDbSerializable;

//
// Manipulation of actors, roles and animators
//

public class Organization implements ISerializable, IDbInitializable, IDbSerializable, ITimeUpdatable {
	
	/**
	 * One tagged group of items, held in a TreeMap so serialize and commit visit them in ascending
	 * id order; checkTime_ is 0 until checkTime is called.
	 */
	private static class MapHandler<E extends AbstractItem> implements ISerializable, IDbSerializable {
		
		long checkTime_;
		
		final String tag_;
		final Map<Long, E> map_ = new TreeMap<Long, E>();

		public MapHandler(String tag) {
			tag_ = tag;
		}
		
		public void add(long id, E elt) {
			map_.put(id, elt);
		}

		public E get(long id) {
			return map_.get(id);
		}
		
		public E remove(long id) {
			return map_.remove(id);
		}

		public List<E> values() {
			// Returns a copy, so a caller can remove entries while looping over it, as removeRole
			// does.
			return new ArrayList<E>(map_.values());
		}

		public void checkTime(long time) {
			this.checkTime_ = time;
		}
		public boolean isEmpty() {
			if (map_.size() == 0)
				return true;
			return false;
		}
		
		@Override
		public void serialize(ISerializer serializer) {
			// The group tag is written even when no item passes the time filter.
			serializer.writeClass(tag_);
			
			for (E elt : map_.values()) {
				if (elt.accept(checkTime_)) {
					elt.serialize(serializer);
				}
			}
			serializer.flush();
		}

		@Override
		public void commit(IDbConnector db, long scenario_id) {
			for (E elt : map_.values()) {
				elt.commit(db, scenario_id);
			}
		}
	};
	
	private final MapHandler<Animator> animators_ = new MapHandler<Animator>("animators");
	private final MapHandler<Actor> actors_ =  new MapHandler<Actor>("actors");
	private final MapHandler<Role> roles_ =  new MapHandler<Role>("roles");

	private final TimeStampBuilder lastUpdate_ = new TimeStampBuilder();
	
	@Override
	public void initialize(IDbConnector db, long scenario_id) {
		// No filter here, so every animator row is loaded, not just this scenario's.
		db.readData("animators", "*", null, new IDbConnector.IDbReader() {
			@Override
			public void apply(ResultSet node) throws SQLException {
					long id = node.getLong("id");
					addAnimator(new Animator(id, node.getString("name")));
				}
		});

		db.readData("actors", "*", "scenario_id=" + scenario_id, new IDbConnector.IDbReader() {
			@Override
			public void apply(ResultSet node) throws SQLException {
				long id = node.getLong("id");
				Actor actor = new Actor(id, node.getString("name"));
				actor.setPhone(node.getString("phone"));
				actor.setEmail(node.getString("email"));
				addActor(actor);
			}
	});


		db.readData("roles", "*", "scenario_id=" + scenario_id, new IDbConnector.IDbReader() {
			@Override
			public void apply(ResultSet node) throws SQLException {
				// Gives null when the role's animator was not among the rows just read.
				Animator animator =  getAnimator(node.getLong("animator_id")); 
				String type = node.getString("type");
				Role role = new Role(animator, type);
				if ("actor".contentEquals(type)) {
					long actor_id = node.getLong("actor_id");
					role.setActor(actors_.get(actor_id));
				}
					
				addRole(role);
			}
		});

	}

	public Animator getAnimator(long id) {
		return animators_.get(id);
	}

	public void addAnimator(Animator animator) {
		animators_.add(animator.getId(), animator);
		lastUpdate_.update();
	}
	
	public Actor getActor(long id) {
		return actors_.get(id);
	}

	public void addActor(Actor actor) {
		actors_.add(actor.getId(), actor);
		lastUpdate_.update();
	}

	/**
	 * Looks roles up by content rather than by key, because addRole keys them by their hashCode.
	 */
	private boolean removeRole(Role newRole) {
		for (Role role : roles_.values()) {
			if (role.contentEquals(newRole)) {
				roles_.remove(role.hashCode());
				return true;
			}
		}
		return false;
	}
	
	public Role getRole(long id) {
		return roles_.get(id);
	}

	public void addRole(Role role) {
		// Removing any role with equal content first keeps one entry per content, even when that
		// equal role was stored under a different hash.
		removeRole(role);
		roles_.add(role.hashCode(), role);
		lastUpdate_.update();
	}
	
	@Override
	public void serialize(ISerializer serializer) {
		// When all three groups are empty nothing is written, not even the group tags.
		if (! animators_.isEmpty() || ! actors_.isEmpty() || ! roles_. isEmpty()) {
			animators_.serialize(serializer);
			actors_.serialize(serializer);
			roles_.serialize(serializer);
		}
	}

	@Override
	public boolean accept(long time) {
		
		animators_.checkTime(time);
		actors_.checkTime(time);
		roles_.checkTime(time);
		
		// Strictly later: an update stamped exactly at time is not accepted.
		if (lastUpdate_.getTime() > time)
			return true;
		return false;
	}

	@Override
	public void commit(IDbConnector db, long scenario_id) {
		animators_.commit(db, scenario_id);
		actors_.commit(db, scenario_id);
		roles_.commit(db, scenario_id);
	}
}
