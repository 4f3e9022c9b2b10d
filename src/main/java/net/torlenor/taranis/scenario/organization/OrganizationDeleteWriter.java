/*
 * Takes a deletion of an organization item, given either as the numeric id from the URI or as a
 * CommitOrganization document that is validated against CommitOrganization.xsd and then entered.
 */
package net.torlenor.taranis.scenario.organization;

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

public class OrganizationDeleteWriter implements IWriter {

	static final String XML_SCHEMA = "CommitOrganization.xsd";
	static final String XML_SCHEMA_NAMESPACE = "orga";
	
	int id_;
	
	public OrganizationDeleteWriter(String id) {
		// A non-numeric segment throws NumberFormatException, which the servlet answers with a
		// 400.
		id_ = Integer.parseInt(id);
	}

	public OrganizationDeleteWriter(HttpServletRequest request) throws SAXException, IOException, ParserConfigurationException {
		String xmlSchemaRoot = ScenarioURI.getServletRoot(request);

		// Creating validator for the organization
		XmlValidator validator = new XmlValidator(xmlSchemaRoot + "/" + XML_SCHEMA);
    	
    	// Consumes the request body as a string.
    	XmlReader document = getReader(request, validator);

		document.getChildNode("CommitOrganization");
	}

	private XmlReader getReader(HttpServletRequest request, XmlValidator validator) throws SAXException, IOException {
		String input = StreamToString.toString(request.getInputStream(),
				request.getCharacterEncoding());
		// An "orga" parameter in the query or in a form body takes precedence; otherwise the whole
		// body must itself be the XML document.
		String parameterText = ScenarioURI.getParameter(request, input, "orga");
		
		XmlReader document = null;
		if (parameterText != null && !parameterText.isEmpty()) {
			System.out.println("doPost getQueryString: " + parameterText);
			document = new XmlReader(validator.openDocument(parameterText));
		}
		else
			document = new XmlReader(validator.openDocument(input));
		return document;
	}

	@Override
	public void write(Scenario scenario) {
	}

	@Override
	public void commit(Scenario scenario, IDbConnector db) {
	}
}
