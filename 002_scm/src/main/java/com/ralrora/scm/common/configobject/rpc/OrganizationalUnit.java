/*
 * Holds six string attributes and one Integer count, plus four groups of child objects (nested
 * OrganizationalUnit, Container, User and Computer), each stored in the inherited children map
 * under its own numeric key. Data comes in through two routes. During SAX parsing,
 * initByAttributes fills the fields and placeSonObject files each parsed child by its runtime
 * type. Otherwise importFromElement walks a DOM element recursively. Data goes out as a DOM
 * element from exportToElement or as UTF-8 bytes from doSerialize; both emit only non-null
 * attributes and then the children in getChildren order. Setters and child mutators refuse changes
 * once setReadonly has run, and setReadonly pushes that state down the child tree.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OrganizationalUnit extends AbstractSchema{
	private static final long serialVersionUID = 1;

	/**
	 * Each attribute field stays null until set; a null field is left out on export and
	 * serialization, and parsing overwrites a field only when its attribute is present.
	 */
	private String name;
	private String domainName;
	private String distinguishedName;
	private String aDsGuid;
	private String aDsPath;
	private String guid;
	/**
	 * Boxed Integer, so null can stand for an absent TotalResultSetCount attribute instead of a
	 * zero.
	 */
	private java.lang.Integer totalResultSetCount;

	public OrganizationalUnit(){
		// doSerialize writes this value as a NameSpace attribute; exportToElement does not.
		this.nameSpace = "rpc";

		// Every child kind has its group registered here, so the lookups in the getters and counts
		// below find a ChildGroup rather than null. Key 262191 is also the value getObjectType
		// returns, and it holds the nested OrganizationalUnit children.
		this.children.put( 262191, new ChildGroup(0, Integer.MAX_VALUE) );
		this.children.put( 262192, new ChildGroup(0, Integer.MAX_VALUE) );
		this.children.put( 262193, new ChildGroup(0, Integer.MAX_VALUE) );
		this.children.put( 262194, new ChildGroup(0, Integer.MAX_VALUE) );
	}

	public String getObjectTypeName(){
		return "OrganizationalUnit";
	}

	public String getOptName(){
		return this.name;
	}
	public void setOptName( String value ){
		// Throws java.lang.Error rather than an exception, so handlers for Exception or
		// RuntimeException, including those in placeSonObject, do not catch it. Every setter and
		// every add or set child method below repeats this check.
		if( this.isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}

		this.name = value;
	}

	public String getOptDomainName(){
		return this.domainName;
	}
	public void setOptDomainName( String value ){
		if( this.isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}

		this.domainName = value;
	}

	public String getOptDistinguishedName(){
		return this.distinguishedName;
	}
	public void setOptDistinguishedName( String value ){
		if( this.isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}

		this.distinguishedName = value;
	}

	public String getOptADsGuid(){
		return this.aDsGuid;
	}
	public void setOptADsGuid( String value ){
		if( this.isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}

		this.aDsGuid = value;
	}

	public String getOptADsPath(){
		return this.aDsPath;
	}
	public void setOptADsPath( String value ){
		if( this.isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}

		this.aDsPath = value;
	}

	public String getOptGuid(){
		return this.guid;
	}
	public void setOptGuid( String value ){
		if( this.isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}

		this.guid = value;
	}

	public Integer getOptTotalResultSetCount(){
		return this.totalResultSetCount;
	}
	public void setOptTotalResultSetCount( Integer value ){
		if( this.isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}

		this.totalResultSetCount = value;
	}

	public void addOrganizationalUnit( OrganizationalUnit newValue ){
		if( this.isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}

		// No group key is passed here; the typed getters below read this kind back from key
		// 262191.
		this.addChild(newValue);
	}
	public void addOrganizationalUnit( int position, OrganizationalUnit newValue ){
		if( this.isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}

		this.addChild( position, newValue );
	}

	/**
	 * Builds a new Vector on each call by casting every member of group 262191, so adding to or
	 * removing from the returned Vector leaves the group unchanged. An empty group gives an empty
	 * Vector.
	 */
	public Vector<OrganizationalUnit> getOrganizationalUnit(){
		Vector<OrganizationalUnit> v = new Vector<OrganizationalUnit>();
		for(Transportable child: this.children.get(262191)){
			v.add((OrganizationalUnit)child);
		}

		return v;
	}
	public int getOrganizationalUnitCount(){
		ChildGroup childGroup = this.children.get(262191);
		return childGroup.size();
	}

	/**
	 * The index is a zero-based position within this kind only, as counted by
	 * getOrganizationalUnitCount, not a position in getChildren.
	 */
	public OrganizationalUnit getOrganizationalUnit(int index){
		ChildGroup childGroup = this.children.get(262191);
		return (OrganizationalUnit)childGroup.get(index);
	}

	public void setOrganizationalUnit( int position, OrganizationalUnit value){
		if( this.isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}

		this.setChild( position, value);
	}


	public void removeOrganizationalUnit(OrganizationalUnit value){
		this.removeChild(value);
	}

	public void addContainer( Container newValue ){
		if( this.isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}

		this.addChild(newValue);
	}
	public void addContainer( int position, Container newValue ){
		if( this.isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}

		this.addChild( position, newValue );
	}

	public Vector<Container> getContainer(){
		Vector<Container> v = new Vector<Container>();
		for(Transportable child: this.children.get(262192)){
			v.add((Container)child);
		}

		return v;
	}
	public int getContainerCount(){
		ChildGroup childGroup = this.children.get(262192);
		return childGroup.size();
	}

	public Container getContainer(int index){
		ChildGroup childGroup = this.children.get(262192);
		return (Container)childGroup.get(index);
	}

	public void setContainer( int position, Container value){
		if( this.isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}

		this.setChild( position, value);
	}


	public void removeContainer(Container value){
		this.removeChild(value);
	}

	public void addUser( User newValue ){
		if( this.isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}

		this.addChild(newValue);
	}
	public void addUser( int position, User newValue ){
		if( this.isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}

		this.addChild( position, newValue );
	}

	public Vector<User> getUser(){
		Vector<User> v = new Vector<User>();
		for(Transportable child: this.children.get(262193)){
			v.add((User)child);
		}

		return v;
	}
	public int getUserCount(){
		ChildGroup childGroup = this.children.get(262193);
		return childGroup.size();
	}

	public User getUser(int index){
		ChildGroup childGroup = this.children.get(262193);
		return (User)childGroup.get(index);
	}

	public void setUser( int position, User value){
		if( this.isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}

		this.setChild( position, value);
	}


	public void removeUser(User value){
		this.removeChild(value);
	}

	public void addComputer( Computer newValue ){
		if( this.isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}

		this.addChild(newValue);
	}
	public void addComputer( int position, Computer newValue ){
		if( this.isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}

		this.addChild( position, newValue );
	}

	public Vector<Computer> getComputer(){
		Vector<Computer> v = new Vector<Computer>();
		for(Transportable child: this.children.get(262194)){
			v.add((Computer)child);
		}

		return v;
	}
	public int getComputerCount(){
		ChildGroup childGroup = this.children.get(262194);
		return childGroup.size();
	}

	public Computer getComputer(int index){
		ChildGroup childGroup = this.children.get(262194);
		return (Computer)childGroup.get(index);
	}

	public void setComputer( int position, Computer value){
		if( this.isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}

		this.setChild( position, value);
	}


	public void removeComputer(Computer value){
		this.removeChild(value);
	}


	/**
	 * Returns the same key the constructor uses for the nested OrganizationalUnit group.
	 */
	public int getObjectType(){
		return 262191;
	}


	/**
	 * Performs no checks, so the validate calls at the start of exportToElement and doSerialize
	 * never fail for this type.
	 */
	public void validate() throws ValidationException{
	}


	/**
	 * Called with each child object parsed under this element, and the runtime type picks the add
	 * method. An object of any other type is dropped without error. Exceptions from the add are
	 * rethrown wrapped in SAXException, but the read-only Error passes through unwrapped.
	 */
	public void placeSonObject( AbstractSchema sonObject ) throws SAXException{
		if( sonObject instanceof OrganizationalUnit ){
			try{
				this.addOrganizationalUnit(  (OrganizationalUnit)sonObject );
			}catch(RuntimeException e){
				throw new SAXException( e );
			}catch(Exception e){
				throw new SAXException( e );
			}
		} else if( sonObject instanceof Container ){
			try{
				this.addContainer(  (Container)sonObject );
			}catch(RuntimeException e){
				throw new SAXException( e );
			}catch(Exception e){
				throw new SAXException( e );
			}
		} else if( sonObject instanceof User ){
			try{
				this.addUser(  (User)sonObject );
			}catch(RuntimeException e){
				throw new SAXException( e );
			}catch(Exception e){
				throw new SAXException( e );
			}
		} else if( sonObject instanceof Computer ){
			try{
				this.addComputer(  (Computer)sonObject );
			}catch(RuntimeException e){
				throw new SAXException( e );
			}catch(Exception e){
				throw new SAXException( e );
			}
		}

	}


	/**
	 * Text between the tags is ignored, because this type carries data only in attributes and
	 * children.
	 */
	public void putTextContent(String tContent) throws SAXException{
	}


	/**
	 * Each attribute overwrites its field only when present, so attributes missing from the tag
	 * leave earlier values in place.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		// Name
		try{
			String value = attris.getValue("Name");
			if(value != null){
				this.name = value;
			}
		}catch(RuntimeException e){
			throw new SAXException( e );
		}catch(Exception e){
			throw new SAXException( e );
		}
		// DomainName
		try{
			String value = attris.getValue("DomainName");
			if(value != null){
				this.domainName = value;
			}
		}catch(RuntimeException e){
			throw new SAXException( e );
		}catch(Exception e){
			throw new SAXException( e );
		}
		// DistinguishedName
		try{
			String value = attris.getValue("DistinguishedName");
			if(value != null){
				this.distinguishedName = value;
			}
		}catch(RuntimeException e){
			throw new SAXException( e );
		}catch(Exception e){
			throw new SAXException( e );
		}
		// ADsGuid
		try{
			String value = attris.getValue("ADsGuid");
			if(value != null){
				this.aDsGuid = value;
			}
		}catch(RuntimeException e){
			throw new SAXException( e );
		}catch(Exception e){
			throw new SAXException( e );
		}
		// ADsPath
		try{
			String value = attris.getValue("ADsPath");
			if(value != null){
				this.aDsPath = value;
			}
		}catch(RuntimeException e){
			throw new SAXException( e );
		}catch(Exception e){
			throw new SAXException( e );
		}
		// Guid
		try{
			String value = attris.getValue("Guid");
			if(value != null){
				this.guid = value;
			}
		}catch(RuntimeException e){
			throw new SAXException( e );
		}catch(Exception e){
			throw new SAXException( e );
		}
		// TotalResultSetCount
		try{
			String value = attris.getValue("TotalResultSetCount");
			if( value != null ){
				try{
					// Integer.valueOf turns "42" into 42. A value such as "4x" throws
					// NumberFormatException, which becomes a ValidationException naming the value
					// and then, through the outer catch, a SAXException.
					this.totalResultSetCount = Integer.valueOf(value);
				}catch(RuntimeException e2){
					throw new ValidationException("OrganizationalUnit/TotalResultSetCount: " + "invalid attribute value:" + value + "! " + e2.getMessage());
				}catch(Exception e2){
					throw new ValidationException("OrganizationalUnit/TotalResultSetCount: " + "invalid attribute value:" + value + "! " + e2.getMessage());
				}
			}
		}catch(RuntimeException e){
			throw new SAXException( e );
		}catch(Exception e){
			throw new SAXException( e );
		}
	}

	public void setReadonly(){
		// Marks this object first and then each child of every kind, so the whole subtree ends up
		// read-only. Each count is read once before its loop.
		super.setReadonly();

		int objCnt = this.getOrganizationalUnitCount();
		for(int i=0; i<objCnt; i++){
			this.getOrganizationalUnit(i).setReadonly();
		}
		objCnt = this.getContainerCount();
		for(int i=0; i<objCnt; i++){
			this.getContainer(i).setReadonly();
		}
		objCnt = this.getUserCount();
		for(int i=0; i<objCnt; i++){
			this.getUser(i).setReadonly();
		}
		objCnt = this.getComputerCount();
		for(int i=0; i<objCnt; i++){
			this.getComputer(i).setReadonly();
		}
	}


	public void checkIntegrity() throws SAXException{
	}


	public void importFromElement( Element element ) throws com.ralrora.scm.common.configobject.ValidationException{
		// Only an element named exactly OrganizationalUnit is accepted; any other element fails
		// before any field changes.
		if( !"OrganizationalUnit".equals( element.getNodeName() ) ){
			throw new com.ralrora.scm.common.configobject.ValidationException( "OrganizationalUnit: can't import element(" + element.getNodeName() + ")!" );
		}
		// Name
		String value = XMLHelper.getAttribute( element, "Name" );
		// As in initByAttributes, only attributes present on the element overwrite fields.
		if( value != null ){
			this.name = value;
		}
		// DomainName
		value = XMLHelper.getAttribute( element, "DomainName" );
		if( value != null ){
			this.domainName = value;
		}
		// DistinguishedName
		value = XMLHelper.getAttribute( element, "DistinguishedName" );
		if( value != null ){
			this.distinguishedName = value;
		}
		// ADsGuid
		value = XMLHelper.getAttribute( element, "ADsGuid" );
		if( value != null ){
			this.aDsGuid = value;
		}
		// ADsPath
		value = XMLHelper.getAttribute( element, "ADsPath" );
		if( value != null ){
			this.aDsPath = value;
		}
		// Guid
		value = XMLHelper.getAttribute( element, "Guid" );
		if( value != null ){
			this.guid = value;
		}
		// TotalResultSetCount
		value = XMLHelper.getAttribute( element, "TotalResultSetCount" );
		if( value != null ){
			try{
				// A non-numeric value such as "4x" fails with ValidationException, but only after
				// the string attributes above have already been applied.
				this.totalResultSetCount = Integer.valueOf(value);
			}catch(Exception e){
				throw new com.ralrora.scm.common.configobject.ValidationException("OrganizationalUnit/TotalResultSetCount: " + "invalid attribute value:" + value + "! " + e.getMessage());
			}
		}



		// Children are added by kind: all OrganizationalUnit elements first, then Container, User
		// and Computer. Each child is built by its own importFromElement, so nested units recurse.
		// Nothing clears existing children first, so importing into a populated object appends to
		// it.
		java.util.ArrayList<Element> v = XMLHelper.getChildElementByName( element, "OrganizationalUnit" );
		for(int i=0; i<v.size(); i++){
			OrganizationalUnit organizationalUnitObj = new OrganizationalUnit();
			organizationalUnitObj.importFromElement( v.get( i ) );

			this.addOrganizationalUnit( organizationalUnitObj );
		}
		
		v = XMLHelper.getChildElementByName( element, "Container" );
		for(int i=0; i<v.size(); i++){
			Container containerObj = new Container();
			containerObj.importFromElement( v.get( i ) );

			this.addContainer( containerObj );
		}
		
		v = XMLHelper.getChildElementByName( element, "User" );
		for(int i=0; i<v.size(); i++){
			User userObj = new User();
			userObj.importFromElement( v.get( i ) );

			this.addUser( userObj );
		}
		
		v = XMLHelper.getChildElementByName( element, "Computer" );
		for(int i=0; i<v.size(); i++){
			Computer computerObj = new Computer();
			computerObj.importFromElement( v.get( i ) );

			this.addComputer( computerObj );
		}
		
	}


	public Element exportToElement( Document doc ) throws com.ralrora.scm.common.configobject.ValidationException{
		this.validate();

		// Attributes:
		Element element = doc.createElement( "OrganizationalUnit" );
		// Name
		if( this.name != null ){
			// A null field produces no attribute, so a re-import into a fresh object leaves that
			// field null rather than setting an empty string.
			element.setAttribute( "Name", this.name );
		}
		// DomainName
		if( this.domainName != null ){
			element.setAttribute( "DomainName", this.domainName );
		}
		// DistinguishedName
		if( this.distinguishedName != null ){
			element.setAttribute( "DistinguishedName", this.distinguishedName );
		}
		// ADsGuid
		if( this.aDsGuid != null ){
			element.setAttribute( "ADsGuid", this.aDsGuid );
		}
		// ADsPath
		if( this.aDsPath != null ){
			element.setAttribute( "ADsPath", this.aDsPath );
		}
		// Guid
		if( this.guid != null ){
			element.setAttribute( "Guid", this.guid );
		}
		// TotalResultSetCount
		if( this.totalResultSetCount != null ){
			// Written in decimal form, so 42 becomes "42". Unlike doSerialize, no NameSpace
			// attribute is added to the DOM element.
			element.setAttribute( "TotalResultSetCount", this.totalResultSetCount.toString() );
		}

		// Children:
		Vector<?> v = this.getChildren();

		// Children come from the base class's combined getChildren list, and each one exports
		// itself recursively into the same Document.
		for(int i=0; i<v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild( t.exportToElement( doc ) );
		}

		return element;
	}

	public void doSerialize( java.io.OutputStream os_for_xml_generating ) throws com.ralrora.scm.common.configobject.ValidationException{
		try{
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<OrganizationalUnit ");
			// Name
			if( this.name != null ){
				// String values pass through checkXMLContent before being placed between the
				// quotes; the integer count below is appended as it is.
				strAttrs.append("Name=\"").append( AbstractSchema.checkXMLContent( this.name ) ).append("\" ");
			}
			// DomainName
			if( this.domainName != null ){
				strAttrs.append("DomainName=\"").append( AbstractSchema.checkXMLContent( this.domainName ) ).append("\" ");
			}
			// DistinguishedName
			if( this.distinguishedName != null ){
				strAttrs.append("DistinguishedName=\"").append( AbstractSchema.checkXMLContent( this.distinguishedName ) ).append("\" ");
			}
			// ADsGuid
			if( this.aDsGuid != null ){
				strAttrs.append("ADsGuid=\"").append( AbstractSchema.checkXMLContent( this.aDsGuid ) ).append("\" ");
			}
			// ADsPath
			if( this.aDsPath != null ){
				strAttrs.append("ADsPath=\"").append( AbstractSchema.checkXMLContent( this.aDsPath ) ).append("\" ");
			}
			// Guid
			if( this.guid != null ){
				strAttrs.append("Guid=\"").append( AbstractSchema.checkXMLContent( this.guid ) ).append("\" ");
			}
			// TotalResultSetCount
			if( this.totalResultSetCount != null ){
				strAttrs.append("TotalResultSetCount=\"").append( this.totalResultSetCount.toString() ).append("\" ");
			}

			// NameSpace
			if( ( this.nameSpace != null ) && ( this.nameSpace.trim().length() > 0 ) ){
				// Written only when non-blank; the constructor sets it to "rpc".
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			
			// trim drops the space left after the last attribute, so the tag ends directly before
			// ">" or "/>". For example, an object with only TotalResultSetCount = 3 and no
			// children produces <OrganizationalUnit TotalResultSetCount="3" NameSpace="rpc"/>.
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );

			boolean closed = false;
			
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if( cNum > 0 ){
				// write(int) sends a single byte, and '>' is ASCII, so it is the same byte in
				// UTF-8. Children are then streamed into the same output.
				os_for_xml_generating.write( '>' );
				closed = true;
				for(int i=0; i<v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize( os_for_xml_generating );
				}
			} 
			
			// Without children the tag closes itself; with any children, a matching closing tag
			// follows them.
			if(!closed){
				os_for_xml_generating.write( "/>".getBytes("UTF-8") );
			} else {
				os_for_xml_generating.write( "</OrganizationalUnit>".getBytes("UTF-8") );
			}
		}catch( java.io.IOException e){
			// I/O failures are reported as ValidationException carrying only the message, and any
			// bytes already written stay in the stream.
			throw new com.ralrora.scm.common.configobject.ValidationException( e.getMessage() );
		}
	}

}
