/*
 * Parses an XML stream with a default, non-namespace-aware DOM builder and wraps the root element,
 * building the whole XmlDomNode tree at once. Parse and I/O errors propagate to the caller.
 */
package com.talrimex.apps.telenornews;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class XmlDomParser {

    //Gives the root element of the document
    public static XmlDomNode parseTree(InputStream stream) throws Exception {
        return new XmlDomNode(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(stream).getDocumentElement());
    }
}
