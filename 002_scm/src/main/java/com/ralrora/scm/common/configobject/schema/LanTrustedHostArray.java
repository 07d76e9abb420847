/*
 * Holds a config object written as the XML element LanTrustedHostArray, with one optional on/off
 * flag, any number of MacAddress children and at most one ObjReference child, and moves it between
 * memory and XML. Data comes in through a SAX parse, where initByAttributes reads the attributes
 * and placeSonObject receives nested objects, or from a DOM element through importFromElement. It
 * goes out as a DOM element from exportToElement, or as UTF-8 text written straight to a stream by
 * doSerialize. The flag is written as "1"/"0" and kept as null when absent. The setters and add
 * methods throw an Error once isReadonly() is true, and setReadonly pushes that state down to
 * every child and obsolete item.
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

/**
* <p>Title:  Trust Host MAC addresses</p>
* <p>Description:  Trust Host MAC addresses: Contain and control trusted hosts </p>
*/

public class LanTrustedHostArray extends ConfigObject
{
	private static final long serialVersionUID = 1L;
	/**
	 * Null means the Enable attribute was never given, which is distinct from FALSE; output leaves
	 * the attribute out while it is null.
	 */
	private Boolean enable;

	public LanTrustedHostArray()
	{
		this(true);
	}

	/**
	 * needInit only decides whether init() runs. Both child groups are registered either way: key
	 * 247 for MacAddress with 0 to Integer.MAX_VALUE entries and key 3 for ObjReference with 0 to
	 * 1, so the accessors below can rely on them being present.
	 */
	public LanTrustedHostArray(boolean needInit)
	{
		nameSpace = "schema";
		if (needInit)
		{
			init();
		}
		// 247: MacAddress children group, 3: ObjReference children group
		children.put(247,new ChildGroup(0 , Integer.MAX_VALUE));
		children.put(3,new ChildGroup(0 , 1));
	}

	public String getObjectTypeName()
	{
			return "LanTrustedHostArray";
	}

	
	/**
	 * Returns the fallback only and never reads the enable field; callers combine it with
	 * getOptEnable themselves when that returns null.
	 */
	public Boolean getDefEnable() {
	return Boolean.TRUE;
	}

	
	public Boolean getOptEnable() {
		return(enable);
	}

	
	/**
	 * Throws an Error rather than an exception when read-only, so catch (Exception) blocks do not
	 * intercept it; passing null clears the setting.
	 */
	public void setOptEnable(Boolean value) {
	if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		enable = value;
	}

