/*
 * Holds eight optional attribute values for an agent setting and converts them between Java
 * fields, SAX attributes, DOM attributes and a streamed XML start tag. Each field stays null until
 * it is set or read in, and only non-null fields are written out. Boolean fields travel as "1" or
 * "0", and the Encrypt code travels as the name NONE or CLIENT_SIDE, mapped by getOptEncryptValue
 * and setOptEncryptValue. The getDef methods return fallback values, but no method in this class
 * reads them. The constructor registers no child groups and placeSonObject ignores children, yet
 * both export methods still emit whatever getChildren returns.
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

public class SharedInsightCache extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	public SharedInsightCache() { nameSpace = "agent"; }
	/**
	 * Fallback values are only reported here; a null field stays null and is left out of the
	 * output rather than replaced by its default.
	 */
	public Boolean getDefEnabled() { return Boolean.valueOf(false); }
	public Boolean getOptEnabled() { return this.enabled; }
	public void setOptEnabled(Boolean value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!");}
		this.enabled = value; 
	}
	public Boolean getDefEnabledvSIC() { return Boolean.valueOf(false); }
	public Boolean getOptEnabledvSIC() { return this.enabledvSIC; }
	public void setOptEnabledvSIC(Boolean value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!");}
		this.enabledvSIC = value; 
	}
	public Boolean getDefRequireSSL() { return Boolean.valueOf(false); }
	public Boolean getOptRequireSSL() { return this.requireSSL; }
	public void setOptRequireSSL(Boolean value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!");}
		this.requireSSL = value; 
	}
	public String getDefHostName() { return ""; }
	public String getOptHostName() { return this.hostName; }
	public void setOptHostName(String value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!");}
		this.hostName = value; 
	}
	/**
	 * Autoboxes 9005; like the other defaults, it is never written into the port field.
	 */
	public Integer getDefPort() { return 9005; }
	public Integer getOptPort() { return this.port; }
	public void setOptPort(Integer value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!");}
		this.port = value; 
	}
	public String getOptUsername() { return this.username; }
	public void setOptUsername(String value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!");}
		this.username = value; 
	}
	public String getOptPassword() { return this.password; }
	public void setOptPassword(String value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!");}
		this.password = value; 
	}
	/**
	 * These are the only two codes that getOptEncryptValue can turn into a name.
	 */
	public static final Integer NONE = Integer.valueOf(0);
	public static final Integer CLIENT_SIDE = Integer.valueOf(1);
	public Integer getDefEncrypt() { return CLIENT_SIDE; }
	public Integer getOptEncrypt() { return this.encrypt; }
	/**
	 * A null field returns null. Code 0 maps to "NONE", code 1 maps to "CLIENT_SIDE", and any
	 * other code throws. setOptEncrypt stores any Integer without checking it, so a value such as
	 * 5 is accepted there and fails only here or in the export methods that call this method.
	 */
	public String getOptEncryptValue() throws ValidationException { 
		if (this.encrypt == null) { return null; }
		String name = null;	switch (this.encrypt.intValue()) {
		case 0: name = "NONE"; break;
		case 1: name = "CLIENT_SIDE"; break;
		default: throw new ValidationException("SharedInsightCache/Encrypt: invalid attribute value:" + this.encrypt.intValue() + "!");
		}
		return name; 
	}
	public void setOptEncrypt(Integer value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!");}
		this.encrypt = value; 
	}
	/**
	 * Matching is exact and case-sensitive, so "none" throws while "NONE" stores code 0. A null
	 * value clears the field.
	 */
	public void setOptEncryptValue(String value) throws ValidationException { 
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!");}
		if (value == null) { this.encrypt = null; return; }
		if ("NONE".equals(value)) { this.encrypt = NONE; return;}
		if ("CLIENT_SIDE".equals(value)) { this.encrypt = CLIENT_SIDE; return;}
		throw new ValidationException("SharedInsightCache/Encrypt: invalid attribute value:" + value + "!");
	}

	public String getObjectTypeName() { return "SharedInsightCache"; }
	public int getObjectType() { return 327919; }
	public void validate() throws ValidationException {}
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {}
	public void putTextContent(String tContent) throws SAXException {}
	/**
	 * An attribute overwrites its field only when it is present, so absent attributes keep their
	 * earlier values. For the booleans only "1" means true; "true" or "0" both become false. A
	 * Port such as "abc" fails Integer.valueOf, becomes a ValidationException, and then becomes a
	 * SAXException through the outer catch.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;
			value = attris.getValue("Enabled"); 
			if (value != null) {	this.enabled = "1".equals(value); }
			value = attris.getValue("EnabledvSIC"); 
			if (value != null) {	this.enabledvSIC = "1".equals(value); }
			value = attris.getValue("RequireSSL"); 
			if (value != null) {	this.requireSSL = "1".equals(value); }
			value = attris.getValue("HostName"); 
			if (value != null) {	this.hostName = value; }
			value = attris.getValue("Port"); 
			if (value != null) {
				try { this.port = Integer.valueOf(value); }
				catch(RuntimeException e) { throw new ValidationException("SharedInsightCache/Port: invalid attribute value:" + value + "! " + e.getMessage()); }
				catch(Exception e) { throw new ValidationException("SharedInsightCache/Port: invalid attribute value:" + value + "! " + e.getMessage()); }
			}
			value = attris.getValue("Username"); 
			if (value != null) {	this.username = value; }
			value = attris.getValue("Password"); 
			if (value != null) {	this.password = value; }
			// An unknown Encrypt name throws a ValidationException from setOptEncryptValue, which
			// the outer catch wraps in SAXException. Fields read before that point keep their new
			// values.
			value = attris.getValue("Encrypt"); 
			if (value != null) {
				setOptEncryptValue(value);
			}
		} catch(RuntimeException e) {throw new SAXException(e);}
		catch(Exception e) {throw new SAXException(e);}
	}
	/**
	 * There are no child objects to mark, so only this object becomes readonly.
	 */
	public void setReadonly() {
		super.setReadonly();
	}
	public void checkIntegrity() throws SAXException {}
	/**
	 * Follows the same attribute rules as initByAttributes, but a ValidationException propagates
	 * directly instead of being wrapped in SAXException. The element name must be exactly
	 * SharedInsightCache.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"SharedInsightCache".equals(element.getNodeName())) {
			throw new ValidationException("SharedInsightCache: can't import element(" + element.getNodeName() + ")!");
		}
    String value = XMLHelper.getAttribute(element, "Enabled");
		if (value != null) { this.enabled = "1".equals(value); }
    value = XMLHelper.getAttribute(element, "EnabledvSIC");
		if (value != null) { this.enabledvSIC = "1".equals(value); }
    value = XMLHelper.getAttribute(element, "RequireSSL");
		if (value != null) { this.requireSSL = "1".equals(value); }
    value = XMLHelper.getAttribute(element, "HostName");
		if (value != null) { this.hostName = value; }
		value = XMLHelper.getAttribute(element, "Port");
		if (value != null) {
			try { this.port = Integer.valueOf(value); }
			catch(Exception e) { throw new ValidationException("SharedInsightCache/Port: invalid attribute value:" + value + "! " + e.getMessage()); }
		}
    value = XMLHelper.getAttribute(element, "Username");
		if (value != null) { this.username = value; }
    value = XMLHelper.getAttribute(element, "Password");
		if (value != null) { this.password = value; }
    value = XMLHelper.getAttribute(element, "Encrypt");
		if (value != null) {
			setOptEncryptValue(value);
		}
	}
	/**
	 * Writes only the non-null fields as attributes and passes string values unchanged to
	 * setAttribute, whereas doSerialize runs them through checkXMLContent. Unlike doSerialize, no
	 * NameSpace attribute is written.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("SharedInsightCache");
		if (this.enabled != null) {
			element.setAttribute("Enabled", this.enabled.booleanValue() ? "1" : "0"); 
		}
		if (this.enabledvSIC != null) {
			element.setAttribute("EnabledvSIC", this.enabledvSIC.booleanValue() ? "1" : "0"); 
		}
		if (this.requireSSL != null) {
			element.setAttribute("RequireSSL", this.requireSSL.booleanValue() ? "1" : "0"); 
		}
		if (this.hostName != null) {
			element.setAttribute("HostName", this.hostName); 
		}
		if (this.port != null) {
			element.setAttribute("Port", this.port.toString()); 
		}
		if (this.username != null) {
			element.setAttribute("Username", this.username); 
		}
		if (this.password != null) {
			element.setAttribute("Password", this.password); 
		}
		if (this.encrypt != null) {
			// Throws here if encrypt holds a code other than 0 or 1, so no element is returned.
			element.setAttribute("Encrypt", getOptEncryptValue()); 
		}
		Transportable child;
		Vector<?> childList = getChildren();
		for (int i = 0; i < childList.size(); i++) {
		  child = (Transportable)childList.get(i);
			element.appendChild(child.exportToElement(doc));
		}
		return element;
	}
	/**
	 * Attributes appear in a fixed order. For example, enabled=true, port=9005 and namespace
	 * "agent" with no children give <SharedInsightCache Enabled="1" Port="9005"
	 * NameSpace="agent"/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		Transportable child;
		try {
			validate();
			boolean closed = false;
			StringBuffer strAttrs = new StringBuffer("<SharedInsightCache ");
			if (this.enabled != null) {
		        	strAttrs.append("Enabled=").append(this.enabled.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.enabledvSIC != null) {
		        	strAttrs.append("EnabledvSIC=").append(this.enabledvSIC.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.requireSSL != null) {
		        	strAttrs.append("RequireSSL=").append(this.requireSSL.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.hostName != null) {
			  // The three string fields go through checkXMLContent; booleans, port digits and
			  // encrypt names are written as they are.
			  strAttrs.append("HostName=\"").append(checkXMLContent(this.hostName)).append("\" ");
			}
			if (this.port != null) {
			  strAttrs.append("Port=\"").append(this.port.toString()).append("\" ");
			}
			if (this.username != null) {
			  strAttrs.append("Username=\"").append(checkXMLContent(this.username)).append("\" ");
			}
			if (this.password != null) {
			  strAttrs.append("Password=\"").append(checkXMLContent(this.password)).append("\" ");
			}
			if (this.encrypt != null) {
			  // getOptEncryptValue can throw here, before any byte has reached the stream, so an
			  // invalid encrypt code leaves the output untouched.
			  strAttrs.append("Encrypt=\"").append(getOptEncryptValue()).append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
			  strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// trim drops the trailing space after the last attribute before the tag is closed with
			// "/>" or ">".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			Vector<?> childList = getChildren();
			int cNum = childList.size();
			if (cNum > 0) {
			  os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < childList.size(); i++) {
					child = (Transportable)childList.get(i);
					child.doSerialize(os_for_xml_generating);
				}
			}
			if (closed == false) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</SharedInsightCache>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		} 
	}
	/**
	 * A null field means the value is unset; null fields are omitted from both the DOM output and
	 * the streamed output.
	 */
	private Boolean enabled;
	private Boolean enabledvSIC;
	private Boolean requireSSL;
	private String hostName;
	private Integer port;
	private String username;
	private String password;
	private Integer encrypt;
}
