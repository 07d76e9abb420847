/*
 * Holds two required report values, a Long memory size and an Integer computer count, and converts
 * them between SAX attributes, DOM elements and XML text. Parsing from SAX or DOM reads MemorySize
 * first, then NumberOfComputers. It rejects a missing attribute and turns a number that does not
 * parse into a ValidationException naming the attribute and the raw text. validate requires both
 * values, and exportToElement and doSerialize both run it before writing anything. The public
 * setters throw an Error once isReadonly is true, but the parsing paths assign the fields
 * directly.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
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
 * The schema object class: ReMemory
 * 
 * <pre>
 * ReMemory
 * Attributes:
 * MemorySize Required:true Int:Long
 * NumberOfComputers Required:true Int:Integer
 * </pre>
 *
 */
public class ReMemory extends ConfigObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored as a Long, so sizes beyond the int range parse. No unit or sign check is made, so
	 * "-1" is accepted.
	 */
	private Long memorySize;

	/**
	 * Parsed with Integer.valueOf, so a value such as "3000000000" is out of range and rejected as
	 * invalid.
	 */
	private Integer numberOfComputers;


	public ReMemory() {
		this.nameSpace = "report";
	}

	public String getObjectTypeName() {
		return "ReMemory";
	}

	/**
	 * Get value of attribute ReMemory/MemorySize
	 */
	public Long getMemorySize() {
		return this.memorySize;
	}

	/**
	 * Set value of attribute ReMemory/MemorySize
	 */
	public void setMemorySize(Long value) {
		// Error is not an Exception, so code that catches Exception does not intercept the
		// readonly refusal.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// null is accepted here and rejected only when validate runs before export.
		this.memorySize = value;
	}

	/**
	 * Get value of attribute ReMemory/NumberOfComputers
	 */
	public Integer getNumberOfComputers() {
		return this.numberOfComputers;
	}

	/**
	 * Set value of attribute ReMemory/NumberOfComputers
	 */
	public void setNumberOfComputers(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.numberOfComputers = value;
	}

	/**
	 * Implement abstract method.
	 */
	public int getObjectType() {
		// Fixed type code for this class, distinct from the codes returned by ReLogWarning and
		// ReNewDevice.
		return 131111;
	}

	/**
	 * Implement abstract method.
	 */
	public void validate() throws ValidationException {
		// MemorySize is checked first, so when both values are missing the message names only
		// MemorySize.
		if (this.memorySize == null) {
			throw new ValidationException("ReMemory/MemorySize: attribute is required!");
		}
		if (this.numberOfComputers == null) {
			throw new ValidationException("ReMemory/NumberOfComputers: attribute is required!");
		}
	}

	/**
	 * Implement abstract method.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	/**
	 * Implement abstract method.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Implement abstract method.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		// The fields are assigned directly, not through the setters, so this path makes no
		// readonly check. If MemorySize parses but NumberOfComputers fails, memorySize keeps its
		// new value.
		try {
			String value = null;
			value = attris.getValue("MemorySize");
			if (value == null) {
				throw new ValidationException("ReMemory/MemorySize: attribute is required!");
			}
			try {
				// A non-numeric value such as "12x" throws NumberFormatException, a
				// RuntimeException. It is reported with the attribute name, the raw text and the
				// parser's message.
				this.memorySize = Long.valueOf(value);
			}
			catch (RuntimeException e) {
				throw new ValidationException("ReMemory/MemorySize: invalid attribute value:" + value + "! " + e.getMessage());
			}
			catch (Exception e) {
				throw new ValidationException("ReMemory/MemorySize: invalid attribute value:" + value + "! " + e.getMessage());
			}
			value = attris.getValue("NumberOfComputers");
			if (value == null) {
				throw new ValidationException("ReMemory/NumberOfComputers: attribute is required!");
			}
			try {
				this.numberOfComputers = Integer.valueOf(value);
			}
			catch (RuntimeException e) {
				throw new ValidationException("ReMemory/NumberOfComputers: invalid attribute value:" + value + "! " + e.getMessage());
			}
			catch (Exception e) {
				throw new ValidationException("ReMemory/NumberOfComputers: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		catch (RuntimeException e) {
			// Every failure, including the ValidationExceptions raised above, leaves as a
			// SAXException that wraps the original.
			throw new SAXException(e);
		}
		catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();
	}

	/**
	 * Implement abstract method.
	 */
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * import the info from Element Object
	 * 
	 * @param element
	 *            org.w3c.dom.Element
	 */
	public void importFromElement(Element element) throws ValidationException {
		// A mismatched node name fails before any field changes.
		if (!"ReMemory".equals(element.getNodeName())) {
			throw new ValidationException("ReMemory: can't import element(" + element.getNodeName() + ")!");
		}

		String value = null;

		// Same parsing and messages as initByAttributes, but the ValidationException is thrown
		// directly and no readonly check is made. A failure on the second attribute leaves the
		// first one already assigned.
		value = XMLHelper.getAttribute(element, "MemorySize");
		if (value == null) {
			throw new ValidationException("ReMemory/MemorySize: attribute is required!");
		}
		try {
			this.memorySize = Long.valueOf(value);
		}
		catch (RuntimeException e) {
			throw new ValidationException("ReMemory/MemorySize: invalid attribute value:" + value + "! " + e.getMessage());
		}
		catch (Exception e) {
			throw new ValidationException("ReMemory/MemorySize: invalid attribute value:" + value + "! " + e.getMessage());
		}
		value = XMLHelper.getAttribute(element, "NumberOfComputers");
		if (value == null) {
			throw new ValidationException("ReMemory/NumberOfComputers: attribute is required!");
		}
		try {
			this.numberOfComputers = Integer.valueOf(value);
		}
		catch (RuntimeException e) {
			throw new ValidationException("ReMemory/NumberOfComputers: invalid attribute value:" + value + "! " + e.getMessage());
		}
		catch (Exception e) {
			throw new ValidationException("ReMemory/NumberOfComputers: invalid attribute value:" + value + "! " + e.getMessage());
		}

	}

	/**
	 * Implement Transportable interface method.
	 * <p>
	 * Export itself as an Object of Element(JDK)
	 * 
	 * @param doc
	 *            org.w3c.dom.Document
	 * @return org.w3c.dom.Element
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// validate guarantees both fields are non-null, so both attributes are written in decimal
		// form. NameSpace is not added on this path.
		validate();

		Element element = doc.createElement("ReMemory");
		if (this.memorySize != null) {
			element.setAttribute("MemorySize", this.memorySize.toString());
		}
		if (this.numberOfComputers != null) {
			element.setAttribute("NumberOfComputers", this.numberOfComputers.toString());
		}

		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * Serialize the contents by stream.
	 * 
	 * @param os_for_xml_generating
	 *            OutputStream
	 * @throws ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();

			// Each attribute is appended with a trailing space, which trim removes. A size of 1024
			// with 3 computers and no children gives <ReMemory MemorySize="1024"
			// NumberOfComputers="3" NameSpace="report"/>.
			StringBuffer strAttrs = new StringBuffer("<ReMemory ");
			if (this.memorySize != null) {
				strAttrs.append("MemorySize=\"").append(this.memorySize.toString()).append("\" ");
			}
			if (this.numberOfComputers != null) {
				strAttrs.append("NumberOfComputers=\"").append(this.numberOfComputers.toString()).append("\" ");
			}

			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// closed selects between a self-closing "/>" when there are no children and a full
			// </ReMemory> end tag after the children are written.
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
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else {
				os_for_xml_generating.write("</ReMemory>".getBytes("UTF-8"));
			}

		}
		catch (IOException e) {
			// Write failures keep only their message in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}

}
