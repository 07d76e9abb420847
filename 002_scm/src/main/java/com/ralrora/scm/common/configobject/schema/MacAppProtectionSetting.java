/*
 * Models a configuration node that holds at most one optional MacOpDeviceBlocker child and a list
 * of obsolete items, and converts it between SAX parsing, DOM elements and directly streamed XML.
 * During parsing, initByAttributes reads the start-tag attributes and placeSonObject then receives
 * each nested object. importFromElement and exportToElement mirror each other for DOM: the child
 * element first, then ObsoleteItem elements, then this element's own attributes. doSerialize
 * writes the same content as raw UTF-8 bytes and can add a Metadata element. The child lives in
 * the inherited children map under key 466, which the constructor registers before anything reads
 * it.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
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

public class MacAppProtectionSetting extends ConfigObject
{

		private static final long serialVersionUID = 1L;

    /**
     * Delegates with needInit true, so init() runs before the child group is registered.
     */
    public MacAppProtectionSetting()
    {
        this(true);
    }

    /**
     * Passing false skips init(), but the group under key 466 is registered either way, so
     * getOptMacOpDeviceBlocker never looks up a missing group.
     */
    public MacAppProtectionSetting(boolean needInit)
    {
        // doSerialize writes this value as the NameSpace attribute whenever it is not blank.
        nameSpace = "schema";
        if(needInit)
            init();
        // optional MacOpDeviceBlocker child, at most one
        children.put(new Integer(466), new ChildGroup(0, 1));
    }

    public String getObjectTypeName()
    {
        return "MacAppProtectionSetting";
    }

    /**
     * Reads index 0 of the group declared with bounds 0 and 1, and returns null when the group is
     * empty.
     */
    public MacOpDeviceBlocker getOptMacOpDeviceBlocker()
    {
        ChildGroup childGroup = children.get(new Integer(466));
        if(childGroup.size() > 0)
            return (MacOpDeviceBlocker)childGroup.get(0);
        else
            return null;
    }

    /**
     * Null removes the current child if there is one, so clearing an empty setting does nothing; a
     * non-null value is passed to setChild.
     */
    public void setOptMacOpDeviceBlocker(MacOpDeviceBlocker value)
    {
        // The read-only check runs before the null test, so clearing on a read-only object also
        // throws; as an Error it is not caught by the RuntimeException or Exception handlers in
        // placeSonObject.
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null)
        {
            MacOpDeviceBlocker obj = getOptMacOpDeviceBlocker();
            if(obj != null)
                removeChild(obj);
        } else
        {
            setChild(value);
        }
    }

    public int getObjectType()
    {
        return 462;
    }

    public void validate()
        throws ValidationException
    {
    }

    /**
     * Objects of any type other than ObsoleteItem or MacOpDeviceBlocker are ignored without error;
     * each accepted object marks this node as not clean.
     */
    public void placeSonObject(AbstractSchema sonObject)
        throws SAXException
    {
        if(sonObject instanceof ObsoleteItem)
        {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
        } else
        if(sonObject instanceof MacOpDeviceBlocker)
            try
            {
                setOptMacOpDeviceBlocker((MacOpDeviceBlocker)sonObject);
                setClean(false);
            }
            catch(RuntimeException e)
            {
                throw new SAXException(e);
            }
            catch(Exception e)
            {
                throw new SAXException(e);
            }
    }

    /**
     * Text content inside this element is discarded.
     */
    public void putTextContent(String tContent)
        throws SAXException
    {
    }

    /**
     * Both runtime and checked failures from readElement reach the parser as a SAXException.
     */
    public void initByAttributes(Attributes attris)
        throws SAXException
    {
        try
        {
            readElement(attris);
        }
        catch(RuntimeException e)
        {
            throw new SAXException(e);
        }
        catch(Exception e)
        {
            throw new SAXException(e);
        }
    }

    /**
     * Marks this node, then the child and each obsolete item, as read-only, so the whole subtree
     * is frozen together.
     */
    public void setReadonly()
    {
        super.setReadonly();
        if(getOptMacOpDeviceBlocker() != null)
            getOptMacOpDeviceBlocker().setReadonly();
        for(int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }

    }

    public void checkIntegrity()
        throws SAXException
    {
    }

    public void importFromElement(Element element)
        throws ValidationException
    {
        // The element name must match exactly; for example, an element named MacAvAutoProtect is
        // rejected with a message that contains its name.
        if(!"MacAppProtectionSetting".equals(element.getNodeName()))
            throw new ValidationException((new StringBuilder()).append("MacAppProtectionSetting: can't import element(").append(element.getNodeName()).append(")!").toString());
        ArrayList v = XMLHelper.getChildElementByName(element, "MacOpDeviceBlocker");
        // Only the first MacOpDeviceBlocker element is imported, and any later ones are ignored.
        if(v.size() > 0)
        {
            MacOpDeviceBlocker macOpDeviceBlockerObj = new MacOpDeviceBlocker();
            macOpDeviceBlockerObj.importFromElement((Element)v.get(0));
            setOptMacOpDeviceBlocker(macOpDeviceBlockerObj);
        }
        ArrayList obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i = 0; i < obsoleteItems.size(); i++)
        {
            Element e = (Element)obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // A failure here leaves the child and any earlier obsolete items already set on this
            // object.
            if(deletedI == null)
                throw new ValidationException("MacAppProtectionSetting/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT != null)
                try
                {
                    // A non-numeric DeletedT such as "abc" makes parseLong throw, and that
                    // exception's message is carried in the ValidationException.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch(Exception ex)
                {
                    throw new ValidationException((new StringBuilder()).append("MacAppProtectionSetting/ObsoleteItem/DeletedT: invalid attribute value! ").append(ex.getMessage()).toString());
                }
            addObsoleteItem(obItem);
        }

        // Own attributes are read only after all nested content has been imported.
        readElement(element);
        setClean(false);
    }

    public Element exportToElement(Document doc)
        throws ValidationException
    {
        validate();
        Element element = doc.createElement("MacAppProtectionSetting");
        // Children are exported in the order getChildren returns them, and obsolete items follow,
        // matching the order used by doSerialize.
        Vector v = getChildren();
        Transportable t;
        for(int i = 0; i < v.size(); i++)
        {
            t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for(int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as unset, so an item with DeletedI "x" and DeletedT -1
            // exports as an ObsoleteItem element with DeletedI only.
            if(o.getDeletedT() != -1L)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }

        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
        throws ValidationException
    {
        // Serializes without the Metadata element.
        doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
        throws ValidationException
    {
        try
        {
            validate();
            StringBuffer strAttrs = new StringBuffer("<MacAppProtectionSetting ");
            if(nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim drops the space after the last attribute, so the next bytes written, either '>'
            // or "/>", follow the closing quote directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // Records whether the start tag has been ended with '>', which decides between a
            // self-closing tag and an explicit end tag.
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // With no children and no obsolete items, the start tag stays open here and may still
            // be closed by the metadata branch or by "/>".
            if(cNum > 0 || oNum > 0)
            {
                // '>' closes the start tag
                os_for_xml_generating.write(62);
                closed = true;
                Transportable t;
                for(int i = 0; i < v.size(); i++)
                {
                    t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for(int i = 0; i < getObsoleteItemCount(); i++)
                {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }

            }
            if(appendMetadata)
            {
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata != null)
                {
                    // Metadata can be the only content, so the start tag may still need its '>'.
                    if(!closed)
                    {
                        os_for_xml_generating.write(62);
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    // The checksum is always written; Owner appears only when it is non-null.
                    if(metadata.getOwner() != null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // For example, an object with no children, no obsolete items and no metadata is
            // written as a single self-closing MacAppProtectionSetting tag.
            if(!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</MacAppProtectionSetting>".getBytes("UTF-8"));
        }
        catch(IOException e)
        {
            // I/O failures reach callers as a ValidationException that holds only the message
            // text.
            throw new ValidationException(e.getMessage());
        }
    }
}
