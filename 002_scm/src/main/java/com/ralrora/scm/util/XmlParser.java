/*
 * Holds one DOM document per instance, which is parsed from a file or byte array, created empty,
 * or written back through XMLHelper. The DocumentBuilder that parses it comes from XmlUtils'
 * factory once, in the constructor. Static helpers walk the element tree: getNextElement skips
 * non-element nodes among children or siblings, and the path lookups build on it to descend one
 * element name per level. The read methods replace the shared document only when parsing succeeds,
 * so a failed read keeps the earlier tree. The read and write methods print errors and return
 * false rather than throwing.
 */
package com.ralrora.scm.util;

import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParser
{
    /**
     * Shared by every instance method and null until a read succeeds or newDocument is called, so
     * getRootElement, getElementByPath and writeXml need one of those first.
     */
    Document document = null;
    DocumentBuilder builder = null;

    public XmlParser()
    {
        // May be null if the factory cannot create a builder; the read methods then fail inside
        // their try blocks and return false.
        builder = getDocumentBuilder();
    }

    public boolean readXmlFile(String fileName)
    {
        boolean bReturn = true;

        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try
        {
            fis = new FileInputStream(fileName);
            bis = new BufferedInputStream(fis);
            // Assigned only when parse returns, so a parse exception leaves the previous document
            // in place.
            document = builder.parse(bis);

            return document != null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            bReturn = false;
        }
        finally
        {
            IOUtilities.closeInputStream(fis);
            IOUtilities.closeInputStream(bis);
        }
        return bReturn;
    }

    public boolean readXmlByets(byte[] data)
    {
        boolean bReturn = true;
        ByteArrayInputStream bais = null;
        try
        {

            bais = new ByteArrayInputStream(data);
            document = builder.parse(bais);

            return document != null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            bReturn = false;
        }
        finally
        {
            IOUtilities.closeInputStream(bais);
        }
        return bReturn;
    }

    public boolean saveXml(String fileName)
    {
        boolean result = false;
        OutputStream fos = null;
        try
        {
            fos = new BufferedOutputStream(new FileOutputStream(fileName));
            // A false result from writeXml is not an exception, so the stream is still flushed and
            // closed and false is returned.
            result = writeXml(fos);
            fos.flush();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return result;
        }
        finally
        {
            IOUtilities.closeOutputStream(fos);
        }

        return result;
    }

    public boolean writeXml(OutputStream os)
    {
        try
        {
            XMLHelper.serialize(document, os);
            return true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
    }

    public Document newDocument()
    {
        // Replaces the held document with an empty one, discarding any tree read earlier.
        return document = builder.newDocument();
    }

    public Document getDocument()
    {
        return document;
    }

    public Element getRootElement()
    {
        return document.getDocumentElement();
    }

    /**
     * Hands over the caller's own list, which the static overload may shorten by removing its
     * first entry.
     */
    public final Element getElementByPath(ArrayList<String> listPath)
    {
        return getElementByPath(listPath, document);
    }

    public static final DocumentBuilder getDocumentBuilder()
    {
        DocumentBuilder builder;

        try
        {
            DocumentBuilderFactory dbf = XmlUtils.getSecureDocumentBuilderFactory();
            builder = dbf.newDocumentBuilder();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            builder = null;
        }

        return builder;
    }

    public static Element getNextElement(Element currentElement, boolean searchSibling)
    {
        // With searchSibling false this scans the children of currentElement; with true, its
        // following siblings. Text and comment nodes are skipped, and null means no element
        // remains.
        Node node = searchSibling ? currentElement.getNextSibling() : currentElement.getFirstChild();
        while (!(node instanceof Element) && node != null)
        {
            node = node.getNextSibling();
        }
        return (node != null) ? (Element) node : null;
    }

    /**
     * Requires a non-empty list, since get(0) is read unconditionally. If the first entry names
     * the root, it is removed from the caller's list: with root config, path [config, db] becomes
     * [db] and is searched under the root, while [config] alone returns the root itself.
     */
    public static final Element getElementByPath(ArrayList<String> listPath, Document doc)
    {
        Element e = doc.getDocumentElement();

        if (e == null)
            return null;

        if (e.getNodeName().equals(listPath.get(0)))
        {
            listPath.remove(0);
        }

        if (listPath.size() < 1)
            return e;
        else
            return getChildElementByPath(listPath, e);
    }

    /**
     * Each path entry descends one level by taking the first child element and walking its
     * siblings until the name matches exactly, case included. For [a, b] it finds the first a
     * child, then the first b child of that a; any level without a match yields null.
     */
    public static final Element getChildElementByPath(ArrayList<String> listPath, Element parentElement)
    {
        if (parentElement == null)
            return null;

        if (listPath == null || listPath.size() < 1)
        {
            return null;
        }

        Element e = parentElement;
        String path;

        for (int i = 0; i < listPath.size(); i++)
        {
            e = getNextElement(e, false);
            // No child elements at this level, so e is already null and is returned.
            if (e == null)
                break;

            path = listPath.get(i);
            boolean found = false;
            while (e != null)
            {
                if (e.getNodeName().equals(path))
                {
                    found = true;
                    break;
                }
                e = getNextElement(e, true);
            }
            if (!found)
            {
                e = null;
                break;
            }
        }
        return e;
    }

    /**
     * Works like getChildElementByPath, but every level except the last follows only the first
     * match, while the last level collects all matching siblings. With two a children under the
     * parent, [a, b] returns only the b children of the first a. Returns null for a null parent or
     * an empty path, and an empty list when any level has no match.
     */
    public static final ArrayList<Element> getChildElementsByPath(ArrayList<String> listPath, Element parentElement)
    {
        ArrayList<Element> elements = new ArrayList<Element>(2);

        if (parentElement == null)
            return null;

        if (listPath == null || listPath.size() < 1)
        {
            return null;
        }

        Element e = parentElement;
        String path;

        for (int i = 0; i < listPath.size(); i++)
        {
            e = getNextElement(e, false);
            if (e == null)
                break;

            path = listPath.get(i);
            while (e != null)
            {
                if (e.getNodeName().equals(path))
                {
                    // On an intermediate level, stop at the first match so the next iteration
                    // descends into it.
                    if (i < listPath.size() - 1)
                        break;
                    elements.add(e);
                }
                e = getNextElement(e, true);
            }
            // Reached after the last level, whose sibling walk always runs to null, or when an
            // intermediate level had no match.
            if (e == null)
                break;
        }
        return elements;
    }

    /**
     * Unlike the path methods, this compares names ignoring case and checks only direct children.
     */
    public static final Element getFirstChildElement(Element e, String nodeName)
    {
        NodeList nl = e.getChildNodes();
        Node node;

        for (int i = 0; i < nl.getLength(); i++)
        {
            node = nl.item(i);

            // Match Element?
            if (node.getNodeType() == Node.ELEMENT_NODE)
            {
                // Match node name?
                if (node.getNodeName().equalsIgnoreCase(nodeName))
                {
                    return (Element) node;
                }
            }
        }

        return null;
    }

    /**
     * Recurses once per following sibling until a case-insensitive name match or the end of the
     * list, so long sibling lists deepen the call stack.
     */
    public static final Element getNextMatchingSibling(Node e, String nodeName)
    {
        if (e == null)
            return null;

        Node node = e.getNextSibling();
        // A mactch?
        if (node != null && node.getNodeType() == Node.ELEMENT_NODE)
        {
            // Match node name?
            if (node.getNodeName().equalsIgnoreCase(nodeName))
            {
                return (Element) node;
            }
        }

        // Keep search
        return getNextMatchingSibling(node, nodeName);
    }

    /**
     * Collects every direct child element whose name matches ignoring case, in document order, and
     * returns an empty Vector, not null, when none match.
     */
    public static final Vector<Node> getChildElements(Element e, String nodeName)
    {
        Vector<Node> v = new Vector<Node>();

        NodeList nl = e.getChildNodes();
        Node node;
        for (int i = 0; i < nl.getLength(); i++)
        {
            node = nl.item(i);
            // Match Element?
            if (node.getNodeType() == Node.ELEMENT_NODE)
            {
                // Match node name?
                if (node.getNodeName().equalsIgnoreCase(nodeName))
                {
                    v.add(node);
                }
            }
        }
        return v;
    }

}
