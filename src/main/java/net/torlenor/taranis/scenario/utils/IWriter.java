/*
 * Contract for objects that write a scenario and commit it through a database connector.
 */
package net.torlenor.taranis.scenario.utils;

import net.torlenor.taranis.scenario.Scenario;
import net.torlenor.tools.db.IDbConnector;

public interface IWriter {

	public void write(Scenario scenario);
	public void commit(Scenario scenario, IDbConnector iDbConnector); 
}
