/*
 * Represents one WINS element in the rpc namespace that holds a single required Address string,
 * and converts it between XML and memory. SAX parsing (initByAttributes) and DOM import
 * (importFromElement) both fail when Address is missing. exportToElement and doSerialize call
 * validate first, which enforces the same rule for values set through setAddress. WINSs collects
 * these objects as its children under the type code returned by getObjectType.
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

public class WINS extends AbstractSchema {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stored as given, with no format check. An empty string passes validate; only null fails.
	 */
	private String address;

	public WINS() {
		super();

		nameSpace = "rpc";
	}

	public String getObjectTypeName() {
		return "WINS";
	}
	
	public String getAddress() {
		return address;
	}

	/**
	 * A WINS held in a WINSs becomes readonly when WINSs.setReadonly runs, after which this throws
	 * Error.
	 */
	public void setAddress( String value ) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		this.address = value;
	}

	/**
	 * Must stay equal to the key that WINSs registers its child group under, since WINSs looks its
	 * children up by 262167.
	 */
	public int getObjectType() {
		return 262167;
	}

	public void validate() throws ValidationException {
		
		   
		if( address == null )
			throw new ValidationException( "WINS/Address: attribute is required!" );
						
		
	}

	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		
	}	
	
	public void putTextContent(String tContent) throws SAXException {
		
	}
	
	public void initByAttributes(org.xml.sax.Attributes attris)
			throws SAXException {
		try {
			// A missing Address becomes a ValidationException, which the catch below wraps in a
			// SAXException.
			String tmpStr = attris.getValue( "Address" );
			if( tmpStr == null )
				throw new ValidationException( "WINS/Address: attribute is required!" );

			this.address = tmpStr;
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
		if( !"WINS".equals(element.getNodeName()) )
			throw new ValidationException( "WINS: can't import element(" + element.getNodeName() + ")!" );

		String tmpStr = XMLHelper.getAttribute( element, "Address" );
		if( tmpStr == null )
			throw new ValidationException( "WINS/Address: attribute is required!" );

		this.address = tmpStr;
	}
	
	
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("WINS");
		
		if (address != null)
			element.setAttribute("Address", address); 
	
		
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

			StringBuffer strAttrs = new StringBuffer( "<WINS " );

			// Always non-null here because validate has passed. This value goes through
			// checkXMLContent; nameSpace does not.
			if( address != null )
				strAttrs.append( "Address=\"" ).append( AbstractSchema.checkXMLContent(address) ).append( "\" " );
			
			if( nameSpace != null && nameSpace.trim().length() > 0 )
				strAttrs.append( "NameSpace=\"" ).append( nameSpace ).append( "\" " );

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
			// With no children the output is e.g. <WINS Address="x" NameSpace="rpc"/>. Otherwise
			// the children's output sits between '>' and </WINS>.
			if( !closed ) {
				os_for_xml_generating.write( "/>".getBytes( "UTF-8" ));
			}else {
				os_for_xml_generating.write( "</WINS>".getBytes( "UTF-8" ));
			}
		}catch( IOException e ) {
			throw new ValidationException( e.getMessage());
		}
	}
}
