/*
 * Holds a Snac record in the agent namespace, which has a single required boolean attribute,
 * Enabled, and no children of its own. The record is read from SAX attributes or a DOM element,
 * where "1" is true and any other present text is false. It is written back as "1" or "0" into a
 * DOM element or as raw UTF-8 text, and both writers first require Enabled to be set.
 */
package com.ralrora.scm.common.configobject.agent;

public class Snac extends com.ralrora.scm.common.configobject.AbstractSchema {

	private static final long serialVersionUID = 1L;

	public Snac(){
		this.nameSpace = "agent";
	}

	@Override
	public String getObjectTypeName(){
		return "Snac";
	}

	
	/**
	 * Enabled
	*/
	private java.lang.Boolean enabled;
	
	/**
	 * @return mandatory/boolean/Enabled
	*/	
	public java.lang.Boolean getEnabled(){
		return this.enabled;
	}
	
	/**
	 * Enabled
	 */
	public void setEnabled(java.lang.Boolean value) {
		// The guard throws java.lang.Error once isReadonly() is true, so a catch (Exception) block
		// does not stop it.
		if( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.enabled = value;
	}

	
	

	
	/**
	 * @return the object type id of Snac
	 */
	public int getObjectType() {  
		return 327954; 
		}

	
	
	/**
	 * A null enabled blocks both exportToElement and doSerialize, because each calls validate
	 * before writing anything.
	 */
	@Override
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
		//Check mandatory attribute: Enabled
		if (enabled == null)
		throw new com.ralrora.scm.common.configobject.ValidationException("Snac/Enabled: attribute is required!");
	}

	/**
	 * Snac takes no child elements, so any son object is ignored.
	 */
	@Override 
	public void placeSonObject( com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException {
		
	}
	
	@Override
	public void putTextContent( String tContent) throws org.xml.sax.SAXException {
	}
	
	
	/**
	 * A missing Enabled attribute throws a ValidationException, which the catch below rewraps as a
	 * SAXException.
	 */
	@Override
	public void initByAttributes( org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
		try{
			String value;
			//Variable assignment for attribute: Enabled
			value = attris.getValue("Enabled");
			if( value == null )
			throw new com.ralrora.scm.common.configobject.ValidationException("Snac/Enabled: attribute is required!");
			// Only "1" counts as true. "0", "true" or "" all give false, not an error.
			this.enabled = "1".equals(value);	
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
		// The node name must equal "Snac" exactly. Here a missing Enabled attribute is thrown as a
		// ValidationException directly, not wrapped.
		if( !"Snac".equals( element.getNodeName())) {
			throw new com.ralrora.scm.common.configobject.ValidationException("Snac: can't import element("+element.getNodeName()+")!");
		}
		java.lang.String value;
		//Assign value for attribute: Enabled
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute( element, "Enabled");
		if ( value == null ) {
			throw new com.ralrora.scm.common.configobject.ValidationException("Snac/Enabled: attribute is required!");
		}
		this.enabled = "1".equals(value);
	}

	@Override
	public org.w3c.dom.Element exportToElement( org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
		this.validate();
		org.w3c.dom.Element element = doc.createElement("Snac");
		if( enabled != null ) {
			// validate has already run, so this branch always writes either "1" or "0".
			element.setAttribute("Enabled",enabled.booleanValue()?"1":"0");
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
			
			// With enabled set to false, the output is <Snac Enabled="0" NameSpace="agent"/>.
			StringBuffer strAttrs = new StringBuffer("<Snac ");
			
			// Serialize attriubte enabled
			if( enabled != null )
				strAttrs.append("Enabled=").append(enabled.booleanValue()?"\"1\" ":"\"0\" ");	
			
			// Append attribute nameSpace.
			if(this.nameSpace!=null && this.nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
				
			//Write out content.
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );
			boolean closed = false;
			
			
			{
				java.util.Vector v = this.getChildren();
				int cNum = v.size(); 
				// When getChildren is non-empty, the tag is closed with '>' and each child writes
				// itself before </Snac>.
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
				os_for_xml_generating.write( new String("</Snac>").getBytes("UTF-8") );
			}
		} catch( java.io.IOException e ) {
			// An IOException surfaces as a ValidationException holding just its message.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
