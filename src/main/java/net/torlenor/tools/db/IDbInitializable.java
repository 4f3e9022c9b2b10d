/*
 * Contract for objects loaded from the database under a parent row id.
 */
package net.torlenor.tools.db;

public interface IDbInitializable {
	
	public void initialize(IDbConnector connector, long parentId);
}
