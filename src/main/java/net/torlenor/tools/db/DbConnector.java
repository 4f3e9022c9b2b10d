/*
 * Runs table-level SQL against a PostgreSQL database on localhost:5432. Queries are built as plain
 * text by SQLQueryBuilder, and each operation opens and closes its own Statement. The database
 * name, user and password come either from the class-path file database.properties, loaded once in
 * a static block, or from the constructor. If connecting fails, db_ stays null and every operation
 * returns false or does nothing. insertRow records the inserted row's OID in lastId_, which
 * getLastId reads afterwards.
 */
package net.torlenor.tools.db;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.postgresql.PGStatement;

public class DbConnector implements IDbConnector{

	private Connection db_ = null;
	private String url_;
	/**
	 * Kept as a field, but none of the methods shown here assign it.
	 */
	private PreparedStatement current_ = null;
    /**
     * Stays -1 until an insert runs on a PGStatement.
     */
    private long lastId_ = -1;
	
	private static String hostname_ = "localhost"; 
    private static int port_ = 5432;
	private static final Properties SETTINGS = new Properties();
	static {
		// Loaded once per class load. An IOException here is only printed, which leaves SETTINGS
		// empty, so the no-argument constructor then passes null credentials.
		try (InputStream in = DbConnector.class.getResourceAsStream("/database.properties")) {
			SETTINGS.load(in);
		}
		catch (IOException ex) {
			System.err.println("Unable to read database.properties : "+ex);
		}
	}

	public static final String TBL_SCENARIO = "scenario";
	public static final String TBL_ANIMATOR 	= "animators";
	public static final String TBL_ACTOR		= "actors";
	public static final String TBL_ROLE			= "roles";
	
	public static final String TBL_TASKS		= "tasks";
	public static final String TBL_TASK_CALLS 	= "calls";
	public static final String TBL_TASK_EMAILS 	= "emails";
	public static final String TBL_TASK_NOTES 	= "notes";
	public static final String TBL_TASK_FAX 	= "fax";
	
	public static final String TBL_ACTIONS_MISSION 	= "actions_mission";
	public static final String TBL_ACTIONS_MAGIC 		= "actions_magic";
	
	public static final String TBL_SCHEDULER 	= "scheduler";
	public static final String TBL_SCHEDULER_LOG 	= "scheduler_log";
	public static final String TBL_SCHEDULER_DEPENDENCIES 	= "scheduler_dependencies";


	/**
	 * Loading the class by name lets the PostgreSQL driver register itself with DriverManager.
	 * Failures are printed and otherwise ignored, so a missing driver only shows up as an
	 * SQLException from getConnection.
	 */
	private void initialize() {
		try {
			Class.forName("org.postgresql.Driver").newInstance();
		}
		catch (ClassNotFoundException ex) {
			System.err.println("Unable to load database driver");
			System.err.println("Details : "+ex);
		} 
		catch (IllegalAccessException ex) {
			System.err.println("Unable to load database driver");
			System.err.println("Details : "+ex);
		} 
		catch (InstantiationException ex) {
			System.err.println("Unable to load database driver");
			System.err.println("Details : "+ex);
		}
	}

	/**
	 * Connects with the database, user and password that database.properties, on the class path,
	 * sets.
	 */
	public DbConnector() {
		this(SETTINGS.getProperty("database"), SETTINGS.getProperty("user"), SETTINGS.getProperty("password"));
	}

	public DbConnector(String dbname, String username, String password)
	{
		try {
			initialize();

			url_ = "jdbc:postgresql://"+hostname_+":"+port_+"/"+dbname;
			db_ = DriverManager.getConnection(url_, username, password);
		} 
		catch( SQLException ex ) {
			// The exception is not rethrown, so the object is still built, with db_ null.
			printException("DbConnector", ex);
		}
	}

    public int getLastId() {
        return (int) lastId_;
    }
    
    /**
     * Selects the given comma-separated columns, filtered by clause, and calls functor once per
     * row in oid order. The table therefore needs an oid column. Returns true only if every row
     * was consumed; an SQLException from the query or from the functor is printed and yields
     * false.
     */
    public boolean readData(String table, String rows, String clause, IDbReader functor) {
    	
        if(db_ == null)
            return false;
        
        SQLQueryBuilder builder = new SQLQueryBuilder(table,rows);
        
        String query = builder.createSelect(clause)+" ORDER BY oid";
		
        try (Statement st = db_.createStatement(); ResultSet result = st.executeQuery(query)) {
            try {
        		while(result.next()) {
        			functor.apply(result);
        		}
        		return true;
        	}
			catch (SQLException ex) {
				printException("readData : "+query, ex);
			}
        } 
        catch( SQLException ex ) {
        	printException("readData : "+query, ex);
        } 
        return false;
    }

