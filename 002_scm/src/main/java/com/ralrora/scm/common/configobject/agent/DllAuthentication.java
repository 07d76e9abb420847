/*
 * Carries four optional switches, Enable plus three Allow flags, and moves them between XML and
 * Java objects. A field left null is treated as absent. SAX parsing goes through initByAttributes
 * and DOM input through importFromElement, and both set a field to true only for the exact value
 * "1". For output, exportToElement builds a DOM element and doSerialize writes UTF-8 text straight
 * to a stream. Both emit only the non-null fields and then the inherited children in order.
 * Changes through the setters are refused with an Error once isReadonly() is true.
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
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DllAuthentication extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	/**
	 * Null means unset, and an unset field produces no attribute on export. The three Allow fields
	 * work the same way.
	 */
	private Boolean enable;
	private Boolean allowNewDll;
	private Boolean allowDllChange;
	private Boolean allowKnownNewDll;

	public DllAuthentication() {
		this.nameSpace="agent";
	}
	/**
	 * Return the object type name.
	 */
	public String getObjectTypeName() {
		return "DllAuthentication";
	}

	/** Default value is true */
	public Boolean getDefEnable() {
		// Enable is the only field here whose reported default is true. No method in this class
		// substitutes it for a null field; callers must do that themselves.
		return  true;
	}
	public Boolean getOptEnable() {
		return this.enable;
	}
	public void setOptEnable(Boolean enable) {
		// The same readonly guard opens every setter in this class and throws java.lang.Error.
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.enable = enable;
	}

	/** Default value is false */
	public Boolean getDefAllowNewDll() {
		return  false;
	}
	public Boolean getOptAllowNewDll() {
		return this.allowNewDll;
	}
	public void setOptAllowNewDll(Boolean allowNewDll) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.allowNewDll = allowNewDll;
	}

	/** Default value is false */
	public Boolean getDefAllowDllChange() {
		return  false;
	}
	public Boolean getOptAllowDllChange() {
		return this.allowDllChange;
	}
	public void setOptAllowDllChange(Boolean allowDllChange) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.allowDllChange = allowDllChange;
	}

	/** Default value is false */
	public Boolean getDefAllowKnownNewDll() {
		return  false;
	}
	public Boolean getOptAllowKnownNewDll() {
		return this.allowKnownNewDll;
	}
	public void setOptAllowKnownNewDll(Boolean allowKnownNewDll) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.allowKnownNewDll = allowKnownNewDll;
	}

	/**
	 * An interface want inherited function.
	 */
	public int getObjectType() {
		// Constant type code for this class. It is distinct from the codes of the neighbouring
		// classes shown.
		return 328066; 
	}
	/** 
	 *  An interface want inherited function. 
	 */
	public void validate() throws ValidationException {

	}

	/** 
	 *  An interface want inherited function. 
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

	}
	/** 
	 *  An interface want inherited function. 
	 */
	public void putTextContent(String tContent) throws SAXException {

	}

	/** 
	 *  Init all attributes of the object.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		// Example: Enable="1" AllowNewDll="0" sets enable=true and allowNewDll=false, and leaves
		// the other two fields exactly as they were before the call.
		try {
			String value=null;
			value=attris.getValue("Enable");
			if(value!=null)
				this.enable="1".equals(value);

			value=attris.getValue("AllowNewDll");
			if(value!=null)
				this.allowNewDll="1".equals(value);

			value=attris.getValue("AllowDllChange");
			if(value!=null)
				this.allowDllChange="1".equals(value);

			value=attris.getValue("AllowKnownNewDll");
			if(value!=null)
				this.allowKnownNewDll="1".equals(value);

		}catch(RuntimeException ex) {
			// Runtime exceptions raised while reading attributes reach the parser as SAXException.
			throw new SAXException(ex);
		}catch(Exception ex) {
			// All other exceptions take the same wrapping.
			throw new SAXException(ex);
		}
	}

	/**
	 *  Set the object can't be changed any more.
	 */
	public void setReadonly() {
		// Only calls the inherited implementation. The setters here check isReadonly() before
		// assigning.
		super.setReadonly();
	}
	/** 
	 *  An interface want inherited function. 
	 */
	public void checkIntegrity() throws SAXException {

	}

	public void importFromElement(Element element) throws ValidationException {
		// The tag name must match exactly, so passing a parent or sibling element raises
		// ValidationException before any field changes.
		if(!"DllAuthentication".equals(element.getNodeName()))
			throw new ValidationException("DllAuthentication: can't import element("+element.getNodeName()+")!");
		String value=null;
		// Assigns fields directly, bypassing the setters' readonly check. An attribute that is
		// missing leaves the field untouched.
		value=XMLHelper.getAttribute(element,"Enable");
		if(value!=null)
			this.enable="1".equals(value);
		value=XMLHelper.getAttribute(element,"AllowNewDll");
		if(value!=null)
			this.allowNewDll="1".equals(value);
		value=XMLHelper.getAttribute(element,"AllowDllChange");
		if(value!=null)
			this.allowDllChange="1".equals(value);
		value=XMLHelper.getAttribute(element,"AllowKnownNewDll");
		if(value!=null)
			this.allowKnownNewDll="1".equals(value);
	}

	public Element exportToElement(Document doc) throws ValidationException   {
		// validate() is empty in this class, so export cannot fail validation.
		validate();
		Element element = doc.createElement("DllAuthentication");
		// Example: enable=true and allowKnownNewDll=false, with the others null, gives Enable="1"
		// AllowKnownNewDll="0". No NameSpace attribute is set on this DOM path.
		if(this.enable!=null)
			element.setAttribute("Enable", this.enable?"1":"0");
		if(this.allowNewDll!=null)
			element.setAttribute("AllowNewDll", this.allowNewDll?"1":"0");
		if(this.allowDllChange!=null)
			element.setAttribute("AllowDllChange", this.allowDllChange?"1":"0");
		if(this.allowKnownNewDll!=null)
			element.setAttribute("AllowKnownNewDll", this.allowKnownNewDll?"1":"0");
		// Each child is cast to Transportable and exported recursively in list order. A child of
		// another type causes ClassCastException.
		Vector v = getChildren();
		for(int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			// Every appended attribute ends with a space. The trim() at the write step removes the
			// final one.
			StringBuffer strAttrs = new StringBuffer("<DllAuthentication ");
			if(this.enable!=null)
				strAttrs.append("Enable=").append(this.enable?"\"1\" ":"\"0\" ");
			if(this.allowNewDll!=null)
				strAttrs.append("AllowNewDll=").append(this.allowNewDll?"\"1\" ":"\"0\" ");
			if(this.allowDllChange!=null)
				strAttrs.append("AllowDllChange=").append(this.allowDllChange?"\"1\" ":"\"0\" ");
			if(this.allowKnownNewDll!=null)
				strAttrs.append("AllowKnownNewDll=").append(this.allowKnownNewDll?"\"1\" ":"\"0\" ");

			// Because the constructor sets nameSpace to "agent", the text output normally carries
			// NameSpace="agent". It is left out only when the value is null or blank.
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0) {		
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			// The tag is still open after this write. What follows decides whether it ends as '/>'
			// or as '>' plus children plus an end tag.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			if(cNum>0){
				// The single-byte write of '>' is valid UTF-8.
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			// Example without children: <DllAuthentication Enable="1" NameSpace="agent"/>.
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</DllAuthentication>".getBytes("UTF-8"));
			}
		}catch(IOException ex) {
			// Stream failures surface as ValidationException carrying only the message of the
			// IOException.
			throw new ValidationException(ex.getMessage());
		}
	}
}
