/*
 * Maps an XML element named NameValuePair, with a required Name and an optional Value, to a
 * configuration object and back. Input comes from initByAttributes during SAX parsing, from
 * importFromElement on a DOM element, or from the setters. Output goes through exportToElement as
 * a DOM element or doSerialize as UTF-8 bytes, after validate() confirms name is set. Both outputs
 * recurse into children kept by the base class. Setters throw Error once the object is read-only.
 */
package com.ralrora.scm.common.configobject.rpc;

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

/**
 * <b>com.ralrora.scm.common.configobject.rpc.NameValuePair</b>
 * 
 */
public class NameValuePair extends AbstractSchema {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Required: while it is null, validate() blocks both exportToElement and doSerialize. An empty
	 * string counts as set.
	 */
	private String name;
	/**
	 * Optional, and omitted from output when null. Its name is reused by the setter parameter and
	 * by local variables below, so those places write the field through this.value.
	 */
	private String value;
			

	//---------------------------------------
	//			constructor(s)
	//---------------------------------------
	public NameValuePair() {
		super();
		nameSpace = "rpc";
	}
	
	//---------------------------------------
	//			normal method(s)
	//---------------------------------------
	public String getObjectTypeName() {
		return "NameValuePair";
	}



	/**
	 * Required attribute
	 */
	public String getName() {
		return name;
	}
	public void setName(String value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		name = value;
	}


	/**
	 * Optional attribute
	 */
	public String getOptValue() {
		return value;
	}
	/**
	 * this.value is needed because the parameter hides the field; a plain assignment would change
	 * only the parameter.
	 */
	public void setOptValue(String value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.value = value;
	}

	
	//---------------------------------------
	//			sub class method(s)
	//---------------------------------------

	public int getObjectType() {
		return 262185;
	}

	/**
	 * Only name is checked; value may stay null, and output then simply omits it.
	 */
	public void validate() throws ValidationException {
		if (name == null) {
			throw new ValidationException("NameValuePair/Name: attribute is required!");
		}
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;

			// 1, Name (type=AnonymousType ;default=required)
			value = attris.getValue("Name");
			// A missing Name aborts before Value is read, so value keeps whatever it held before
			// the call.
			if (value == null)
				throw new ValidationException("NameValuePair/Name: attribute is required!");
			else {
				name = value;
			}

			// 2, Value (type=AnonymousType ;default=Optional)
			value = attris.getValue("Value");
			// The local variable hides the field here. this.value stores the attribute, and an
			// absent Value leaves the earlier value in place.
			if (value != null) {
				this.value = value;
			}
		}
		catch(RuntimeException e) {
			// Wraps the missing-Name ValidationException so the SAX parsing path sees a
			// SAXException with the original as its cause.
			throw new SAXException(e);
		}
		catch(Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly(){
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException {}


	/**
	 * Expected Element: <NameValuePair/>
	 */
	public void importFromElement(Element element) throws ValidationException {
		// Only an element named exactly NameValuePair is accepted. A wrong name fails before any
		// field changes.
		if(!("NameValuePair".equals(element.getNodeName()))) 
			throw new ValidationException("NameValuePair: can't import element(" + element.getNodeName() + ")!");

		String value;

		// 1, name : required String
		value = XMLHelper.getAttribute(element, "Name");
		if(value == null) 
			throw new ValidationException("NameValuePair/Name: attribute is required!");
		else name = value;

		// 2, value : optional String
		value = XMLHelper.getAttribute(element, "Value");
		// As in initByAttributes, the local variable hides the field, so the attribute is stored
		// through this.value.
		if(value != null) {
			this.value = value;
		}
	}

	/**
	 * This method is used to create an element for the object.
	 * If the object has child(ren), the child(ren) will be exported
	 * recursively.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();

		Element element;

		// validate() has already made name non-null, so only the Value check below can leave out
		// an attribute.
		element = doc.createElement("NameValuePair");

		// 1, name : String required
		if (name != null) {
			element.setAttribute("Name", name);
		}
		
		//2, value
		if (value != null) {
			element.setAttribute("Value", value);
		}

		// export children of the object
		Vector<?> v = getChildren();

		// Children are exported recursively into the same Document in list order. Each one must
		// implement Transportable for the cast to succeed.
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * Generate XML content according to current object data.
	 * 
	 * the format : 
	 * <pre>
	 *    <NameValuePair Name="string"
	 *                 Value="string">
	 *
	 *    </NameValuePair>
	 * </pre>
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		boolean closed;
		StringBuffer strAttrs;
		Transportable t;
		int cNum;
		Vector<?> v;
		
		try {
			validate();

			// Output order is Name, Value, then NameSpace. name and value pass through
			// checkXMLContent, while nameSpace is appended as stored, and the trailing space is
			// trimmed before writing.
			strAttrs = new StringBuffer("<NameValuePair ");
	
			// put attributes
			if (name != null) {
				strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
			}
			if (value != null) {
				strAttrs.append("Value=\"").append(checkXMLContent(value)).append("\" ");
			}
	
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
	
			// out put attribute string
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// Records whether '>' was written, which decides between a self-closing tag and an
			// explicit </NameValuePair>.
			closed = false; // default
	
			// output children
			v = getChildren();
			cNum = v.size();
	
			if (cNum > 0) {
				// The start tag is closed with '>' only if at least one child exists. Each child
				// then serializes itself into the same stream.
				os_for_xml_generating.write('>');
				closed = true;
	
				for (int i = 0; i < v.size(); i++) {
					t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
	
			// if no children , close current tag in current line.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else {
				// children have been written. Write content of current complexType itself.
				os_for_xml_generating.write("</NameValuePair>".getBytes("UTF-8"));
			}
		}
		catch (IOException e) {
			// Only the message is kept, so an I/O failure surfaces as the same ValidationException
			// type as a missing Name.
			throw new ValidationException(e.getMessage());
		}
	}
}
