/*
 * Holds one named OS protection setting group: a required Name, optional Description and
 * EnableOSProtection attributes, and three kinds of child objects kept in the children map
 * inherited from AbstractSchema under three integer keys. An instance is filled either by a SAX
 * parser, through initByAttributes and then placeSonObject for each parsed child, or from a DOM
 * element through importFromElement. It is written back out either as a DOM element by
 * exportToElement or as UTF-8 XML text by doSerialize, and both first call validate. Every setter
 * and add method checks isReadonly first, and setReadonly passes that flag down to the held
 * children.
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

public class OSProtectionSettingGroup extends AbstractSchema
{

    private static final long serialVersionUID = 1L;
    private String name;
    private String description;
    /**
     * Null means the attribute was never given; both export paths then leave EnableOSProtection
     * out instead of writing a default.
     */
    private Boolean enableOSProtection;

    public OSProtectionSettingGroup()
    {
        // doSerialize writes this value as a NameSpace attribute whenever it is not blank.
        nameSpace = "agent";
        // Each list child type gets its own ChildGroup built with 0 and Integer.MAX_VALUE; the
        // ProcessPermissionsGroupLinkEx accessors below read the group under this key, and the
        // ProcessPermissionsGroupLink accessors read the one under 0x50156.
        children.put(Integer.valueOf(0x50157), new ChildGroup(0, 0x7fffffff));
        children.put(Integer.valueOf(0x50156), new ChildGroup(0, 0x7fffffff));
        // The AppTrojanProtection group is built with 1 where the list groups use
        // Integer.MAX_VALUE, and its getter only reads index 0.
        children.put(Integer.valueOf(0x501a5), new ChildGroup(0, 1));
    }

    public String getObjectTypeName()
    {
        return "OSProtectionSettingGroup";
    }

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        // The readonly guard throws java.lang.Error, not an Exception, so a caller that catches
        // Exception does not intercept it.
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        name = value;
    }

    public String getOptDescription()
    {
        return description;
    }

    public void setOptDescription(String value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else
        {
            description = value;
            return;
        }
    }

    public Boolean getDefEnableOSProtection()
    {
        // Always returns true, whatever enableOSProtection holds; unlike the Opt getter it never
        // returns null.
        return Boolean.valueOf(true);
    }

    public Boolean getOptEnableOSProtection()
    {
        return enableOSProtection;
    }

    public void setOptEnableOSProtection(Boolean value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else
        {
            enableOSProtection = value;
            return;
        }
    }

    public void addProcessPermissionsGroupLinkEx(ProcessPermissionsGroupLinkEx processpermissionsgrouplinkex)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else
        {
            addChild(processpermissionsgrouplinkex);
            return;
        }
    }

    public void addProcessPermissionsGroupLinkEx(int i, ProcessPermissionsGroupLinkEx processpermissionsgrouplinkex)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else
        {
            addChild(i, processpermissionsgrouplinkex);
            return;
        }
    }

    public Vector<ProcessPermissionsGroupLinkEx> getProcessPermissionsGroupLinkEx()
    {
        // A new Vector is built on each call by casting every element of the group, so adding to
        // or removing from the returned Vector does not change this object's children.
        Vector<ProcessPermissionsGroupLinkEx> vector = new Vector<ProcessPermissionsGroupLinkEx>();
        ChildGroup childGroup = children.get(Integer.valueOf(0x50157));
        Transportable transportable;
        for(Iterator iterator = childGroup.iterator(); iterator.hasNext(); vector.add((ProcessPermissionsGroupLinkEx)transportable))
            transportable = (Transportable)iterator.next();

        return vector;
    }

    public int getProcessPermissionsGroupLinkExCount()
    {
        ChildGroup childGroup = children.get(Integer.valueOf(0x50157));
        return childGroup.size();
    }

    public ProcessPermissionsGroupLinkEx getProcessPermissionsGroupLinkEx(int i)
    {
        ChildGroup childGroup = children.get(Integer.valueOf(0x50157));
        return (ProcessPermissionsGroupLinkEx)childGroup.get(i);
    }

    public void setProcessPermissionsGroupLinkEx(int i, ProcessPermissionsGroupLinkEx processpermissionsgrouplinkex)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else
        {
            setChild(i, processpermissionsgrouplinkex);
            return;
        }
    }

    public void removeProcessPermissionsGroupLinkEx(ProcessPermissionsGroupLinkEx processpermissionsgrouplinkex)
    {
        removeChild(processpermissionsgrouplinkex);
    }

    public void addProcessPermissionsGroupLink(ProcessPermissionsGroupLink processpermissionsgrouplink)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else
        {
            addChild(processpermissionsgrouplink);
            return;
        }
    }

    public void addProcessPermissionsGroupLink(int i, ProcessPermissionsGroupLink processpermissionsgrouplink)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else
        {
            addChild(i, processpermissionsgrouplink);
            return;
        }
    }

    public Vector<ProcessPermissionsGroupLink> getProcessPermissionsGroupLink()
    {
        // A new Vector is built on each call, in the same way as getProcessPermissionsGroupLinkEx,
        // so changes to the returned Vector do not reach this object.
        Vector<ProcessPermissionsGroupLink> vector = new Vector<ProcessPermissionsGroupLink>();
        ChildGroup childGroup = children.get(Integer.valueOf(0x50156));
        Transportable transportable;
        for(Iterator iterator = childGroup.iterator(); iterator.hasNext(); vector.add((ProcessPermissionsGroupLink)transportable))
            transportable = (Transportable)iterator.next();

        return vector;
    }

    public int getProcessPermissionsGroupLinkCount()
    {
        ChildGroup childGroup = children.get(Integer.valueOf(0x50156));
        return childGroup.size();
    }

    public ProcessPermissionsGroupLink getProcessPermissionsGroupLink(int i)
    {
        ChildGroup childGroup = children.get(Integer.valueOf(0x50156));
        return (ProcessPermissionsGroupLink)childGroup.get(i);
    }

    public void setProcessPermissionsGroupLink(int i, ProcessPermissionsGroupLink processpermissionsgrouplink)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else
        {
            setChild(i, processpermissionsgrouplink);
            return;
        }
    }

    public void removeProcessPermissionsGroupLink(ProcessPermissionsGroupLink processpermissionsgrouplink)
    {
        removeChild(processpermissionsgrouplink);
    }

    public AppTrojanProtection getOptAppTrojanProtection()
    {
        ChildGroup childGroup = children.get(Integer.valueOf(0x501a5));
        // An empty group yields null, which is also how setOptAppTrojanProtection and setReadonly
        // detect that no AppTrojanProtection is set.
        if(childGroup.size() > 0)
            return (AppTrojanProtection)childGroup.get(0);
        else
            return null;
    }

    public void setOptAppTrojanProtection(AppTrojanProtection apptrojanprotection)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        // Passing null clears the child: the current one, if any, is removed, and with none set
        // the call does nothing.
        if(apptrojanprotection == null)
        {
            AppTrojanProtection current = getOptAppTrojanProtection();
            if(current != null)
                removeChild(current);
        } else
        {
            // A non-null value goes to the single-argument setChild, unlike the indexed setChild
            // the list setters use.
            setChild(apptrojanprotection);
        }
    }

    public int getObjectType()
    {
        // OSProtectionSettingGroupZone's constructor registers its child group under this same
        // value.
        return 0x501a4;
    }

    public void validate()
        throws ValidationException
    {
        // Only Name is required; Description, EnableOSProtection and all three child groups may be
        // absent or empty.
        if(name == null)
            throw new ValidationException("OSProtectionSettingGroup/Name: attribute is required!");
        else
            return;
    }

    public void placeSonObject(AbstractSchema sonObject)
        throws SAXException
    {
        // Dispatches each parsed child by its runtime type; an object of any other type falls to
        // the final branch and is silently ignored.
        if(sonObject instanceof ProcessPermissionsGroupLinkEx)
        {
            try
            {
                addProcessPermissionsGroupLinkEx((ProcessPermissionsGroupLinkEx)sonObject);
            }
            catch(RuntimeException runtimeexception)
            {
                // Exceptions from the add method are wrapped in SAXException so the parser reports
                // them; the readonly Error is not an Exception and passes through unwrapped.
                throw new SAXException(runtimeexception);
            }
            catch(Exception exception)
            {
                throw new SAXException(exception);
            }
            return;
        }
        if(sonObject instanceof ProcessPermissionsGroupLink)
        {
            try
            {
                addProcessPermissionsGroupLink((ProcessPermissionsGroupLink)sonObject);
            }
            catch(RuntimeException runtimeexception)
            {
                throw new SAXException(runtimeexception);
            }
            catch(Exception exception)
            {
                throw new SAXException(exception);
            }
            return;
        }
        if(sonObject instanceof AppTrojanProtection)
        {
            try
            {
                // Each AppTrojanProtection the parser delivers goes through
                // setOptAppTrojanProtection rather than being appended to a list.
                setOptAppTrojanProtection((AppTrojanProtection)sonObject);
            }
            catch(RuntimeException runtimeexception)
            {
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
     * Text between this element's tags is discarded, as the element carries only attributes and
     * child elements.
     */
    public void putTextContent(String content)
        throws SAXException
    {
    }

    public void initByAttributes(Attributes attributes)
        throws SAXException
    {
        String value;
        try
        {
            // Name is checked before any field is touched, so an element without it leaves the
            // object unchanged.
            value = attributes.getValue("Name");
            if(value == null)
                throw new ValidationException("OSProtectionSettingGroup/Name: attribute is required!");
            name = value;
            value = attributes.getValue("Description");
            if(value != null)
                description = value;
            value = attributes.getValue("EnableOSProtection");
            if(value != null)
                enableOSProtection = Boolean.valueOf("1".equals(value));
        }
        catch(RuntimeException runtimeexception)
        {
            throw new SAXException(runtimeexception);
        }
        catch(Exception exception)
        {
            throw new SAXException(exception);
        }
    }

    public void setReadonly()
    {
        int i = 0;
        // Marks this object first, then walks each child group by index and marks every child, so
        // the whole subtree becomes read-only.
        super.setReadonly();
        int count = getProcessPermissionsGroupLinkExCount();
        for(i = 0; i < count; i++)
            getProcessPermissionsGroupLinkEx(i).setReadonly();

        count = getProcessPermissionsGroupLinkCount();
        for(i = 0; i < count; i++)
            getProcessPermissionsGroupLink(i).setReadonly();

        if(getOptAppTrojanProtection() != null)
            getOptAppTrojanProtection().setReadonly();
    }

    public void checkIntegrity()
        throws SAXException
    {
    }

    public void importFromElement(Element element)
        throws ValidationException
    {
        // The element's node name must match exactly, so passing a parent or a sibling element
        // fails before any field is set.
        if(!"OSProtectionSettingGroup".equals(element.getNodeName()))
            throw new ValidationException("OSProtectionSettingGroup: can't import element(" + element.getNodeName() + ")!");
        String value = XMLHelper.getAttribute(element, "Name");
        if(value == null)
            throw new ValidationException("OSProtectionSettingGroup/Name: attribute is required!");
        name = value;
        // Attributes are read with the same rules as initByAttributes, including "1" as the only
        // true value for EnableOSProtection.
        value = XMLHelper.getAttribute(element, "Description");
        if(value != null)
            description = value;
        value = XMLHelper.getAttribute(element, "EnableOSProtection");
        if(value != null)
            enableOSProtection = Boolean.valueOf("1".equals(value));
        // Children are read grouped by type, all ProcessPermissionsGroupLinkEx elements, then all
        // ProcessPermissionsGroupLink elements; each is imported fully before it is added, so a
        // failing child stops the import with the earlier children already attached.
        ArrayList childElements = XMLHelper.getChildElementByName(element, "ProcessPermissionsGroupLinkEx");
        for(int i = 0; i < childElements.size(); i++)
        {
            ProcessPermissionsGroupLinkEx processpermissionsgrouplinkex = new ProcessPermissionsGroupLinkEx();
            processpermissionsgrouplinkex.importFromElement((Element)childElements.get(i));
            addProcessPermissionsGroupLinkEx(processpermissionsgrouplinkex);
        }

        childElements = XMLHelper.getChildElementByName(element, "ProcessPermissionsGroupLink");
        for(int j = 0; j < childElements.size(); j++)
        {
            ProcessPermissionsGroupLink processpermissionsgrouplink = new ProcessPermissionsGroupLink();
            processpermissionsgrouplink.importFromElement((Element)childElements.get(j));
            addProcessPermissionsGroupLink(processpermissionsgrouplink);
        }

        childElements = XMLHelper.getChildElementByName(element, "AppTrojanProtection");
        // Only the first AppTrojanProtection element is imported; any further ones are ignored.
        if(childElements.size() > 0)
        {
            AppTrojanProtection apptrojanprotection = new AppTrojanProtection();
            apptrojanprotection.importFromElement((Element)childElements.get(0));
            setOptAppTrojanProtection(apptrojanprotection);
        }
    }

    public Element exportToElement(Document document)
        throws ValidationException
    {
        // Validation comes first, so a missing Name throws before any DOM node is created.
        validate();
        Element element = document.createElement("OSProtectionSettingGroup");
        if(name != null)
            element.setAttribute("Name", name);
        if(description != null)
            element.setAttribute("Description", description);
        if(enableOSProtection != null)
            element.setAttribute("EnableOSProtection", enableOSProtection.booleanValue() ? "1" : "0");
        // Children are exported in getChildren order; unlike doSerialize, no NameSpace attribute
        // is added to the DOM element.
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
            // Validation runs before the first write, so a missing Name leaves the stream
            // untouched.
            validate();
            boolean hasChildren = false;
            StringBuffer openTag = new StringBuffer("<OSProtectionSettingGroup ");
            // Attribute values pass through checkXMLContent before they are placed inside the
            // quotes.
            if(name != null)
                openTag.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
            if(description != null)
                openTag.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
            if(enableOSProtection != null)
                openTag.append("EnableOSProtection=").append(enableOSProtection.booleanValue() ? "\"1\" " : "\"0\" ");
            if(nameSpace != null && nameSpace.trim().length() > 0)
                openTag.append("NameSpace=\"").append(nameSpace).append("\" ");
            // Each attribute is appended with a trailing space, and trim drops the last one so the
            // tag ends right after the final attribute.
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
            // With no children the element is closed as an empty tag; otherwise the children's own
            // XML is followed by the end tag.
            if(!hasChildren)
                outputstream.write("/>".getBytes("UTF-8"));
            else
                outputstream.write("</OSProtectionSettingGroup>".getBytes("UTF-8"));
            return;
        }
        catch(IOException e)
        {
            // An IOException is turned into a ValidationException carrying only its message; bytes
            // already written stay in the stream.
            throw new ValidationException(e.getMessage());
        }
    }


}
