/*
 * Fixes the exact SQL text SQLQueryBuilder produces. SELECT and DELETE need only a table name and
 * take an optional condition that is appended after WHERE. UPDATE and INSERT pair the column names
 * given to the constructor with values by position, and a null or empty value drops both its
 * column and its value. Values are written exactly as given, so the caller supplies the quotes
 * around strings. replace doubles every occurrence of one character.
 */
package tests.torlenor.taranis.tools.db;

import junit.framework.TestCase;

import net.torlenor.tools.db.SQLQueryBuilder;

public class TestSQLQueryBuilder extends TestCase {

    // Creation de requete SELECT
	public void testSelectAllRows() {
		SQLQueryBuilder builder = new SQLQueryBuilder("table");
		
		String query = builder.createSelect();
		
		assertEquals("SELECT * FROM table", query);
	}

    public void testSelectFilteredRows() {
    	SQLQueryBuilder builder = new SQLQueryBuilder("table");
    	
    	String query = builder.createSelect("id=21");
    	
    	assertEquals("SELECT * FROM table WHERE id=21", query);
    }

    // Correction de guillemet
    public void testReplace() {
    	// Each single quote becomes two, so "L'acc" turns into "L''acc"; no other character
    	// changes.
    	assertEquals("L''acc\u00e8s l''est accord\u00e9", SQLQueryBuilder.replace("L'acc\u00e8s l'est accord\u00e9", '\''));
    }
    public void testReplaceWithOnlyChar() {
    	// Four quotes give eight: quotes that are already doubled are doubled again.
    	assertEquals("''''''''", SQLQueryBuilder.replace("''''", '\''));
    }    
    
    public void testReplaceWithOnlyCharWithSpace() {
    	assertEquals("'' '' '' ''", SQLQueryBuilder.replace("' ' ' '", '\''));
    }        
    
    public void testReplaceNormalString() {
    	assertEquals("normal string without char", SQLQueryBuilder.replace("normal string without char", '\''));
    }    
  
    public void testReplaceNumeric() {
    	// A string without the character comes back unchanged.
    	assertEquals("1980", SQLQueryBuilder.replace("1980", '\''));
    }    
 
    // Operations sur les mises a jour partielles de lignes
    public void testCheckUpdateOneRow() {
    	SQLQueryBuilder builder = new SQLQueryBuilder("table", new String[] {"row1"});
    	
    	// The value "1" goes with "row1" by position; the condition text is written after WHERE
    	// exactly as given.
    	String query = builder.createUpdate(new String[] {"1"},    										
    										"id=21");
    	
    	assertEquals("UPDATE table SET row1=1 WHERE id=21", query);
    }

    public void testCheckUpdateMultipleRows() {
    	SQLQueryBuilder builder = new SQLQueryBuilder("table", new String[] {"row1", "row2", "row3"});
    	
    	String query = builder.createUpdate(new String[] {"1", "2", "3"},    										
    										"id=21");
    	// The column=value pairs are joined by commas with no spaces.
    	assertEquals("UPDATE table SET row1=1,row2=2,row3=3 WHERE id=21", query);
    }

    public void testCheckUpdateNullRows() {
    	SQLQueryBuilder builder = new SQLQueryBuilder("table", new String[] {"row1", "row2", "row3"});
    	
    	// A null value leaves out row3 completely, rather than writing row3=NULL.
    	String query = builder.createUpdate(new String[] {"1", "2", null},
    										"id=21");
    	
    	assertEquals("UPDATE table SET row1=1,row2=2 WHERE id=21", query);
    }

    public void testCheckUpdateEmptyRows() {
    	SQLQueryBuilder builder = new SQLQueryBuilder("table", new String[] {"row1", "row2", "row3"});    	
    	// An empty string is treated the same as null and skipped.
    	String query = builder.createUpdate(new String[] {"1", "2", ""},
    										"id=21");
    	
    	assertEquals("UPDATE table SET row1=1,row2=2 WHERE id=21", query);
    }    
    
