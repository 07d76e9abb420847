/*
 * Holds a config object written as the XML element LanSensorNotification, with two optional on/off
 * flags and any number of GroupId children, and moves it between memory and XML. Data comes in
 * through a SAX parse, where initByAttributes reads the tag's attributes and placeSonObject
 * receives each nested object, or from a DOM element through importFromElement. It goes out as a
 * DOM element from exportToElement, or as UTF-8 text written straight to a stream by doSerialize.
 * Flags are written as "1"/"0" and kept as null when absent, so unset differs from false. The
 * setters and add methods throw an Error once isReadonly() is true, and setReadonly pushes that
 * state down to every child and obsolete item.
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

public class LanSensorNotification extends ConfigObject
{
	private static final long serialVersionUID = 1L;
	/**
	 * Null means the attribute was never given, which is distinct from FALSE; export and
	 * serialization leave the attribute out while it is null.
	 */
	private Boolean enabled;
	/**
	 * Same three-state scheme as enabled, with FALSE as the value reported by
	 * getDefMonitorAllGroups.
	 */
	private Boolean monitorAllGroups;

	public LanSensorNotification()
	{
		this(true);
	}

	/**
	 * needInit only decides whether init() runs; the GroupId child group under key 120, allowing 0
	 * to Integer.MAX_VALUE entries, is registered either way, so getGroupId and getGroupIdCount
	 * can rely on it being present.
	 */
	public LanSensorNotification(boolean needInit)
	{
		nameSpace = "schema";
		if (needInit)
		{
			init();
		}
		// 120: GroupId children group
		children.put(120,new ChildGroup(0 , Integer.MAX_VALUE));
	}

	public String getObjectTypeName()
	{
			return "LanSensorNotification";
	}

	
	/**
	 * Returns the fallback only and never reads the enabled field, so a caller that wants the
	 * effective value must use this when getOptEnabled returns null.
	 */
	public Boolean getDefEnabled() {
	return Boolean.TRUE;
	}

	
	public Boolean getOptEnabled() {
		return(enabled);
	}

	
	/**
	 * Throws an Error rather than an exception when read-only, so catch (Exception) blocks do not
	 * intercept it; passing null clears the setting back to unset.
	 */
	public void setOptEnabled(Boolean value) {
	if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		enabled = value;
	}

	
	public Boolean getDefMonitorAllGroups() {
	return Boolean.FALSE;
	}

	
	public Boolean getOptMonitorAllGroups() {
		return(monitorAllGroups);
	}

	
	public void setOptMonitorAllGroups(Boolean value) {
	if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		monitorAllGroups = value;
	}

	/**
	* Add GroupId object to the end of the GroupId children list.
	* @param value GroupId
	*/
	public void addGroupId(GroupId value)
	{
	if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	/**
	* Add GroupId object to the index of the GroupId children list
	* @param value GroupId
	*/
	public void addGroupId(int index, GroupId value)
	{
	if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	* Get GroupId children list.
	* @return Vector<GroupId>
	*/
	public Vector<GroupId> getGroupId()
	{
		// A fresh Vector is built on each call, so adding to or removing from the returned list
		// does not change this object's children, though the GroupId objects in it are shared.
		Vector<GroupId> v = new Vector<GroupId>();
		ChildGroup childGroup = children.get(120);
		for( Transportable child : childGroup )
		{
			v.add((GroupId)child);
		}
		return(v);
	}

	/**
	* Get the children number of the GroupId
	* @return int
	*/
	public int getGroupIdCount()
	{
		ChildGroup childGroup = children.get(120);
		return(childGroup.size());
	}

	/**
	* Get the GroupId child at the given index
	* @return GroupId
	*/
	public GroupId getGroupId(int index)
	{
		ChildGroup childGroup = children.get(120);
		return (GroupId)childGroup.get(index);
	}

	/**
	* Set GroupId children
	*/
	public void setGroupId(int index, GroupId value)
	{
	if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	/**
	* Remove GroupId object;
	*/
	public void removeGroupId(GroupId value)
	{
		removeChild(value);
	}

	public int getObjectType()
	{
			return 111;
	}

	public void validate() throws ValidationException
	{
	}

	
	/**
	 * Called during SAX parsing for each nested object: ObsoleteItem and GroupId are attached and
	 * the object is marked not clean, while any other type is ignored without error. Exceptions
	 * from addGroupId become SAXException so the parse stops; the read-only Error is not an
	 * Exception and passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if (sonObject instanceof ObsoleteItem)
		{
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}
		
		if (sonObject instanceof GroupId)
		{
			try
			{
				this.addGroupId((GroupId)sonObject);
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

			String value = attris.getValue("Enabled");
			if (value != null)
			{
				// Only the exact text "1" gives TRUE; "0", "true" or any other present value gives
				// FALSE, and an absent attribute leaves the field as it was.
				enabled = Boolean.valueOf("1".equals(value));
			}

			value = attris.getValue("MonitorAllGroups");
			if (value != null)
			{
				monitorAllGroups = Boolean.valueOf("1".equals(value));
			}

			// Base-class attributes are read after the flags, and a failure in either step is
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
		// Marks this object first, then each GroupId child and each obsolete item, so the whole
		// subtree refuses changes; the GroupId count is read once before its loop.
		super.setReadonly();
		int objCnt;

		objCnt = getGroupIdCount();
		for (int i=0; i<objCnt; i++)
		{
			getGroupId(i).setReadonly();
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
	 * Rejects an element with any other tag name, then copies the flags by the same "1" rule,
	 * appends one new GroupId per GroupId child in document order, and rebuilds obsolete items. A
	 * ValidationException partway through leaves the values and children imported before it in
	 * place.
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		// Validate
		if (!"LanSensorNotification".equals(element.getNodeName()))
		{
			throw new ValidationException("LanSensorNotification: can't import element(" + element.getNodeName() + ")!" );
		}

		// Import Attr. info.
		String value = XMLHelper.getAttribute(element, "Enabled");
		if (value != null)
		{
				enabled = Boolean.valueOf("1".equals(value));
		}

		value = XMLHelper.getAttribute(element, "MonitorAllGroups");
		if (value != null)
		{
				monitorAllGroups = Boolean.valueOf("1".equals(value));
		}

		// Import Child info.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "GroupId");
		for(int i=0; i<v.size(); i++)
		{
			GroupId groupIdObj = new GroupId();
			groupIdObj.importFromElement(v.get(i));
			addGroupId(groupIdObj);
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
				throw new ValidationException("LanSensorNotification/ObsoleteItem/DeletedI: element is require!");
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
					throw new ValidationException("LanSensorNotification/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage() );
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
		// validate() is empty here, so export goes straight to building the element; children are
		// appended in the order getChildren returns them.
		validate();
		Element element = doc.createElement("LanSensorNotification");
		if (enabled != null)
		{
			element.setAttribute("Enabled",enabled.booleanValue() ? "1":"0");
		}


		if (monitorAllGroups != null)
		{
			element.setAttribute("MonitorAllGroups",monitorAllGroups.booleanValue() ? "1":"0");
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
			// writing. With enabled TRUE, monitorAllGroups null and the "schema" namespace, the
			// text begins <LanSensorNotification Enabled="1" NameSpace="schema" _i=" and ends with
			// the _v value's closing quote, with no space after it.
			StringBuffer strAttrs = new StringBuffer("<LanSensorNotification ");

			if (enabled != null)
			{
				strAttrs.append("Enabled=").append(enabled.booleanValue()? "\"1\" " : "\"0\" ");
			}
			if (monitorAllGroups != null)
			{
				strAttrs.append("MonitorAllGroups=").append(monitorAllGroups.booleanValue()? "\"1\" " : "\"0\" ");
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
			// self-closing "/>" and a full end tag. With no children, no obsolete items and no
			// metadata written, the output is <LanSensorNotification .../>.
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
				os_for_xml_generating.write("</LanSensorNotification>".getBytes("UTF-8"));
			}
		}
		catch(IOException e)
		{
			// Stream failures surface as ValidationException with only the message kept; bytes
			// already written to the stream stay written.
			throw new ValidationException(e.getMessage());
		}
	}}
