/*
 * Describes an agent's VPN enforcer by a host id string and a UDP port number, and carries both
 * between SAX, DOM and streamed XML as HostId and UdpPortForEnforcer attributes. Both values are
 * required. initByAttributes and importFromElement reject input lacking either one, and validate
 * repeats the check before exportToElement or doSerialize build any output. The setters refuse
 * changes once the object is read-only, but they accept null, which is caught only at the next
 * export.
 */
package com.ralrora.scm.common.configobject.agent;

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

public class VpnEnforcer extends AbstractSchema
{
    private static final long serialVersionUID = 1L;
    /**
     * Both values are null until they are loaded or set, and validate rejects either one being
     * null.
     */
    private String hostId;
    private Integer udpPortForEnforcer;

    public VpnEnforcer()
    {
        this.nameSpace = "agent";
    }

    public String getObjectTypeName()
    {
        return "VpnEnforcer";
    }

    public String getHostId()
    {
        return this.hostId;
    }

    /**
     * A null value is accepted here, so setHostId(null) leaves an object that throws at its next
     * exportToElement or doSerialize.
     */
    public void setHostId(String value)
    {
        if (isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }

        this.hostId = value;
    }

    public Integer getUdpPortForEnforcer()
    {
        return this.udpPortForEnforcer;
    }

    public void setUdpPortForEnforcer(Integer value)
    {
        if (isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }

        this.udpPortForEnforcer = value;
    }

    public int getObjectType()
    {
        return 328109;
    }

    /**
     * HostId is checked first, so when both values are missing only the HostId message is
     * reported.
     */
    public void validate()
            throws ValidationException
    {
        if (this.hostId == null) {
            throw new ValidationException(
                "VpnEnforcer/HostId: attribute is required!");
        }

        if (this.udpPortForEnforcer == null)
            throw new ValidationException(
                "VpnEnforcer/UdpPortForEnforcer: attribute is required!");
    }

    public void placeSonObject(AbstractSchema sonObject)
            throws SAXException
    {
    }

    public void putTextContent(String tContent)
            throws SAXException
    {
    }

    public void initByAttributes(Attributes attris)
            throws SAXException
    {
        // hostId is stored before the port is read. A missing or malformed port therefore makes
        // the call fail while the new hostId stays in place. Only the integer format is checked:
        // "8080", "-1" and "70000" are all stored, while "udp" is rejected.
        try
        {
            String value = attris.getValue("HostId");
            if (value == null) {
                throw new ValidationException(
                    "VpnEnforcer/HostId: attribute is required!");
            }

            this.hostId = value;
            value = attris.getValue("UdpPortForEnforcer");
            if (value == null) {
                throw new ValidationException(
                    "VpnEnforcer/UdpPortForEnforcer: attribute is required!");
            }

            try
            {
                this.udpPortForEnforcer = Integer.valueOf(value);
            } catch (RuntimeException ex) {
                throw new ValidationException(
                    "VpnEnforcer/UdpPortForEnforcer: invalid attribute value:" + 
                    value + "! " + ex.getMessage());
            } catch (Exception ex2) {
                throw new ValidationException(
                    "VpnEnforcer/UdpPortForEnforcer: invalid attribute value:" + 
                    value + "! " + ex2.getMessage());
            }
        } catch (RuntimeException err) {
            throw new SAXException(err);
        } catch (Exception e2) {
            throw new SAXException(e2);
        }
    }

    public void setReadonly() {
        super.setReadonly();
    }

    public void checkIntegrity()
            throws SAXException
    {
    }

    public void importFromElement(Element element)
            throws ValidationException
    {
        // A wrong node name is rejected before any field changes. After that, the order matches
        // initByAttributes: hostId is assigned before the port is looked up.
        if (!"VpnEnforcer".equals(element.getNodeName()))
            throw new ValidationException(
                "VpnEnforcer: can't import element(" + element.getNodeName() + 
                ")!");

        String value = XMLHelper.getAttribute(element, "HostId");
        if (value == null) {
            throw new ValidationException(
                "VpnEnforcer/HostId: attribute is required!");
        }

        this.hostId = value;
        value = XMLHelper.getAttribute(element, "UdpPortForEnforcer");
        if (value == null) {
            throw new ValidationException(
                "VpnEnforcer/UdpPortForEnforcer: attribute is required!");
        }

        try
        {
            // Any parse failure becomes a ValidationException that names the attribute and the
            // rejected text, with no SAXException wrapping on this path.
            this.udpPortForEnforcer = Integer.valueOf(value);
        } catch (RuntimeException ex) {
            throw new ValidationException(
                "VpnEnforcer/UdpPortForEnforcer: invalid attribute value:" + value + 
                "! " + ex.getMessage());
        }
        catch (Exception ex) {
            throw new ValidationException(
                "VpnEnforcer/UdpPortForEnforcer: invalid attribute value:" + 
                value + "! " + ex.getMessage());
        }
    }

    public Element exportToElement(Document doc)
            throws ValidationException
    {
        // validate runs first, so an object missing either value throws before an element is
        // created. A valid object always gets both attributes.
        validate();

        Element element = doc.createElement("VpnEnforcer");
        if (this.hostId != null) {
            element.setAttribute("HostId", this.hostId);
        }
        if (this.udpPortForEnforcer != null) {
            element.setAttribute("UdpPortForEnforcer", 
                this.udpPortForEnforcer.toString());
        }
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException
    {
        try
        {
            // Example: hostId "h1", port 5000 and no children produce <VpnEnforcer HostId="h1"
            // UdpPortForEnforcer="5000" NameSpace="agent"/>. HostId passes through
            // checkXMLContent, while the port is written as plain digits.
            validate();

            StringBuffer strAttrs = new StringBuffer("<VpnEnforcer ");
            if (this.hostId != null) {
                strAttrs.append("HostId=\"").append(
                    AbstractSchema.checkXMLContent(this.hostId)).append(
                    "\" ");
            }

            if (this.udpPortForEnforcer != null) {
                strAttrs.append("UdpPortForEnforcer=\"").append(
                    this.udpPortForEnforcer.toString()).append("\" ");
            }

            if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0))
            {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
                    "\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            // With children, this writes '>' and each child's serialization in order, then the end
            // tag. With none, it self-closes.
            if (cNum > 0) {
                os_for_xml_generating.write(62);
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</VpnEnforcer>".getBytes("UTF-8"));
        }
        catch (IOException ioe)
        {
            // Only the IOException message is kept, and output already written is not undone.
            throw new ValidationException(ioe.getMessage());
        }
    }
}
