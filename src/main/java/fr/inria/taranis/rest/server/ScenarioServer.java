package fr.inria.taranis.rest.server;

import fr.inria.taranis.rest.wrapper.Scenario;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * A class for managing scenarios held by the server.
 *
 */
public class ScenarioServer {
	
	/**
	 * Keyed by scenario id; guarded by this object's lock in every shown method.
	 */
	Map<Long, Scenario> scenarios = new HashMap<Long, Scenario>();
	
	/**
	 * Add a scenario to the services.
	 * @param scenario
	 */
	public synchronized void addScenario(Scenario scenario) {
		if (scenario == null) throw new IllegalArgumentException("Scenario is null.");
		// A scenario with an id already present replaces the old one.
		scenarios.put(scenario.getId(), scenario);
	}
	
	/**
	 * An unknown id never fails: an empty-named scenario stamped with the current time in
	 * milliseconds is created and stored.
	 */
	public synchronized Scenario getScenario(long id) {
		
		Scenario scenario = scenarios.get(id);
		if (scenario == null) {
			scenario = new Scenario(id, "");
			scenario.setTime(Calendar.getInstance().getTime().getTime());
			addScenario(scenario);
		}		
		return scenario;
	}
}
