/*
 * Holds the agent's cloud scan settings as four optional attributes; it registers no child groups
 * and ignores son objects. The attributes are two "1"/"0" flags, an apply mode and a numeric
 * confidence level. The apply mode is stored as the integer ADMIN (0) or USER (1) but is read and
 * written as the text "ADMIN" or "USER". Values arrive through initByAttributes from a SAX parser
 * or importFromElement from a DOM element, and leave through exportToElement or doSerialize, which
 * emit only non-null fields. The two apply-mode converters reject any other name or number with a
 * ValidationException, and each getDef method gives a fixed default for an unset field.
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
 * This is the cloud scan configuration, 
 * which the element will be imported/exported from/to. 
 *
 */
public class CloudScan extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Codes stored in applyModeEnabledCloudScan; the converters below map "ADMIN" to 0 and "USER"
	 * to 1 and back.
	 */
	public static final Integer ADMIN = 0;
	public static final Integer USER = 1;

	/**
	 * Null means unset, in which case getDefEnabledCloudScan gives true.
	 */
	private Boolean enabledCloudScan;
	private Boolean lockEnabledCloudScan;
    /**
     * Holds ADMIN or USER. Through the Integer setter it can also hold any other number, which
     * fails only when converted to text.
     */
    private Integer applyModeEnabledCloudScan;
    /**
     * Null when unset, in which case getDefConfidenceLevel gives 500. There is no range check, so
     * any value Integer.valueOf accepts is stored.
     */
    private Integer confidenceLevel;
	
	public CloudScan() {
		this.nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "CloudScan";
	}
	
	public Boolean getDefEnabledCloudScan() {
		return Boolean.TRUE;
	}
	public Boolean getOptEnabledCloudScan() {
		return enabledCloudScan;
	}
	
	public void setOptEnabledCloudScan(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		enabledCloudScan = value;
	}
	
	public Boolean getDefLockEnabledCloudScan() {
		return Boolean.FALSE;
	}
	public Boolean getOptLockEnabledCloudScan() {
		return lockEnabledCloudScan;
	}
	
	public void setOptLockEnabledCloudScan(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		lockEnabledCloudScan = value;
	}
	
	public Integer getDefApplyModeEnabledCloudScan() {
		return ADMIN;
	}

	public Integer getOptApplyModeEnabledCloudScan() {
		return applyModeEnabledCloudScan;
	}
	
	public String getOptApplyModeEnabledCloudScanValue() throws ValidationException {	
		// The null check must come first, because switching on a null Integer unboxes it and
		// throws NullPointerException.
		if ( applyModeEnabledCloudScan == null ) {
			return null;
		}
		
		String s = null;
		// Example: 1 gives "USER", while 2 throws ValidationException quoting the value 2.
		switch( applyModeEnabledCloudScan ){
			case 0 : s = "ADMIN"; break;
			case 1 : s = "USER"; break;
			default : throw new ValidationException( "CloudScan/ApplyModeEnabledCloudScan: invalid attribute value:" + applyModeEnabledCloudScan + "!" );
		}
		
		return s;
	}  
	
	/**
	 * Unlike the text setter, this stores any number unchecked. An out-of-range code is rejected
	 * only later by getOptApplyModeEnabledCloudScanValue, which makes both export methods fail.
	 */
	public void setOptApplyModeEnabledCloudScan( Integer value ) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		applyModeEnabledCloudScan = value;
	}		
	
	public void setOptApplyModeEnabledCloudScanValue( String value) throws ValidationException  {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		// Null clears the mode. Matching is exact and case-sensitive, so "admin" is rejected with
		// ValidationException.
		if( value == null ) {
			this.applyModeEnabledCloudScan = null;
			return;
		}
		
		if ( "ADMIN".equals(value) ) {
			applyModeEnabledCloudScan = ADMIN;
		} else if ( "USER".equals(value) ){
			applyModeEnabledCloudScan = USER;
		} else {
			throw new ValidationException( "CloudScan/ApplyModeEnabledCloudScan: invalid attribute value:" + value + "!" );
		}
	}		
	
	public Integer getDefConfidenceLevel() {
		return 500;
	}
	public Integer getOptConfidenceLevel() {
		return confidenceLevel;
	}
	
	public void setOptConfidenceLevel(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		confidenceLevel = value;
	}
	
	public int getObjectType () {
		return 327922;
	}
	
	/**
	 * Nothing is checked here; an invalid apply mode is caught only when the export methods
	 * convert it to text.
	 */
	public void validate() throws ValidationException {	
		;
	}
	
	/**
     * AbstractSchema's function.
     */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {		
		
	}

    /**
     * AbstractSchema's function.
     */
	public void putTextContent(String tContent) throws SAXException {
		;
	}
	
	/**
     * AbstractSchema's function.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {    
          // Every failure below is rethrown as SAXException, including a ValidationException from
          // mode or number parsing. Example: ConfidenceLevel="abc" makes Integer.valueOf throw
          // NumberFormatException, which becomes a ValidationException and then a SAXException.
          try {
            String value = attris.getValue("EnabledCloudScan");
            if (value != null) {
            	enabledCloudScan = "1".equals(value);   
            }
            
            value = attris.getValue("LockEnabledCloudScan");
            if (value != null) {
            	lockEnabledCloudScan = "1".equals(value);   
            }
            
            // Attributes are applied in order with no rollback. If
            // ApplyModeEnabledCloudScan="OTHER" fails, the two flags already read keep their new
            // values.
            value = attris.getValue("ApplyModeEnabledCloudScan");
            if (value != null) {
            	setOptApplyModeEnabledCloudScanValue(value);  
            }
            
            value = attris.getValue("ConfidenceLevel");
            if (value != null) {
            	try{
            		confidenceLevel = Integer.valueOf(value);
            	}catch( RuntimeException ex ) {
            		throw new ValidationException("CloudScan/ConfidenceLevel: invalid attribute value:" + value + "! " + ex.getMessage());
            	}catch( Exception ex ) {
            		throw new ValidationException("CloudScan/ConfidenceLevel: invalid attribute value:" + value + "! " + ex.getMessage());
            	}
            }
        } catch (RuntimeException ex) {
			throw new SAXException(ex);
		} catch (Exception ex) {
			throw new SAXException(ex);
		}
    }   

    /**
     * Make it readonly.
     */
    public void setReadonly() 
    {    	   	 
    	// Only this object is frozen, since it holds no child groups of its own.
    	super.setReadonly();
    }    
   
    public void checkIntegrity() throws SAXException
    {
    	
    }

    public void importFromElement(Element element) throws ValidationException {
    	if ( !"CloudScan".equals(element.getNodeName()) ) {
    		throw new ValidationException("CloudScan: can't import element("+element.getNodeName()+")!");
    	}
    	
    	String value = XMLHelper.getAttribute(element, "EnabledCloudScan");
        if (value != null) {
        	enabledCloudScan = "1".equals(value);   
        }
        
        value = XMLHelper.getAttribute(element, "LockEnabledCloudScan");
        if (value != null) {
        	lockEnabledCloudScan = "1".equals(value);   
        }
        
        value = XMLHelper.getAttribute(element, "ApplyModeEnabledCloudScan");
        if (value != null) {
        	setOptApplyModeEnabledCloudScanValue(value);  
        }
        
        // Integer.valueOf accepts only a plain signed decimal, so for example " 500" with a space
        // or "5.0" raises ValidationException.
        value = XMLHelper.getAttribute(element, "ConfidenceLevel");
        if (value != null) {
        	try{
        		confidenceLevel = Integer.valueOf(value);
        	}catch( Exception ex ) {
        		throw new ValidationException("CloudScan/ConfidenceLevel: invalid attribute value:" + value + "! " + ex.getMessage());
        	}
        }
        	
    }
   
    public Element exportToElement(Document doc) throws ValidationException {
    	validate();
    	
        Element element = doc.createElement("CloudScan");
       
        if ( enabledCloudScan != null ) {
        	element.setAttribute("EnabledCloudScan", enabledCloudScan.booleanValue()?"1":"0");
        }
        
        if ( lockEnabledCloudScan != null ) {
        	element.setAttribute("LockEnabledCloudScan", lockEnabledCloudScan.booleanValue()?"1":"0");
        }
        
        // The mode is written as its name, so a stored 1 becomes "USER", and an unknown code
        // throws here before the element is returned.
        if ( applyModeEnabledCloudScan != null ) {
        	element.setAttribute("ApplyModeEnabledCloudScan", this.getOptApplyModeEnabledCloudScanValue());
        }
        
        if ( confidenceLevel != null ) {
        	element.setAttribute("ConfidenceLevel", confidenceLevel.toString());
        }
        
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
        	Transportable t = (Transportable)v.get(i);
        	element.appendChild(t.exportToElement(doc));
        }
        
        return element;
    }
    
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
        	validate();
	        
	        // Example: enabled TRUE, mode ADMIN, level 500, lock unset and getChildren empty give
	        // `<CloudScan EnabledCloudScan="1" ApplyModeEnabledCloudScan="ADMIN"
	        // ConfidenceLevel="500" NameSpace="agent"/>`.
	        StringBuffer strAttrs = new StringBuffer("<");
            
	        strAttrs.append("CloudScan ");
	        
	        if ( enabledCloudScan != null ) {
                strAttrs.append("EnabledCloudScan=").append(enabledCloudScan.booleanValue()?"\"1\" ":"\"0\" ");
            }
	        
	        if ( lockEnabledCloudScan != null ) {
                strAttrs.append("LockEnabledCloudScan=").append(lockEnabledCloudScan.booleanValue()?"\"1\" ":"\"0\" ");
            }
	        
	        if ( applyModeEnabledCloudScan != null ) {
                // An invalid mode code throws ValidationException here, before any byte has been
                // written to the stream.
                strAttrs.append("ApplyModeEnabledCloudScan=\"").append(this.getOptApplyModeEnabledCloudScanValue()).append("\" ");
            }
	        
	        if ( confidenceLevel != null ) {
                strAttrs.append("ConfidenceLevel=\"").append(confidenceLevel.toString()).append("\" ");
            }
	        
    		if ( nameSpace != null && nameSpace.trim().length() > 0 ) {
    			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
    		}
	
	        //write the start tag of CloudScan
    		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	           
	        boolean closed = false;
	        
	        Vector<?> v = getChildren();
	        int cNum = v.size();
	        
	        if (cNum>0) {
	        	os_for_xml_generating.write('>');
	        	closed = true;
	        	for (int i = 0; i < v.size(); i++) {
		        	Transportable t = (Transportable)v.get(i);
		        	t.doSerialize(os_for_xml_generating);
	        	}
	        }
	           	        
	        //write the end tag of CloudScan
	        if ( !closed ) {
	        	 os_for_xml_generating.write("/>".getBytes("UTF-8"));
	        } else {
	 	       	os_for_xml_generating.write("</CloudScan>".getBytes("UTF-8"));
	        }
           
	       
       } catch (IOException ex) {
    	   // I/O errors become ValidationException, keeping only the message; bytes already
    	   // written stay in the stream.
    	   throw new ValidationException(ex.getMessage()); 
       } 
	}
}