    // INSERT
    public void testInsertOneRow() {
    	SQLQueryBuilder builder = new SQLQueryBuilder("table", new String[] {"row"});
    	
    	// The value is written without quotes, exactly as passed.
    	String query = builder.createInsert(new String[] {"value"});
    	
    	assertEquals("INSERT INTO table (row) VALUES (value)", query);
    }

    
    public void testInsertMultipleRows() {
    	SQLQueryBuilder builder = new SQLQueryBuilder("table", new String[] {"row1", "row2"});
    	
    	String query = builder.createInsert(new String[] {"v1", "v2"});
    	
    	assertEquals("INSERT INTO table (row1,row2) VALUES (v1,v2)", query);
    }

    public void testInsertMultipleNullRows() {
    	
    	SQLQueryBuilder builder = new SQLQueryBuilder("table", new String[] {"row1", "row2", "row3"});
    	
    	// Skipping a null value also drops its column name, so the column and value lists stay the
    	// same length.
    	String query = builder.createInsert(new String[] {"v1", "v2", null});
    	
    	assertEquals("INSERT INTO table (row1,row2) VALUES (v1,v2)", query);
    }

    public void testInsertMultipleEmptyRows() {
    	
    	SQLQueryBuilder builder = new SQLQueryBuilder("table", new String[] {"row1", "row2", "row3"});
    	
    	String query = builder.createInsert(new String[] {"v1", "v2", ""});
    	
    	assertEquals("INSERT INTO table (row1,row2) VALUES (v1,v2)", query);
    }    
    
    public void testInsertMultipleRowsWithEscapeChar() {
    	
    	SQLQueryBuilder builder = new SQLQueryBuilder("table", new String[] {"row1", "row2", "row3"});
    	
    	// The outer quotes of each value are kept and the quotes inside are doubled: four quotes
    	// give six, and 'l'activation' becomes 'l''activation'. The empty third value is dropped.
    	String query = builder.createInsert(new String[] {"''''", "'l'activation'", ""});
    	
    	assertEquals("INSERT INTO table (row1,row2) VALUES ('''''','l''activation')", query);
    }
    
    public void testInsertMultipleMixRows() {
    	
    	SQLQueryBuilder builder = new SQLQueryBuilder("tasks", new String[] {"id", "scenario_id", "name", "type", "actor_id", "animator_id", "timestamp"});
    	
    	long id = 20722615;
    	long sc = 1;
    	// A nullable Long is turned into a string only when it is not null. The actor of 0 gives
    	// "0" and is kept, because zero is not treated as empty.
    	Long actor = 0L;
    	// The animator is null, so animator_id stays null and that column is left out of the
    	// INSERT.
    	Long animator = null;
    	String actor_id = null;
    	if (actor != null)
    		actor_id = "" + actor;
    	String animator_id = null;
    	if (animator != null)
    		animator_id = "" + animator;
    	
    	String query = builder.createInsert(new String[] {"" + id,
    													  "" + sc,
    													  "'Note'",
    													  "'note'",
    													  actor_id,
    													  animator_id,
    													  "'2008-12-05 19:42:13.796'"});
    	    	
    	assertEquals("INSERT INTO tasks (id,scenario_id,name,type,actor_id,timestamp) VALUES (20722615,1,'Note','note',0,'2008-12-05 19:42:13.796')", query);
    }   
    
    // DELETE
    public void testDeleteEveryRows() {
    	SQLQueryBuilder builder = new SQLQueryBuilder("table");
    	
    	// With no argument no WHERE is added, so the statement covers every row.
    	String query = builder.createDelete();
    	
    	assertEquals("DELETE FROM table", query);
    }

    public void testDeleteRow() {
    	SQLQueryBuilder builder = new SQLQueryBuilder("table");
    	
    	// The condition is passed through unchanged, as in createSelect.
    	String query = builder.createDelete("id=42");
    	
    	assertEquals("DELETE FROM table WHERE id=42", query);
    }    
    
}
