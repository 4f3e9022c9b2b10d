/*
 * Publishes a scenario as an XML CommitScenario document for the time stamp fixed at construction.
 * The response goes to the ScenarioPublisher base class. publish builds an XmlSerializer, lets the
 * scenario fill it, and hands it on to the inherited publish(XmlSerializer) overload.
 */
package net.torlenor.taranis.scenario.utils;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.torlenor.taranis.scenario.Scenario;
import net.torlenor.taranis.scenario.ScenarioPublisher;
import net.torlenor.tools.xml.XmlSerializer;

public class PollPublisher extends ScenarioPublisher {
	final private long timeStamp_;

	public PollPublisher(long timestamp, HttpServletResponse response) throws Exception {
		super(response);
		timeStamp_ = timestamp;
	}

	@Override
	public void publish(Scenario scenario) throws IOException {
		try {
			// build xml stream
			XmlSerializer serializer = new XmlSerializer("CommitScenario", "CommitScenario.xsd");
			// The default namespace plus the orga, task and scheduler prefixes are registered
			// before serialization, so scenario parts can write elements in those namespaces.
			serializer.addNamespace("", "urn:masa:taranis:scenario:1.0");
			serializer.addNamespace("orga", "urn:masa:taranis:organization:1.0");
			serializer.addNamespace("task", "urn:masa:taranis:task:1.0");
			serializer.addNamespace("scheduler", "urn:masa:taranis:scheduler:1.0");
			
			// serialize scenario
			scenario.serialize(serializer, timeStamp_);
			publish(serializer);
		} 
		catch (Exception ex) {
			System.err.println(ex.getCause());
			System.err.println(ex.getMessage());
			// Any failure is printed to stderr and rethrown as an IOException carrying only the
			// message; the original exception is not attached as the cause.
			throw new IOException(ex.getMessage());
		}
	}	

}
