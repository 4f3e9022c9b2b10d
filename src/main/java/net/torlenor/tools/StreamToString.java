/*
 * Reads a whole InputStream or Reader into one String, line by line. A null stream yields an empty
 * string, and a null encoding falls back to UTF-8.
 */
package net.torlenor.tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class StreamToString {
	public static String toString(InputStream stream, String charEncoding) throws IOException {
		if (stream==null)
			return "";
		
		if (charEncoding==null)
			return toString(stream);
		return toString(new InputStreamReader(stream, charEncoding));
	}	
	
	public static String toString(InputStream stream) throws IOException {
		return toString(stream,"UTF-8");
	}	
	
	public static String toString(Reader reader) throws IOException {
		StringBuffer st = new StringBuffer();
		BufferedReader bd = new BufferedReader(reader);
		String line;
		
		// readLine strips line terminators, so each line gets "\n" appended: "\r\n" becomes "\n",
		// and a last line without a terminator still gains one.
		while ((line = bd.readLine()) != null) 
			st.append(line).append("\n");	
		
		return new String(st);
	}	
	
}
