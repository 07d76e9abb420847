/*
 * Holds three agent delay settings: a pause limit in minutes, a snooze count limit, and a flag
 * allowing snooze time to be extended. Each setting is paired with an apply mode stored as ADMIN
 * (0) or USER (1). Values arrive from SAX attributes through initByAttributes or from a DOM
 * element through importFromElement. They leave through exportToElement as a DOM element or
 * through doSerialize as UTF-8 XML text. Fields start null, meaning unset, and only non-null
 * fields are written out; the getDef methods report defaults but never fill the fields.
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

/**
 * Nested objects handed to placeSonObject are dropped, so the export methods only write children
 * that getChildren already holds.
 */
public class DelayOptions extends AbstractSchema {

    private static final long serialVersionUID = 1L;
    /**
     * Null means not configured; the export methods write the attribute only when it is set, as a
     * decimal Long.
     */
    private Long maxPauseMinutes;
    /**
     * Holds ADMIN or USER when set. The integer setter accepts any value, but an integer other
     * than 0 or 1 makes the name getter throw ValidationException, and so both export methods
     * throw too.
     */
    private Integer applyModeMaxPauseMinutes;
    private Long    maxNumberOfSnooze;
    private Integer applyModeMaxNumberOfSnooze;
    private Boolean allowExtendSnoozeTime;
    private Integer applyModeAllowExtendSnoozeTime;


	/**
	 * Numeric codes shared by all three apply-mode fields; the getOpt...Value methods map 0 to
	 * "ADMIN" and 1 to "USER", and the string setters map back.
	 */
	public static final Integer ADMIN = 0;
	public static final Integer USER = 1;

    /**
     * Constructor
     */
    public DelayOptions(){
        nameSpace    = "agent";
    }

    public String getObjectTypeName(){
		return "DelayOptions";
	}




	/**
	 * Default only; it is never assigned to maxPauseMinutes, which stays null until set.
	 */
	public Long getDefMaxPauseMinutes() { return 0L /*Long*/; }
    public Long getOptMaxPauseMinutes(){
    	return maxPauseMinutes;
    }
    public void setOptMaxPauseMinutes( Long value ) {
	    // Once setReadonly has been called this check throws Error rather than
	    // ValidationException, so callers that catch only checked exceptions do not see it.
	    if( isReadonly() ){
	    	throw new Error( "The schema object is got by readonly, can't be changed!" );
	    }
        maxPauseMinutes = value;
    }

    public Integer getDefApplyModeMaxPauseMinutes() {
		return ADMIN;
	}
    public Integer getOptApplyModeMaxPauseMinutes() {
		return applyModeMaxPauseMinutes;
	}
    /**
     * Turns the stored code into its attribute name: null stays null, 0 gives "ADMIN", 1 gives
     * "USER", and any other integer, such as 2 stored through the integer setter, throws
     * ValidationException.
     */
    public String getOptApplyModeMaxPauseMinutesValue() throws ValidationException {
    	if( applyModeMaxPauseMinutes == null ) return null;

    	String sMode = null;

    	switch ( applyModeMaxPauseMinutes ) {
    	case 0: sMode = "ADMIN"; break;
    	case 1: sMode = "USER";  break;
    	default:
    		throw new ValidationException( "DelayOptions/ApplyModeMaxPauseMinutes: invalid attribute value:" + applyModeMaxPauseMinutes + "!" );
    	}

		return sMode;
	}

    public void setOptApplyModeMaxPauseMinutes( Integer value ) {
	    if( isReadonly() ){
	    	throw new Error( "The schema object is got by readonly, can't be changed!" );
	    }
	    applyModeMaxPauseMinutes = value;
    }

