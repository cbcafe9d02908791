/*
 * Wraps a DOM element and builds wrappers for its element children up front in the constructor,
 * skipping text, comment and other node types. Lookups by name or index and the child count all
 * run over that prebuilt list. getChildText reads a named child's whole text, and toXmlString
 * writes the element back out as markup without an XML declaration.
 */
package com.talrimex.apps.telenornews;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * An element of a parsed XML document; its children are its element children only.
 */
public class XmlDomNode {
    private final Element _element;
    private final List<XmlDomNode> _children = new ArrayList<XmlDomNode>();

    public XmlDomNode(Element element) {
        _element = element;
        // Walks the direct children once and wraps each element child recursively, so the whole
        // subtree is built here and later edits to the DOM are not seen.
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                _children.add(new XmlDomNode((Element) node));
            }
        }
    }

    public String getName() {
        return _element.getTagName();
    }

    public Enumeration<XmlDomNode> getChildren() {
        return Collections.enumeration(_children);
    }

    /**
     * Returns the first child with exactly that tag name, in document order, or null.
     */
    public XmlDomNode getChild(String name) {
        for (XmlDomNode child : _children) {
            if (child.getName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    public XmlDomNode getChild(int index) {
        // An index outside 0 to getChildCount()-1 throws IndexOutOfBoundsException.
        return _children.get(index);
    }

    public int getChildCount() {
        return _children.size();
    }

    public String getChildText(String name) {
        XmlDomNode child = getChild(name);
        // Null when there is no such child. Otherwise gives all the text under the child,
        // descendants included: "<a>x<b>y</b></a>" gives "xy".
        return child == null ? null : child._element.getTextContent();
    }

    public String toXmlString() throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(_element), new StreamResult(writer));
        return writer.toString();
    }
}
