/*
 * Holds one required on/off flag in the enforcer namespace and converts it between SAX attributes,
 * DOM elements and raw UTF-8 output. initByAttributes and importFromElement require the Enable
 * attribute and treat only "1" as true. exportToElement and doSerialize validate first and write
 * true as "1" and false as "0", so reading back written output restores the same value. Setters
 * refuse changes once the object is readonly.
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

public class DhcpAllowLegacyClient  extends AbstractSchema {
   

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set or parsed; validate rejects null.
	 */
	private Boolean enable;

    public DhcpAllowLegacyClient(){
        // doSerialize writes this value as the NameSpace attribute.
        nameSpace = "enforcer";
    }
    
    public String getObjectTypeName(){
        return "DhcpAllowLegacyClient";
    }
    
	public Boolean getEnable() {
		return enable; 
	}

	/**
	 * A readonly object throws Error here, not a checked exception.
	 */
	public void setEnable(Boolean value) {
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.enable = value;
	}

	public int getObjectType(){
		// Fixed numeric type code for this schema class.
		return  393268;
	}
	
	public void validate() throws ValidationException{ 
		if(this.enable == null){
			throw new ValidationException("DhcpAllowLegacyClient/Enable: attribute is required!");
		}
	}

	/**
	 * Does nothing, so parsed son objects and text are not kept.
	 */
	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException {
	}

	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
	}

	/**
	 * Failures, including a missing Enable attribute, leave as a SAXException wrapping the cause.
	 */
	public void initByAttributes(Attributes attris)
			throws SAXException {
		try{
			String value = attris.getValue("Enable");
			if(value == null){
				throw new ValidationException("DhcpAllowLegacyClient/Enable: attribute is required!");
			}
			// Only the exact string "1" gives true; "yes", "TRUE" or "0" all give false without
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
	 * The node name must be exactly DhcpAllowLegacyClient before the attribute is read; the same
	 * "1"-only rule applies.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if(!"DhcpAllowLegacyClient".equals(element.getNodeName())){
			throw new ValidationException("DhcpAllowLegacyClient: can't import element(" + element.getNodeName() + ")!");
		}
    	
		String value = XMLHelper.getAttribute(element, "Enable");
        if(value == null){
            throw new ValidationException("DhcpAllowLegacyClient/Enable: attribute is required!");
        }
        this.enable = "1".equals(value);
	}

	public Element exportToElement(Document doc)
			throws ValidationException{
		// validate throws before any element is created, so enable is non-null and always written
		// below.
		this.validate();
		Element element = doc.createElement("DhcpAllowLegacyClient");
		if(this.enable != null)
		    element.setAttribute("Enable", this.enable?"1":"0");

		// Children are exported recursively in list order; each must be Transportable.
		Vector<?> v = this.getChildren();
		for(int i=0; i<v.size(); i++){
		    Transportable t = (Transportable)v.get(i);
		    element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	   /**
	    * For enable false, the default namespace and no children, the output is
	    * <DhcpAllowLegacyClient Enable="0" NameSpace="enforcer"/>.
	    */
	   public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
	                
	       try{
		   this.validate();

		   StringBuffer strAttrs = new StringBuffer();
		   strAttrs.append("<DhcpAllowLegacyClient ");
		   if(this.enable != null)
		       strAttrs.append("Enable=").append(this.enable?"\"1\" ":"\"0\" ");
		   // A null or blank namespace omits the NameSpace attribute.
		   if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
						strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
						
		   // trim removes the trailing space after the last attribute.
		   os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

		   boolean closed = false;
		   Vector<?> v = this.getChildren();
		   int cNum = v.size();
		   // If there are children, '>' is written, each child writes itself, and the closing tag
		   // is added; otherwise the tag self-closes.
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
		       os_for_xml_generating.write("</DhcpAllowLegacyClient>".getBytes("UTF-8"));
		   }
		 
	       }catch(IOException e){
		   // IO errors are rethrown as ValidationException with the IO message; partial output
		   // stays in the stream.
		   throw new ValidationException(e.getMessage());
	       }
	   }

	   
}
