/*
 * Models the agent PerformanceSettingsZone element, a container with no attributes of its own that
 * holds at most one PerformanceSettings child. The constructor registers a child group keyed by
 * PerformanceSettings' type code 0x50230. The typed getter and setter read and change that group
 * through the base class. Children arrive from SAX parsing via placeSonObject or from DOM via
 * importFromElement. They leave through exportToElement or doSerialize, which delegate to each
 * child's own export or serialize method, and making the zone read-only also makes its current
 * child read-only.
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
 * Schema object for the PerformanceSettingsZone element.<br>
 * Child Nodes:<br>
 * PerformanceSettings, allowed 0~1<br>
 */
public class PerformanceSettingsZone
    extends AbstractSchema
{
    private static final long serialVersionUID = 1L;

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // internal interfaces
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public PerformanceSettingsZone()
    {
        // Tags the zone with the agent namespace, which only doSerialize writes out as a NameSpace
        // attribute.
        this.nameSpace = "agent";
        // The key must equal PerformanceSettings.getObjectType(), and the bounds 0 and 1 match the
        // documented 0~1 child count. The getter looks up this group, so it has to be registered
        // here before any access.
        this.children.put(new Integer(
            0x50230), new ChildGroup(0, 1));
    }

    public String getObjectTypeName()
    {
        return "PerformanceSettingsZone";
    }

    // member variables interfaces
    public PerformanceSettings getOptPerformanceSettings()
    {
        // Relies on the group registered in the constructor being present. It returns the group's
        // first entry, or null when the zone has no child.
        ChildGroup childGroup = this.children.get(
            new Integer(0x50230));
        if (childGroup.size() > 0)
        {
            return (PerformanceSettings) childGroup.get(0);
        }

        return null;
    }

    public void setOptPerformanceSettings(PerformanceSettings value)
    {
        // Read only checking
        if (this.isReadonly())
        {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        // Null means remove: the current child, if any, is detached through removeChild, and an
        // empty zone stays unchanged.
        if (value == null) // remove the child
        {
            PerformanceSettings obj = getOptPerformanceSettings();
            if (obj != null)
            {
                this.removeChild(obj);
            }
        }
        else
        {
            this.setChild(value);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // implementation of abstract class methods
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public int getObjectType()
    {
        // The zone's own type code, distinct from the child's 0x50230 that is used as the group
        // key.
        return 0x5022F;
    }

    /**
     * Nothing to check: the zone has no attributes, and having zero children fits the 0~1 group.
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
        // Any other child type is silently ignored, so unexpected nested elements do not fail
        // parsing.
        if (sonObject instanceof PerformanceSettings)
        {
            try
            {
                // If the zone is read-only, the setter throws an Error, which neither catch branch
                // handles, so it propagates unwrapped to the parser.
                this.setOptPerformanceSettings( (
                    PerformanceSettings) sonObject);
            }
            catch (RuntimeException ex1)
            {
                throw new SAXException(ex1);
            }
            catch (Exception ex)
            {
                throw new SAXException(ex);
            }
            return;
        }
    }

    public void putTextContent(String tContent)
        throws SAXException
    {
    }

    /**
     * The element defines no attributes, so any that appear in the markup are ignored.
     */
    public void initByAttributes(Attributes attris)
        throws SAXException
    {
    }

    public void setReadonly()
    {
        super.setReadonly();

        // Cascades after marking the zone, so the current child's setters also reject changes once
        // the zone is read-only.
        if (this.getOptPerformanceSettings() != null)
        {
            this.getOptPerformanceSettings().setReadonly();
        }

    }

    public void checkIntegrity()
        throws SAXException
    {
    }

    // functions for XML DOM implementation
    public void importFromElement(Element element)
        throws ValidationException
    {
        if (!"PerformanceSettingsZone".equals(element.getNodeName()))
        {
            throw new ValidationException(
                "PerformanceSettingsZone: can't import element(" +
                element.getNodeName() + ")!");
        }
        // Only the first matching child element is imported; any further PerformanceSettings
        // elements are ignored.
        ArrayList v = XMLHelper.getChildElementByName(element,
            "PerformanceSettings");
        if (v.size() > 0)
        {
            PerformanceSettings performanceSettingsObj = new
                PerformanceSettings();
            // Importing before attaching means a failure throws before the zone changes, leaving
            // any existing child in place.
            performanceSettingsObj.importFromElement( (Element) v.get(0));
            this.setOptPerformanceSettings(performanceSettingsObj);
        }
    }

    public Element exportToElement(Document doc)
        throws ValidationException
    {
        this.validate();

        Element element = doc.createElement("PerformanceSettingsZone");

        // Children are the only content, so a zone without a PerformanceSettings child exports as
        // an empty element.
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

            // With namespace "agent" and no child, the output is <PerformanceSettingsZone
            // NameSpace="agent"/>. With a child, it is the opening tag, >, the child's own markup,
            // then </PerformanceSettingsZone>.
            StringBuffer strAttrs = new StringBuffer(
                "<PerformanceSettingsZone ");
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
            if (cNum > 0)
            {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++)
                {
                    Transportable t = (Transportable) v.get(i);
                    // Each child writes to the same stream, so a child's ValidationException
                    // aborts the zone midway with its opening tag already written.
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
                    "</PerformanceSettingsZone>".getBytes("UTF-8"));
            }
            return;
        }
        catch (IOException e)
        {
            // I/O errors surface as a ValidationException holding only the IOException message.
            throw new ValidationException(e.getMessage());
        }
    }
}
