/*
 * Holds one SmcUpdate record in the agent namespace: four required attributes, an optional
 * description and exactly one FileList child. The FileList is stored in the inherited children map
 * under the key registered in the constructor. A record is filled from SAX attributes by
 * initByAttributes, with its child arriving through placeSonObject, or from a DOM element by
 * importFromElement. It is written out as a DOM element or as raw UTF-8 XML text, and both writers
 * run validate first, so an incomplete record cannot be emitted. Setters throw an Error whenever
 * isReadonly() is true, and setReadonly passes that state down to the FileList child.
 */
package com.ralrora.scm.common.configobject.agent;

public class SmcUpdate extends com.ralrora.scm.common.configobject.AbstractSchema {

	private static final long serialVersionUID = 1L;

	public SmcUpdate(){
		this.nameSpace = "agent";
		// Registers the FileList child group under key 328159. getFileList and checkIntegrity look
		// up this same key, so the three places must stay in step, and getFileList depends on the
		// entry existing before it calls size() on it.
		children.put( 328159, new com.ralrora.scm.common.configobject.ChildGroup(1, 1) );
	}

	@Override
	public String getObjectTypeName(){
		return "SmcUpdate";
	}

	
	/**
	 * Name
	*/
	private java.lang.String name;
	
	/**
	 * @return mandatory/String/Name
	*/	
	public java.lang.String getName(){
		// Returns null until the name is set or imported. validate rejects a null name, so it must
		// be filled before export.
		return this.name;
	}
	
