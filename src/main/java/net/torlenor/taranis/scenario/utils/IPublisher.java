/*
 * Contract for pushing a scenario out, with failures reported as IOException.
 */
package net.torlenor.taranis.scenario.utils;

import java.io.IOException;

import net.torlenor.taranis.scenario.Scenario;

public interface IPublisher {

	public void publish(Scenario scenario) throws IOException;
}
