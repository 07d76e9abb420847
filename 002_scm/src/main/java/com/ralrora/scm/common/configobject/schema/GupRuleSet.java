/*
 * Models a GupRuleSet element with no text and no validation rules. It holds up to three optional
 * child objects (IPAddressesHostNames, OperatingSystems, RegistryEntries) plus any obsolete items.
 * Each child lives in its own ChildGroup in the inherited children map, keyed by a type code. The
 * getters read slot 0 of a group, and the setters route through setChild or removeChild after a
 * readonly check. The object is filled by SAX callbacks or importFromElement, and written by
 * exportToElement or doSerialize. The order of output is the same in both: children, then obsolete
 * items, then attributes or metadata. setReadonly cascades to each child that is present and to
 * every obsolete item.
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

public class GupRuleSet extends ConfigObject
{

	private static final long serialVersionUID = 1L;

	public GupRuleSet() {
		this(true);
	}

	/**
	 * The three groups are registered on every construction, whether or not init runs; the getters
	 * look up these same keys, 717, 719 and 720.
	 */
	public GupRuleSet(boolean needInit) {
		nameSpace = "schema";
		if (needInit)
			init();
		// optional children: IPAddressesHostNames, OperatingSystems, RegistryEntries
		children.put(717, new ChildGroup(0, 1));
		children.put(719, new ChildGroup(0, 1));
		children.put(720, new ChildGroup(0, 1));
	}

	public String getObjectTypeName()
	{
		return "GupRuleSet";
	}

	public IPAddressesHostNames getOptIPAddressesHostNames()
	{
		// The group for this key always exists because the constructor put it there; the getter
		// returns its first entry, or null when the group is empty.
		ChildGroup childGroup = children.get(717);
		if (childGroup.size() > 0)
		{
			return (IPAddressesHostNames) childGroup.get(0);
		}
		return null;
	}

	/**
	 * The readonly check comes before both branches. A null value removes the current child if
	 * there is one and is a no-op otherwise. A non-null value is handed to the inherited setChild.
	 */
	public void setOptIPAddressesHostNames(IPAddressesHostNames value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null)
		{
			IPAddressesHostNames obj = getOptIPAddressesHostNames();
			if (obj != null)
			{
				removeChild(obj);
			}
		}
		else
		{
			setChild(value);
		}
	}

	public OperatingSystems getOptOperatingSystems()
	{
		// Same lookup as the IPAddressesHostNames getter, but for key 719.
		ChildGroup childGroup = children.get(719);
		if (childGroup.size() > 0)
		{
			return (OperatingSystems) childGroup.get(0);
		}
		else
			return null;
	}

	public void setOptOperatingSystems(OperatingSystems value)
	{
		// Follows the same null-removes and non-null-sets rule as setOptIPAddressesHostNames.
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null)
		{
			OperatingSystems obj = getOptOperatingSystems();
			if (obj != null)
			{
				removeChild(obj);
			}
		}
		else
		{
			setChild(value);
		}
	}

	public RegistryEntries getOptRegistryEntries()
	{
		// Same lookup as the other getters, but for key 720.
		ChildGroup childGroup = children.get(720);
		if (childGroup.size() > 0)
		{
			return (RegistryEntries) childGroup.get(0);
		}
		else
			return null;
	}

	public void setOptRegistryEntries(RegistryEntries value)
	{
		// Follows the same null-removes and non-null-sets rule as the other setters.
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null)
		{
			RegistryEntries obj = getOptRegistryEntries();
			if (obj != null)
			{
				removeChild(obj);
			}
		}
		else
		{
			setChild(value);
		}

	}

	public int getObjectType()
	{
		return 714;
	}

	/**
	 * With no checks, both export paths always pass validation for this type.
	 */
	public void validate() throws ValidationException
	{

	}

	/**
	 *@see com.ralrora.scm.common.configobject.ConfigObject#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// An obsolete item is stored directly, without going through a setter.
		if (sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem ((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
		// Each recognised child is routed through its setter, so the readonly check applies during
		// parsing. The Error that check throws is not caught by these handlers and propagates
		// unwrapped. A child of any other type is ignored.
		if (sonObject instanceof IPAddressesHostNames)
		{
			try
			{
				setOptIPAddressesHostNames((IPAddressesHostNames) sonObject);
				setClean(false);
			}
			catch (RuntimeException e)
			{
				throw new SAXException(e);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof OperatingSystems)
		{
			try
			{
				setOptOperatingSystems((OperatingSystems) sonObject);
				setClean(false);
			}
			catch (RuntimeException e)
			{
				throw new SAXException(e);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof RegistryEntries)
		{
			try
			{
				setOptRegistryEntries((RegistryEntries) sonObject);
				setClean(false);
			}
			catch (RuntimeException e)
			{
				throw new SAXException(e);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}
	}

	/**
	 *@see com.ralrora.scm.common.configobject.ConfigObject#putTextContent(java.lang.String)
	 */
	public void putTextContent(String tContent) throws SAXException
	{

	}

	/**
	 *@see com.ralrora.scm.common.configobject.ConfigObject#initByAttributes(org.xml.sax.Attributes)
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			this.readElement(attris);
		}
		catch (RuntimeException e)
		{
			throw new SAXException(e);
		}
		catch (Exception e)
		{
			throw new SAXException(e);
		}
	}

	/**
	 *@see com.ralrora.scm.common.configobject.ConfigObject#setReadonly()
	 */
	public void setReadonly()
	{
		super.setReadonly();
		// Each getter is called twice per child, and only the children that are present are
		// frozen.
		if (this.getOptIPAddressesHostNames() != null)
		{
			this.getOptIPAddressesHostNames().setReadonly();
		}
		if (this.getOptOperatingSystems() != null)
		{
			this.getOptOperatingSystems().setReadonly();
		}
		if (this.getOptRegistryEntries() != null)
		{
			this.getOptRegistryEntries().setReadonly();
		}

		for (int i = 0; i < this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 *  No integrity constraints to check for this object.
	 */
	public void checkIntegrity() throws SAXException
	{

	}

	public void importFromElement(Element element) throws ValidationException
	{
		// check element
		if (!"GupRuleSet".equals(element.getNodeName()))
		{
			throw new ValidationException("GupRuleSet: can't import element(" + element.getNodeName() + ")!");
		}

		// add IP address hostname
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "IPAddressesHostNames");
		// Only the first matching child element is imported and any further ones are ignored; a
		// ValidationException from the child's own import propagates unchanged.
		if (v.size() > 0)
		{
			IPAddressesHostNames iPAddressesHostNamesObj = new IPAddressesHostNames();
			iPAddressesHostNamesObj.importFromElement(v.get(0));
			this.setOptIPAddressesHostNames(iPAddressesHostNamesObj);
		}

		// add Operating systen
		v = XMLHelper.getChildElementByName(element, "OperatingSystems");
		if (v.size() > 0)
		{
			OperatingSystems operatingSystemsObj = new OperatingSystems();
			operatingSystemsObj.importFromElement(v.get(0));
			this.setOptOperatingSystems(operatingSystemsObj);
		}

		// add RegistryEntries
		v = XMLHelper.getChildElementByName(element, "RegistryEntries");
		if (v.size() > 0)
		{
			RegistryEntries registryEntriesObj = new RegistryEntries();
			registryEntriesObj.importFromElement(v.get(0));
			this.setOptRegistryEntries(registryEntriesObj);
		}

		// set metadata obsolete
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		// DeletedI is required and DeletedT is optional; a non-numeric DeletedT is rethrown as a
		// ValidationException.
		for (int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
			{
				throw new ValidationException("GupRuleSet/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null)
			{
				try
				{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex)
				{
					throw new ValidationException("GupRuleSet/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}

		// Attributes are read after all children, and setClean(false) marks the imported object as
		// changed.
		this.readElement(element);
		this.setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException
	{
		this.validate();

		// create element
		Element element = doc.createElement("GupRuleSet");

		// export children DOM element and append into DOM element
		Vector<?> v = this.getChildren();
		// Children are exported in getChildren order, before the obsolete items.
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		// export obsolete item with GupRuleSet element
		for (int i = 0; i < this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out of the exported ObsoleteItem element.
			if (o.getDeletedT() != -1)
			{
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		// update element with object attributes
		this.updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		this.doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{

		try
		{
			validate();
			StringBuffer strAttrs = new StringBuffer("<GupRuleSet ");
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			// The trailing space is trimmed away, so the tag ends at the last attribute's closing
			// quote.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// With no text content, the element body is opened only by children, obsolete items or
			// metadata. For example, with no children, no obsolete items and appendMetadata false,
			// the output is the attribute list followed by "/>".
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if (cNum > 0 || oNum > 0)
			{
				// ">" is written here unconditionally because nothing has been written after the
				// attributes yet.
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < this.getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			if (appendMetadata)
			{
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null)
				{
					// Metadata alone still opens the body, so that the Metadata element sits
					// inside GupRuleSet.
					if (!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
	                // The ChechSum attribute name is written as it stands, and Owner is left out
	                // when it is null.
	                StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
	                metaStr.append(metadata.getChecksum()).append("\"");
	                if (metadata.getOwner()!=null){
	                	metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
	                }
	                metaStr.append("/>");
	                os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// The closing form depends only on whether ">" was written.
			if (!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</GupRuleSet>".getBytes("UTF-8"));
			}
		}
		catch (IOException e)
		{
			// Only the IOException's message text is carried into the ValidationException.
			throw new ValidationException(e.getMessage());
		}
		
	}

}
