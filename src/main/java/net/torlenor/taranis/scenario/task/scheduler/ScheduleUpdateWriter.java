/*
 * Applies schedule creations and status changes from a CommitScheduler XML document to a scenario,
 * then stores them. The document comes from a request, read from the "scheduler" parameter or the
 * body, or is handed in already parsed. write walks each schedule element: it reuses an existing
 * schedule with that id, or builds a new one from the task, adding any dependencies. It then
 * applies the status, adds the schedule to the scenario and records it in registered_. commit
 * stores only what write recorded, so it has no effect until write has run.
 */
package net.torlenor.taranis.scenario.task.scheduler;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.ParserConfigurationException;

import net.torlenor.taranis.scenario.Scenario;
import net.torlenor.taranis.scenario.ScenarioURI;
import net.torlenor.taranis.scenario.task.Task;
import net.torlenor.taranis.scenario.utils.IWriter;
import net.torlenor.taranis.scenario.utils.TimeStampBuilder;
import net.torlenor.tools.StreamToString;
import net.torlenor.tools.db.IDbConnector;
import net.torlenor.tools.db.IDbSerializable;
import net.torlenor.tools.xml.XmlReader;
import net.torlenor.tools.xml.XmlValidator;

import org.xml.sax.SAXException;

public class ScheduleUpdateWriter implements IWriter
{
	public final static String XML_SCHEMA = "CommitScheduler.xsd";
	public final static String XML_SCHEMA_NAMESPACE = "scheduler";
	
	/**
	 * Holds a reading position. write moves into CommitScheduler and back out, so the position is
	 * shared state between calls.
	 */
	final XmlReader document_;
	
	// Uses the "scheduler" request parameter when present, the request body otherwise
	private XmlReader getReader(HttpServletRequest request, XmlValidator validator) throws SAXException, IOException
	{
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
	
	public ScheduleUpdateWriter(HttpServletRequest request) throws SAXException, IOException, ParserConfigurationException
	{	
		String xmlSchemaRoot = ScenarioURI.getServletRoot(request);
		final XmlValidator validator = new XmlValidator(xmlSchemaRoot+"/"+XML_SCHEMA);
		document_ = getReader(request, validator);
		// Set in both constructors so lookups behave the same whichever way the document was
		// obtained.
		document_.setNamespace("*");
	}
	
	public ScheduleUpdateWriter(XmlReader document)
	{
		document_ = document;
		document_.setNamespace("*");
	}
	
	/**
	 * Filled by write and read by commit. It is never cleared, so each further write call appends
	 * again.
	 */
	final ArrayList<IDbSerializable> registered_ = new ArrayList<IDbSerializable>();
	
	private void updateDependencies(Scenario scenario, ScheduledTask schedule, XmlReader reader)
	{
		if(schedule == null)
			return;
		String depends = reader.getAttribute("depends");
		if(depends != null && depends.length() > 0)
		{
			// For example, depends="3,7" looks up tasks 3 and 7 and registers both. Text such as "
			// 7" or "x" throws NumberFormatException. An unknown task id yields null, and
			// registerDependency then throws NullPointerException.
			String[] depends_split = depends.split(",");
			for(int i =0;i<depends_split.length;i++)
			{
				Task dependency = scenario.getTask(Long.parseLong(depends_split[i]));
				schedule.registerDependency(dependency);
			}
		}
	}
	
	private void updateStatus(Scenario scenario, ScheduledTask schedule, XmlReader reader)
	{
		if(schedule == null)
			return;
		
		// A missing status attribute makes contentEquals throw. Any value other than "executed"
		// goes to setStatus, which accepts only enum names.
		String status = reader.getAttribute("status");
		if(status.contentEquals(TaskStatus.E_State.executed.name()))
		{
			document_.getChildNode("executed");		
			String time = reader.getAttribute("time");
			long who = Long.parseLong(reader.getAttribute("animator"));
			schedule.setExecuted(time, who);
			// Returns to the level the getChildNode above left, so the next schedule element is
			// read from the right place.
			document_.getParent();
		}
		else
		{
			schedule.setStatus(status);
		}
	}
	
	@Override
	public void write(final Scenario scenario)
	{		
		document_.getChildNode("CommitScheduler");
		
		document_.applyOnSelectedNodes("schedule", new XmlReader.INodeReader()
		{
			@Override
			public void apply(XmlReader reader)
			{
				long id = Long.parseLong(reader.getAttribute("id"));
				long taskId = Long.parseLong(reader.getAttribute("task"));				
				String time = reader.getAttribute("time");
				
				// An existing schedule keeps its dependencies. Only its status is updated below.
				ScheduledTask schedule = scenario.getSchedule(id);
				if(schedule == null)
				{
					// Unknown task: fall back to the last task created in the scenario
					Task task = scenario.getTask(taskId);
					if(task == null)
						task = scenario.getLastCreatedTask();
					if(task != null)
					{
						// The new schedule takes the task's id as its own, not the id attribute.
						// For example, id=12 with task=5 gives a schedule with id 5. The time text
						// is converted to timestamp form.
						schedule = new ScheduledTask(task.getId(), task, TimeStampBuilder.toTimeStamp(time).toString());
					}
					// With neither the named task nor a last created task, the element is skipped
					// and nothing is registered.
					if(schedule == null)
						return;
					updateDependencies(scenario, schedule, reader);
				}

				updateStatus(scenario, schedule, reader);
				
				scenario.addSchedule(schedule);

				registered_.add(schedule);
			}
		});
		// Leaves CommitScheduler so a later write starts again from the same position.
		document_.getParent();
	}
	
	@Override
	public void commit(Scenario scenario, IDbConnector db)
	{
		
		for(IDbSerializable serializable : registered_)
		{
			// Each schedule writes its scheduler row, a status log row and its dependency rows,
			// all under this scenario's id.
			serializable.commit(db,scenario.getId());
		}
	}
}
