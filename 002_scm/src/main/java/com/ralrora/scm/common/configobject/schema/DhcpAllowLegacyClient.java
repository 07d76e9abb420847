/*
 * Holds a single optional Enable flag and moves it between Java and a DhcpAllowLegacyClient XML
 * element. It follows the same paths as DetectedProcesses: SAX input through initByAttributes and
 * placeSonObject, DOM input through importFromElement, and output through exportToElement or
 * doSerialize. The flag is a Boolean that may be null, and getDefEnable reports false as the
 * default without storing it. In XML the flag travels as 1 or 0, alongside any obsolete items.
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

public class DhcpAllowLegacyClient extends ConfigObject{
	private static final long serialVersionUID = 1L;

	
	/**
	 * Null means the Enable attribute is absent; it is then left out of both outputs.
	 */
	private Boolean enable;

	/**
	 * Default constructor for DhcpAllowLegacyClient object to work fine!
	 *
	 */
	public DhcpAllowLegacyClient(){
	    // Passes needInit true so init() runs for a plainly constructed object.
	    this(true);
	}

	/**
	 * Constumer with flage indicating whether initialization needed this object. This flag is used to restrict
	 * duplicate initialize intend.
	 * @param needInit
	 */
	public DhcpAllowLegacyClient(boolean needInit){

		nameSpace = "schema";
		if(needInit) {
			init(); 
		}
	}

	
	public String getObjectTypeName(){
		return "DhcpAllowLegacyClient";
	}

	public Boolean getDefEnable(){		
		return Boolean.FALSE;
	}
	
	public Boolean getOptEnable(){
		
		return enable;
	}
	/**
	 * Throws an Error once the object is read-only; otherwise marks it dirty, then stores the
	 * value, which may be null.
	 */
	public void setOptEnable(Boolean value) {
		if ( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		
		enable = value;
	}


	public int getObjectType(){
		return 553;
	}

	/**
	 * Validate the object
	 *
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * Only ObsoleteItem children are kept during SAX parsing, marking the object not clean;
	 * anything else is ignored.
	 */
	public void  placeSonObject( AbstractSchema sonObject ) throws SAXException{
		if (sonObject instanceof ObsoleteItem ){
			addObsoleteItem( (ObsoleteItem) sonObject );
			setClean( false );
			return;
		}
	}
	
	public void putTextContent( String tContent ) throws SAXException {
	
	}

	/**
	 * Only the exact string 1 counts as true; any other present value, such as true or 0, becomes
	 * false. An absent attribute leaves enable as it was. Failures are wrapped in SAXException for
	 * the parser.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {   
						String value;
				value = attris.getValue("Enable");
					if ( value != null )
						enable = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
 
				readElement( attris ); 
		} catch(RuntimeException e) {
			throw new SAXException(e);
		} catch(Exception e) {
			throw new SAXException(e);
		}
	}
	
	public void setReadonly(){
		super.setReadonly();
		
		for ( int i=0; i<getObsoleteItemCount(); i++ ){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
		
	}
	
	/**
	 * The element name must match exactly. Enable is read with the same 1-or-false rule as
	 * initByAttributes. Then each ObsoleteItem child is rebuilt, requiring DeletedI and parsing an
	 * optional DeletedT as a long.
	 */
	public void importFromElement( Element element ) throws ValidationException{
		if (!"DhcpAllowLegacyClient".equals( element.getNodeName() ))
			throw new ValidationException("DhcpAllowLegacyClient: can't import element("+element.getNodeName()+")!");

		String value;
		value = XMLHelper.getAttribute( element, "Enable" );
		if ( value != null )
			enable = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
						
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem" );
		for ( int i=0; i<obsoleteItems.size(); i++ ){
			Element e = obsoleteItems.get( i );
			
			value = XMLHelper.getAttribute( e, "DeletedI" );
			if ( value == null )
				throw new ValidationException("DhcpAllowLegacyClient/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem( value );
			
			value = XMLHelper.getAttribute( e, "DeletedT" );
			if ( value != null ){
				try {
					obItem.setDeletedT( Long.parseLong( value ));
				} catch (Exception ex){
					throw new ValidationException("DhcpAllowLegacyClient/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			
			addObsoleteItem( obItem );
		}
		
		readElement( element );
		
		// Marked not clean only after all attributes and items have been read.
		setClean( false );
	}

	/**
	 * validate has an empty body here, so export proceeds in any state. Enable is written as 1 or
	 * 0, mirroring the import rule, so a false value is written as 0 and reads back as false.
	 */
	public Element exportToElement( Document doc ) throws ValidationException {
		validate();
		
		Element	element = doc.createElement("DhcpAllowLegacyClient");

		if ( enable != null )
				element.setAttribute( "Enable", enable.booleanValue()?"1":"0" ); 

		Vector v = getChildren();
		for ( int i=0; i<v.size(); i++ ){
			Transportable t = (Transportable) v.get( i );
			element.appendChild( t.exportToElement( doc ));
		}
		
		for ( int i=0; i<getObsoleteItemCount(); i++ ){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI() );
			// DeletedT is written only when it differs from -1.
			if ( o.getDeletedT() != -1 )
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()) );
			element.appendChild( e );
		}

		updateElement( element );
		
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * Builds the opening tag as text with Enable="1" or "0", the namespace and the four
	 * bookkeeping values, trims the trailing space, and writes it as UTF-8. The closed flag tracks
	 * whether > was written for children, obsolete items or metadata, and it chooses between />
	 * and the full closing tag.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
		try {
		validate();
		
		StringBuffer strAttrs = new StringBuffer("<DhcpAllowLegacyClient ");
		
		if ( enable != null )
			strAttrs.append("Enable=").append( enable.booleanValue()?"\"1\" ":"\"0\" " );
		if ( nameSpace != null && nameSpace.trim().length() >0 )
			strAttrs.append("NameSpace=\"").append( nameSpace ).append("\" ");
		strAttrs.append("_i=\"").append(getI()).append("\" ");
		strAttrs.append("_t=\"").append(getT()).append("\" ");
		strAttrs.append("_d=\"").append(getD()).append("\" ");
		strAttrs.append("_v=\"").append(getV()).append("\" ");
		os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );
		
		boolean closed = false;
		
		Vector v = getChildren();

		int cNum = v.size();
		int oNum = getObsoleteItemCount();
		
		if ( cNum > 0 || oNum > 0 ){
			os_for_xml_generating.write('>');
			closed = true;
			
			for ( int i=0; i<v.size(); i++ ){
				Transportable t = (Transportable) v.get( i );
				t.doSerialize( os_for_xml_generating );
			}

			for ( int i=0; i<getObsoleteItemCount(); i++ ){
				ObsoleteItem o = getObsoleteItem(i);
				o.doSerialize( os_for_xml_generating );
			}			
			
		}
		
		if ( appendMetadata ){
		    MetadataAttributes metadata = getMetadataAttributes();
		    if ( metadata != null ){
			// Opens the element here only if no children or obsolete items did, so the Metadata
			// tag is always nested inside it.
			if ( !closed ){
			    os_for_xml_generating.write('>');
			    closed = true;
			}
			StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
			metaStr.append(metadata.getChecksum() ).append("\"");
			if ( metadata.getOwner() != null ){
			    metaStr.append(" Owner=\"").append( metadata.getOwner() ).append("\"" );
			}
			metaStr.append("/>");
			os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
		    }
		}
		
		if ( !closed ){
			os_for_xml_generating.write("/>".getBytes("UTF-8"));
		} else {
			os_for_xml_generating.write("</DhcpAllowLegacyClient>".getBytes("UTF-8"));
		}
		
		} catch (IOException e){
			// An IOException from the stream is rethrown as ValidationException carrying its
			// message.
			throw new ValidationException( e.getMessage() );
		}
	}
	
}
