/*
 * Models an else branch in the schema namespace that holds an ordered list of HiScriptBlock
 * children plus obsolete items. Blocks come in during SAX parsing, where placeSonObject appends
 * them in arrival order, or from a DOM element through importFromElement. They go back out through
 * exportToElement, or through doSerialize, which writes UTF-8 XML bytes straight to a stream. The
 * add and set methods check isReadonly and throw an Error once setReadonly has marked the object
 * and all its blocks.
 */
package com.ralrora.scm.common.configobject.schema;

public class HiELSE extends com.ralrora.scm.common.configobject.ConfigObject
{
	private static final long serialVersionUID = 1L;

	public HiELSE()
	{
		this(true);
	}

	public HiELSE(boolean needInit)
	{
		nameSpace = "schema";
		if(needInit)
		{
			init();
		}
		// Every HiScriptBlock accessor below looks up the blocks by this key, so the key must stay
		// in step with them.
		children.put(391, new com.ralrora.scm.common.configobject.ChildGroup(0,Integer.MAX_VALUE));
	}
	public String getObjectTypeName()
	{
	 	return "HiELSE";
	}
	/**
	 * Appends at the end of the group, so blocks keep the order in which they were added.
	 */
	public void addHiScriptBlock(HiScriptBlock value)
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	public void addHiScriptBlock(int index,HiScriptBlock value)
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index,value);
	}
	/**
	 * A new Vector is built on each call, so adding to or removing from the returned list does not
	 * change this object's children.
	 */
	public java.util.Vector<HiScriptBlock> getHiScriptBlock()
	{
		java.util.Vector<HiScriptBlock> v = new java.util.Vector<HiScriptBlock>();
		for (com.ralrora.scm.common.configobject.Transportable child: children.get(391)) {
			v.add((HiScriptBlock) child);
		}
		return v;
	}
	public int getHiScriptBlockCount()
	{
		com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(391);
		return childGroup.size();
	}
	/**
	 * The index goes straight to the child group, with no range check in this method.
	 */
	public HiScriptBlock getHiScriptBlock(int index)
	{
		com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(391);
		return (HiScriptBlock)childGroup.get(index);
	}
	public void setHiScriptBlock(int index,HiScriptBlock value)
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index,value);
	}
	public void removeHiScriptBlock(HiScriptBlock value)
	{
		removeChild(value);
	}
	public int getObjectType() {return 402;}

	public void validate() throws com.ralrora.scm.common.configobject.ValidationException
	{
		// No need to do anything.
	}
	
	/**
	 * Called during SAX parsing. Obsolete items and script blocks are accepted, and any other
	 * child type is silently dropped. The readonly Error from addHiScriptBlock is not caught by
	 * either catch block.
	 */
	public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject)  throws org.xml.sax.SAXException
	{
		if(sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem)
		{
			addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
		if(sonObject instanceof HiScriptBlock)
		{
			try
			{
				addHiScriptBlock((HiScriptBlock)sonObject);
				setClean(false);
				return;
			}
			catch(RuntimeException e)
			{
				throw new org.xml.sax.SAXException(e);
			}
			catch(Exception e)
			{
				throw new org.xml.sax.SAXException(e);
			}
		}
	}
	public void putTextContent(String tContent) throws org.xml.sax.SAXException
	{
		// Nothing should be done here...
	}
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException
	{
		try
		{
			readElement(attris);
		}
		catch(RuntimeException e)
		{
			throw new org.xml.sax.SAXException(e);
		}
		catch(Exception e)
		{
			throw new org.xml.sax.SAXException(e);
		}
	}
	/**
	 * This object is marked first, then every script block by index, then every obsolete item.
	 */
	public void setReadonly()
	{
		super.setReadonly();
		int objCnt = getHiScriptBlockCount();
		for(int i = 0; i < objCnt ; i++)
		{
			getHiScriptBlock(i).setReadonly();
		}
		for(int i = 0; i < getObsoleteItemCount(); i++)
		{
			com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	public void checkIntegrity() throws org.xml.sax.SAXException
	{
		// No need to do anything.
	}
	public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException
	{
		if(!"HiELSE".equals(element.getNodeName()))
		{
			throw new com.ralrora.scm.common.configobject.ValidationException("HiELSE: can't import element("+element.getNodeName()+")!");
		}
		java.util.ArrayList<org.w3c.dom.Element> v;
		// Every HiScriptBlock child element is imported, in the order the list returns them. If a
		// block fails to import, the blocks added before it stay on this object.
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "HiScriptBlock");
		for(int i=0; i < v.size(); i++)
		{
			HiScriptBlock hiScriptBlockObj = new HiScriptBlock();
			hiScriptBlockObj.importFromElement(v.get(i));
			addHiScriptBlock(hiScriptBlockObj);
		}
		java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i++)
		{
			org.w3c.dom.Element e = obsoleteItems.get(i);
			String deletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
			// If DeletedI is missing, the import stops with a ValidationException after all script
			// blocks have already been added.
			if(deletedI == null)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException("HiELSE/ObsoleteItem/DeletedI: element is require!");
			}
			com.ralrora.scm.common.configobject.ObsoleteItem obItem = new com.ralrora.scm.common.configobject.ObsoleteItem(deletedI);
			String deletedT = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
			// An unparsable DeletedT, such as "x1", is rethrown as a ValidationException with the
			// message from Long.parseLong.
			if(deletedT != null)
			{
				try
				{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex)
				{
					throw new com.ralrora.scm.common.configobject.ValidationException("HiELSE/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		// Attributes are read last, and then the object is marked not clean.
		readElement(element);
		setClean(false);
	}
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException
	{
		validate();
		org.w3c.dom.Element element = doc.createElement("HiELSE");
		// Script blocks come before the ObsoleteItem elements, and updateElement is applied only
		// once all of them have been appended.
		java.util.Vector<?> v = getChildren();
		for(int i = 0; i < v.size(); i++)
		{
			com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i = 0; i < getObsoleteItemCount(); i++)
		{
			com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
			org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is not written, so importing the exported element leaves DeletedT
			// at whatever ObsoleteItem sets by default.
			if(o.getDeletedT()!=-1)
			{
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException
	{
		doSerialize(os_for_xml_generating,false);
	}
	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException
	{
		try
		{
			validate();
			// Every attribute carries a trailing space, and the string is trimmed before writing.
			// For an empty else with no metadata, the result is one self-closing tag: <HiELSE
			// NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>.
			StringBuffer strAttrs = new StringBuffer("<HiELSE ");
			if(nameSpace != null && nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			java.util.Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The start tag is ended with '>' only when there is content to write: at least one
			// block or obsolete item, or, further down, metadata.
			if(cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i++)
				{
					com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i = 0; i < getObsoleteItemCount(); i++)
				{
					com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			if(appendMetadata)
			{
				com.ralrora.scm.common.configobject.MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null)
				{
					// Metadata can be the only content, and in that case it ends the start tag
					// here so the Metadata element sits inside HiELSE.
					if(!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null)
					{
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if(!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</HiELSE>".getBytes("UTF-8"));
			}
		}
		catch(java.io.IOException e)
		{
			// Stream failures surface as a ValidationException that carries only the IOException
			// message.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
