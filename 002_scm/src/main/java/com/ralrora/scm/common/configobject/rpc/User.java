/*
 * Carries six optional string attributes of a User element in the rpc namespace and converts them
 * to and from XML. Parsing fills the fields through initByAttributes (SAX) or importFromElement
 * (DOM); both read the same six attribute names and assign only those present. Output goes through
 * exportToElement or doSerialize, which write each non-null field as an attribute in a fixed
 * order. validate checks nothing, so any mix of set and null fields can be written, and every
 * setter throws an Error once the object is readonly.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class User extends AbstractSchema {
	
	private static final long serialVersionUID = 1L;
		
	/**
	 * Each of these six fields maps to the XML attribute with the same name capitalised, e.g.
	 * aDsPath to ADsPath. A null field means the attribute is left out on output.
	 */
	private String name; // Optional
	private String domainName; // Optional
	private String aDsPath; // Optional
	private String guid; // Optional
	private String fullName; // Optional
	private String groupId; // Optional

	public User() {
		super();

		nameSpace = "rpc";
	}

	public String getObjectTypeName() {
		return "User";
	}
	
		
	public String getOptName() {
		return name;
	}

	/**
	 * Throws Error, not an exception, when the object is readonly, so catch(Exception) blocks do
	 * not intercept it. The same guard is repeated in every setter below.
	 */
	public void setOptName( String value ) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );

		this.name = value;
	}
	
	public String getOptDomainName() {
		return domainName;
	}

	public void setOptDomainName( String value ) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );

		this.domainName = value;
	}
	
	public String getOptADsPath() {
		return aDsPath;
	}

	public void setOptADsPath( String value ) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );

		this.aDsPath = value;
	}
	
	public String getOptGuid() {
		return guid;
	}

	public void setOptGuid( String value ) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );

		this.guid = value;
	}
	
	
	public String getOptFullName() {
		return fullName;
	}

	public void setOptFullName( String value ) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );

		this.fullName = value;
	}
	
	
	public String getOptGroupId() {
		return groupId;
	}

	public void setOptGroupId( String value ) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );

		this.groupId = value;
	}	

	public int getObjectType() {
		return 262193;
	}

	/**
	 * Empty because every field is optional. As a result, the validate calls in exportToElement
	 * and doSerialize never throw for a User.
	 */
	public void validate() throws ValidationException {
				
		
	}

	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		
	}	
	
	public void putTextContent(String tContent) throws SAXException {
		
	}
	
	/**
	 * An absent attribute leaves the current field value in place rather than clearing it, so
	 * calling this on an object that already holds values merges the two sets. Any exception is
	 * rewrapped as a SAXException for the parser.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris)
			throws SAXException {
		try {
			String tmpStr = attris.getValue( "Name" );
			if( tmpStr != null )
				this.name = tmpStr;
			
			tmpStr = attris.getValue( "DomainName" );
			if( tmpStr != null )
				this.domainName = tmpStr;
			
			tmpStr = attris.getValue( "ADsPath" );
			if( tmpStr != null )
				this.aDsPath = tmpStr;
			
			tmpStr = attris.getValue( "Guid" );
			if( tmpStr != null )
				this.guid = tmpStr;
			
			tmpStr = attris.getValue( "FullName" );
			if( tmpStr != null )
				this.fullName = tmpStr;
			
			tmpStr = attris.getValue( "GroupId" );
			if( tmpStr != null )
				this.groupId = tmpStr;
			
		}catch( RuntimeException e ) {
			throw new SAXException( e );
		}catch( Exception e ) {
			throw new SAXException( e );
		}
	}
	
	public void setReadonly() {
		super.setReadonly();
		
		
		
	}
	
	public void checkIntegrity() throws SAXException {
		
		

	}
	
	public void importFromElement(Element element) throws ValidationException {
		if( !"User".equals(element.getNodeName()) )
			throw new ValidationException( "User: can't import element(" + element.getNodeName() + ")!" );

		// Only a null result skips a field. Any other value, including an empty string, replaces
		// what the field held.
		String tmpStr = XMLHelper.getAttribute( element, "Name" );
		if( tmpStr != null ) 
			this.name = tmpStr;
		
		tmpStr = XMLHelper.getAttribute( element, "DomainName" );
		if( tmpStr != null ) 
			this.domainName = tmpStr;
		
		tmpStr = XMLHelper.getAttribute( element, "ADsPath" );
		if( tmpStr != null ) 
			this.aDsPath = tmpStr;
		
		tmpStr = XMLHelper.getAttribute( element, "Guid" );
		if( tmpStr != null ) 
			this.guid = tmpStr;
		
		tmpStr = XMLHelper.getAttribute( element, "FullName" );
		if( tmpStr != null ) 
			this.fullName = tmpStr;
		
		tmpStr = XMLHelper.getAttribute( element, "GroupId" );
		if( tmpStr != null ) 
			this.groupId = tmpStr;
		
	}
	
	
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("User");
		
		// DOM setAttribute receives the raw values; checkXMLContent is applied only in
		// doSerialize. No NameSpace attribute is added on this path.
		if (name != null)
			element.setAttribute("Name", name); 
		if (domainName != null)
			element.setAttribute("DomainName", domainName); 
		if (aDsPath != null)
			element.setAttribute("ADsPath", aDsPath); 
		if (guid != null)
			element.setAttribute("Guid", guid); 
		if (fullName != null)
			element.setAttribute("FullName", fullName); 
		if (groupId != null)
			element.setAttribute("GroupId", groupId); 
	
		
		// The constructor registers no child groups, but any children returned by getChildren are
		// exported recursively and appended in that order.
		java.util.Vector<?> v = getChildren();

		for( int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}
	
	public void doSerialize( java.io.OutputStream os_for_xml_generating ) throws ValidationException {
		try {
			validate();

			// Each value passes through AbstractSchema.checkXMLContent before being placed inside
			// double quotes, while nameSpace is appended as it is.
			StringBuffer strAttrs = new StringBuffer( "<User " );

			if( name != null )
				strAttrs.append( "Name=\"" ).append( AbstractSchema.checkXMLContent(name) ).append( "\" " );
			
			if( domainName != null )
				strAttrs.append( "DomainName=\"" ).append( AbstractSchema.checkXMLContent(domainName) ).append( "\" " );
			
			if( aDsPath != null )
				strAttrs.append( "ADsPath=\"" ).append( AbstractSchema.checkXMLContent(aDsPath) ).append( "\" " );
			
			if( guid != null )
				strAttrs.append( "Guid=\"" ).append( AbstractSchema.checkXMLContent(guid) ).append( "\" " );
			
			if( fullName != null )
				strAttrs.append( "FullName=\"" ).append( AbstractSchema.checkXMLContent(fullName) ).append( "\" " );
			
			if( groupId != null )
				strAttrs.append( "GroupId=\"" ).append( AbstractSchema.checkXMLContent(groupId) ).append( "\" " );
			
			if( nameSpace != null && nameSpace.trim().length() > 0 )
				strAttrs.append( "NameSpace=\"" ).append( nameSpace ).append( "\" " );

			// Take name "a", guid "g" and nameSpace "rpc", assuming checkXMLContent leaves these
			// values unchanged: the trimmed start tag is <User Name="a" Guid="g" NameSpace="rpc".
			// If every field is null and nameSpace is blank, it trims to <User and the output is
			// <User/>.
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes( "UTF-8" ));
			boolean closed = false;

			java.util.Vector<?> v = getChildren();
			int cNum = v.size();
			if( cNum > 0 ) {
				os_for_xml_generating.write( '>' );
				closed = true;
				for( int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize( os_for_xml_generating );
				}
			}
			// The closing form depends only on whether getChildren is empty, never on which
			// attributes were written.
			if( !closed ) {
				os_for_xml_generating.write( "/>".getBytes( "UTF-8" ));
			}else {
				os_for_xml_generating.write( "</User>".getBytes( "UTF-8" ));
			}
		}catch( IOException e ) {
			throw new ValidationException( e.getMessage());
		}
	}
}
