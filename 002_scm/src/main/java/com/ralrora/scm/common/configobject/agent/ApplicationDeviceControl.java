package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import org.w3c.dom.Element;

/**
  * ApplicationDeviceControl schema object defines the Device Control Module.
  * 
  */
public class ApplicationDeviceControl extends AbstractSchema {

	/**
	 * default serial version ID
	 */
	private static final long serialVersionUID = 1L;

	
	// private attributes
	/**
	 * ADCAllowEnableDisable
	 */
	private Boolean aDCAllowEnableDisable;
	
	/**
	 * Constructor of ApplicationDeviceControl
	 */
	public ApplicationDeviceControl() { nameSpace = "agent"; }


	/**
	 * AbstractSchema method implementation
	 */
	public String getObjectTypeName() { return "ApplicationDeviceControl"; }
	
	/**
	 * @return <code>ADCAllowEnableDisable</code>
	 */
	public Boolean getADCAllowEnableDisable() { return aDCAllowEnableDisable; }

	/**
     * <code>ADCAllowEnableDisable</code> of ApplicationDeviceControl
	 * @param v - new value 
	 */
	public void setADCAllowEnableDisable(Boolean v) { 
		// A readonly object rejects changes with an Error, not an Exception.
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		aDCAllowEnableDisable = v; 
	}

	/**
	 * AbstractSchema method implementation 
	 */
	public int getObjectType() { return 327712; }

	
	/**
	 * AbstractSchema method implementation
	 */
	public void validate() throws ValidationException {
		// ADCAllowEnableDisable is required, so both export paths fail while it is unset.
		if( aDCAllowEnableDisable == null ) 
			throw new ValidationException("ApplicationDeviceControl/ADCAllowEnableDisable: attribute is required!");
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
			
			attriValue = attris.getValue("ADCAllowEnableDisable");
			// A missing attribute raises ValidationException, which the catch below rethrows as
			// SAXException.
			if( attriValue == null ) 
				throw new ValidationException( "ApplicationDeviceControl/ADCAllowEnableDisable: attribute is required!" );
			// Absence is an error, but any text other than exactly "1" reads as FALSE, even an
			// empty string.
			aDCAllowEnableDisable = "1".equals(attriValue)?Boolean.TRUE:Boolean.FALSE;
			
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

		if( !"ApplicationDeviceControl".equals(e.getNodeName()) ) 
        	throw new ValidationException("ApplicationDeviceControl: can't import element(" + e.getNodeName() + ")!");
		
		String attriValue;
		
		attriValue = XMLHelper.getAttribute(e, "ADCAllowEnableDisable");
		if( attriValue == null)
			throw new ValidationException( "ApplicationDeviceControl/ADCAllowEnableDisable: attribute is required!");
		// The import follows the same rule: "1" gives TRUE and any other present text gives FALSE.
		aDCAllowEnableDisable = "1".equals(attriValue)?Boolean.TRUE:Boolean.FALSE;
		
	}
	
	/**
	 * AbstractSchema method implementation
	 */
	public Element exportToElement( org.w3c.dom.Document document ) throws ValidationException {

		validate();
		
        Element element = document.createElement("ApplicationDeviceControl");

        // After validate this is always true.
        if( aDCAllowEnableDisable != null) {
           element.setAttribute( "ADCAllowEnableDisable", aDCAllowEnableDisable.booleanValue()?"1":"0" ); 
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
		
		try{
						
			// validate the required attributes first
			validate();
			
			// write the start tag exactly 
			StringBuffer strAttrs = new StringBuffer("<ApplicationDeviceControl "); 
			
			// 1. ADCAllowEnableDisable
	        if( aDCAllowEnableDisable != null) {
				// With TRUE and no children, the output is <ApplicationDeviceControl
				// ADCAllowEnableDisable="1" NameSpace="agent"/>. The trailing space is removed by
				// the trim before writing.
				strAttrs.append( "ADCAllowEnableDisable=" ).append( aDCAllowEnableDisable.booleanValue() ? "\"1\" " : "\"0\" "); 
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
					t.doSerialize( os_for_xml_generating );
				}
			}
			
			if( ! tagClosed ) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</ApplicationDeviceControl>".getBytes("UTF-8"));
			}
			
		}catch(java.io.IOException e){
			// An IOException becomes a ValidationException that carries only its message.
			throw new ValidationException(e.getMessage());
		}
	}
	
}

// end of ApplicationDeviceControl class definition