    /**
     * Parses the attribute name back to a code. Matching is exact and case-sensitive, so "admin"
     * or " USER" throws ValidationException, while null clears the field.
     */
    public void setOptApplyModeMaxPauseMinutesValue( String value ) throws ValidationException {
	    if( isReadonly() ){
	    	throw new Error( "The schema object is got by readonly, can't be changed!" );
	    }
	    if( value == null ) {
	    	applyModeMaxPauseMinutes = null;
	    	return;
	    }

	    if( ( "ADMIN".equals(value) ) ) {
	        applyModeMaxPauseMinutes = ADMIN;
	    } else if( ( "USER".equals(value) ) ) {
	        applyModeMaxPauseMinutes = USER;
	    } else {
	    	throw new ValidationException( "DelayOptions/ApplyModeMaxPauseMinutes: invalid attribute value:" + value + "!" );
	    }
    }

	/**
	 * Default of two snoozes, reported only; the field itself is null until set.
	 */
	public Long getDefMaxNumberOfSnooze() { return 2L; }
    public Long getOptMaxNumberOfSnooze(){
    	return maxNumberOfSnooze;
    }
    public void setOptMaxNumberOfSnooze( Long value ) {
	    if( isReadonly() ){
	    	throw new Error( "The schema object is got by readonly, can't be changed!" );
	    }
        maxNumberOfSnooze = value;
    }

    public Integer getDefApplyModeMaxNumberOfSnooze() {
		return ADMIN;
	}
    public Integer getOptApplyModeMaxNumberOfSnooze() {
		return applyModeMaxNumberOfSnooze;
	}
    public String getOptApplyModeMaxNumberOfSnoozeValue() throws ValidationException {
    	if( applyModeMaxNumberOfSnooze == null ) return null;

    	String sMode = null;

    	switch ( applyModeMaxNumberOfSnooze ) {
    	case 0: sMode = "ADMIN"; break;
    	case 1: sMode = "USER";  break;
    	default:
    		throw new ValidationException( "DelayOptions/ApplyModeMaxNumberOfSnooze: invalid attribute value:" + applyModeMaxNumberOfSnooze + "!" );
    	}

		return sMode;
	}

    public void setOptApplyModeMaxNumberOfSnooze( Integer value ) {
	    if( isReadonly() ){
	    	throw new Error( "The schema object is got by readonly, can't be changed!" );
	    }
	    applyModeMaxNumberOfSnooze = value;
    }

    public void setOptApplyModeMaxNumberOfSnoozeValue( String value ) throws ValidationException {
	    if( isReadonly() ){
	    	throw new Error( "The schema object is got by readonly, can't be changed!" );
	    }
	    if( value == null ) {
	    	applyModeMaxNumberOfSnooze = null;
	    	return;
	    }

	    if( ( "ADMIN".equals(value) ) ) {
	        applyModeMaxNumberOfSnooze = ADMIN;
	    } else if( ( "USER".equals(value) ) ) {
	        applyModeMaxNumberOfSnooze = USER;
	    } else {
	    	throw new ValidationException( "DelayOptions/ApplyModeMaxNumberOfSnooze: invalid attribute value:" + value + "!" );
	    }
    }

	public Boolean getDefAllowExtendSnoozeTime() { return false /*Boolean*/; }
    public Boolean getOptAllowExtendSnoozeTime(){
    	return allowExtendSnoozeTime;
    }
    public void setOptAllowExtendSnoozeTime( Boolean value ) {
	    if( isReadonly() ){
	    	throw new Error( "The schema object is got by readonly, can't be changed!" );
	    }
        allowExtendSnoozeTime = value;
    }

    public Integer getDefApplyModeAllowExtendSnoozeTime() {
		return ADMIN;
	}
    public Integer getOptApplyModeAllowExtendSnoozeTime() {
		return applyModeAllowExtendSnoozeTime;
	}
    public String getOptApplyModeAllowExtendSnoozeTimeValue() throws ValidationException {
    	if( applyModeAllowExtendSnoozeTime == null ) return null;

    	String sMode = null;

    	switch ( applyModeAllowExtendSnoozeTime ) {
    	case 0: sMode = "ADMIN"; break;
    	case 1: sMode = "USER";  break;
    	default:
    		throw new ValidationException( "DelayOptions/ApplyModeAllowExtendSnoozeTime: invalid attribute value:" + applyModeAllowExtendSnoozeTime + "!" );
    	}

		return sMode;
	}

