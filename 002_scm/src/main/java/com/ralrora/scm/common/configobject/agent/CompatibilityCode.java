/*
 * Holds a body text with a required Name, Revision and LastModifiedTime and an optional Enable
 * flag, and converts it to and from a CompatibilityCode XML element. Input comes either through
 * initByAttributes plus putTextContent or through importFromElement. Both paths apply the same
 * required-attribute checks and parse Enable and LastModifiedTime the same way. Output through
 * exportToElement or doSerialize runs validate first, writes Enable as "1" or "0", and places the
 * body text inside the element. placeSonObject ignores every son object, so no children are taken
 * in during parsing.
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

public class CompatibilityCode extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	/**
	 * Null means the Enable attribute was absent, and the attribute is then left out of the
	 * output.
	 */
	private Boolean enable;

	private String name;

	private String revision;

	/**
	 * Parsed with Long.valueOf, so it holds whatever integer the attribute gives; no unit or
	 * conversion is applied in this class.
	 */
	private Long lastModifiedTime;

	/**
	 * Optional body text; null when the element had none.
	 */
	private String content;

	public CompatibilityCode() {
		nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "CompatibilityCode";
	}

	public Boolean getDefEnable() {
		// A constant that does not depend on the enable field, which getOptEnable returns as null
		// when unset.
		return Boolean.TRUE; 
	}
	
	public Boolean getOptEnable() {
		return this.enable;
	}

	public void setOptEnable(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.enable = value;
	}

	public String getName() { 
		return this.name;
	}

	public void setName(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.name = value;
	}

	public String getRevision() { 
		return this.revision;
	}

	public void setRevision(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.revision = value;
	}

	public Long getLastModifiedTime() { 
		return this.lastModifiedTime;
	}

	public void setLastModifiedTime(Long value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.lastModifiedTime = value;
	}

	public String getOptContent() { 
		return this.content;
	}

	public void setOptContent(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.content = value;
	}

	public int getObjectType() {
		return 328128;
	}

	/**
	 * Enable and the body text are optional, so only these three fields are checked.
	 */
	public void validate() throws ValidationException {
		if (this.name == null) {
			throw new ValidationException("CompatibilityCode/Name: attribute is required!");
		}

		if (this.revision == null) {
			throw new ValidationException("CompatibilityCode/Revision: attribute is required!");
		}

		if (this.lastModifiedTime == null) {
			throw new ValidationException("CompatibilityCode/LastModifiedTime: attribute is required!");
		}

	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	public void putTextContent(String content) throws SAXException {
		// Each call replaces the stored text rather than appending to it.
		this.content = content; 
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;			
			value = attris.getValue("Enable");
			if (value != null) {
				// Only the exact string "1" gives true. "0", "true" or "yes" all give false, and
				// an absent attribute leaves the field unchanged.
				this.enable = "1".equals(value);
			}

			value = attris.getValue("Name");
			if (value == null) {
				throw new ValidationException("CompatibilityCode/Name: attribute is required!");
			}
			this.name = value;

			value = attris.getValue("Revision");
			if (value == null) {
				throw new ValidationException("CompatibilityCode/Revision: attribute is required!");
			}
			this.revision = value;

			value = attris.getValue("LastModifiedTime");
			if (value == null) {
				throw new ValidationException("CompatibilityCode/LastModifiedTime: attribute is required!");
			}
			try {
				// A value such as "12a", or one beyond the long range such as
				// "9223372036854775808", throws NumberFormatException. That becomes a
				// ValidationException here and then, through the outer catch, a SAXException.
				this.lastModifiedTime = Long.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException("CompatibilityCode/LastModifiedTime: invalid attribute value:"+value+"! " + e.getMessage());
			} catch (Exception e) {
				throw new ValidationException("CompatibilityCode/LastModifiedTime: invalid attribute value:"+value+"! " + e.getMessage());
			} 

		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();

	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		if (!"CompatibilityCode".equals(element.getNodeName())) {
			throw new ValidationException("CompatibilityCode: can't import element(" + element.getNodeName() + ")!");
		}
		String value;
		
		// Same rule as initByAttributes: "1" means true, any other string means false, and absence
		// leaves the field unchanged.
		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			this.enable = "1".equals(value);
		}
		
		value = XMLHelper.getAttribute(element, "Name");
		if (value == null) {
			throw new ValidationException("CompatibilityCode/Name: attribute is required!");
		}
		this.name = value;

		value = XMLHelper.getAttribute(element, "Revision");
		if (value == null) {
			throw new ValidationException("CompatibilityCode/Revision: attribute is required!");
		}
		this.revision = value;

		value = XMLHelper.getAttribute(element, "LastModifiedTime");
		if (value == null) {
			throw new ValidationException("CompatibilityCode/LastModifiedTime: attribute is required!");
		}
		try {
			this.lastModifiedTime = Long.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException("CompatibilityCode/LastModifiedTime: invalid attribute value:"+value+"! " + e.getMessage());
		} catch (Exception e) {
			throw new ValidationException("CompatibilityCode/LastModifiedTime: invalid attribute value:"+value+"! " + e.getMessage());
		} 

		// Body text is optional here; without a text node the content keeps its previous value.
		Node childTextNode = XMLHelper.getTextNode(element);
		if (childTextNode != null) {
			this.content = childTextNode.getNodeValue();
		}

	}

	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("CompatibilityCode");
		if (this.enable != null) {
			// Writing "1" or "0" lets importFromElement read the flag back unchanged.
			element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0" );
		}
		if (this.name != null) {
			element.setAttribute("Name", this.name);
		}
		if (this.revision != null) {
			element.setAttribute("Revision", this.revision);
		}
		if (this.lastModifiedTime != null) {
			element.setAttribute("LastModifiedTime", this.lastModifiedTime.toString());
		}
		if (this.content != null) {
			Node n = doc.createTextNode(this.content);
			element.appendChild(n);
		}

		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try { 
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<CompatibilityCode ");
			if (this.enable != null) {
				strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			if (this.name != null) {
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
			}
			if (this.revision != null) {
				strAttrs.append("Revision=\"").append(AbstractSchema.checkXMLContent(this.revision)).append("\" ");
			}
			if (this.lastModifiedTime != null) {
				// Long.toString yields only digits and an optional minus sign, so this value needs
				// no checkXMLContent.
				strAttrs.append("LastModifiedTime=\"").append(this.lastModifiedTime.toString()).append("\" ");
			}

			if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			// With Enable TRUE, Name "n", Revision "r", LastModifiedTime 5 and NameSpace "agent",
			// this writes <CompatibilityCode Enable="1" Name="n" Revision="r" LastModifiedTime="5"
			// NameSpace="agent" with the tag still open.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			StringBuffer strSimple = new StringBuffer(">");
			// With body text the element gets '>', the text passed through checkXMLContent, and
			// the end tag, and the method returns; children are not written on this path.
			if (this.content != null) {
				strSimple.append(AbstractSchema.checkXMLContent(this.content));
				strSimple.append("</CompatibilityCode>");
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				return;
			}

			boolean closed = false;

			Vector<?> v = this.getChildren();
			int cNum = v.size();

			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

			}

			// Without body text or children the element self-closes, so the example above ends
			// with '/>'.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</CompatibilityCode>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the IOException's message is kept in the ValidationException.
			throw new ValidationException(e.getMessage()); 
		}
	}

}
