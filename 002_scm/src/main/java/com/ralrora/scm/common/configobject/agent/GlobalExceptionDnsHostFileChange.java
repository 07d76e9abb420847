/*
 * Holds one policy object: a required action code and file hash, optional protection-technology
 * and owner codes, and optional file size, path and name strings. It moves these values between
 * Java fields and XML. Paired getXxxValue and setXxxValue methods translate each integer code to
 * and from its symbolic name, and throw ValidationException for any code or name outside the
 * listed constants. Objects are filled from SAX attributes or a DOM element, and written as a DOM
 * element or as UTF-8 bytes to a stream; both writers call validate first, so action and fileHash
 * must be set. Every public setter throws an Error once the inherited read-only flag is on.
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

/*************************************************************************
 ** Class Name: GlobalExceptionDnsHostFileChange
 *************************************************************************
 ** Description: Scheme Object class, stands for policy editor's schema
 **              object - GlobalExceptionDnsHostFileChange
 **/

public class GlobalExceptionDnsHostFileChange extends AbstractSchema 
{
	/**
	 * Action codes; getActionValue and setActionValue map exactly these four to and from names
	 * with the same spelling, e.g. 2 <-> "GEA_BLOCK".
	 */
	public static final Integer GEA_IGNORE = 0;
	public static final Integer GEA_LOGONLY = 1;
	public static final Integer GEA_BLOCK = 2;
	public static final Integer GEA_PROMPT = 3;
	
	/**
	 * The only accepted ProtectionTechnology and Owner codes, also reported as defaults by
	 * getDefProtectionTechnology and getDefOwner.
	 */
	public static final Integer GEPT_DNS_HOSTFILE = 0;
	public static final Integer GEO_ADMIN = 0;
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Required field holding a GEA_ code; it stays null until set, and validate rejects null.
	 */
	private Integer action;
	/**
	 * Required field, written verbatim to DOM and XML-escaped by doSerialize.
	 */
	private String fileHash;
	/**
	 * Optional fields from here down; null means the attribute is left out on export and
	 * serialization.
	 */
	private Integer protectionTechnology;
	private Integer owner;
	private String fileSize;
	private String filePath;
	private String name;
	
	public GlobalExceptionDnsHostFileChange() {
		// doSerialize writes this as a NameSpace attribute whenever it is non-blank.
		nameSpace = "agent";
	}
	
	public String getObjectTypeName() {
		return "GlobalExceptionDnsHostFileChange";
	}
	
	public Integer getAction() {
		return action;
	}
	
	/**
	 * Null passes through so callers can skip the attribute; any code outside 0..3, e.g. 7, throws
	 * instead of yielding a name.
	 */
	public String getActionValue() throws ValidationException {
		if (action == null) {
			return null;
		}
		String s = null;
		switch (action.intValue()) {
		case 0:
			s = "GEA_IGNORE";
			break;
		case 1:
			s = "GEA_LOGONLY";
			break;
		case 2:
			s = "GEA_BLOCK";
			break;
		case 3:
			s = "GEA_PROMPT";
			break;
		default:
			throw new ValidationException("GlobalExceptionDnsHostFileChange/Action: invalid attribute value:" + action.intValue() + "!");
		}
		return s;
	}
	
	/**
	 * The code is not range-checked here; getActionValue rejects it later, during export or
	 * serialization.
	 */
	public void setAction(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.action = value;
	}
	
	public void setActionValue(String value) throws ValidationException {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Matching is exact and case-sensitive, so "gea_block" throws. Null also throws, because
		// this branch chain has no null case, unlike the optional setters.
		if ("GEA_IGNORE".equals(value)) {
			this.action = GEA_IGNORE;
		} else if ("GEA_LOGONLY".equals(value)) {
			this.action = GEA_LOGONLY;
		} else if ("GEA_BLOCK".equals(value)) {
			this.action = GEA_BLOCK;
		} else if ("GEA_PROMPT".equals(value)) {
			this.action = GEA_PROMPT;
		} else {
			throw new ValidationException("GlobalExceptionDnsHostFileChange/Action: invalid attribute value:" + value + "!");
		}
	}
	
	public String getFileHash() {
		return fileHash;
	}
	
	public void setFileHash(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.fileHash = value;
	}
	
	/**
	 * Reports the default only; the field itself stays null until set.
	 */
	public Integer getDefProtectionTechnology() {
		return GlobalExceptionDnsHostFileChange.GEPT_DNS_HOSTFILE;
	}
	
	public Integer getOptProtectionTechnology() {
		return protectionTechnology;
	}
	
