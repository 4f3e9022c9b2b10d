/*
 * Identifies one source line of a reported method, with its file path and line number serving both
 * for matching against marker lines and for ordering.
 */
package fr.inria.taranis.coverage.elements;

public class LineTag implements Comparable<LineTag> {
	
	public final MethodTag method;
	public final int number;
	public final int hits;

	public LineTag(MethodTag method, int number, int hits) {
		super();
		this.method = method;
		this.number = number;
		this.hits = hits;
	}
	
	public String toString(){
		return method.classTag.toString()+" line "+number+" HITS: "+hits;
	}
	
	public String getKey(){
		return method.classTag.toString()+" "+number;
	}

	@Override
	public int compareTo(LineTag other) {
		if (method.classTag.toString().equals(
				other.method.classTag.toString())) {
			if (number < other.number) {
				return -1;
			} else if (number > other.number) {
				return 1;
			} else {
				return 0;
			}
		} else {
			return this.getKey().compareTo(other.getKey());
		}
	}

}
