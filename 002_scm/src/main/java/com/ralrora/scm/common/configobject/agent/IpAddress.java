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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Schema object holding an address as required text content, with an optional Include flag.
 */
public class IpAddress extends AbstractSchema
{

	private static final long serialVersionUID = 1L;
    private java.lang.Boolean include;
    private java.lang.String content;

    public IpAddress(){
         nameSpace = "agent";
    }
    public String getObjectTypeName()
	{
		return "IpAddress";
	}


	//properties{
    public java.lang.Boolean getDefInclude(){
        // Fallback when Include is not given. It is not written out on export.
        return Boolean.TRUE;
    }
    public java.lang.Boolean getOptInclude(){
        return include;
    }
    public void setOptInclude(java.lang.Boolean value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.include = value;
    }
    public java.lang.String getContent(){
        return content;
    }
    public void setContent(java.lang.String value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.content = value;
    }
    //}properties

	public int getObjectType(){
		return 328049;
	}

    public void validate()throws ValidationException{
		// Content is required, so both exportToElement and doSerialize throw before writing
		// anything when it is null.
		if(content == null)
            throw new ValidationException("IpAddress: content is required!");
        //do nothing else for the moment.
    }
    /**
     * 根据Sax解析的结构，SAXHelper Object调用这个方法，将一个子对象放入当前Object中。
     * This method is for SAX via SAXHelper for adding a sub-level Object from .xml.
     */
    public void placeSonObject(AbstractSchema sonObject)throws SAXException{
       //IpAddress没有子Object schema。
    }
    /**
     * 根据Sax解析的结构，SAXHelper Object调用这个方法为目前Object的文本内容赋值。
     * This method is for SAX via SAXHelper for setting this Object's text content from .xml.
     */
    public void putTextContent(String tContent)throws SAXException{
        // Replaces any earlier content. This path has no read-only check, unlike setContent.
        this.content = tContent;
    }
    /**
     * 根据Sax解析的结构，SAXHelper Object调用这个方法为目前Object赋属性。
     * This method is for SAX via SAXHelper for setting this Object's attributes from .xml.
     */
    public void initByAttributes(Attributes attris) throws SAXException{
       try{
            String value = null;
	        value = attris.getValue("Include");
            // Only "1" gives true, and any other value gives false. An absent attribute leaves
            // include unchanged.
            if(value != null)
    		    include = "1".equals(value);
       } catch(RuntimeException x){
           throw new SAXException(x);
       } catch(Exception x){
		   throw new SAXException(x);
	   }
    }
    
    public void setReadonly(){
        super.setReadonly();
    }
    
    /**
     * Integrity check of the XML; nothing to check for this object.
     */
    public void checkIntegrity() throws SAXException{
        //do nothing for now
    }
    /**
     * 根据DOM方式生成的结构，调用这个方法为目前Object赋属性和文本内容。
     * This method is for DOM to set this Object's attributes and text content from .xml
     */
    public void importFromElement(Element element)throws ValidationException{
		if(!"IpAddress".equals(element.getNodeName()))
       		throw new ValidationException("IpAddress: can't import element(" + element.getNodeName() + ")!");
        String value = XMLHelper.getAttribute(element,"Include");
        if(value != null)
            include = "1".equals(value);
        // Include has already been applied when a missing text node raises the exception, so a
        // failed import can still change include.
        Node childTextNode = XMLHelper.getTextNode(element);
        if(childTextNode == null)
            throw new ValidationException("IpAddress: content is require!");
        this.content = childTextNode.getNodeValue();
    
    }
    /**
     * 生成这个Object的DOM节点.
     * This method returns this Object's Document Node.
     */
    public Element exportToElement(Document doc)throws ValidationException{
        this.validate();
        Element element = doc.createElement("IpAddress");
        //SAVE attributes
        if(include != null)
           element.setAttribute("Include",include.booleanValue()?"1":"0");
        //SAVE text.
        if(content != null){
            // The text node is appended before any children.
            Node n = doc.createTextNode(content);
            element.appendChild(n);
        }
        //SAVE children
		Vector v = getChildren();
		for(int i=0;i<v.size();i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
        return element;
    }
    /**
     * 执行XML的输出。
     * Now serializing this Object into an XML segment.
     * @param os_for_xml_generating : OutputStream like a file or a network socket.
     */
    public void doSerialize(OutputStream os_for_xml_generating)throws ValidationException{
       try{
           this.validate();
           //save attributes
           StringBuffer strAttrs = new StringBuffer("<IpAddress ");
           if(include != null)
             strAttrs.append("Include=").append(include.booleanValue()?"\"1\" ":"\"0\" ");
           //name space could be null in nested object
           if(nameSpace!=null&&nameSpace.trim().length()>0)
               strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
           os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
           //save text content.
           StringBuffer strSimple = new StringBuffer(">");
           if(content != null){
             // Content passes through AbstractSchema.checkXMLContent before it is written.
             // Attribute values are written as they stand.
             strSimple.append(AbstractSchema.checkXMLContent(content));
             strSimple.append("</IpAddress>");
             os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
             // The end tag is written together with the text, and the method returns here without
             // writing children.
             return;
           }
           //save children
           boolean closed = false;
           Vector v = getChildren();
           int cNum = v.size();
           if(cNum > 0){
               os_for_xml_generating.write('>');
               closed = true;
		       for(int i=0;i<v.size();i++)
		       {
			     Transportable t = (Transportable)v.get(i);
			     t.doSerialize(os_for_xml_generating);
		       }
           }
           if(!closed)
             os_for_xml_generating.write("/>".getBytes("UTF-8"));
           else
             os_for_xml_generating.write("</IpAddress>".getBytes("UTF-8"));
        }catch(IOException x){
            throw new ValidationException(x.getMessage());
        }
    
	}
    
}
