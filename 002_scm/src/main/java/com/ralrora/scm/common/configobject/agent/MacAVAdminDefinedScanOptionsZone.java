/*
 * Holds a list of MacAVAdminDefinedScanOptions children under the "agent" namespace and converts
 * it to and from XML. Children arrive through the add methods, through placeSonObject during SAX
 * parsing, or through importFromElement from a DOM element, and all land in the one child group
 * the constructor registers. exportToElement and doSerialize write the same children back out
 * after calling validate, which checks nothing here. While isReadonly reports true, the add and
 * set methods throw Error, and setReadonly passes the lock down to every held child.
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

public class MacAVAdminDefinedScanOptionsZone extends AbstractSchema 
{

    private static final long serialVersionUID = 1L;

    /**
     * Registers the only child group, under the key that the getters and count method look up, so
     * the group exists before any accessor runs.
     */
    public MacAVAdminDefinedScanOptionsZone()
    {
        /*
         * initialize namespace
         */
        this.nameSpace = "agent";
        /*
         * initialize child groups
         */
        children.put(new Integer(327904), new ChildGroup(0, Integer.MAX_VALUE));
    }
    public String getObjectTypeName() 
    {
        return "MacAVAdminDefinedScanOptionsZone";
    }
    /*
     * get/set/count functions for child MacAVAdminDefinedScanOptions(s)
     */
    public void addMacAVAdminDefinedScanOptions(MacAVAdminDefinedScanOptions value)
    {
        // The readonly check runs before addChild, so a locked object throws Error and its
        // children stay unchanged.
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        addChild(value);
        
    }
    public void addMacAVAdminDefinedScanOptions(int index, MacAVAdminDefinedScanOptions value)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        // Insertion at a position goes through the base class addChild(index, value), which
        // decides how an out-of-range index is handled.
        addChild(index, value);
        
    }    
    public Vector<MacAVAdminDefinedScanOptions> getMacAVAdminDefinedScanOptions()
    {
        // Builds a new Vector on every call by copying the group's entries in order, so adding to
        // or removing from the result does not change this zone.
        Vector<MacAVAdminDefinedScanOptions> v = new Vector<MacAVAdminDefinedScanOptions>();
        ChildGroup vChild = children.get(new Integer(327904));
        for (Transportable child : vChild)
        {
            // Each entry is cast, so any other type stored in this group would raise
            // ClassCastException here.
            v.add((MacAVAdminDefinedScanOptions) child);
        }
        return v;
    }
    public int getMacAVAdminDefinedScanOptionsCount()
    {
        ChildGroup childGroup = children.get(new Integer(327904));
        return childGroup.size();
    }
    public MacAVAdminDefinedScanOptions getMacAVAdminDefinedScanOptions(int index)
    {
        ChildGroup childGroup = children.get(new Integer(327904));
        // No range check happens here; ChildGroup.get decides what an index at or past the count
        // does.
        return (MacAVAdminDefinedScanOptions) childGroup.get(index);
    }
    public void setMacAVAdminDefinedScanOptions(int index, MacAVAdminDefinedScanOptions value)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.setChild(index, value);
    }
    public void removeMacAVAdminDefinedScanOptions(MacAVAdminDefinedScanOptions value)
    {
        removeChild(value);
    }

    /*
     * all methods that schema base classes should implement
     */
    public int getObjectType() 
    {
        return 327967;       
    }
    
    public void validate() throws ValidationException
    {

    }

    /**
     * Receives each finished nested object while parsing. Only a MacAVAdminDefinedScanOptions is
     * added; any other type returns with no effect. Exceptions from the add are wrapped in
     * SAXException so the parser reports them, but the Error thrown on a readonly object is not an
     * Exception and passes through unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if (sonObject instanceof MacAVAdminDefinedScanOptions) 
        {
            try
            {
                addMacAVAdminDefinedScanOptions((MacAVAdminDefinedScanOptions) sonObject);
            }
            catch (RuntimeException re)
            {
                throw new SAXException(re);
            }
            catch (Exception ex)
            {
                throw new SAXException(ex);
            }

            return;
        }

    }

    public void putTextContent(String tContent) throws SAXException
    {

    }

    public void initByAttributes(Attributes attris) throws SAXException
    {

    }

    public void setReadonly()
    {
        // This object is locked first, then every child is visited by index and locked, so the
        // whole subtree becomes unchangeable.
        super.setReadonly();
        int objCnt;
        objCnt = this.getMacAVAdminDefinedScanOptionsCount();
        for (int i = 0; i < objCnt; i++)
        {
            this.getMacAVAdminDefinedScanOptions(i).setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException
    {

    }

    public void importFromElement(Element element) throws ValidationException
    {
        // The node name must match exactly; any other element is rejected before any child is
        // read.
        if ("MacAVAdminDefinedScanOptionsZone".equals(element.getNodeName()))
        {
            ;
        }
        else
        {
            throw new ValidationException("MacAVAdminDefinedScanOptionsZone: can't import element(" + element.getNodeName() + ")!");
        }

        //MacAVAdminDefinedScanOptions
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "MacAVAdminDefinedScanOptions");
        // Each matching element becomes a new MacAVAdminDefinedScanOptions in document order. If
        // one import fails, the children already added in earlier rounds stay attached.
        for (int i = 0; i < v.size(); i++)
        {
            MacAVAdminDefinedScanOptions macAVAdminDefinedScanOptionsObj = new MacAVAdminDefinedScanOptions();
            macAVAdminDefinedScanOptionsObj.importFromElement(v.get(i));
            this.addMacAVAdminDefinedScanOptions(macAVAdminDefinedScanOptionsObj);
        }
    }

    /**
     * Unlike doSerialize, this path writes no NameSpace attribute; it creates the element and
     * appends each child's exported element in getChildren order.
     */
    public Element exportToElement(Document doc) throws ValidationException
    {

        this.validate();

        //root element
        Element element = doc.createElement("MacAVAdminDefinedScanOptionsZone");
        
        //elements
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++)
        {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
     * Writes UTF-8 bytes straight to the stream. The opening tag is built in a buffer and trimmed
     * to drop its trailing space; then "/>" is written when there are no children, or ">" followed
     * by each child and the closing tag. With no children and the constructor's namespace, the
     * output is <MacAVAdminDefinedScanOptionsZone NameSpace="agent"/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        try
        {
            this.validate();

            //root element
            StringBuffer strAttrs = new StringBuffer("<MacAVAdminDefinedScanOptionsZone ");
            // The attribute is written only when the namespace is non-null and not blank after
            // trimming.
            if (nameSpace != null && this.nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            //elements
            {
                Vector<?> v = this.getChildren();
                int cNum = v.size();
                if (cNum > 0)
                {
                    os_for_xml_generating.write((byte) '>');
                    closed = true;
                    for (int i = 0; i < v.size(); i++)
                    {
                        Transportable t = (Transportable) v.get(i);
                        t.doSerialize(os_for_xml_generating);
                    }
                }
            }
            if (!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
            {
                os_for_xml_generating.write("</MacAVAdminDefinedScanOptionsZone>".getBytes("UTF-8"));
            }
        }
        catch (IOException io)
        {
            // Only the IOException message is kept, and bytes already written remain on the
            // stream.
            throw new ValidationException(io.getMessage());
        }
    }    
}
