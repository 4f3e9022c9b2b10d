/*
 * Table-level database operations keyed by table name, column lists and WHERE clause text, each
 * returning whether it succeeded. IDbReader is invoked once per result row by readData.
 */
package net.torlenor.tools.db;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface IDbConnector {
	public static interface IDbReader {
		public void apply(ResultSet result) throws SQLException;
	}
	public boolean readData(String table, String rows, String clause, IDbReader functor);
	public boolean isExisting(String table, String rows, String clause);
	public boolean checkUpdate(String table, String[] rows, String[] values, String clause);
	public boolean insertRow(String table, String[] rows, String[] values);
	public boolean updateRow(String table, String[] rows, String[] values, String clause);
	public boolean deleteRow(String table, String clause);
	public void commit();
}
