/*
 * Models the rpc SSARegData element, which holds a required AgentInfo child and an optional
 * SSAHostInfo child, each in its own keyed child group of the base schema. An instance is filled
 * either from a DOM element by importFromElement or during SAX parsing through placeSonObject. It
 * is written out either as a DOM element by exportToElement or as raw UTF-8 bytes by doSerialize.
 * Both output paths call validate first, so AgentInfo must be set before any export. setReadonly
 * freezes the object and its children, after which every setter throws an Error.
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

public class SSARegData extends AbstractSchema
{
    private static final long serialVersionUID = 1L;

    public SSARegData()
    {
        super();
        // Every instance starts with the "rpc" namespace, which doSerialize writes out as a
        // NameSpace attribute.
        this.nameSpace = "rpc";
        // Group 262149 backs getAgentInfo and setAgentInfo, and group 262150 backs the optional
        // SSAHostInfo; the getters look children up by these same keys, so a key changed here must
        // be changed there too.
        children.put(262149,new ChildGroup(1,1));
        children.put(262150,new ChildGroup(0,1));        
    }
    
    public String getObjectTypeName()
    {
        return "SSARegData";
    }
    
    public AgentInfo getAgentInfo()
    {
        ChildGroup childGroup = children.get(262149);
        // An empty group yields null rather than an exception, which is how validate detects a
        // missing AgentInfo.
        if(childGroup.size() > 0)
        {
            return (AgentInfo)childGroup.get(0);
        }
        return null;
    }
    
    public void setAgentInfo(AgentInfo value)
    {
        if (isReadonly())
        {
            // This is a java.lang.Error, not an Exception, so the catch blocks in placeSonObject
            // do not turn it into a SAXException.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Passing null clears the child: the current AgentInfo, if any, is removed, and nothing
        // happens when none is held.
        if(value == null)
        {
            AgentInfo obj = getAgentInfo();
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

    public SSAHostInfo getOptSSAHostInfo()
    {
        ChildGroup childGroup = children.get(262150);
        if(childGroup.size() > 0)
        {
            return (SSAHostInfo)childGroup.get(0);
        }
        return null;
    }
    
    public void setOptSSAHostInfo(SSAHostInfo value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if(value == null)
        {
            SSAHostInfo obj = getOptSSAHostInfo();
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
        // 262148 is this object's own type code, separate from the child group keys 262149 and
        // 262150 used in the constructor.
        return 262148;
    }

    public void validate() throws ValidationException
    {
        // AgentInfo is the only required part; the optional SSAHostInfo is not checked.
        if (getAgentInfo() == null) throw new ValidationException("SSARegData/AgentInfo: attribute is required!");
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // The parser hands over each finished child; child objects of any other type are ignored
        // without error.
        if(sonObject instanceof AgentInfo)
        {
            try{
            setAgentInfo((AgentInfo)sonObject);
            }
            catch(Exception e){
                throw new SAXException(e);
            }
            return;
        }
        if(sonObject instanceof SSAHostInfo)
        {
            try{
            setOptSSAHostInfo((SSAHostInfo)sonObject);
            }
            catch(Exception e){
                throw new SAXException(e);
            }
            return;
        }
    }

    /**
     * SSARegData has no text content or attributes of its own, so both SAX hooks do nothing.
     */
    public void putTextContent(String tContent) throws SAXException
    {
    }

    public void initByAttributes(Attributes attris) throws SAXException{
    }

    public void setReadonly()
    {
        super.setReadonly();
        // AgentInfo must be set before this call, because its result is dereferenced without a
        // null check, while the optional SSAHostInfo is checked first.
        getAgentInfo().setReadonly();
        if(getOptSSAHostInfo() != null){
            getOptSSAHostInfo().setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException
    {
        {
        int sonSize = children.get(262149).size();
        if((sonSize<0))
        {
            throw new SAXException("SSARegData: can't import element == AgentInfo!");
        }
        }
    }

    public void importFromElement(Element element) throws ValidationException
    {
        if(!"SSARegData".equals(element.getNodeName())) throw new ValidationException("SSARegData: can't import element("+element.getNodeName()+")!");
        {
        ArrayList<Element> v = XMLHelper.getChildElementByName(element,"AgentInfo");
        // Exactly one AgentInfo child element is required; zero, or two or more, fail here before
        // anything is set on this object.
        if(v.size()!= 1) throw new ValidationException("SSARegData/AgentInfo: element is require!");
        AgentInfo agentInfoObj = new AgentInfo();
        agentInfoObj.importFromElement(v.get(0));
        setAgentInfo(agentInfoObj);
        }
        {
        ArrayList<Element> v = XMLHelper.getChildElementByName(element,"SSAHostInfo");
        // SSAHostInfo is optional; if several are present, only the first one is imported.
        if(v.size()> 0){
        SSAHostInfo sSAHostInfoObj = new SSAHostInfo();
        sSAHostInfoObj.importFromElement(v.get(0));
        setOptSSAHostInfo(sSAHostInfoObj);
        }
        }
    }

    public Element exportToElement(Document doc) throws ValidationException
    {
        // Validation runs before any element is created, so an object without AgentInfo produces
        // no partial output.
        validate();
        Element element=doc.createElement("SSARegData");
        Vector<?> v=getChildren();
        // Children are appended in the order getChildren returns them, and each exports itself
        // into the same document.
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
        // With the default namespace the buffer holds <SSARegData NameSpace="rpc" followed by a
        // space, and trim drops that trailing space before the tag is closed.
        strAttrs.append("<").append("SSARegData").append(" ");
        if(nameSpace != null && nameSpace.trim().length() >0)
        {
            strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");
        }
        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
        boolean closed = false;
        Vector<?> v = getChildren();
        int cNum = v.size();
        // With children, the tag is closed by '>', each child writes its own bytes, and
        // </SSARegData> follows; with none, the output is <SSARegData NameSpace="rpc"/>.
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
            os_for_xml_generating.write("</SSARegData>".getBytes("UTF-8"));
        }
        }catch(IOException e){
            // Write failures surface as a ValidationException that carries only the IOException
            // message.
            throw new ValidationException(e.getMessage());
        }
        
    }
}
