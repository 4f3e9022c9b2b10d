/*
 * Reads CommitTask XML, from a request or from a prepared reader, and turns each task node into a
 * new or updated Task in the scenario. write must run before commit. write adds every task it
 * handles to registered_, and commit saves only those with the scenario's id, so a commit with no
 * prior write saves nothing.
 */
package net.torlenor.taranis.scenario.task;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.ParserConfigurationException;

import net.torlenor.taranis.scenario.Scenario;
import net.torlenor.taranis.scenario.ScenarioURI;
import net.torlenor.taranis.scenario.organization.item.Actor;
import net.torlenor.taranis.scenario.organization.item.Animator;
import net.torlenor.taranis.scenario.utils.IWriter;
import net.torlenor.tools.StreamToString;
import net.torlenor.tools.db.IDbConnector;
import net.torlenor.tools.db.IDbSerializable;
import net.torlenor.tools.xml.XmlReader;
import net.torlenor.tools.xml.XmlValidator;

import org.xml.sax.SAXException;

public class TaskUpdateWriter  implements IWriter {

	public static final String XML_SCHEMA = "CommitTask.xsd";
	public static final String XML_SCHEMA_NAMESPACE = "task";
	/**
	 * Tasks handled by write, kept in the order they were handled, for commit to save. The list is
	 * never cleared.
	 */
	final ArrayList<IDbSerializable>registered_ = new ArrayList<IDbSerializable>();
	final XmlReader document_;

	private XmlReader getReader(HttpServletRequest request,	XmlValidator validator) throws SAXException, IOException {
		String input = StreamToString.toString(request.getInputStream(), request.getCharacterEncoding());
		String parameterText = ScenarioURI.getParameter(request, input, XML_SCHEMA_NAMESPACE);
		XmlReader document = null;
		if(parameterText != null && !parameterText.isEmpty()) {
			System.out.println("doPost getQueryString: " + parameterText);
			document = new XmlReader(validator.openDocument(parameterText));
		} else {
			document = new XmlReader(validator.openDocument(input));
		}
		return document;
	}
	
	public TaskUpdateWriter(HttpServletRequest request) throws SAXException, IOException, ParserConfigurationException {
		String xmlSchemaRoot = ScenarioURI.getServletRoot(request);
		XmlValidator validator = new XmlValidator(xmlSchemaRoot + "/" + XML_SCHEMA);		
		document_ = getReader(request, validator);
		document_.setNamespace("*");
		
	}
	public TaskUpdateWriter(XmlReader document) {
		document_ = document;
		document_.setNamespace("*");
	}

	@Override
	public void write(final Scenario scenario) {
		document_.getChildNode("CommitTask");
		document_.applyOnSelectedNodes(XML_SCHEMA_NAMESPACE,new XmlReader.INodeReader() {
			@Override
			public void apply(XmlReader reader) {
				long id = Long.parseLong(reader.getAttribute("id"));
				String name = reader.getAttribute("name"); 
				String type = reader.getAttribute("type"); 
				// A non-numeric actor attribute throws NumberFormatException. For note tasks this
				// same attribute holds an animator id.
				long actor_id =  Long.parseLong(reader.getAttribute("actor"));
				Task task = scenario.getTask(id);
				// An unknown task is created: id -1 gives it a generated id, and any other id is
				// kept as given. An existing task keeps its own property even if the type read
				// here differs.
				if(task == null) {
					if(id == -1)
						task = new Task(name,scenario.createTaskProperty(type));
					else
						task = new Task(id,name,scenario.createTaskProperty(type));
				}
				// The id is looked up among the scenario's actors, or among its animators for
				// notes, and set only if found. Otherwise the task keeps its previous value.
				if(!"note".contentEquals(type)) {
					Actor actor = scenario.getActor(actor_id);
					if(actor != null)
						task.setActor(actor_id);
				} else {
					Animator animator = scenario.getAnimator(actor_id);
					if(animator != null)
						task.setAnimator(actor_id);							
				}
				// The property reads its type-specific attributes from the same node, using the
				// task's id, which may have been generated above.
				task.getType().initialize(reader,task.getId());
				scenario.addTask(task);
				registered_.add(task);
			}			
		});
		document_.getParent();
	}
	

	@Override
	public void commit(Scenario scenario,IDbConnector db) {
		// Each task is committed with the same scenario id. Each task in turn commits its property
		// after its own row.
		for(IDbSerializable serializable: registered_) {
			serializable.commit(db, scenario.getId());	
		}
	}
	
	
}
