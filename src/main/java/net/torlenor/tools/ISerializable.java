/*
 * Contract for objects that write themselves into an ISerializer.
 */
package net.torlenor.tools;

public interface ISerializable {
	
	public void serialize(ISerializer serializer);
	
}
