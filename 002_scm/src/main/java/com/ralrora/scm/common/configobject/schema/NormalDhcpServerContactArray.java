/*
 * Holds a list of DhcpServerContact objects plus obsolete items and moves them between memory and
 * XML. The contacts live in a ChildGroup registered under key 550 in the inherited children map,
 * which each contact accessor looks up. SAX parsing adds contacts through placeSonObject, and DOM
 * import builds one DhcpServerContact per child element. Both export paths write all children
 * followed by the obsolete items. The element carries no attributes of its own beyond the
 * bookkeeping ones that doSerialize adds.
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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NormalDhcpServerContactArray extends ConfigObject
{
	private static final long serialVersionUID = 1L;

	public NormalDhcpServerContactArray()
	{
		this(true);
	}

	public NormalDhcpServerContactArray(boolean needInit)
	{
		nameSpace = "schema";
		if (needInit)
			init();
		// Registered after init() and regardless of needInit, so the accessors below find the
		// group; the bounds passed are 0 and Integer.MAX_VALUE.
		children.put(Integer.valueOf(550), new ChildGroup(0, 2147483647));
	}

	public String getObjectTypeName()
	{
		return "NormalDhcpServerContactArray";
	}

	public void addDhcpServerContact(DhcpServerContact value)
	{
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		else
		{
			addChild(value);
			return;
		}
	}

	public void addDhcpServerContact(int index, DhcpServerContact value)
	{
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		else
		{
			addChild(index, value);
			return;
		}
	}

	/**
	 * Returns a new Vector holding the group's contacts in order, so adding to or removing from it
	 * leaves this object unchanged, though the contacts themselves are shared. The for header
	 * casts and adds each element after the body fetches it.
	 */
	public Vector<DhcpServerContact> getDhcpServerContact()
	{
		Vector<DhcpServerContact> v = new Vector();
		ChildGroup childGroup = children.get(Integer.valueOf(550));
		Transportable child;
		for(Iterator itera = childGroup.iterator(); itera.hasNext(); v.add((DhcpServerContact)child))
			child = (Transportable)itera.next();
		return v;
	}

	public int getDhcpServerContactCount()
	{
		ChildGroup childGroup = children.get(Integer.valueOf(550));
		return childGroup.size();
	}

	/**
	 * Index handling is left to ChildGroup.get.
	 */
	public DhcpServerContact getDhcpServerContact(int index)
	{
		ChildGroup childGroup = children.get(Integer.valueOf(550));
		return (DhcpServerContact)childGroup.get(index);
	}

	public void setDhcpServerContact(int index, DhcpServerContact value)
	{
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		else
		{
			setChild(index, value);
			return;
		}
	}

	/**
	 * Removal goes straight to removeChild, without the readonly check that the add and set
	 * methods make here.
	 */
	public void removeDhcpServerContact(DhcpServerContact value)
	{
		removeChild(value);
	}

	public int getObjectType()
	{
		return 549;
	}

	public void validate() throws ValidationException
	{
	}

	/**
	 * ObsoleteItem is tested first. On a readonly object, addDhcpServerContact throws an Error
	 * that neither catch traps, so it leaves unwrapped; other failures become a SAXException. Any
	 * other child type is ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if(sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if(sonObject instanceof DhcpServerContact)
			try
			{
				addDhcpServerContact((DhcpServerContact)sonObject);
				setClean(false);
				return;
			}
			catch(RuntimeException e)
			{
				throw new SAXException(e);
			}
			catch(Exception e)
			{
				throw new SAXException(e);
			}
	}

	public void putTextContent(String tContent) throws SAXException
	{
	}

	/**
	 * Only readElement runs here, since this class declares no attributes of its own. Unlike
	 * NonPEFileOverride, it does not call setClean(false) at this point.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			readElement(attris);
			return;
		}
		catch(RuntimeException e)
		{
			throw new SAXException(e);
		}
		catch(Exception e)
		{
			throw new SAXException(e);
		}
	}

	/**
	 * The count is taken once before the loop, and readonly is pushed to each contact and each
	 * obsolete item.
	 */
	public void setReadonly()
	{
		super.setReadonly();
		int objCnt = getDhcpServerContactCount();
		for(int i = 0; i < objCnt; i++)
			getDhcpServerContact(i).setReadonly();

		for(int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}

	}

	public void checkIntegrity() throws SAXException
	{
	}

	/**
	 * Contacts are imported first, each into a new DhcpServerContact added through
	 * addDhcpServerContact, so importing into a readonly object throws an Error at the first
	 * contact. Obsolete items follow; each needs DeletedI, DeletedT must be a long when present,
	 * and they are appended to any already held.
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		if(!"NormalDhcpServerContactArray".equals(element.getNodeName()))
			throw new ValidationException((new StringBuilder()).append("NormalDhcpServerContactArray: can't import element(").append(element.getNodeName()).append(")!").toString());
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "DhcpServerContact");
		for(int i = 0; i < v.size(); i++)
		{
			DhcpServerContact dhcpServerContactObj = new DhcpServerContact();
			dhcpServerContactObj.importFromElement(v.get(i));
			addDhcpServerContact(dhcpServerContactObj);
		}

		v = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		Element e;
		for(Iterator itera = v.iterator(); itera.hasNext();) {
			e = (Element)itera.next();
		{
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI==null)
				throw new ValidationException("NormalDhcpServerContactArray/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null)
				try
				{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex)
				{
					throw new ValidationException((new StringBuilder()).append("NormalDhcpServerContactArray/ObsoleteItem/DeletedT: invalid attribute value! ").append(ex.getMessage()).toString());
				}
			addObsoleteItem(obItem);
		}
		}
		readElement(element);
		setClean(false);
	}

	/**
	 * Children from getChildren are exported first, then the obsolete items; DeletedT is omitted
	 * when it equals -1.
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();
		Element element = doc.createElement("NormalDhcpServerContactArray");
		Vector v = getChildren();
		for(int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if(o.getDeletedT()!=-1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * With no children, no obsolete items and no metadata, this writes a self-closing tag such as
	 * <NormalDhcpServerContactArray NameSpace="schema" _i=".." ... />, after the trim has removed
	 * the trailing space. Otherwise the start tag is closed before the first nested element and an
	 * end tag is written last.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try
		{
			validate();
			StringBuffer strAttrs = new StringBuffer("<NormalDhcpServerContactArray ");
			if(nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if(cNum>0 || oNum>0)
			{
				os_for_xml_generating.write(62);
				closed = true;
				for(int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for(int i = 0; i < getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}

			}
			if(appendMetadata)
			{
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null)
				{
					if(!closed)
					{
						os_for_xml_generating.write(62);
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</NormalDhcpServerContactArray>".getBytes("UTF-8"));
		}
		catch(IOException e)
		{
			// An IOException is turned into a ValidationException carrying only its message.
			throw new ValidationException(e.getMessage());
		}
	}

}
