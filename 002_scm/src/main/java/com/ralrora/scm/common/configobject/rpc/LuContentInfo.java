/*
 * Holds the description of one content item (moniker, sequence, optional delta flag, full size,
 * checksum and last-modified time) and converts it between Java fields and XML. Values come in
 * through the setters, from SAX attributes via initByAttributes, or from a DOM element via
 * importFromElement. They go out as a DOM element via exportToElement or as UTF-8 bytes written to
 * a stream via doSerialize. Both outputs call validate first, so every attribute except the delta
 * flag must be set. After setReadonly every setter throws an Error, while the import methods
 * assign the fields directly.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LuContentInfo extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	// field for attributes
	private String moniker;
	private String seq;
	/**
	 * Stays null when the DeltaFlag attribute is absent; getOptDeltaFlag then returns null, not
	 * the value of getDefDeltaFlag.
	 */
	private Integer deltaFlag;
	private Long fullSize;
	private String checksum;
	private Long lastModifiedTime;

	/**
	 * The "rpc" namespace set here is what doSerialize later writes out as the NameSpace
	 * attribute.
	 */
	public LuContentInfo() {
		nameSpace = "rpc";
	}

	@Override
	public String getObjectTypeName() {
		return "LuContentInfo";
	}

	public String getMoniker() {
		return moniker;
	}

	/**
	 * Each setter has the same guard: once the object is read-only it throws java.lang.Error,
	 * which is unchecked and is not a ValidationException.
	 */
	public void setMoniker(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.moniker = value;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.seq = value;
	}

	/**
	 * Returns the constant 1 whatever is stored; it neither reads nor writes the deltaFlag field.
	 */
	public Integer getDefDeltaFlag() {
		return 1;
	}

	public Integer getOptDeltaFlag() {
		return deltaFlag;
	}

	public void setOptDeltaFlag(Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.deltaFlag = value;
	}

	public Long getFullSize() {
		return fullSize;
	}

	public void setFullSize(Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.fullSize = value;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.checksum = value;
	}

	public Long getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.lastModifiedTime = value;
	}

	// Start implement the methods declared in super class
	@Override
	public int getObjectType() {
		// Type code for this schema; LuContentInfoForAgent uses the same number as the key of its
		// LuContentInfo child group.
		return 262224;
	}

	@Override
	public void validate() throws ValidationException {
		// The checks run in a fixed order, so only the first missing attribute is reported;
		// deltaFlag is optional and is not checked.
		if (moniker == null)
			throw new ValidationException(
					"LuContentInfo/Moniker: attribute is required!");
		if (seq == null)
			throw new ValidationException(
					"LuContentInfo/Seq: attribute is required!");
		if (fullSize == null)
			throw new ValidationException(
					"LuContentInfo/FullSize: attribute is required!");
		if (checksum == null)
			throw new ValidationException(
					"LuContentInfo/Checksum: attribute is required!");
		if (lastModifiedTime == null)
			throw new ValidationException(
					"LuContentInfo/LastModifiedTime: attribute is required!");
	}

	/**
	 * This element takes no child objects and no text, so SAX-delivered children and text are
	 * dropped here.
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject)
			throws org.xml.sax.SAXException {
	}

	@Override
	public void putTextContent(String tContent)
			throws org.xml.sax.SAXException {
	}

	@Override
	public void initByAttributes(org.xml.sax.Attributes attris)
			throws org.xml.sax.SAXException {
		// Attributes are read in a fixed order and the first missing or unparsable one stops the
		// method, so fields assigned before that point keep their new values. The outer catches
		// wrap every failure, including the ValidationExceptions thrown inside, into a
		// SAXException.
		try {
			// Get the value of attribute "Moniker"
			String value = attris.getValue("Moniker");
			if (value == null)
				throw new ValidationException(
						"LuContentInfo/Moniker: attribute is required!");
			this.moniker = value;
			// Get the value of attribute "Seq"
			value = attris.getValue("Seq");
			if (value == null)
				throw new ValidationException(
						"LuContentInfo/Seq: attribute is required!");
			this.seq = value;
			// Get the value of attribute "DeltaFlag"
			value = attris.getValue("DeltaFlag");
			if (value != null) {
				try {
					// Integer.valueOf throws NumberFormatException, a RuntimeException, for input
					// such as "abc", "" or " 1" with a leading space; the message then carries the
					// bad value.
					this.deltaFlag = Integer.valueOf(value);
				} catch (java.lang.RuntimeException e) {
					throw new ValidationException(
							"LuContentInfo/DeltaFlag: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (java.lang.Exception e) {
					throw new ValidationException(
							"LuContentInfo/DeltaFlag: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			// Get the value of attribute "FullSize"
			value = attris.getValue("FullSize");
			if (value == null)
				throw new ValidationException(
						"LuContentInfo/FullSize: attribute is required!");
			try {
				// Long.valueOf accepts a sign, so "1024" gives 1024L and "-5" is also accepted; no
				// range check follows.
				this.fullSize = Long.valueOf(value);
			} catch (java.lang.RuntimeException e) {
				throw new ValidationException(
						"LuContentInfo/FullSize: invalid attribute value:"
								+ value + "! " + e.getMessage());
			} catch (java.lang.Exception e) {
				throw new ValidationException(
						"LuContentInfo/FullSize: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
			// Get the value of attribute "Checksum"
			value = attris.getValue("Checksum");
			if (value == null)
				throw new ValidationException(
						"LuContentInfo/Checksum: attribute is required!");
			this.checksum = value;
			// Get the value of attribute "LastModifiedTime"
			value = attris.getValue("LastModifiedTime");
			if (value == null)
				throw new ValidationException(
						"LuContentInfo/LastModifiedTime: attribute is required!");
			try {
				// Parsed the same way as FullSize, so non-numeric text fails here while any long
				// value, negative ones included, passes.
				this.lastModifiedTime = Long.valueOf(value);
			} catch (java.lang.RuntimeException e) {
				throw new ValidationException(
						"LuContentInfo/LastModifiedTime: invalid attribute value:"
								+ value + "! " + e.getMessage());
			} catch (java.lang.Exception e) {
				throw new ValidationException(
						"LuContentInfo/LastModifiedTime: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}

		} catch (java.lang.RuntimeException e) {
			throw new org.xml.sax.SAXException(e);
		} catch (java.lang.Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}

	/**
	 * Marks only this object; it has no child objects of its own to pass the flag on to.
	 */
	public void setReadonly() {
		super.setReadonly();
	}

	@Override
	public void checkIntegrity() throws org.xml.sax.SAXException {
	}

	@Override
	public void importFromElement(Element element)
			throws ValidationException {
		// getNodeName returns the qualified name, so a prefixed element such as
		// "rpc:LuContentInfo" is rejected here.
		if (!"LuContentInfo".equals(element.getNodeName())) {
			throw new ValidationException("LuContentInfo: can't import element("
					+ element.getNodeName() + ")!");
		}
		// Get the value of attribute "Moniker"
		String value = XMLHelper.getAttribute(element, "Moniker");
		if (value == null) {
			throw new ValidationException(
					"LuContentInfo/Moniker: attribute is required!");
		}
		this.moniker = value;
		// Get the value of attribute "Seq"
		value = XMLHelper.getAttribute(element, "Seq");
		if (value == null) {
			throw new ValidationException(
					"LuContentInfo/Seq: attribute is required!");
		}
		this.seq = value;
		// Get the value of attribute "DeltaFlag"
		value = XMLHelper.getAttribute(element, "DeltaFlag");
		// When DeltaFlag is absent the field is left untouched, so importing into an object that
		// already has a delta flag keeps the old value.
		if (value != null) {
			try {
				this.deltaFlag = Integer.valueOf(value);
			} catch (java.lang.Exception e) {
				throw new ValidationException(
						"LuContentInfo/DeltaFlag: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}
		// Get the value of attribute "FullSize"
		value = XMLHelper.getAttribute(element, "FullSize");
		if (value == null) {
			throw new ValidationException(
					"LuContentInfo/FullSize: attribute is required!");
		}
		try {
			this.fullSize = Long.valueOf(value);
		} catch (java.lang.RuntimeException e) {
			throw new ValidationException(
					"LuContentInfo/FullSize: invalid attribute value:" + value
							+ "! " + e.getMessage());
		} catch (java.lang.Exception e) {
			throw new ValidationException(
					"LuContentInfo/FullSize: invalid attribute value:" + value
							+ "! " + e.getMessage());
		}
		// Get the value of attribute "Checksum"
		value = XMLHelper.getAttribute(element, "Checksum");
		if (value == null) {
			throw new ValidationException(
					"LuContentInfo/Checksum: attribute is required!");
		}
		this.checksum = value;
		// Get the value of attribute "LastModifiedTime"
		value = XMLHelper.getAttribute(element, "LastModifiedTime");
		if (value == null) {
			throw new ValidationException(
					"LuContentInfo/LastModifiedTime: attribute is required!");
		}
		try {
			this.lastModifiedTime = Long.valueOf(value);
		} catch (java.lang.RuntimeException e) {
			throw new ValidationException(
					"LuContentInfo/LastModifiedTime: invalid attribute value:"
							+ value + "! " + e.getMessage());
		} catch (java.lang.Exception e) {
			throw new ValidationException(
					"LuContentInfo/LastModifiedTime: invalid attribute value:"
							+ value + "! " + e.getMessage());
		}

	}

	@Override
	public Element exportToElement(Document doc)
			throws ValidationException {
		// Validating first means an incomplete object throws before any element is created; after
		// it passes, only deltaFlag can still be null.
		validate();
		Element element = doc.createElement("LuContentInfo");
		// Set the attribute value for "Moniker"
		if (this.moniker != null) {
			element.setAttribute("Moniker", this.moniker);
		}
		// Set the attribute value for "Seq"
		if (this.seq != null) {
			element.setAttribute("Seq", this.seq);
		}
		// Set the attribute value for "DeltaFlag"
		if (this.deltaFlag != null) {
			element.setAttribute("DeltaFlag", this.deltaFlag.toString());
		}
		// Set the attribute value for "FullSize"
		if (this.fullSize != null) {
			element.setAttribute("FullSize", this.fullSize.toString());
		}
		// Set the attribute value for "Checksum"
		if (this.checksum != null) {
			element.setAttribute("Checksum", this.checksum);
		}
		// Set the attribute value for "LastModifiedTime"
		if (this.lastModifiedTime != null) {
			element.setAttribute("LastModifiedTime", this.lastModifiedTime
					.toString());
		}
		// Set the exported child element
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	@Override
	public void doSerialize(java.io.OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			validate();
			// Each attribute is appended followed by a space and the final trim removes the last
			// one, e.g. `<LuContentInfo Moniker="a" Seq="1" FullSize="10" Checksum="c"
			// LastModifiedTime="5" NameSpace="rpc"`.
			StringBuffer strAttrs = new StringBuffer("<LuContentInfo ");
			// Check the content integrity for "Moniker"
			if (this.moniker != null) {
				// String values pass through checkXMLContent before being placed inside quotes;
				// the numeric fields are written with toString, which yields only digits and a
				// minus sign.
				strAttrs.append("Moniker=\"").append(
						AbstractSchema.checkXMLContent(this.moniker)).append(
						"\" ");
			}
			// Check the content integrity for "Seq"
			if (this.seq != null) {
				strAttrs.append("Seq=\"").append(
						AbstractSchema.checkXMLContent(this.seq)).append("\" ");
			}
			// Check the content integrity for "DeltaFlag"
			if (this.deltaFlag != null) {
				strAttrs.append("DeltaFlag=\"").append(
						this.deltaFlag.toString()).append("\" ");
			}
			// Check the content integrity for "FullSize"
			if (this.fullSize != null) {
				strAttrs.append("FullSize=\"").append(
						this.fullSize.toString()).append("\" ");
			}
			// Check the content integrity for "Checksum"
			if (this.checksum != null) {
				strAttrs.append("Checksum=\"").append(
						AbstractSchema.checkXMLContent(this.checksum))
						.append("\" ");
			}
			// Check the content integrity for "LastModifiedTime"
			if (this.lastModifiedTime != null) {
				strAttrs.append("LastModifiedTime=\"").append(
						this.lastModifiedTime.toString()).append("\" ");
			}
			// A blank or null namespace omits the attribute; the namespace text is written without
			// checkXMLContent.
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
						"\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			boolean closed = false; // start tag has been closed with '>'
			Vector v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				// write(int) sends a single byte, which for the ASCII '>' is the same as its UTF-8
				// encoding.
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			// With no children the start tag is closed as `/>`; otherwise each child writes itself
			// after '>' and an explicit end tag follows.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</LuContentInfo>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