    public void setOptApplyModeAllowExtendSnoozeTime( Integer value ) {
	    if( isReadonly() ){
	    	throw new Error( "The schema object is got by readonly, can't be changed!" );
	    }
	    applyModeAllowExtendSnoozeTime = value;
    }

    public void setOptApplyModeAllowExtendSnoozeTimeValue( String value ) throws ValidationException {
	    if( isReadonly() ){
	    	throw new Error( "The schema object is got by readonly, can't be changed!" );
	    }
	    if( value == null ) {
	    	applyModeAllowExtendSnoozeTime = null;
	    	return;
	    }

	    if( ( "ADMIN".equals(value) ) ) {
	        applyModeAllowExtendSnoozeTime = ADMIN;
	    } else if( ( "USER".equals(value) ) ) {
	        applyModeAllowExtendSnoozeTime = USER;
	    } else {
	    	throw new ValidationException( "DelayOptions/ApplyModeAllowExtendSnoozeTime: invalid attribute value:" + value + "!" );
	    }
    }



	public int getObjectType() { return 327926; }

    /**
     * Performs no checks, so the validate calls at the start of both export methods never fail
     * here; range errors surface only from the mode name getters.
     */
    public void validate() throws ValidationException {
    }

	public void placeSonObject( AbstractSchema schema ) throws SAXException {
    }

    public void putTextContent(String tContent) throws SAXException{
    }


