/*
 * Collects the unhit lines of a Cobertura XML report during one SAX pass. Each class and method
 * element replaces the current ClassTag or MethodTag. Each line element becomes a LineTag tied to
 * the method seen last, so the result depends on document order. Unhit lines are kept in a map by
 * key and handed out sorted.
 */
package fr.inria.taranis.coverage;

import fr.inria.taranis.coverage.elements.ClassTag;
import fr.inria.taranis.coverage.elements.LineTag;
import fr.inria.taranis.coverage.elements.MethodTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CoverageHandler extends DefaultHandler {

	protected ClassTag currentClass;
	protected MethodTag currentMethod;
	protected LineTag currentLine;
	/**
	 * Keyed by LineTag.getKey, and checkLine never overwrites an entry, so a zero-hit line
	 * reported twice for one file is stored once, as first seen.
	 */
	protected HashMap<String, LineTag> nonCovered = new HashMap<String, LineTag>();

	public CoverageHandler() {
		super();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {

		if (name.equals("class")) {
			setCurrentClass(attributes);
		}
		if (name.equals("method")) {
			setCurrentMethod(attributes);
		}
		if (name.equals("line")) {
			checkLine(attributes);
		}
	}

	private void checkLine(Attributes attributes) {
		int hits = Integer.parseInt(attributes.getValue("hits"));
		currentLine = new LineTag(currentMethod,
				Integer.parseInt(attributes.getValue("number")), hits);
		if (hits == 0 && !nonCovered.containsKey(currentLine.getKey())) {
			nonCovered.put(currentLine.getKey(), currentLine);
		}
	}

	private void setCurrentMethod(Attributes attributes) {
		currentMethod = new MethodTag(currentClass, attributes.getValue("name"),
				attributes.getValue("signature"),
				Double.parseDouble(attributes.getValue("line-rate")),
				Double.parseDouble(attributes.getValue("branch-rate")));
	}

	private void setCurrentClass(Attributes attributes) {
		currentClass = new ClassTag(
				attributes.getValue("name"),
				attributes.getValue("filename"),
				Double.parseDouble(attributes.getValue("line-rate")),
				Double.parseDouble(attributes.getValue("branch-rate")),
				Double.parseDouble(attributes.getValue("complexity")));
	}

	/**
	 * Sorting uses LineTag.compareTo: lines of one file go by number, so 9 precedes 10, and lines
	 * of different files go by key text.
	 */
	public List<LineTag> getNonCoveredLines() {
		List<LineTag> list = new ArrayList<LineTag>(nonCovered.values());
		Collections.sort(list);
		return list;
	}

}
