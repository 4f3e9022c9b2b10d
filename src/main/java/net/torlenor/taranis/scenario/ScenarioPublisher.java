/*
 * Turns a scenario into a CommitScenario XML document and writes it to an HTTP response; failures
 * are logged and rethrown as IOException carrying only the message.
 */
package net.torlenor.taranis.scenario;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.torlenor.taranis.scenario.utils.IPublisher;
import net.torlenor.tools.xml.XmlSerializer;

public class ScenarioPublisher implements IPublisher {

	private final HttpServletResponse response_;

	public ScenarioPublisher(HttpServletResponse response) throws Exception {
		response_ = response;
	}

	public void publish(Scenario scenario) throws IOException {
		try {
			XmlSerializer serializer = new XmlSerializer("CommitScenario",
					"CommitScenario.xsd");
			// The orga, task and scheduler prefixes match the names Scenario passes to
			// setNamespace for its sections.
			serializer.addNamespace("", "urn:masa:taranis:scenario:1.0");
			serializer.addNamespace("orga", "urn:masa:taranis:organization:1.0");
			serializer.addNamespace("task", "urn:masa:taranis:task:1.0");
			serializer.addNamespace("scheduler", "urn:masa:taranis:scheduler:1.0");
			
			scenario.serialize(serializer);
			publish(serializer);
		}
		catch (Exception ex) {
			System.err.println(ex.getCause());
			System.err.println(ex.getMessage());
			throw new IOException(ex.getMessage());
		}
	}

	protected void publish(XmlSerializer xml) throws IOException {
		// The whole document is buffered first, so nothing reaches the response if serialization
		// throws.
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		xml.serialize(outstream);
		// The decoded text is only echoed to stderr; the response receives the raw buffered bytes.
		String text = outstream.toString("UTF-8");
		System.err.println(text );
		byte[] array = outstream.toByteArray();
		response_.getOutputStream().write(array, 0, array.length);
	}
}
