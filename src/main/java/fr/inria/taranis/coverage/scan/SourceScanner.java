/*
 * Base for scanners that fill annotatedLines from a source. getAnnotatedLines hands out a copy, so
 * callers cannot change the stored list.
 */
package fr.inria.taranis.coverage.scan;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class SourceScanner {

	public final File source;
	protected final List<String> annotatedLines = new ArrayList<String>();

	public SourceScanner(File source) {
		super();
		this.source = source;
	}
	
	
	public List<String> getAnnotatedLines(){
		return new ArrayList<String>(annotatedLines);
	}

}
