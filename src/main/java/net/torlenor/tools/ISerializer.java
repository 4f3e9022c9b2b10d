/*
 * Output sink whose writers return an ISerializer so calls can be chained, ended by flush.
 */
package net.torlenor.tools;

public interface ISerializer {
	
	public void setNamespace(String namespace);
	public ISerializer writeClass(String name);
	public ISerializer writeAttribute(String name, String value);
	public ISerializer writeValue(String value);
	public void flush();
}
