/*
 * Holds one agent setting with an optional ApplyMode code, an optional locked flag and optional
 * text content, and converts it between Java fields and XML. SAX parsing fills it through
 * initByAttributes and putTextContent, and a DOM element fills it through importFromElement. It is
 * written back as a DOM element by exportToElement or as raw UTF-8 bytes by doSerialize. A null
 * field means unset and is left out of all output, while the getDef methods only report defaults.
 * Each setter refuses changes once the object is readonly.
 */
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

public class AVServerName extends AbstractSchema
{
	/**
	 * These are the codes stored in applyMode. The two value methods map 0 to the string ADMIN and
	 * 1 to USER, and reject any other code or string with a ValidationException.
	 */
	public static final Integer ADMIN = Integer.valueOf(0);
	public static final Integer USER = Integer.valueOf(1);
	
	private static final long serialVersionUID = 1L;

	private Integer applyMode;
	private Boolean locked;
	private String content;
	
	
	public AVServerName()
	{
		super();
		nameSpace = "agent";
	}
	
	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectTypeName()
	 */
	public String getObjectTypeName() {
		return "AVServerName";
	}
	
	public int getObjectType(){
		return 327943;
	} 

	/***************************************************************/
	// Attributes
	
	
	public Integer getDefApplyMode() { return ADMIN; }

	public Integer getOptApplyMode() { return applyMode; }
	/**
	 * Converts the stored code back to its XML string, or returns null when unset. setOptApplyMode
	 * accepts any Integer without checking, so an out-of-range code only fails here, which means
	 * it surfaces during export or serialization.
	 */
	public String getOptApplyModeValue() throws ValidationException { 
		if (applyMode == null) return null;

		String s = null;
		switch(applyMode.intValue()) {
			case 0 : s = "ADMIN"; break;
			case 1 : s = "USER"; break;
			default : throw new ValidationException("AVServerName/ApplyMode: invalid attribute value:"+applyMode+"!"); 
		}
		return s; 
	}
	public void setOptApplyMode(Integer value) { 
		// The guard throws an Error rather than a checked exception, so callers that catch only
		// ValidationException will not stop it.
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		applyMode = value; 
	}

	public void setOptApplyModeValue(String value) throws ValidationException { 
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		
		// A null string clears the mode. Matching is case-sensitive, so "user" is rejected.
		if (value == null) { applyMode = null; return; }

		if ("ADMIN".equals(value)) applyMode = ADMIN;
		else if("USER".equals(value)) applyMode = USER;
		else throw new ValidationException("AVServerName/ApplyMode: invalid attribute value:"+value+"!"); 
	}
	
	public Boolean getDeflocked() { return Boolean.FALSE; }

	public Boolean getOptlocked() { return locked; }
	public void setOptlocked(Boolean value) { 
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		locked = value; 
	}
	
	public String getOptContent() { return content; }
	public void setOptContent(String value) { 
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		content = value; 
	}

	/***************************************************************/
	// transportable methods for top class

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#validate()
	 */
	public void validate() throws ValidationException
	{
	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(java.lang.String)
	 */
	public void putTextContent(String tContent) throws SAXException
	{
		content = tContent;
	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#initByAttributes(org.xml.sax.Attributes)
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try{
			
			String value;
			
					// ApplyMode goes through the setter, so an unknown string raises a
					// ValidationException, which the catch below wraps into a SAXException. locked
					// is assigned directly.
					value = attris.getValue("ApplyMode");
					if (value != null) {
						setOptApplyModeValue(value);
					}
			
					value = attris.getValue("locked");
					if (value != null) {
						// Only the exact string "1" means true. Any other present value, such as
						// "true", stores FALSE rather than leaving the flag unset.
						locked = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
					}
			
			
		} catch(RuntimeException e){
			throw new SAXException(e);
		} catch(Exception e){
			throw new SAXException(e);
		} 
	}

	public void setReadonly()
	{
		super.setReadonly();
	}
	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#checkIntegrity()
	 */
	public void checkIntegrity() throws SAXException
	{
		// do nothing
	}

	
	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#importFromElement(Element)
	 */
	public void importFromElement(Element element) throws ValidationException {
		// Elements with any other tag are rejected before anything is read, so a mismatch changes
		// no field.
		if (!"AVServerName".equals(element.getNodeName())) 			throw new ValidationException("AVServerName: can't import element("+element.getNodeName()+")!");

		String value;
		
				// Attributes absent from the element keep whatever value the object already had.
				value = XMLHelper.getAttribute(element, "ApplyMode");
				if (value != null) {								setOptApplyModeValue(value);
				}		
		
				value = XMLHelper.getAttribute(element, "locked");
				if (value != null) {								locked = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
				}		
		
		
		// When the element has no text node, content keeps its previous value.
		Node childTextNode = XMLHelper.getTextNode(element);
		if (childTextNode != null) {								content = childTextNode.getNodeValue();
		}
		
	}
	
	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#exportToElement(org.w3c.dom.Document)
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// Unlike doSerialize, no NameSpace attribute is set here, and the text node is appended
		// before any children.
		validate();

		Element element = doc.createElement("AVServerName");
		Node n;
		
				if (applyMode != null) 		element.setAttribute("ApplyMode",getOptApplyModeValue());
				if (locked != null) 		element.setAttribute("locked",locked.booleanValue() ? "1":"0");
		
		if (content != null) {
			n = doc.createTextNode(content);
			element.appendChild(n);
		}
		
		Vector<?> v = getChildren();
		for (int i = 0; i<v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException 
	{
		try {
			
			validate();
	
			// trim removes the trailing space after the last attribute. For example, with
			// nameSpace still agent, applyMode USER, locked TRUE, no content and no children, the
			// output is <AVServerName ApplyMode="USER" locked="1" NameSpace="agent"/>.
			StringBuffer strAttrs = new StringBuffer("<AVServerName ");
			
					if (applyMode != null) strAttrs.append("ApplyMode=\"").append(getOptApplyModeValue()).append("\" ");
					if (locked != null) strAttrs.append("locked=").append(locked.booleanValue() ? "\"1\" ":"\"0\" ");
			
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
	
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	
			StringBuffer strSimple = new StringBuffer(">");
			
					// When content is set, the element is closed right after it and the method
					// returns, so children are not written in this case, whereas exportToElement
					// writes both.
					if (content != null) {
						strSimple.append(AbstractSchema.checkXMLContent(content)); 
						strSimple.append("</AVServerName>");
						
						os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
						return;
					}
					
			
			boolean closed = false;
			
			Vector<?> v = getChildren();
			int cNum = v.size();
		
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			
			// With neither content nor children, the start tag is self-closed.
			if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else os_for_xml_generating.write("</AVServerName>".getBytes("UTF-8"));
	
		} catch(IOException e) {
			// Only the IOException's message is passed on.
			throw new ValidationException(e.getMessage());
		} 
	}
	
	
}/* end class AVServerName */
