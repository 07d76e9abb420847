/*
 * Maps a schema element that wraps exactly one HiConditionBlock, plus an optional Comment
 * attribute and obsolete-item records, onto a ConfigObject. The condition block sits in the child
 * group registered under key 398 in the constructor, and getHiConditionBlock, validate,
 * checkIntegrity and the export paths all read it from there. The object is filled from SAX
 * callbacks or from a DOM element and written back to DOM or to an XML byte stream; both export
 * paths call validate first, so a missing condition block stops export. setReadonly passes the
 * readonly flag down to the condition block and to every obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class HiNOT extends ConfigObject {
private static final long serialVersionUID = 1L;
private String comment;

	/** Constructor */
	public HiNOT() { this(true); }
	public HiNOT(boolean needInit) {
		super();
		nameSpace = "schema";
		if(needInit) init();
		// The group under key 398 is registered whether or not init runs, so getHiConditionBlock
		// can always find it.
		children.put(398, new ChildGroup(1,1));
	}

	/** get ConfigObject's name */
	public String getObjectTypeName() {					
		return "HiNOT";
	}

	public String getOptComment() { return comment; }

	/**
	 * Comment is optional: validate never checks it, and a null value only means the attribute is
	 * left out on export.
	 */
	public void setOptComment(String value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		comment = value; 
	}
	//HiConditionBlock is required
	public HiConditionBlock getHiConditionBlock( ) {
		// Reads the first entry of the 398 group, or returns null when the group is empty.
		ChildGroup childGroup = children.get(398);
		if(childGroup.size()>0)
			return (HiConditionBlock)childGroup.get(0); //only has one child
		else
			return null;
	}

	public void setHiConditionBlock(HiConditionBlock value)	{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		// Passing null removes the current block if there is one; a non-null value is handed to
		// setChild.
		if(value==null) {HiConditionBlock obj = getHiConditionBlock( ); if(obj!=null) removeChild( obj ); }
		else setChild( value );
	}

	/** get the ObjectType of ConfigObject */
	public int getObjectType() {							
		return 400;		
	}
		
	public void validate() throws ValidationException {
		// Only the condition block is required; an object without one cannot pass validation and
		// so cannot be exported.
		if(getHiConditionBlock() == null)
			throw new ValidationException("HiNOT/HiConditionBlock: attribute is required!");
	}

	/** place sonObject according to ChildObject Type */		
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {			
		// ObsoleteItem and HiConditionBlock sub-objects are taken; any other type is ignored.
		// Exceptions raised while setting the block are rethrown as SAXException.
		if ( (sonObject instanceof ObsoleteItem) ) {
			addObsoleteItem( (ObsoleteItem)sonObject); setClean(false); return;
		} 
		if ( (sonObject instanceof HiConditionBlock) ) {
			try {
				setHiConditionBlock( (HiConditionBlock)sonObject ); setClean(false); return;
			} catch(RuntimeException e) {
				throw new SAXException(e);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
	}
	/** handle characters, particular for Schema type */
	public void putTextContent(String tContent) throws SAXException {	
	}
		
	/** handle attributes, particular for Schema type */
	public void initByAttributes(Attributes attris) throws SAXException {
		try { 
			String value;
			// An absent Comment attribute leaves any existing comment unchanged.
			value = attris.getValue("Comment"); if(value!=null) comment = value;
			readElement(attris);
		
		} catch(RuntimeException e) {
			throw new SAXException(e);
		} catch(Exception e) {
			throw new SAXException(e);
		}
	} 

	public void setReadonly() {
		super.setReadonly();
		// The block is looked up twice; both calls read the same group entry.
		if(getHiConditionBlock() != null) getHiConditionBlock().setReadonly();
		
		ObsoleteItem o;
		for(int i=0; i<getObsoleteItemCount(); i++) {
			o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException {
		// Only checks that the 398 group exists: a missing group makes get return null, and the
		// failing size() call is turned into a SAXException. The number of children is not checked
		// here.
		try { children.get(398).size(); } 
		catch ( Throwable t ) { throw new SAXException("HiNOT: can't import element == HiConditionBlock!"); }
	}	
	/** import an ConfigObject from Element of DOM */									
	public void importFromElement(Element element) throws ValidationException	{
		if( !"HiNOT".equals(element.getNodeName()) )
			throw new ValidationException("HiNOT: can't import element(" + element.getNodeName() + ")!");							

		String value;
		value = XMLHelper.getAttribute(element, "Comment" );		if ( value != null ) comment = value;
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,"HiConditionBlock");
		// Exactly one HiConditionBlock child is required; zero or two or more matching elements
		// both fail with the same message.
		if (v.size()!= 1 ) throw new ValidationException("HiNOT/HiConditionBlock: element is require!");
		HiConditionBlock hiConditionBlockObj = new HiConditionBlock();
		hiConditionBlockObj.importFromElement( v.get(0) );
		// The nested block is fully imported and validated before it is attached as the single
		// child.
		setHiConditionBlock( hiConditionBlockObj );		
		
		//import the obsolete items
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		Element e;
		for(int i=0; i<obsoleteItems.size(); i++) {
			e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e,"DeletedI" );
			if ( deletedI == null ) throw new ValidationException("HiNOT/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem( deletedI );
			String deletedT = XMLHelper.getAttribute(e,"DeletedT" );
			// DeletedI is required and DeletedT optional; for example DeletedT="42" sets 42L,
			// while a non-numeric value aborts the import with the parse message.
			if ( deletedT != null ) try { obItem.setDeletedT( Long.parseLong(deletedT) );} catch(Exception ex) {  
				throw new ValidationException("HiNOT/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());  
			}
			addObsoleteItem( obItem );			
		} 
		
		readElement(element);
		// The object ends up marked not clean, so an imported object counts as changed.
		setClean(false);		
	}

	/** export ConfigObject to an Element of DOM */						
	public Element exportToElement(Document doc) throws ValidationException	{
 		validate();
		Element element = doc.createElement("HiNOT");
		// The condition block is not added separately; it is exported through getChildren together
		// with any other children.
		if(comment!=null) element.setAttribute("Comment",comment);
		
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
			// A DeletedT of -1 is treated as unset and is not written.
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
			
			StringBuffer strAttrs = new StringBuffer("<HiNOT ");
			// The comment text is passed through AbstractSchema.checkXMLContent before it goes
			// into the attribute value; NameSpace and the _i, _t, _d and _v values are appended as
			// they are.
			if(comment!=null) strAttrs.append("Comment=\"").append( AbstractSchema.checkXMLContent(comment) ).append("\" ");
			if ( nameSpace != null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append( nameSpace ).append("\" " );
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// Trimming removes the last attribute's trailing space, so "/>" or '>' follows its
			// closing quote directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			//output all attributes
			
			boolean closed=false;
			Transportable t;

			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if( cNum > 0 || oNum > 0 ) {
				// Children, which include the condition block, are written before obsolete items,
				// all inside the element.
				os_for_xml_generating.write('>');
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
					// If nothing has closed the start tag yet, the metadata writer closes it, so
					// the element gets an explicit end tag.
					if( !closed ) { os_for_xml_generating.write('>'); closed = true; }
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if ( metadata.getOwner() != null ) metaStr.append(" Owner=\"").append( metadata.getOwner() ).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// Example: with no children, no obsolete items and no metadata, the output is "<HiNOT
			// NameSpace=\"schema\" _i=\"…\" _t=\"…\" _d=\"…\" _v=\"…\"/>".
			if( !closed ) os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else os_for_xml_generating.write("</HiNOT>".getBytes("UTF-8"));
		} catch(IOException e) {
			// Stream failures surface as a ValidationException that keeps only the IOException
			// message.
			throw new ValidationException( e.getMessage() );
		}
	} 


}
