/*
 * Holds one FTP proxy setting for the agent namespace and moves it between typed fields and XML
 * attributes. The setting has a required Mode and optional host, port, user name, password,
 * authentication flag and Encrypt choice, each paired with a Boolean lock flag. initByAttributes
 * (SAX) and importFromElement (DOM) fill the fields from attributes of the same names.
 * exportToElement and doSerialize write the fields back after validate confirms Mode is set.
 * Code-valued fields travel as names such as "SYSTEM", Booleans travel as "1"/"0", and every
 * setter refuses changes with an Error once the object is marked read-only.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;

import org.w3c.dom.Element;

public class FtpProxy extends AbstractSchema {

	/**
	 * Mode codes 0, 1 and 2, turned into and out of their names by getModeValue and setModeValue;
	 * NONE is also reused as the Encrypt code 0.
	 */
	public static final Integer NONE = Integer.valueOf(0);
	public static final Integer SYSTEM = Integer.valueOf(1);
	public static final Integer CUSTOM = Integer.valueOf(2);
	/**
	 * Encrypt code with the same value 1 as SYSTEM; whether a 1 means SYSTEM or CLIENT_SIDE
	 * depends only on whether it sits in mode or encrypt.
	 */
	public static final Integer CLIENT_SIDE = Integer.valueOf(1);
	private static final long serialVersionUID = 1L;

	/**
	 * Required: validate rejects null. Every other field may stay null, which means the attribute
	 * is absent, and both export paths then leave it out.
	 */
	private Integer mode;
	private Boolean lockMode;
	private String host;
	private Boolean lockHost;
	private String port;
	private Boolean lockPort;
	private Boolean requireAuthentication;
	private Boolean lockRequireAuthentication;
	private String userName;
	private Boolean lockUserName;
	private String password;
	private Boolean lockPassword;
	private Integer encrypt;
	private Boolean lockEncrypt;

	public FtpProxy() {
		super();
		nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "FtpProxy";
	}

	public Integer getMode(){
		return mode;
	}

	/**
	 * Turns the stored code into its XML name, e.g. 2 gives "CUSTOM". A code outside 0..2, which
	 * setMode accepts, throws here, so exporting such an object fails.
	 */
	public String getModeValue() throws ValidationException {
		if(mode==null) {
			return null;
		}
		String s = null;
		switch(mode.intValue()) {
			case 0: s = "NONE"; break;
			case 1: s = "SYSTEM"; break;
			case 2: s = "CUSTOM"; break;
			default : throw new ValidationException("FtpProxy/Mode: invalid attribute value:"+mode.intValue()+"!");
		}
		return s;
	}

	/**
	 * Stores the raw code with no range check; the check happens only later, in getModeValue
	 * during export.
	 */
	public void setMode(Integer value){
		// Read-only objects reject every setter with java.lang.Error, not a checked exception, so
		// a catch of ValidationException will not see it.
		if(isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		mode = value;
	}

	/**
	 * Accepts only the exact, case-sensitive names; anything else, null included, throws and
	 * leaves mode unchanged.
	 */
	public void setModeValue(String value) throws ValidationException {
		if(isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		if("NONE".equals(value)) {
			mode = NONE;
		} else if("SYSTEM".equals(value)) {
			mode = SYSTEM;
		} else if("CUSTOM".equals(value)) {
			mode = CUSTOM;
		} else {
			throw new ValidationException("FtpProxy/Mode: invalid attribute value:"+value+"!");
		}
	}

	/**
	 * Each getDef* method reports the value to assume when the matching getOpt* returns null. It
	 * never fills the field, so callers must apply the fallback themselves.
	 */
	public Boolean getDefLockMode() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockMode() {
		return lockMode;
	}

	public void setOptLockMode(Boolean value){
		if(isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		lockMode = value;
	}

	public String getOptHost() {
		return host;
	}

	public void setOptHost(String value){
		if(isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		host = value;
	}

	public Boolean getDefLockHost() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockHost() {
		return lockHost;
	}

	public void setOptLockHost(Boolean value){
		if(isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		lockHost = value;
	}

	public String getOptPort() {
		return port;
	}

	public void setOptPort(String value){
		if(isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		port = value;
	}

	public Boolean getDefLockPort() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockPort() {
		return lockPort;
	}

	public void setOptLockPort(Boolean value){
		if(isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		lockPort = value;
	}

	public Boolean getDefRequireAuthentication() {
		return Boolean.FALSE;
	}

	public Boolean getOptRequireAuthentication() {
		return requireAuthentication;
	}

	public void setOptRequireAuthentication(Boolean value){
		if(isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		requireAuthentication = value;
	}

	public Boolean getDefLockRequireAuthentication() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockRequireAuthentication() {
		return lockRequireAuthentication;
	}

	public void setOptLockRequireAuthentication(Boolean value){
		if(isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		lockRequireAuthentication = value;
	}

	public String getOptUserName() {
		return userName;
	}

	public void setOptUserName(String value){
		if(isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		userName = value;
	}

	public Boolean getDefLockUserName() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockUserName() {
		return lockUserName;
	}

	public void setOptLockUserName(Boolean value){
		if(isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		lockUserName = value;
	}

	public String getOptPassword() {
		return password;
	}

	public void setOptPassword(String value){
		if(isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		password = value;
	}

	public Boolean getDefLockPassword() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockPassword() {
		return lockPassword;
	}

	public void setOptLockPassword(Boolean value){
		if(isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		lockPassword = value;
	}

	/**
	 * An absent Encrypt attribute should therefore be read as code 1 (CLIENT_SIDE), not as NONE.
	 */
	public Integer getDefEncrypt() {
		return CLIENT_SIDE;
	}

	public Integer getOptEncrypt() {
		return encrypt;
	}

	/**
	 * Only codes 0 and 1 have names here; the Mode code 2 is rejected for this field and makes
	 * export throw.
	 */
	public String getOptEncryptValue() throws ValidationException {
		if(encrypt==null) {
			return null;
		}
		String s = null;
		switch(encrypt.intValue()) {
			case 0: s = "NONE"; break;
			case 1: s = "CLIENT_SIDE"; break;
			default : throw new ValidationException("FtpProxy/Encrypt: invalid attribute value:"+encrypt.intValue()+"!");
		}
		return s;
	}

	public void setOptEncrypt(Integer value){
		if(isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		encrypt = value;
	}

	/**
	 * Unlike setModeValue, a null name clears encrypt back to absent instead of throwing.
	 */
	public void setOptEncryptValue(String value) throws ValidationException {
		if(isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null) {
			encrypt = null;
		} else if("NONE".equals(value)) {
			encrypt = NONE;
		} else if("CLIENT_SIDE".equals(value)) {
			encrypt = CLIENT_SIDE;
		} else {
			throw new ValidationException("FtpProxy/Encrypt: invalid attribute value:"+value+"!");
		}
	}

	public Boolean getDefLockEncrypt() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockEncrypt() {
		return lockEncrypt;
	}

	public void setOptLockEncrypt(Boolean value){
		if(isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		lockEncrypt = value;
	}

	public int getObjectType() {
		return 328175;
	}

	/**
	 * Only Mode is checked. Both export paths call this first, so a missing Mode stops them before
	 * any element is created or any byte is written.
	 */
	public void validate() throws ValidationException {

		if(mode==null) {
			throw new ValidationException("FtpProxy/Mode: attribute is required!");
		}

	}

	/**
	 * Nested objects and text content handed over during SAX parsing are dropped: both callbacks
	 * do nothing.
	 */
	public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException {
	}

	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
	}

	/**
	 * Reads attributes in a fixed order, Mode first, so a missing Mode aborts before any other
	 * field is touched. Attributes absent from the list leave earlier values in place. Flags
	 * become TRUE only for the exact string "1", so "true" reads as FALSE. Only Mode and Encrypt
	 * go through setters and meet the read-only check; the other fields are assigned directly.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
		try {
			String value = null;
			value = attris.getValue("Mode");
			if(value==null) {
				throw new ValidationException("FtpProxy/Mode: attribute is required!");
			} else {
				setModeValue(value);
			}
			value = attris.getValue("LockMode");
			if(value!=null) {
				lockMode = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
			}
			value = attris.getValue("Host");
			if(value!=null) {
				host = value;
			}
			value = attris.getValue("LockHost");
			if(value!=null) {
				lockHost = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
			}
			value = attris.getValue("Port");
			if(value!=null) {
				port = value;
			}
			value = attris.getValue("LockPort");
			if(value!=null) {
				lockPort = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
			}
			value = attris.getValue("RequireAuthentication");
			if(value!=null) {
				requireAuthentication = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
			}
			value = attris.getValue("LockRequireAuthentication");
			if(value!=null) {
				lockRequireAuthentication = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
			}
			value = attris.getValue("UserName");
			if(value!=null) {
				userName = value;
			}
			value = attris.getValue("LockUserName");
			if(value!=null) {
				lockUserName = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
			}
			value = attris.getValue("Password");
			if(value!=null) {
				password = value;
			}
			value = attris.getValue("LockPassword");
			if(value!=null) {
				lockPassword = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
			}
			value = attris.getValue("Encrypt");
			if(value!=null) {
				setOptEncryptValue(value);
			}
			value = attris.getValue("LockEncrypt");
			if(value!=null) {
				lockEncrypt = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
			}
		} catch(RuntimeException e) {
			throw new org.xml.sax.SAXException(e);
		} catch(Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}

	/**
	 * Marks only this object; unlike GEHGeneralZone, no children are walked.
	 */
	public void setReadonly() {
		super.setReadonly();
	}
	public void checkIntegrity() throws org.xml.sax.SAXException {

	}

	/**
	 * DOM counterpart of initByAttributes with the same attribute rules. The node-name check
	 * rejects, say, a GEHGeneralZone element before any field changes. ValidationException from
	 * here propagates unwrapped.
	 */
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
		if(!"FtpProxy".equals(element.getNodeName())) {
			throw new ValidationException("FtpProxy: can't import element("+element.getNodeName()+")!");
		}

		String value = null;
		value = XMLHelper.getAttribute(element,"Mode");
		if(value==null) {
			throw new ValidationException("FtpProxy/Mode: attribute is required!");
		} else {
			setModeValue(value);
		}
		value = XMLHelper.getAttribute(element,"LockMode");
		if(value!=null) {
			lockMode = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element,"Host");
		if(value!=null) {
			host = value;
		}
		value = XMLHelper.getAttribute(element,"LockHost");
		if(value!=null) {
			lockHost = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element,"Port");
		if(value!=null) {
			port = value;
		}
		value = XMLHelper.getAttribute(element,"LockPort");
		if(value!=null) {
			lockPort = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element,"RequireAuthentication");
		if(value!=null) {
			requireAuthentication = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element,"LockRequireAuthentication");
		if(value!=null) {
			lockRequireAuthentication = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element,"UserName");
		if(value!=null) {
			userName = value;
		}
		value = XMLHelper.getAttribute(element,"LockUserName");
		if(value!=null) {
			lockUserName = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element,"Password");
		if(value!=null) {
			password = value;
		}
		value = XMLHelper.getAttribute(element,"LockPassword");
		if(value!=null) {
			lockPassword = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element,"Encrypt");
		if(value!=null) {
			setOptEncryptValue(value);
		}
		value = XMLHelper.getAttribute(element,"LockEncrypt");
		if(value!=null) {
			lockEncrypt = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
		}
		}

	/**
	 * Builds an element owned by doc with attributes in field order. Unlike doSerialize, it never
	 * writes a NameSpace attribute.
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("FtpProxy");
		if(mode!=null) {
			element.setAttribute("Mode",getModeValue());
		}
		if(lockMode!=null) {
			element.setAttribute("LockMode",lockMode.booleanValue()?"1":"0");
		}
		if(host!=null) {
			element.setAttribute("Host",host);
		}
		if(lockHost!=null) {
			element.setAttribute("LockHost",lockHost.booleanValue()?"1":"0");
		}
		if(port!=null) {
			element.setAttribute("Port",port);
		}
		if(lockPort!=null) {
			element.setAttribute("LockPort",lockPort.booleanValue()?"1":"0");
		}
		if(requireAuthentication!=null) {
			element.setAttribute("RequireAuthentication",requireAuthentication.booleanValue()?"1":"0");
		}
		if(lockRequireAuthentication!=null) {
			element.setAttribute("LockRequireAuthentication",lockRequireAuthentication.booleanValue()?"1":"0");
		}
		if(userName!=null) {
			element.setAttribute("UserName",userName);
		}
		if(lockUserName!=null) {
			element.setAttribute("LockUserName",lockUserName.booleanValue()?"1":"0");
		}
		if(password!=null) {
			element.setAttribute("Password",password);
		}
		if(lockPassword!=null) {
			element.setAttribute("LockPassword",lockPassword.booleanValue()?"1":"0");
		}
		// getOptEncryptValue throws for a code other than 0 or 1 set through setOptEncrypt, so no
		// element is returned in that case.
		if(encrypt!=null) {
			element.setAttribute("Encrypt",getOptEncryptValue());
		}
		if(lockEncrypt!=null) {
			element.setAttribute("LockEncrypt",lockEncrypt.booleanValue()?"1":"0");
		}

		// Appends whatever the base class holds as children, in its order; each child must
		// implement Transportable or the cast fails.
		java.util.Vector<?> v = getChildren();
		for(int i=0;i<v.size();i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * Writes the XML by hand as UTF-8 bytes. Each attribute is appended with a trailing space, and
	 * the final trim drops the last one. For example, mode SYSTEM, lockHost TRUE, namespace
	 * "agent" and no children give <FtpProxy Mode="SYSTEM" LockHost="1" NameSpace="agent"/>.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<FtpProxy ");

			if(mode != null) {
				strAttrs.append("Mode=\"").append(getModeValue()).append("\" ");
			}
			if(lockMode != null) {
				strAttrs.append("LockMode=").append(lockMode.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(host != null) {
				// Free-text values pass through checkXMLContent before quoting. The Mode and
				// Encrypt names and the "1"/"0" flags come from fixed strings and go in directly.
				strAttrs.append("Host=\"").append(AbstractSchema.checkXMLContent(host)).append("\" ");
			}
			if(lockHost != null) {
				strAttrs.append("LockHost=").append(lockHost.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(port != null) {
				strAttrs.append("Port=\"").append(AbstractSchema.checkXMLContent(port)).append("\" ");
			}
			if(lockPort != null) {
				strAttrs.append("LockPort=").append(lockPort.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(requireAuthentication != null) {
				strAttrs.append("RequireAuthentication=").append(requireAuthentication.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(lockRequireAuthentication != null) {
				strAttrs.append("LockRequireAuthentication=").append(lockRequireAuthentication.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(userName != null) {
				strAttrs.append("UserName=\"").append(AbstractSchema.checkXMLContent(userName)).append("\" ");
			}
			if(lockUserName != null) {
				strAttrs.append("LockUserName=").append(lockUserName.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(password != null) {
				strAttrs.append("Password=\"").append(AbstractSchema.checkXMLContent(password)).append("\" ");
			}
			if(lockPassword != null) {
				strAttrs.append("LockPassword=").append(lockPassword.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(encrypt != null) {
				strAttrs.append("Encrypt=\"").append(getOptEncryptValue()).append("\" ");
			}
			if(lockEncrypt != null) {
				strAttrs.append("LockEncrypt=").append(lockEncrypt.booleanValue()?"\"1\" ":"\"0\" ");
			}
			// A null or blank namespace leaves the attribute out entirely.
			if(nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;

			java.util.Vector<?> v = getChildren();
			int cNum = v.size();
			// The start tag gets '>' only when children exist; otherwise "/>" closes it, so an
			// empty element never gets a separate end tag.
			if(cNum>0) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</FtpProxy>".getBytes("UTF-8"));
			}
		} catch(IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}


}
