/*
 * Groups an optional high-confidence and an optional low-confidence settings object under one
 * element. The children are kept in the base class's child groups, one group per kind, keyed by a
 * numeric type code; the getters read the first entry of a group and the setters add or remove
 * through the base class. Parsing (placeSonObject), DOM import and both export paths go through
 * these same accessors and child groups. setReadonly freezes this object and both children.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BASHConfidenceSettings extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	
	public BASHConfidenceSettings() {
		nameSpace = "agent";
		// Both groups are registered here, so children.get for these keys in the getters always
		// finds a group and needs no null check.
		children.put(327911, new ChildGroup(0, 1));
		children.put(327912, new ChildGroup(0, 1));
	}

	public String getObjectTypeName() {
		return "BASHConfidenceSettings";	
	}

	/**
	 * Returns the first entry of the 327911 group, or null when the group is empty.
	 */
	public BASHHighConfidence getOptBASHHighConfidence() {
		ChildGroup childGroup = children.get(327911);

		if (childGroup.size() > 0) {
			return (BASHHighConfidence) childGroup.get(0);
		}
		return null;
	}

	/**
	 * Passing null removes the current child if there is one; a non-null value is handed to the
	 * base class's setChild.
	 */
	public void setOptBASHHighConfidence(BASHHighConfidence value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");	
		if (value == null) {
			BASHHighConfidence obj = getOptBASHHighConfidence();
			if (obj != null) removeChild(obj);
		} else setChild(value);
	}

	public BASHLowConfidence getOptBASHLowConfidence() {
		ChildGroup childGroup = children.get(327912);

		if (childGroup.size() > 0) {
			return (BASHLowConfidence) childGroup.get(0);
		}
		return null;
	}

	public void setOptBASHLowConfidence(BASHLowConfidence value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");	
		if (value == null) {
			BASHLowConfidence obj = getOptBASHLowConfidence();
			if (obj != null) removeChild(obj);
		} else setChild(value);
	}

	/**
	 * Fixed numeric type code for this schema object.
	 */
	public int getObjectType() {
		return 327910;	
	}

	/**
	 * No checks: both children are optional and this element has no attributes.
	 */
	public void validate() throws ValidationException {

	}

	/**
	 * Parsed children are routed by runtime type; any other object type is silently ignored. The
	 * Error thrown by a read-only setter is not an Exception, so it is not wrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof BASHHighConfidence) {
			try {
				setOptBASHHighConfidence((BASHHighConfidence) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		} 

		if (sonObject instanceof BASHLowConfidence) {
			try {
				setOptBASHLowConfidence((BASHLowConfidence) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		} 

	}

	public void putTextContent(String tContent) throws SAXException {

	}

	public void initByAttributes(Attributes attris) throws SAXException {

	}

	/**
	 * Read-only status is pushed down to both children, so they cannot be changed through this
	 * container either.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getOptBASHHighConfidence() != null)
		getOptBASHHighConfidence().setReadonly();
		if (getOptBASHLowConfidence() != null)
		getOptBASHLowConfidence().setReadonly();
	}

	public void checkIntegrity() throws SAXException {

	}

	/**
	 * For each child kind only the first matching element is imported, and extra ones are ignored.
	 * A missing child element leaves any existing child in place rather than removing it.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"BASHConfidenceSettings".equals(element.getNodeName())) throw new ValidationException("BASHConfidenceSettings: can't import element(" + element.getNodeName() + ")!");
		ArrayList v = XMLHelper.getChildElementByName(element, "BASHHighConfidence");

		if (v.size() > 0) {
			BASHHighConfidence bASHHighConfidenceObj = new BASHHighConfidence();
			bASHHighConfidenceObj.importFromElement((Element) v.get(0));
			setOptBASHHighConfidence(bASHHighConfidenceObj);
		}

		v = XMLHelper.getChildElementByName(element, "BASHLowConfidence");

		if (v.size() > 0) {
			BASHLowConfidence bASHLowConfidenceObj = new BASHLowConfidence();
			bASHLowConfidenceObj.importFromElement((Element) v.get(0));
			setOptBASHLowConfidence(bASHLowConfidenceObj);
		}

	}

	/**
	 * The element has no attributes; its content is the exported children, and an empty group
	 * contributes nothing.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("BASHConfidenceSettings");
		Vector v = getChildren();

		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Writes <BASHConfidenceSettings NameSpace="agent"/> when there are no children; otherwise
	 * each child serializes itself between the opening and closing tags. An IOException becomes a
	 * ValidationException carrying only its message.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {

			validate();
			StringBuffer strAttrs = new StringBuffer("<BASHConfidenceSettings ");

			if (nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();

			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}


			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</BASHConfidenceSettings>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
