/*
 * Converts the HiTRUE schema element between SAX parsing, DOM elements and a UTF-8 byte stream.
 * The element has no attributes of its own, so its content is its generic children plus its
 * ObsoleteItem records. SAX builds it through initByAttributes, then placeSonObject for each
 * nested object. DOM builds it through importFromElement. Both exportToElement and doSerialize
 * call validate first, then emit children before obsolete items.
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
import java.util.ArrayList;
import java.util.Vector;

import org.xml.sax.SAXException;

public class HiTRUE extends ConfigObject {
	private static final long serialVersionUID = 1;
	
	public HiTRUE()
	{
		this(true);
	}
	
	/**
	 * Passing false skips init() but still sets nameSpace to "schema", so serialization writes
	 * NameSpace="schema" either way.
	 */
	public HiTRUE(boolean needInit)
	{
		nameSpace="schema";
		if (needInit) init();
	}

	public String getObjectTypeName() { return "HiTRUE"; }
	public int getObjectType() { return 403; }

   
	public void validate() throws ValidationException
	{
	}

	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		 // ObsoleteItem is the only nested type stored here; any other son object returns without
		 // effect.
		 if (sonObject instanceof ObsoleteItem) {
			 addObsoleteItem((ObsoleteItem)sonObject);
			 setClean(false);
			return;
		 }

	}
	
	public void putTextContent(String tContent) throws SAXException
	{
	}
	
	public void initByAttributes(org.xml.sax.Attributes attris) throws SAXException
	{
		try
		{
			// Any Exception is wrapped in a SAXException so the parser sees one exception type; an
			// Error is not caught and passes through as it is.
			readElement(attris);
		}
		catch (RuntimeException e)
		{
			throw new org.xml.sax.SAXException(e);
		}
		catch (Exception e)
		{
			throw new org.xml.sax.SAXException(e);
		}
	}
	
	public void setReadonly()
	{
		super.setReadonly();
		// After the object's own flag is set, each obsolete item is marked read-only too.
		for(int i=0;i<getObsoleteItemCount();i++)
		{
			ObsoleteItem o=getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException
	{
	}

	public void importFromElement(org.w3c.dom.Element element) throws ValidationException
	{
		ArrayList<org.w3c.dom.Element> childrenObsoleteItems;
		
		if (!"HiTRUE".equals(element.getNodeName()))
			throw new ValidationException("HiTRUE: can't import element("+element.getNodeName()+")!");

		//nodeName: "ObsoleteItem"
		childrenObsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i<childrenObsoleteItems.size(); i++) {
			org.w3c.dom.Element e = childrenObsoleteItems.get(i);
			// DeletedI is required. DeletedT is optional but must parse as a long, so a value such
			// as "12x" raises a ValidationException naming the path.
			String deletedI=XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI==null)
				throw new ValidationException("HiTRUE/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem=new ObsoleteItem(deletedI);
			String deletedT=XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT!=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("HiTRUE/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			
			addObsoleteItem(obItem);
		}

		// readElement runs after the obsolete items are added, and setClean(false) marks the
		// imported object as changed.
		readElement(element);
		setClean(false);
	}
	
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException
	{
		validate();
		org.w3c.dom.Element element = doc.createElement("HiTRUE");

		// Generic children are exported first in vector order, then one ObsoleteItem element per
		// record.
		Vector v=getChildren();
		for (int i=0; i<v.size(); i++)
		{
			Transportable t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		//nodeName: "ObsoleteItem"
		for(int i=0;i<getObsoleteItemCount();i++)
		{
			ObsoleteItem o=getObsoleteItem(i);
			org.w3c.dom.Element e=doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out, so an item with DeletedI "a" and DeletedT -1 exports
			// as <ObsoleteItem DeletedI="a"/>.
			if (o.getDeletedT()!=-1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);

		return element;
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}
	
	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try
		{
			validate();
							
			StringBuffer strAttrs=new StringBuffer("<HiTRUE ");
			
			if (nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			 
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" "); 
			strAttrs.append("_v=\"").append(getV()).append("\" ");
	 			
			// trim() drops the space after the last attribute, so the tag can be closed directly
			// by ">" or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed=false;
			
			Vector v=getChildren();
			
			int cNum=v.size(); 
			int oNum=getObsoleteItemCount();
			// The start tag is left open only when something will be nested. With no children,
			// obsolete items or metadata, the output is a single self-closing <HiTRUE
			// NameSpace="schema" _i="..." _t="..." _d="..." _v="..."/>.
			if (cNum>0 || oNum>0)
			{
				os_for_xml_generating.write(">".getBytes("UTF-8"));
				closed=true;
				for (int i=0; i<v.size(); i++)
				{
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				
				for (int i=0; i<getObsoleteItemCount(); i++)
				{
					ObsoleteItem o=getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			// Metadata is written only when requested and present. If nothing else opened the tag,
			// it is opened here, so the final step writes </HiTRUE> instead of />.
			if (appendMetadata) {
				MetadataAttributes metadata=getMetadataAttributes();
				if (metadata!=null) {
					if (!closed){
						os_for_xml_generating.write(">".getBytes("UTF-8"));
						closed=true;
					}
					StringBuffer metaStr=new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner()!=null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			if (!closed){ 
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</HiTRUE>".getBytes("UTF-8"));
			}
		}
		catch (IOException e)
		{
			// An IOException is reported as a ValidationException carrying only its message.
			throw new ValidationException(e.getMessage());
		}
	}
}
