/*
 * Maps a schema element that carries one block of free text (held as CDATA) plus optional
 * obsolete-item records onto a ConfigObject. It fills the object from SAX (attributes via
 * initByAttributes, text via putTextContent, sub-objects via placeSonObject) or from a DOM
 * element, and writes it back to DOM or straight to an XML byte stream. Both export paths call
 * validate first, so content must be set before export. Once setReadonly has run, setContent
 * throws, and the readonly flag is passed down to every obsolete item.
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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HiLibOverview extends ConfigObject {
private static final long serialVersionUID = 1L;
private String content;

	/** Constructor */
	public HiLibOverview() { 
		this(true);
	}
	/**
	 * Passing false skips init(); nameSpace is still set to "schema", so serialized output always
	 * carries that NameSpace attribute.
	 */
	public HiLibOverview(boolean needInit) {
		super();
		nameSpace = "schema";
		if(needInit) init();
	}

	/** get ConfigObject's name */
	public String getObjectTypeName() {					
		return "HiLibOverview";
	}


	public String getContent() {
		return content;
	}

	public void setContent(String value) {
		// A readonly object fails with an Error, not a checked exception, so callers see it even
		// without a throws clause; the object is marked dirty before the value changes.
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		content = value; 
	}
	/** get the ObjectType of ConfigObject */
	public int getObjectType() {							
		return 407;		
	}
		
	public void validate() throws ValidationException {		
		// Only a null value is rejected; an empty string passes, so "" counts as valid content.
		if(content==null) throw new ValidationException("HiLibOverview: content is required!");	
		//content will not be validated due to its emptyable.
	}

	/** place sonObject according to ChildObject Type */		
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {			
		// Only ObsoleteItem sub-objects are taken; any other type is ignored without error.
		if ( (sonObject instanceof ObsoleteItem) ) {
			addObsoleteItem( (ObsoleteItem)sonObject); setClean(false); return;
		} 
	}
		
	/** handle characters, particular for Schema type */
	public void putTextContent(String tContent) throws SAXException {	
		// Each call replaces the text rather than appending to it; unlike setContent it neither
		// checks readonly nor marks the object dirty.
		content = tContent; 
	}
		
	/** handle attributes, particular for Schema type */
	public void initByAttributes(Attributes attris) throws SAXException {
		// Every failure while reading the attributes is rethrown as a SAXException, so the SAX
		// parser stops on it.
		try {
			readElement(attris);
		} catch(RuntimeException e) {
			throw new SAXException(e);
		} catch(Exception e) {
			throw new SAXException(e);
		}
	} 

	public void setReadonly() {
		super.setReadonly();
		ObsoleteItem o;
		for(int i=0; i<getObsoleteItemCount(); i++) {
			o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException {
	}	
	/** import an ConfigObject from Element of DOM */									
	public void importFromElement(Element element) throws ValidationException	{
		// The element name must match exactly; any other tag is rejected before anything is read.
		if( !("HiLibOverview".equals(element.getNodeName())) )
			throw new ValidationException("HiLibOverview: can't import element(" + element.getNodeName() + ")!");							

		content = XMLHelper.getCDATASection( element );
		// A missing CDATA section fails the import, matching the rule in validate.
		if(content==null) throw new ValidationException("HiLibOverview: content is require!");	
		
		//import the obsolete items
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		Element e;
		for(int i=0; i<obsoleteItems.size(); i++) {
			e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e,"DeletedI" );
			// DeletedI is required on every ObsoleteItem; DeletedT is optional and must parse as a
			// long, for example "1700" becomes 1700L, while "abc" aborts the whole import.
			if ( deletedI == null ) throw new ValidationException("HiLibOverview/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem( deletedI );
			String deletedT = XMLHelper.getAttribute(e,"DeletedT" );
			if ( deletedT != null ) try { obItem.setDeletedT( Long.parseLong(deletedT) );} catch(Exception ex) {  
				throw new ValidationException("HiLibOverview/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());  
			}
			addObsoleteItem( obItem );			
		} 
		
		readElement(element);
		// The object ends up marked not clean, so an imported object counts as changed.
		setClean(false);		
	}

	/** export ConfigObject to an Element of DOM */						
	public Element exportToElement(Document doc) throws ValidationException	{
 		// Validation runs first, so a null content throws before any DOM node is created.
 		validate();
		Element element = doc.createElement("HiLibOverview");
		//create the CDATA Node
		if(content!=null) { Node n = doc.createCDATASection(content); element.appendChild(n); }
		
		Vector v = getChildren();
		for(int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		//export the obsolete items
		ObsoleteItem o;
		Element e;
		for(int i=0; i<getObsoleteItemCount(); i++) {
			o = getObsoleteItem(i);
			e  = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 means unset and is left out, so a round trip through
			// importFromElement keeps it unset.
			if(o.getDeletedT()!=-1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}		
		updateElement(element);
		return element;
	} 
	
	/** serialize the ConfigObject to XML format, that would be a part of policy XML */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();										
			
			StringBuffer strAttrs = new StringBuffer("<HiLibOverview ");
			if ( nameSpace != null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append( nameSpace ).append("\" " );
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// The trim drops the trailing space after the last attribute, so whatever follows
			// comes directly after its closing quote.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			//output all attributes
			StringBuffer strSimple = new StringBuffer(">");

			// With content present the start tag is closed here and the content goes inside CDATA;
			// children, obsolete items and metadata follow.
			if(content!=null) {
				strSimple.append(toCDATASection(content));
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
			}
			// closed tracks whether the start tag has already been ended with '>'; each later
			// writer checks it so that '>' is written at most once.
			boolean closed=(content!=null);
			Transportable t;

			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if( cNum > 0 || oNum > 0 ) {
				// Children are written first, then obsolete items; each writes itself to the same
				// stream.
				if( !closed ) os_for_xml_generating.write('>');
				closed = true;

				for(int i=0; i<v.size(); i++) {
					t = (Transportable)v.get(i);
					t.doSerialize( os_for_xml_generating );
				}
				
				ObsoleteItem o;
				for(int i=0; i<getObsoleteItemCount(); i++) {
					o = getObsoleteItem(i);
					o.doSerialize( os_for_xml_generating );
				}
			} //if-sons
						
			if( appendMetadata ) {
				MetadataAttributes metadata =  getMetadataAttributes();
				if ( metadata != null ) {
					// Metadata, when asked for and present, goes last inside the element; the
					// Owner attribute is written only when it is non-null.
					if( !closed ) { os_for_xml_generating.write('>'); closed = true; }
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if ( metadata.getOwner() != null ) metaStr.append(" Owner=\"").append( metadata.getOwner() ).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// An element that was never closed becomes self-closing "/>"; otherwise an explicit
			// end tag is written.
			if( !closed ) os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else os_for_xml_generating.write("</HiLibOverview>".getBytes("UTF-8"));
		} catch(IOException e) {
			// An IOException from the stream is rethrown as a ValidationException that keeps only
			// its message.
			throw new ValidationException( e.getMessage() );
		}
	} 

}
