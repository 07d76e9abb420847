/*
 * Holds one ERegResult record, two required strings for a host id and a group id, and converts it
 * to and from XML. The SAX path initByAttributes and the DOM path importFromElement both reject
 * input missing either attribute. validate repeats that check before exportToElement or
 * doSerialize produce anything. Setters throw once isReadonly reports true; nested objects and
 * text content from a parser are ignored.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ERegResult extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    /**
     * Required together with groupId; null in either makes validate throw.
     */
    private String hostId;

    private String groupId;

    public ERegResult() {
        super();
        nameSpace = "rpc";
    }

    /**
     * Get the type name of this object.
     * @return the type name
     */
    public String getObjectTypeName() {
        return "ERegResult";
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String value) {
        // Throws Error, not an exception, so catch blocks for Exception do not intercept it.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.hostId = value;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.groupId = value;
    }

    public int getObjectType() {
        return 262178;
    }

    /*
     * @see com.ralrora.scm.common.configobject.AbstractSchema#validate()
     */
    public void validate() throws ValidationException {
        //validate attributes
        if (hostId == null) {
            // hostId is checked first, so when both are null the message names HostId.
            throw new ValidationException("ERegResult"
                    + "/HostId: attribute is required!");
        }
        if (groupId == null) {
            throw new ValidationException("ERegResult"
                    + "/GroupId: attribute is required!");
        }

    }

    /**
     * Nested objects are discarded, so parsing adds no children to this object.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        //do nothing.

    }

    /*
     * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(java.lang.String)
     */
    public void putTextContent(String tContent) throws SAXException {
        //do nothing
    }

    /**
     * Takes both ids from the start tag's attributes. Any failure, including a missing attribute,
     * leaves as a SAXException wrapping the original. An empty string counts as present, not
     * missing.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            //read and check attributes.
            String value = attris.getValue("HostId");
            if (value == null) {
                throw new ValidationException("ERegResult" + "/"
                        + "HostId" + ": attribute is required!");
            } else {
                // The assignment happens before GroupId is checked, so a tag with HostId but no
                // GroupId still changes hostId before the exception is thrown.
                hostId = value;
            }
            //read and check attributes.
            value = attris.getValue("GroupId");
            if (value == null) {
                throw new ValidationException("ERegResult" + "/"
                        + "GroupId" + ": attribute is required!");
            } else {
                groupId = value;
            }
        } catch (RuntimeException re) {
            // Both catches wrap in SAXException, whatever kind ValidationException is.
            throw new SAXException(re);
        } catch (Exception ex) {
            throw new SAXException(ex);
        }
    }

    public void setReadonly() {
        super.setReadonly();
    }

    /*
     * @see com.ralrora.scm.common.configobject.AbstractSchema#checkIntegrity()
     */
    public void checkIntegrity() throws SAXException {
        //do nothing
    }

    /**
     * Fills both ids from a DOM element, and failures stay ValidationException. As in the SAX
     * path, hostId is overwritten before GroupId is checked.
     */
    public void importFromElement(Element element) throws ValidationException {
        //verify the name element
        if (!"ERegResult".equals(element.getNodeName())) {
            // A tag other than ERegResult is rejected before any field changes.
            throw new ValidationException("ERegResult" + ": can't import element("
                    + element.getNodeName() + ")!");
        }
        //read and check attributes.
        String value = XMLHelper.getAttribute(element, "HostId");
        if (value == null) {
            throw new ValidationException("ERegResult" + "/"
                    + "HostId" + ": attribute is required!");
        } else {
            hostId = value;
        }
        //read and check attributes.
        value = XMLHelper.getAttribute(element, "GroupId");
        if (value == null) {
            throw new ValidationException("ERegResult" + "/"
                    + "GroupId" + ": attribute is required!");
        } else {
            groupId = value;
        }
    }

    /**
     * validate runs first, so both attributes are always set on the returned element; no NameSpace
     * attribute is added here.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        //validate the object self first.
        validate();
        //create element itself
        Element element = doc.createElement("ERegResult");
        //set attribute HostId
        if (hostId != null) {
            element.setAttribute("HostId", hostId);
        }
        //set attribute GroupId
        if (groupId != null) {
            element.setAttribute("GroupId", groupId);
        }

        //dive into all of the children.
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            // Each child must implement Transportable or the cast fails with ClassCastException.
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
     * Writes the element as UTF-8. HostId h1, GroupId g2 and no children give <ERegResult
     * HostId="h1" GroupId="g2" NameSpace="rpc"/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
        try {
            //validation first
            validate();

            //serialize itself(attributes)
            StringBuffer strAttrs = new StringBuffer();
            strAttrs.append("<").append("ERegResult").append(" ");
            if (hostId != null) {
                // Both ids pass through checkXMLContent before being placed inside quotes.
                strAttrs
                        .append("HostId")
                        .append("=\"")
                        .append(checkXMLContent(hostId))
                        .append("\" ");
            }
            if (groupId != null) {
                strAttrs
                        .append("GroupId")
                        .append("=\"")
                        .append(checkXMLContent(groupId))
                        .append("\" ");
            }
            // Omitted when the namespace is null or only whitespace.
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace").append("=\"").append(
                        nameSpace).append("\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));

            //if valid field number >0, need to write ">", and sub-schemas will be added.
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            // Children decide the form: > plus an end tag when present, otherwise a self-closing
            // />.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
            }

            //dive into children(sub-schemas)
            for (int i = 0; i < v.size(); i++) {
                Transportable t = (Transportable) v.get(i);
                t.doSerialize(os_for_xml_generating);
            }

            //serialize tail part
            if (!closed) {
                //tail includes /> only
                os_for_xml_generating.write("/>"
                        .getBytes("UTF-8"));
            } else {
                //includes tail tags </TagName>
                os_for_xml_generating.write(("</" + "ERegResult" + ">")
                        .getBytes("UTF-8"));
            }
        } catch (IOException ioe) {
            // Only the message of the IOException survives in the ValidationException.
            throw new ValidationException(ioe.getMessage());
        }

    }
}
