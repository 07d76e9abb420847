/*
 * Holds the two optional boolean switches of an SmsCommunication record in the agent namespace;
 * the class adds no child elements of its own. Values come from SAX attributes or a DOM element,
 * where "1" means true and any other text present means false. They are written back as "1" or "0"
 * either into a DOM element or as raw UTF-8 text. An unset switch stays null, and the getDef
 * accessors only report the default values; the class never substitutes a default for null itself.
 */
package com.ralrora.scm.common.configobject.agent;

public class SmsCommunication extends com.ralrora.scm.common.configobject.AbstractSchema {

	private static final long serialVersionUID = 1L;

	public SmsCommunication(){
		this.nameSpace = "agent";
	}

	@Override
	public String getObjectTypeName(){
		return "SmsCommunication";
	}

	
	/**
	 * Enable
	*/
	private java.lang.Boolean enable;
	
	/**
	 * @return DefaultValue/boolean/Enable
	*/
	public java.lang.Boolean getDefEnable(){
		// Always returns TRUE. getOptEnable still returns null when the attribute was absent, so a
		// caller wanting the effective value must fall back to this default itself.
		return java.lang.Boolean.TRUE;
	}
	/**
	 * @return optional/boolean/Enable
	*/	
	public java.lang.Boolean getOptEnable(){
		// Null means the Enable attribute was not given. Both writers then omit it, so an absent
		// value stays absent through a round trip.
		return this.enable;
	}
	
	/**
	 * Enable
	 */
	public void setOptEnable(java.lang.Boolean value) {
		// The guard throws java.lang.Error, which a catch (Exception) block does not stop.
		if( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.enable = value;
	}

	
	
	/**
	 * DisableSmsCommunication
	*/
	private java.lang.Boolean disableSmsCommunication;
	
	/**
	 * @return DefaultValue/boolean/DisableSmsCommunication
	*/
	public java.lang.Boolean getDefDisableSmsCommunication(){
		// Always returns FALSE. This default applies only when the caller chooses to use it in
		// place of a null from getOptDisableSmsCommunication.
		return java.lang.Boolean.FALSE;
	}
	/**
	 * @return optional/boolean/DisableSmsCommunication
	*/	
	public java.lang.Boolean getOptDisableSmsCommunication(){
		return this.disableSmsCommunication;
	}
	
	/**
	 * DisableSmsCommunication
	 */
	public void setOptDisableSmsCommunication(java.lang.Boolean value) {
		if( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.disableSmsCommunication = value;
	}

	

	
	/**
	 * @return the object type id of SmsCommunication
	 */
	public int getObjectType() {  
		return 327746; 
		}

	
	
	/**
	 * Both attributes are optional, so there is nothing to check.
	 */
	@Override
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
	}

	/**
	 * Any child object handed in is ignored.
	 */
	@Override 
	public void placeSonObject( com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException {
		
	}
	
	@Override
	public void putTextContent( String tContent) throws org.xml.sax.SAXException {
	}
	
	
	@Override
	public void initByAttributes( org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
		try{
			String value;
			//Variable assignment for attribute: Enable
			value = attris.getValue("Enable");
			if( value != null ) {
				// Only the exact text "1" yields true. "true", "yes", "0" and "" all yield false
				// rather than an error.
				this.enable = "1".equals(value);
			}	
			//Variable assignment for attribute: DisableSmsCommunication
			value = attris.getValue("DisableSmsCommunication");
			if( value != null ) {
				this.disableSmsCommunication = "1".equals(value);
			}	
		} catch( RuntimeException e ) {
			throw new org.xml.sax.SAXException(e);
		} catch( Exception e ) {
			throw new org.xml.sax.SAXException(e);
		}
	}



	@Override
	public void setReadonly() {
		super.setReadonly();
		
	}

	@Override
	public void checkIntegrity() throws org.xml.sax.SAXException {   
	}

	@Override
	public void importFromElement( org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException {
		// The node name must equal "SmsCommunication" exactly.
		if( !"SmsCommunication".equals( element.getNodeName())) {
			throw new com.ralrora.scm.common.configobject.ValidationException("SmsCommunication: can't import element("+element.getNodeName()+")!");
		}
		java.lang.String value;
		//Assign value for attribute: Enable
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute( element, "Enable");
		if ( value != null ) {
			this.enable = "1".equals(value);
		}
		//Assign value for attribute: DisableSmsCommunication
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute( element, "DisableSmsCommunication");
		if ( value != null ) {
			this.disableSmsCommunication = "1".equals(value);
		}
	}

	@Override
	public org.w3c.dom.Element exportToElement( org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
		this.validate();
		org.w3c.dom.Element element = doc.createElement("SmsCommunication");
		if( enable != null ) {
			// Writes "1" or "0", which importFromElement maps back to the same Boolean.
			element.setAttribute("Enable",enable.booleanValue()?"1":"0");
		}
		if( disableSmsCommunication != null ) {
			element.setAttribute("DisableSmsCommunication",disableSmsCommunication.booleanValue()?"1":"0");
		}
		java.util.Vector v = this.getChildren();
		for( int i=0; i<v.size(); i++ ) {
			com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
			element.appendChild( t.exportToElement(doc) );
		}
		return element;
	}
	
	@Override
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
		try {
			//Do some check about mandatory attributes/elements:
			this.validate();	
			
			// With only enable set to true, this writes <SmsCommunication Enable="1"
			// NameSpace="agent"/> after trimming the trailing space.
			StringBuffer strAttrs = new StringBuffer("<SmsCommunication ");
			
			// Serialize attriubte enable
			if( enable != null )
				strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");	
			
			// Serialize attriubte disableSmsCommunication
			if( disableSmsCommunication != null )
				strAttrs.append("DisableSmsCommunication=").append(disableSmsCommunication.booleanValue()?"\"1\" ":"\"0\" ");	
			
			// Append attribute nameSpace.
			if(this.nameSpace!=null && this.nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
				
			//Write out content.
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );
			boolean closed = false;
			
			
			{
				java.util.Vector v = this.getChildren();
				int cNum = v.size(); 
				// Whether the tag self-closes depends only on getChildren being empty.
				if( cNum>0 ) {
					os_for_xml_generating.write('>');
					closed = true;
		
					for( int i=0; i<v.size(); i++ ) {
						com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
						t.doSerialize( os_for_xml_generating );
					}
				}
			}
			if( !closed ) {
				os_for_xml_generating.write( new String("/>").getBytes("UTF-8") );
			} else {
				os_for_xml_generating.write( new String("</SmsCommunication>").getBytes("UTF-8") );
			}
		} catch( java.io.IOException e ) {
			// An IOException becomes a ValidationException that carries only its message.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
