/*
 * Holds one required integer Id for a TpmDevice element in the rpc namespace and moves it between
 * XML and memory. Values come in through initByAttributes during SAX parsing or through
 * importFromElement from a DOM tree. They go out through exportToElement or the streaming
 * doSerialize, and both call validate first, so an object without an Id cannot be written. setId
 * refuses changes once setReadonly has been called on the object.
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

public class TpmDevice extends AbstractSchema {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Null until it is set or parsed. validate rejects null, so the field must be filled before
	 * any export.
	 */
	private Integer id; 

	public TpmDevice() {
		super();

		nameSpace = "rpc";
	}

	public String getObjectTypeName() {
		return "TpmDevice";
	}
	
	public Integer getId() {
		return id;
	}

	/**
	 * Throws Error rather than an exception once the object is readonly, so handlers that catch
	 * Exception do not swallow it.
	 */
	public void setId( Integer value ) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		this.id = value;
	}

	/**
	 * Fixed type code reported for this class; a parent such as WINSs keys its child groups by
	 * codes like this one.
	 */
	public int getObjectType() {
		return 262163;
	}

	public void validate() throws ValidationException {
		
		   
		if( id == null )
			throw new ValidationException( "TpmDevice/Id: attribute is required!" );
						
		
	}

	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		
	}	
	
	public void putTextContent(String tContent) throws SAXException {
		
	}
	
	/**
	 * Integer.valueOf throws NumberFormatException, a RuntimeException, for input such as "abc",
	 * "" or "3000000000" (beyond int range). That becomes a ValidationException naming the bad
	 * value, and the outer catch wraps it, or the missing-Id error, in a SAXException for the
	 * parser.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris)
			throws SAXException {
		try {
			String tmpStr = attris.getValue( "Id" );
			if( tmpStr == null )
				throw new ValidationException( "TpmDevice/Id: attribute is required!" );

			try {
				this.id = Integer.valueOf( tmpStr );
			}catch( RuntimeException e ) {
				throw new ValidationException( "TpmDevice/Id: invalid attribute value:" + tmpStr + "! " + e.getMessage());
			}catch( Exception e ) {
				throw new ValidationException( "TpmDevice/Id: invalid attribute value:" + tmpStr + "! " + e.getMessage());
			}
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
		// getNodeName returns the qualified name, so an element written as rpc:TpmDevice fails
		// this exact match.
		if( !"TpmDevice".equals(element.getNodeName()) )
			throw new ValidationException( "TpmDevice: can't import element(" + element.getNodeName() + ")!" );

		String tmpStr = XMLHelper.getAttribute( element, "Id" );
		if( tmpStr == null )
			throw new ValidationException( "TpmDevice/Id: attribute is required!" );

		try {
			this.id = Integer.valueOf( tmpStr );
		}catch( RuntimeException e ) {
			throw new ValidationException( "TpmDevice/Id: invalid attribute value:" + tmpStr + "! " + e.getMessage());
		}catch( Exception e ) {
			throw new ValidationException( "TpmDevice/Id: invalid attribute value:" + tmpStr + "! " + e.getMessage());
		}
	}
	
	
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("TpmDevice");
		
		// Always true at this point, because validate has already thrown for a null id.
		if (id != null)
			element.setAttribute("Id", id.toString()); 
	
		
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

			StringBuffer strAttrs = new StringBuffer( "<TpmDevice " );

			if( id != null )
				strAttrs.append( "Id=\"" ).append( this.id.toString()).append( "\" " );
			
			if( nameSpace != null && nameSpace.trim().length() > 0 )
				strAttrs.append( "NameSpace=\"" ).append( nameSpace ).append( "\" " );

			// Trimming drops the trailing space left by the last attribute. With id 5 and
			// nameSpace "rpc", the bytes written so far are <TpmDevice Id="5" NameSpace="rpc".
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
			// With no children this gives a self-closing tag such as <TpmDevice Id="5"
			// NameSpace="rpc"/>. Otherwise the children sit between '>' and </TpmDevice>.
			if( !closed ) {
				os_for_xml_generating.write( "/>".getBytes( "UTF-8" ));
			}else {
				os_for_xml_generating.write( "</TpmDevice>".getBytes( "UTF-8" ));
			}
		}catch( IOException e ) {
			throw new ValidationException( e.getMessage());
		}
	}
	
	
}
