/*
 * Reports source lines that a Cobertura XML report marks as unhit, except those whose source line
 * carries the //cobertura:ignore marker. main parses the report with CoverageHandler and collects
 * marker lines through DirectoryScanner. matchUncovered then drops each uncovered line whose key
 * equals a marker entry, so both sides must produce the same "path number" text.
 */
package fr.inria.taranis.coverage;

import fr.inria.taranis.coverage.elements.LineTag;
import fr.inria.taranis.coverage.scan.DirectoryScanner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class CheckCoverage {

	public static void main(String[] args) {

		System.out.println("");
		System.out.println("Checking the line coverage:");
		System.out
				.println("lines that are uncovered according to cobertura and annotated with //cobertura:ignore will be ignored");
		System.out.println("");

		CoverageHandler h = new CoverageHandler();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Turns off loading of external general and parameter entities while the report is
			// parsed.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser sax = factory.newSAXParser();
			// Paths are relative, so this must run from the project root. A report that cannot be
			// read ends the check, which then reports nothing.
			sax.parse(new File("target/site/cobertura/coverage.xml"), h);

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return;
		} catch (SAXException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		DirectoryScanner scanner = new DirectoryScanner(new File(
				"src/main/java/fr/inria/taranis"));

		// A LineTag key and a scanner entry both look like
		// "src/main/java/fr/inria/taranis/gui/AnnotationField.java 42", so a line is dropped only
		// when path and number are the identical text.
		List<LineTag> list = matchUncovered(h.getNonCoveredLines(),
				scanner.getAnnotatedLines());

		if (list.size() != 0) {
			System.out.println("The following lines are still uncovered: ");
			for (LineTag l : list) {
				System.out.println(l);
			}
		} else {
			System.out.println("Complete coverage was reached!!");
		}

	}

	private static List<LineTag> matchUncovered(List<LineTag> nonCoveredLines,
			List<String> annotatedLines) {
		// Removal works on a copy so the list being iterated is not modified. remove finds the tag
		// by identity, since LineTag overrides no equals, and removing the same tag again does
		// nothing.
		List<LineTag> copy = new ArrayList<LineTag>(nonCoveredLines);
		for (LineTag tag : nonCoveredLines) {
			for (String s : annotatedLines) {
				// lines of the coverage tool itself are never reported
				if (tag.getKey().equals(s) || tag.getKey().contains("coverage")) {
					copy.remove(tag);
				}

			}
		}
		return copy;
	}

}
