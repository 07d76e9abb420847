/*
 * Holds one schema config object: text attributes (Id, Name, Description, RefId, Version), a
 * numeric LastModifiedTime, an optional AccessFlag, a required HiPredefinedReqNameArray child, an
 * optional HiPredefinedReqBody child and a list of obsolete items. It is filled in one of three
 * ways: SAX parsing (initByAttributes, then placeSonObject for each nested object), DOM import
 * (importFromElement), or the setters. It is written out either as a DOM element (exportToElement)
 * or as UTF-8 bytes on a stream (doSerialize). Both output paths call validate first, so every
 * required value must be set before export. After setReadonly, which cascades to the children and
 * obsolete items, every setter throws.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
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

public class HiPredefinedReqUpdate extends ConfigObject
	implements NamedObject
{
	/**
	 * These values back setOptAccessFlagValue and must match the case labels in
	 * getOptAccessFlagValue. For example, "NEW" is stored as NEW (1) and read back as "NEW", so
	 * the name survives a round trip through XML.
	 */
	public static final Integer NORMAL = Integer.valueOf(0);
	public static final Integer NEW = Integer.valueOf(1);
	public static final Integer CHANGED = Integer.valueOf(2);

	private static final long serialVersionUID = 1;

	private String id;
	private String name;
	private String description;
	private String refId;
	private String version;
	private Long lastModifiedTime;
	private Integer accessFlag;

	/**
	 * constructor.
	 *
	 */
	public HiPredefinedReqUpdate()
	{
		// Delegates with true, so the no-argument form always runs init() before the child groups
		// are registered.
		this(true);
	}

	/**
	 * constructor.
	 * @param bInitAttributes to initialize attributes.
	 */
	public HiPredefinedReqUpdate(boolean bInitAttributes)
	{
		super();
		nameSpace = "schema";
		// When false, init() is skipped, but the two child groups below are still registered. This
		// lets the child getters and setters work on any instance, however it was built.
		if (bInitAttributes) init();
		// 412: HiPredefinedReqNameArray, 414: HiPredefinedReqBody
		children.put(412, new ChildGroup(1, 1));
		// The child getters, setters and checkIntegrity look these groups up by the same integer
		// keys. Changing a key here means changing every children.get call that uses it.
		children.put(414, new ChildGroup(0, 1));
	}

	/**
	 * getObjectTypeName.
	 * @return String
	 */
	public String getObjectTypeName()
	{
		return "HiPredefinedReqUpdate";
	}

	/**
	 * getId.
	 * @return String
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * setId.
	 * @param value Id as String
	 */
	public void setId(String value)
	{
		// Every setter follows the same pattern: the read-only check throws Error, not Exception,
		// so catch (Exception) blocks do not intercept it. setDirty is then called before the
		// assignment, even when the new value equals the old one.
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.id = value;
	}

	/**
	 * getName.
	 * @return String
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * setName.
	 * @param value Name as String
	 */
	public void setName(String value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.name = value;
	}

	/**
	 * getOptDescription.
	 * @return String
	 */
	public String getOptDescription()
	{
		return description;
	}

	/**
	 * setOptDescription.
	 * @param value Description as String
	 */
	public void setOptDescription(String value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.description = value;
	}

	/**
	 * getOptRefId.
	 * @return String
	 */
	public String getOptRefId()
	{
		return refId;
	}

	/**
	 * setOptRefId.
	 * @param value RefId as String
	 */
	public void setOptRefId(String value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.refId = value;
	}

	/**
	 * getVersion.
	 * @return String
	 */
	public String getVersion()
	{
		return version;
	}

	/**
	 * setVersion.
	 * @param value Version as String
	 */
	public void setVersion(String value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.version = value;
	}

	/**
	 * getLastModifiedTime.
	 * @return Long
	 */
	public Long getLastModifiedTime()
	{
		return lastModifiedTime;
	}

	/**
	 * setLastModifiedTime.
	 * @param value LastModifiedTime as Long
	 */
	public void setLastModifiedTime(Long value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.lastModifiedTime = value;
	}

	/**
	 * getOptAccessFlag.
	 * @return Integer
	 */
	public Integer getOptAccessFlag()
	{
		return accessFlag;
	}

	/**
	 * getOptAccessFlagValue.
	 * @return String
	 */
	public String getOptAccessFlagValue()
		throws ValidationException
	{
		// An unset flag maps to null, so the export paths leave the AccessFlag attribute out
		// entirely.
		if (accessFlag == null) return null;
		String accessFlag_str = null;
		switch (accessFlag.intValue())
		{
		case 0:
			accessFlag_str = "NORMAL";
			break;
		case 1:
			accessFlag_str = "NEW";
			break;
		case 2:
			accessFlag_str = "CHANGED";
			break;
		default:
			// setOptAccessFlag accepts any Integer, so a value such as 5 is only rejected here.
			// That makes exportToElement and doSerialize fail with this ValidationException.
			throw new ValidationException("HiPredefinedReqUpdate/AccessFlag: invalid attribute value:" + accessFlag.intValue() + "!");
		}
		return accessFlag_str;
	}

	/**
	 * setOptAccessFlag.
	 * @param value AccessFlag as Integer
	 */
	public void setOptAccessFlag(Integer value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.accessFlag = value;
	}

	/**
	 * setOptAccessFlagValue.
	 * @param value AccessFlag as String
	 */
	public void setOptAccessFlagValue(String value)
		throws ValidationException
	{
		// The read-only check comes before the null test, so a read-only object cannot have its
		// flag cleared either.
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		// A null argument clears the flag rather than being rejected.
		if (value == null)
		{
			accessFlag = null;
			return;
		}
		// Matching is exact and case-sensitive: "new" or " NEW" falls through to the
		// ValidationException below.
		if ("NORMAL".equals(value))
		{
			accessFlag = NORMAL;
		}
		else if ("NEW".equals(value))
		{
			accessFlag = NEW;
		}
		else if ("CHANGED".equals(value))
		{
			accessFlag = CHANGED;
		}
		else
		{
			throw new ValidationException("HiPredefinedReqUpdate/AccessFlag: invalid attribute value:" + value + "!");
		}
	}

	/**
	 * getHiPredefinedReqNameArray.
	 * @return HiPredefinedReqNameArray
	 */
	public HiPredefinedReqNameArray getHiPredefinedReqNameArray()
	{
		// The group holds at most the one child that callers read here. An empty group gives null
		// rather than an exception, which validate relies on to detect a missing name array.
		ChildGroup g = children.get(412);
		if (g.size() > 0)
			return (HiPredefinedReqNameArray) g.get(0);
		else
			return null;
	}

	/**
	 * setHiPredefinedReqNameArray.
	 * @param value HiPredefinedReqNameArray to set.
	 */
	public void setHiPredefinedReqNameArray(HiPredefinedReqNameArray value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		// A null argument removes the existing child if there is one, so passing null when nothing
		// is set does nothing. A non-null value is handed to setChild.
		if (value == null)
		{
			HiPredefinedReqNameArray exist_element = getHiPredefinedReqNameArray();
			if (exist_element != null) removeChild(exist_element);
		}
		else
		{
			setChild(value);
		}
	}

	/**
	 * getOptHiPredefinedReqBody.
	 * @return HiPredefinedReqBody
	 */
	public HiPredefinedReqBody getOptHiPredefinedReqBody()
	{
		ChildGroup g = children.get(414);
		if (g.size() > 0)
			return (HiPredefinedReqBody) g.get(0);
		else
			return null;
	}

	/**
	 * setOptHiPredefinedReqBody.
	 * @param value HiPredefinedReqBody to set.
	 */
	public void setOptHiPredefinedReqBody(HiPredefinedReqBody value)
	{
		// Same null-means-remove rule as setHiPredefinedReqNameArray, applied to the optional body
		// group.
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null)
		{
			HiPredefinedReqBody exist_element = getOptHiPredefinedReqBody();
			if (exist_element != null) removeChild(exist_element);
		}
		else
		{
			setChild(value);
		}
	}

	/**
	 * getObjectType.
	 * @return int
	 */
	public int getObjectType()
	{
		return 411;
	}

	/**
	 * Validate.
	 */
	public void validate()
		throws ValidationException
	{
		// Checks run in this order, so only the first missing value is reported. Description,
		// RefId, AccessFlag and the body are optional and are not checked here, and the AccessFlag
		// range is checked only when it is converted on export.
		if (id == null) throw new ValidationException("HiPredefinedReqUpdate/Id: attribute is required!");
		if (name == null) throw new ValidationException("HiPredefinedReqUpdate/Name: attribute is required!");
		if (version == null) throw new ValidationException("HiPredefinedReqUpdate/Version: attribute is required!");
		if (lastModifiedTime == null) throw new ValidationException("HiPredefinedReqUpdate/LastModifiedTime: attribute is required!");
		if(getHiPredefinedReqNameArray() == null)
			throw new ValidationException("HiPredefinedReqUpdate/HiPredefinedReqNameArray: attribute is required!");
	}

	/**
	 * placeSonObject.
	 * @param so AbstractSchema to place.
	 */
	public void placeSonObject(AbstractSchema so)
		throws SAXException
	{
		// Called for each nested object during SAX parsing. Obsolete items are collected, the two
		// known child types go through their setters, and any other type is silently ignored. Each
		// accepted placement marks the object not clean.
		if (so instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem) so);
			setClean(false);
			return;
		}
		if (so instanceof HiPredefinedReqNameArray)
		{
			try
			{
				setHiPredefinedReqNameArray((HiPredefinedReqNameArray) so);
				setClean(false);
				return;
			}
			catch (RuntimeException ex)
			{
				// Failures from the setter are rethrown as SAXException so the parser stops. The
				// read-only Error is neither RuntimeException nor Exception, so it propagates
				// unwrapped.
				throw new SAXException(ex);
			}
			catch (Exception ex)
			{
				throw new SAXException(ex);
			}
		}
		if (so instanceof HiPredefinedReqBody)
		{
			try
			{
				setOptHiPredefinedReqBody((HiPredefinedReqBody) so);
				setClean(false);
				return;
			}
			catch (RuntimeException ex)
			{
				throw new SAXException(ex);
			}
			catch (Exception ex)
			{
				throw new SAXException(ex);
			}
		}
	}

	/**
	 * putTextContent.
	 * @param tContent String
	 */
	public void putTextContent(String tContent)
		throws SAXException
	{
	}

	/**
	 * initByAttributes.
	 * @param attris Attributes to read.
	 */
	public void initByAttributes(Attributes attris)
		throws SAXException
	{
		try
		{
			String attri_value;
			// Attribute names are case-sensitive. A missing required attribute throws
			// ValidationException, which the outer catch turns into a SAXException.
			attri_value = attris.getValue("Id");
			if (attri_value == null) throw new ValidationException("HiPredefinedReqUpdate/Id: attribute is required!");
			id = attri_value;
			attri_value = attris.getValue("Name");
			if (attri_value == null) throw new ValidationException("HiPredefinedReqUpdate/Name: attribute is required!");
			name = attri_value;
			attri_value = attris.getValue("Description");
			if (attri_value != null) description = attri_value;
			attri_value = attris.getValue("RefId");
			if (attri_value != null) refId = attri_value;
			attri_value = attris.getValue("Version");
			if (attri_value == null) throw new ValidationException("HiPredefinedReqUpdate/Version: attribute is required!");
			version = attri_value;
			attri_value = attris.getValue("LastModifiedTime");
			if (attri_value == null) throw new ValidationException("HiPredefinedReqUpdate/LastModifiedTime: attribute is required!");
			try
			{
				// A non-numeric value such as "12.5" or an empty string makes Long.valueOf throw
				// NumberFormatException. The error is reported together with the offending text.
				lastModifiedTime = Long.valueOf(attri_value);
			}
			catch (RuntimeException ex)
			{
				throw new ValidationException("HiPredefinedReqUpdate/LastModifiedTime: invalid attribute value:" + attri_value + "! " + ex.getMessage());
			}
			catch (Exception ex)
			{
				throw new ValidationException("HiPredefinedReqUpdate/LastModifiedTime: invalid attribute value:" + attri_value + "! " + ex.getMessage());
			}
			attri_value = attris.getValue("AccessFlag");
			// Goes through the name-based setter, so only NORMAL, NEW or CHANGED are accepted, and
			// a read-only object throws Error here.
			if (attri_value != null) setOptAccessFlagValue(attri_value);
			// Runs last, so any attribute error above stops parsing before readElement sees the
			// attributes.
			readElement(attris);
		}
		catch (RuntimeException ex)
		{
			throw new SAXException(ex);
		}
		catch (Exception ex)
		{
			throw new SAXException(ex);
		}
	}

	/**
	 * setReadonly.
	 */
	public void setReadonly()
	{
		// Read-only state is pushed down to each child and obsolete item that exists, so nested
		// objects also refuse changes.
		super.setReadonly();
		if (getHiPredefinedReqNameArray() != null) getHiPredefinedReqNameArray().setReadonly();
		if (getOptHiPredefinedReqBody() != null) getOptHiPredefinedReqBody().setReadonly();
		for (int i=0; i<getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * checkIntegrity.
	 */
	public void checkIntegrity()
		throws SAXException
	{
		try
		{
			// Only confirms that the name-array group can be looked up and sized. Any Throwable
			// from that lookup is reported as a failure to import the element.
			ChildGroup g = children.get(412);
			g.size();
		}
		catch (Throwable t){throw new SAXException("HiPredefinedReqUpdate: can't import element == HiPredefinedReqNameArray!");}
	}

	/**
	 * importFromElement.
	 * @param element Element to import.
	 */
	public void importFromElement(Element element)
		throws ValidationException
	{
		// The node name must be exactly HiPredefinedReqUpdate. Attributes are then read with the
		// same required and optional rules as initByAttributes, but errors surface as
		// ValidationException.
		if (!("HiPredefinedReqUpdate").equals(element.getNodeName()))
			throw new ValidationException("HiPredefinedReqUpdate: can't import element(" + element.getNodeName() + ")!");
		String attri_value;
		attri_value = XMLHelper.getAttribute(element, "Id");
		if (attri_value == null) throw new ValidationException("HiPredefinedReqUpdate/Id: attribute is required!");
		id = attri_value;
		attri_value = XMLHelper.getAttribute(element, "Name");
		if (attri_value == null) throw new ValidationException("HiPredefinedReqUpdate/Name: attribute is required!");
		name = attri_value;
		attri_value = XMLHelper.getAttribute(element, "Description");
		if (attri_value != null) description = attri_value;
		attri_value = XMLHelper.getAttribute(element, "RefId");
		if (attri_value != null) refId = attri_value;
		attri_value = XMLHelper.getAttribute(element, "Version");
		if (attri_value == null) throw new ValidationException("HiPredefinedReqUpdate/Version: attribute is required!");
		version = attri_value;
		attri_value = XMLHelper.getAttribute(element, "LastModifiedTime");
		if (attri_value == null) throw new ValidationException("HiPredefinedReqUpdate/LastModifiedTime: attribute is required!");
		try
		{
			lastModifiedTime = Long.valueOf(attri_value);
		}
		catch (RuntimeException ex)
		{
			throw new ValidationException("HiPredefinedReqUpdate/LastModifiedTime: invalid attribute value:" + attri_value + "! " + ex.getMessage());
		}
		catch (Exception ex)
		{
			throw new ValidationException("HiPredefinedReqUpdate/LastModifiedTime: invalid attribute value:" + attri_value + "! " + ex.getMessage());
		}
		attri_value = XMLHelper.getAttribute(element, "AccessFlag");
		if (attri_value != null) setOptAccessFlagValue(attri_value);
		ArrayList<Element> v;
		HiPredefinedReqNameArray hiPredefinedReqNameArrayObj;
		HiPredefinedReqBody hiPredefinedReqBodyObj;
		v = XMLHelper.getChildElementByName(element, "HiPredefinedReqNameArray");
		// Exactly one HiPredefinedReqNameArray element is allowed: zero elements and two elements
		// both fail.
		if (v.size() != 1) throw new ValidationException("HiPredefinedReqUpdate/HiPredefinedReqNameArray: element is require!");
		hiPredefinedReqNameArrayObj = new HiPredefinedReqNameArray();
		// The child imports itself first and is attached only afterwards, so a failing child
		// import leaves this object's existing name array untouched.
		hiPredefinedReqNameArrayObj.importFromElement(v.get(0));
		setHiPredefinedReqNameArray(hiPredefinedReqNameArrayObj);
		v = XMLHelper.getChildElementByName(element, "HiPredefinedReqBody");
		// The body is optional. If several body elements are present, only the first is imported
		// and the rest are ignored.
		if (v.size() > 0)
		{
			hiPredefinedReqBodyObj = new HiPredefinedReqBody();
			hiPredefinedReqBodyObj.importFromElement(v.get(0));
			setOptHiPredefinedReqBody(hiPredefinedReqBodyObj);
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			// DeletedI is required for every ObsoleteItem element. DeletedT is optional but must
			// parse as a long, so for example "abc" aborts the whole import.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) throw new ValidationException("HiPredefinedReqUpdate/ObsoleteItem/DeletedI: element is require!");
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
					throw new ValidationException("HiPredefinedReqUpdate/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		// Marks the object not clean after a full import, matching what placeSonObject does for
		// SAX-built objects.
		setClean(false);
	}

	/**
	 * exportToElement.
	 * @param document Document to create the element in.
	 * @return Element
	 */
	public Element exportToElement(Document document)
		throws ValidationException
	{
		// Validates before creating anything, so an invalid object produces no partial element.
		validate();
		Element element = document.createElement("HiPredefinedReqUpdate");
		// Because validate has passed, the checks on Id, Name, Version and LastModifiedTime always
		// succeed. Only Description, RefId and AccessFlag can actually be skipped.
		if(id != null)
			element.setAttribute("Id", id);
		if(name != null)
			element.setAttribute("Name", name);
		if(description != null)
			element.setAttribute("Description", description);
		if(refId != null)
			element.setAttribute("RefId", refId);
		if(version != null)
			element.setAttribute("Version", version);
		if(lastModifiedTime != null)
			element.setAttribute("LastModifiedTime", lastModifiedTime.toString());
		if(accessFlag != null)
			element.setAttribute("AccessFlag", getOptAccessFlagValue());
		// Children are appended in the order getChildren returns them, followed by every obsolete
		// item.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(document));
		}
		for (int i=0; i<getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = document.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out, so only other values produce the attribute.
			if (o.getDeletedT() != -1L) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	/**
	 * doSerialize.
	 * @param os_for_xml_generating OutputStream to write to.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * doSerialize with metadata.
	 * @param os_for_xml_generating OutputStream to write to.
	 * @param appendMetadata to append metadata or not.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
		throws ValidationException
	{
		try
		{
			validate();
			// Each attribute is followed by a space. The trim before writing removes the final
			// trailing space ahead of '>' or "/>".
			StringBuffer strAttrs = new StringBuffer("<HiPredefinedReqUpdate ");
			if(id != null)
				strAttrs.append("Id=\"").append(checkXMLContent(id)).append("\" ");
			if(name != null)
				strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
			if(description != null)
				strAttrs.append("Description=\"").append(checkXMLContent(description)).append("\" ");
			if(refId != null)
				strAttrs.append("RefId=\"").append(checkXMLContent(refId)).append("\" ");
			if(version != null)
				strAttrs.append("Version=\"").append(checkXMLContent(version)).append("\" ");
			if(lastModifiedTime != null)
				strAttrs.append("LastModifiedTime=\"").append(lastModifiedTime.toString()).append("\" ");
			if(accessFlag != null)
				strAttrs.append("AccessFlag=\"").append(getOptAccessFlagValue()).append("\" ");
			// The constructor sets nameSpace to "schema", so this attribute is written unless the
			// value is later changed to null or blank.
			if (nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// The _i, _t, _d and _v attributes are always written, whatever the object's other
			// state.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write((strAttrs.toString().trim()).getBytes("UTF-8"));
			// closed records whether '>' has been written, which decides between a self-closing
			// "/>" and an explicit end tag. With no children, no obsolete items and no metadata,
			// the output is a single empty element ending in "/>".
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if(cNum > 0 || oNum >0)
			{
				// '>' closes the start tag
				os_for_xml_generating.write(62);
				closed = true;
				for (int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				// Obsolete items are written after all children, in index order, matching
				// exportToElement.
				for (int i=0; i<getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written last inside the element and only when requested. If nothing has
			// opened the element body yet, it writes '>' first so the Metadata element nests
			// correctly.
			if (appendMetadata)
			{
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null)
				{
					if (!closed)
					{
						os_for_xml_generating.write(62);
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
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</HiPredefinedReqUpdate>".getBytes("UTF-8"));
		}
		catch(IOException ex)
		{
			// Only the message is kept. Bytes already written before the failure stay in the
			// stream, so the output may hold a partial element.
			throw new ValidationException(ex.getMessage());
		}
	}
}