    /**
     * Reads each attribute by name and leaves a field unchanged when the attribute is absent.
     * Numbers parse with Long.valueOf, so "15" gives 15 while "15.5" or "" throws
     * NumberFormatException. That exception is rewrapped as a ValidationException naming the
     * field, then, like every other failure here, wrapped in SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException{

        try {
            String value = null;
            value = attris.getValue( "MaxPauseMinutes" );
            if ( value != null ){
    	    	try {
    	    		// Assigns the field directly rather than through the setter, so no readonly
    	    		// check applies to this value.
    	    		maxPauseMinutes  = Long.valueOf( value ); //valueOf:Long valueOf(String s)
    	    	} catch (RuntimeException e) {
    	    		throw new ValidationException( "DelayOptions/MaxPauseMinutes: invalid attribute value:" + value + "! " + e.getMessage() );
    	    	} catch (Exception e) {
    	    		throw new ValidationException( "DelayOptions/MaxPauseMinutes: invalid attribute value:" + value + "! " + e.getMessage() );
    	    	}
    	    }

            value = attris.getValue("ApplyModeMaxPauseMinutes");
            if ( value != null ){
            	// Goes through the string setter, which both validates the name and applies the
            	// readonly check. The Error from that check is neither a RuntimeException nor an
            	// Exception, so it passes the catch blocks below unwrapped.
            	setOptApplyModeMaxPauseMinutesValue( value );
    	    }

            value = attris.getValue( "MaxNumberOfSnooze" );
            if ( value != null ){
    	    	try {
    	    		maxNumberOfSnooze  = Long.valueOf( value ); //valueOf:Long valueOf(String s)
    	    	} catch (RuntimeException e) {
    	    		throw new ValidationException( "DelayOptions/MaxNumberOfSnooze: invalid attribute value:" + value + "! " + e.getMessage() );
    	    	} catch (Exception e) {
    	    		throw new ValidationException( "DelayOptions/MaxNumberOfSnooze: invalid attribute value:" + value + "! " + e.getMessage() );
    	    	}
    	    }

            value = attris.getValue("ApplyModeMaxNumberOfSnooze");
            if ( value != null ){
            	setOptApplyModeMaxNumberOfSnoozeValue( value );
    	    }

            value = attris.getValue( "AllowExtendSnoozeTime" );
            if ( value != null ){
            	// Only the exact text "1" yields true; "0", "true" or any other text yields false
            	// rather than an error.
            	allowExtendSnoozeTime  =  "1".equals( value );
    	    }

            value = attris.getValue("ApplyModeAllowExtendSnoozeTime");
            if ( value != null ){
            	setOptApplyModeAllowExtendSnoozeTimeValue( value );
    	    }

        } catch (RuntimeException e) {
            throw new SAXException( e );
        } catch (Exception e) {
            throw new SAXException( e );
        }
	}

    public void setReadonly() {
    	super.setReadonly();
	}

    public void checkIntegrity() throws SAXException {
    }

	public void importFromElement( Element element )
			throws ValidationException {
		// Rejects any element whose node name is not exactly "DelayOptions", before any field is
		// touched.
		if( !"DelayOptions".equals( element.getNodeName() ) ) {
			throw new ValidationException( "DelayOptions: can't import element(" + element.getNodeName() + ")!" );
		}

		String value = null;
		// A null from XMLHelper.getAttribute leaves the field as it was, so importing onto a
		// populated object merges rather than resets.
		value = XMLHelper.getAttribute( element,"MaxPauseMinutes");
		if( value != null ){
	    	try {
	    		maxPauseMinutes = Long.valueOf( value ); //valueOf:Long valueOf(String s)
	    	} catch (Exception e){
	    		throw new ValidationException( "DelayOptions/MaxPauseMinutes: invalid attribute value:" + value + "! " + e.getMessage() );
	    	}

	    }

		value = XMLHelper.getAttribute( element,"ApplyModeMaxPauseMinutes");
		if( value != null ){
	    	setOptApplyModeMaxPauseMinutesValue( value );
	    }

		value = XMLHelper.getAttribute( element,"MaxNumberOfSnooze");
		if( value != null ){
	    	try {
	    		maxNumberOfSnooze = Long.valueOf( value ); //valueOf:Long valueOf(String s)
	    	} catch (Exception e){
	    		throw new ValidationException( "DelayOptions/MaxNumberOfSnooze: invalid attribute value:" + value + "! " + e.getMessage() );
	    	}

	    }

		value = XMLHelper.getAttribute( element,"ApplyModeMaxNumberOfSnooze");
		if( value != null ){
	    	setOptApplyModeMaxNumberOfSnoozeValue( value );
	    }

		value = XMLHelper.getAttribute( element,"AllowExtendSnoozeTime");
		if( value != null ){
	    	// Same rule as initByAttributes: true only for the exact text "1".
	    	allowExtendSnoozeTime = "1".equals( value );
	    }

		value = XMLHelper.getAttribute( element,"ApplyModeAllowExtendSnoozeTime");
		if( value != null ){
	    	setOptApplyModeAllowExtendSnoozeTimeValue( value );
	    }

	}

	/**
	 * Builds a DOM element with one attribute per non-null field, writing mode codes as names and
	 * the flag as "1" or "0". Each child's own exported element is then appended in order. Unlike
	 * doSerialize, it writes no NameSpace attribute. Children are cast to Transportable, so a
	 * child of another type raises ClassCastException.
	 */
	public Element exportToElement(Document doc)
			throws ValidationException {
		this.validate();
		Element element = doc.createElement( "DelayOptions" );

		if (maxPauseMinutes != null) {
 			element.setAttribute( "MaxPauseMinutes",  maxPauseMinutes.toString() );
		}


 		if (applyModeMaxPauseMinutes != null) {
			element.setAttribute( "ApplyModeMaxPauseMinutes",  getOptApplyModeMaxPauseMinutesValue() );
		}


 		if (maxNumberOfSnooze != null) {
 			element.setAttribute( "MaxNumberOfSnooze",  maxNumberOfSnooze.toString() );
		}


 		if (applyModeMaxNumberOfSnooze != null) {
			element.setAttribute( "ApplyModeMaxNumberOfSnooze",  getOptApplyModeMaxNumberOfSnoozeValue() );
		}


 		if (allowExtendSnoozeTime != null) {
 			element.setAttribute( "AllowExtendSnoozeTime",  allowExtendSnoozeTime ? "1" : "0" );
		}


 		if (applyModeAllowExtendSnoozeTime != null) {
			element.setAttribute( "ApplyModeAllowExtendSnoozeTime",  getOptApplyModeAllowExtendSnoozeTimeValue() );
		}


		Vector<?> v = getChildren();
		for( int i = 0; i < v.size(); i++ ){
			Transportable t = (Transportable)v.get( i );
			element.appendChild( t.exportToElement( doc ) );
		}

		return element;
	}

