/*
 * Models an Items configuration node whose only content is an optional Folders child, kept in the
 * inherited children map under one key. The object is filled in one of three ways: a SAX parser
 * passes a finished Folders to placeSonObject, importFromElement reads a DOM element, or a caller
 * uses setOptFolders directly. It is written out either as a DOM element by exportToElement or as
 * UTF-8 markup by doSerialize, and both hand each child its own export. Once setReadonly has run,
 * the setter throws an Error, and the Folders child is made readonly as well.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Type definition
 * 
 * <pre>
 *       Items is mainly for a placement.
 * 
 *       Attributes:
 *                 Null.
 * 
 *       Sub elements:
 *                 Folders(Optional)
 * </pre>
 */
public class Items extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    // ----------------------------------------------------------------------
    // default constructor
    public Items() {
        // doSerialize writes this field as the NameSpace attribute. The Folders group key
        // registered next must be the same number that getOptFolders reads.
        nameSpace = "agent";
        // child group of Folders: at most one
        children.put(327932, new ChildGroup(0, 1));
    }

    // ----------------------------------------------------------------------
    // get the simple object name

    public String getObjectTypeName() {
        return "Items";
    }

    // ----------------------------------------------------------------------
    // Folders
    // (Optional)

    public Folders getOptFolders() {
        // Returns the first entry of the Folders group, or null when the group is empty, so
        // callers must handle a missing Folders.
        ChildGroup childGroup = children.get(327932);
        if (childGroup.size() > 0)
            return (Folders) childGroup.get(0);
        else
            return null;
    }

    /**
     * A null value removes the current Folders if there is one, and a non-null value goes to
     * setChild. A readonly object rejects the call with an Error rather than a checked exception.
     */
    public void setOptFolders(Folders value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if (value == null) {
            Folders obj = getOptFolders();
            if (obj != null) {
                removeChild(obj);
            }

        } else
            setChild(value);
    }

    // ----------------------------------------------------------------------
    // SCM element

    public int getObjectType() {
        return 327931;
    }

    public void validate() throws ValidationException {
    }

    // ----------------------------------------------------------------------
    // parse the SCM structure

    // place a finished son object
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Called during SAX parsing with a completed child object. Only Folders is placed; any
        // other child is dropped without notice. Exceptions from the setter are rethrown as
        // SAXException, but the readonly Error is not an Exception, so it is not wrapped.
        if (sonObject instanceof Folders) {
            try {
                setOptFolders((Folders) sonObject);
            } catch (RuntimeException ex) {
                throw new SAXException(ex);
            } catch (Exception ex) {
                throw new SAXException(ex);
            }
            return;
        }
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    public void initByAttributes(Attributes attris) throws SAXException {

    }

    // ----------------------------------------------------------------------
    // conform the readonly property

    public void setReadonly() {
        // Marks this object first and then the Folders child, so the whole subtree becomes
        // readonly.
        super.setReadonly();
        if (getOptFolders() != null) {
            getOptFolders().setReadonly();
        }
    }

    // ----------------------------------------------------------------------
    // check the integrity of the schema object

    public void checkIntegrity() throws SAXException {
    }

    // ----------------------------------------------------------------------
    // convert to the object by XML DOM Element

    public void importFromElement(Element element) throws ValidationException {
        if (!"Items".equals(element.getNodeName())) {
            throw new ValidationException("Items: can't import element(" + element.getNodeName() + ")!");
        }

        // create sub object Folders
        {
            // Only the first Folders child element is imported and any extra ones are ignored.
            // When there is none, the current Folders is left as it is rather than cleared.
            ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Folders");
            Folders foldersObj;
            if (v.size() > 0) {
                foldersObj = new Folders();
                foldersObj.importFromElement(v.get(0));
                setOptFolders(foldersObj);
            }
        }
    }

    // ----------------------------------------------------------------------
    // convert the object to XML DOM Element

    public Element exportToElement(Document doc) throws ValidationException {
        validate();

        Element element = doc.createElement("Items");

        // Children are appended in the order getChildren returns them. Unlike doSerialize, no
        // NameSpace attribute is set on the DOM element.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    // ----------------------------------------------------------------------
    // convert the object to xml while generating

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();

            StringBuffer strAttrs;
            strAttrs = new StringBuffer("<Items ");

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            // Trimming drops the trailing space. With the constructor's namespace this writes
            // <Items NameSpace="agent" before the tag ending is chosen.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;

            Vector<?> v = getChildren();
            int cNum = v.size();

            // closed records whether the start tag was ended with '>'. With no children the
            // element self-closes as <Items NameSpace="agent"/>; otherwise each child serializes
            // itself between the start tag and </Items>.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</Items>".getBytes("UTF-8"));

        } catch (IOException e) {
            // Only the message of the IOException is carried into the ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }
}
