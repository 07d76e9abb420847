package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import org.w3c.dom.Element;

/**
  * AppAuthenticationProtection schema object defines the Authentication Protection Module.
  * 
  */
public class AppAuthenticationProtection extends AbstractSchema {

	/**
	 * Action
	 */
	public static final Integer ALLOW = 0;
	/**
	 * Action
	 */
	public static final Integer ASK = 1;
	/**
	 * Action
	 */
	public static final Integer DISALLOW = 2;
	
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
	 * EnableDllAuthentication
	 */
	private Boolean enableDllAuthentication;
	/**
	 * Action
	 */
	private Integer action;
	/**
	 * AdditionalText
	 */
	private String additionalText;
	
	/**
	 * Constructor of AppAuthenticationProtection
	 */
	public AppAuthenticationProtection() { nameSpace = "agent"; }


	/**
	 * AbstractSchema method implementation
	 */
	public String getObjectTypeName() { return "AppAuthenticationProtection"; }
	
	/**
	 * @return the default value of <code>Enable</code>
	 */
	public Boolean getDefEnable() { return Boolean.TRUE; }
	
	/**
	 * @return <code>Enable</code>
	 */
	public Boolean getOptEnable() { return enable; }

	/**
     * <code>Enable</code> of AppAuthenticationProtection
	 * @param v - new value 
	 */
	public void setOptEnable(Boolean v) { 
		// A readonly object rejects changes with an Error, not an Exception, so callers that catch
		// Exception will not stop it. Every setter here starts with the same guard.
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		enable = v; 
	}

	/**
	 * @return the default value of <code>EnableDllAuthentication</code>
	 */
	public Boolean getDefEnableDllAuthentication() { return Boolean.FALSE; }

	/**
	 * @return <code>EnableDllAuthentication</code>
	 */
	public Boolean getOptEnableDllAuthentication() { return enableDllAuthentication; }

	/**
     * <code>EnableDllAuthentication</code> of AppAuthenticationProtection
	 * @param v - new value 
	 */
	public void setOptEnableDllAuthentication(Boolean v) { 
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		enableDllAuthentication = v; 
	}

	/**
	 * @return the define value of <code>Action</code>
	 */
	public Integer getAction() { return action; }
	
	/**
	 * @return the string format of <code>Action</code>
	 */
	public String getActionValue() throws ValidationException {
		// A missing Action gives null here. Only a stored number outside 0 to 2 throws. setAction
		// accepts any Integer, so a value such as 5 is stored and fails only at this point.
		if(action == null) 
			return null;
		// convert the value to text format
		String ret = null;
		// These case numbers and their words must stay in step with ALLOW, ASK and DISALLOW and
		// with setActionValue, so that text read back maps to the same number.
		switch(action.intValue()) {
			case 0:
				ret = "ALLOW";
				break;
			case 1:
				ret = "ASK";
				break;
			case 2:
				ret = "DISALLOW";
				break;
			default:
				throw new ValidationException( "AppAuthenticationProtection/Action: invalid attribute value:" + action.intValue() + "!" );
		}
		return ret;
	}

