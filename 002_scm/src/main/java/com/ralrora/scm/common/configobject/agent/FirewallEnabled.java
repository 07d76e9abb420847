/*
 * Holds one optional Enable flag in the agent namespace and converts it between SAX attributes, a
 * DOM element and a raw UTF-8 XML stream. The constructor registers no child group and
 * placeSonObject accepts nothing, so the flag is the object's only content of its own. The flag is
 * written as "1" or "0" and left out when it is null.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FirewallEnabled extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	public FirewallEnabled() {
		nameSpace = "agent";
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectTypeName()
	 */
	public String getObjectTypeName() {
		return "FirewallEnabled";
	}

	/**
	 * Null means the Enable attribute was absent. Unlike FileTypes, this class has no default
	 * getter, so callers must decide what null means.
	 */
	private Boolean enable;

	public Boolean getOptEnable() {
		return enable;
	}

	public void setOptEnable(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		enable = value;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectType()
	 */
	public int getObjectType() {
		return 327764;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#validate()
	 */
	public void validate() throws ValidationException {
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(java.lang.String)
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#initByAttributes(org.xml.sax.Attributes)
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// Only the exact string "1" sets true; "0" or any other text sets false, and a missing
			// attribute leaves the field as it was.
			String value = attris.getValue("Enable");
			if (value != null) {
				this.enable = "1".equals(value);
			}
		} catch (RuntimeException rt) {
			throw new org.xml.sax.SAXException(rt);
		} catch (Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}

	/**
	 * Only freezes this object, since this class holds no nested objects to pass the readonly
	 * state to.
	 */
	public void setReadonly() {
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		// A node with any other name throws before the attribute is read.
		if (!"FirewallEnabled".equals(element.getNodeName())) {
			throw new ValidationException("FirewallEnabled: can't import element(" + element.getNodeName() + ")!");
		}
		
    	String value = XMLHelper.getAttribute(element, "Enable");
    	if (value != null) {
    		enable = "1".equals(value);
    	}
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#exportToElement(org.w3c.dom.Document)
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("FirewallEnabled");
		
		// Leaving the attribute out when the flag is null keeps the unset state across an export
		// and re-import.
		if (enable != null) {
			element.setAttribute("Enable", enable ? "1" : "0");
		}
		
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<FirewallEnabled ");
			if (enable != null) {
				strAttrs.append("Enable=").append(enable ? "\"1\" " : "\"0\" ");
			}
			if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// After trimming, enable false with nameSpace "agent" and no children gives
			// <FirewallEnabled Enable="0" NameSpace="agent"/>, while a null flag and a blank
			// nameSpace give <FirewallEnabled/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// Any child returned by getChildren turns the self-closing form into a start tag, the
			// child's XML and </FirewallEnabled>.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</FirewallEnabled>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the IOException message is kept in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}


}