	public String getOptProtectionTechnologyValue() throws ValidationException {
		if (protectionTechnology == null) {
			return null;
		}
		String s = null;
		switch (protectionTechnology.intValue()) {
		case 0:
			s = "GEPT_DNS_HOSTFILE";
			break;
		default:
			throw new ValidationException("GlobalExceptionDnsHostFileChange/ProtectionTechnology: invalid attribute value:" + protectionTechnology.intValue() + "!");
		}
		return s;
	}
	
	public void setOptProtectionTechnology(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.protectionTechnology = value;
	}
	
	public void setOptProtectionTechnologyValue(String value) throws ValidationException {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Null clears the optional value; any string other than "GEPT_DNS_HOSTFILE" throws.
		if (value == null) {
			this.protectionTechnology = null;
		} else {
			if ("GEPT_DNS_HOSTFILE".equals(value)) {
				this.protectionTechnology = GEPT_DNS_HOSTFILE;
			} else {
				throw new ValidationException("GlobalExceptionDnsHostFileChange/ProtectionTechnology: invalid attribute value:" + value + "!");
			}
		}
	}
	
	public Integer getDefOwner() {
		return GlobalExceptionDnsHostFileChange.GEO_ADMIN;
	}
	
	public Integer getOptOwner() {
		return owner;
	}
	
	public String getOptOwnerValue() throws ValidationException {
		if (owner == null) {
			return null;
		}
		String s = null;
		switch (owner.intValue()) {
		case 0:
			s = "GEO_ADMIN";
			break;
		default:
			throw new ValidationException("GlobalExceptionDnsHostFileChange/Owner: invalid attribute value:" + owner.intValue() + "!");
		}
		return s;
	}
	
	public void setOptOwner(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.owner = value;
	}
	
	public void setOptOwnerValue(String value) throws ValidationException {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Same rule as ProtectionTechnology: null clears, and only "GEO_ADMIN" is accepted.
		if (value == null) {
			this.owner = null;
		} else {
			if ("GEO_ADMIN".equals(value)) {
				this.owner = GEO_ADMIN;
			} else {
				throw new ValidationException("GlobalExceptionDnsHostFileChange/Owner: invalid attribute value:" + value + "!");
			}
		}
	}
	
	public String getOptFileSize() {
		return fileSize;
	}
	
	public void setOptFileSize(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.fileSize = value;
	}
	
	public String getOptFilePath() {
		return filePath;
	}
	
	public void setOptFilePath(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.filePath = value;
	}
	
	public String getOptName() {
		return name;
	}
	
	public void setOptName(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.name = value;
	}
	
	public int getObjectType() {
		// Fixed type identifier, the same for every instance of this class.
		return 327804;
	}
	
	public void validate() throws ValidationException 
	{
		// Checks only the two required fields; bad optional codes surface later from getXxxValue
		// during output.
		if (action == null) {
			throw new ValidationException("GlobalExceptionDnsHostFileChange/Action: attribute is required!");
		}
		if (fileHash == null) {
			throw new ValidationException("GlobalExceptionDnsHostFileChange/FileHash: attribute is required!");
		}
	}
	
