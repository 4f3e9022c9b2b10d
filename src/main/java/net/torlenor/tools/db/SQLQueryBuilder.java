/*
 * Builds SELECT, INSERT, UPDATE and DELETE text for one table and a list of columns. SQLString
 * holds one fragment per column. Columns whose value is null or empty are dropped. Quoted values
 * have their inner single quotes doubled, and the kept fragments are joined with commas. Clauses
 * are inserted verbatim.
 */
package net.torlenor.tools.db;

public class SQLQueryBuilder {
	// doubles every occurrence of c (SQL quote escaping)
	public static String replace(String str, char c) {
		StringBuffer buf = new StringBuffer(str);
		// After a copy is inserted at i, i++ steps onto that copy and the loop step moves past the
		// original, so "a'b" becomes "a''b".
		for(int i=0; i<buf.length(); ++i)
			if(buf.charAt(i)== c) buf.insert(i++, c);
		return buf.toString();
	}
	
	private static class SQLString {
		static final char SQL_CHAR = '\'';
		final String[] str_;
		final char delim_;

		/**
		 * Only escapes strings longer than two characters that both start and end with c. For
		 * example, 'O'Neil' becomes 'O''Neil', while an unquoted O'Neil is left as it is.
		 */
		public String replaceTrim(String str, char c) {
			if (str.length()<=2)
				return str;
			if (str.charAt(0) != c || str.charAt(str.length()-1) != c)
				return str;
			
			return str.charAt(0)
					+ replace(str.substring(1, str.length()-1), c)
					+ str.charAt(str.length()-1);
		}
		
		public SQLString(String[] lhs, char delim) {
			str_ = lhs.clone();
			delim_ = delim;
		}
		
		public SQLString append(String rhs) {
			for(int i=0; i<str_.length; ++i) {
				str_[i] += rhs;
			}
			return this;
		}
		
		/**
		 * Entries already nulled stay null. An entry whose value is null or empty becomes null, so
		 * that column is dropped. Otherwise the quote-escaped value is appended.
		 */
		public SQLString append(String[] rhs) {
			for(int i=0; i<str_.length; ++i) {
				if(str_[i] == null)
					continue;
				
				if(rhs[i]==null || rhs[i].length()==0)
					str_[i] = null;
				else {
					str_[i] += replaceTrim(rhs[i], SQL_CHAR);
				}
			}
			return this;
		}
		
		/**
		 * Nulls each entry whose matching value is null or empty and escapes the rest, so columns
		 * and values are filtered by the same array.
		 */
		public SQLString validate(String[] rhs) {
			for(int i=0; i<str_.length; ++i) {
				if(rhs[i] == null || rhs[i].length() == 0)
					str_[i] = null;
                else {
                    str_[i] = replaceTrim(str_[i], SQL_CHAR);
                }
			}
			return this;
		}

		/**
		 * Joins only non-null entries, adding the delimiter between them.
		 */
		public String toString() {
			String result = "";
			for(int i=0; i<str_.length; ++i) {
				if(str_[i] != null && result.length()>0) {
					result += delim_;
				}
				if(str_[i] != null)
					result += str_[i];
			}
			return result;
		}
	}

	final String table_;
	String[] rows_;
    
	public SQLQueryBuilder(String table) {
		table_ = table;
		rows_ = new String[] {"*"};
	}
	
	public SQLQueryBuilder(String table, String rows) {
		table_ = table;
		rows_ = rows.split(",");
	}

	public SQLQueryBuilder(String table, String[] trows) {
		table_ = table;
		rows_ = trows;
	}

	public String createSelect() {
		return createSelect(null);
	}
	
	public String createSelect(String clause) {
		String query = "SELECT "+(new SQLString(rows_, ','))+" FROM "+table_;
		
		if(clause != null && clause.length() != 0)
			query += " WHERE "+clause;
		
		return query;
	}

	/**
	 * For example, rows {"a","b"} with values {"'x'",""} give "UPDATE t SET a='x' WHERE clause",
	 * since b is dropped.
	 */
	public String createUpdate(String[] values, String clause) {
		final SQLString update = new SQLString(rows_, ',').append("=").append(values);
		return "UPDATE "+table_+" SET "+(update)+" WHERE "+clause;
	}

	/**
	 * Both lists are validated against tvalues so they stay aligned. For example, rows
	 * {"id","name","note"} with values {"1","'Bo'",""} give INSERT INTO t (id,name) VALUES
	 * (1,'Bo').
	 */
	public String createInsert(String[] tvalues) {
		final String rows = "("+(new SQLString(rows_, ',').validate(tvalues))+")";
		final String values = "("+(new SQLString(tvalues, ',').validate(tvalues))+")";
		return "INSERT INTO "+table_+" "+rows+" VALUES "+values;
	}
	
	public String createDelete() {
		return createDelete(null);
	}
	
	public String createDelete(String clause) {
		String query = "DELETE FROM "+table_;
		
		if(clause != null && clause.length() != 0)
			query += " WHERE "+clause;
		
        return query;
	}
}
