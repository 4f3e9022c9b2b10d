/*
 * Builds a DOM document step by step and writes it out as UTF-8 XML. The constructor creates the
 * root element, adding an xsi schema location unless the location is empty. Each writeClass
 * creates an element and pushes the currently open node onto a stack. flush pops that node and
 * appends the open element to it, so an element only joins the tree once it is matched by a flush.
 * Attributes and text always go to the most recently created element, or to the root before any
 * writeClass.
 */
package net.torlenor.tools.xml;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.torlenor.tools.ISerializer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlSerializer implements ISerializer {

	final Document dom_;
	String namespace_ = "";
	/**
	 * Set as a side effect of createEmptyDocument during construction.
	 */
	Element root_ = null;
	/**
	 * The element that the next flush attaches, or the root when nothing is open.
	 */
	Node previous_ = null;
	Element current_ = null;
	/**
	 * Holds the parent of each open element. For nested writeClass A, writeClass B, the stack
	 * holds root then A.
	 */
	final Stack<Node> stack_ = new Stack<Node>();
	final Set<String> namespaces_ = new HashSet<String>();

	public XmlSerializer(String rootTag, String xsdLocation) throws Exception	{

		dom_ = createEmptyDocument(rootTag, xsdLocation);
		previous_ = getTrueRoot(dom_);
	}
	
	/**
	 * An empty value is ignored. An empty key declares the default namespace through a plain
	 * "xmlns" attribute. The value is remembered for setNamespace.
	 */
	public void addNamespace(String key, String value)
	{
		if (root_ == null || "".equals(value))
			return;
		
		if ("".equals(key))
			root_.setAttribute("xmlns", value);
		else
			root_.setAttribute("xmlns:" + key, value);
		namespaces_.add(value);
	}

	/**
	 * If the argument equals a URI registered through addNamespace, later elements are unprefixed.
	 * Any other string becomes the prefix, e.g. "ns" gives "ns:tag".
	 */
	public void setNamespace(String namespace) {
		namespace_ = "";
		if (!namespaces_.contains(namespace))
			namespace_ = namespace;
	}

	public ISerializer writeClass(String tagName) {
		if (!"".equals(namespace_))
			current_ = dom_.createElement(namespace_ + ":" + tagName);
		else
			current_ = dom_.createElement(tagName);

		if (previous_ != null)
			stack_.push(previous_);

		previous_ = current_;
		return this;
	}

	/**
	 * flush does not reset current_, so after writeClass B and then flush, attributes still go to
	 * B rather than its parent.
	 */
	public ISerializer writeAttribute(String attributeName, String attributeValue) {
		
		if (current_ != null)
			current_.setAttribute(attributeName, attributeValue);
		else
			root_.setAttribute(attributeName, attributeValue);
		return this;
	}

	public ISerializer writeValue(String value) {
		if (current_ != null)
			current_.setTextContent(value);
		else
			root_.setTextContent(value);

		return this;
	}

	/**
	 * Tracing writeClass A, writeClass B, flush, flush: the first flush appends B to A, and the
	 * second appends A to the root. Extra flushes do nothing.
	 */
	public void flush() {
		if (stack_.size() > 0)
		{
			Node node = stack_.pop();
			node.appendChild(previous_);		
			previous_ = node;
		}
	}

	@Override
	public String toString() {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		return this.toString(os);
	}

	public String toString(ByteArrayOutputStream os) 	{

		OutputFormat outputFormat = new OutputFormat("xml", "UTF-8", false);
		outputFormat.setPreserveSpace(true);
		outputFormat.setStandalone(true);

		return toString(os, outputFormat);
	}

	public void serialize(OutputStream os) throws IOException {
		OutputFormat outputFormat = new OutputFormat("xml", "UTF-8", false);
		outputFormat.setPreserveSpace(true);
		outputFormat.setStandalone(true);

		// Closing the writer flushes buffered text and also closes the caller's stream.
		Writer writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
		XMLSerializer serializer = new XMLSerializer(writer, outputFormat);
		serializer.serialize(dom_);
		writer.close();
	}
	

	public String toString(ByteArrayOutputStream os, OutputFormat outputFormat) {
		try {
			Writer writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			XMLSerializer serializer = new XMLSerializer(writer, outputFormat);
			serializer.serialize(dom_);
			// The writer must be closed before reading os, or buffered characters would be
			// missing.
			writer.close();
			return os.toString("UTF-8");

		} catch (IOException ex) {
		}
		// Reached only when writing throws an IOException.
		return "";
	}

	private Document createEmptyDocument(String rootTag, String xsdLocation) throws Exception {

		Document doc;
		DocumentBuilder builder;
		builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

		doc = builder.newDocument();
		root_ = doc.createElement(rootTag);
		if (!"".equals(xsdLocation))
		{
			root_.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			root_.setAttribute("xsi:noNamespaceSchemaLocation", xsdLocation);
		}
		doc.appendChild(root_);
		return doc;
	}

	/**
	 * Returns the first element child of the document, which is the root created in
	 * createEmptyDocument.
	 */
	private Node getTrueRoot(Document doc) 	{
		Node trueRoot = null;
		if (doc != null)
		{
			NodeList list = doc.getChildNodes();
			for (int idx = 0; idx < list.getLength(); idx++) {
				if (list.item(idx) instanceof Element)
				{
					trueRoot = list.item(idx);
					break;
				}
			}
		}
		return trueRoot;
	}


}