	/**
	 * True when the SELECT for clause returns at least one row. Query errors are printed and count
	 * as not existing.
	 */
	public boolean isExisting(String table, String rows, String clause) {
		if(db_ == null)
			return false;

		SQLQueryBuilder builder = new SQLQueryBuilder(table,rows);
		String query = builder.createSelect(clause);

		try (Statement st = db_.createStatement(); ResultSet result = st.executeQuery(query)) {
			return result.next();
		}
		catch (SQLException ex) {
			printException("isExisting : "+query, ex);
		}
		return false;
	}
    
    /**
     * Upsert keyed by clause. If no row matches, all columns are inserted. Otherwise the first
     * column and value are dropped and the rest are updated. For example, rows {"id","name"} and
     * values {"7","'Ann'"} give either an INSERT of both columns or "UPDATE t SET name='Ann' WHERE
     * clause". Both arrays must have at least one entry.
     */
    public boolean checkUpdate(String table, String[] rows, String[] values, String clause) {
        if( !isExisting(table, rows[0], clause) )
            return insertRow(table, rows, values);
        
        String[] tailRows = new String[rows.length-1];
    	System.arraycopy( rows, 1, tailRows, 0, tailRows.length );
    	
        String[] tailValues = new String[values.length-1];
    	System.arraycopy( values, 1, tailValues, 0, tailValues.length);
    	
    	return updateRow(table, tailRows, tailValues, clause);
    }
    
    /**
     * Runs only when rows and values have the same length; otherwise it returns false without
     * touching the database. Returns true when at least one row was inserted.
     */
    public boolean insertRow(String table, String[] rows, String[] values) {
        
        if(db_ != null && rows.length == values.length) {
            SQLQueryBuilder builder = new SQLQueryBuilder(table, rows);
            String query = builder.createInsert(values);
            
            try (Statement st = db_.createStatement()) {
                boolean result = st.executeUpdate(query) > 0;
                
                // The last OID is only available through the PostgreSQL statement type, so other
                // statement types leave lastId_ unchanged.
                if (st instanceof PGStatement) {
                    PGStatement pgSt = (PGStatement)st;
                    lastId_ = pgSt.getLastOID();
                }
                
                return result;
            }
			catch (SQLException ex) {
				printException("insertRow : "+query, ex);
			}
        }
        return false;
    }
    
    /**
     * Returns true only when at least one row was changed, so an update that matches no row gives
     * false even though the SQL succeeded.
     */
    public boolean updateRow(String table, String[] rows, String[] values, String clause) {
        if(db_ == null) return false;
        
    
        SQLQueryBuilder builder = new SQLQueryBuilder(table, rows);
        String query = builder.createUpdate(values, clause);
        
        try (Statement st = db_.createStatement()) {
            return st.executeUpdate(query) > 0;
        } 
        catch (SQLException ex) {
        	printException("updateRow : "+query, ex);
        }
        return false;
    }
    
    /**
     * With a null or empty clause the DELETE has no WHERE and targets every row of the table.
     * Returns whether any row was removed.
     */
    public boolean deleteRow(String table, String clause) {
        if(db_ == null) return false;
        
        SQLQueryBuilder builder = new SQLQueryBuilder(table);
        String query = builder.createDelete(clause);
        
        try (Statement st = db_.createStatement()) {
            return st.executeUpdate(query) > 0;
        } 
        catch (SQLException ex) {
        	printException("deleteRow : "+query, ex);
        }
        
        
        return false;
    }
	
	/**
	 * Does nothing when no connection exists; failures are printed, not thrown.
	 */
	public void commit() {
		try {
			if (db_ != null) {
                db_.commit();
            }
		} catch (SQLException ex) {
			printException("commit", ex);
		}
	}
	
	/**
	 * Writes the origin label, exception class, cause and message to stderr.
	 */
	private void printException(String from, SQLException ex) {
		System.err.println("Exception raised by "+from);
		System.err.println("    - "+ex.getClass());
		System.err.println("    - "+ex.getCause());
		System.err.println("    - "+ex.getMessage());
	}

}
