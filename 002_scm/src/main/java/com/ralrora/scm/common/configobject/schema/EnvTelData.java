/*
 * Models a schema configuration node named EnvTelData whose typed children are CategoryField
 * objects, alongside obsolete-item records held through base-class methods. It can be filled by
 * the SAX callbacks initByAttributes and placeSonObject, by importFromElement from a DOM element,
 * or through the add and set methods. It is written back either as a DOM element or streamed as
 * UTF-8 XML by doSerialize. All CategoryField getters read child group 39, which the constructor
 * registers, and the add and set methods throw an Error once the object is read-only.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;

import java.util.Vector;

import org.xml.sax.SAXException;

public class EnvTelData extends ConfigObject
{
	private static final long serialVersionUID = 1L;

	public EnvTelData()
	{
		this(true);
	}

	public EnvTelData(boolean needInit)
	{
		nameSpace = "schema";

		// Group 39 is registered whatever needInit is, so the CategoryField getters below can rely
		// on finding a group in children.
		if(needInit)
		{
			init();
		}

		// child group 39 holds the CategoryField children
		this.children.put(39,new ChildGroup(0,Integer.MAX_VALUE));
	}

	public String getObjectTypeName()
	{
		return "EnvTelData";
	}

	public void addCategoryField(CategoryField value)
	{
		// The check runs before addChild, so a frozen object is left untouched; the thrown Error
		// is not an Exception and so is not caught by handlers that catch Exception.
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}

	public void addCategoryField(int index, CategoryField value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index, value);
	}

	public Vector<CategoryField> getCategoryField()
	{
		// Builds a new Vector on each call, so adding to or removing from the result does not
		// change this object, though the CategoryField elements themselves are shared.
		Vector<CategoryField> v = new Vector<CategoryField>();
		ChildGroup cList = this.children.get(39);
		for(Transportable child : cList)
		{
			// The cast assumes group 39 holds only CategoryField children; anything else would
			// raise ClassCastException.
			v.add((CategoryField)child);
		}
		return v;
	}

	public int getCategoryFieldCount()
	{
		ChildGroup childGroup = this.children.get(39);
		return childGroup.size();
	}

	public CategoryField getCategoryField(int index)
	{
		ChildGroup childGroup = this.children.get(39);
		// The index goes straight to the group, so an out-of-range index behaves as ChildGroup.get
		// decides.
		return (CategoryField)childGroup.get(index);
	}

	public void setCategoryField(int index, CategoryField value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index, value);
	}

	public void removeCategoryField(CategoryField value)
	{
		this.removeChild(value);
	}

	public int getObjectType() {
		return 38;
	}

	public void validate() throws ValidationException
	{
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Son objects of any other type match neither branch and are dropped without error.
		if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem) {
			this.addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem) sonObject);
			this.setClean(false);
		} else if (sonObject instanceof com.ralrora.scm.common.configobject.schema.CategoryField) {
			try
			{
				this.addCategoryField((com.ralrora.scm.common.configobject.schema.CategoryField) sonObject);
				this.setClean(false);
			}catch(RuntimeException e)
			{
				throw new org.xml.sax.SAXException(e);
			}
			catch(Exception e)
			{
				throw new org.xml.sax.SAXException(e);
			}
		} 
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(org.xml.sax.Attributes attris)
			throws SAXException {
		try {
			readElement(attris);
		}catch(RuntimeException e)
		{
			throw new org.xml.sax.SAXException(e);
		}
		catch(Exception e)
		{
			throw new org.xml.sax.SAXException(e);
		}
	}

	public void setReadonly()
	{
		// The object itself is frozen first, then each CategoryField and each obsolete item in
		// turn.
		super.setReadonly();
		int objCnt = getCategoryFieldCount();
		for(int i=0;i<objCnt;i++)
		{
			getCategoryField(i).setReadonly();
		}
		for (int i=0; i<this.getObsoleteItemCount(); i++) 
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}	
	}
	
	public void checkIntegrity() throws SAXException
	{
	}

	public void importFromElement(org.w3c.dom.Element element)
	throws com.ralrora.scm.common.configobject.ValidationException {
		// Rejects any element not named EnvTelData before anything is added, so a wrong element
		// leaves this object unchanged.
		if ( !"EnvTelData".equals(element.getNodeName()) ) {
			throw new com.ralrora.scm.common.configobject.ValidationException("EnvTelData: can't import element("
					+element.getNodeName()+")!");
		}
		java.util.ArrayList<org.w3c.dom.Element> v = com.ralrora.scm.common.configobject.XMLHelper
				.getChildElementByName(element, "CategoryField");
		// CategoryField children are imported and added in document order, each through the
		// read-only check of addCategoryField.
		for (int i = 0; i < v.size(); i++) {
			com.ralrora.scm.common.configobject.schema.CategoryField categoryFieldObj = new com.ralrora.scm.common.configobject.schema.CategoryField();
			categoryFieldObj.importFromElement(v.get(i));
			addCategoryField(categoryFieldObj);	
		}
		java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i=0; i<obsoleteItems.size(); i++)
		{
			org.w3c.dom.Element e = obsoleteItems.get(i);
			String deletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is mandatory; an ObsoleteItem element without it stops the import, with
			// earlier children already added.
			if (deletedI == null)
				throw new com.ralrora.scm.common.configobject.ValidationException("EnvTelData/ObsoleteItem/DeletedI: element is require!");
			com.ralrora.scm.common.configobject.ObsoleteItem obItem = new com.ralrora.scm.common.configobject.ObsoleteItem(deletedI);				
			String deletedT = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
			// DeletedT is optional; a value such as "12ab" fails Long.parseLong and becomes a
			// ValidationException carrying the parse message.
			if (deletedT !=null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new com.ralrora.scm.common.configobject.ValidationException("EnvTelData/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		
		// Attributes are read after all children and obsolete items have been attached.
		readElement(element);
		setClean(false);
	}

	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
			throws com.ralrora.scm.common.configobject.ValidationException {
		validate();
		org.w3c.dom.Element element;
		element = doc.createElement("EnvTelData");
		java.util.Vector<?> v = getChildren();
		// Children are exported in the order getChildren returns them, followed by the obsolete
		// items.
		for (int i = 0; i < v.size(); i++) {
			com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v
					.get(i);
			element.appendChild(t.exportToElement(doc));
		}	
		for (int i=0; i<this.getObsoleteItemCount(); i++) 
		{
			com.ralrora.scm.common.configobject.ObsoleteItem o = this.getObsoleteItem(i);
			org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out of the element, matching the import path that treats
			// the attribute as optional.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating)
			throws com.ralrora.scm.common.configobject.ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(
			java.io.OutputStream os_for_xml_generating,
			boolean appendMetadata)
			throws com.ralrora.scm.common.configobject.ValidationException {
		try {
			validate();
	
			// Builds the start tag by hand; NameSpace is written only when non-blank, and _i, _t,
			// _d and _v are always written.
			StringBuffer strAttrs = new StringBuffer( "<EnvTelData ");
			if (nameSpace != null && nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
	
			strAttrs.append("_d=\"").append(getD()).append("\" ");
	
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim removes the trailing space left by the last attribute, so the tag runs straight
			// into '>' or '/>'.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	
			boolean closed = false;
			java.util.Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The start tag is closed with '>' only when there is content to write; closed records
			// this so the end can choose between a self-closing and a full tag.
			if (cNum > 0 || oNum>0 ) 
			{
				os_for_xml_generating.write('>');
				closed = true;
	
				for (int i = 0; i < v.size(); i++) {
					com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v
							.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i=0; i<this.getObsoleteItemCount(); i++) 
				{
					com.ralrora.scm.common.configobject.ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}		
			}
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					// Metadata may be the only content, so the start tag is closed here if no
					// child or obsolete item closed it.
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
	
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
	
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// With no children, no obsolete items and no metadata the output is a single
			// self-closing tag such as <EnvTelData NameSpace="schema" _i="..." _t="..." _d="..."
			// _v="..."/>; otherwise a closing </EnvTelData> follows the content.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</EnvTelData>".getBytes("UTF-8"));
			}
		} catch (java.io.IOException e) {
			// Write failures surface as ValidationException with only the IOException message
			// kept.
			throw new com.ralrora.scm.common.configobject.ValidationException(e
					.getMessage());
		}
	}

}
