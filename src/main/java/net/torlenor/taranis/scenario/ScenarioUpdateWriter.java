/*
 * Builds a whole-scenario update from one CommitScenario document validated against
 * CommitScenario.xsd, and splits the work among organization, task and scheduler writers that all
 * read that single XmlReader. write steps into the root element and runs the three sub-writers in
 * that order, switching the reader's namespace before each one. commit then has each sub-writer
 * persist what its own write recorded, so write must come first.
 */
package net.torlenor.taranis.scenario;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.ParserConfigurationException;

import net.torlenor.taranis.scenario.organization.OrganizationUpdateWriter;
import net.torlenor.taranis.scenario.task.TaskUpdateWriter;
import net.torlenor.taranis.scenario.task.scheduler.ScheduleUpdateWriter;
import net.torlenor.taranis.scenario.utils.IWriter;
import net.torlenor.tools.StreamToString;
import net.torlenor.tools.db.IDbConnector;
import net.torlenor.tools.xml.XmlReader;
import net.torlenor.tools.xml.XmlValidator;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ScenarioUpdateWriter implements IWriter {

	static final String XML_SCHEMA = "CommitScenario.xsd";
		
	final XmlReader document_;
    final TaskUpdateWriter tasks_;
    final ScheduleUpdateWriter scheduler_; 
    final OrganizationUpdateWriter organization_;
    
	public ScenarioUpdateWriter(String root, InputStream stream) throws SAXException, IOException, ParserConfigurationException {
		InputSource in = new InputSource(stream);
		XmlValidator validator = new XmlValidator(root + "/" + XML_SCHEMA, false);
    	document_ = new XmlReader(validator.openDocument(in));
        organization_ =  new OrganizationUpdateWriter(document_);
        tasks_ =  new TaskUpdateWriter(document_);
        scheduler_ = new ScheduleUpdateWriter(document_);
	}
	
	public ScenarioUpdateWriter(HttpServletRequest request) throws SAXException, IOException, ParserConfigurationException {
		// The schemas are fetched from this server's own address, not from the host the request
		// names.
		String xmlSchemaRoot = ScenarioURI.getServletRoot(request);

		// Creating validator for the scenario
		XmlValidator validator = new XmlValidator(xmlSchemaRoot + "/" + XML_SCHEMA);
    	
    	String input = StreamToString.toString(request.getInputStream(), request.getCharacterEncoding());
		String parameterText = ScenarioURI.getParameter(request, input, "scenario");
		
		// A "scenario" parameter, from the query or from a form body, wins over the raw body: a
		// form body scenario=%3CCommitScenario... is decoded and used, while a plain XML body
		// leaves the parameter null and input itself is parsed.
		if (parameterText == null || parameterText.isEmpty()) {
			document_ = new XmlReader(validator.openDocument(input));
		}
		else
	    	document_ = new XmlReader(validator.openDocument(parameterText));
		
        organization_ =  new OrganizationUpdateWriter(document_);
        tasks_ =  new TaskUpdateWriter(document_);
        scheduler_ = new ScheduleUpdateWriter(document_);
	}
	
	public ScenarioUpdateWriter(XmlReader document) {
    	document_ = document;
        // The sub-writers are created after document_ is set because they all navigate that same
        // reader.
        organization_ =  new OrganizationUpdateWriter(document_);
        tasks_ =  new TaskUpdateWriter(document_);
        scheduler_ = new ScheduleUpdateWriter(document_);
	}
	
	@Override
	public void write(final Scenario scenario) {
		// Moves the shared reader onto the root element, so each sub-writer starts from
		// CommitScenario and looks for its own section beneath it.
		document_.getChildNode("CommitScenario");
		
		// Reading the organization
		document_.setNamespace(OrganizationUpdateWriter.XML_SCHEMA_NAMESPACE);
		// OrganizationUpdateWriter.write climbs back out of its section before returning, so the
		// task writer starts from the root again.
		organization_.write(scenario);
		
		// Reading the tasks
		document_.setNamespace("task");
		tasks_.write(scenario);
		
		// Reading the scheduling
		document_.setNamespace("scheduler");
		scheduler_.write(scenario);
	}
	
	@Override
	public void commit(final Scenario scenario, final IDbConnector db) {
		// Committed in the same order as write ran.
		organization_.commit(scenario, db);
		tasks_.commit(scenario, db);
		scheduler_.commit(scenario, db);
	}
}
