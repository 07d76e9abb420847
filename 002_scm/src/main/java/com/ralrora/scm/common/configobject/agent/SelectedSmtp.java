/*
 * Holds the SMTP settings of an agent configuration (port, server name, user name, two password
 * strings and a reverse path), each paired with an ADMIN (0) or USER (1) apply-mode flag, except
 * the second password, which has none. Values come in from SAX attributes through initByAttributes
 * or from a DOM element through importFromElement. They go out as a DOM element through
 * exportToElement or as UTF-8 XML bytes through doSerialize. All four paths use the same attribute
 * names, and a null field is left out of the output. Every setter first checks isReadonly() and
 * throws java.lang.Error when it is true.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class SelectedSmtp extends AbstractSchema {
	
	private static final long serialVersionUID = 1L;
	/**
	 * The two apply-mode codes. An apply-mode field holds null, one of these, or any Integer a
	 * caller passed to an Integer setter, because those setters do no range check.
	 */
	public static final Integer ADMIN = Integer.valueOf(0);
	public static final Integer USER = Integer.valueOf(1);
	
	public SelectedSmtp ( ) {
		super ();
		// nameSpace is emitted as a NameSpace attribute only by doSerialize; exportToElement does
		// not write it.
		nameSpace = "agent";
	}
	public String getObjectTypeName ( ) { return "SelectedSmtp"; }
	private Long smtpPort;
	/**
	 * Fixed default of 25 for an unset port. getOptSmtpPort returns null instead, and nothing in
	 * this class substitutes the default.
	 */
	public Long getDefSmtpPort () { 
		//default
		return Long.valueOf(25);
	}
	public Long getOptSmtpPort () { return smtpPort;}
	public void setOptSmtpPort ( Long value) {
		if ( isReadonly() ) throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
		smtpPort = value;
	}
	private Integer applyModeSmtpPort;
	public Integer getDefApplyModeSmtpPort () {
		//////default
		return ADMIN;
	}
	public Integer getOptApplyModeSmtpPort () { return applyModeSmtpPort; }
	/**
	 * Maps the stored code to its attribute text: 0 gives "ADMIN", 1 gives "USER", null gives
	 * null. Any other code, such as 5 set through setOptApplyModeSmtpPort, throws
	 * ValidationException here, so a bad code is caught only when exporting or serializing, not
	 * when it is set.
	 */
	public String getOptApplyModeSmtpPortValue () throws ValidationException{
		if ( applyModeSmtpPort == null) return null;
		String s = null;
		switch ( applyModeSmtpPort.intValue() ) {
		case 0 : s = "ADMIN"; break;
		case 1 : s = "USER"; break;
		default : throw new ValidationException ("SelectedSmtp/ApplyModeSmtpPort: invalid attribute value:" + applyModeSmtpPort + "!");
	}
		return s;
	}
	public void setOptApplyModeSmtpPort (Integer value ) {
		if ( isReadonly() ) throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
		applyModeSmtpPort = value;
	}
	/**
	 * Inverse of the Value getter. The match is exact and case-sensitive, so "admin" or " ADMIN"
	 * throws ValidationException, while null clears the field.
	 */
	public void setOptApplyModeSmtpPortValue (String value ) throws ValidationException {
		if ( isReadonly() ) throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
		if( value == null ) {
			applyModeSmtpPort = null;
		}
		else if (   "ADMIN".equals( value ) ) applyModeSmtpPort = ADMIN;
		else if (   "USER".equals( value ) ) applyModeSmtpPort = USER;
		else throw new ValidationException ("SelectedSmtp/ApplyModeSmtpPort: invalid attribute value:" + value + "!"); 	}
	private String serverName;
	public String getOptServerName () { return serverName;}
	public void setOptServerName ( String value) {
		if ( isReadonly() ) throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
		serverName = value;
	}
	private Integer applyModeServerName;
	public Integer getDefApplyModeServerName () {
		//////default
		return ADMIN;
	}
	public Integer getOptApplyModeServerName () { return applyModeServerName; }
	/**
	 * Same 0/1 to ADMIN/USER mapping as for the port, with this field's name in the error text.
	 */
	public String getOptApplyModeServerNameValue () throws ValidationException{
		if ( applyModeServerName == null) return null;
		String s = null;
		switch ( applyModeServerName.intValue() ) {
		case 0 : s = "ADMIN"; break;
		case 1 : s = "USER"; break;
		default : throw new ValidationException ("SelectedSmtp/ApplyModeServerName: invalid attribute value:" + applyModeServerName + "!");
	}
		return s;
	}
	public void setOptApplyModeServerName (Integer value ) {
		if ( isReadonly() ) throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
		applyModeServerName = value;
	}
	/**
	 * Same exact, case-sensitive parsing as setOptApplyModeSmtpPortValue.
	 */
	public void setOptApplyModeServerNameValue (String value ) throws ValidationException {
		if ( isReadonly() ) throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
		if( value == null ) {
			applyModeServerName = null;
		}
		else if (   "ADMIN".equals( value ) ) applyModeServerName = ADMIN;
		else if (   "USER".equals( value ) ) applyModeServerName = USER;
		else throw new ValidationException ("SelectedSmtp/ApplyModeServerName: invalid attribute value:" + value + "!"); 	}
	private String userName;
	public String getOptUserName () { return userName;}
	public void setOptUserName ( String value) {
		if ( isReadonly() ) throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
		userName = value;
	}
	private Integer applyModeUserName;
	public Integer getDefApplyModeUserName () {
		//////default
		return ADMIN;
	}
	public Integer getOptApplyModeUserName () { return applyModeUserName; }
	/**
	 * Same 0/1 to ADMIN/USER mapping; unknown codes fail only here, at read time.
	 */
	public String getOptApplyModeUserNameValue () throws ValidationException{
		if ( applyModeUserName == null) return null;
		String s = null;
		switch ( applyModeUserName.intValue() ) {
		case 0 : s = "ADMIN"; break;
		case 1 : s = "USER"; break;
		default : throw new ValidationException ("SelectedSmtp/ApplyModeUserName: invalid attribute value:" + applyModeUserName + "!");
	}
		return s;
	}
	public void setOptApplyModeUserName (Integer value ) {
		if ( isReadonly() ) throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
		applyModeUserName = value;
	}
	public void setOptApplyModeUserNameValue (String value ) throws ValidationException {
		if ( isReadonly() ) throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
		if( value == null ) {
			applyModeUserName = null;
		}
		else if (   "ADMIN".equals( value ) ) applyModeUserName = ADMIN;
		else if (   "USER".equals( value ) ) applyModeUserName = USER;
		else throw new ValidationException ("SelectedSmtp/ApplyModeUserName: invalid attribute value:" + value + "!"); 	}
	private String password;
	public String getOptPassword () { return password;}
	public void setOptPassword ( String value) {
		if ( isReadonly() ) throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
		password = value;
	}
	/**
	 * Second password string, stored and written as given; it is governed by no apply-mode field
	 * of its own.
	 */
	private String password2;
	public String getOptPassword2 () { return password2;}
	public void setOptPassword2 ( String value) {
		if ( isReadonly() ) throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
		password2 = value;
	}
	private Integer applyModePassword;
	public Integer getDefApplyModePassword () {
		//////default
		return ADMIN;
	}
	public Integer getOptApplyModePassword () { return applyModePassword; }
	/**
	 * Same mapping as the other apply-mode getters; it is the single apply-mode value covering
	 * both password fields.
	 */
	public String getOptApplyModePasswordValue () throws ValidationException{
		if ( applyModePassword == null) return null;
		String s = null;
		switch ( applyModePassword.intValue() ) {
		case 0 : s = "ADMIN"; break;
		case 1 : s = "USER"; break;
		default : throw new ValidationException ("SelectedSmtp/ApplyModePassword: invalid attribute value:" + applyModePassword + "!");
	}
		return s;
	}
	public void setOptApplyModePassword (Integer value ) {
		if ( isReadonly() ) throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
		applyModePassword = value;
	}
	public void setOptApplyModePasswordValue (String value ) throws ValidationException {
		if ( isReadonly() ) throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
		if( value == null ) {
			applyModePassword = null;
		}
		else if (   "ADMIN".equals( value ) ) applyModePassword = ADMIN;
		else if (   "USER".equals( value ) ) applyModePassword = USER;
		else throw new ValidationException ("SelectedSmtp/ApplyModePassword: invalid attribute value:" + value + "!"); 	}
	private String reversePath;
	public String getOptReversePath () { return reversePath;}
	public void setOptReversePath ( String value) {
		if ( isReadonly() ) throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
		reversePath = value;
	}
	private Integer applyModeReversePath;
	public Integer getDefApplyModeReversePath () {
		//////default
		return ADMIN;
	}
	public Integer getOptApplyModeReversePath () { return applyModeReversePath; }
	/**
	 * Same 0/1 to ADMIN/USER mapping, with ReversePath in the error text.
	 */
	public String getOptApplyModeReversePathValue () throws ValidationException{
		if ( applyModeReversePath == null) return null;
		String s = null;
		switch ( applyModeReversePath.intValue() ) {
		case 0 : s = "ADMIN"; break;
		case 1 : s = "USER"; break;
		default : throw new ValidationException ("SelectedSmtp/ApplyModeReversePath: invalid attribute value:" + applyModeReversePath + "!");
	}
		return s;
	}
	public void setOptApplyModeReversePath (Integer value ) {
		if ( isReadonly() ) throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
		applyModeReversePath = value;
	}
	public void setOptApplyModeReversePathValue (String value ) throws ValidationException {
		if ( isReadonly() ) throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
		if( value == null ) {
			applyModeReversePath = null;
		}
		else if (   "ADMIN".equals( value ) ) applyModeReversePath = ADMIN;
		else if (   "USER".equals( value ) ) applyModeReversePath = USER;
		else throw new ValidationException ("SelectedSmtp/ApplyModeReversePath: invalid attribute value:" + value + "!"); 	}
	public int getObjectType ( )  {  return  327867; }
	/**
	 * Performs no checks. exportToElement and doSerialize call it first, so any rule added here
	 * runs before any output is produced.
	 */
	public void validate () throws ValidationException {
	} 

	/**
	 * Discards any child object handed to it.
	 */
	public void placeSonObject ( AbstractSchema sonObject ) throws org.xml.sax.SAXException {
	}
	/**
	 * Discards text content; this element is read only from its attributes.
	 */
	public void putTextContent ( String tContent ) throws org.xml.sax.SAXException {
	}
	
	/**
	 * Reads each known attribute by its exact name. An absent attribute leaves its field as it
	 * was, so values from earlier calls survive. String fields and the port are assigned directly,
	 * while apply-mode values go through the Value setters and therefore through their readonly
	 * check and ADMIN/USER validation.
	 */
	public void initByAttributes ( Attributes attris ) throws org.xml.sax.SAXException {

		try {
			String value = null;
			value = attris.getValue("SmtpPort");
			if(value!=null){
				try {
					// A non-numeric port such as "25a" makes Long.valueOf throw
					// NumberFormatException, which is reported as a ValidationException naming the
					// offending value.
					smtpPort =  Long.valueOf(value);
				}
				catch ( RuntimeException e ){
					throw new ValidationException ("SelectedSmtp/SmtpPort: invalid attribute value:"+value+"! "+ e.getMessage());
				}
				catch ( Exception e ){
					throw new ValidationException ("SelectedSmtp/SmtpPort: invalid attribute value:"+value+"! "+ e.getMessage());
				}
					           }
			value = attris.getValue("ApplyModeSmtpPort");
			if(value!=null){
				this.setOptApplyModeSmtpPortValue( value );
					           }
			value = attris.getValue("ServerName");
			if(value!=null){
				serverName = value;
					           }
			value = attris.getValue("ApplyModeServerName");
			if(value!=null){
				this.setOptApplyModeServerNameValue( value );
					           }
			value = attris.getValue("UserName");
			if(value!=null){
				userName = value;
					           }
			value = attris.getValue("ApplyModeUserName");
			if(value!=null){
				this.setOptApplyModeUserNameValue( value );
					           }
			value = attris.getValue("Password");
			if(value!=null){
				password = value;
					           }
			value = attris.getValue("Password2");
			if(value!=null){
				password2 = value;
					           }
			value = attris.getValue("ApplyModePassword");
			if(value!=null){
				this.setOptApplyModePasswordValue( value );
					           }
			value = attris.getValue("ReversePath");
			if(value!=null){
				reversePath = value;
					           }
			value = attris.getValue("ApplyModeReversePath");
			if(value!=null){
				this.setOptApplyModeReversePathValue( value );
					           }

		}
		catch ( RuntimeException e ){
			// Every failure, including the ValidationExceptions raised above, is rethrown wrapped
			// in a SAXException. The readonly java.lang.Error is neither an Exception nor a
			// RuntimeException, so it passes through unwrapped.
			throw new org.xml.sax.SAXException (e);
		}
		catch ( Exception e ){
			throw new org.xml.sax.SAXException (e);
		}
	}
	
	public void setReadonly() {
		super.setReadonly();
	}
	public void checkIntegrity () throws org.xml.sax.SAXException {
	}

	/**
	 * DOM counterpart of initByAttributes, with the same attributes and the same parsing, but
	 * failures stay ValidationException instead of being wrapped. The element name must be exactly
	 * SelectedSmtp, or nothing is read.
	 */
	public void importFromElement (Element element) throws ValidationException {
		if ( ! "SelectedSmtp".equals (element.getNodeName()) ) {
			throw new ValidationException ( "SelectedSmtp" +": can't import element("+element.getNodeName()+")!");
		}
		String value = null;
		value = XMLHelper.getAttribute (element, "SmtpPort");
		if(value!=null){
			try {
				smtpPort =  Long.valueOf(value);
			}
			catch ( Exception e ){
				throw new ValidationException ("SelectedSmtp/SmtpPort: invalid attribute value:"+value+"! "+ e.getMessage());
			}
					   }
		value = XMLHelper.getAttribute (element, "ApplyModeSmtpPort");
		if(value!=null){
			this.setOptApplyModeSmtpPortValue( value );
					   }
		value = XMLHelper.getAttribute (element, "ServerName");
		if(value!=null){
			serverName = value;
					   }
		value = XMLHelper.getAttribute (element, "ApplyModeServerName");
		if(value!=null){
			this.setOptApplyModeServerNameValue( value );
					   }
		value = XMLHelper.getAttribute (element, "UserName");
		if(value!=null){
			userName = value;
					   }
		value = XMLHelper.getAttribute (element, "ApplyModeUserName");
		if(value!=null){
			this.setOptApplyModeUserNameValue( value );
					   }
		value = XMLHelper.getAttribute (element, "Password");
		if(value!=null){
			password = value;
					   }
		value = XMLHelper.getAttribute (element, "Password2");
		if(value!=null){
			password2 = value;
					   }
		value = XMLHelper.getAttribute (element, "ApplyModePassword");
		if(value!=null){
			this.setOptApplyModePasswordValue( value );
					   }
		value = XMLHelper.getAttribute (element, "ReversePath");
		if(value!=null){
			reversePath = value;
					   }
		value = XMLHelper.getAttribute (element, "ApplyModeReversePath");
		if(value!=null){
			this.setOptApplyModeReversePathValue( value );
					   }
}

	/**
	 * Builds a DOM element with one attribute per non-null field, writing apply modes as ADMIN or
	 * USER text. It then appends each child's own exported element in getChildren() order; a child
	 * that is not Transportable makes the cast throw ClassCastException.
	 */
	public Element exportToElement (org.w3c.dom.Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement ( "SelectedSmtp" );
		if(smtpPort!=null){
			element.setAttribute ("SmtpPort",smtpPort.toString());
		}

		if(applyModeSmtpPort!=null){
			element.setAttribute ( "ApplyModeSmtpPort", this.getOptApplyModeSmtpPortValue() );
		}

		if(serverName!=null){
			element.setAttribute ("ServerName",serverName);
		}

		if(applyModeServerName!=null){
			element.setAttribute ( "ApplyModeServerName", this.getOptApplyModeServerNameValue() );
		}

		if(userName!=null){
			element.setAttribute ("UserName",userName);
		}

		if(applyModeUserName!=null){
			element.setAttribute ( "ApplyModeUserName", this.getOptApplyModeUserNameValue() );
		}

		if(password!=null){
			element.setAttribute ("Password",password);
		}

		if(password2!=null){
			element.setAttribute ("Password2",password2);
		}

		if(applyModePassword!=null){
			element.setAttribute ( "ApplyModePassword", this.getOptApplyModePasswordValue() );
		}

		if(reversePath!=null){
			element.setAttribute ("ReversePath",reversePath);
		}

		if(applyModeReversePath!=null){
			element.setAttribute ( "ApplyModeReversePath", this.getOptApplyModeReversePathValue() );
		}

		Vector v = this.getChildren();
		
		for ( int i = 0; i < v.size(); i++ ) {
			Transportable t = (Transportable) v.get (i);
			element.appendChild (t.exportToElement (doc));
		}
		return  element;
	}
	/**
	 * Writes the element straight to the stream as UTF-8 bytes. Each attribute is appended with a
	 * trailing space, and that last space is trimmed before the tag is closed. For example, with
	 * only smtpPort 25 set and no children the output is <SelectedSmtp SmtpPort="25"
	 * NameSpace="agent"/>.
	 */
	public void doSerialize ( java.io.OutputStream os_for_xml_generating ) throws ValidationException {
	try {
	validate ();
	StringBuffer strAttrs = new StringBuffer ("<");
	strAttrs.append ("SelectedSmtp").append(" ");
	if(smtpPort!=null){
		strAttrs.append("SmtpPort=\"").append(smtpPort.toString()).append("\" ");
	}

	if(applyModeSmtpPort!=null){
		strAttrs.append("ApplyModeSmtpPort=\"").append(this.getOptApplyModeSmtpPortValue()).append("\" ");
	}

	if(serverName!=null){
		// Free-text fields pass through checkXMLContent before being quoted; the port and
		// apply-mode texts are written without it.
		strAttrs.append("ServerName=\"").append(checkXMLContent(serverName)).append("\" ");
	}

	if(applyModeServerName!=null){
		strAttrs.append("ApplyModeServerName=\"").append(this.getOptApplyModeServerNameValue()).append("\" ");
	}

	if(userName!=null){
		strAttrs.append("UserName=\"").append(checkXMLContent(userName)).append("\" ");
	}

	if(applyModeUserName!=null){
		strAttrs.append("ApplyModeUserName=\"").append(this.getOptApplyModeUserNameValue()).append("\" ");
	}

	if(password!=null){
		strAttrs.append("Password=\"").append(checkXMLContent(password)).append("\" ");
	}

	if(password2!=null){
		strAttrs.append("Password2=\"").append(checkXMLContent(password2)).append("\" ");
	}

	if(applyModePassword!=null){
		strAttrs.append("ApplyModePassword=\"").append(this.getOptApplyModePasswordValue()).append("\" ");
	}

	if(reversePath!=null){
		strAttrs.append("ReversePath=\"").append(checkXMLContent(reversePath)).append("\" ");
	}

	if(applyModeReversePath!=null){
		strAttrs.append("ApplyModeReversePath=\"").append(this.getOptApplyModeReversePathValue()).append("\" ");
	}

	// Unlike exportToElement, this path adds the NameSpace attribute, and skips it when it is
	// blank.
	if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
	    strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
	os_for_xml_generating.write (strAttrs.toString ().trim().getBytes ("UTF-8"));// write the start tag of this
	
	boolean closed = false;
	// write the children
	Vector v = this.getChildren();
	
	int cNum = v.size();
	// With children, the start tag is closed by '>' and each child serializes itself in order
	// before the end tag is written. With no children, the tag self-closes.
	if (cNum > 0 ) {
	    os_for_xml_generating.write ('>');
	    closed = true;
	    for ( int i = 0; i < v.size(); i++ ) {
		Transportable t = (Transportable) v.get (i);
		t.doSerialize (os_for_xml_generating);
	    }
	}
	if (!closed ) {
	    os_for_xml_generating.write ("/>".getBytes ("UTF-8"));
	}
	else 
		os_for_xml_generating.write (("</" + "SelectedSmtp" + ">").getBytes ("UTF-8"));
	}
	catch ( java.io.IOException e ) {
	    // An I/O failure becomes a ValidationException carrying only the message text; bytes
	    // already written stay in the stream.
	    throw new ValidationException (e.getMessage ());
	}
	}
}
