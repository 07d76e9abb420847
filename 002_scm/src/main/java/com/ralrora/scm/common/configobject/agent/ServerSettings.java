/*
 * Holds the agent's server settings: a required DomainId attribute, an optional VpnEnforcer child
 * and a required CommConf child, each kept in its own single-entry group. It is built either
 * through SAX callbacks (initByAttributes, placeSonObject, checkIntegrity) or from a DOM element
 * through importFromElement, and written out by exportToElement or doSerialize. validate enforces
 * the two required parts, and both output paths call it first, so an object lacking DomainId or
 * CommConf is never exported. Once setReadonly runs, the setters throw Error and whichever
 * children are present are frozen as well.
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

public class ServerSettings extends AbstractSchema {

    private static final long serialVersionUID = 1L;
    private String domainId;

    public ServerSettings() {
        nameSpace = "agent";
        // VpnEnforcer lives under key 328109 as ChildGroup(0, 1) and CommConf under key 328110 as
        // ChildGroup(1, 1); the accessors read index 0 of these same keys.
        children.put(328109, new ChildGroup(0, 1));
        children.put(328110, new ChildGroup(1, 1));
    }

    public String getObjectTypeName() {
        return "ServerSettings";
    }

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        domainId = value;
    }

    public VpnEnforcer getOptVpnEnforcer() {
        ChildGroup child = children.get(328109);
        if (child.size() > 0) {
            return ((VpnEnforcer) child.get(0));
        } else {
            return null;
        }
    }

    public void setOptVpnEnforcer(VpnEnforcer value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            VpnEnforcer obj = getOptVpnEnforcer();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /**
     * Returns null while no CommConf has been set, even though one is required; validate uses this
     * null to detect the gap.
     */
    public CommConf getCommConf() {
        ChildGroup child = children.get(328110);
        if (child.size() > 0) {
            return ((CommConf) child.get(0));
        } else {
            return null;
        }
    }

    public void setCommConf(CommConf value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Setting null removes the current CommConf, which leaves the object failing validate
        // until a new one is set.
        if (value == null) {
            CommConf obj = getCommConf();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    public int getObjectType() {
        return 328108;
    }

    /**
     * DomainId is checked before CommConf, so when both are missing the DomainId message is the
     * one reported.
     */
    public void validate() throws ValidationException {

        if (domainId == null) {
            throw new ValidationException("ServerSettings/DomainId: attribute is required!");
        }

        if (getCommConf() == null) {
            throw new ValidationException("ServerSettings/CommConf: attribute is required!");
        }
    }

    /**
     * Routes SAX-parsed children by type through the matching setter; types other than these two
     * are ignored.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof VpnEnforcer) {
            try {
                setOptVpnEnforcer((VpnEnforcer) sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof CommConf) {
            try {
                setCommConf((CommConf) sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * DomainId is the only attribute read; its absence ends the parse with a ValidationException
     * wrapped in a SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = null;
            value = attris.getValue("DomainId");
            if (value == null) {
                throw new ValidationException("ServerSettings/DomainId: attribute is required!");
            }
            domainId = value;

        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() {
        super.setReadonly();
        if (getOptVpnEnforcer() != null) {
            getOptVpnEnforcer().setReadonly();
        }
        if (getCommConf() != null) {
            getCommConf().setReadonly();
        }
    }

    /**
     * Any Throwable from the lookup, such as a NullPointerException when the lookup yields null,
     * is turned into a SAXException that names CommConf.
     */
    public void checkIntegrity() throws SAXException {
        try {
            ChildGroup child = null;
            child = children.get(328110);
            // fails when the CommConf group is missing
            child.size();
        } catch (Throwable t) {
            throw new SAXException("ServerSettings: can't import element == CommConf!");
        }

    }

    public void importFromElement(Element element) throws ValidationException {
        if (!("ServerSettings".equals(element.getNodeName()))) {
            throw new ValidationException(new StringBuffer("ServerSettings: can't import element(").append(element.getNodeName()).append(")!").toString());
        }

        String value = null;
        value = XMLHelper.getAttribute(element, "DomainId");
        if (value == null) {
            throw new ValidationException("ServerSettings/DomainId: attribute is required!");
        }
        domainId = value;

        ArrayList<Element> v = null;

        // Only the first VpnEnforcer element is used; any extra ones are ignored.
        v = XMLHelper.getChildElementByName(element, "VpnEnforcer");
        if (v.size() > 0) {
            VpnEnforcer vpnEnforcerObj = new VpnEnforcer();
            vpnEnforcerObj.importFromElement(v.get(0));
            setOptVpnEnforcer(vpnEnforcerObj);
        }

        v = XMLHelper.getChildElementByName(element, "CommConf");
        // CommConf must appear exactly once: zero elements or two or more both throw, whereas
        // extra VpnEnforcer elements are tolerated.
        if (v.size() == 1) {
            CommConf commConfObj = new CommConf();
            commConfObj.importFromElement(v.get(0));
            setCommConf(commConfObj);
        } else {
            throw new ValidationException("ServerSettings/CommConf: element is require!");
        }
    }

    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("ServerSettings");

        // validate has already rejected a null DomainId, so at this point the attribute is always
        // written.
        if (domainId != null) {
            element.setAttribute("DomainId", domainId);
        }

        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    /**
     * Writes the start tag with the escaped DomainId and the NameSpace attribute, then either "/>"
     * or ">" plus each child's serialization and </ServerSettings>; I/O errors surface as
     * ValidationException with the I/O message.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        StringBuffer tmp = null;

        try {
            validate();
            tmp = new StringBuffer("<ServerSettings ");
            if (domainId != null) {
                tmp.append("DomainId=\"").append(checkXMLContent(domainId)).append("\" ");
            }
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                tmp.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // For DomainId "d1" the stream now holds <ServerSettings DomainId="d1"
            // NameSpace="agent" in UTF-8, with the trailing space trimmed.
            os_for_xml_generating.write(tmp.toString().trim().getBytes("UTF-8"));

            boolean closed = false;

            Vector<?> v = this.getChildren();
            int cNum = v.size();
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
                os_for_xml_generating.write("</ServerSettings>".getBytes("UTF-8"));
            }

        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
