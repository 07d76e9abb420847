package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import org.w3c.dom.Element;

/**
  * AppTrojanProtection schema object defines the Trojan Protection Module.
  * 
  */
public class AppTrojanProtection extends AbstractSchema {

	/**
	 * default serial version ID
	 */
	private static final long serialVersionUID = 1L;

	
	// private attributes
	/**
	 * Enable
	 */
	private Boolean enable;
	/**
	 * Notification
	 */
	private Boolean notification;
	/**
	 * NotificationText
	 */
	private String notificationText;
	
	/**
	 * Constructor of AppTrojanProtection
	 */
	public AppTrojanProtection() { nameSpace = "agent"; }


	/**
	 * AbstractSchema method implementation
	 */
	public String getObjectTypeName() { return "AppTrojanProtection"; }
	
	/**
	 * @return the default value of <code>Enable</code>
	 */
	public Boolean getDefEnable() { return Boolean.TRUE; }
	
	/**
	 * @return <code>Enable</code>
	 */
	public Boolean getOptEnable() { return enable; }

	/**
     * <code>Enable</code> of AppTrojanProtection
	 * @param v - new value 
	 */
	public void setOptEnable(Boolean v) { 
		// A readonly object rejects changes with an Error, which handlers for Exception do not
		// catch. Every setter here uses the same guard.
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		enable = v; 
	}

	/**
	 * @return the default value of <code>Notification</code>
	 */
	public Boolean getDefNotification() { return Boolean.FALSE; }

	/**
	 * @return <code>Notification</code>
	 */
	public Boolean getOptNotification() { return notification; }

	/**
     * <code>Notification</code> of AppTrojanProtection
	 * @param v - new value 
	 */
	public void setOptNotification(Boolean v) { 
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		notification = v; 
	}

	/**
	 * @return <code>NotificationText</code>
	 */
	public String getOptNotificationText() { return notificationText; }

	/**
     * <code>NotificationText</code> of AppTrojanProtection
	 * @param v - new value 
	 */
	public void setOptNotificationText(String v) { 
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		notificationText = v; 
	}

	/**
	 * AbstractSchema method implementation 
	 */
	public int getObjectType() { return 328101; }

	
	/**
	 * AbstractSchema method implementation
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * AbstractSchema method implementation
	 */
	public void placeSonObject( AbstractSchema sonObj ) throws org.xml.sax.SAXException {
	} 

	/**
	 * AbstractSchema method implementation
	 */
	public void putTextContent( String tContent ) throws org.xml.sax.SAXException {
	} 

	/**
	 * AbstractSchema method implementation
	 */
	public void initByAttributes( org.xml.sax.Attributes attris ) throws org.xml.sax.SAXException {
		
		try{
		
			String attriValue;
			
			// No attribute is required, so any set of attributes is accepted, including none.
			attriValue = attris.getValue("Enable");
			if( attriValue != null ) {
				// Only the exact text "1" gives TRUE; any other text gives FALSE. An absent
				// attribute leaves the field as it was.
				enable = "1".equals(attriValue)?Boolean.TRUE:Boolean.FALSE;  
			}
			
			attriValue = attris.getValue("Notification");
			if( attriValue != null ) {
				notification = "1".equals(attriValue)?Boolean.TRUE:Boolean.FALSE;  
			}
			
			attriValue = attris.getValue("NotificationText");
			if( attriValue != null ) {
				// NotificationText is kept as given, including an empty string.
				notificationText = attriValue;  
			}
			
		}catch(java.lang.RuntimeException e){
			// Both branches wrap the cause the same way, so callers see only SAXException.
			throw new org.xml.sax.SAXException(e);	
		}catch(java.lang.Exception e){
			throw new org.xml.sax.SAXException(e);
		}
	}
	
	/**
	 * AbstractSchema method implementation
	 */
	public void setReadonly() { 
		super.setReadonly(); 
	}

