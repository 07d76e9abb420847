/*
 * Holds one required on/off flag in the enforcer namespace and converts it between SAX attributes,
 * DOM elements and UTF-8 markup. Both parsing methods require Enable and set true only for the
 * exact value "1". Both output methods call validate first, then write "1" or "0" followed by any
 * child objects. The readonly flag stops the setter from changing the value but not the parsing
 * methods, which assign the field directly.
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

public class DhcpAllowNonWindows  extends AbstractSchema {
   

	private static final long serialVersionUID = 1L;

	/**
	 * Null means unset and makes validate fail.
	 */
	private Boolean enable;

    public DhcpAllowNonWindows(){
        // doSerialize writes this value as the NameSpace attribute; exportToElement does not.
        nameSpace = "enforcer";
    }
    
    public String getObjectTypeName(){
        return "DhcpAllowNonWindows";
    }
    
	public Boolean getEnable() {
		return enable; 
	}

	/**
	 * Throws Error when the object is readonly; null is accepted but fails validate.
	 */
	public void setEnable(Boolean value) {
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.enable = value;
	}

	public int getObjectType(){
		// Fixed numeric type code for this schema class.
		return  393274;
	}
	
	public void validate() throws ValidationException{ 
		if(this.enable == null){
			throw new ValidationException("DhcpAllowNonWindows/Enable: attribute is required!");
		}
	}

	/**
	 * Empty hooks, so nested objects and text are not stored.
	 */
	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException {
	}

	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
	}

	/**
	 * A missing Enable is reported as a ValidationException, which the outer handlers wrap in a
	 * SAXException for the SAX caller.
	 */
	public void initByAttributes(Attributes attris)
			throws SAXException {
		try{
			String value = attris.getValue("Enable");
			if(value == null){
				throw new ValidationException("DhcpAllowNonWindows/Enable: attribute is required!");
			}
			// Any value other than "1" sets false; for example "2" gives false rather than an
			// error.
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
	 * Rejects any element not named DhcpAllowNonWindows before reading Enable with the same
	 * "1"-only rule.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if(!"DhcpAllowNonWindows".equals(element.getNodeName())){
			throw new ValidationException("DhcpAllowNonWindows: can't import element(" + element.getNodeName() + ")!");
		}
    	
		String value = XMLHelper.getAttribute(element, "Enable");
        if(value == null){
            throw new ValidationException("DhcpAllowNonWindows/Enable: attribute is required!");
        }
        this.enable = "1".equals(value);
	}

	public Element exportToElement(Document doc)
			throws ValidationException{
		// An unset flag makes validate throw here, so the attribute check below always passes.
		this.validate();
		Element element = doc.createElement("DhcpAllowNonWindows");
		if(this.enable != null)
		    element.setAttribute("Enable", this.enable?"1":"0");

		// Children are exported recursively in list order and must be Transportable.
		Vector<?> v = this.getChildren();
		for(int i=0; i<v.size(); i++){
		    Transportable t = (Transportable)v.get(i);
		    element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	   /**
	    * With enable true, the default namespace and no children, the output is
	    * <DhcpAllowNonWindows Enable="1" NameSpace="enforcer"/>.
	    */
	   public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
	                
	       try{
		   this.validate();

		   StringBuffer strAttrs = new StringBuffer();
		   strAttrs.append("<DhcpAllowNonWindows ");
		   if(this.enable != null)
		       strAttrs.append("Enable=").append(this.enable?"\"1\" ":"\"0\" ");
		   if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
						strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
						
		   // trim strips the trailing space so the closing characters follow the last quote
		   // directly.
		   os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

		   boolean closed = false;
		   Vector<?> v = this.getChildren();
		   int cNum = v.size();
		   // Children, if any, are written after '>' and followed by an explicit end tag;
		   // otherwise "/>" closes the element.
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
		       os_for_xml_generating.write("</DhcpAllowNonWindows>".getBytes("UTF-8"));
		   }
		 
	       }catch(IOException e){
		   // IOException becomes ValidationException with the IO message; bytes already written
		   // remain.
		   throw new ValidationException(e.getMessage());
	       }
	   }

	   
}
