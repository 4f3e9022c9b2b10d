/*
 * Runs CheckCoverage in a separate JVM inside a temporary folder and checks what it prints.
 * Without a report, it must not claim complete coverage. With a report, it lists only the unhit
 * lines whose source line has no ignore mark.
 */
package fr.inria.taranis.coverage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import net.torlenor.tools.StreamToString;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CheckCoverageTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Parent folders are created so that nested report and source paths can be written. The text
	 * is stored as UTF-8.
	 */
	private File write(String path, String text) throws Exception {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	/** What CheckCoverage prints, run from the temporary folder, as it reads paths relative to it. */
	private String check() throws Exception {
		// The child uses the test's own java binary and classpath so it can find CheckCoverage.
		// Standard error is merged into the output.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), CheckCoverage.class.getName())
				.directory(folder.getRoot()).redirectErrorStream(true).start();
		// The output is read to the end before waitFor, so a full pipe cannot stall the child.
		String output = StreamToString.toString(process.getInputStream());
		process.waitFor();
		return output;
	}

	@Test
	public void missingReportIsNoCompleteCoverage() throws Exception {
		assertFalse(check().contains("Complete coverage was reached"));
	}

	@Test
	public void reportsOnlyUncoveredLinesWithoutIgnoreMark() throws Exception {
		write("target/site/cobertura/coverage.xml", "<coverage><packages><package><classes>"
				+ "<class name='fr.inria.taranis.gui.A' filename='fr/inria/taranis/gui/A.java' line-rate='0.5' branch-rate='1' complexity='1'>"
				+ "<methods><method name='run' signature='()V' line-rate='0.5' branch-rate='1'><lines>"
				+ "<line number='2' hits='0'/><line number='3' hits='0'/><line number='4' hits='5'/>"
				+ "</lines></method></methods></class></classes></package></packages></coverage>");
		write("src/main/java/fr/inria/taranis/gui/A.java", "class A {\n  int a; //cobertura:ignore\n  int b;\n  int c;\n}\n");

		String output = check();
		// The comparison starts at the header and skips anything printed before it.
		String report = output.substring(output.indexOf("The following lines are still uncovered: "));
		assertEquals("The following lines are still uncovered: \n"
				+ "src/main/java/fr/inria/taranis/gui/A.java line 3 HITS: 0\n", report);
	}
}
