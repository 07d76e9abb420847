/*
 * Acts as a container for any number of OSProtectionSettingGroup objects, kept in one child group,
 * with no attributes or text of its own. The SAX path adds each parsed group through
 * placeSonObject, importFromElement builds one group per matching child element, and
 * exportToElement and doSerialize write the held children in getChildren order inside an
 * OSProtectionSettingGroupZone element. setReadonly locks the zone and then each group in it, and
 * each group in turn locks its own children.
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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OSProtectionSettingGroupZone extends AbstractSchema
{

    private static final long serialVersionUID = 1L;

    public OSProtectionSettingGroupZone()
    {
        nameSpace = "agent";
        // The group is built with 0 and Integer.MAX_VALUE, and the key is the value
        // OSProtectionSettingGroup.getObjectType returns; every group accessor below reads this
        // same key.
        children.put(Integer.valueOf(0x501a4), new ChildGroup(0, 0x7fffffff));
    }

    public String getObjectTypeName()
    {
        return "OSProtectionSettingGroupZone";
    }

    public void addOSProtectionSettingGroup(OSProtectionSettingGroup osprotectionsettinggroup)
    {
        if(isReadonly())
        {
            // The readonly guard throws java.lang.Error, so it passes through catch blocks written
            // for Exception.
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else
        {
            addChild(osprotectionsettinggroup);
            return;
        }
    }

    public void addOSProtectionSettingGroup(int i, OSProtectionSettingGroup osprotectionsettinggroup)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else
        {
            addChild(i, osprotectionsettinggroup);
            return;
        }
    }

    public Vector<OSProtectionSettingGroup> getOSProtectionSettingGroup()
    {
        // A new Vector is built on each call, so adding to or removing from it does not change the
        // zone's children.
        Vector<OSProtectionSettingGroup> vector = new Vector<OSProtectionSettingGroup>();
        ChildGroup childGroup = children.get(Integer.valueOf(0x501a4));
        Transportable transportable;
        for(Iterator iterator = childGroup.iterator(); iterator.hasNext(); vector.add((OSProtectionSettingGroup)transportable))
            transportable = (Transportable)iterator.next();

        return vector;
    }

    public int getOSProtectionSettingGroupCount()
    {
        ChildGroup childGroup = children.get(Integer.valueOf(0x501a4));
        return childGroup.size();
    }

    public OSProtectionSettingGroup getOSProtectionSettingGroup(int i)
    {
        ChildGroup childGroup = children.get(Integer.valueOf(0x501a4));
        return (OSProtectionSettingGroup)childGroup.get(i);
    }

    public void setOSProtectionSettingGroup(int i, OSProtectionSettingGroup osprotectionsettinggroup)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else
        {
            setChild(i, osprotectionsettinggroup);
            return;
        }
    }

    public void removeOSProtectionSettingGroup(OSProtectionSettingGroup osprotectionsettinggroup)
    {
        removeChild(osprotectionsettinggroup);
    }

    public int getObjectType()
    {
        return 0x501a3;
    }

    public void validate()
        throws ValidationException
    {
    }

    public void placeSonObject(AbstractSchema sonObject)
        throws SAXException
    {
        // Only OSProtectionSettingGroup children are kept; any other parsed child is silently
        // dropped.
        if(sonObject instanceof OSProtectionSettingGroup)
        {
            try
            {
                addOSProtectionSettingGroup((OSProtectionSettingGroup)sonObject);
            }
            catch(RuntimeException runtimeexception)
            {
                // Failures from addOSProtectionSettingGroup are wrapped in SAXException for the
                // parser, while the readonly Error passes through unwrapped.
                throw new SAXException(runtimeexception);
            }
            catch(Exception exception)
            {
                throw new SAXException(exception);
            }
            return;
        } else
        {
            return;
        }
    }

    /**
     * Text between the zone's tags is discarded.
     */
    public void putTextContent(String content)
        throws SAXException
    {
    }

    public void initByAttributes(Attributes attributes)
        throws SAXException
    {
    }

    public void setReadonly()
    {
        int i = 0;
        // Locks the zone first, then each group by index; each group's setReadonly goes on to lock
        // its own children.
        super.setReadonly();
        int count = getOSProtectionSettingGroupCount();
        for(i = 0; i < count; i++)
            getOSProtectionSettingGroup(i).setReadonly();

    }

    public void checkIntegrity()
        throws SAXException
    {
    }

    public void importFromElement(Element element)
        throws ValidationException
    {
        // The node name must match exactly, or nothing is imported.
        if(!"OSProtectionSettingGroupZone".equals(element.getNodeName()))
            throw new ValidationException("OSProtectionSettingGroupZone: can't import element(" + element.getNodeName() + ")!");
        // Each matching child element becomes a new group that imports itself before being added,
        // so an invalid group, for example one missing Name, aborts the loop with the earlier
        // groups already added.
        ArrayList childElements = XMLHelper.getChildElementByName(element, "OSProtectionSettingGroup");
        for(int i = 0; i < childElements.size(); i++)
        {
            OSProtectionSettingGroup osprotectionsettinggroup = new OSProtectionSettingGroup();
            osprotectionsettinggroup.importFromElement((Element)childElements.get(i));
            addOSProtectionSettingGroup(osprotectionsettinggroup);
        }

    }

    public Element exportToElement(Document document)
        throws ValidationException
    {
        // validate does nothing here, so export only fails if a child group's own export fails.
        validate();
        Element element = document.createElement("OSProtectionSettingGroupZone");
        Vector vector = getChildren();
        for(int i = 0; i < vector.size(); i++)
        {
            Transportable transportable = (Transportable)vector.get(i);
            element.appendChild(transportable.exportToElement(document));
        }

        return element;
    }

    public void doSerialize(OutputStream outputstream)
        throws ValidationException
    {
        try
        {
            // validate checks nothing here, so the writes start straight away; an invalid child
            // can fail midway and leave a partial element in the stream.
            validate();
            boolean hasChildren = false;
            StringBuffer openTag = new StringBuffer("<OSProtectionSettingGroupZone ");
            // With the constructor's "agent" namespace and no children, the trace gives the open
            // tag with NameSpace="agent", trimmed, followed by the empty-tag close.
            if(nameSpace != null && nameSpace.trim().length() > 0)
                openTag.append("NameSpace=\"").append(nameSpace).append("\" ");
            outputstream.write(openTag.toString().trim().getBytes("UTF-8"));
            Vector vector = getChildren();
            int childCount = vector.size();
            if(childCount > 0)
            {
                outputstream.write(62);
                hasChildren = true;
                for(int j = 0; j < vector.size(); j++)
                {
                    Transportable transportable = (Transportable)vector.get(j);
                    transportable.doSerialize(outputstream);
                }

            }
            // An empty zone is closed as an empty tag; otherwise the children's XML is followed by
            // the end tag.
            if(!hasChildren)
                outputstream.write("/>".getBytes("UTF-8"));
            else
                outputstream.write("</OSProtectionSettingGroupZone>".getBytes("UTF-8"));
            return;
        }
        catch(IOException e)
        {
            // An IOException becomes a ValidationException carrying only its message.
            throw new ValidationException(e.getMessage());
        }
    }


}
