/*
 * Contract for objects storing themselves through a connector under a parent row id.
 */
package net.torlenor.tools.db;

public interface IDbSerializable {
	
	public void commit(IDbConnector connector, long parentId);
	
}
