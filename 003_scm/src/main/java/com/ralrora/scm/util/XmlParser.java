/*
 * Wraps one DOM Document per instance and provides static helpers that find elements by a list of
 * names. The constructor builds a DocumentBuilder that rejects DOCTYPE declarations and external
 * general entities; readXmlFile, readXmlByets and newDocument replace the held document, and
 * saveXml and writeXml serialize it through XMLHelper. The document starts null, so one of the
 * loading methods must succeed before getRootElement, getElementByPath or writeXml can work on it.
 */
package com.ralrora.scm.util;

import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParser {
    /**
     * Null until a read or newDocument succeeds; a failed parse leaves the previous value in
     * place.
     */
    Document document = null;
    /**
     * Null if getDocumentBuilder failed; reads then fail inside their catch blocks and return
     * false.
     */
    DocumentBuilder builder = null;
    // The Xerces configuration feature for inabling all external general entities
    private static final String XGE_FEATURE = "http://xml.org/sax/features/external-general-entities";
    // The Xerces configuration feature for disable process doctype (turn off completely)
    private static final String DISALLOW_DOC_TYPE_FEATURE = "http://apache.org/xml/features/disallow-doctype-decl";

    /** Creates a new instance of XmlParser */
    public XmlParser() {
        builder = getDocumentBuilder();
    }

    public boolean readXmlFile(String fileName) {
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(fileName));
            // On any exception the stack trace is printed and false is returned; the stream is
            // closed in finally either way.
            document = builder.parse(is);
            return document != null;
        } catch (Exception e) {        
            e.printStackTrace();
        }
        finally {
            IOUtilities.closeInputStream(is);
        }
        return false;
    }

    public boolean readXmlByets(byte[] data) {
        try {
            // Same as readXmlFile but parses from memory, so there is no stream to close.
            document = builder.parse(new ByteArrayInputStream(data));
            return (document != null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean saveXml(String fileName) {
        boolean result = false;
        OutputStream fos = null;
        
        try {                
            fos = new BufferedOutputStream(new FileOutputStream(fileName));
            // The result comes from writeXml, which catches its own errors; if the file cannot be
            // opened it stays false.
            result = writeXml(fos);           
            fos.flush(); 
        } catch (Exception ex) {
            ex.printStackTrace();
        }        
        finally {
            if (fos != null) {
                try {
                    // Errors while closing are ignored and do not change the result.
                    fos.close(); 
                }
                catch (Exception ex){}
            }           
        }
        return result;
    }

    /**
     * Does not close os; the caller owns the stream.
     */
    public boolean writeXml(OutputStream os) {
        try {
            XMLHelper.serialize(document, os);              
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }        
    }    

    public Document newDocument() {
        // Replaces any document read earlier.
        document = builder.newDocument();
        return document;
    }

    public Document getDocument() {
        return document;
    }

    public Element getRootElement() {
        return document.getDocumentElement();
    }

    public final Element getElementByPath(ArrayList<String> listPath) {
        // The caller's list may be changed: a leading entry equal to the root's name is removed.
        return getElementByPath(listPath, document);
    }

    public static final DocumentBuilder getDocumentBuilder() {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // If the factory does not support a feature, setFeature throws, the exception is
            // printed and null is returned.
            dbf.setFeature(XGE_FEATURE, false);
            //disable external general entities via disabling process DTD with disallow-doctype-decl feature
            dbf.setFeature(DISALLOW_DOC_TYPE_FEATURE, true);
            return dbf.newDocumentBuilder();
        } catch (Exception e) {            
            e.printStackTrace();
        }
        return null;
    }

    public static Element getNextElement(Element currentElement, boolean searchSibling) {
        // true steps to the next sibling element, false to the first child element; text and
        // comment nodes are skipped, and null means none is left.
        Node node = searchSibling ? currentElement.getNextSibling() : currentElement.getFirstChild();
        while (!(node instanceof Element) && (node != null)) {
            node = node.getNextSibling();
        }
        return (node != null) ? (Element) node : null;
    }

    public static final Element getElementByPath(ArrayList<String> listPath, Document doc) {
        //get xml meta dom;
        Element e = doc.getDocumentElement();
        if (e == null) {
            return null;
        }
        // listPath must be non-empty here. With root "config" and path ["config","a","b"],
        // "config" is removed and "a" then "b" are searched below the root; if the first entry is
        // not the root's name, the whole list is treated as relative to the root.
        if (e.getNodeName().equals(listPath.get(0))) {
            listPath.remove(0);
        }
        if (listPath.size() < 1) {
            return e;
        }
        return getChildElementByPath(listPath, e);        
    }

    public static final Element getChildElementByPath(ArrayList<String> listPath, Element parentElement) {
        if (parentElement == null) {
            return null;
        }
        if ((listPath == null) || (listPath.size() < 1)) {
            return null;
        }
        Element e = parentElement;
        // Each level goes to the first child element, then scans its siblings for an exact,
        // case-sensitive name; only the first match is followed.
        for (int i = 0; i < listPath.size(); i++) {
            e = getNextElement(e, false);
            if (e == null) {
                break;
            }
            String path = listPath.get(i);
            boolean found = false;
            while (e != null) {
                if (e.getNodeName().equals(path)) {
                    found = true;
                    break;
                }
                e = getNextElement(e, true);
            }
            // A missing name at any level gives null, as does a parent with no child elements.
            if (!found) {
                e = null;
                return e;
            }            
        }
        return e;        
    }

    /**
     * Follows the first match at each level and collects every match at the last. Null and empty
     * inputs return null, not an empty list.
     */
    public static final ArrayList<Element> getChildElementsByPath(ArrayList<String> listPath, Element parentElement) {
        ArrayList<Element> elements=new ArrayList<Element>(2);
        
        if (parentElement == null) {
            return null;
        }
        if ((listPath == null) || (listPath.size() < 1)) {
            return null;
        }
        
        Element e = parentElement;
        
        for (int i = 0; i < listPath.size(); i++) {
            e = getNextElement(e, false);
            if (e == null) {
                break;
            }
            String path = listPath.get(i);
            while (e != null) {
                if (e.getNodeName().equals(path)) {
                    // At a middle level the first match is followed; at the last level the loop
                    // keeps going, so every matching sibling is collected.
                    if (i < listPath.size() - 1) {
                        break;
                    }
                    elements.add(e);
                }
                e = getNextElement(e, true);
            }
            // Reached after a middle level found no match, which leaves the list empty, or after
            // the last level, which ends with e null.
            if (e == null) {
                break;
            }
        }
        return elements;        
    }           
    
    /**
     * Only direct children are checked, and names compare ignoring case, unlike the path methods.
     */
    public static final Element getFirstChildElement(Element e, String nodeName) {
        NodeList nl =  e.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++ ) {
            Node node = (Node)nl.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equalsIgnoreCase(nodeName)) {
                return (Element) node;
            }
        }
        return null;
    }

    /**
     * The starting node is not checked; the method calls itself once per sibling and returns null
     * when the siblings run out.
     */
    public static final Element getNextMatchingSibling(Node e, String nodeName) {
        if (e == null) {
            return null;
        }
        Node node = e.getNextSibling();
        if (node != null && node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equalsIgnoreCase(nodeName)) {
            return (Element) node;
        } else {
            return getNextMatchingSibling(node, nodeName);
        }
    }

    /**
     * Collects every direct child element whose name matches ignoring case; the Vector is empty if
     * there is none.
     */
    public static final Vector<Node> getChildElements(Element e, String nodeName) {
        Vector<Node> v = new Vector<Node>();
        NodeList nl =  e.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++ ) {
            Node node = (Node)nl.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equalsIgnoreCase(nodeName)) {
                v.add(node);
            }
        }
        return v;
    }
}
