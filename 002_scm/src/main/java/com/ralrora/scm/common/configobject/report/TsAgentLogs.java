/*
 * Represents one agent-log data point, a count together with a time value, as a report object. It
 * can be filled from SAX attributes or from a DOM element, and written out as a DOM element or as
 * raw UTF-8 XML text. Both attributes are required: each import path and validate reject a missing
 * one, and both export paths call validate first. Once the object is made readonly, its setters
 * throw an Error.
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

public class TsAgentLogs extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Both fields are nullable wrappers, and null means "not set yet"; validate turns a null in
	 * either field into a ValidationException.
	 */
	private Integer numberOfAgentLogs;
	private Long time;

	public TsAgentLogs() {
		// Because this namespace is non-blank, doSerialize emits a NameSpace="report" attribute
		// unless the field is changed later.
		this.nameSpace = "report";
	}

	public String getObjectTypeName() {
		return "TsAgentLogs";
	}

	public Integer getNumberOfAgentLogs() {
		return this.numberOfAgentLogs;
	}

	/**
	 * Throws an Error rather than a checked exception, so callers catching Exception will not stop
	 * a write to a readonly object.
	 */
	public void setNumberOfAgentLogs(Integer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.numberOfAgentLogs = value;
	}

	public Long getTime() {
		return this.time;
	}

	public void setTime(Long value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.time = value;
	}

	public int getObjectType() {
		// Must equal the code that ReportObjectManager stores for "TsAgentLogs", so the manager
		// and the object agree on the type.
		return 131166;
	}

	/**
	 * Checks NumberOfAgentLogs before Time, so when both are missing the message names
	 * NumberOfAgentLogs.
	 */
	public void validate() throws ValidationException {
		if (this.numberOfAgentLogs == null) {
			throw new ValidationException(
					"TsAgentLogs/NumberOfAgentLogs: attribute is required!");
		}
		if (this.time == null)
			throw new ValidationException("TsAgentLogs/Time: attribute is required!");
	}

	public void placeSonObject(AbstractSchema abstractSchema)
			throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Used by the SAX path. Each ValidationException raised inside is caught by the outer handlers
	 * and wrapped in a SAXException. The fields are assigned in order, so if Time fails after
	 * NumberOfAgentLogs parsed, numberOfAgentLogs keeps its new value.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("NumberOfAgentLogs");
			if (value == null) {
				throw new ValidationException(
						"TsAgentLogs/NumberOfAgentLogs: attribute is required!");
			}
			try {
				// For example "12" gives 12, while "12.5" or "3000000000" (above the int range)
				// throws NumberFormatException, which the RuntimeException branch reports together
				// with the offending text.
				this.numberOfAgentLogs = Integer.valueOf(value);
			} catch (RuntimeException re) {
				throw new ValidationException(
						"TsAgentLogs/NumberOfAgentLogs: invalid attribute value:"
								+ value + "! " + re.getMessage());
			} catch (Exception e) {
				throw new ValidationException(
						"TsAgentLogs/NumberOfAgentLogs: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}

			value = attris.getValue("Time");
			if (value == null) {
				throw new ValidationException(
						"TsAgentLogs/Time: attribute is required!");
			}
			try {
				// Long.valueOf accepts up to 19-digit signed decimals; text with other characters
				// or out of that range fails as above.
				this.time = Long.valueOf(value);
			} catch (RuntimeException re) {
				throw new ValidationException(
						"TsAgentLogs/Time: invalid attribute value:" + value
								+ "! " + re.getMessage());
			} catch (Exception e) {
				throw new ValidationException(
						"TsAgentLogs/Time: invalid attribute value:" + value
								+ "! " + e.getMessage());
			}
		} catch (RuntimeException re) {
			throw new SAXException(re);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Used by the DOM path. Unlike initByAttributes, it throws ValidationException directly, and
	 * it first requires the element's node name to be exactly "TsAgentLogs".
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!("TsAgentLogs".equals(element.getNodeName()))) {
			throw new ValidationException(
					"TsAgentLogs: can't import element("
							+ element.getNodeName() + ")!");
		}

		String value = XMLHelper.getAttribute(element, "NumberOfAgentLogs");
		if (value == null) {
			throw new ValidationException(
					"TsAgentLogs/NumberOfAgentLogs: attribute is required!");
		}
		try {
			this.numberOfAgentLogs = Integer.valueOf(value);
		} catch (RuntimeException re) {
			throw new ValidationException(
					"TsAgentLogs/NumberOfAgentLogs: invalid attribute value:"
							+ value + "! " + re.getMessage());
		} catch (Exception e) {
			throw new ValidationException(
					"TsAgentLogs/NumberOfAgentLogs: invalid attribute value:"
							+ value + "! " + e.getMessage());
		}

		value = XMLHelper.getAttribute(element, "Time");
		if (value == null) {
			throw new ValidationException("TsAgentLogs/Time: attribute is required!");
		}
		try {
			this.time = Long.valueOf(value);
		} catch (RuntimeException re) {
			throw new ValidationException("TsAgentLogs/Time: invalid attribute value:"
					+ value + "! " + re.getMessage());
		} catch (Exception e) {
			throw new ValidationException("TsAgentLogs/Time: invalid attribute value:"
					+ value + "! " + e.getMessage());
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// Runs validation first, so an object missing either attribute throws before any element
		// is created in doc.
		validate();
		Element element = doc.createElement("TsAgentLogs");
		if (this.numberOfAgentLogs != null) {
			element.setAttribute("NumberOfAgentLogs",
					this.numberOfAgentLogs.toString());
		}
		if (this.time != null) {
			element.setAttribute("Time", this.time.toString());
		}
		// Nested objects held by the base class are exported recursively and appended after the
		// attributes are set.
		Vector<?> children = getChildren();

		for (int i = 0; i < children.size(); i++) {
			Transportable child = (Transportable) children.get(i);
			element.appendChild(child.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			validate();

			// Builds the start tag as text, with a trailing space after each attribute; trim
			// removes the final space before writing.
			StringBuffer strAttrs = new StringBuffer("<TsAgentLogs ");
			if (this.numberOfAgentLogs != null) {
				strAttrs.append("NumberOfAgentLogs=\"")
						.append(this.numberOfAgentLogs.toString())
						.append("\" ");
			}
			if (this.time != null) {
				strAttrs.append("Time=\"").append(this.time.toString())
						.append("\" ");
			}

			if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace)
						.append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));

			Vector<?> children = getChildren();
			int cNum = children.size();
			boolean closed = false;
			// Writes byte 62, the ASCII '>', to close the start tag only when there are children
			// to write inside it.
			if (cNum > 0) {
				os_for_xml_generating.write(62);
				closed = true;
				for (int i = 0; i < children.size(); i++) {
					Transportable child = (Transportable) children.get(i);
					child.doSerialize(os_for_xml_generating);
				}
			}

			// With no children the tag self-closes, for example <TsAgentLogs NumberOfAgentLogs="5"
			// Time="100" NameSpace="report"/>.
			if (!(closed))
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</TsAgentLogs>".getBytes("UTF-8"));
		} catch (IOException e) {
			// Only the IOException's message is kept; the original exception is not attached.
			throw new ValidationException(e.getMessage());
		}
	}
}
