/*
 * Holds agent client permission settings. These are two optional Boolean flags, stored as "1"/"0"
 * XML attributes, and up to two optional password children, NetScanPassword and NetScanPassword2,
 * kept in the inherited children map under keys 327814 and 327815. A parser fills it through
 * initByAttributes and placeSonObject, and importFromElement reads the same data from a DOM
 * element. exportToElement and doSerialize write it back, emitting a flag only when it was set.
 * validate and checkIntegrity accept any state, so every mix of present and absent parts can be
 * exported. setReadonly freezes the object and its password children, after which each setter
 * throws an Error.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** 
 * This is client permissions, which the element will be imported/exported from/to. 
 *
 */
public class ClientPermissions extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Null means the attribute was never given; getDefLockUnloadServices supplies false as the
	 * effective value in that case.
	 */
	private Boolean lockUnloadServices;
	/**
	 * Null means unset; unlike the other flag, its default from getDefUseScanNetDrivePassword is
	 * true.
	 */
	private Boolean useScanNetDrivePassword;
	
	public ClientPermissions() {
		this.nameSpace = "agent";
		
		// Both child groups exist from construction, so the getters below read their size without
		// a null check.
		this.children.put(327814,new ChildGroup(0, 1));
		this.children.put(327815,new ChildGroup(0, 1));
	}

	public String getObjectTypeName() {
		return "ClientPermissions";
	}
	
	/**
	 * Returns a fixed default and never reflects the stored field; use the getOpt method to see
	 * whether a value was set.
	 */
	public Boolean getDefLockUnloadServices() {
		return Boolean.FALSE;
	}
	public Boolean getOptLockUnloadServices() {
		return lockUnloadServices;
	}
	
	public void setOptLockUnloadServices(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		lockUnloadServices = value;
	}
	
	public Boolean getDefUseScanNetDrivePassword() {
		return Boolean.TRUE;
	}
	public Boolean getOptUseScanNetDrivePassword() {
		return useScanNetDrivePassword;
	}
	
	public void setOptUseScanNetDrivePassword(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		useScanNetDrivePassword = value;
	}	
	
	/**
	 * Returns the first entry of the group, or null when no NetScanPassword is attached.
	 */
	public NetScanPassword getOptNetScanPassword() {
		ChildGroup childGroup = 
				children.get(327814);
		if ( childGroup.size() > 0 ) {
			return (NetScanPassword)childGroup.get(0);
		}
		return null;
	}
	
	public void setOptNetScanPassword(NetScanPassword value) 
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Null removes the current NetScanPassword if there is one; a non-null value is handed to
		// the inherited setChild.
		if ( value == null ){
			NetScanPassword obj = getOptNetScanPassword();
			if ( obj != null ){
				removeChild(obj);
			}
		}
		else{
			setChild(value);
		}
	}	

	public NetScanPassword2 getOptNetScanPassword2() {
		ChildGroup childGroup = 
				children.get(327815);
		if ( childGroup.size() > 0 ) {
			return (NetScanPassword2)childGroup.get(0);
		}
		return null;
	}
	
	public void setOptNetScanPassword2(NetScanPassword2 value) 
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Same clearing rule as setOptNetScanPassword, applied to the group under key 327815.
		if ( value == null ){
			NetScanPassword2 obj = getOptNetScanPassword2();
			if ( obj != null ){
				removeChild(obj);
			}
		}
		else{
			setChild(value);
		}
	}		
	
	public int getObjectType () {
		return 327813;
	}
	
	/**
	 * Nothing is required here, so neither export path can fail on validation.
	 */
	public void validate() throws ValidationException {	
	}
	
	/**
     * AbstractSchema's function.
     */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {		
		// Each son type goes to its own setter, and any other type is dropped silently. Setter
		// exceptions become SAXException, while the readonly Error, not being an Exception, passes
		// through unwrapped.
		if ( sonObject instanceof NetScanPassword ) {
			try {
				setOptNetScanPassword((NetScanPassword)sonObject);
			} catch (RuntimeException ex) {
				throw new SAXException(ex);
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
			return;
		}
		
		if ( sonObject instanceof NetScanPassword2 ) {
			try {
				setOptNetScanPassword2((NetScanPassword2)sonObject);
			} catch (RuntimeException ex) {
				throw new SAXException(ex);
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
			return;
		}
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
        try {
        	// Only the exact value "1" turns a flag on. For example, LockUnloadServices="true" or
        	// "0" stores false, and an absent attribute leaves the field as it was.
        	String value = attris.getValue("LockUnloadServices");
            if (value != null) {
            	lockUnloadServices = "1".equals(value);   
            }
                
            value = attris.getValue("UseScanNetDrivePassword");
            if (value != null) {
            	useScanNetDrivePassword = "1".equals(value);   
            }
        } catch (RuntimeException ex) {
			throw new SAXException(ex);
		} catch (Exception ex) {
			throw new SAXException(ex);
		}
    }  
    
    /**
     * Make it and its son objects readonly.
     */
    public void setReadonly() 
    {    	   	 
    	super.setReadonly();
    	
    	// Each password child that is present is frozen along with this object; absent ones are
    	// skipped.
    	if ( getOptNetScanPassword() != null ) {
    		getOptNetScanPassword().setReadonly();
    	}
    	
    	if ( getOptNetScanPassword2() != null ) {
    		getOptNetScanPassword2().setReadonly();
    	}
    }    
   
    public void checkIntegrity() throws SAXException
    {
    }

    public void importFromElement(Element element) throws ValidationException {
    	if ( !"ClientPermissions".equals(element.getNodeName()) ) {
    		throw new ValidationException("ClientPermissions: can't import element("+element.getNodeName()+")!");
    	}
    	
    	// The same "1"-only rule as initByAttributes applies, and a null result leaves the field
    	// unchanged.
    	String value = XMLHelper.getAttribute(element, "LockUnloadServices");
        if (value != null) {
        	lockUnloadServices = "1".equals(value);   
        }
        
        value = XMLHelper.getAttribute(element, "UseScanNetDrivePassword");
        if (value != null) {
        	useScanNetDrivePassword = "1".equals(value);   
        }

    	
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "NetScanPassword"); 
		// Only the first NetScanPassword child is used; extra ones are ignored, and having none is
		// accepted.
		if ( v.size() > 0 ) {
			NetScanPassword netScanPasswordObj = new NetScanPassword();
			netScanPasswordObj.importFromElement(v.get(0));
			setOptNetScanPassword(netScanPasswordObj);			
		}
		
		v = XMLHelper.getChildElementByName(element, "NetScanPassword2"); 
		if ( v.size() > 0 ) {
			NetScanPassword2 netScanPassword2Obj = new NetScanPassword2();
			netScanPassword2Obj.importFromElement(v.get(0));
			setOptNetScanPassword2(netScanPassword2Obj);			
		}
    }
   
    public Element exportToElement(Document doc) throws ValidationException {
    	validate();
    	
        Element element = doc.createElement("ClientPermissions");
       
        // Unset flags are omitted rather than written with their defaults. For example, lock TRUE
        // and the other flag null give only LockUnloadServices="1".
        if ( lockUnloadServices != null ) {
        	element.setAttribute("LockUnloadServices", lockUnloadServices.booleanValue()?"1":"0");
        }
        
        if ( useScanNetDrivePassword != null ) {
        	element.setAttribute("UseScanNetDrivePassword", useScanNetDrivePassword.booleanValue()?"1":"0");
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
	        
	        StringBuffer strAttrs = new StringBuffer("<");
	            
	        strAttrs.append("ClientPermissions ");
	    
	    	// Example: lock FALSE, the other flag unset and no passwords produce
	    	// `<ClientPermissions LockUnloadServices="0" NameSpace="agent"/>`, after trim removes
	    	// the space before "/>".
	    	if ( lockUnloadServices != null ) {
                strAttrs.append("LockUnloadServices=").append(lockUnloadServices.booleanValue()?"\"1\" ":"\"0\" ");
            }
	    	
	    	if ( useScanNetDrivePassword != null ) {
                strAttrs.append("UseScanNetDrivePassword=").append(useScanNetDrivePassword.booleanValue()?"\"1\" ":"\"0\" ");
            }
	    	
    		if ( nameSpace != null && nameSpace.trim().length() > 0 ) {
    			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
    		}
	
	        //write the start tag of ClientPermissions
    		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	           
		   boolean closed = false;
		   
	       Vector<?> v = getChildren();
	       int cNum = v.size();
	       
	   	   // When a password child is present, the tag is opened with ">" and each child writes
	   	   // its own bytes before the closing tag.
	   	   if (cNum>0) {
	   	       os_for_xml_generating.write('>');
	   	       closed = true;
	   	       for (int i = 0; i < v.size(); i++) {
	   	        	Transportable t = (Transportable)v.get(i);
	   	        	t.doSerialize(os_for_xml_generating);
	   	       }
	   	   } 
	      
	      //write the end tag of ClientPermissions
		  if ( !closed ) {
	    	   os_for_xml_generating.write("/>".getBytes("UTF-8"));
		   } else {
			   os_for_xml_generating.write("</ClientPermissions>".getBytes("UTF-8"));
		   }
	       
     } catch (IOException ex) {
  	   // I/O errors become ValidationException with only the message kept.
  	   throw new ValidationException(ex.getMessage()); 
     } 
	}
}
