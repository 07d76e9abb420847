/*
 * Holds two optional Boolean flags, Enable and Locked, and moves them between three XML forms: SAX
 * attributes, a DOM element and a raw UTF-8 byte stream. initByAttributes and importFromElement
 * fill the fields from XML. exportToElement and doSerialize write the fields back, and every path
 * also carries the inherited child list and ObsoleteItem records. A null field means the attribute
 * was absent, and getDefEnable and getDefLocked give the values to assume in that case. Both
 * setters refuse changes once the object is read-only.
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

public class FwDosProtection extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until set or read from XML; while null, the Enable attribute is left out of both export
	 * forms.
	 */
	private Boolean enable;
	private Boolean locked;

	public FwDosProtection() {
		// Delegates with needInit true, so init() runs.
		this(true);
	}

	public FwDosProtection(boolean needInit) {
		// Set before init() so it is already in place for that call; doSerialize writes it as the
		// NameSpace attribute when it is non-blank.
		nameSpace = "schema";
		if (needInit)
			init();
	}

	public String getObjectTypeName() {
		return "FwDosProtection";
	}

	/**
	 * Value to assume when enable is null; getOptEnable returns the raw field and does not fall
	 * back to this.
	 */
	public Boolean getDefEnable() {
		return Boolean.FALSE;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	public void setOptEnable(Boolean value) {
		// The check comes before setDirty, so a rejected change leaves the dirty state untouched;
		// Error is unchecked, so callers are not forced to handle it.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();

		enable = value;
	}
	
	public Boolean getDefLocked() {
		return Boolean.TRUE;
	}

	public Boolean getOptLocked() {
		return locked;
	}

	public void setOptLocked(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();

		locked = value;
	}
	
	public int getObjectType() {
		return 356;
	}

	public void validate() throws ValidationException {
	}

	public void placeSonObject( AbstractSchema sonObject) throws SAXException {
		
		// Only ObsoleteItem children are kept; any other child object passed in is ignored without
		// error.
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
			// Only the exact string "1" gives true, while "0", "true" or "yes" all give false; a
			// missing attribute leaves the field unchanged.
			if ( value != null )
				enable = "1".equals(value);
			value = attris.getValue( "Locked" );
			if ( value != null )
				locked = "1".equals(value);
			
			// Runs after both flags are read; anything thrown here or above, checked or unchecked,
			// is wrapped in a SAXException by the catches below.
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
		
		// After the inherited read-only step, setReadonly is also called on each ObsoleteItem.
		for ( int i = 0; i < getObsoleteItemCount(); i++ ) {
			ObsoleteItem o = getObsoleteItem( i );
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {

		// An element with any other name is rejected before any field is touched.
		if ( !"FwDosProtection".equals( element.getNodeName() ) )
			throw new ValidationException ( "FwDosProtection: can't import element("+element.getNodeName()+")!");
		

		// if value is null, use default
		String value = XMLHelper.getAttribute( element, "Enable" );
		if ( value != null )
			enable = "1".equals(value);
		// if value is null, use default
		value = XMLHelper.getAttribute( element, "Locked" );
		if ( value != null )
			locked = "1".equals(value);
		
		// process children
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem" ); // 0-*
		for ( int i = 0; i < obsoleteItems.size(); i++ ) {
			Element e = obsoleteItems.get( i );
			String deletedI = XMLHelper.getAttribute( e, "DeletedI" );
			// DeletedI is mandatory; one ObsoleteItem without it aborts the import, and items
			// added earlier in the loop stay in place.
			if ( deletedI == null )
				throw new ValidationException( "FwDosProtection/ObsoleteItem/DeletedI: element is require!");
			
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			
			String deletedT = XMLHelper.getAttribute( e, "DeletedT" ); // optional
			if ( deletedT != null ) {
				try {
					// For example, DeletedT="abc" makes parseLong throw, which is reported as a
					// ValidationException carrying the parser message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch ( Exception ex ) {
					throw new ValidationException( "FwDosProtection/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			
			addObsoleteItem( obItem );
		
		}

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

		// validate has an empty body here, so this call never throws in this class.
		validate();

		Element element = doc.createElement("FwDosProtection");

		if ( enable != null )
			element.setAttribute( "Enable", enable.booleanValue() ?  "1" : "0" );
		if ( locked != null )
			element.setAttribute( "Locked", locked.booleanValue() ?  "1" : "0" );
		
		// Inherited children are exported first, each cast to Transportable, and ObsoleteItem
		// elements follow, which matches the order used by doSerialize.
		Vector<?> v = this.getChildren();
		for ( int i = 0; i < v.size(); i++ ) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild( t.exportToElement(doc) );
		}

		for ( int i = 0; i < getObsoleteItemCount(); i++ ) {
			ObsoleteItem o = getObsoleteItem( i );
			Element e = doc.createElement( "ObsoleteItem" );
			e.setAttribute( "DeletedI", o.getDeletedI() );
			// -1 is treated as no time, so DeletedT is written only when a value was set.
			if ( o.getDeletedT() != -1 )
				e.setAttribute( "DeletedT", String.valueOf(o.getDeletedT()) );
			
			element.appendChild( e );
		}
			
		updateElement( element );
		
		return element;
	}	

	/**
	 * doSerialize
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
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
			
			StringBuffer strAttrs = new StringBuffer("<FwDosProtection ");
			if ( enable != null )
				strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			if ( locked != null )
				strAttrs.append("Locked=").append(locked.booleanValue() ? "\"1\" " : "\"0\" ");
			
			if ( nameSpace != null && nameSpace.trim().length() > 0 )
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// trim drops the trailing space left by the last attribute, so the tag can be ended
			// directly with '>' or '/>'.
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );
			boolean closed = false;
			
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The start tag is left open only if content follows; with no children, no obsolete
			// items and no metadata, the result is a single self-closing element.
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
				if ( metadata != null ) {
					// Metadata alone also needs an open start tag, so '>' is written here if the
					// child branch did not already write it.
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
			
			// closed means the start tag was ended with '>', so a matching end tag is required;
			// otherwise the element self-closes.
			if ( !closed )
				os_for_xml_generating.write( "/>".getBytes( "UTF-8" ) );
			else
				os_for_xml_generating.write( "</FwDosProtection>".getBytes( "UTF-8" ) );
			
		}
		catch ( IOException e )  {
			// Only the message is kept; the IOException itself is not attached as a cause.
			throw new ValidationException(e.getMessage());
		}
	}	
}