	/**
	* Add MacAddress object to the end of the MacAddress children list.
	* @param value MacAddress
	*/
	public void addMacAddress(MacAddress value)
	{
	if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	/**
	* Add MacAddress object to the index of the MacAddress children list
	* @param value MacAddress
	*/
	public void addMacAddress(int index, MacAddress value)
	{
	if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	* Get MacAddress children list.
	* @return Vector<MacAddress>
	*/
	public Vector<MacAddress> getMacAddress()
	{
		// A fresh Vector is built on each call, so changing the returned list does not change this
		// object's children, though the MacAddress objects in it are shared.
		Vector<MacAddress> v = new Vector<MacAddress>();
		ChildGroup childGroup = children.get(247);
		for( Transportable child : childGroup )
		{
			v.add((MacAddress)child);
		}
		return(v);
	}

	/**
	* Get the children number of the MacAddress
	* @return int
	*/
	public int getMacAddressCount()
	{
		ChildGroup childGroup = children.get(247);
		return(childGroup.size());
	}

	/**
	* Get the MacAddress child at the given index
	* @return MacAddress
	*/
	public MacAddress getMacAddress(int index)
	{
		ChildGroup childGroup = children.get(247);
		return (MacAddress)childGroup.get(index);
	}

	/**
	* Set MacAddress children
	*/
	public void setMacAddress(int index, MacAddress value)
	{
	if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	/**
	* Remove MacAddress object;
	*/
	public void removeMacAddress(MacAddress value)
	{
		removeChild(value);
	}

	/**
	* Get the ObjReference child, or null if there is none
	* @return ObjReference
	*/
	public ObjReference getOptObjReference()
	{
		// Looks only at the first entry of the group under key 3, which is registered with an
		// upper bound of one, and returns null when the group is empty.
		ObjReference objReference = null;
		ChildGroup childGroup = children.get(3);
		if (childGroup.size() > 0)
		{
			objReference = (ObjReference)childGroup.get(0);
		}
		return(objReference);
	}

	/**
	* Set ObjReference children
	*/
	public void setOptObjReference(ObjReference value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		// Null removes the current ObjReference if there is one; if there is none, nothing
		// happens.
		if (value == null)
		{
			ObjReference obj = getOptObjReference();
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
			return 539;
	}

	public void validate() throws ValidationException
	{
	}

	
	/**
	 * Called during SAX parsing for each nested object: ObsoleteItem, MacAddress and ObjReference
	 * are attached and the object is marked not clean, while any other type is ignored without
	 * error. Exceptions from the add or set call become SAXException so the parse stops; the
	 * read-only Error passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if (sonObject instanceof ObsoleteItem)
		{
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}
		
		if (sonObject instanceof MacAddress)
		{
			try
			{
				this.addMacAddress((MacAddress)sonObject);
				this.setClean(false);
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
		
		if (sonObject instanceof ObjReference)
		{
			try
			{
				this.setOptObjReference((ObjReference)sonObject);
				this.setClean(false);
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
		
	}

	
	public void putTextContent(String tContent) throws SAXException
	{
	
	}

	
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{

			String value = attris.getValue("Enable");
			if (value != null)
			{
				// Only the exact text "1" gives TRUE; any other present value gives FALSE, and an
				// absent attribute leaves the field unchanged.
				enable = Boolean.valueOf("1".equals(value));
			}

			// Base-class attributes are read after Enable, and a failure in either step is
			// rethrown as SAXException.
			readElement(attris);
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

	public void setReadonly()
	{
		// Marks this object first, then each MacAddress, the ObjReference if present, and each
		// obsolete item, so the whole subtree refuses changes.
		super.setReadonly();
		int objCnt;

		objCnt = getMacAddressCount();
		for (int i=0; i<objCnt; i++)
		{
			getMacAddress(i).setReadonly();
		}

		if (getOptObjReference() != null)
		{
			getOptObjReference().setReadonly();
		}

		for(int i=0;i<getObsoleteItemCount();i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException
	{
	}

	
	/**
	 * Rejects an element with any other tag name, then copies Enable, appends one new MacAddress
	 * per MacAddress child in document order, and rebuilds the ObjReference and the obsolete
	 * items. A ValidationException partway through leaves whatever was imported before it in
	 * place.
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		// Validate
		if (!"LanTrustedHostArray".equals(element.getNodeName()))
		{
			throw new ValidationException("LanTrustedHostArray: can't import element(" + element.getNodeName() + ")!" );
		}

		// Import Attr. info.
		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null)
		{
				enable = Boolean.valueOf("1".equals(value));
		}

		// Import Child info.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "MacAddress");
		for(int i=0; i<v.size(); i++)
		{
			MacAddress macAddressObj = new MacAddress();
			macAddressObj.importFromElement(v.get(i));
			addMacAddress(macAddressObj);
		}

		//Import child info.
		v = XMLHelper.getChildElementByName(element, "ObjReference");
		// Only the first ObjReference element is imported and any further ones are ignored, which
		// keeps the group within its limit of one.
		if (v.size() > 0)
		{
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(0));
			setOptObjReference(objReferenceObj);
		}


		//import an obsoleteItem
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i=0;i < obsoleteItems.size();i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e,"DeletedI");
	
			if (deletedI == null)
			{
				// DeletedI is required on each ObsoleteItem, while DeletedT is optional.
				throw new ValidationException("LanTrustedHostArray/ObsoleteItem/DeletedI: element is require!");
			}
	
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if (deletedT != null)
			{
				try
				{
					// DeletedT must parse as a long: "1700" passes, while "17a" makes parseLong
					// throw, reported as a ValidationException carrying the parser's message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex)
				{
					throw new ValidationException("LanTrustedHostArray/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage() );
				}
			}
			addObsoleteItem(obItem);
		}


		readElement(element);
		this.setClean(false);
	}

	@SuppressWarnings("unchecked")
	
	public Element exportToElement(Document doc) throws ValidationException
	{
		// validate() is empty here, so export goes straight to building the element; children,
		// including the ObjReference if set, are appended in the order getChildren returns them.
		validate();
		Element element = doc.createElement("LanTrustedHostArray");
		if (enable != null)
		{
			element.setAttribute("Enable",enable.booleanValue() ? "1":"0");
		}


		// Output child data
		Vector v = this.getChildren();
		for(int i=0; i<v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for(int i=0;i<getObsoleteItemCount();i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			// A DeletedT of -1 is treated as no value, so the attribute is left out.
			if (o.getDeletedT() != -1)
			{
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}


		// updateElement is applied only after the attributes, children and obsolete items are in
		// place.
		updateElement(element);
		return(element);
	}

	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}


	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try
		{
			validate();

			// Each attribute is appended with a trailing space and the whole tag is trimmed before
			// writing. With enable FALSE and the "schema" namespace, the text begins
			// <LanTrustedHostArray Enable="0" NameSpace="schema" _i=" and ends with the _v value's
			// closing quote, with no space after it.
			StringBuffer strAttrs = new StringBuffer("<LanTrustedHostArray ");

			if (enable != null)
			{
				strAttrs.append("Enable=").append(enable.booleanValue()? "\"1\" " : "\"0\" ");
			}
			// Output header
			if (nameSpace != null && nameSpace.trim().length()>0)
			{
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// closed records whether the start tag has been ended with '>', and decides between a
			// self-closing "/>" and a full end tag. With no MacAddress, no ObjReference, no
			// obsolete items and no metadata written, the output is <LanTrustedHostArray .../>.
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			if(cNum > 0 || oNum > 0) 
			{
				os_for_xml_generating.write('>');
				closed = true; 

				for(int i=0; i<v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for(int i=0;i<getObsoleteItemCount();i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}

			}

			// Metadata can be the only content, so it ends the start tag itself when nothing was
			// written before it.
			if (appendMetadata)
			{
				MetadataAttributes metadata = getMetadataAttributes();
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
				os_for_xml_generating.write("</LanTrustedHostArray>".getBytes("UTF-8"));
			}
		}
		catch(IOException e)
		{
			// Stream failures surface as ValidationException with only the message kept; bytes
			// already written to the stream stay written.
			throw new ValidationException(e.getMessage());
		}
	}}
