/*
 * Keeps scenarios in memory by id, loading every row of the scenario table when constructed. A
 * missing scenario is created on request, and its database row is inserted if absent. Publishing
 * and updating go through IPublisher and IWriter while holding the instance lock.
 */
package net.torlenor.taranis.scenario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import net.torlenor.taranis.scenario.utils.IPublisher;
import net.torlenor.taranis.scenario.utils.IWriter;
import net.torlenor.tools.db.DbConnector;
import net.torlenor.tools.db.IDbConnector;

public class ScenarioManager {
	private static ScenarioManager instance_ = null;

	public static synchronized ScenarioManager getInstance() {
		if (instance_ == null) {
			instance_ = new ScenarioManager();
		}
		return instance_;
	}

	private final HashMap<Long, Scenario> scenarioMap_ = new HashMap<Long, Scenario>();
	private final IDbConnector db_ = new DbConnector();

	public ScenarioManager() {
		if (db_ != null) {
			initialize();
		}
	}

	public synchronized Scenario getScenario(int id) {
		// The cast makes the key a Long, matching the map's keys.
		Scenario scenario = scenarioMap_.get((long) id);
		if (scenario == null) {
			scenario = new Scenario(id);
			scenarioMap_.put((long) id, scenario);
			if (!db_.isExisting("scenario", "id", "id=" + id)) {
				db_.insertRow("scenario", new String[] { "id" },
						new String[] { id + "" });
			}
		}
		return scenario;
	}

	public synchronized void publishScenario(IPublisher p) throws Exception {
		for (Scenario scn : scenarioMap_.values()) {
			p.publish(scn);
		}
	}

	public synchronized void publishScenario(int id, IPublisher p)
			throws Exception {
		Scenario scn = this.getScenario(id);
		p.publish(scn);
	}

	public synchronized void updateScenario(int id, IWriter w) throws Exception {
		Scenario scn = this.getScenario(id);
		// The writer fills the scenario and commits it through db_, and only then is db_ itself
		// committed.
		w.write(scn);
		w.commit(scn, db_);
		db_.commit();
	}

	private void initialize() {
		db_.readData("scenario", "*", "", new IDbConnector.IDbReader() {
			public void apply(ResultSet rs) throws SQLException {
				int id = rs.getInt("id");
				// getScenario creates and caches the entry; its isExisting check finds this row
				// already present.
				Scenario scen = getScenario(id);
				scen.initialize(db_);
			}
		});
	}

	public synchronized void deleteScenario(int id) {
		// Only the in-memory entry goes; the database row is left.
		scenarioMap_.remove((long) id);
	}

}
