/*
 * Models an agent-namespace PrivateInsightServerList configuration element. It has two optional
 * attributes, a server type held as an integer code and an enable-entire-list flag, plus any
 * number of PrivateInsightServer children kept in the inherited children map. It is filled either
 * by a SAX parser, which calls initByAttributes and then placeSonObject for each child, or from a
 * DOM element through importFromElement. It is written out either as a DOM element by
 * exportToElement or as UTF-8 markup by doSerialize. After setReadonly, every setter and adder
 * throws an Error, and the readonly state is pushed down to each child.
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

public class PrivateInsightServerList extends AbstractSchema
{
    /**
     * Integer codes stored in privateInsightServerType; the Value getter and setter translate them
     * to and from the names "ATP" and "INSIGHT" used in markup.
     */
    public static final Integer ATP                                 = 0; // default
    public static final Integer INSIGHT                             = 1; 
        
    private static final long serialVersionUID = 1L;
        
    // attributes
    private java.lang.Integer privateInsightServerType;
    /**
     * Null means absent; the default reported by getDefEnableEntireServerList is false.
     */
    private java.lang.Boolean enableEntireServerList;
    
    
    public PrivateInsightServerList()
    {
        super();
        // The constructor fixes the namespace to "agent", which doSerialize writes out as the
        // NameSpace attribute.
        this.nameSpace = "agent";
        
        // child group holding the PrivateInsightServer elements
        children.put(328236, new ChildGroup(0, Integer.MAX_VALUE));
    }
    
    public String getObjectTypeName()
    {
        return "PrivateInsightServerList";
    }
        /*@ get PrivateInsightServerType
     */
    public java.lang.Integer getDefPrivateInsightServerType()
    {
        return ATP;
    }
    public java.lang.Integer getOptPrivateInsightServerType()
    {
        return privateInsightServerType;
    }
    public String getOptPrivateInsightServerTypeValue() throws ValidationException
    {
        // Null is passed through so callers can tell an unset attribute from a set one.
        if (privateInsightServerType == null)
        {
            return null;
        }
        else
        {
            String s = null;
            // Translates the stored code to its markup name. A code other than 0 or 1, possible
            // only through setOptPrivateInsightServerType, makes both exporters fail here.
            switch (privateInsightServerType)
            {
            case 0:
                s = "ATP";
                break;
            case 1:
                s = "INSIGHT";
                break;
            default:
                throw new ValidationException("PrivateInsightServerList/PrivateInsightServerType: invalid attribute value:" + privateInsightServerType + "!");
            }
            return s;
        }
    }
    public void setOptPrivateInsightServerType(java.lang.Integer value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        privateInsightServerType = value;
    }
    public void setOptPrivateInsightServerTypeValue(String value) throws ValidationException
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        // A null name clears the attribute, while an unknown name throws and leaves the previous
        // value in place.
        if (value == null)
        {
            privateInsightServerType = null;
            return;
        }
        
        // Matching is exact and case-sensitive, so "atp" or "Insight" are rejected.
        if ("ATP".equals(value))
        {
            privateInsightServerType = ATP;
        }
        else if ("INSIGHT".equals(value))
        {
            privateInsightServerType = INSIGHT;
        }
        else
        {
            throw new ValidationException("PrivateInsightServerList/PrivateInsightServerType: invalid attribute value:" + value + "!");
        }
    }
    /*@ get EnableEntireServerList
     */
    public java.lang.Boolean getDefEnableEntireServerList()
    {
        // Reported default only; enableEntireServerList stays null and is not exported until it is
        // set.
        return Boolean.FALSE;
    }
    public java.lang.Boolean getOptEnableEntireServerList()
    {
        return enableEntireServerList;
    }
    public void setOptEnableEntireServerList(java.lang.Boolean value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        enableEntireServerList = value;
    }
    /**
     * The readonly check comes before the append so a frozen list can't grow.
     */
    public void addPrivateInsightServer(PrivateInsightServer value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }
    public void addPrivateInsightServer(int index, PrivateInsightServer value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index,value);
    }
    /**
     * Builds a fresh Vector from the group on each call, so adding to or removing from the
     * returned Vector leaves the list itself unchanged.
     */
    public java.util.Vector<PrivateInsightServer> getPrivateInsightServer()
    {
        java.util.Vector<PrivateInsightServer> v = new java.util.Vector<PrivateInsightServer>();
        // Key 328236 is the one registered in the constructor; every PrivateInsightServer accessor
        // here reads that same group, so the key must stay identical in all of them.
        ChildGroup childGroup = children.get(328236);
        for (Transportable tranSchemaObj : childGroup)
        {
            v.add((PrivateInsightServer) tranSchemaObj);
        }
        return v;
    }
    public int getPrivateInsightServerCount()
    {
        ChildGroup childGroup = children.get(328236);
        return childGroup.size();
    }
    public PrivateInsightServer getPrivateInsightServer(int index)
    {
        ChildGroup childGroup = children.get(328236);
        return (PrivateInsightServer) childGroup.get(index);
    }
    public void setPrivateInsightServer(int index, PrivateInsightServer value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setChild(index, value);
    }
    public void removePrivateInsightServer(PrivateInsightServer value)
    {
        this.removeChild(value);
    }
    public int getObjectType()
    {
        return 328235;
    }

    public void validate() throws ValidationException
    {
        // do nothing now.
    }
    
    /**
     * Called with each child the parser built; children of any other type are silently ignored.
     * Exceptions from adding are wrapped in SAXException for the parser, while the Error thrown
     * for a readonly list is not an Exception and propagates unchanged.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if (sonObject instanceof PrivateInsightServer)
        {
            try 
            {
                this.addPrivateInsightServer((PrivateInsightServer)sonObject);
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
    }
    
    public void putTextContent(String tContent) throws SAXException
    {
        // do nothing
    }
    /**
     * Reads attributes from a SAX start tag; a type name other than "ATP" or "INSIGHT" throws
     * ValidationException, which reaches the parser wrapped in SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try
        {
            String value = attris.getValue("PrivateInsightServerType");
            if (value != null)
            {
                this.setOptPrivateInsightServerTypeValue(value);
            }            

            value = attris.getValue("EnableEntireServerList");
            if (value != null)
            {
                // Only the exact string "1" means true; "0", "true" or "yes" all give false.
                enableEntireServerList = "1".equals(value);
            }            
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
     * Freezes this list first and then each child, so the readonly state covers the whole subtree
     * and the adders refuse any further children.
     */
    public void setReadonly()
    {
        super.setReadonly();
    
        int objCnt = this.getPrivateInsightServerCount();
        for (int i = 0; i < objCnt; i++)
        {
            this.getPrivateInsightServer(i).setReadonly();
        }
    }
    
    public void checkIntegrity() throws SAXException
    {
        // do nothing now
    }
    
    /**
     * Rejects an element of any other name before touching state, then copies attributes and
     * builds one PrivateInsightServer per matching child element, appending them after any servers
     * already held.
     */
    public void importFromElement(Element element) throws ValidationException
    {
        if (!"PrivateInsightServerList".equals(element.getNodeName()))
        {
            throw new ValidationException("PrivateInsightServerList: can't import element(" + element.getNodeName() + ")!");
        }
    
        String value;
        value = XMLHelper.getAttribute(element,"PrivateInsightServerType");
        if (value != null)
        {
            this.setOptPrivateInsightServerTypeValue(value);
        }            
        value = XMLHelper.getAttribute(element,"EnableEntireServerList");
        if (value != null)
        {
            enableEntireServerList = "1".equals(value);
        }            
    
        ArrayList<Element> v;

        v = XMLHelper.getChildElementByName(element,"PrivateInsightServer");
        for (int i = 0; i < v.size(); i++)
        {
            PrivateInsightServer privateInsightServerObj = new PrivateInsightServer();
            // The child is filled before it is added, so a child whose import throws never enters
            // the list.
            privateInsightServerObj.importFromElement(v.get(i));
            this.addPrivateInsightServer(privateInsightServerObj);
        }   
    }
    
    /**
     * Builds DOM nodes rather than text, and unlike doSerialize writes no NameSpace attribute.
     * Unset attributes are omitted, and each child exports itself recursively in the order
     * getChildren returns them.
     */
    public Element exportToElement(Document doc) throws ValidationException
    {
        this.validate();
        
        Element element = doc.createElement("PrivateInsightServerList");
        
        if (privateInsightServerType != null)
        {
            element.setAttribute("PrivateInsightServerType", this.getOptPrivateInsightServerTypeValue());
        }
        if (enableEntireServerList != null)
        {
            element.setAttribute("EnableEntireServerList", enableEntireServerList.booleanValue() ? "1" : "0");
        }
        
        Vector<?> v;
   
        v = this.getChildren();
        for (int i = 0; i < v.size(); i++)
        {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        return element;
    }

    /**
     * Validates, then writes the element as UTF-8 text straight to the stream. Each attribute
     * fragment ends with a space, and the trailing one is trimmed off before writing. Example:
     * type 1, flag unset, namespace "agent" and no children give <PrivateInsightServerList
     * PrivateInsightServerType="INSIGHT" NameSpace="agent"/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        try
        {
            this.validate();
        
            StringBuffer strAttrs = new StringBuffer("<PrivateInsightServerList ");
            if (privateInsightServerType != null)
            {
                strAttrs.append("PrivateInsightServerType=\"").append(this.getOptPrivateInsightServerTypeValue()).append("\" ");
            }
            if (enableEntireServerList != null)
            {
                strAttrs.append("EnableEntireServerList=").append(enableEntireServerList.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (nameSpace != null && nameSpace.trim().length() > 0)
            {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
        
            boolean closed = false;
   
            Vector<?> v;
   
            v = this.getChildren();
            int cNum = v.size();
            // With no children the tag is self-closed; otherwise '>' is written, each child
            // serializes itself, and an explicit end tag follows.
            if (cNum > 0)
            {
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++)
                {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            
            if (!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
            {
                os_for_xml_generating.write("</PrivateInsightServerList>".getBytes("UTF-8"));
            }
        }
        catch(IOException e)
        {
            // An I/O failure is reported as ValidationException carrying only the message text, so
            // the original exception is not kept as a cause.
            throw new ValidationException(e.getMessage());
        }
    }
}
