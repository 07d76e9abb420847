/*
 * Holds one table cell's text as a single required Value attribute and converts it to and from XML
 * by SAX attributes, DOM elements or direct byte output. validate() rejects a null value, and both
 * export paths call it first. setValue refuses changes after setReadonly, while the two import
 * paths assign the field directly.
 */
package com.ralrora.scm.common.configobject.table;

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

public class SemTableValue extends AbstractSchema{

  private static final long serialVersionUID = 1L;
  private java.lang.String value;
  
  public SemTableValue() {
  	super();
  	nameSpace = "table";
  }

	public String getObjectTypeName()
	{
		return "SemTableValue";
	}

	public java.lang.String getValue() {
		return value;
	}
	
	public void setValue(java.lang.String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.value = value;
	}

	public int getObjectType() {
		// SemTableRow keys its child group with this same code, so the two must match.
		return 196637;
	}

	public void validate() throws ValidationException {
		if (value == null) {
			throw new ValidationException("SemTableValue/Value: attribute is required!");
		}
	}
	
	public void placeSonObject(AbstractSchema schemaObj) throws SAXException {
	}

	public void putTextContent(String content) throws SAXException {
	}

	public void initByAttributes(Attributes attrs) throws SAXException {
		try {
			// A missing attribute raises a ValidationException, which the catch blocks wrap in a
			// SAXException for the parser.
			String value = attrs.getValue("Value");
			if (value == null) {
				throw new ValidationException("SemTableValue/Value: attribute is required!");
			}
			this.value = value;
		}
		catch (RuntimeException e) {
			throw new org.xml.sax.SAXException(e);
		}
		catch (Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();
	}
	
	public void checkIntegrity() throws SAXException {
	}
	
	public void importFromElement(Element element) throws ValidationException {
		// The node's name must match exactly before its attribute is read.
		if (!"SemTableValue".equals(element.getNodeName())){
			throw new ValidationException("SemTableValue" + ": can't import element(" + element.getNodeName() + ")!");
		}
		String value;value = XMLHelper.getAttribute(element, "Value");
		if (value == null) {
			throw new ValidationException("SemTableValue/Value: attribute is required!");
		}
		this.value = value;
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// Once validate() passes, value is non-null, so the attribute below is always set.
		this.validate();
		Element element = doc.createElement("SemTableValue");
		if (this.value != null) {
			element.setAttribute("Value",this.value);
		}
		Vector childObjs = this.getChildren();
		for (int i = 0; i < childObjs.size(); i++) {
			Transportable child = (Transportable)childObjs.get(i);
			element.appendChild(child.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<"+"SemTableValue"+" ");
			if (this.value != null) {
				// The value passes through checkXMLContent before it is quoted.
				strAttrs.append("Value").append("=\"").append(checkXMLContent(this.value)).append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");
			}
			// The trailing space is trimmed first. For a value "42" with the default namespace and
			// no children, the output is <SemTableValue Value="42" NameSpace="table"/>.
			os_for_xml_generating.write((strAttrs.toString().trim()).getBytes("UTF-8"));
			boolean closed = false;
			Vector childObjs = this.getChildren();
			int cNum = childObjs.size();
			// The start tag gets '>' only when children exist; otherwise the self-closing form is
			// written.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < childObjs.size(); i++) {
					Transportable child = (Transportable)childObjs.get(i);
					child.doSerialize(os_for_xml_generating);
				}
			}
			if (closed == false) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else {
				os_for_xml_generating.write(("</"+"SemTableValue"+">").getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the IOException's message is carried over, and part of the tag may already be
			// written.
			throw new ValidationException(e.getMessage());
		}
	}

}
