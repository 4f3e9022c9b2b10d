package fr.inria.taranis.coverage.scan;

import java.io.File;

/**
 * Collects the annotated lines of every file below a folder.
 */
public class DirectoryScanner extends SourceScanner {

	public DirectoryScanner(File source) {
		super(source);
		scan(source);
	}

	private void scan(File file) {
		// listFiles returns null for a plain file or on an I/O error, and either case is then
		// scanned as a single file.
		File[] children = file.listFiles();
		if (children == null) {
			annotatedLines.addAll(new FileScanner(file).getAnnotatedLines());
			return;
		}
		for (File child : children) {
			scan(child);
		}
	}
}
