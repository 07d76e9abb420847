/*
 * Models the agent PerformanceSettings element, whose single optional DisableLaunchSmcGui flag may
 * be absent, true or false. The flag is loaded from SAX attributes by initByAttributes or from a
 * DOM element by importFromElement. It is written as a DOM element by exportToElement or as UTF-8
 * markup by doSerialize, encoded as "1" or "0". Because validate accepts every state, both writers
 * succeed whether or not the flag is set, and an unset flag is simply left out.
 * PerformanceSettingsZone holds at most one instance as its child.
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
 * Schema object for the PerformanceSettings element.
 */
public class PerformanceSettings
    extends AbstractSchema
{
    private static final long serialVersionUID = 1L;
    // attributes
    /**
     * DisableLaunchSmcGui attribute<br>
     * optional<br>
     * boolean
     */
    private Boolean disableLaunchSmcGui;

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // internal interfaces
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public PerformanceSettings()
    {
        // Tags the object with the agent namespace. doSerialize writes this as a NameSpace
        // attribute, while exportToElement leaves it out.
        this.nameSpace = "agent";
    }

    public String getObjectTypeName()
    {
        return "PerformanceSettings";
    }

    // default values interfaces
    public Boolean getDefDisableLaunchSmcGui()
    {
        // This default is only reported. An absent attribute leaves the field null rather than
        // this value, so callers apply the default themselves when the getter returns null.
        return Boolean.FALSE;
    }

    // member variables interfaces
    public Boolean getOptDisableLaunchSmcGui()
    {
        return disableLaunchSmcGui;
    }

    /**
     * Passing null drops the attribute from later output. After setReadonly, calls throw an Error,
     * which is neither a ValidationException nor a SAXException.
     */
    public void setOptDisableLaunchSmcGui(Boolean value)
    {
        // Read only checking
        if (this.isReadonly())
        {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        this.disableLaunchSmcGui = value;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // implementation of abstract class methods
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public int getObjectType()
    {
        // PerformanceSettingsZone registers and looks up its child group under this same code, so
        // the two must stay equal.
        return 0x50230;
    }

    /**
     * Empty because the only attribute is optional. Export and serialize therefore never fail
     * validation for this object.
     */
    public void validate()
        throws ValidationException
    {
        // nothing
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
            String value = attris.getValue("DisableLaunchSmcGui");
            // An absent attribute leaves any earlier value in place rather than resetting it to
            // null.
            if (value != null)
            {
                // Exactly "1" is true; "0", "true" or any other text maps to FALSE.
                this.disableLaunchSmcGui = "1".equals(value) ? Boolean.TRUE :
                    Boolean.FALSE;
            }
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
        // Marks only this object; PerformanceSettingsZone calls this on its child when the zone
        // itself is made read-only.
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
        // A mismatched element name fails before any attribute is read, so the current flag stays
        // as it was.
        if (!"PerformanceSettings".equals(element.getNodeName()))
        {
            throw new ValidationException(
                "PerformanceSettings: can't import element(" +
                element.getNodeName() + ")!");
        }

        String value = XMLHelper.getAttribute(element, "DisableLaunchSmcGui");
        // As in the SAX path, an absent attribute keeps the previous value and a present one maps
        // "1" to TRUE and anything else to FALSE.
        if (value != null)
        {
            this.disableLaunchSmcGui = "1".equals(value) ? Boolean.TRUE :
                Boolean.FALSE;
        }
    }

    public Element exportToElement(Document doc)
        throws ValidationException
    {
        this.validate();

        Element element = doc.createElement("PerformanceSettings");
        // The attribute is written only when the flag is set, so a null flag and a missing
        // attribute round-trip into each other.
        if (this.disableLaunchSmcGui != null)
        {
            element.setAttribute("DisableLaunchSmcGui",
                                 ( (this.disableLaunchSmcGui.booleanValue()) ?
                                  "1" : "0"));
        }

        // Any children held by the base class are appended in getChildren order after the
        // attribute.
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

            // A FALSE flag with namespace "agent" produces <PerformanceSettings
            // DisableLaunchSmcGui="0" NameSpace="agent"/>. A null flag produces
            // <PerformanceSettings NameSpace="agent"/>.
            StringBuffer strAttrs = new StringBuffer("<PerformanceSettings ");
            if (this.disableLaunchSmcGui != null)
            {
                strAttrs.append("DisableLaunchSmcGui=").append(this.
                    disableLaunchSmcGui
                    .
                    booleanValue() ? "\"1\" " : "\"0\" ");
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
            // The > is written only when there are children. Otherwise the close below self-closes
            // the tag with />.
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
                os_for_xml_generating.write(
                    "</PerformanceSettings>".getBytes("UTF-8"));
            }
            return;
        }
        catch (IOException e)
        {
            // Stream errors are reported as a ValidationException with the IOException's message,
            // and any partial output already written remains.
            throw new ValidationException(e.getMessage());
        }
    }
}