	/**
	 * @param v - new value for <code>Action</code>  
	 */
	public void setAction(Integer v) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		action = v;
	}

	/**
	 * @param v - new value string foramt of <code>Action</code>  
	 */
	public void setActionValue(String v) throws ValidationException {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Matching is exact and case-sensitive. "allow", an empty string or null all throw, and
		// action keeps its earlier value.
		if("ALLOW".equals(v))
			action = ALLOW;
		else if("ASK".equals(v))
			action = ASK;
		else if("DISALLOW".equals(v))
			action = DISALLOW;
		else
			throw new ValidationException( "AppAuthenticationProtection/Action: invalid attribute value:" + v + "!" );
	}

	/**
	 * @return <code>AdditionalText</code>
	 */
	public String getOptAdditionalText() { return additionalText; }

	/**
     * <code>AdditionalText</code> of AppAuthenticationProtection
	 * @param v - new value 
	 */
	public void setOptAdditionalText(String v) { 
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		additionalText = v; 
	}

	/**
	 * AbstractSchema method implementation 
	 */
	public int getObjectType() { return 328009; }

	
	/**
	 * AbstractSchema method implementation
	 */
	public void validate() throws ValidationException {
		if( action == null ) 
			throw new ValidationException("AppAuthenticationProtection/Action: attribute is required!");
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
			
			attriValue = attris.getValue("Enable");
			if( attriValue != null ) {
				// Only the exact text "1" gives TRUE; "0", "true" or any other text gives FALSE.
				// An absent attribute leaves the field as it was.
				enable = "1".equals(attriValue)?Boolean.TRUE:Boolean.FALSE;  
			}
			
			attriValue = attris.getValue("EnableDllAuthentication");
			if( attriValue != null ) {
				enableDllAuthentication = "1".equals(attriValue)?Boolean.TRUE:Boolean.FALSE;  
			}
			
			attriValue = attris.getValue("Action");
			if( attriValue == null ) 
				throw new ValidationException( "AppAuthenticationProtection/Action: attribute is required!" );
			// setActionValue raises ValidationException for an unknown word, and the catches below
			// turn it into a SAXException. A readonly Error is not caught and passes through
			// unwrapped.
			setActionValue( attriValue );  // the method will validate 
			
			attriValue = attris.getValue("AdditionalText");
			if( attriValue != null ) {
				additionalText = attriValue;  
			}
			
		}catch(java.lang.RuntimeException e){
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
		if( !"AppAuthenticationProtection".equals(e.getNodeName()) ) 
        	throw new ValidationException("AppAuthenticationProtection: can't import element(" + e.getNodeName() + ")!");
		
		String attriValue;
		
		attriValue = XMLHelper.getAttribute(e, "Enable");
		if( attriValue != null) {
			enable = "1".equals(attriValue)?Boolean.TRUE:Boolean.FALSE;
		}
		
		attriValue = XMLHelper.getAttribute(e, "EnableDllAuthentication");
		if( attriValue != null) {
			enableDllAuthentication = "1".equals(attriValue)?Boolean.TRUE:Boolean.FALSE;
		}
		
		attriValue = XMLHelper.getAttribute(e, "Action");
		if( attriValue == null)
			throw new ValidationException( "AppAuthenticationProtection/Action: attribute is required!");
		// An unknown Action word throws after Enable and EnableDllAuthentication are already set,
		// so a failed import leaves those two changed.
		setActionValue(attriValue);
		
		attriValue = XMLHelper.getAttribute(e, "AdditionalText");
		if( attriValue != null) {
			additionalText = attriValue;
		}
		
	}
	
	/**
	 * AbstractSchema method implementation
	 */
	public Element exportToElement( org.w3c.dom.Document document ) throws ValidationException {

		// Validation runs first, so no element is created when Action is missing.
		validate();
		
        Element element = document.createElement("AppAuthenticationProtection");

        if( enable != null) {
           element.setAttribute( "Enable", enable.booleanValue()?"1":"0" ); 
        }
		
        if( enableDllAuthentication != null) {
           element.setAttribute( "EnableDllAuthentication", enableDllAuthentication.booleanValue()?"1":"0" ); 
        }
		
        // After validate this is always true. getActionValue can still throw for a number outside
        // 0 to 2.
        if( action != null) {
           element.setAttribute( "Action", getActionValue() ); 
        }
		
        if( additionalText != null) {
           element.setAttribute( "AdditionalText", additionalText ); 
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
			StringBuffer strAttrs = new StringBuffer("<AppAuthenticationProtection "); 
			
			// 1. Enable
	        if( enable != null) {
				// Every attribute ends with a space, and the trim before writing removes the last
				// one. With Action 1 and the constructor's name space, the start reads
				// <AppAuthenticationProtection Action="ASK" NameSpace="agent".
				strAttrs.append( "Enable=" ).append( enable.booleanValue() ? "\"1\" " : "\"0\" "); 
	        }
			// 2. EnableDllAuthentication
	        if( enableDllAuthentication != null) {
				strAttrs.append( "EnableDllAuthentication=" ).append( enableDllAuthentication.booleanValue() ? "\"1\" " : "\"0\" "); 
	        }
			// 3. Action
	        if( action != null) {
				strAttrs.append( "Action=" ).append( "\"" + getActionValue() + "\" "); 
	        }
			// 4. AdditionalText
	        if( additionalText != null) {
				// Only AdditionalText goes through checkXMLContent. The Action word and the name
				// space are written as they are.
				strAttrs.append( "AdditionalText=" ).append( "\"" + checkXMLContent(additionalText) + "\" "); 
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
				os_for_xml_generating.write("</AppAuthenticationProtection>".getBytes("UTF-8"));
			}
			
		}catch(java.io.IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
	
}

// end of AppAuthenticationProtection class definition
