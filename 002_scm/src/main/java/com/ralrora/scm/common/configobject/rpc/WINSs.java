/*
 * Groups any number of WINS objects as children of a WINSs element in the rpc namespace; the
 * element has no attributes of its own. Children are stored through the inherited addChild,
 * setChild and removeChild methods in a ChildGroup keyed by the WINS type code, and read back from
 * that same group. During SAX parsing, placeSonObject adds each parsed WINS, while DOM import
 * builds one WINS per matching child element. setReadonly freezes the container and then each WINS
 * in it, and both export methods write the children in order inside the WINSs tag.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class WINSs extends AbstractSchema {
	
	private static final long serialVersionUID = 1L;
	

	public WINSs() {
		super();

		nameSpace = "rpc";
		
		// any number of WINS children (object type 262167)
		children.put( 262167, new ChildGroup( 0, Integer.MAX_VALUE ) );
	}

	public String getObjectTypeName() {
		return "WINSs";
	}
	
	public void addWINS( WINS value ) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );

		addChild( value );
	}

	public void addWINS( int  index, WINS value ) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );

		addChild( index, value );
	}

	/**
	 * Builds a new Vector on each call, so adding to or removing from it leaves the stored
	 * children unchanged. The WINS objects themselves are shared, not copied.
	 */
	public java.util.Vector<WINS> getWINS() {
		java.util.Vector<WINS> v = new java.util.Vector<WINS>();

		for( Transportable child : children.get( 262167 ) ) {
			v.add((WINS) child );
		}
		return v;
	}

	/**
	 * Reads the size of the group registered in the constructor, whose key must match
	 * WINS.getObjectType.
	 */
	public int getWINSCount() {
		ChildGroup theChildGroup = children.get( 262167 );
		return theChildGroup.size();
	}
	
	public WINS getWINS( int index ) {		
		ChildGroup theChildGroup = children.get( 262167 );		
		return (WINS)theChildGroup.get( index );
	}

	public void setWINS( int index, WINS value ) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );

		setChild( index, value );
	}

	public void removeWINS( WINS value ) {		
		removeChild(value);
	}

	public int getObjectType() {
		return 262166;
	}

	public void validate() throws ValidationException {
		
	}
	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Son objects of any other type are ignored without error. An Error from addWINS on a
		// readonly container is not caught by these handlers and propagates unchanged.
		if( sonObject instanceof WINS )
			try {
				addWINS((WINS)sonObject);
			}catch( RuntimeException e ) {
				throw new SAXException( e );
			}catch( Exception e ) {
				throw new SAXException( e );
			}		
	}	
	
	public void putTextContent(String tContent) throws SAXException {
		
	}
	
	public void initByAttributes(org.xml.sax.Attributes attris)
			throws SAXException {
	}
	
	public void setReadonly() {
		// super.setReadonly runs first, so the container is frozen before its children. getWINS(i)
		// has no readonly check, so the loop can still read each child.
		super.setReadonly();
		
		int objCnt = getWINSCount();
		for( int i=0; i<objCnt; i++)
			getWINS(i).setReadonly();
		
	}
	
	public void checkIntegrity() throws SAXException {	

	}
	
	public void importFromElement(Element element) throws ValidationException {
		if( !"WINSs".equals(element.getNodeName()) )
			throw new ValidationException( "WINSs: can't import element(" + element.getNodeName() + ")!" );

		// Each matching element is imported into a fresh WINS before that WINS is added. If one
		// import throws, the WINS objects already added stay in this container.
		java.util.ArrayList<Element> v = XMLHelper.getChildElementByName( element, "WINS" );
		
		for( int i=0; i<v.size(); i++) {
			WINS wINSObj = new WINS();
			wINSObj.importFromElement( v.get( i ) );
			addWINS( wINSObj );
		}

	}
	
	
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("WINSs");
		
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

			StringBuffer strAttrs = new StringBuffer( "<WINSs " );
			
			// With no children and nameSpace "rpc", the output is <WINSs NameSpace="rpc"/>. With a
			// blank nameSpace, the trim turns "<WINSs " into "<WINSs", giving <WINSs/>.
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
			if( !closed ) {
				os_for_xml_generating.write( "/>".getBytes( "UTF-8" ));
			}else {
				os_for_xml_generating.write( "</WINSs>".getBytes( "UTF-8" ));
			}
		}catch( IOException e ) {
			throw new ValidationException( e.getMessage());
		}
	}
}
