/*
 * Merges a CommitOrganization element into a scenario: animators first, then actors, then roles,
 * each role pointing at an animator and possibly an actor already in the scenario. The document
 * comes either from the request, validated against CommitOrganization.xsd, or from a reader shared
 * with ScenarioUpdateWriter. Items that write creates or updates are also recorded in registered_,
 * and commit later stores just those under the scenario's id, so write must run before commit.
 */
package net.torlenor.taranis.scenario.organization;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.ParserConfigurationException;

import net.torlenor.taranis.scenario.Scenario;
import net.torlenor.taranis.scenario.ScenarioURI;
import net.torlenor.taranis.scenario.organization.item.Actor;
import net.torlenor.taranis.scenario.organization.item.Animator;
import net.torlenor.taranis.scenario.organization.item.Role;
import net.torlenor.taranis.scenario.utils.IWriter;
import net.torlenor.tools.StreamToString;
import net.torlenor.tools.db.IDbConnector;
import net.torlenor.tools.db.IDbSerializable;
import net.torlenor.tools.xml.XmlReader;
import net.torlenor.tools.xml.XmlValidator;

import org.xml.sax.SAXException;

public class OrganizationUpdateWriter implements IWriter {

	public static final String XML_SCHEMA = "CommitOrganization.xsd";
	public static final String XML_SCHEMA_NAMESPACE = "orga";

	final XmlReader document_;
	/**
	 * Filled in document order by write: new animators, every actor read, and every role kept.
	 */
	final ArrayList<IDbSerializable> registered_ = new ArrayList<IDbSerializable>(); 

	private XmlReader getReader(HttpServletRequest request, XmlValidator validator) throws SAXException, IOException {
		String input = StreamToString.toString(request.getInputStream(),
				request.getCharacterEncoding());
		String parameterText = ScenarioURI.getParameter(request, input, XML_SCHEMA_NAMESPACE);
		
		XmlReader document = null;
		if (parameterText != null && !parameterText.isEmpty()) {
			System.out.println("doPost getQueryString: " + parameterText);
			document = new XmlReader(validator.openDocument(parameterText));
		}
		else
			document = new XmlReader(validator.openDocument(input));
		return document;
	}
	
	public OrganizationUpdateWriter(HttpServletRequest request) throws SAXException, IOException, ParserConfigurationException {
		String xmlSchemaRoot = ScenarioURI.getServletRoot(request);

		// Creating validator for the organization
		XmlValidator validator = new XmlValidator(xmlSchemaRoot + "/" + XML_SCHEMA);
    	
    	document_ = getReader(request, validator);
    	document_.setNamespace("*");
	}
	
	public OrganizationUpdateWriter(XmlReader document) {
    	document_ = document;
    	document_.setNamespace("*");
	}
	
	@Override
	public void write(final Scenario scenario) {
		document_.getChildNode("CommitOrganization");

		document_.getChildNode("animators").applyOnSelectedNodes("animator", new XmlReader.INodeReader() {
			@Override
			public void apply(XmlReader reader) {

				long id = Long.parseLong(reader.getAttribute("id"));
				String name = reader.getAttribute("name");

				// Checking if we can find the animator in the scenario
				Animator animator = scenario.getAnimator(id);
				// A known animator is left as it is, its name in the document ignored, and it is
				// not registered, so commit skips it.
				if (animator == null) {
					animator = new Animator(id, name);
					scenario.addAnimator(animator);
					registered_.add(animator);
				}
			}
		});
		
		document_.getParent();

		document_.getChildNode("actors").applyOnSelectedNodes("actor", new XmlReader.INodeReader() {
			@Override
			public void apply(XmlReader reader) {
				long id = Long.parseLong(reader.getAttribute("id"));
				String name = reader.getAttribute("name");
				String info;

				// Checking if we can find the actor in the scenario
				Actor actor = scenario.getActor(id);
				if (actor == null) {
					// An id of -1 marks a new actor without an id, built with the name-only
					// constructor; any other unknown id is kept as given.
					if (id == -1)
						actor = new Actor(name);
					else
						actor = new Actor(id, name);
				}
				// An absent email or phone leaves the actor's own unchanged.
				if (!(info = reader.getAttribute("email")).isEmpty())
					actor.setEmail(info);
				if (!(info = reader.getAttribute("phone")).isEmpty())
					actor.setPhone(info);
				
				// Every actor, new or known, is added again and registered, so its updated email
				// and phone reach the database on commit.
				scenario.addActor(actor);
				registered_.add(actor);
			}
		});

		document_.getParent();
		
		document_.getChildNode("roles").applyOnSelectedNodes("role", new XmlReader.INodeReader() {
			@Override
			public void apply(XmlReader reader) {

				String type = reader.getAttribute("type");
				// Parsed before the type check, so a non-numeric animator attribute fails even on
				// a role that would then be skipped.
				long animator_id = Long.parseLong(reader.getAttribute("animator"));
				String actor_id;
				
				if (type.isEmpty())
					return;
				
				// Building the role for its animator
				Role role = new Role(scenario.getAnimator(animator_id), type);
				
				// Only a role of type "actor" with a non-empty actor attribute is linked to an
				// actor.
				if ("actor".contentEquals(type) && !(actor_id = reader.getAttribute("actor")).isEmpty()) {
					Actor actor = scenario.getActor(Long.parseLong(actor_id));
					role.setActor(actor);
				}
				
				scenario.addRole(role);
				registered_.add(role);
			}
		});

		document_.getParent();
		
		// The previous getParent left roles and this one leaves CommitOrganization, so the reader
		// ends where write found it, which ScenarioUpdateWriter relies on before the task writer
		// runs.
		document_.getParent();
	}
	
	
	@Override
	public void commit(Scenario scenario, IDbConnector db) {
		for (IDbSerializable serializable : registered_) {
			// Each recorded item is committed under scenario.getId().
			serializable.commit(db, scenario.getId());
		}
	}
}