	/**
	 * AbstractSchema method implementation
	 */
	public void checkIntegrity() throws org.xml.sax.SAXException {
	}

	
	/**
	 * AbstractSchema method implementation
	 */
	public void importFromElement(Element e) throws ValidationException {

		// The element name must match exactly, with no prefix.
		if( !"AppTrojanProtection".equals(e.getNodeName()) ) 
        	throw new ValidationException("AppTrojanProtection: can't import element(" + e.getNodeName() + ")!");
		
		String attriValue;
		
		attriValue = XMLHelper.getAttribute(e, "Enable");
		if( attriValue != null) {
			enable = "1".equals(attriValue)?Boolean.TRUE:Boolean.FALSE;
		}
		
		attriValue = XMLHelper.getAttribute(e, "Notification");
		if( attriValue != null) {
			notification = "1".equals(attriValue)?Boolean.TRUE:Boolean.FALSE;
		}
		
		attriValue = XMLHelper.getAttribute(e, "NotificationText");
		if( attriValue != null) {
			notificationText = attriValue;
		}
		
	}
	
	/**
	 * AbstractSchema method implementation
	 */
	public Element exportToElement( org.w3c.dom.Document document ) throws ValidationException {

		// validate checks nothing here, so an object with every field null still exports.
		validate();
		
        Element element = document.createElement("AppTrojanProtection");

        if( enable != null) {
           element.setAttribute( "Enable", enable.booleanValue()?"1":"0" ); 
        }
		
        if( notification != null) {
           element.setAttribute( "Notification", notification.booleanValue()?"1":"0" ); 
        }
		
        if( notificationText != null) {
           element.setAttribute( "NotificationText", notificationText ); 
        }
        
		// all the attributor is done,      
		// build the son objects   
        java.util.Vector<?> v = getChildren();
		for(int i = 0; i < v.size(); i ++) {
	        Transportable t = (Transportable)v.get(i);
	        element.appendChild(t.exportToElement( document ));
		}
        
        return element;
        
	}

	/**
	 * AbstractSchema method implementation
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException{
		
		// An IOException becomes a ValidationException that carries only its message. Bytes
		// already written stay in the stream.
		try{
						
			// validate first
			validate();
			
			// write the start tag exactly 
			StringBuffer strAttrs = new StringBuffer("<AppTrojanProtection "); 
			
			// 1. Enable
	        if( enable != null) {
				// Each attribute ends with a space that the later trim removes. With no fields set
				// and no children, the output is <AppTrojanProtection NameSpace="agent"/>.
				strAttrs.append( "Enable=" ).append( enable.booleanValue() ? "\"1\" " : "\"0\" "); 
	        }
			// 2. Notification
	        if( notification != null) {
				strAttrs.append( "Notification=" ).append( notification.booleanValue() ? "\"1\" " : "\"0\" "); 
	        }
			// 3. NotificationText
	        if( notificationText != null) {
				// Only NotificationText goes through checkXMLContent. The name space is written as
				// is.
				strAttrs.append( "NotificationText=" ).append( "\"" + checkXMLContent(notificationText) + "\" "); 
	        }
			
			// NameSpace
			if( nameSpace != null && nameSpace.trim().length() > 0 ) {
				strAttrs.append( "NameSpace=" ).append( "\"" + nameSpace + "\" ");
			}
			
			// The start tag is left open, so it can end either as "/>" or as ">" followed by
			// children.
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );
			
			// to serialize all the SON objects 
			boolean tagClosed = false; // for closing tag 
			
			// 1. to serialize all the child object 
			java.util.Vector<?> v = this.getChildren();
			int cNum = v.size(); 
			if(cNum > 0) {
				// write the close tag character
				os_for_xml_generating.write('>');
				tagClosed = true;
				// have the son objects to serialize
				for(int i = 0; i < v.size(); i ++) {
					Transportable t = (Transportable)v.get(i);
					// Children write straight into the same stream, so an exception from one
					// leaves a partial element behind.
					t.doSerialize( os_for_xml_generating );
				}
			}
			
			if( ! tagClosed ) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</AppTrojanProtection>".getBytes("UTF-8"));
			}
			
		}catch(java.io.IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
	
}

// end of AppTrojanProtection class definition
