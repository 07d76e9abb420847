/*
 * Models a NAPEnforcerProfile node made only of three optional yes/no flags: VerifyClientID,
 * VerifyPolicyVersion and VerifyHIPass. Each flag is read from a 1/0 attribute by initByAttributes
 * (SAX) or importFromElement (DOM), and is written back by exportToElement or doSerialize; an
 * unset flag is left out. The getDef methods give true as the default for each flag, but the
 * getOpt methods return the stored value, which is null when unset, so callers must apply the
 * default themselves. validate, placeSonObject and checkIntegrity do nothing, and the constructor
 * registers no child groups.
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

public class NAPEnforcerProfile extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	/**
	 * Null means the attribute was absent, and the matching getDef method holds the value to use
	 * in that case.
	 */
	private Boolean verifyClientID;
	private Boolean verifyPolicyVersion;
	private Boolean verifyHIPass;

	public NAPEnforcerProfile() {
		nameSpace = "enforcer";
	}
	public String getObjectTypeName() {
		return "NAPEnforcerProfile";
	}

	/**
	 * A fixed default, independent of the stored field; nothing in this class uses it in place of
	 * a null flag.
	 */
	public Boolean getDefVerifyClientID() {
		return Boolean.TRUE;
	}

	public Boolean getOptVerifyClientID() {
		return verifyClientID;
	}

	/**
	 * Null is accepted and clears the flag, so it is again left out of the output. Throws Error
	 * once the object is read-only.
	 */
	public void setOptVerifyClientID(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		verifyClientID = value;
	}

	public Boolean getDefVerifyPolicyVersion() {
		return Boolean.TRUE;
	}

	public Boolean getOptVerifyPolicyVersion() {
		return verifyPolicyVersion;
	}

	public void setOptVerifyPolicyVersion(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		verifyPolicyVersion = value;
	}

	public Boolean getDefVerifyHIPass() {
		return Boolean.TRUE;
	}

	public Boolean getOptVerifyHIPass() {
		return verifyHIPass;
	}

	public void setOptVerifyHIPass(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		verifyHIPass = value;
	}

	public int getObjectType() {
		return 393265;
	}

	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Each attribute is optional, and a missing one leaves its field as it was, so on a reused
	 * object earlier values survive. Only the exact string 1 maps to true; any other text, such as
	 * true or 0, maps to false.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value = attris.getValue("VerifyClientID");
			if (value != null) {
				this.verifyClientID = "1".equals(value) ? true : false;
			}
			value = attris.getValue("VerifyPolicyVersion");
			if (value != null) {
				this.verifyPolicyVersion = "1".equals(value) ? true : false;
			}
			value = attris.getValue("VerifyHIPass");
			if (value != null) {
				this.verifyHIPass = "1".equals(value) ? true : false;
			}
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	/**
	 * 将此对象设定为只读<BR>
	 * 
	 */
	public void setReadonly() {
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException {
	}
	/**
	 * 从一个Element (xml的DOM Element)中创建真实的对象数据<BR>
	 * @param element 即用于存储数据的DOM Element
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The element name must match exactly, or a ValidationException is thrown before any field
		// changes.
		if (!"NAPEnforcerProfile".equals(element.getNodeName())) {
			throw new ValidationException("NAPEnforcerProfile: can't import element("+ element.getNodeName() +")!");
		}
		String value;
		// Same 1/0 mapping and same handling of missing attributes as initByAttributes, but read
		// from the DOM element.
		value = XMLHelper.getAttribute(element, "VerifyClientID");
		if (value != null) {
			this.verifyClientID = "1".equals(value) ? true : false;
		}
		value = XMLHelper.getAttribute(element, "VerifyPolicyVersion");
		if (value != null) {
			this.verifyPolicyVersion = "1".equals(value) ? true : false;
		}
		value = XMLHelper.getAttribute(element, "VerifyHIPass");
		if (value != null) {
			this.verifyHIPass = "1".equals(value) ? true : false;
		}
	}
	/**
	 * 从本对象数据创建一个DOM节点Element.<BR>
	 * @param doc 为创建的新Element的父节点的doc
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("NAPEnforcerProfile");
		// An unset flag is omitted rather than written as its default, so a reload gives null
		// again, not true.
		if (verifyClientID != null) {
			element.setAttribute("VerifyClientID", this.verifyClientID ? "1" : "0");
		}
		if (verifyPolicyVersion != null) {
			element.setAttribute("VerifyPolicyVersion", this.verifyPolicyVersion ? "1" : "0");
		}
		if (verifyHIPass != null) {
			element.setAttribute("VerifyHIPass", this.verifyHIPass ? "1" : "0");
		}
		Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	/**
	 * 从本对象数据直接序列化输出到一个输出流.<BR>
	 * @param os_for_xml_generating 为序列化数据传输输出流
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();
			// For example, with verifyClientID false and the other two flags null, the tag carries
			// VerifyClientID="0" and then NameSpace="enforcer". The trim drops the last space, and
			// with no children the tag self-closes.
			StringBuffer strAttrs = new StringBuffer("<NAPEnforcerProfile ");
			if (verifyClientID != null) {
				strAttrs.append("VerifyClientID=").append(this.verifyClientID ? "\"1\" " : "\"0\" ");
			}
			if (verifyPolicyVersion != null) {
				strAttrs.append("VerifyPolicyVersion=").append(this.verifyPolicyVersion ? "\"1\" " : "\"0\" ");
			}
			if (verifyHIPass != null) {
				strAttrs.append("VerifyHIPass=").append(this.verifyHIPass ? "\"1\" " : "\"0\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector v = this.getChildren();
			int cNum = v.size();
			// With children, the tag closes with '>' and a closing tag follows the children;
			// otherwise it ends with '/>'.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
			    for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
			    }
			}
			if (!closed) {
			    os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
			    os_for_xml_generating.write("</NAPEnforcerProfile>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// An IOException is reported as a ValidationException that carries only its message.
			throw new ValidationException(e.getMessage());
		}
	}
}
