/*
 * Models the rpc SSARegResult element: a list of any number of RegResult children plus an optional
 * SSAServerVersionInfo, each kept in its own keyed child group. The list accessors read the
 * RegResult group directly, while additions and removals go through the base class's addChild,
 * setChild and removeChild. Content arrives from a DOM element via importFromElement or from a SAX
 * parser via placeSonObject. It leaves as a DOM element or as raw UTF-8 bytes. validate checks
 * nothing, so an empty result is valid output, and setReadonly freezes this object and every child
 * it holds.
 */
package com.ralrora.scm.common.configobject.rpc;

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

public class SSARegResult extends AbstractSchema
{
    private static final long serialVersionUID = 1L;

    public SSARegResult()
    {
        super();
        this.nameSpace = "rpc";
        // Group 262146 holds the RegResult list; group 262241 holds the optional version info and
        // uses the same key that SSAServerVersionInfo.getObjectType returns.
        children.put(262146,new ChildGroup(0,Integer.MAX_VALUE));
        children.put(262241,new ChildGroup(0,1));        
    }
    
    public String getObjectTypeName()
    {
        return "SSARegResult";
    }
    
    /**
     * The two add overloads differ only in passing a position to addChild, and both refuse changes
     * once the object is read-only.
     */
    public void addRegResult(RegResult value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);        
    }
    
    public void addRegResult(int index, RegResult value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);        
    }
    
    //get all of them
    
    public Vector<RegResult> getRegResult()
    {
        // A new Vector is built on each call, so adding to or removing from the returned list does
        // not change this object, although the RegResult objects in it are the ones held here.
        Vector<RegResult> v=new Vector<RegResult>();
        ChildGroup childGroup = children.get(262146);        
        for(Transportable child:childGroup)
        {
            v.add((RegResult)child);
        }
        return v;
    }
    
    public int getRegResultCount()        
    {
        // Only RegResult children are counted; the optional version info lives in a separate group
        // and is not included.
        ChildGroup childGroup = children.get(262146);
        return childGroup.size();
    }
    
    public RegResult  getRegResult(int index)        
    {
        ChildGroup childGroup = children.get(262146);
        return (RegResult)childGroup.get(index);
    }
    
    public void setRegResult(int index, RegResult value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);        
    }
    
    public void removeRegResult(RegResult value)
    {
        removeChild(value);        
    }
    
    public SSAServerVersionInfo getOptSSAServerVersionInfo()
    {
        ChildGroup childGroup = children.get(262241);
        if(childGroup.size() > 0)
        {
            return (SSAServerVersionInfo)childGroup.get(0);
        }
        return null;
    }
    
    public void setOptSSAServerVersionInfo(SSAServerVersionInfo value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Null clears the optional version info; with none present, the call does nothing.
        if(value == null)
        {
            SSAServerVersionInfo obj = getOptSSAServerVersionInfo();
            if(obj != null)
            {
                removeChild(obj);
            }
        }
        else
        {
            setChild(value);
        }        
    }

    public int getObjectType()
    {
        // This is the type code of the element itself; the child keys 262146 and 262241 are
        // separate codes.
        return 262145;
    }

    /**
     * No part of SSARegResult is required, so exports never fail here; SSAServerVersionInfo still
     * runs its own validate when it serializes itself.
     */
    public void validate() throws ValidationException
    {
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // During SAX parsing, each RegResult is appended in arrival order, and child objects of
        // other types are dropped silently.
        if(sonObject instanceof RegResult)
        {
            try{
            addRegResult((RegResult)sonObject);
            }
            catch(Exception e){
                throw new SAXException(e);
            }
            return;
        }
        if(sonObject instanceof SSAServerVersionInfo)
        {
            try{
            setOptSSAServerVersionInfo((SSAServerVersionInfo)sonObject);
            }
            catch(Exception e){
                throw new SAXException(e);
            }
            return;
        }
    }

    public void putTextContent(String tContent) throws SAXException
    {
    }

    public void initByAttributes(Attributes attris) throws SAXException{
    }

    public void setReadonly()
    {
        super.setReadonly();
        {
            // The list is walked by index so that each RegResult held is frozen as well.
            int objCnt = getRegResultCount();
            for(int i=0;i<objCnt;i++){
                RegResult obj = getRegResult(i);
                obj.setReadonly();
            }
        }
        // The optional version info is frozen only when it is present.
        if(getOptSSAServerVersionInfo() != null){
            getOptSSAServerVersionInfo().setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException
    {
    }

    public void importFromElement(Element element) throws ValidationException
    {
        // Elements with any other node name are rejected before any children are read.
        if(!"SSARegResult".equals(element.getNodeName())) throw new ValidationException("SSARegResult: can't import element("+element.getNodeName()+")!");
        {
        ArrayList<Element> v = XMLHelper.getChildElementByName(element,"RegResult");
        // Every RegResult child element is imported in document order and appended to any results
        // this object already holds; an element with none leaves the list unchanged.
        for(int i=0;i<v.size();i++){
            RegResult regResultObj = new RegResult();
            regResultObj.importFromElement(v.get(i));
            addRegResult(regResultObj);
        }
        }
        {
        ArrayList<Element> v = XMLHelper.getChildElementByName(element,"SSAServerVersionInfo");
        // When several SSAServerVersionInfo elements exist, only the first one is used.
        if(v.size()> 0){
        SSAServerVersionInfo sSAServerVersionInfoObj = new SSAServerVersionInfo();
        sSAServerVersionInfoObj.importFromElement(v.get(0));
        setOptSSAServerVersionInfo(sSAServerVersionInfoObj);
        }
        }
    }

    public Element exportToElement(Document doc) throws ValidationException
    {
        // validate is empty here, so export proceeds for any content, including an empty list.
        validate();
        Element element=doc.createElement("SSARegResult");
        Vector<?> v=getChildren();
        for(int i=0;i<v.size();i++)
        {
            Transportable t=(Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        try{
        validate();
        StringBuffer strAttrs = new StringBuffer();
        // The start tag is built from the name, then NameSpace, then trimmed, so no space precedes
        // the closing characters.
        strAttrs.append("<").append("SSARegResult").append(" ");
        if(nameSpace != null && nameSpace.trim().length() >0)
        {
            strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");
        }
        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
        boolean closed = false;
        Vector<?> v = getChildren();
        int cNum = v.size();
        // With no children, the output is <SSARegResult NameSpace="rpc"/>. With two RegResult
        // children, it is <SSARegResult NameSpace="rpc">, then their bytes in getChildren order,
        // then </SSARegResult>.
        if(cNum>0)
        {
            os_for_xml_generating.write((byte)'>');
            closed=true;
            for(int i=0;i<v.size();i++)
            {
                Transportable t=(Transportable)v.get(i);
                t.doSerialize(os_for_xml_generating);
            }
        }
        
        if(!closed)
        {
            os_for_xml_generating.write("/>".getBytes("UTF-8"));
        }
        else
        {
            os_for_xml_generating.write("</SSARegResult>".getBytes("UTF-8"));
        }
        }catch(IOException e){
            // The IOException itself is dropped and only its message is kept.
            throw new ValidationException(e.getMessage());
        }
        
    }
}
