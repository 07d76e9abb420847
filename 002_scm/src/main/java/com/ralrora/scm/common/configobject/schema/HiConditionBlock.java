/*
 * Models a condition block in the schema namespace that holds one optional HiAND, HiOR, HiNOT and
 * HiCALL child each, plus obsolete items. Children come in through SAX parsing or through
 * importFromElement from a DOM element. During SAX parsing, initByAttributes reads the attributes
 * and placeSonObject routes each parsed child to its setter. The children go back out as a DOM
 * element through exportToElement, or as UTF-8 XML bytes through doSerialize. After setReadonly
 * has run, every setter throws an Error, and the flag is also pushed down to each present child
 * and obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

public class HiConditionBlock extends com.ralrora.scm.common.configobject.ConfigObject
{
	private static final long serialVersionUID = 1L;

	public HiConditionBlock()
	{
		this(true);
	}

	public HiConditionBlock(boolean needInit)
	{
		nameSpace = "schema";
		// init() runs only when needInit is true, but the four child groups below are registered
		// in both cases.
		if(needInit)
		{
			init();
		}
		// The getters look these groups up by the same integer keys, so a key changed here must
		// also change in the matching getter.
		children.put(397, new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(399, new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(400, new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(394, new com.ralrora.scm.common.configobject.ChildGroup(0,1));
	}
	public String getObjectTypeName()
	{
	 	return "HiConditionBlock";
	}
	/**
	 * Only the first entry of the group is read, and an empty group gives null, so callers must
	 * check for null.
	 */
	public HiAND getOptHiAND()
	{
		com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(397);
		if(childGroup.size() > 0)
		{
			return (HiAND)childGroup.get(0);
		}
		return null;
	}
	/**
	 * A null value removes the current HiAND if there is one and does nothing otherwise; a
	 * non-null value goes to setChild. The OR, NOT and CALL setters below follow the same pattern.
	 */
	public void setOptHiAND(HiAND value)
	{
		if(this.isReadonly())
		{
			// This is an Error, not an Exception, so the catch blocks in placeSonObject do not
			// wrap it into a SAXException; it passes through unchanged.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null)
		{
			HiAND obj = getOptHiAND();
			if(obj != null)
			{
				removeChild(obj);
			}
		}
		else
		{
			setChild(value);
		}
	}
	public HiOR getOptHiOR()
	{
		com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(399);
		if(childGroup.size() > 0)
		{
			return (HiOR)childGroup.get(0);
		}
		return null;
	}
	public void setOptHiOR(HiOR value)
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null)
		{
			HiOR obj = getOptHiOR();
			if(obj != null)
			{
				removeChild(obj);
			}
		}
		else
		{
			setChild(value);
		}
	}
	public HiNOT getOptHiNOT()
	{
		com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(400);
		if(childGroup.size() > 0)
		{
			return (HiNOT)childGroup.get(0);
		}
		return null;
	}
	public void setOptHiNOT(HiNOT value)
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null)
		{
			HiNOT obj = getOptHiNOT();
			if(obj != null)
			{
				removeChild(obj);
			}
		}
		else
		{
			setChild(value);
		}
	}
	public HiCALL getOptHiCALL()
	{
		com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(394);
		if(childGroup.size() > 0)
		{
			return (HiCALL)childGroup.get(0);
		}
		return null;
	}
	public void setOptHiCALL(HiCALL value)
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null)
		{
			HiCALL obj = getOptHiCALL();
			if(obj != null)
			{
				removeChild(obj);
			}
		}
		else
		{
			setChild(value);
		}
	}
	public int getObjectType() {return 398;}

	public void validate() throws com.ralrora.scm.common.configobject.ValidationException
	{
		// No need to do anything.
	}
	
	/**
	 * Called during SAX parsing for each finished child. The instanceof checks pick the matching
	 * setter, and a child of any other type falls through every branch and is silently dropped.
	 * Each accepted child marks this object as not clean.
	 */
	public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject)  throws org.xml.sax.SAXException
	{
		if(sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem)
		{
			addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
		if(sonObject instanceof HiAND)
		{
			try
			{
				setOptHiAND(((HiAND)sonObject));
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
		if(sonObject instanceof HiOR)
		{
			try
			{
				setOptHiOR(((HiOR)sonObject));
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
		if(sonObject instanceof HiNOT)
		{
			try
			{
				setOptHiNOT(((HiNOT)sonObject));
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
		if(sonObject instanceof HiCALL)
		{
			try
			{
				setOptHiCALL(((HiCALL)sonObject));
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
	 * This object is marked first, then each present child and each obsolete item, so the whole
	 * subtree becomes read-only.
	 */
	public void setReadonly()
	{
		super.setReadonly();
		if(getOptHiAND() != null)
		{
			getOptHiAND().setReadonly();
		}
		if(getOptHiOR() != null)
		{
			getOptHiOR().setReadonly();
		}
		if(getOptHiNOT() != null)
		{
			getOptHiNOT().setReadonly();
		}
		if(getOptHiCALL() != null)
		{
			getOptHiCALL().setReadonly();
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
		// An element with any other tag name is rejected before any state is touched.
		if(!"HiConditionBlock".equals(element.getNodeName()))
		{
			throw new com.ralrora.scm.common.configobject.ValidationException("HiConditionBlock: can't import element("+element.getNodeName()+")!");
		}
		java.util.ArrayList<org.w3c.dom.Element> v;
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "HiAND");
		// Only the first matching child element is imported, and any further HiAND elements are
		// ignored; the same holds for HiOR, HiNOT and HiCALL below.
		if(v.size() > 0)
		{
			HiAND hiANDObj = new HiAND();
			hiANDObj.importFromElement(v.get(0));
			setOptHiAND(hiANDObj);
		}
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "HiOR");
		if(v.size() > 0)
		{
			HiOR hiORObj = new HiOR();
			hiORObj.importFromElement(v.get(0));
			setOptHiOR(hiORObj);
		}
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "HiNOT");
		if(v.size() > 0)
		{
			HiNOT hiNOTObj = new HiNOT();
			hiNOTObj.importFromElement(v.get(0));
			setOptHiNOT(hiNOTObj);
		}
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "HiCALL");
		if(v.size() > 0)
		{
			HiCALL hiCALLObj = new HiCALL();
			hiCALLObj.importFromElement(v.get(0));
			setOptHiCALL(hiCALLObj);
		}
		java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i++)
		{
			org.w3c.dom.Element e = obsoleteItems.get(i);
			// DeletedI is required. If it is missing, the import stops with a ValidationException,
			// but the children set above stay on this object.
			String deletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException("HiConditionBlock/ObsoleteItem/DeletedI: element is require!");
			}
			com.ralrora.scm.common.configobject.ObsoleteItem obItem = new com.ralrora.scm.common.configobject.ObsoleteItem(deletedI);
			String deletedT = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
			// DeletedT is optional. A value such as "abc" makes Long.parseLong throw, and that
			// failure is rethrown as a ValidationException carrying its message.
			if(deletedT != null)
			{
				try
				{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex)
				{
					throw new com.ralrora.scm.common.configobject.ValidationException("HiConditionBlock/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		// Attributes are read only after all children and obsolete items are in place, and then
		// the object is marked not clean.
		readElement(element);
		setClean(false);
	}
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException
	{
		validate();
		org.w3c.dom.Element element = doc.createElement("HiConditionBlock");
		// Child elements are appended first, then one ObsoleteItem element per obsolete item, and
		// finally updateElement is applied to the finished element.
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
			// A DeletedT of -1 is left out of the element, which matches the optional attribute
			// that importFromElement accepts.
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
			// Each attribute is appended with a trailing space, and the whole string is trimmed
			// before it is written, so no space comes before '>' or '/>'. With no children, no
			// obsolete items and no metadata, the output is one self-closing tag:
			// <HiConditionBlock NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>.
			StringBuffer strAttrs = new StringBuffer("<HiConditionBlock ");
			if(nameSpace != null && nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// closed records whether the start tag has already been ended with '>', and this
			// decides between writing '/>' and writing an explicit end tag at the end.
			boolean closed = false;
			java.util.Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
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
					// Metadata alone is enough to end the start tag with '>', because the Metadata
					// element has to sit inside it.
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
				os_for_xml_generating.write("</HiConditionBlock>".getBytes("UTF-8"));
			}
		}
		catch(java.io.IOException e)
		{
			// Only the message of the IOException is kept in the ValidationException; its stack
			// trace and cause are dropped.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
