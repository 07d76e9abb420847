/*
 * Holds the single file-name attribute of a SafeProcessName config element and moves it between
 * three forms: SAX attributes (initByAttributes), DOM elements (importFromElement and
 * exportToElement) and a UTF-8 XML byte stream (doSerialize). Both import paths reject a missing
 * FileName, and both export paths call validate first, so an object without a file name is never
 * written. After setReadonly, setFileName throws an Error instead of changing the value.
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

public class SafeProcessName extends AbstractSchema{

	private static final long serialVersionUID = 1;

	private String fileName;

	public SafeProcessName() {
		nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "SafeProcessName";
	}

	/**
	 * Get the value of "FileName".
	 * @return   - the value, null means not assigned.
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Set the value of "FileName".
	 * @param value   - the value to set, null means not assigned.
	 */
	public void setFileName(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.fileName = value;
	}

	/**
	 * This code equals the child-group key that SafeProcessExclusionList's constructor registers,
	 * so the two values must stay the same.
	 */
	public int getObjectType() {
		return 328238;
	}

	public void validate() throws ValidationException {
		// Only null is rejected, so an empty file name passes; exportToElement and doSerialize
		// both call this before writing anything.
		if (fileName == null) {
			throw new ValidationException("SafeProcessName/FileName: attribute is required!");
		}

		return;
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;
			value = attris.getValue("FileName");
			// A present attribute is stored as given, with no trimming or length check.
			if (value != null) {
				fileName = value;
			}
			else {
				throw new ValidationException("SafeProcessName/FileName: attribute is required!");
			}

		} catch (RuntimeException e) {
			// The ValidationException thrown for a missing attribute lands in one of these
			// handlers and reaches the parser wrapped in a SAXException.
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
		String value = null;
		if (!"SafeProcessName".equals(element.getNodeName())) {
			throw new ValidationException("SafeProcessName: can't import element("
					+ element.getNodeName() + ")!");
		}

		// Property: FileName
		value = XMLHelper.getAttribute(element, "FileName");
		if (value != null) {
			fileName = value;
		}
		else {
			throw new ValidationException("SafeProcessName/FileName: attribute is required!");
		}

		return;
	}

	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();

		Element element = doc.createElement("SafeProcessName");

		// Property: FileName
		if (fileName != null) {
			element.setAttribute("FileName", fileName);
		}

		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<SafeProcessName ");
			boolean closed = false; 

			// Property: FileName
			if (fileName != null) {
				// The file name goes through checkXMLContent before it is placed between quotes.
				strAttrs.append("FileName=\"").append(AbstractSchema.checkXMLContent(fileName)).append("\" ");
			}
			
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			
			// trim drops the trailing space after the last attribute, e.g. "<SafeProcessName
			// FileName=\"a.exe\" NameSpace=\"agent\"", and leaves the tag open for the branch
			// below.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			// With no children the tag self-closes, ending in "/>"; otherwise the children are
			// written after '>' and an explicit end tag follows.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</SafeProcessName>".getBytes("UTF-8"));
			}

		} catch (IOException e) {
			// Write failures on the stream surface as a ValidationException that carries only the
			// IOException message.
			throw new ValidationException(e.getMessage());
		}
	}

}
