/*
 * Removes one task, chosen by id, from a scenario in memory and from the tasks table. The id comes
 * either from a plain string or from an XML request body validated against CommitTask.xsd. write
 * and commit each act on that single id on their own, so both must be called for the task to go
 * from both places.
 */
package net.torlenor.taranis.scenario.task;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.ParserConfigurationException;

import net.torlenor.taranis.scenario.Scenario;
import net.torlenor.taranis.scenario.ScenarioURI;
import net.torlenor.taranis.scenario.utils.IWriter;
import net.torlenor.tools.StreamToString;
import net.torlenor.tools.db.IDbConnector;
import net.torlenor.tools.xml.XmlReader;
import net.torlenor.tools.xml.XmlValidator;

import org.xml.sax.SAXException;

public class TaskDeleteWriter implements IWriter {
	
	static final String XML_SCHEMA = "CommitTask.xsd";
	static final String XML_SCHEMA_NAMESPACE = "task";
		
	int id_;
	
	
	/**
	 * A non-numeric string makes Integer.parseInt throw NumberFormatException.
	 */
	public TaskDeleteWriter(String id) {
		id_ = Integer.parseInt(id);
	}
	
	/**
	 * The schema is loaded from the servlet root. If the callback runs for more than one task
	 * node, each call overwrites id_ and the last id read is kept.
	 */
	public TaskDeleteWriter(HttpServletRequest request) throws SAXException, IOException, ParserConfigurationException {
		String xmlSchemaRoot = ScenarioURI.getServletRoot(request);
		XmlValidator validator = new XmlValidator(xmlSchemaRoot + "/" + XML_SCHEMA);
		XmlReader document = getReader(request, validator);
		document.getChildNode("CommitTask");
		document.applyOnSelectedNodes(XML_SCHEMA_NAMESPACE, new XmlReader.INodeReader() {
			@Override
			public void apply(XmlReader reader) {
				id_ = Integer.parseInt(reader.getAttribute("id"));
			}			
		});
	}

	private XmlReader getReader(HttpServletRequest request,	XmlValidator validator) throws SAXException, IOException {
		String input = StreamToString.toString(request.getInputStream(), request.getCharacterEncoding());
		String parameterText = ScenarioURI.getParameter(request, input, XML_SCHEMA_NAMESPACE);
		XmlReader document = null;
		// A non-empty task parameter is used as the document in preference to the raw body;
		// otherwise the whole body is parsed.
		if(parameterText != null && !parameterText.isEmpty()) {
			System.out.println("doPost getQueryString: " + parameterText);
			document = new XmlReader(validator.openDocument(parameterText));
		} else {
			document = new XmlReader(validator.openDocument(input));
		}
		return document;
	}

	@Override
	public void write(Scenario scenario) {	
		scenario.deleteTask(id_);
	}

	@Override
	public void commit(Scenario scenario, IDbConnector db) {
		// The match also requires the scenario id, so only this scenario's row with that id is
		// deleted.
		db.deleteRow("tasks", "id=" + id_ + " AND scenario_id=" + scenario.getId());
	}
}
