/*
 * Models one server privilege entry in the "schema" namespace: a required RefServerId attribute,
 * at most one PrivilegeValue child kept in the inherited children map, and a list of obsolete
 * items. It is filled in one of two ways: a SAX parser calls initByAttributes and then
 * placeSonObject for each parsed child, or importFromElement walks a DOM element. It is written
 * out either as a DOM element (exportToElement) or straight to a byte stream (doSerialize), and
 * both call validate first, so an entry without RefServerId cannot be written. Once setReadonly
 * has been called, the mutators refuse changes, and setReadonly passes that state down to the
 * child and the obsolete items.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;

/**
 * Its getObjectType value, 128, is the key ServerPrivilegeSet uses for its group of
 * ServerPrivilege children.
 */
public class ServerPrivilege extends com.ralrora.scm.common.configobject
        .ConfigObject
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Required by validate; it is read from the RefServerId attribute on import and written back
	 * as that attribute on export.
	 */
	private String refServerId;
	
	/**
	 * Delegates with needInit true, so the inherited init() runs before the child group is
	 * registered.
	 */
	public ServerPrivilege()
	{
		this(true);
	}
	
	/**
	 * needInit false skips only init(). Group 123 is registered in both cases, and
	 * getOptPrivilegeValue fetches it with no null check, so it must exist.
	 */
	public ServerPrivilege(boolean needInit)
	{
        	nameSpace = "schema";
        	
        	if (needInit)
        		init();
        		
		// optional PrivilegeValue child group
		children.put(123, new com.ralrora.scm
		.common.configobject.ChildGroup(0, 1));
	}
	
	public String getObjectTypeName()
	{
		return "ServerPrivilege";
	}

	public String getRefServerId() {
		return refServerId;
	}
	
	/**
	 * The readonly check runs before setDirty, so a refused change neither marks the object dirty
	 * nor alters the field. The refusal is an Error, not a checked exception.
	 */
	public void setRefServerId(String value)
	{
        	if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

        	setDirty();
		refServerId = value;
	}
	/**
	 * Returns the element at index 0 of group 123, or null when that group is empty.
	 */
	public PrivilegeValue getOptPrivilegeValue() 
	{
        	com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(123);
        	if (childGroup.size() > 0)
        		return (PrivilegeValue)
			childGroup.get(0);
		return null;
	}
	
	/**
	 * A null value clears the slot by removing the current PrivilegeValue if there is one, and
	 * does nothing when the slot is already empty. A non-null value is handed to the inherited
	 * setChild.
	 */
	public void setOptPrivilegeValue(PrivilegeValue value)
	{
        	if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
			
        	if (value == null)
        	{
        		PrivilegeValue obj = getOptPrivilegeValue();
        		if (obj != null)
        			removeChild(obj);
        	}
        	else // value != null
        		setChild(value);
	}
	
	public int getObjectType()
	{
		return 128;
	}

	/**
	 * Only RefServerId is checked here; the PrivilegeValue child and the obsolete items are not
	 * validated.
	 */
	public void validate() throws
            com.ralrora.scm.common.configobject.ValidationException
	{
		if (refServerId == null)
		{
			throw new com.ralrora.scm.common.configobject
                            .ValidationException("ServerPrivilege/RefServerId:" +
				" attribute is required!");
		}
	}
	/**
	 * Receives each child object the SAX parser built inside this element. Obsolete items and a
	 * PrivilegeValue are stored and mark the object not clean; any other type is ignored without
	 * error. The readonly Error is not an Exception, so it passes through both catch blocks
	 * unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws org.xml
            .sax.SAXException
	{
		if (sonObject instanceof com.ralrora.scm
                .common.configobject.ObsoleteItem)
		{
			addObsoleteItem((com.ralrora.scm.common.configobject
			.ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof com.ralrora.scm
                .common.configobject.schema.PrivilegeValue)
		{
			try
			{
				setOptPrivilegeValue((com.ralrora.scm
				.common.configobject.schema.PrivilegeValue)sonObject);
				setClean(false);
				return;
			}
			catch (RuntimeException ex)
			{
				throw new org.xml.sax.SAXException(ex);
			}
			catch (Exception ex) 
			{
				throw new org.xml.sax.SAXException(ex);
			}
		}
	}
	public void putTextContent(String tContent)
            throws org.xml.sax.SAXException
	{
	}
	/**
	 * Gets the start tag's attributes. A missing RefServerId raises a ValidationException, which
	 * the catch blocks wrap in a SAXException. The field is assigned directly, so neither the
	 * readonly check nor setDirty applies.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris) throws
            org.xml.sax.SAXException
	{
		try
		{
			String str;
			str = attris.getValue("RefServerId");
			if (str == null)
			{
				throw new com.ralrora.scm.common.configobject
				.ValidationException("ServerPrivilege/RefServerId: attribute" +
				" is required!");
			}
			refServerId = str;
		
			readElement(attris);
		}
		catch (RuntimeException ex)
		{
			throw new org.xml.sax.SAXException(ex);
		}
		catch (Exception ex) 
		{
			throw new org.xml.sax.SAXException(ex);
		}	
	}

	/**
	 * After marking itself, it marks the PrivilegeValue child, if any, and every obsolete item, so
	 * none of them can be changed through this object afterwards.
	 */
	public void setReadonly()
	{
        	super.setReadonly();
			if (getOptPrivilegeValue() != null)
				getOptPrivilegeValue().setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++)
		{
			com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws org.xml.sax.SAXException
	{
	}	
	
	/**
	 * Rejects an element with any other name, then requires RefServerId. Only the first
	 * PrivilegeValue child element is imported; any further ones are ignored.
	 */
	public void importFromElement(org.w3c.dom.Element element) throws
            com.ralrora.scm.common.configobject.ValidationException
	{
		if (!"ServerPrivilege".equals(element.getNodeName()))
		{
			throw new com.ralrora.scm.common.configobject
                            .ValidationException("ServerPrivilege: can't import" +
				" element(" + element.getNodeName() + ")!");
		}
	
		String attri = null;

		attri = com.ralrora.scm.common.configobject
                .XMLHelper.getAttribute(element, "RefServerId");
		if (attri == null)
		{
			throw new com.ralrora.scm.common.configobject
			.ValidationException("ServerPrivilege/RefServerId: attribute" +
			" is required!");
		}
		refServerId = attri;

        	java.util.ArrayList<org.w3c.dom.Element> v =
			com.ralrora.scm.common.configobject.XMLHelper.
				getChildElementByName(element, "PrivilegeValue");
		if (v.size() > 0)
		{
			PrivilegeValue privilegeValueObj = new PrivilegeValue();
			privilegeValueObj.importFromElement(v.get(0));
			setOptPrivilegeValue(privilegeValueObj);
		}
		java.util.ArrayList<org.w3c.dom.Element> obsoleteItems =
                	com.ralrora.scm.common.configobject.XMLHelper
			.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++)
		{// gen ObsoleteItems
			org.w3c.dom.Element e = obsoleteItems.get(i);
			// Each ObsoleteItem must carry DeletedI. DeletedT is optional but must parse as a long
			// when present: DeletedT="12" sets 12, while DeletedT="abc" aborts the whole import
			// with a ValidationException carrying the parse message.
			String deletedI = com.ralrora.scm.common.configobject
			.XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException(
					"ServerPrivilege/ObsoleteItem/DeletedI: element is require!");
			}
			com.ralrora.scm.common.configobject.ObsoleteItem obItem = new com.ralrora.scm
			.common.configobject.ObsoleteItem(deletedI);
				
			String deletedT = com.ralrora.scm.common.configobject
			.XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null)
			{
				try
				{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex)
				{
					throw new com.ralrora.scm.common.configobject.ValidationException(
						"ServerPrivilege/ObsoleteItem/DeletedT: invalid" +
						" attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		setClean(false);
	}

	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) 
	throws com.ralrora.scm.common.configobject.ValidationException
	{
		com.ralrora.scm.common.configobject.Transportable t = null;

		// Validating first means a missing RefServerId fails before any DOM node is created.
		validate();

		org.w3c.dom.Element element = doc.createElement("ServerPrivilege");
		if (refServerId != null)
			element.setAttribute("RefServerId", refServerId);
		
		java.util.Vector v = getChildren();

		// Children are appended in getChildren order, each exporting itself as a nested element,
		// and the obsolete items follow them.
		for (int i = 0; i < v.size(); i++)
		{
			t = (com.ralrora.scm.common.configobject
                    .Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++)
		{
			com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
			org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as absent, so only DeletedI is written for that item.
			if (o.getDeletedT() != -1)
			{
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
				
		updateElement(element);
	
		return element;
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating)
        throws com.ralrora.scm.common.configobject.ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the XML by hand as UTF-8 bytes. The start tag is written without its closing bracket
	 * so the code can later choose between a self-closing "/>" and a "></ServerPrivilege>" pair;
	 * the closed flag records whether '>' has already gone out. An IOException from the stream is
	 * rethrown as a ValidationException that keeps only the message.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata)
        throws com.ralrora.scm.common.configobject.ValidationException
	{
		try
		{
			validate();
		
			com.ralrora.scm.common.configobject.Transportable t = null;
		
			// RefServerId passes through AbstractSchema.checkXMLContent before it is quoted. The
			// _i, _t, _d and _v values come from inherited getters.
			StringBuffer strAttrs = new StringBuffer("<ServerPrivilege ");
			if (refServerId != null)
				strAttrs.append("RefServerId=\"").append(com
				.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(
                                    refServerId)).append("\" ");
		
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
				
			// trim() drops the space after the last attribute, so the tag ends as _v="..." and the
			// next write appends either '>' or "/>" directly.
			os_for_xml_generating.write(strAttrs.toString().trim().
                            getBytes("UTF-8"));
			
			java.util.Vector v = getChildren();

			boolean closed = false;
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// With no children, no obsolete items and no metadata, closed stays false and the
			// output is <ServerPrivilege RefServerId="a" ... _v="..."/>.
			if (cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;
				
				for (int i = 0; i < v.size(); i++)
				{
					t = (com.ralrora.scm.common
                                            .configobject.Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				
				for (int i = 0; i < getObsoleteItemCount(); i++)
				{
					com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
						o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written after the children and obsolete items. If neither of those
			// existed, this block writes '>' itself so the Metadata element still lands inside the
			// tag. The attribute name ChechSum is used exactly as spelled here.
			if (appendMetadata)
			{
				com.ralrora.scm.common.configobject.MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null)
				{
					if (!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
					{
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if (!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));	
			}
			else
			{
				os_for_xml_generating.write("</ServerPrivilege>".getBytes("UTF-8"));
			}
		}
		catch (java.io.IOException e)
		{
			throw new com.ralrora.scm.common.configobject.ValidationException(
                            e.getMessage());
		}
	}

}
