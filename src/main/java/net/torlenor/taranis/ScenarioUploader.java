/*
 * Loads scenario 1 through ScenarioManager and parses a scenario XML file, validated against
 * CommitScenario.xsd from the same directory. It then hands the parsed reader to
 * ScenarioUpdateWriter, which writes into that scenario and commits it with a new DbConnector.
 */
package net.torlenor.taranis;

import java.io.File;
import java.io.FileInputStream;

import net.torlenor.taranis.scenario.Scenario;
import net.torlenor.taranis.scenario.ScenarioManager;
import net.torlenor.taranis.scenario.ScenarioUpdateWriter;
import net.torlenor.tools.db.DbConnector;
import net.torlenor.tools.xml.XmlReader;
import net.torlenor.tools.xml.XmlValidator;

import org.xml.sax.InputSource;

public class ScenarioUploader {

	final static String XML_SCHEMA = "CommitScenario.xsd";
	final static int ID = 1;

	public static void main(String[] args) {
		if (args.length == 0) {
			// The directory is prefixed directly onto both file names, so it must end with a
			// separator, as './www/' does.
			args = new String[]{"./www/","Scenario.xml"};
		}

		try {
			ScenarioManager mgr = new ScenarioManager();
			Scenario scen = mgr.getScenario(ID);

			DbConnector dbConnector = new DbConnector();

			XmlValidator validator = new XmlValidator(args[0]+XML_SCHEMA,false);
			File inputFile = new File (args[0]+args[1]);
			FileInputStream in = new FileInputStream(inputFile);
			InputSource is = new InputSource(in);
			XmlReader reader = new XmlReader(validator.openDocument(is));
			in.close();

			ScenarioUpdateWriter writer = new ScenarioUpdateWriter(reader);
			// write comes before commit, the same order ScenarioManager.updateScenario uses.
			writer.write(scen);
			writer.commit(scen, dbConnector);
			
		}
		catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
	}

}