	/**
	 * Name
	 */
	public void setName(java.lang.String value) {
		// The guard throws java.lang.Error rather than an Exception, so callers' catch (Exception)
		// blocks do not intercept a write to a read-only object.
		if( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.name = value;
	}

	
	
	/**
	 * Description
	*/
	private java.lang.String description;
	
	/**
	 * @return optional/String/Description
	*/	
	public java.lang.String getOptDescription(){
		// A null description means the attribute is absent, and both writers then leave it out.
		// validate never checks it.
		return this.description;
	}
	
	/**
	 * Description
	 */
	public void setOptDescription(java.lang.String value) {
		if( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.description = value;
	}

	
	
	/**
	 * Version
	*/
	private java.lang.String version;
	
	/**
	 * @return mandatory/String/Version
	*/	
	public java.lang.String getVersion(){
		return this.version;
	}
	
	/**
	 * Version
	 */
	public void setVersion(java.lang.String value) {
		if( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.version = value;
	}

	
	
	/**
	 * TimeStamp
	*/
	private java.lang.Long timeStamp;
	
	/**
	 * @return mandatory/long/TimeStamp
	*/	
	public java.lang.Long getTimeStamp(){
		// The timestamp is boxed so that null can mean unset. Imported text is parsed with
		// Long.valueOf, so only a signed decimal that fits in a long is accepted.
		return this.timeStamp;
	}
	
	/**
	 * TimeStamp
	 */
	public void setTimeStamp(java.lang.Long value) {
		if( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.timeStamp = value;
	}

	
	
	/**
	 * CompatibleBuilds
	*/
	private java.lang.String compatibleBuilds;
	
	/**
	 * @return mandatory/String/CompatibleBuilds
	*/	
	public java.lang.String getCompatibleBuilds(){
		// Kept as the raw attribute text. Nothing here parses or splits it.
		return this.compatibleBuilds;
	}
	
	/**
	 * CompatibleBuilds
	 */
	public void setCompatibleBuilds(java.lang.String value) {
		if( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.compatibleBuilds = value;
	}

	
	
	
	/**
	*  FileList
	 */
	public com.ralrora.scm.common.configobject.agent.FileList getFileList() {
		// Returns the first entry of the group, or null when the group is empty. validate and
		// setReadonly both rely on that null to detect a missing FileList.
		com.ralrora.scm.common.configobject.ChildGroup childGroup = this.children.get( 328159 );
		if(childGroup.size() > 0){
			return (com.ralrora.scm.common.configobject.agent.FileList) childGroup.get( 0 );
		} else {
			return null;
		}
	}
	
	/**
	*  FileList
	 */
	public void setFileList(com.ralrora.scm.common.configobject.agent.FileList value) {
		if( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Passing null removes the current FileList if one exists, and does nothing otherwise. A
		// non-null value is handed to the inherited setChild.
		if( value == null ) {
			com.ralrora.scm.common.configobject.agent.FileList obj = getFileList();
			if( obj != null ) {
				this.removeChild(obj);
			}
		} else {
			this.setChild(value);
		}
	}	
	

	
	/**
	 * @return the object type id of SmcUpdate
	 */
	public int getObjectType() {  
		// This type id is a separate constant from the child-group key used for FileList, and the
		// two must not be confused.
		return 328158; 
		}

	
	
	/**
	 * Checks run in a fixed order and stop at the first failure. For example, a record with Name
	 * and Version set but neither TimeStamp nor CompatibleBuilds is reported only for TimeStamp.
	 */
	@Override
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
		//Check mandatory attribute: Name
		if (name == null)
		throw new com.ralrora.scm.common.configobject.ValidationException("SmcUpdate/Name: attribute is required!");
		//Check mandatory attribute: Version
		if (version == null)
		throw new com.ralrora.scm.common.configobject.ValidationException("SmcUpdate/Version: attribute is required!");
		//Check mandatory attribute: TimeStamp
		if (timeStamp == null)
		throw new com.ralrora.scm.common.configobject.ValidationException("SmcUpdate/TimeStamp: attribute is required!");
		//Check mandatory attribute: CompatibleBuilds
		if (compatibleBuilds == null)
		throw new com.ralrora.scm.common.configobject.ValidationException("SmcUpdate/CompatibleBuilds: attribute is required!");
		//Check mandatory element: FileList
		if (this.getFileList() == null)
		throw new com.ralrora.scm.common.configobject.ValidationException("SmcUpdate/FileList: attribute is required!");
	}

		
	@Override 
	public void placeSonObject( com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException {
		// Only a FileList son is placed; any other son object is ignored without error. A
		// RuntimeException from setFileList is wrapped in a SAXException, but the read-only Error
		// is not caught and propagates unchanged.
		if ( sonObject instanceof com.ralrora.scm.common.configobject.agent.FileList) {
			try {
				this.setFileList( (com.ralrora.scm.common.configobject.agent.FileList)
				sonObject);
				return ;
			} catch ( RuntimeException e) {
				throw new org.xml.sax.SAXException( e);
			} catch ( Exception e) {
				throw new org.xml.sax.SAXException( e);
			}	
		}	
	}
	
	/**
	 * SmcUpdate carries no text content, so any character data is dropped.
	 */
	@Override
	public void putTextContent( String tContent) throws org.xml.sax.SAXException {
	}
	
	
	/**
	 * Attributes are read in a fixed order and written straight into the fields, without passing
	 * through the setters. A missing required one throws a ValidationException, which the outer
	 * catch wraps in a SAXException. Fields assigned before the failure keep their values; for
	 * example, Name present but Version absent leaves name set.
	 */
	@Override
	public void initByAttributes( org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
		try{
			String value;
			//Variable assignment for attribute: Name
			value = attris.getValue("Name");
			if( value == null )
			throw new com.ralrora.scm.common.configobject.ValidationException("SmcUpdate/Name: attribute is required!");
			this.name = value;	
			//Variable assignment for attribute: Description
			value = attris.getValue("Description");
			if( value != null ) {
				this.description = value;
			}	
			//Variable assignment for attribute: Version
			value = attris.getValue("Version");
			if( value == null )
			throw new com.ralrora.scm.common.configobject.ValidationException("SmcUpdate/Version: attribute is required!");
			this.version = value;	
			//Variable assignment for attribute: TimeStamp
			value = attris.getValue("TimeStamp");
			if( value == null )
			throw new com.ralrora.scm.common.configobject.ValidationException("SmcUpdate/TimeStamp: attribute is required!");
			// Text such as "12a", or a number beyond the long range, makes Long.valueOf fail. The
			// resulting message includes the offending value.
			try {
				this.timeStamp = Long.valueOf(value);
			}catch(RuntimeException e){
				throw new com.ralrora.scm.common.configobject.ValidationException("SmcUpdate/TimeStamp: invalid attribute value:"+value+"! "+ e.getMessage());
			}catch(Exception e){
				throw new com.ralrora.scm.common.configobject.ValidationException("SmcUpdate/TimeStamp: invalid attribute value:"+value+"! "+ e.getMessage());
			}
			//Variable assignment for attribute: CompatibleBuilds
			value = attris.getValue("CompatibleBuilds");
			if( value == null )
			throw new com.ralrora.scm.common.configobject.ValidationException("SmcUpdate/CompatibleBuilds: attribute is required!");
			this.compatibleBuilds = value;	
		} catch( RuntimeException e ) {
			throw new org.xml.sax.SAXException(e);
		} catch( Exception e ) {
			throw new org.xml.sax.SAXException(e);
		}
	}



	/**
	 * Locks this object through the superclass, then locks the FileList child if one is attached,
	 * so the whole record becomes read-only together.
	 */
	@Override
	public void setReadonly() {
		super.setReadonly();
		
		if( this.getFileList() != null ){
			this.getFileList().setReadonly();
		}
	}

	/**
	 * Any Throwable during the lookup, such as the group never having been registered, is reported
	 * as a SAXException naming FileList.
	 */
	@Override
	public void checkIntegrity() throws org.xml.sax.SAXException {   
		//Make sure the FileList child group is registered.
		try{
			com.ralrora.scm.common.configobject.ChildGroup childGroup = this.children.get( 328159 );
			childGroup.size();
		}catch(Throwable e){
			throw new org.xml.sax.SAXException("SmcUpdate: can't import element == FileList!");
		}
	}

	/**
	 * The node name must equal "SmcUpdate" exactly. Unlike the SAX path, this method builds the
	 * FileList itself: it imports a new FileList from the single matching child element, then
	 * attaches it with setFileList.
	 */
	@Override
	public void importFromElement( org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException {
		if( !"SmcUpdate".equals( element.getNodeName())) {
			throw new com.ralrora.scm.common.configobject.ValidationException("SmcUpdate: can't import element("+element.getNodeName()+")!");
		}
		java.lang.String value;
		//Assign value for attribute: Name
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute( element, "Name");
		if ( value == null ) {
			throw new com.ralrora.scm.common.configobject.ValidationException("SmcUpdate/Name: attribute is required!");
		}
		this.name = value;
		//Assign value for attribute: Description
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute( element, "Description");
		if ( value != null ) {
			this.description = value;
		}
		//Assign value for attribute: Version
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute( element, "Version");
		if ( value == null ) {
			throw new com.ralrora.scm.common.configobject.ValidationException("SmcUpdate/Version: attribute is required!");
		}
		this.version = value;
		//Assign value for attribute: TimeStamp
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute( element, "TimeStamp");
		if ( value == null ) {
			throw new com.ralrora.scm.common.configobject.ValidationException("SmcUpdate/TimeStamp: attribute is required!");
		}
		try {
			this.timeStamp = Long.valueOf(value);
		}catch(RuntimeException e){
			throw new com.ralrora.scm.common.configobject.ValidationException("SmcUpdate/TimeStamp: invalid attribute value:"+value+"! "+ e.getMessage());
		}catch(Exception e){
			throw new com.ralrora.scm.common.configobject.ValidationException("SmcUpdate/TimeStamp: invalid attribute value:"+value+"! "+ e.getMessage());
		}
		//Assign value for attribute: CompatibleBuilds
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute( element, "CompatibleBuilds");
		if ( value == null ) {
			throw new com.ralrora.scm.common.configobject.ValidationException("SmcUpdate/CompatibleBuilds: attribute is required!");
		}
		this.compatibleBuilds = value;
		//Assign element value for FileList
		java.util.ArrayList<org.w3c.dom.Element> v = 
		com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(
		element, "FileList");
		// Exactly one FileList child element is required, so zero and two are both rejected with
		// the same message.
		if( v.size() != 1 ) {
			throw new com.ralrora.scm.common.configobject.ValidationException("SmcUpdate/FileList: element is require!");
		}
		com.ralrora.scm.common.configobject.agent.FileList fileListObj = new com.ralrora.scm.common.configobject.agent.FileList();
		(fileListObj).importFromElement( v.get( 0 ));
		setFileList( fileListObj );	
	}

	/**
	 * validate runs first, so the null checks below only ever skip the optional description.
	 * Children are appended in getChildren order, and each one must be a Transportable.
	 */
	@Override
	public org.w3c.dom.Element exportToElement( org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
		this.validate();
		org.w3c.dom.Element element = doc.createElement("SmcUpdate");
		if( name != null ) {
			element.setAttribute("Name", ""+name);
		}
		if( description != null ) {
			element.setAttribute("Description", ""+description);
		}
		if( version != null ) {
			element.setAttribute("Version", ""+version);
		}
		if( timeStamp != null ) {
			element.setAttribute("TimeStamp", ""+timeStamp.toString());
		}
		if( compatibleBuilds != null ) {
			element.setAttribute("CompatibleBuilds", ""+compatibleBuilds);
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
			
			// Builds the start tag as text. String values pass through checkXMLContent, the
			// timestamp is written as plain digits, and NameSpace is added when non-blank ("agent"
			// from the constructor). trim drops the trailing space, giving for example <SmcUpdate
			// Name="a" ... NameSpace="agent" before the tag is closed.
			StringBuffer strAttrs = new StringBuffer("<SmcUpdate ");
			
			// Serialize attriubte name
			if( name != null )
				strAttrs.append("Name=\"").append(checkXMLContent(""+name)).append("\" ");	
			
			// Serialize attriubte description
			if( description != null )
				strAttrs.append("Description=\"").append(checkXMLContent(""+description)).append("\" ");	
			
			// Serialize attriubte version
			if( version != null )
				strAttrs.append("Version=\"").append(checkXMLContent(""+version)).append("\" ");	
			
			// Serialize attriubte timeStamp
			if( timeStamp != null )
				strAttrs.append("TimeStamp=\"").append(timeStamp.toString()).append("\" ");	
			
			// Serialize attriubte compatibleBuilds
			if( compatibleBuilds != null )
				strAttrs.append("CompatibleBuilds=\"").append(checkXMLContent(""+compatibleBuilds)).append("\" ");	
			
			// Append attribute nameSpace.
			if(this.nameSpace!=null && this.nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
				
			//Write out content.
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );
			// Records whether the start tag was closed with '>', which decides between the
			// self-closing form and a separate end tag.
			boolean closed = false;
			
			{
				java.util.Vector v = this.getChildren();
				int cNum = v.size();
				// With no children the element self-closes as "/>"; otherwise each child
				// serializes itself to the same stream between the tags.
				if( cNum > 0 ) {
					// write(int) emits a single byte. '>' is ASCII, so that byte is the same as
					// its UTF-8 encoding.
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
				os_for_xml_generating.write( new String("</SmcUpdate>").getBytes("UTF-8") );
			}
		} catch( java.io.IOException e ) {
			// An IOException from the stream becomes a ValidationException that carries only the
			// message text.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
