/*
 * Holds a single Boolean Enable flag, read from an Enable attribute in which only "1" means true.
 * The flag is filled either through SAX by initByAttributes or from DOM by importFromElement. It
 * is written back by exportToElement or doSerialize as "1" or "0" after validate confirms it is
 * set. Its type id 393275 is the key DhcpAuthSection uses for this child.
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
import org.xml.sax.SAXException;

public class DhcpCheckProfileSn extends AbstractSchema {
	
	 
	private static final long serialVersionUID = 1L;
	public DhcpCheckProfileSn() {
		nameSpace = "enforcer";
		 
	}
	
	@Override
	public String getObjectTypeName() {
		return "DhcpCheckProfileSn";
	}
	
	/**
	 * Null means the flag is unset, which validate rejects before any output.
	 */
	private java.lang.Boolean enable;
	public java.lang.Boolean getEnable() {
		return this.enable;
	}
	/**
	 * Throws an Error once read-only. Null is accepted here and is caught only later by validate.
	 */
	public void setEnable(java.lang.Boolean value) {
		if (isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		this.enable = value;
	}
	
	@Override
	public int getObjectType() {
		return 393275;
	}
	@Override
	public void validate() throws ValidationException {
		if (enable == null) {
			throw new ValidationException("DhcpCheckProfileSn/Enable: attribute is required!");
		}
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject)   throws SAXException { 
	}

	@Override
	public void putTextContent(String tContent) throws SAXException { 
	}

	@Override
	public void initByAttributes(org.xml.sax.Attributes attris) throws SAXException{ 
		try {
			 
			String value =  attris.getValue("Enable");
			if (value == null) {
				throw new ValidationException("DhcpCheckProfileSn/Enable: attribute is required!");
			}
			// Any value other than "1", for example "0" or "true", gives false. The
			// ValidationException for a missing attribute is wrapped in SAXException by the catch
			// below.
			enable = "1".equals(value);
			
		}catch(Exception e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void setReadonly() {
		super.setReadonly();
		 
	}

	@Override
	public void checkIntegrity() throws SAXException{ 
	}
	
	@Override
	public void importFromElement(Element element) throws ValidationException{
		if (!"DhcpCheckProfileSn".equals(element.getNodeName())) {
			throw new ValidationException("DhcpCheckProfileSn: can't import element("+element.getNodeName()+")!");
		}
		
		String value = XMLHelper.getAttribute(element, "Enable");
		if (value == null) {
			throw new ValidationException("DhcpCheckProfileSn/Enable: attribute is required!");
		}
		// This uses the same mapping as initByAttributes, so both input paths agree: "1" gives
		// true and anything else gives false.
		enable = "1".equals(value);
	}
	
	@Override
	public Element exportToElement(Document doc)   throws ValidationException{

		validate();

		Element element = doc.createElement("DhcpCheckProfileSn");


		if (enable!=null) {
			// true is written as "1" and false as "0", so a later import reproduces the same
			// value.
			element.setAttribute("Enable", (enable?"1":"0"));			
		}

	 	
		Vector<?> v = getChildren();
		for (int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);

			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException  {
	 
		try {
	
			validate();

		 			
			StringBuffer strAttrs = new StringBuffer("<"+"DhcpCheckProfileSn ");
			 	
			if (enable != null) {
				// Example: with enable true and no children, the output is <DhcpCheckProfileSn
				// Enable="1" NameSpace="enforcer"/>.
				strAttrs.append("Enable=").append(enable?"\"1\" ":"\"0\" ");
			}	
		 
			
			if (nameSpace!=null && nameSpace.trim().length()>0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");	
			}
			
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			
		
	
			Vector<?> v = getChildren();
			
			int cNum = v.size();
			
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
			
				for (int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			
			
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));	
			}else{
				os_for_xml_generating.write("</DhcpCheckProfileSn>".getBytes("UTF-8"));	
			}
			
		}catch(IOException e) {
			throw new ValidationException(e.getMessage());
		}	
	}

}