	/**
	 * The parser callbacks for child objects, text and integrity do nothing, so this class keeps
	 * no children or text from SAX input.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}
	
	public void putTextContent(String tContent) throws SAXException {
	}
	
	public void initByAttributes(Attributes attris) throws SAXException {
		// Required attributes are read first, so a missing Action fails before anything else is
		// set. Fields assigned before a failure keep their new values. Every exception, including
		// ValidationException, is wrapped in SAXException for the parser.
		try {
			String value = attris.getValue("Action");
			if (value == null) {
				throw new ValidationException("GlobalExceptionDnsHostFileChange/Action: attribute is required!");
			}
			setActionValue(value);
			
			value = attris.getValue("FileHash");
			if (value == null) {
				throw new ValidationException("GlobalExceptionDnsHostFileChange/FileHash: attribute is required!");
			}
			// Stored verbatim, with no format check on the hash.
			this.fileHash = value;
			
			value = attris.getValue("ProtectionTechnology");
			if (value != null) {
				setOptProtectionTechnologyValue(value);
			}
			
			value = attris.getValue("Owner");
			if (value != null) {
				setOptOwnerValue(value);
			}
			
			value = attris.getValue("FileSize");
			if (value != null) {
				this.fileSize = value;
			}
			
			value = attris.getValue("FilePath");
			if (value != null) {
				this.filePath = value;
			}
			
			value = attris.getValue("Name");
			if (value != null) {
				this.name = value;
			}
		} catch (RuntimeException e1) {
			throw new SAXException(e1);
		} catch (Exception e2) {
			throw new SAXException(e2);
		}
	}
	
	public void setReadonly() {
		super.setReadonly();
	}
	
	public void checkIntegrity() throws SAXException {
	}
	
	// import the contents of element to itself
	public void importFromElement(Element element) throws ValidationException {
		// The element name must match exactly. Attributes then follow the same order and rules as
		// initByAttributes, but ValidationException propagates unwrapped.
		if (!"GlobalExceptionDnsHostFileChange".equals(element.getNodeName())) {
			throw new ValidationException("GlobalExceptionDnsHostFileChange: can't import element(" + element.getNodeName() + ")!");
		}
		
		String value = XMLHelper.getAttribute(element,"Action");
		if (value == null) {
			throw new ValidationException("GlobalExceptionDnsHostFileChange/Action: attribute is required!");
		}
		setActionValue(value);
		
		value = XMLHelper.getAttribute(element,"FileHash");
		if (value == null) {
			throw new ValidationException("GlobalExceptionDnsHostFileChange/FileHash: attribute is required!");
		}
		this.fileHash = value;
		
		value = XMLHelper.getAttribute(element,"ProtectionTechnology");
		if (value != null) {
			setOptProtectionTechnologyValue(value);
		}
		
		value = XMLHelper.getAttribute(element,"Owner");
		if (value != null) {
			setOptOwnerValue(value);
		}
		
		value = XMLHelper.getAttribute(element,"FileSize");
		if (value != null) {
			this.fileSize = value;
		}
		
		value = XMLHelper.getAttribute(element,"FilePath");
		if (value != null) {
			this.filePath = value;
		}
		
		value = XMLHelper.getAttribute(element,"Name");
		if (value != null) {
			this.name = value;
		}
	}
	
	// export to an xml element: <tag/> or <tag> ... </tag>
	public Element exportToElement(Document doc) throws ValidationException {
		// Validating first means an invalid object produces no element, so the action and fileHash
		// checks below always pass.
		validate();
		Element element = doc.createElement("GlobalExceptionDnsHostFileChange");
		if (action != null) {
			element.setAttribute("Action", getActionValue());
		}
		if (fileHash != null) {
			element.setAttribute("FileHash", fileHash);
		}
		if (protectionTechnology != null) {
			element.setAttribute("ProtectionTechnology", getOptProtectionTechnologyValue());
		}
		if (owner != null) {
			element.setAttribute("Owner", getOptOwnerValue());
		}
		if (fileSize != null) {
			element.setAttribute("FileSize", fileSize);
		}
		if (filePath != null) {
			element.setAttribute("FilePath", filePath);
		}
		if (name != null) {
			element.setAttribute("Name", name);
		}
		
		// Output all children.
		Vector<?> v = getChildren();
		// Children come from the inherited list; each must be Transportable, or the cast throws
		// ClassCastException.
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException 
	{
		try {
			validate();
			// The opening tag is built in a buffer, with a space after each attribute. For
			// example, it becomes <GlobalExceptionDnsHostFileChange Action="GEA_BLOCK"
			// FileHash="h" NameSpace="agent" before trimming.
			StringBuffer strAttrs = new StringBuffer("<GlobalExceptionDnsHostFileChange ");
			
			// Prepare attributes
			if (action != null) {//mandatory attribute have no test for null, just for safe here.
				strAttrs.append("Action=\"").append(getActionValue()).append("\" ");
			}
			if (fileHash != null) {//mandatory attribute have no test for null, just for safe here.
				// Free-text values pass through checkXMLContent; enum names and the namespace are
				// appended as they are.
				strAttrs.append("FileHash=\"").append(AbstractSchema.checkXMLContent(fileHash)).append("\" ");
			}
			if (protectionTechnology != null) {
				strAttrs.append("ProtectionTechnology=\"").append(getOptProtectionTechnologyValue()).append("\" ");
			}
			if (owner != null) {
				strAttrs.append("Owner=\"").append(getOptOwnerValue()).append("\" ");
			}
			if (fileSize != null) {
				strAttrs.append("FileSize=\"").append(AbstractSchema.checkXMLContent(fileSize)).append("\" ");
			}
			if (filePath != null) {
				strAttrs.append("FilePath=\"").append(AbstractSchema.checkXMLContent(filePath)).append("\" ");
			}
			if (name != null) {
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
			}
			
			// A blank namespace such as "  " is skipped, so no empty NameSpace attribute appears.
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// Begin to output.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// Output all children.
			boolean closed = false; //Set to true when there are children, so a ">" is inserted.
			Vector<?> v = getChildren();
			int cNum = v.size();
			// ">" is written only when there is at least one child. An object with no children
			// self-closes with "/>"; otherwise the full end tag follows the children.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
			}
			for (int i = 0; i < v.size(); i++) {
				Transportable t = (Transportable) v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
			
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</GlobalExceptionDnsHostFileChange>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the IOException message is carried over, and bytes already written stay in the
			// stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
