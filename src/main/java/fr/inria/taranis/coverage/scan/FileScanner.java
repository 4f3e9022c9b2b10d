/*
 * Records, as "path number" strings, every line of one source file that contains the
 * //cobertura:ignore marker. The scan runs inside the constructor, and a missing file leaves the
 * list empty.
 */
package fr.inria.taranis.coverage.scan;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

public class FileScanner extends SourceScanner {

	protected int currentLineNumber = 1;

	public FileScanner(File source) {
		super(source);
		try {
			processLineByLine();
		} catch (FileNotFoundException e) {

		}
	}

	public final void processLineByLine() throws FileNotFoundException {

		Scanner scanner = new Scanner(source);
		try {
			while (scanner.hasNextLine()) {
				processLine(scanner.nextLine());
				currentLineNumber += 1;
			}
		} finally {

			scanner.close();
		}
	}

	protected void processLine(String line) {
		if (line.contains("//cobertura:ignore")) {
			// Backslashes become slashes so these paths match the keys built from the report.
			annotatedLines.add(source.getPath().replace("\\", "/") + " "
					+ currentLineNumber);
		}
	}
}
