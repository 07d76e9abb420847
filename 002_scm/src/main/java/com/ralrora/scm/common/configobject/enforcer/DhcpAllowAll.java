/*
 * Holds one required on/off flag in the enforcer namespace and moves it between XML and Java
 * objects. The flag is read from SAX attributes by initByAttributes or from a DOM element by
 * importFromElement, and is written by exportToElement (DOM) or doSerialize (UTF-8 bytes). On
 * input only the string "1" means true, and on output true is written as "1" and false as "0".
 * Both output methods call validate first, so an unset flag is never written.
 */
package com.ralrora.scm.common.configobject.enforcer;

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

public class DhcpAllowAll  extends AbstractSchema {
   

	private static final long serialVersionUID = 1L;

	/**
	 * Null means unset; validate requires it to be set.
	 */
	private Boolean enable;

    public DhcpAllowAll(){
        // doSerialize writes this value as the NameSpace attribute.
        nameSpace = "enforcer";
    }
    
    public String getObjectTypeName(){
        return "DhcpAllowAll";
    }
    
	public Boolean getEnable() {
		return enable; 
	}

	/**
	 * Throws Error on a readonly object; null is accepted here but fails validate.
	 */
	public void setEnable(Boolean value) {
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.enable = value;
	}

	public int getObjectType(){
		// Fixed numeric type code for this schema class.
		return  393273;
	}
	
	public void validate() throws ValidationException{ 
		if(this.enable == null){
			throw new ValidationException("DhcpAllowAll/Enable: attribute is required!");
		}
	}

	/**
	 * Empty, so son objects are not added as children and text content is ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException {
	}

	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
	}

	/**
	 * SAX parsing path; a missing attribute becomes a ValidationException, which is then wrapped
	 * in a SAXException.
	 */
	public void initByAttributes(Attributes attris)
			throws SAXException {
		try{
			String value = attris.getValue("Enable");
			if(value == null){
				throw new ValidationException("DhcpAllowAll/Enable: attribute is required!");
			}
			// Any present value other than "1", such as "0", "true" or "", sets false rather than
			// failing.
			this.enable = "1".equals(value);
		}catch(RuntimeException e){
	 		throw new SAXException(e);
	 	}catch(Exception e){
	 		throw new SAXException(e);
	 	}
	}

	public void setReadonly(){
		super.setReadonly();
	}
	
	public void checkIntegrity() throws SAXException{
	}

	/**
	 * DOM parsing path; it requires the node name DhcpAllowAll and applies the same "1"-only rule
	 * as initByAttributes.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if(!"DhcpAllowAll".equals(element.getNodeName())){
			throw new ValidationException("DhcpAllowAll: can't import element(" + element.getNodeName() + ")!");
		}
    	
		String value = XMLHelper.getAttribute(element, "Enable");
        if(value == null){
            throw new ValidationException("DhcpAllowAll/Enable: attribute is required!");
        }
        this.enable = "1".equals(value);
	}

	public Element exportToElement(Document doc)
			throws ValidationException{
		// Because validate runs first, enable is non-null below and the attribute is always
		// written.
		this.validate();
		Element element = doc.createElement("DhcpAllowAll");
		if(this.enable != null)
		    element.setAttribute("Enable", this.enable?"1":"0");

		// Each child must be Transportable and is exported recursively in list order.
		Vector<?> v = this.getChildren();
		for(int i=0; i<v.size(); i++){
		    Transportable t = (Transportable)v.get(i);
		    element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	   /**
	    * With enable true, the default namespace and no children, the output is <DhcpAllowAll
	    * Enable="1" NameSpace="enforcer"/>.
	    */
	   public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
	                
	       try{
		   this.validate();

		   StringBuffer strAttrs = new StringBuffer();
		   strAttrs.append("<DhcpAllowAll ");
		   if(this.enable != null)
		       strAttrs.append("Enable=").append(this.enable?"\"1\" ":"\"0\" ");
		   if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
						strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
						
		   // trim drops the trailing space after the last attribute before the tag is closed.
		   os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

		   boolean closed = false;
		   Vector<?> v = this.getChildren();
		   int cNum = v.size();
		   // With children, '>' is written, the children serialize into the same stream, and an
		   // explicit end tag follows; with none, the tag self-closes.
		   if(cNum > 0){
		       os_for_xml_generating.write('>');
		       closed = true;
		       for(int i=0; i<v.size(); i++){
			   Transportable t = (Transportable)v.get(i);
			   t.doSerialize(os_for_xml_generating);
		       }
		   }
		   if(closed == false){
		       os_for_xml_generating.write("/>".getBytes("UTF-8"));
		   }else{
		       os_for_xml_generating.write("</DhcpAllowAll>".getBytes("UTF-8"));
		   }
		 
	       }catch(IOException e){
		   // IO failures become ValidationException carrying the IO message; output already
		   // written is not undone.
		   throw new ValidationException(e.getMessage());
	       }
	   }

	   
}
