/*
 * Models a "schema"-namespace container that holds at most one PrivilegeValue, any number of
 * ServerPrivilege entries, and obsolete items. The children sit in the inherited children map: key
 * 123 holds the PrivilegeValue, and key 128, the value ServerPrivilege.getObjectType returns,
 * holds the entries. It is parsed the same two ways as its entries: SAX calls initByAttributes and
 * then placeSonObject for each child, or importFromElement walks a DOM element and hands each
 * ServerPrivilege element to ServerPrivilege.importFromElement. exportToElement and doSerialize
 * call each child's own export or serialize method, so a single entry lacking RefServerId makes
 * the whole set fail to write.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;

public class ServerPrivilegeSet extends com.ralrora.scm.common.configobject
.ConfigObject
{
	private static final long serialVersionUID = 1L;
	
	public ServerPrivilegeSet()
	{
		this(true);
	}
	
	/**
	 * Both child groups are registered whether or not init() runs. Every accessor below fetches
	 * its group from children without a null check, so the groups must exist.
	 */
	public ServerPrivilegeSet(boolean needInit)
	{
        	nameSpace = "schema";
        	
        	if (needInit)
        		init();
        		
		// optional PrivilegeValue child group
		children.put(123, new com.ralrora.scm
		.common.configobject.ChildGroup(0, 1));
		// ServerPrivilege child group
		children.put(128, new com.ralrora.scm
		.common.configobject.ChildGroup(0, Integer.MAX_VALUE));
	}
	
	public String getObjectTypeName()
	{
		return "ServerPrivilegeSet";
	}

	/**
	 * The same single-slot lookup as in ServerPrivilege: index 0 of group 123, or null when that
	 * group is empty.
	 */
	public PrivilegeValue getOptPrivilegeValue() 
	{
        	com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(123);
        	if (childGroup.size() > 0)
        		return (PrivilegeValue)
			childGroup.get(0);
		return null;
	}
	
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
	/**
	 * The readonly check throws an Error before anything is added; otherwise the entry is appended
	 * through the inherited addChild.
	 */
	public void addServerPrivilege(ServerPrivilege value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
			
		addChild(value);
	}
	public void addServerPrivilege(int index, ServerPrivilege value)
	{
        	if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
			
		addChild(index, value);
	}
	/**
	 * Builds a new Vector and copies each child reference from group 128 into it. Adding to or
	 * removing from the returned Vector leaves this set unchanged, but changes to the
	 * ServerPrivilege objects themselves are shared.
	 */
	public java.util.Vector<ServerPrivilege> getServerPrivilege()
	{
		java.util.Vector<ServerPrivilege> v = new java.util.Vector<ServerPrivilege>();
        	com.ralrora.scm.common.configobject.ChildGroup childGroup = (com.ralrora.scm
		.common.configobject.ChildGroup)children.get(128);
		for (com.ralrora.scm.common.configobject
                    .Transportable child : childGroup)
		{
			v.add((ServerPrivilege)child);
		}
		
		return v;
	}
	/**
	 * Returns the size of group 128 only, not counting the PrivilegeValue; setReadonly uses it to
	 * bound its loop.
	 */
	public int getServerPrivilegeCount()
	{
        	com.ralrora.scm.common.configobject.ChildGroup childGroup = children
		.get(128);
		return childGroup.size();
	}
	/**
	 * The index is a position within group 128, counting only ServerPrivilege children.
	 */
	public ServerPrivilege getServerPrivilege(int index)
	{
        	com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(128);
		return (ServerPrivilege)childGroup.get(index);
	}
	public void setServerPrivilege(int index, ServerPrivilege value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
			
		setChild(index, value);
	}
	public void removeServerPrivilege(ServerPrivilege value)
	{
		removeChild(value);
	}
	
	public int getObjectType()
	{
		return 127;
	}

	/**
	 * The set has no attributes of its own and checks nothing. Each ServerPrivilege validates
	 * itself when it is exported or serialized.
	 */
	public void validate() throws
            com.ralrora.scm.common.configobject.ValidationException
	{
	}
	/**
	 * Tests parsed children in turn for obsolete item, then PrivilegeValue, then ServerPrivilege;
	 * each accepted child marks the set not clean, and any other type is dropped silently. A
	 * readonly Error from a setter is not an Exception, so it escapes the catch blocks unwrapped.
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
		if (sonObject instanceof com.ralrora.scm
                .common.configobject.schema.ServerPrivilege)
		{
			try
			{
				addServerPrivilege((com.ralrora.scm
					.common.configobject.schema.ServerPrivilege)sonObject);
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
	 * The element has no required attributes, so only readElement runs, and anything it throws is
	 * wrapped in a SAXException.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris) throws
            org.xml.sax.SAXException
	{
		try
		{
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
	 * Marks itself, the PrivilegeValue, every ServerPrivilege and every obsolete item readonly.
	 * Each ServerPrivilege in turn marks its own child and obsolete items.
	 */
	public void setReadonly()
	{
        	super.setReadonly();
			if (getOptPrivilegeValue() != null)
				getOptPrivilegeValue().setReadonly();
			int objCnt = getServerPrivilegeCount();
			for (int i = 0; i < objCnt; i++)
			{
				getServerPrivilege(i).setReadonly();
			}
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
	 * Reads in a fixed order: only the first PrivilegeValue element, then every ServerPrivilege
	 * element in document order, then the obsolete items. A ServerPrivilege element missing
	 * RefServerId throws from its own import and aborts this one, and the entries added before it
	 * stay in the set.
	 */
	public void importFromElement(org.w3c.dom.Element element) throws
            com.ralrora.scm.common.configobject.ValidationException
	{
		if (!"ServerPrivilegeSet".equals(element.getNodeName()))
		{
			throw new com.ralrora.scm.common.configobject
                            .ValidationException("ServerPrivilegeSet: can't " +
				"import element(" + element.getNodeName() + ")!");
		}
	
        	java.util.ArrayList<org.w3c.dom.Element> v =
			com.ralrora.scm.common.configobject.XMLHelper.
				getChildElementByName(element, "PrivilegeValue");
		if (v.size() > 0)
		{
			PrivilegeValue privilegeValueObj = new PrivilegeValue();
			privilegeValueObj.importFromElement(v.get(0));
			setOptPrivilegeValue(privilegeValueObj);
		}
		v = com.ralrora.scm.common.configobject.XMLHelper
		.getChildElementByName(element, "ServerPrivilege");
		for (int i = 0; i < v.size(); i++)
		{
			ServerPrivilege serverPrivilegeObj = new ServerPrivilege();
			serverPrivilegeObj.importFromElement(v.get(i));
			addServerPrivilege(serverPrivilegeObj);
		}
		java.util.ArrayList<org.w3c.dom.Element> obsoleteItems =
                	com.ralrora.scm.common.configobject.XMLHelper
			.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++)
		{// gen ObsoleteItems
			org.w3c.dom.Element e = obsoleteItems.get(i);
			// The same ObsoleteItem rules as in ServerPrivilege: DeletedI is required, and
			// DeletedT is optional but must parse as a long.
			String deletedI = com.ralrora.scm.common.configobject
			.XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException(
					"ServerPrivilegeSet/ObsoleteItem/DeletedI: element is require!");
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
						"ServerPrivilegeSet/ObsoleteItem/DeletedT: invalid" +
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

		// validate is empty here, so export fails only when a child's own exportToElement throws,
		// for example an entry without RefServerId.
		validate();

		org.w3c.dom.Element element = doc.createElement("ServerPrivilegeSet");
		
		// Children export in getChildren order, each building its own nested element, and the
		// obsolete items follow with DeletedT left out when it is -1.
		java.util.Vector v = getChildren();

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
	 * The same hand-written layout as ServerPrivilege.doSerialize, without the RefServerId
	 * attribute. The start tag is left open, then come the children, obsolete items and optional
	 * Metadata, and finally "/>" or a closing tag, chosen by closed. Children are written through
	 * the one-argument doSerialize, so no Metadata is appended for the entries.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata)
        throws com.ralrora.scm.common.configobject.ValidationException
	{
		try
		{
			validate();
		
			com.ralrora.scm.common.configobject.Transportable t = null;
		
			StringBuffer strAttrs = new StringBuffer("<ServerPrivilegeSet ");
		
			if (nameSpace != null && nameSpace.trim().length() > 0)
			{      
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
				
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			java.util.Vector v = getChildren();

			boolean closed = false;
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// An empty set without metadata writes <ServerPrivilegeSet ... _v="..."/>. With one
			// ServerPrivilege child the output is <ServerPrivilegeSet ...><ServerPrivilege
			// .../></ServerPrivilegeSet>.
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
			// When metadata is requested and present, it is placed inside the element even if the
			// set has no children, which forces the closing-tag form.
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
				os_for_xml_generating.write("</ServerPrivilegeSet>".getBytes("UTF-8"));
			}
		}
		catch (java.io.IOException e)
		{
			throw new com.ralrora.scm.common.configobject.ValidationException(
                            e.getMessage());
		}
	}

}
