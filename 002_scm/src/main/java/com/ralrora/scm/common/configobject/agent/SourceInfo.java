/*
 * Holds a SourceInfo record in the agent namespace with three optional string attributes, Id,
 * Version and Name, and no children of its own. Values are read from SAX attributes or a DOM
 * element and written back either into a DOM element or as raw UTF-8 text. Because nothing is
 * mandatory, validate accepts any state. An unset attribute stays null and is simply omitted on
 * output.
 */
package com.ralrora.scm.common.configobject.agent;

public class SourceInfo extends com.ralrora.scm.common.configobject.AbstractSchema {

	private static final long serialVersionUID = 1L;

	public SourceInfo(){
		this.nameSpace = "agent";
	}

	@Override
	public String getObjectTypeName(){
		return "SourceInfo";
	}

	
	/**
	 * Id
	*/
	private java.lang.String id;
	
	/**
	 * @return optional/String/Id
	*/	
	public java.lang.String getOptId(){
		// Null means the Id attribute was absent. An empty string is kept as given and is written
		// back as Id="".
		return this.id;
	}
	
	/**
	 * Id
	 */
	public void setOptId(java.lang.String value) {
		// The guard throws java.lang.Error when isReadonly() is true, so a catch (Exception) block
		// does not intercept it.
		if( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.id = value;
	}

	
	
	/**
	 * Version
	*/
	private java.lang.String version;
	
	/**
	 * @return optional/String/Version
	*/	
	public java.lang.String getOptVersion(){
		return this.version;
	}
	
	/**
	 * Version
	 */
	public void setOptVersion(java.lang.String value) {
		if( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.version = value;
	}

	
	
	/**
	 * Name
	*/
	private java.lang.String name;
	
	/**
	 * @return optional/String/Name
	*/	
	public java.lang.String getOptName(){
		return this.name;
	}
	
	/**
	 * Name
	 */
	public void setOptName(java.lang.String value) {
		if( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.name = value;
	}

	

	
	/**
	 * @return the object type id of SourceInfo
	 */
	public int getObjectType() {  
		return 327781; 
		}

	
	
	/**
	 * Every attribute is optional, so there is nothing to reject, and both writers always proceed.
	 */
	@Override
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
	}

	/**
	 * SourceInfo takes no child elements, so any son object is ignored.
	 */
	@Override 
	public void placeSonObject( com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException {
		
	}
	
	@Override
	public void putTextContent( String tContent) throws org.xml.sax.SAXException {
	}
	
	
	/**
	 * Each attribute is copied only when present. A field already holding a value keeps it if the
	 * incoming attributes omit that name.
	 */
	@Override
	public void initByAttributes( org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
		try{
			String value;
			//Variable assignment for attribute: Id
			value = attris.getValue("Id");
			if( value != null ) {
				this.id = value;
			}	
			//Variable assignment for attribute: Version
			value = attris.getValue("Version");
			if( value != null ) {
				this.version = value;
			}	
			//Variable assignment for attribute: Name
			value = attris.getValue("Name");
			if( value != null ) {
				this.name = value;
			}	
		} catch( RuntimeException e ) {
			throw new org.xml.sax.SAXException(e);
		} catch( Exception e ) {
			throw new org.xml.sax.SAXException(e);
		}
	}



	/**
	 * No children are managed here, so only this object's own state is locked.
	 */
	@Override
	public void setReadonly() {
		super.setReadonly();
		
	}

	@Override
	public void checkIntegrity() throws org.xml.sax.SAXException {   
	}

	/**
	 * The node name must equal "SourceInfo" exactly. As in the SAX path, an absent attribute
	 * leaves the corresponding field untouched.
	 */
	@Override
	public void importFromElement( org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException {
		if( !"SourceInfo".equals( element.getNodeName())) {
			throw new com.ralrora.scm.common.configobject.ValidationException("SourceInfo: can't import element("+element.getNodeName()+")!");
		}
		java.lang.String value;
		//Assign value for attribute: Id
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute( element, "Id");
		if ( value != null ) {
			this.id = value;
		}
		//Assign value for attribute: Version
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute( element, "Version");
		if ( value != null ) {
			this.version = value;
		}
		//Assign value for attribute: Name
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute( element, "Name");
		if ( value != null ) {
			this.name = value;
		}
	}

	@Override
	public org.w3c.dom.Element exportToElement( org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
		this.validate();
		org.w3c.dom.Element element = doc.createElement("SourceInfo");
		if( id != null ) {
			// The empty-string concatenation leaves the String unchanged. The DOM library handles
			// escaping when the document is written.
			element.setAttribute("Id", ""+id);
		}
		if( version != null ) {
			element.setAttribute("Version", ""+version);
		}
		if( name != null ) {
			element.setAttribute("Name", ""+name);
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
			
			// Each value passes through checkXMLContent because it is written into raw text. With
			// only name set to "x", the output is <SourceInfo Name="x" NameSpace="agent"/>.
			StringBuffer strAttrs = new StringBuffer("<SourceInfo ");
			
			// Serialize attriubte id
			if( id != null )
				strAttrs.append("Id=\"").append(checkXMLContent(""+id)).append("\" ");	
			
			// Serialize attriubte version
			if( version != null )
				strAttrs.append("Version=\"").append(checkXMLContent(""+version)).append("\" ");	
			
			// Serialize attriubte name
			if( name != null )
				strAttrs.append("Name=\"").append(checkXMLContent(""+name)).append("\" ");	
			
			// Append attribute nameSpace.
			if(this.nameSpace!=null && this.nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
				
			//Write out content.
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );
			boolean closed = false;
			
			
			{
				java.util.Vector v = this.getChildren();
				int cNum = v.size(); 
				// The tag self-closes when getChildren is empty; otherwise each child writes
				// itself before </SourceInfo>.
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
				os_for_xml_generating.write( new String("</SourceInfo>").getBytes("UTF-8") );
			}
		} catch( java.io.IOException e ) {
			// An IOException from the stream is reported as a ValidationException that carries
			// only its message.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
