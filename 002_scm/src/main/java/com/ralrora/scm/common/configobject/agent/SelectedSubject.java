/*
 * Holds a text value together with an ADMIN/USER apply-mode flag and a locked flag. It is read
 * from SAX attributes and text through initByAttributes and putTextContent, or from a DOM element
 * through importFromElement, and written back by exportToElement or doSerialize. The apply mode is
 * stored as Integer 0 or 1 and exchanged as the text ADMIN or USER; locked is exchanged as "1" or
 * "0". Setters check isReadonly() and throw java.lang.Error when it is true.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;

public class SelectedSubject extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	public static final Integer ADMIN = Integer.valueOf(0);
	public static final Integer USER = Integer.valueOf(1);
	
	public SelectedSubject ( ) {
		super ();
		nameSpace = "agent";
	}
	public String getObjectTypeName ( ) { return "SelectedSubject"; }
	private Integer applyMode;
	public Integer getDefApplyMode () {
		//////default
		return ADMIN;
	}
	public Integer getOptApplyMode () { return applyMode; }
	/**
	 * 0 gives "ADMIN", 1 gives "USER", null gives null. Any other code passed to setOptApplyMode
	 * throws ValidationException here, at export time.
	 */
	public String getOptApplyModeValue () throws ValidationException{
		if ( applyMode == null) return null;
		String s = null;
		switch ( applyMode.intValue() ) {
		case 0 : s = "ADMIN"; break;
		case 1 : s = "USER"; break;
		default : throw new ValidationException ("SelectedSubject/ApplyMode: invalid attribute value:" + applyMode + "!");
	}
		return s;
	}
	public void setOptApplyMode (Integer value ) {
		if ( isReadonly() ) throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
		applyMode = value;
	}
	/**
	 * Exact, case-sensitive match; null clears the field and any other text throws
	 * ValidationException.
	 */
	public void setOptApplyModeValue (String value ) throws ValidationException {
		if ( isReadonly() ) throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
		if( value == null ) {
			applyMode = null;
		}
		else if (   "ADMIN".equals( value ) ) applyMode = ADMIN;
		else if (   "USER".equals( value ) ) applyMode = USER;
		else throw new ValidationException ("SelectedSubject/ApplyMode: invalid attribute value:" + value + "!"); 	}
	/**
	 * Null means unset. getDeflocked gives FALSE, but nothing in this class applies that default.
	 */
	private Boolean locked;
	public Boolean getDeflocked () { return Boolean.FALSE;}
	public Boolean getOptlocked () { return locked;}
	public void setOptlocked ( Boolean value) {
		if ( isReadonly() ) throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
		locked = value;
	}
	private String content;
	public String getOptContent () { return content; }
	public void setOptContent ( String value )  {
		if ( isReadonly() ) throw new java.lang.Error ("The schema object is got by readonly, can't be changed!");
		content = value;
	}
	public int getObjectType ( )  {  return  327874; }
	public void validate () throws ValidationException {
	} 

	public void placeSonObject ( AbstractSchema sonObject ) throws org.xml.sax.SAXException {
	}
	/**
	 * Assigns the text directly, without the readonly check the setters make; a later call
	 * replaces earlier text.
	 */
	public void putTextContent ( String tContent ) throws org.xml.sax.SAXException {
		content = tContent;
	}
	
	/**
	 * Absent attributes leave fields unchanged. Failures, including an unknown ApplyMode, are
	 * wrapped in SAXException, while the readonly Error passes through.
	 */
	public void initByAttributes ( Attributes attris ) throws org.xml.sax.SAXException {

		try {
			String value = null;
			value = attris.getValue("ApplyMode");
			if(value!=null){
				this.setOptApplyModeValue( value );
					           }
			value = attris.getValue("locked");
			if(value!=null){
				// Only the exact text "1" yields TRUE; "true", "0" or anything else yields FALSE.
				locked = "1".equals(value);
					           }

		}
		catch ( RuntimeException e ){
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

	public void importFromElement (Element element) throws ValidationException {
		if ( ! "SelectedSubject".equals (element.getNodeName()) ) {
			throw new ValidationException ( "SelectedSubject" +": can't import element("+element.getNodeName()+")!");
		}
		String value = null;
		value = XMLHelper.getAttribute (element, "ApplyMode");
		if(value!=null){
			this.setOptApplyModeValue( value );
					   }
		value = XMLHelper.getAttribute (element, "locked");
		if(value!=null){
			locked = "1".equals(value);
					   }
		// If the element has a text node, its value becomes content; otherwise content keeps any
		// earlier value.
		Node childTextNode = XMLHelper.getTextNode (element);
		if(childTextNode != null) {
			content = childTextNode.getNodeValue();
		}
}

	/**
	 * Writes the text node first and then any Transportable children, so both can appear in the
	 * DOM output.
	 */
	public Element exportToElement (org.w3c.dom.Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement ( "SelectedSubject" );
		if(applyMode!=null){
			element.setAttribute ( "ApplyMode", this.getOptApplyModeValue() );
		}

		if(locked!=null){
			element.setAttribute ("locked",locked.booleanValue() ? "1" : "0");
		}

		if (content!=null){
			org.w3c.dom.Node n = doc.createTextNode (content);
			element.appendChild (n);}

		Vector v = this.getChildren();
		
		for ( int i = 0; i < v.size(); i++ ) {
			Transportable t = (Transportable) v.get (i);
			element.appendChild (t.exportToElement (doc));
		}
		return  element;
	}
	public void doSerialize ( java.io.OutputStream os_for_xml_generating ) throws ValidationException {
	try {
	validate ();
	StringBuffer strAttrs = new StringBuffer ("<");
	strAttrs.append ("SelectedSubject").append(" ");
	if(applyMode!=null){
		strAttrs.append("ApplyMode=\"").append(this.getOptApplyModeValue()).append("\" ");
	}

	if(locked!=null){
		// locked is written as "1" or "0", matching what both readers accept.
		strAttrs.append("locked=").append(locked.booleanValue() ? "\"1\" " : "\"0\" ") ;
	}

	if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
	    strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
	os_for_xml_generating.write (strAttrs.toString ().trim().getBytes ("UTF-8"));// write the start tag of this
	StringBuffer strSimple = new StringBuffer (">");
	// When content is set, it is written through checkXMLContent and the tag is closed at once, so
	// children are not written on this path. Without content, the output follows the child rule:
	// children inside '>' and an end tag, or a self-closed tag if there are none.
	if (content!=null){
		strSimple.append (checkXMLContent (content));
		strSimple.append("</").append ("SelectedSubject").append(">");
		os_for_xml_generating.write (strSimple.toString().getBytes ("UTF-8"));
	}
	else {
	boolean closed = false;
	// write the children
	Vector v = this.getChildren();
	
	int cNum = v.size();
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
		os_for_xml_generating.write (("</" + "SelectedSubject" + ">").getBytes ("UTF-8"));
	}
	}
	catch ( java.io.IOException e ) {
	    throw new ValidationException (e.getMessage ());
	}
	}
}
