/*
 * Holds one class entry of the coverage report; its toString gives the path that LineTag keys
 * start with.
 */
package fr.inria.taranis.coverage.elements;

public class ClassTag {

	public final String name;
	public final String fileName;
	public final double lineRate;
	public final double branchRate;
	public final double complexity;

	public ClassTag(String name, String fileName, double lineRate,
			double branchRate, double complexity) {
		super();
		this.name = name;
		// The prefix turns a report path such as fr/inria/taranis/gui/AnnotationField.java into
		// src/main/java/fr/inria/taranis/gui/AnnotationField.java.
		this.fileName = "src/main/java/" + fileName;
		this.lineRate = lineRate;
		this.branchRate = branchRate;
		this.complexity = complexity;
	}

	public String toString() {
		return fileName;
	}

}
