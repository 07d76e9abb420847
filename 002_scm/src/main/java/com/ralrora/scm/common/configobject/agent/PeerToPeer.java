/*
 * Models the agent PeerToPeer configuration element, which carries a single required Enabled flag.
 * The flag is loaded from SAX attributes by initByAttributes or from a DOM element by
 * importFromElement. It is written out as a DOM element by exportToElement or as raw UTF-8 markup
 * by doSerialize. Both loaders and both writers encode the flag as "1" or "0". Both writers call
 * validate first, so an object whose flag is null cannot be emitted.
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

/**
 * Schema object for the PeerToPeer element.
 */
public class PeerToPeer
    extends AbstractSchema
{
    private static final long serialVersionUID = 1L;
    // attributes
    /**
     * Enabled attribute<br>
     * required<br>
     * boolean
     */
    private Boolean enabled;

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // internal interfaces
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public PeerToPeer()
    {
        // Tags the object with the agent namespace. doSerialize emits this as a NameSpace
        // attribute, but exportToElement does not.
        this.nameSpace = "agent";
    }

    public String getObjectTypeName()
    {
        return "PeerToPeer";
    }

    // default values interfaces
    public Boolean getDefEnabled()
    {
        // This default is only reported. Nothing in this class falls back to it, so a missing
        // Enabled attribute still fails validation and loading.
        return Boolean.FALSE;
    }

    // member variables interfaces
    public Boolean getEnabled()
    {
        return enabled;
    }

    /**
     * Accepts null, which clears the flag and makes the next validate, exportToElement or
     * doSerialize fail. After setReadonly, any call throws an Error rather than a
     * ValidationException.
     */
    public void setEnabled(Boolean value)
    {
        // Read only checking
        if (this.isReadonly())
        {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        this.enabled = value;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // implementation of abstract class methods
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public int getObjectType()
    {
        // Numeric type code for this schema object kind. PerformanceSettingsZone keys its child
        // group on such a code, so these values are treated as fixed identifiers.
        return 0x50111;
    }

    /**
     * Only the presence of Enabled is checked; either Boolean value passes.
     */
    public void validate()
        throws ValidationException
    {
        // required check
        if (this.enabled == null)
        {
            throw new ValidationException(
                "PeerToPeer/Enabled: attribute is required!");
        }
    }

    ////////////// functions for xml parsing callback implementation ///////////////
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
        try
        {
            String value = attris.getValue("Enabled");
            if (null == value)
            {
                // Thrown inside the try, so the Exception branch below rewraps it. SAX callers
                // therefore receive a missing attribute as a SAXException.
                throw new ValidationException(
                    "PeerToPeer/Enabled: attribute is required!");
            }
            // Only the exact string "1" means true; "0", "true", "yes" or an empty value all
            // become FALSE.
            this.enabled = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        catch (RuntimeException ex1)
        {
            throw new SAXException(ex1);
        }
        catch (Exception ex)
        {
            throw new SAXException(ex);
        }
    }

    public void setReadonly()
    {
        // Marks only this object; nothing here cascades to other objects.
        super.setReadonly();
    }

    public void checkIntegrity()
        throws SAXException
    {
    }

    // functions for XML DOM implementation
    public void importFromElement(Element element)
        throws ValidationException
    {
        // Rejects an element with any other name before reading attributes, so a wrong element
        // leaves the current flag untouched.
        if (!"PeerToPeer".equals(element.getNodeName()))
        {
            throw new ValidationException(
                "PeerToPeer: can't import element(" + element.getNodeName() +
                ")!");
        }

        String value = XMLHelper.getAttribute(element, "Enabled");
        if (null == value)
        {
            throw new ValidationException(
                "PeerToPeer/Enabled: attribute is required!");
        }
        // Uses the same mapping as the SAX path: "1" gives TRUE and any other present value gives
        // FALSE.
        this.enabled = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }

    public Element exportToElement(Document doc)
        throws ValidationException
    {
        // Validating first means a null flag aborts the export before any element is created, so
        // the document receives no partial node.
        this.validate();

        Element element = doc.createElement("PeerToPeer");
        if (this.enabled != null)
        {
            element.setAttribute("Enabled",
                                 ( (this.enabled.booleanValue()) ? "1" : "0"));
        }

        // Any children held by the base class are appended after the attribute, in the order
        // getChildren returns them.
        Vector v = this.getChildren();
        for (int i = 0; i < v.size(); i++)
        {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
        throws ValidationException
    {
        try
        {
            this.validate();

            // For a TRUE flag and namespace "agent", the buffer becomes <PeerToPeer Enabled="1"
            // NameSpace="agent" followed by a space, which trim drops before writing.
            StringBuffer strAttrs = new StringBuffer("<PeerToPeer ");
            if (this.enabled != null)
            {
                strAttrs.append("Enabled=").append(this.enabled.booleanValue()
                    ? "\"1\" " : "\"0\" ");
            }
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
            {
                strAttrs.append("NameSpace=\"").append(nameSpace).append(
                    "\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                "UTF-8"));

            boolean closed = false;
            Vector v = this.getChildren();
            int cNum = v.size();
            // With no children the tag is self-closed as />. Otherwise > opens it, each child
            // writes itself, and the explicit closing tag follows.
            if (cNum > 0)
            {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++)
                {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            // close the object
            if (!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
            {
                os_for_xml_generating.write("</PeerToPeer>".getBytes("UTF-8"));
            }
            return;
        }
        catch (IOException e)
        {
            // I/O failures reach the caller as a ValidationException carrying only the IOException
            // message. Bytes already written stay in the stream.
            throw new ValidationException(e.getMessage());
        }
    }
}
