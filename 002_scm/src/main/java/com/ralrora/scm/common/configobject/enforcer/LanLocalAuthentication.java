/*
 * Holds the single required boolean Enable flag for local authentication on the LAN enforcer, as a
 * schema leaf with no children of its own. The flag is parsed from "1" or other text by either the
 * SAX path (initByAttributes) or the DOM path (importFromElement), and written back as "1" or "0".
 * Its type code matches the key the profile uses for this child.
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

public class LanLocalAuthentication extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	// Attribute
	private Boolean enable;

	public LanLocalAuthentication(){
		this.nameSpace ="enforcer";
	}		
	public String getObjectTypeName() {
		return "LanLocalAuthentication";
	}
	
	// Attribute: Enable
	public Boolean getEnable(){
		return this.enable;
	}
	public void setEnable(Boolean value){
		    // This throws an Error, so exception handlers do not catch it. The parsing methods
		    // below assign the field directly and skip this check.
		    if(this.isReadonly()){
			    throw new Error("The schema object is got by readonly, can't be changed!");
		    }		
		this.enable = value;
	}
		
	public int getObjectType(){
		return 393251;
	}
	public void validate() throws ValidationException{
		if(this.enable == null){
			throw new ValidationException("LanLocalAuthentication/Enable: attribute is required!");
		}
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
	}	
	public void putTextContent(String tContent) throws SAXException{
	}

	/**
	 * Any value other than exactly "1" becomes false. Both "true" and "0" give false. A missing
	 * attribute raises a ValidationException, which is then wrapped in a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			String value = attris.getValue("Enable");
			if(value == null){
				throw new ValidationException("LanLocalAuthentication/Enable: attribute is required!");
			}					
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

// import from xml elements
	public void importFromElement(Element element) throws ValidationException{
		if(!("LanLocalAuthentication".equals(element.getNodeName()))){
			throw new ValidationException("LanLocalAuthentication: can't import element("+element.getNodeName()+")!");
		}
		//parse Enable 
		String value = XMLHelper.getAttribute(element, "Enable");
		if(value == null){
			throw new ValidationException("LanLocalAuthentication/Enable: attribute is required!");
		}
		// Uses the same parsing rule as initByAttributes, so the SAX and DOM paths agree. Here the
		// ValidationException is thrown directly.
		this.enable = "1".equals(value);
	}

// export to xml elements
	public Element exportToElement(Document doc ) throws ValidationException{
		this.validate();
		Element element = doc.createElement("LanLocalAuthentication");
		// validate has already rejected null, so this branch always runs when export reaches it.
		if(this.enable != null){
			element.setAttribute("Enable",this.enable?"1":"0");
		}

		// The loop is part of the shared pattern. This type adds no children through its own code.
		Vector<?> v = this.getChildren();
		for(int i = 0; i < v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}
	/**
	 * For enable = true this writes "<LanLocalAuthentication Enable="1" NameSpace="enforcer"/>".
	 * trim removes the trailing space before the closing "/>".
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<LanLocalAuthentication ");
			if(enable != null){
				strAttrs.append("Enable=").append(enable?"\"1\" ":"\"0\" ");
			}
			if(this.nameSpace!= null && this.nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if(cNum > 0){
				os_for_xml_generating.write((int)'>');
				closed = true;
				for(int i = 0; i < v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed){
				os_for_xml_generating.write(("/>").getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write(("</LanLocalAuthentication>").getBytes("UTF-8"));
			}
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
}
