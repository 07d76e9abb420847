/*
 * Holds the enforcer's client log settings as four attributes: Enable and MaxLogSize are required,
 * while UploadIt and MaxLogDay are optional. An instance is filled either while SAX parsing,
 * through initByAttributes, or from a DOM element, through importFromElement. It is written back
 * out either as a DOM element or as raw UTF-8 XML on a stream, and both writers call validate
 * first. After setReadonly, every setter throws Error.
 */
package com.ralrora.scm.common.configobject.enforcer;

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

public class ClientLog extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	/**
	 * Becomes true only when the attribute text is exactly "1"; any other text, such as "true" or
	 * "yes", gives false.
	 */
	private Boolean enable;
	private Long maxLogSize;
	private Boolean uploadIt;
	/**
	 * Null means the attribute was absent; nothing in this class substitutes the value of
	 * getDefMaxLogDay for it.
	 */
	private Integer maxLogDay;

	public ClientLog() {
		nameSpace = "enforcer";
	}

	public String getObjectTypeName() {
		return "ClientLog";
	}

	public Boolean getEnable() {
		return enable;
	}

	public void setEnable(Boolean value) {
		// Throws Error rather than an Exception, so a caller that catches Exception will not
		// intercept a write to a frozen object.
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		enable = value;
	}

	public Long getMaxLogSize() {
		return maxLogSize;
	}

	public void setMaxLogSize(Long value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		maxLogSize = value;
	}
	/**
	 * The default is only reported here: when uploadIt is null, neither export path writes an
	 * UploadIt attribute.
	 */
	public Boolean getDefUploadIt() {
		return Boolean.FALSE;
	}

	public Boolean getOptUploadIt() {
		return uploadIt;
	}

	public void setOptUploadIt(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		uploadIt = value;
	}
	public Integer getDefMaxLogDay() {
		return 30;
	}

	public Integer getOptMaxLogDay() {
		return maxLogDay;
	}

	public void setOptMaxLogDay(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		maxLogDay = value;
	}
	/*
	 *  Return the Type ID of current object.
	 */
	public int getObjectType() {
		return 393223;
	}

	/*
	 *  Checks that all required attributes are set.
	 */
	public void validate() throws ValidationException {
		// Only the two required fields are checked, and the optional ones may stay null. Both
		// export paths call this first, so an object missing Enable or MaxLogSize is never
		// written.
		if (enable == null) {
			throw new ValidationException("ClientLog/Enable: attribute is required!");
		}
		if (maxLogSize == null) {
			throw new ValidationException("ClientLog/MaxLogSize: attribute is required!");
		}
	}

	/*
	 *  This object has no child objects to attach.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
			// Nested elements are ignored rather than rejected.
			return ;
	}

	// Don't need to handle this function.
	public void putTextContent(String tContent) throws SAXException {
	}

	// Reads the attributes while parsing XML.
	public void initByAttributes(Attributes attris) throws SAXException {
		// The outer catch wraps every failure, including the ValidationExceptions below, in a
		// SAXException, so the parser stops with the cause attached.
		try {
			String attributeV = null;
			attributeV = attris.getValue("Enable");
			if (attributeV == null) {
				throw new ValidationException("ClientLog/Enable: attribute is required!");
			}
			this.enable = ("1".equals(attributeV));
			attributeV = attris.getValue("MaxLogSize");
			if (attributeV == null) {
				throw new ValidationException("ClientLog/MaxLogSize: attribute is required!");
			}
			try {
				// Expects a decimal integer: "1048576" gives 1048576, while "10MB" or an empty
				// string fails and is reported with the offending text.
				this.maxLogSize = new Long(attributeV);
			} catch (Exception e) {
				throw new ValidationException("ClientLog/MaxLogSize: invalid attribute value:" + attributeV + "! " + e.getMessage());
			}
			attributeV = attris.getValue("UploadIt");
			// An absent optional attribute leaves the field as it was instead of resetting it to
			// null, so reusing an instance keeps an earlier value.
			if (attributeV != null) {
				this.uploadIt = ("1".equals(attributeV));
			}
			attributeV = attris.getValue("MaxLogDay");
			if (attributeV != null) {
				try {
					this.maxLogDay = new Integer(attributeV);
				} catch (Exception e) {
					throw new ValidationException("ClientLog/MaxLogDay: invalid attribute value:" + attributeV + "! " + e.getMessage());
				}
			}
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
		// The name check runs before any field is touched. A later failure, such as a bad
		// MaxLogSize, still leaves enable already overwritten.
		if (!"ClientLog".equals(element.getNodeName())) {
			throw new ValidationException("ClientLog: can't import element(" + element.getNodeName() + ")!");
		}
		String attributeV = null;
		attributeV = XMLHelper.getAttribute(element, "Enable");
		if (attributeV == null) {
			throw new ValidationException("ClientLog/Enable: attribute is required!");
		}
		this.enable = ("1".equals(attributeV));
		attributeV = XMLHelper.getAttribute(element, "MaxLogSize");
		if (attributeV == null) {
			throw new ValidationException("ClientLog/MaxLogSize: attribute is required!");
		}
		try {
			this.maxLogSize = new Long(attributeV);
		} catch (Exception e) {
			throw new ValidationException("ClientLog/MaxLogSize: invalid attribute value:" + attributeV + "! " + e.getMessage());
		}
		attributeV = XMLHelper.getAttribute(element, "UploadIt");
		if (attributeV != null) {
			this.uploadIt = ("1".equals(attributeV));
		}
		attributeV = XMLHelper.getAttribute(element, "MaxLogDay");
		if (attributeV != null) {
			try {
				this.maxLogDay = new Integer(attributeV);
			} catch (Exception e) {
				throw new ValidationException("ClientLog/MaxLogDay: invalid attribute value:" + attributeV + "! " + e.getMessage());
			}
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("ClientLog");
		if (this.enable != null) {
			element.setAttribute("Enable", this.enable ? "1" : "0");
		}
		if (this.maxLogSize != null) {
			element.setAttribute("MaxLogSize", this.maxLogSize.toString());
		}
		if (this.uploadIt != null) {
			element.setAttribute("UploadIt", this.uploadIt ? "1" : "0");
		}
		if (this.maxLogDay != null) {
			element.setAttribute("MaxLogDay", this.maxLogDay.toString());
		}
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size();i ++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();
			// Each attribute is appended with a trailing space, and the trim below removes the
			// last one. For example, enable=true and maxLogSize=1024, with no optional values or
			// children, give <ClientLog Enable="1" MaxLogSize="1024" NameSpace="enforcer"/>.
			StringBuffer strAttrs = new StringBuffer("<ClientLog ");
			if (this.enable != null) {
				strAttrs.append("Enable=").append(this.enable ? "\"1\" " : "\"0\" ");
			}
			if (this.maxLogSize != null) {
				strAttrs.append("MaxLogSize=\"").append(this.maxLogSize.toString()).append("\" ");
			}
			if (this.uploadIt != null) {
				strAttrs.append("UploadIt=").append(this.uploadIt ? "\"1\" " : "\"0\" ");
			}
			if (this.maxLogDay != null) {
				strAttrs.append("MaxLogDay=\"").append(this.maxLogDay.toString()).append("\" ");
			}
			// NameSpace is emitted only by this streaming path; exportToElement does not add it.
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// With no children the tag is closed as empty, with "/>"; otherwise ">" is written,
			// each child writes itself, and an explicit end tag follows.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size();i ++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</ClientLog>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the IOException's message is kept, because the signature allows only
			// ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
