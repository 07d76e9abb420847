/*
 * Holds one optional Boolean flag, Enable, and converts it between SAX attributes, a DOM element
 * and UTF-8 XML bytes, together with inherited child objects and ObsoleteItem records. Parsing
 * goes through initByAttributes or importFromElement, and writing goes through exportToElement or
 * doSerialize. Both writers emit children before obsolete items. A null enable means the attribute
 * is absent, and getDefEnable, which is true here, gives the value to assume. setOptEnable refuses
 * changes once setReadonly has run.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FwDriverLevelProtection extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Tri-state: null when never set, so both export forms omit Enable rather than writing a
	 * default.
	 */
	private Boolean enable;

	public FwDriverLevelProtection() {
		this(true);
	}

	/**
	 * Passing needInit false skips init(), leaving that setup to the caller.
	 */
	public FwDriverLevelProtection(boolean needInit) {
		nameSpace = "schema";
		if (needInit)
			init();
	}

	public String getObjectTypeName() {
		return "FwDriverLevelProtection";
	}

	/**
	 * The default is true, unlike getOptEnable, which returns null when the flag is unset.
	 */
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	public void setOptEnable(Boolean value) {
		// The check runs before setDirty, so a read-only object is never marked dirty by this
		// call.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();

		enable = value;
	}
	
	public int getObjectType() {
		return 363;
	}

	public void validate() throws ValidationException {
	}

	public void placeSonObject( AbstractSchema sonObject) throws SAXException {
		
		// Any child other than ObsoleteItem falls through and is dropped without error.
		if ( sonObject instanceof ObsoleteItem ) {
			addObsoleteItem( (ObsoleteItem) sonObject );
			setClean(false);
			return ;
		}
		
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes( Attributes attris) throws SAXException {
		String value;
		
		try {
			value = attris.getValue( "Enable" );
			// For example, Enable="1" gives true and Enable="true" gives false; if the attribute
			// is absent, the current value is kept.
			if ( value != null )
				enable = "1".equals(value);
			
			readElement(attris);
		} 
		catch (RuntimeException e) { 
			throw new SAXException(e);
		}
		catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();
		
		// After the inherited read-only step, each ObsoleteItem is also switched to read-only.
		for ( int i = 0; i < getObsoleteItemCount(); i++ ) {
			ObsoleteItem o = getObsoleteItem( i );
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {

		if ( !"FwDriverLevelProtection".equals( element.getNodeName() ) )
			throw new ValidationException ( "FwDriverLevelProtection: can't import element("+element.getNodeName()+")!");
		

		// if value is null, use default
		String value = XMLHelper.getAttribute( element, "Enable" );
		if ( value != null )
			enable = "1".equals(value);
		
		
		// process children
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem" ); // 0-*
		// Each ObsoleteItem child becomes one record; when there are none, the list is empty and
		// the loop is skipped.
		for ( int i = 0; i < obsoleteItems.size(); i++ ) {
			Element e = obsoleteItems.get( i );
			String deletedI = XMLHelper.getAttribute( e, "DeletedI" );
			if ( deletedI == null )
				throw new ValidationException( "FwDriverLevelProtection/ObsoleteItem/DeletedI: element is require!");
			
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			
			String deletedT = XMLHelper.getAttribute( e, "DeletedT" ); // optional
			if ( deletedT != null ) {
				try {
					// A DeletedT such as "12x" fails parseLong and aborts the import with a
					// ValidationException.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch ( Exception ex ) {
					throw new ValidationException( "FwDriverLevelProtection/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			
			addObsoleteItem( obItem );
		
		}

		// Called after the obsolete items are added, and followed by flagging the object as not
		// clean.
		readElement( element );
		
		setClean( false );
	}	
	
	/** exportToElement
	 * 
	 * @param doc - in which the exported element resides
	 * @return element - exported element
	 * @throws ValidationException
	 */
	public Element exportToElement(Document doc) throws ValidationException { 

		validate();

		Element element = doc.createElement("FwDriverLevelProtection");

		// Written as "1" or "0", the same encoding both readers accept.
		if ( enable != null )
			element.setAttribute( "Enable", enable.booleanValue() ?  "1" : "0" );
		
		Vector<?> v = this.getChildren();
		for ( int i = 0; i < v.size(); i++ ) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild( t.exportToElement(doc) );
		}

		for ( int i = 0; i < getObsoleteItemCount(); i++ ) {
			ObsoleteItem o = getObsoleteItem( i );
			Element e = doc.createElement( "ObsoleteItem" );
			e.setAttribute( "DeletedI", o.getDeletedI() );
			// -1 marks an item with no DeletedT, so that attribute is left off.
			if ( o.getDeletedT() != -1 )
				e.setAttribute( "DeletedT", String.valueOf(o.getDeletedT()) );
			
			element.appendChild( e );
		}
			
		// Applied last, after all attributes and child nodes are already on the element.
		updateElement( element );
		
		return element;
	}	

	/**
	 * doSerialize
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// Serializing without the flag never writes the Metadata element.
		doSerialize( os_for_xml_generating, false );
	}
	
	/** doSerialize
	 * 
	 * @param os_for_xml_generating - OutputStream
	 * @throws ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			
			StringBuffer strAttrs = new StringBuffer("<FwDriverLevelProtection ");
			if ( enable != null )
				strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			
			if ( nameSpace != null && nameSpace.trim().length() > 0 )
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// Written without a closing bracket, so the later steps can choose between '>' and
			// '/>'.
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );
			boolean closed = false;
			
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// Either kind of content forces a full start tag and, later, an explicit end tag.
			if ( cNum > 0 || oNum > 0 ) { // has children 
				os_for_xml_generating.write( '>' );
				closed = true;
				
				for ( int i = 0; i < v.size(); i++ ) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for ( int i = 0; i < getObsoleteItemCount(); i++ ) {
					ObsoleteItem o = getObsoleteItem( i );
					o.doSerialize( os_for_xml_generating );
				}
			}
			if ( appendMetadata ) {
				MetadataAttributes metadata = getMetadataAttributes();
				// A null metadata object writes nothing, even when appendMetadata is true.
				if ( metadata != null ) {
					if ( !closed ) {
						os_for_xml_generating.write( '>' );
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if ( metadata.getOwner() != null )
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write( metaStr.toString().getBytes( "UTF-8" ) );
				}
			}
			
			// For example, with enable null, no children and no metadata, only the base attributes
			// are written and the tag self-closes.
			if ( !closed )
				os_for_xml_generating.write( "/>".getBytes( "UTF-8" ) );
			else
				os_for_xml_generating.write( "</FwDriverLevelProtection>".getBytes( "UTF-8" ) );
			
		}
		catch ( IOException e )  {
			// Stream failures are turned into the checked exception that this method declares.
			throw new ValidationException(e.getMessage());
		}
	}	
}
