/*
 * Holds one license chain record as a configuration object: an Id, optional end, expire and warn
 * dates, checksum, meter and grace counts, a client product type, a renewal URL and a suspended
 * flag, plus an ordered list of ElsLicense children and obsolete items. It is filled either by
 * SAX, with initByAttributes and then placeSonObject for each nested object, or from a DOM element
 * by importFromElement. It is written back out either as a DOM element by exportToElement or as
 * UTF-8 XML text by doSerialize, and both run validate first. ElsLicense children live in the
 * inherited children map under key 18, which the constructor registers. Once setReadonly has run,
 * the setters and add methods throw Error.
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

public class LicenseChain extends ConfigObject
{
	/**
	 * Integer codes stored in clientProductType; getOptClientProductTypeValue and
	 * setOptClientProductTypeValue map 0 to "SEP" and 1 to "SNAC".
	 */
	public static final Integer SEP = Integer.valueOf(0);
	public static final Integer SNAC = Integer.valueOf(1);

	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * The three date fields are parsed with Long.valueOf and written back with toString, so they
	 * round-trip as plain decimal numbers; null means the attribute is absent.
	 */
	private Long endDate;
	private Long expireDate;
	private Long warnDate;
	private String checksum;
	private Integer meterCount;
	private Integer graceCount;
	private Integer clientProductType;
	private String renewalURL;
	/**
	 * Null means the attribute was never given; getDefSuspended supplies FALSE as the default.
	 */
	private Boolean suspended;
	public LicenseChain()
	{
		this(true);
	}
	
	/**
	 * When needInit is false, init() is skipped, but the ElsLicense child group is still
	 * registered. So the ElsLicense accessors never find key 18 missing, whichever constructor was
	 * used.
	 */
	public LicenseChain(boolean needInit)
	{
		nameSpace = "schema";
		if(needInit)
			init();
		// Key 18 with bounds 0 to Integer.MAX_VALUE allows any number of ElsLicense children,
		// including none.
		children.put(Integer.valueOf(18), new ChildGroup(0,Integer.MAX_VALUE));
	}

	public String getObjectTypeName()
	{
		return "LicenseChain";
	}

	public String getId()
	{
		return id;
	}

	/**
	 * Each setter of this shape checks the readonly state first, so a readonly object throws Error
	 * before it is marked dirty or changed.
	 */
	public void setId(String value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		id = value;
	}

	public Long getOptEndDate()
	{
		return endDate;
	}

	public void setOptEndDate(Long value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		endDate = value;
	}

	public Long getOptExpireDate()
	{
		return expireDate;
	}

	public void setOptExpireDate(Long value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		expireDate = value;
	}

	public Long getOptWarnDate()
	{
		return warnDate;
	}

	public void setOptWarnDate(Long value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		warnDate = value;
	}

	public String getOptChecksum()
	{
		return checksum;
	}

	public void setOptChecksum(String value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		checksum = value;
	}

	public Integer getOptMeterCount()
	{
		return meterCount;
	}

	public void setOptMeterCount(Integer value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		meterCount = value;
	}

	public Integer getOptGraceCount()
	{
		return graceCount;
	}

	public void setOptGraceCount(Integer value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		graceCount = value;
	}

	public Integer getOptClientProductType()
	{
		return clientProductType;
	}

	/**
	 * Turns the stored code into its XML text. For example, 1 gives "SNAC", and a code such as 5
	 * stored through setOptClientProductType throws ValidationException here. That makes
	 * exportToElement and doSerialize fail for such an object.
	 */
	public String getOptClientProductTypeValue() throws ValidationException
	{
		if(clientProductType == null)
		{	
			return null;
		}else
		{
			String s = null;
			switch(clientProductType.intValue())
			{
						case 0:
							s = "SEP";
							break;

						case 1:
							s = "SNAC";
							break;

						default:
							throw new ValidationException("LicenseChain/ClientProductType: invalid attribute value:" + clientProductType.intValue() + "!");
			}

			return s;
		}
	}

	public void setOptClientProductType(Integer value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		clientProductType = value;
	}

	/**
	 * Parses the XML text form; only the exact, case-sensitive strings "SEP" and "SNAC" are
	 * accepted, and null clears the field. Unlike setOptClientProductType, this path does not call
	 * setDirty. It is also used by both import paths.
	 */
	public void setOptClientProductTypeValue(String value) throws ValidationException
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null)
		{	
			clientProductType = null;
			return;
		}else
		{
			if("SEP".equals(value))
				clientProductType = SEP;
			else
			if("SNAC".equals(value))
				clientProductType = SNAC;
			else
				throw new ValidationException("LicenseChain/ClientProductType: invalid attribute value:" + value + "!");
			return;
		}
	}

	
	public String getOptRenewalURL()
	{
		return renewalURL;
	}

	
	public void setOptRenewalURL(String value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		renewalURL = value;
	}

	public Boolean getDefSuspended()
	{
		return Boolean.FALSE;
	}

	public Boolean getOptSuspended()
	{
		return suspended;
	}

	public void setOptSuspended(Boolean value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		suspended = value;
	}

	
	/**
	 * addChild places the license into the group registered under key 18, which getElsLicense and
	 * getElsLicenseCount read back.
	 */
	public void addElsLicense(ElsLicense value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	
	public void addElsLicense(int index, ElsLicense value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

	
	/**
	 * Returns a new Vector filled in group order, so changing the returned Vector does not add or
	 * remove children. Each element is cast to ElsLicense, so a child of another type would throw
	 * ClassCastException.
	 */
	public Vector<ElsLicense> getElsLicense()
	{
		Vector<ElsLicense> v = new Vector<ElsLicense>();
		ElsLicense o;
		// The update clause v.add(o) runs after each body pass, so o is always assigned before it
		// is added.
		for(Iterator<?> i = ((ChildGroup)children.get(Integer.valueOf(18))).iterator(); i.hasNext(); v.add(o))
		{
			Transportable t = (Transportable)i.next();
			o = (ElsLicense)t;
		}

		return v;
	}

	
	public int getElsLicenseCount()
	{
		ChildGroup childGroup = (ChildGroup)children.get(Integer.valueOf(18));
		return childGroup.size();
	}

	
	public ElsLicense getElsLicense(int index)
	{
		ChildGroup childGroup = (ChildGroup)children.get(Integer.valueOf(18));
		// The index is passed straight to the group, and an out-of-range index is handled by
		// ChildGroup.get.
		return (ElsLicense)childGroup.get(index);
	}

	
	public void setElsLicense(int index, ElsLicense value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	
	public void removeElsLicense(ElsLicense value)
	{
		removeChild(value);
	}

	public int getObjectType()
	{
		return 19;
	}
	
	/**
	 * Only Id is required; every other attribute is optional.
	 */
	public void validate() throws ValidationException
	{
		if(id == null)
			throw new ValidationException("LicenseChain/Id: attribute is required!");
	}

	/**
	 * Called once per nested object that the SAX parse finishes. ObsoleteItem and ElsLicense are
	 * stored, and any other type is ignored without error. Any failure while adding, such as the
	 * readonly Error not being caught here, is wrapped so that the parser reports it.
	 */
	public void placeSonObject(AbstractSchema sonObject)
		throws SAXException
	{
		if(sonObject	 instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
		} else
		if(sonObject	 instanceof ElsLicense)
		{
			try
			{
				addElsLicense((ElsLicense)sonObject);
				setClean(false);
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

	/**
	 * LicenseChain carries no text content, so any text inside the element is dropped.
	 */
	public void putTextContent(String tContent)
		throws SAXException
	{
	}

	/**
	 * Reads the start-tag attributes during a SAX parse. A missing Id or an unparseable number
	 * becomes a ValidationException naming the attribute, and the outer catch wraps everything in
	 * SAXException. Fields are assigned directly rather than through the setters, so no readonly
	 * check or dirty mark happens here.
	 */
	public void initByAttributes(Attributes attris)
		throws SAXException
	{
		try
		{
			String value = attris.getValue("Id");
			if(value == null)
				throw new ValidationException("LicenseChain/Id: attribute is required!");
			id = value;
			value = attris.getValue("EndDate");
			if(value != null)
					try
					{
						endDate = Long.valueOf(value);
					}
					catch(RuntimeException e)
					{
						throw new ValidationException("LicenseChain/EndDate: invalid attribute value:" + value + "! " + e.getMessage());
					}
					catch(Exception e)
					{
						throw new ValidationException("LicenseChain/EndDate: invalid attribute value:" + value + "! " + e.getMessage());
					}
			
			value = attris.getValue("ExpireDate");
			if(value != null)
				try
					{
						expireDate = Long.valueOf(value);
					}
					catch(RuntimeException e)
					{
						throw new ValidationException("LicenseChain/ExpireDate: invalid attribute value:" + value + "! " + e.getMessage());
					}
					catch(Exception e)
					{
						throw new ValidationException("LicenseChain/ExpireDate: invalid attribute value:" + value + "! " + e.getMessage());
					}
			value = attris.getValue("WarnDate");
			if(value != null)
				try
					{
						warnDate = Long.valueOf(value);
					}
					catch(RuntimeException e)
					{
						throw new ValidationException("LicenseChain/WarnDate: invalid attribute value:" + value + "! " + e.getMessage());
					}
					catch(Exception e)
					{
						throw new ValidationException("LicenseChain/WarnDate: invalid attribute value:" + value + "! " + e.getMessage());
					}
			value = attris.getValue("Checksum");
			if(value != null)
				checksum = value;
			value = attris.getValue("MeterCount");
			if(value != null)
				try
					{
						meterCount = Integer.valueOf(value);
					}
					catch(RuntimeException e)
					{
						throw new ValidationException("LicenseChain/MeterCount: invalid attribute value:" + value + "! " + e.getMessage());
					}
					catch(Exception e)
					{
						throw new ValidationException("LicenseChain/MeterCount: invalid attribute value:" + value + "! " + e.getMessage());
					}
			value = attris.getValue("GraceCount");
			if(value != null)
					try
					{
						graceCount = Integer.valueOf(value);
					}
					catch(RuntimeException e)
					{
						throw new ValidationException("LicenseChain/GraceCount: invalid attribute value:" + value + "! " + e.getMessage());
					}
					catch(Exception e)
					{
						throw new ValidationException("LicenseChain/GraceCount: invalid attribute value:" + value + "! " + e.getMessage());
					}
			value = attris.getValue("ClientProductType");
			if(value != null)
				setOptClientProductTypeValue(value);
			
			value = attris.getValue("RenewalURL");
			if(value != null)
				renewalURL = value;
			// Only the exact text "1" means true; any other present value, such as "true", stores
			// FALSE.
			value = attris.getValue("Suspended");
			if(value != null)
				if("1".equals(value))
					suspended = Boolean.TRUE;
				else
					suspended = Boolean.FALSE;
			// Runs last, after every schema attribute has been read.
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

	
	/**
	 * Readonly is pushed down to each ElsLicense child and each obsolete item, so nested objects
	 * also refuse changes after this call.
	 */
	public void setReadonly()
	{
		super.setReadonly();
		int objCnt = getElsLicenseCount();
		for(int i = 0; i < objCnt; i++)
			getElsLicense(i).setReadonly();

		for(int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}

	}

	public void checkIntegrity()
		throws SAXException
	{
	}

	/**
	 * DOM counterpart of initByAttributes plus placeSonObject. The element must be named
	 * LicenseChain, and the attribute rules match the SAX path, including Suspended being true
	 * only for "1". Each ElsLicense child element is imported into a fresh object and then added
	 * through addElsLicense, so importing into a readonly object throws Error at the first child.
	 */
	public void importFromElement(Element element)
		throws ValidationException
	{
		if(!"LicenseChain".equals(element.getNodeName()))
			throw new ValidationException("LicenseChain: can't import element(" + element.getNodeName() + ")!");
		String value = XMLHelper.getAttribute(element, "Id");
		if(value == null)
			throw new ValidationException("LicenseChain/Id: attribute is required!");
		id = value;
		value = XMLHelper.getAttribute(element, "EndDate");
		if(value != null)
			try
			{
				endDate = Long.valueOf(value);
			}
			catch(Exception e)
			{
				throw new ValidationException("LicenseChain/EndDate: invalid attribute value:" + value + "! " + e.getMessage());
			}
		value = XMLHelper.getAttribute(element, "ExpireDate");
		if(value != null)
			try
			{
				expireDate = Long.valueOf(value);
			}
			catch(Exception e)
			{
				throw new ValidationException("LicenseChain/ExpireDate: invalid attribute value:" + value + "! " + e.getMessage());
			}
		value = XMLHelper.getAttribute(element, "WarnDate");
		if(value != null)
			try
			{
				warnDate = Long.valueOf(value);
			}
			catch(Exception e)
			{
				throw new ValidationException("LicenseChain/WarnDate: invalid attribute value:" + value + "! " + e.getMessage());
			}
		value = XMLHelper.getAttribute(element, "Checksum");
		if(value != null)
			checksum = value;
		value = XMLHelper.getAttribute(element, "MeterCount");
		if(value != null)
			try
			{
				meterCount = Integer.valueOf(value);
			}
			catch(Exception e)
			{
				throw new ValidationException("LicenseChain/MeterCount: invalid attribute value:" + value + "! " + e.getMessage());
			}
		value = XMLHelper.getAttribute(element, "GraceCount");
		if(value != null)
			try
			{
				graceCount = Integer.valueOf(value);
			}
			catch(Exception e)
			{
				throw new ValidationException("LicenseChain/GraceCount: invalid attribute value:" + value + "! " + e.getMessage());
			}
		value = XMLHelper.getAttribute(element, "ClientProductType");
		if(value != null)
			setOptClientProductTypeValue(value);
		value = XMLHelper.getAttribute(element, "RenewalURL");
		if(value != null)
			renewalURL = value;
		value = XMLHelper.getAttribute(element, "Suspended");
		if(value != null)
			if("1".equals(value))
				suspended = Boolean.TRUE;
			else
				suspended = Boolean.FALSE;
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ElsLicense");
		for(int i = 0; i < v.size(); i++)
		{
			ElsLicense elsLicenseObj = new ElsLicense();
			elsLicenseObj.importFromElement((Element)v.get(i));
			addElsLicense(elsLicenseObj);
		}

		// Each ObsoleteItem element must carry DeletedI. DeletedT is optional and must parse as a
		// long when present.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = (Element)obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null)
				throw new ValidationException("LicenseChain/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null)
				try
				{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex)
				{
					throw new ValidationException("LicenseChain/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			addObsoleteItem(obItem);
		}

		readElement(element);
		// Marks the object as not clean after the import, as placeSonObject does after adding a
		// child.
		setClean(false);
	}

	/**
	 * validate runs first, so an object without Id throws before any element is created.
	 * Attributes are written only for non-null fields, in a fixed order, followed by every child's
	 * own element, then each obsolete item, then updateElement.
	 */
	public Element exportToElement(Document doc)
		throws ValidationException
	{
		validate();
		Element element = doc.createElement("LicenseChain");
		if(id != null)
			element.setAttribute("Id", id);
		if(endDate != null)
			element.setAttribute("EndDate", endDate.toString());
		if(expireDate != null)
			element.setAttribute("ExpireDate", expireDate.toString());
		if(warnDate != null)
			element.setAttribute("WarnDate", warnDate.toString());
		if(checksum != null)
			element.setAttribute("Checksum", checksum);
		if(meterCount != null)
			element.setAttribute("MeterCount", meterCount.toString());
		if(graceCount != null)
			element.setAttribute("GraceCount", graceCount.toString());
		if(clientProductType != null)
			element.setAttribute("ClientProductType", getOptClientProductTypeValue());
		if(renewalURL != null)
			element.setAttribute("RenewalURL", renewalURL);
		if(suspended != null)
			element.setAttribute("Suspended", suspended.booleanValue() ? "1" : "0");
		Vector<?> v = getChildren();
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
			// A DeletedT of -1 is treated as unset, and the attribute is left out.
			if(o.getDeletedT() != -1L)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Streams the object as XML text. The opening tag is written without its closing bracket, and
	 * after trim the trailing space is gone. Then the tag is either closed with '>' and ended by
	 * </LicenseChain>, or ended with "/>". For example, with Id "a", no other attributes, no
	 * children, no obsolete items and no metadata, the output is <LicenseChain Id="a"
	 * NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
		throws ValidationException
	{
		try
		{
			validate();
			StringBuffer strAttrs = new StringBuffer("<LicenseChain ");
			// Free-text attributes (Id, Checksum, RenewalURL) pass through checkXMLContent;
			// numeric and enumerated values are appended as they are.
			if(id != null)
				strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");
			if(endDate != null)
				strAttrs.append("EndDate=\"").append(endDate.toString()).append("\" ");
			if(expireDate != null)
				strAttrs.append("ExpireDate=\"").append(expireDate.toString()).append("\" ");
			if(warnDate != null)
				strAttrs.append("WarnDate=\"").append(warnDate.toString()).append("\" ");
			if(checksum != null)
				strAttrs.append("Checksum=\"").append(AbstractSchema.checkXMLContent(checksum)).append("\" ");
			if(meterCount != null)
				strAttrs.append("MeterCount=\"").append(meterCount.toString()).append("\" ");
			if(graceCount != null)
				strAttrs.append("GraceCount=\"").append(graceCount.toString()).append("\" ");
			if(clientProductType != null)
				strAttrs.append("ClientProductType=\"").append(getOptClientProductTypeValue()).append("\" ");
			if(renewalURL != null)
				strAttrs.append("RenewalURL=\"").append(AbstractSchema.checkXMLContent(renewalURL)).append("\" ");
			if(suspended != null)
				strAttrs.append("Suspended=").append(suspended.booleanValue() ? "\"1\" " : "\"0\" ");
			// The constructor sets nameSpace to "schema", so this attribute is written unless it
			// is later cleared or made blank.
			if(nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// The four underscore attributes are always written, whatever the schema fields hold.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The body is opened only when there is something to nest; otherwise the metadata step
			// below may still open it.
			if(cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>');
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
			// Metadata is written only on request and when present. If there were no children, the
			// tag is opened here, so the closing choice below still matches.
			if(appendMetadata)
			{
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null)
				{
					if(!closed)
					{
						os_for_xml_generating.write('>');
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
			// The closed flag decides between self-closing and an explicit end tag, so the output
			// stays well-formed in both cases.
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</LicenseChain>".getBytes("UTF-8"));
		}
		catch(IOException e)
		{
			// Stream failures surface as ValidationException carrying only the IOException
			// message.
			throw new ValidationException(e.getMessage());
		}
	}
}
