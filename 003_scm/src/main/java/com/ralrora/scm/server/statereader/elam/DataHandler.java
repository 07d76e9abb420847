/*
 * Parses an XML op-state document whose root element must be ElamOpState, and stores the numeric
 * text of its ElamOnOff and OSElamState child elements as bytes in a map. The constructor builds
 * one SAX reader with this object as both its content handler and its error handler. parse feeds a
 * string through that reader, and the callbacks startElement, characters and endElement collect
 * each child's text and pass it to the validating setters. Each parse clears the map and the flags
 * first, so the getters report only values from the most recent parse. A key that was missing or
 * rejected in that parse raises ValueNotFoundException.
 */
package com.ralrora.scm.server.statereader.elam;

import com.ralrora.scm.server.logreader.ValueNotFoundException;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public final class DataHandler extends DefaultHandler {
	
	private final SimpleDateFormat simpleDtFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Stays null when parser setup fails in the constructor; parse checks for this and throws
     * ParserConfigurationException instead of parsing.
     */
    private XMLReader reader = null;
    private Locator locator = null;
    /**
     * False until the first element, the root, has been seen; characters and endElement ignore
     * everything before that.
     */
    private boolean isInitSuccess;
    /**
     * Text of the element currently open: a fresh buffer after each element start past the root,
     * and null for the root itself.
     */
    private StringBuffer strBuffValue = null;
    
    /**
     * Holds Byte values keyed by element name; only the two setters write to it.
     */
    private final Map<String, Object> mSettings = new HashMap<String,Object>();
   
    private static final String KEY_ROOT = "ElamOpState";

    private static final String KEY_ELAMONOFF = "ElamOnOff";
    private static final String KEY_OS_ELAMSTATE = "OSElamState";
    
    /**
     * Accepted by setElamOnOff in addition to 0 to 4; as a Byte it equals 127.
     */
    private static final Byte VALUE_TINYINT_UNKNOWN = (byte)0x7f;
    
    /**
     * If the factory or reader rejects a feature, or no parser can be built, the exception is
     * caught and the reader is left null, so the failure shows only when parse is called.
     */
    public DataHandler() {
        isInitSuccess = false;
        try {
            SAXParserFactory saxfactory = SAXParserFactory.newInstance();
            saxfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            
            SAXParser saxparser = saxfactory.newSAXParser();
            reader = saxparser.getXMLReader();

            reader.setContentHandler(this);
            reader.setErrorHandler(this);
            reader.setFeature("http://xml.org/sax/features/validation", false);
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            
            simpleDtFmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        } 
        catch (SAXException sax) 
        {
            reader = null;
        } 
        catch (ParserConfigurationException e) 
        {
            reader = null;
        }
    }  
    
    //STATES
    public byte getElamOnOff() throws ValueNotFoundException 
    {
    	return getByte(KEY_ELAMONOFF);
    }
    /**
     * Accepts 0 to 4 or the unknown marker 127; any other value, such as 5 or -1, throws
     * IllegalArgumentException, which endElement logs as a non-fatal error, so the key stays
     * absent.
     */
    private void setElamOnOff( Byte value ) throws IllegalArgumentException
    {
    	if(( value >= 0  && value <= 4 ) || VALUE_TINYINT_UNKNOWN.equals(value))
    	{
    		mSettings.put(KEY_ELAMONOFF, value);
        	return;
    	}
    	throw new IllegalArgumentException("OnOff invalid strBuffValue: " + value);
    }
    
    public byte getOSElamState() throws ValueNotFoundException 
    {
    	return getByte(KEY_OS_ELAMSTATE);
    }
    /**
     * Any byte value is accepted; only a null is rejected.
     */
    private void setOSElamState(Byte value) throws IllegalArgumentException 
    {
    	if(value != null) {
    		mSettings.put(KEY_OS_ELAMSTATE, value);
    		return;
    	}
    	throw new IllegalArgumentException("BashStatus invalid strBuffValue:null");
    } 
    
    /**
     * Resets the state left by the previous call before parsing, so one instance can be reused;
     * the SAX callbacks below run synchronously inside reader.parse.
     */
    public void parse(String input) throws SAXException, ParserConfigurationException, IOException 
    {    	
    	locator = null;
    	isInitSuccess = false;
    	mSettings.clear();

        if (reader == null) {
            throw new ParserConfigurationException("SAX parser could not be instantiated.");
        }
        reader.parse(new InputSource(new StringReader(input)));
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
    }

    @Override
    public void startElement(String uri, String local, String qname, Attributes attrs) throws SAXException {
    	strBuffValue = null;
        if( !isInitSuccess ) {
	        // Only the very first element is checked: its name must match ElamOpState, ignoring
	        // case, otherwise fatalError logs and throws, which aborts the parse.
	        if( !KEY_ROOT.equalsIgnoreCase(qname) ){
	        	fatalError(new SAXParseException("XML root tag is unrecognized.", locator));
	        }        
	        isInitSuccess = true;        
        }
        else {
        	// Each new element gets an empty buffer, so any text seen before a nested child starts
        	// is discarded.
        	strBuffValue = new StringBuffer();
        }
    }

    @Override
    public final void characters(char[] ch, int start, int length) throws SAXException {
        if( !isInitSuccess || strBuffValue == null ) return;
        
        // SAX may deliver one element's text in several chunks, so the chunks are appended.
        strBuffValue.append(new String(ch, start, length));
    }

    @Override
    public final void endElement(String uri, String local, String qname) throws SAXException {
        if( !isInitSuccess ) return;
        try {
	        // Byte.valueOf accepts only a plain decimal from -128 to 127, so text such as " 3"
	        // with spaces, or "200", throws NumberFormatException. That catch comes first because
	        // NumberFormatException is itself an IllegalArgumentException. Elements other than the
	        // two keys are ignored.
	        if( KEY_ELAMONOFF.equalsIgnoreCase(qname) )
	        		setElamOnOff(Byte.valueOf(strBuffValue.toString()));
	        else if( KEY_OS_ELAMSTATE.equalsIgnoreCase(qname) )
	        		setOSElamState(Byte.valueOf(strBuffValue.toString()));
	        
        }catch (NumberFormatException nfe) {
        	System.out.println("Invalid numerical strBuffValue: <Parameter="+qname+",Value="+strBuffValue.toString()+">");
        	error(new SAXParseException("Invalid numerical strBuffValue: <Parameter="+qname+",Value="+strBuffValue.toString()+">", locator));
        }catch (IllegalArgumentException iae) {
        	System.out.println(iae.toString());
        	error(new SAXParseException(iae.toString(), locator));
        }
    }

    @Override
    public void warning(SAXParseException e) throws SAXException {
        ServerLogger.log(Level.WARNING, this.getClass().getName() + ": Line number=" + this.locator.getLineNumber() + "," + e.toString());
    }

    @Override
    public void error(SAXParseException e) throws SAXException {
        // Logs without throwing, so a bad value skips only its own element and parsing continues.
        ServerLogger.log(Level.SEVERE, this.getClass().getName() + ": Line number=" + this.locator.getLineNumber() + "," + e.toString());
    }

    @Override
    public void fatalError(SAXParseException e) throws SAXException {
        ServerLogger.log(Level.SEVERE, this.getClass().getName() + ": Line number=" + this.locator.getLineNumber() + "," + e.toString());
        // Rethrowing stops reader.parse, and the exception reaches the caller of parse.
        throw e;
    }       
    
    private byte getByte(String key) throws ValueNotFoundException
    {
    	// A null entry means the element was absent from the last parse, or its value was
    	// rejected.
    	Byte retValue = (Byte)mSettings.get(key);
    	if( retValue == null ) throw new ValueNotFoundException();
    	return retValue;
    }
}
