/*
 * Holds one method entry of the coverage report together with its enclosing class. LineTag reads
 * that class to build its file path and key.
 */
package fr.inria.taranis.coverage.elements;

public class MethodTag {
	
	public final ClassTag classTag;
	public final String name;
	public final String signature;
	public final double lineRate;
	public final double branchRate;
	
	public MethodTag(ClassTag classTag, String name, String signature,
			double lineRate, double branchRate) {
		super();
		this.classTag = classTag;
		this.name = name;
		this.signature = signature;
		this.lineRate = lineRate;
		this.branchRate = branchRate;
	}
	
	public String toString(){
		return classTag.toString()+" "+name+" "+signature;
	}

}
