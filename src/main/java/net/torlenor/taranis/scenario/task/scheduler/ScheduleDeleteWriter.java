/*
 * Removes one schedule, both from a scenario held in memory and from the scheduler table. The
 * schedule id is fixed at construction, either parsed from a string or read from a CommitScheduler
 * XML document that is checked against CommitScheduler.xsd. That document comes from the
 * "scheduler" request parameter or from the request body. write and commit then both act on that
 * same id.
 */
package net.torlenor.taranis.scenario.task.scheduler;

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

public class ScheduleDeleteWriter implements IWriter
{
	final static String XML_SCHEMA = "CommitScheduler.xsd";
	final static String XML_SCHEMA_NAMESPACE = "scheduler";
	
	int id_;

	/**
	 * Integer.parseInt throws NumberFormatException when the text is not a plain integer.
	 */
	public ScheduleDeleteWriter(String id) { id_ = Integer.parseInt(id); }
	public ScheduleDeleteWriter(HttpServletRequest request) throws SAXException, IOException, ParserConfigurationException
	{
		final String xmlSchemaRoot = ScenarioURI.getServletRoot(request);
		final XmlValidator validator = new XmlValidator(xmlSchemaRoot+"/"+XML_SCHEMA);
		final XmlReader document = getReader(request, validator);
		
		// Selects the CommitScheduler element so the schedule lookup below runs inside it.
		document.getChildNode("CommitScheduler");
		
		document.applyOnSelectedNodes("schedule", new XmlReader.INodeReader()
		{
			@Override
			public void apply(XmlReader reader)
			{
				// Each schedule element overwrites id_, so with several elements the last one
				// wins. With none, id_ keeps its default of 0.
				id_ = Integer.parseInt(reader.getAttribute("id"));
			}
		});		
	}
	// Uses the "scheduler" request parameter when present, the request body otherwise
	private XmlReader getReader(HttpServletRequest request, XmlValidator validator) throws SAXException, IOException
	{
    	// The body is read in every case because ScenarioURI.getParameter receives it as input.
    	String input = StreamToString.toString(request.getInputStream(),request.getCharacterEncoding());
    	String parameterText = ScenarioURI.getParameter(request, input, XML_SCHEMA_NAMESPACE);
		XmlReader document = null;
		if(parameterText != null && parameterText.length() > 0)
		{
	    	System.out.println("doPost getQueryString: "+parameterText);
			document = new XmlReader(validator.openDocument(parameterText));
		}
		else
		{
			document = new XmlReader(validator.openDocument(input));
		}
		return document;
	}
	
	@Override
	public void write(Scenario scenario)
	{
		scenario.deleteSchedule(id_);
	}

	@Override
	public void commit(Scenario scenario, IDbConnector db)
	{
		// The scenario id is part of the condition, so a matching id that belongs to another
		// scenario is not deleted.
		String cond = "id="+id_+" AND scenario_id="+scenario.getId();
		db.deleteRow("scheduler", cond);
	}
}
