package com.ralrora.scm.util;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * DOM parser factories that read no external entities or DTDs, so a document cannot make the
 * parser fetch files or URLs.
 */
public final class XmlUtils {

    private XmlUtils() {
    }

    public static DocumentBuilderFactory getSecureDocumentBuilderFactory() throws ParserConfigurationException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Secure processing also puts the parser's limits on entity expansion and similar
        // resources.
        dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // Apache parser feature name. setFeature throws ParserConfigurationException when the
        // factory does not support a feature, so such a parser fails here.
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        dbf.setXIncludeAware(false);
        dbf.setExpandEntityReferences(false);
        return dbf;
    }

    public static DocumentBuilder getSecureDocumentBuilder() throws ParserConfigurationException {
        return getSecureDocumentBuilderFactory().newDocumentBuilder();
    }
}
