/*
 * Holds one agent ServerName configuration entry: a required Name attribute, an optional Include
 * flag, and at most one IpAddress child and one Ipv6Address child. It is filled either by SAX
 * callbacks (initByAttributes for the attributes, placeSonObject for each parsed child) or from a
 * DOM element through importFromElement. It is written back out either as a DOM element or as
 * UTF-8 bytes by doSerialize, and both output paths call validate first, so an object without a
 * Name is never exported. Once setReadonly has run, every setter refuses changes with an Error,
 * and setReadonly also freezes the address children that are present.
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

public class ServerName extends AbstractSchema {

    private static final long serialVersionUID = 1L;
    /**
     * Null until an Include attribute is read or setOptInclude is called; both output paths omit
     * the attribute while it is null.
     */
    private Boolean include;
    private String name;

    /**
     * Registers the two child groups, IpAddress under key 328049 and Ipv6Address under key 328054,
     * each as ChildGroup(0, 1); the address getters read index 0 of these same keys, so the keys
     * here and there must stay in step.
     */
    public ServerName() {
        nameSpace = "agent";
        children.put(328049, new ChildGroup(0, 1));
        children.put(328054, new ChildGroup(0, 1));
    }

    public String getObjectTypeName() {
        return "ServerName";
    }

    /**
     * Reports true as the value to assume when getOptInclude returns null; it never reads the
     * include field.
     */
    public Boolean getDefInclude() {
        return Boolean.TRUE;
    }

    public Boolean getOptInclude() {
        return include;
    }

    public void setOptInclude(Boolean value) {
        // Throws Error rather than an Exception, so the catch blocks in placeSonObject, which
        // catch only RuntimeException and Exception, let it pass through unwrapped.
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        include = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        name = value;
    }

    /**
     * Returns the first entry of the IpAddress group, or null when the group is empty.
     */
    public IpAddress getOptIpAddress() {
        ChildGroup child = children.get(328049);
        if (child.size() > 0) {
            return ((IpAddress) child.get(0));
        } else {
            return null;
        }
    }

    public void setOptIpAddress(IpAddress value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Passing null clears the address by removing the current child and does nothing if none
        // is set; a non-null value goes through setChild.
        if (value == null) {
            IpAddress obj = getOptIpAddress();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    public Ipv6Address getOptIpv6Address() {
        ChildGroup child = children.get(328054);
        if (child.size() > 0) {
            return ((Ipv6Address) child.get(0));
        } else {
            return null;
        }
    }

    public void setOptIpv6Address(Ipv6Address value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            Ipv6Address obj = getOptIpv6Address();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    public int getObjectType() {
        return 327739;
    }

    public void validate() throws ValidationException {

        if (name == null) {
            throw new ValidationException("ServerName/Name: attribute is required!");
        }
    }

    /**
     * Routes a child parsed by SAX into its slot by type; any other child type is silently
     * ignored, and a failure from the setter is rethrown wrapped in a SAXException.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof IpAddress) {
            try {
                setOptIpAddress((IpAddress) sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof Ipv6Address) {
            try {
                setOptIpv6Address((Ipv6Address) sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
    }

    /**
     * ServerName carries no text content, so character data is discarded.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = null;

            value = attris.getValue("Include");
            if (value != null) {
                // Only the exact string "1" means true; for example "true" or "yes" both yield
                // false.
                include = Boolean.valueOf("1".equals(value));
            }

            value = attris.getValue("Name");
            // A missing Name aborts the parse: the ValidationException thrown here is caught by
            // one of the handlers below and rethrown as a SAXException.
            if (value == null) {
                throw new ValidationException("ServerName/Name: attribute is required!");
            }
            name = value;

        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Freezes this object first and then each address child that is present, so those children
     * also reject their setters afterwards.
     */
    public void setReadonly() {
        super.setReadonly();
        if (getOptIpAddress() != null) {
            getOptIpAddress().setReadonly();
        }
        if (getOptIpv6Address() != null) {
            getOptIpv6Address().setReadonly();
        }
    }

    /**
     * No integrity checks are made, since neither address child has to be present.
     */
    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element element) throws ValidationException {
        // The element name must match exactly; for example an element named serverName is
        // rejected.
        if (!("ServerName".equals(element.getNodeName()))) {
            throw new ValidationException(new StringBuffer("ServerName: can't import element(").append(element.getNodeName()).append(")!").toString());
        }

        String value = null;

        value = XMLHelper.getAttribute(element, "Include");
        if (value != null) {
            include = Boolean.valueOf("1".equals(value));
        }

        value = XMLHelper.getAttribute(element, "Name");
        if (value == null) {
            throw new ValidationException("ServerName/Name: attribute is required!");
        }
        name = value;

        ArrayList<Element> v = null;

        // Only the first IpAddress element is imported; any further ones are ignored.
        v = XMLHelper.getChildElementByName(element, "IpAddress");
        if (v.size() > 0) {
            IpAddress ipAddressObj = new IpAddress();
            ipAddressObj.importFromElement(v.get(0));
            setOptIpAddress(ipAddressObj);
        }

        v = XMLHelper.getChildElementByName(element, "Ipv6Address");
        if (v.size() > 0) {
            Ipv6Address ipv6AddressObj = new Ipv6Address();
            ipv6AddressObj.importFromElement(v.get(0));
            setOptIpv6Address(ipv6AddressObj);
        }
    }

    public Element exportToElement(Document doc) throws ValidationException {
        // Validation runs before any element is created, so a missing Name yields a
        // ValidationException and nothing is built.
        validate();
        Element element = doc.createElement("ServerName");

        // Include is written as "1" or "0", the same form that initByAttributes and
        // importFromElement parse back.
        if (include != null) {
            element.setAttribute("Include", (include.booleanValue() ? "1" : "0"));
        }
        if (name != null) {
            element.setAttribute("Name", name);
        }

        // Children are appended in the order getChildren returns them, each exporting itself into
        // the same document.
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    /**
     * Unlike exportToElement, this output also writes a NameSpace attribute, here "agent"; the
     * name is passed through checkXMLContent while the namespace is written as is.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        StringBuffer tmp = null;

        try {
            validate();
            tmp = new StringBuffer("<ServerName ");
            if (include != null) {
                tmp.append("Include=").append((include.booleanValue() ? "\"1\" " : "\"0\" "));
            }
            if (name != null) {
                tmp.append("Name=\"").append(checkXMLContent(name)).append("\" ");
            }
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                tmp.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // The trim drops the trailing space left after the last attribute, so with Name "a"
            // and no Include the stream now holds <ServerName Name="a" NameSpace="agent".
            os_for_xml_generating.write(tmp.toString().trim().getBytes("UTF-8"));

            boolean closed = false;

            Vector<?> v = this.getChildren();
            int cNum = v.size();
            // With no children the tag is closed as empty with "/>"; otherwise ">" is written,
            // each child serializes itself, and a closing </ServerName> follows.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</ServerName>".getBytes("UTF-8"));
            }

        } catch (IOException e) {
            // An I/O error is reported as a ValidationException that carries only the I/O error's
            // message.
            throw new ValidationException(e.getMessage());
        }
    }
}
