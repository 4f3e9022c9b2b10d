/*
 * Walks a DOM document with one movable cursor that starts at the document element. getChildNode
 * and getParent move the cursor in place and return the same reader, so calls can be chained.
 * getAttribute and getValue read from wherever the cursor points. applyOnSelectedNodes moves the
 * cursor to each matching child in turn, runs a callback there, then puts it back. Tags match
 * either by exact node name or, when a namespace is set, by prefixed name.
 */
package net.torlenor.tools.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlReader {

	public interface INodeReader
	{
		void apply(XmlReader reader);
	}

	final Document dom_;
	String namespace_ = "";
	Node current_;

	public XmlReader(Document doc) {
		dom_ = doc;
		current_ = dom_.getDocumentElement();
	}

	public void setNamespace(String namespace) {
		namespace_ = namespace;
	}

	/**
	 * Returns an empty string when the cursor is not an element, for example after getParent has
	 * reached the Document node.
	 */
	public String getAttribute(String attributeName) {
		String attribute = "";

		if (current_ != null && current_ instanceof Element) {
			Element elt = (Element) current_;
			attribute = elt.getAttribute(attributeName);
		}
		return attribute;
	}

	public String getValue() {
		String value = "";
		if (current_ != null && current_ instanceof Element) {
			Element elt = (Element) current_;
			value = elt.getTextContent();
		}
		return value;
	}

	/**
	 * Moves to the first matching child only. If no child matches, the cursor stays where it was,
	 * so a missing tag does not fail here. Only a null cursor throws.
	 */
	public XmlReader getChildNode(String childTagName)
	{
		Node childNode = null;
		if (current_ != null)
		{
			NodeList list = current_.getChildNodes();
			for (int i = 0; i < list.getLength() && childNode == null; i++) {
				if (checkNodeTag(list.item(i), childTagName))
					childNode = list.item(i);
			}
			if (childNode != null)
				current_ = childNode;
		}
		if (current_ == null)
			throw new NullPointerException();
		return this;
	}

	public XmlReader getParent() 
	{
		if (current_ == null)
			throw new NullPointerException();

		// From the document element this moves to the Document node. One more call sets the cursor
		// to null, and the next navigation call then throws.
		current_ = current_.getParentNode();
		return this;
	}

	public void applyOnSelectedNodes(String name, INodeReader reader)
	{

		if (current_ == null)
			throw new NullPointerException();

		NodeList fullChildList = current_.getChildNodes();
		Node current, backup;

		if (fullChildList == null || reader == null)
			return;

		for (int i = 0; i < fullChildList.getLength(); i++)
		{
			current = fullChildList.item(i);
			if (checkNodeTag(current, name))
			{
				// The cursor is restored after each callback, so the next match and the caller
				// still see the original parent.
				backup = current_;
				current_ = current;
				reader.apply(this);
				current_ = backup;
			}

		}
	}


	private boolean checkNodeTag(Node node, String tagName)
	{
		if (!node.getNodeName().equals(tagName) && !checkNodeTagNS(node, tagName))
			return false;
		return true;
	}
	/**
	 * With "*", any prefix is accepted: "a:item" splits on ':' into {"a","item"}, and the last
	 * part is compared. With any other namespace, only "namespace:tagName" matches.
	 */
	private boolean checkNodeTagNS(Node node, String tagName)
	{
		boolean result = false;
		String[] split;
		if (namespace_.isEmpty())
			return false;

		if (namespace_.equals("*"))
		{
			split = node.getNodeName().split(":");
			result = tagName.equals(split[split.length - 1]);
		}
		else
			result = node.getNodeName().equals(namespace_ + ":" + tagName);
		return result;
	}
}
