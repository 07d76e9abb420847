/*
 * Holds one required integer Id for an rpc-namespace Feature element and moves it between XML and
 * the object in three ways: SAX parsing feeds initByAttributes, DOM import reads an Element
 * through importFromElement, and output goes either to a DOM Element or straight to a UTF-8 byte
 * stream. Both output paths call validate first, so an object whose Id is still null is never
 * written. Setters refuse changes once the base class marks the object read-only. The element
 * takes no text or child objects of its own, since placeSonObject and putTextContent do nothing.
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

public class Feature extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	public Feature() {
		// nameSpace is a base-class field; doSerialize writes it as the NameSpace attribute, while
		// exportToElement leaves it out.
		nameSpace = "rpc";
	}

	public String getObjectTypeName() {
		return "Feature";
	}

	/**
	 * Null until set or parsed; validate rejects null, so every successful export carries an Id.
	 */
	private java.lang.Integer _id;

	/**
	 * Get the value of the 'Id' attribute.
	 */
	public java.lang.Integer getId() {
		return _id;
	}

	/**
	 * Set the value of the 'Id' attribute.
	 */
	public void setId(java.lang.Integer pId) {
		// The read-only check throws an Error rather than a checked exception, so callers that
		// only catch Exception will not intercept it.
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		_id = pId;
	}

	public int getObjectType() {
		return 262243;
	}

	public void validate() throws ValidationException {
		if (_id == null) {
			throw new ValidationException("Feature/Id: attribute is required!");
		}


	}


	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		//leaf node will do nothing here
	}


	public void putTextContent(String tContent) throws SAXException {
		//leaf node will do nothing here
	}

	/**
	 * Value "12" becomes 12; a missing Id, or text such as "x" that Integer.valueOf rejects,
	 * becomes a ValidationException, which the outer catch then wraps in a SAXException so the
	 * parser sees a single exception type.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Id");
			if (value == null) {
				throw new ValidationException("Feature/Id: attribute is required!");
			}
			try {
				_id = Integer.valueOf(value);
			}
			catch (java.lang.RuntimeException e) {
				throw new ValidationException("Feature/Id: invalid attribute value:" + value + "! " + e.getMessage());
			} catch (Exception e) {
				throw new ValidationException("Feature/Id: invalid attribute value:" + value + "! " + e.getMessage());
			}



		} catch (java.lang.RuntimeException e) {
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
		if (!"Feature".equals(element.getNodeName())) {
			throw new ValidationException("Feature: can't import element(" + element.getNodeName() + ")!");
		}
		// Same parsing rules as initByAttributes, but failures stay ValidationException since no
		// SAX parser is involved; _id keeps its earlier value when the attribute is missing or
		// unparseable.
		String value = XMLHelper.getAttribute(element, "Id");
		if (value == null) {
			throw new ValidationException("Feature/Id: attribute is required!");
		}
		try {
			_id = Integer.valueOf(value);
		}
		catch (java.lang.RuntimeException e) {
			throw new ValidationException("Feature/Id: invalid attribute value:" + value + "! " + e.getMessage());
		} catch (Exception e) {
			throw new ValidationException("Feature/Id: invalid attribute value:" + value + "! " + e.getMessage());
		}

	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("Feature");
		if (_id != null) {
			element.setAttribute("Id", _id.toString());
		}

		// Children come from the base class; this class adds none itself.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<Feature ");
			if(_id != null){
				strAttrs.append("Id=\"").append(_id.toString()).append("\" ");
			}
			if(nameSpace != null && nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// trim drops the trailing space left by the last attribute before the tag is closed;
			// with Id 7 and no children the bytes are <Feature Id="7" NameSpace="rpc"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			if(cNum > 0){//has child
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else{
				os_for_xml_generating.write("</Feature>".getBytes("UTF-8"));
			}
		}
		catch (IOException e) {
			// Only the IOException message is passed on to the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