    /**
     * Writes the element straight to the stream as UTF-8 text. For example, with MaxPauseMinutes
     * 30, its mode USER and the default name space, the output is <DelayOptions
     * MaxPauseMinutes="30" ApplyModeMaxPauseMinutes="USER" NameSpace="agent"/>. The stream is not
     * closed, and an IOException becomes a ValidationException carrying only its message.
     */
    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException{

        try{
        	validate();

        	StringBuffer strAttrs = new StringBuffer();

        	//start tag
        	strAttrs.append( "<DelayOptions " );

 			if (maxPauseMinutes != null) {
        		strAttrs.append( "MaxPauseMinutes=\"" ).append( maxPauseMinutes.toString() ).append( "\" " );
        	}

 			if (applyModeMaxPauseMinutes != null) {
        		strAttrs.append( "ApplyModeMaxPauseMinutes=\"" ).append( getOptApplyModeMaxPauseMinutesValue() ).append( "\" " );
        	}

 			if (maxNumberOfSnooze != null) {
        		strAttrs.append( "MaxNumberOfSnooze=\"" ).append( maxNumberOfSnooze.toString() ).append( "\" " );
        	}

 			if (applyModeMaxNumberOfSnooze != null) {
        		strAttrs.append( "ApplyModeMaxNumberOfSnooze=\"" ).append( getOptApplyModeMaxNumberOfSnoozeValue() ).append( "\" " );
        	}

 			if (allowExtendSnoozeTime != null) {
        		strAttrs.append( "AllowExtendSnoozeTime=" ).append( allowExtendSnoozeTime ? "\"1\" " : "\"0\" " );
        	}

 			if (applyModeAllowExtendSnoozeTime != null) {
        		strAttrs.append( "ApplyModeAllowExtendSnoozeTime=\"" ).append( getOptApplyModeAllowExtendSnoozeTimeValue() ).append( "\" " );
        	}

        	// The name space is appended as given, without escaping; a null or blank one is
        	// omitted.
        	if (nameSpace != null && nameSpace.trim().length() > 0){
	        	strAttrs.append("NameSpace=\"").append( nameSpace ).append("\" ");
	        }

        	String str = strAttrs.toString();
        	// Removes the trailing space left after the last attribute, so the tag runs directly
        	// into "/>" or ">".
        	str = str.trim();

        	os_for_xml_generating.write(str.getBytes("UTF-8"));

        	//write sons
    		boolean closed = false;
    		Vector<?> v = getChildren();
    		int cNum = v.size();
    		if( cNum > 0 ){
    			// Byte 62 is '>' in UTF-8, closing the start tag before the children write their
    			// own output.
    			os_for_xml_generating.write(62);
    			closed = true;

    			for( int i = 0; i < v.size(); i++ ){
    				Transportable t = (Transportable)v.get( i );
    				t.doSerialize( os_for_xml_generating );
    			}

    		}

    		// </DelayOptions>
    		if( ! closed ){
    			os_for_xml_generating.write( "/>".getBytes( "UTF-8" ) );
    		}else{
    			os_for_xml_generating.write( "</DelayOptions>".getBytes( "UTF-8" ) );
    		}

        } catch (IOException e) {
            throw new ValidationException( e.getMessage() );
        }
    }

}
