/*
 * Holds one settings record: an enabled flag, a locked flag, a high-confidence and a
 * low-confidence action code each with its own lock flag, plus a list of obsolete items. Values
 * arrive either from SAX attributes through initByAttributes or from a DOM element through
 * importFromElement; both read booleans as "1" versus anything else and require both action
 * attributes. Values leave through exportToElement or doSerialize, and both call validate first.
 * Action codes are kept as Integers 0 to 3 and mapped to and from the names IGNORE, PROMPT, BLOCK
 * and LOG. Every setter throws once the object is read-only.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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

public class BASHBPESettings
	extends ConfigObject
{
	/**
	 * Action codes: these four numbers are the only ones the getXxxActionValue switches accept,
	 * and the names there are the text written to XML.
	 */
	public static final Integer IGNORE = 0;
	public static final Integer PROMPT = 1;
	public static final Integer BLOCK = 2;
	public static final Integer LOG = 3;
	private static final long serialVersionUID = 1L;

	/**
	 * Each field may be null, meaning not set; export paths skip null flags, while validate
	 * rejects a null action before anything is written.
	 */
	private Boolean enabled;
	private Boolean locked;
	private Integer highConfidenceAction;
	private Boolean lockHighConfidenceAction;
	private Integer lowConfidenceAction;
	private Boolean lockLowConfidenceAction;

	public BASHBPESettings()
	{
		// The no-argument form always runs init().
		this(true);
	}

	/**
	 * Passing false skips the init() call; the namespace is set either way.
	 */
	public BASHBPESettings(boolean needInit)
	{
		super();
		// Written out as the NameSpace attribute by doSerialize when it is not blank.
		nameSpace = "schema";
		if (needInit)
		{
			init();
		}
	}

	@Override
    public String getObjectTypeName()
	{
		return "BASHBPESettings";
	}

	/**
	 * The getDefXxx methods return fixed defaults; nothing in this class uses them to fill a null
	 * field.
	 */
	public Boolean getDefEnabled()
	{
		return Boolean.TRUE;
	}

	public Boolean getOptEnabled()
	{
		return enabled;
	}

	/**
	 * Read-only state is signalled with an Error rather than a checked exception. The object is
	 * marked dirty before the field changes.
	 */
	public void setOptEnabled(Boolean value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enabled = value;
	}

	public Boolean getDefLocked()
	{
		return Boolean.FALSE;
	}

	public Boolean getOptLocked()
	{
		return locked;
	}

	public void setOptLocked(Boolean value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		locked = value;
	}

	public Integer getDefHighConfidenceAction()
	{
		return BLOCK;
	}

	public Integer getHighConfidenceAction()
	{
		return highConfidenceAction;
	}

	/**
	 * Maps the stored code to its XML name by the switch below; a null code gives null, and any
	 * code outside 0 to 3, for example 7, throws ValidationException, which then aborts
	 * exportToElement or doSerialize.
	 */
	public String getHighConfidenceActionValue()
		throws ValidationException
	{
		if (highConfidenceAction == null)
		{
			return null;
		}

		String s = null;
		switch (highConfidenceAction.intValue())
		{
		case 0: // [IGNORE]
		{
			s = "IGNORE";
			break;
		}
		case 1: // [PROMPT]
		{
			s = "PROMPT";
			break;
		}
		case 2: // [BLOCK]
		{
			s = "BLOCK";
			break;
		}
		case 3: // [LOG]
		{
			s = "LOG";
			break;
		}
		default:
		{
			throw new ValidationException("BASHBPESettings/HighConfidenceAction: invalid attribute value:"
			                                   + highConfidenceAction.intValue() + "!");
		}
		}
		return s;
	}

	/**
	 * No range check is made here: a value such as 5 is stored, and the failure only appears later
	 * when getHighConfidenceActionValue runs during export.
	 */
	public void setHighConfidenceAction(Integer value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		highConfidenceAction = value;
	}

	/**
	 * Matching is exact and case-sensitive, so "block" or a null value throws ValidationException
	 * and leaves the field unchanged.
	 */
	public void setHighConfidenceActionValue(String value)
		throws ValidationException
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if ("IGNORE".equals(value))
		{
			highConfidenceAction = IGNORE;
		}
		else if ("PROMPT".equals(value))
		{
			highConfidenceAction = PROMPT;
		}
		else if ("BLOCK".equals(value))
		{
			highConfidenceAction = BLOCK;
		}
		else if ("LOG".equals(value))
		{
			highConfidenceAction = LOG;
		}
		else
		{
			throw new ValidationException("BASHBPESettings/HighConfidenceAction: invalid attribute value:" + value + "!");
		}
	}

	public Boolean getDefLockHighConfidenceAction()
	{
		return Boolean.FALSE;
	}

	public Boolean getOptLockHighConfidenceAction()
	{
		return lockHighConfidenceAction;
	}

	public void setOptLockHighConfidenceAction(Boolean value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		lockHighConfidenceAction = value;
	}

	public Integer getDefLowConfidenceAction()
	{
		return IGNORE;
	}

	public Integer getLowConfidenceAction()
	{
		return lowConfidenceAction;
	}

	/**
	 * Same mapping as getHighConfidenceActionValue, applied to the low-confidence code.
	 */
	public String getLowConfidenceActionValue()
		throws ValidationException
	{
		if (lowConfidenceAction == null)
		{
			return null;
		}

		String s = null;
		switch (lowConfidenceAction.intValue())
		{
		case 0: // [IGNORE]
		{
			s = "IGNORE";
			break;
		}
		case 1: // [PROMPT]
		{
			s = "PROMPT";
			break;
		}
		case 2: // [BLOCK]
		{
			s = "BLOCK";
			break;
		}
		case 3: // [LOG]
		{
			s = "LOG";
			break;
		}
		default:
		{
			throw new ValidationException("BASHBPESettings/LowConfidenceAction: invalid attribute value:"
			                                   + lowConfidenceAction.intValue() + "!");
		}
		}
		return s;
	}

	/**
	 * Like setHighConfidenceAction, this accepts any Integer without a range check.
	 */
	public void setLowConfidenceAction(Integer value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		lowConfidenceAction = value;
	}

	/**
	 * Exact, case-sensitive match; for example "LOG" stores 3, and an unknown or null name throws
	 * ValidationException.
	 */
	public void setLowConfidenceActionValue(String value)
		throws ValidationException
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if ("IGNORE".equals(value))
		{
			lowConfidenceAction = IGNORE;
		}
		else if ("PROMPT".equals(value))
		{
			lowConfidenceAction = PROMPT;
		}
		else if ("BLOCK".equals(value))
		{
			lowConfidenceAction = BLOCK;
		}
		else if ("LOG".equals(value))
		{
			lowConfidenceAction = LOG;
		}
		else
		{
			throw new ValidationException("BASHBPESettings/LowConfidenceAction: invalid attribute value:" + value + "!");
		}
	}

	public Boolean getDefLockLowConfidenceAction()
	{
		return Boolean.FALSE;
	}

	public Boolean getOptLockLowConfidenceAction()
	{
		return lockLowConfidenceAction;
	}

	public void setOptLockLowConfidenceAction(Boolean value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		lockLowConfidenceAction = value;
	}

	@Override
	public int getObjectType()
	{
		return 648;
	}

	/**
	 * Checks presence only. The 0 to 3 range is enforced later, when the name lookup runs during
	 * export.
	 */
	@Override
	public void validate()
		throws ValidationException
	{
		if (highConfidenceAction == null)
		{
			throw new ValidationException("BASHBPESettings/HighConfidenceAction: attribute is required!");
		}
		if (lowConfidenceAction == null)
		{
			throw new ValidationException("BASHBPESettings/LowConfidenceAction: attribute is required!");
		}
	}

	/**
	 * Only ObsoleteItem children are kept; any other child type reaches no branch and is dropped
	 * without error.
	 */
	@Override
    public void placeSonObject(AbstractSchema sonObject)
		throws SAXException
	{
		if (sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	@Override
    public void putTextContent(String tContent)
		throws SAXException
	{
	}

	/**
	 * Attributes are read in a fixed order, so if a required action is missing, fields read
	 * earlier (Enabled, Locked and, for the low action, the high-confidence pair) are already
	 * assigned when the exception is thrown.
	 */
	@Override
    public void initByAttributes(Attributes attris)
		throws SAXException
	{
		try
		{
			String value = attris.getValue("Enabled");
			if (value != null)
			{
				// Any present value other than "1" means false, so "0", "true" or "" all give
				// FALSE; an absent attribute leaves the field as it was.
				enabled = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}
			value = attris.getValue("Locked");
			if (value != null)
			{
				locked = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}
			value = attris.getValue("HighConfidenceAction");
			if (value == null)
			{
				throw new ValidationException("BASHBPESettings/HighConfidenceAction: attribute is required!");
			}
			// A missing attribute was already rejected above, so only an unknown name can fail
			// here.
			setHighConfidenceActionValue(value);
			value = attris.getValue("LockHighConfidenceAction");
			if (value != null)
			{
				lockHighConfidenceAction = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}
			value = attris.getValue("LowConfidenceAction");
			if (value == null)
			{
				throw new ValidationException("BASHBPESettings/LowConfidenceAction: attribute is required!");
			}
			setLowConfidenceActionValue(value);
			value = attris.getValue("LockLowConfidenceAction");
			if (value != null)
			{
				lockLowConfidenceAction = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}
			// Runs only after every attribute of this record has been read without error.
			readElement(attris);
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

	@Override
    public void setReadonly()
	{
		// Marks this object first, then each obsolete item, so the items refuse changes as well.
		super.setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	@Override
    public void checkIntegrity()
		throws SAXException
	{

	}

	/**
	 * Rejects any element whose node name differs. It then reads the same attributes as
	 * initByAttributes with the same "1" rule and the same required actions, and rebuilds obsolete
	 * items from ObsoleteItem child elements before calling readElement.
	 */
	@Override
    public void importFromElement(Element element)
		throws ValidationException
	{
		if (!"BASHBPESettings".equals(element.getNodeName()))
		{
			throw new ValidationException("BASHBPESettings: can't import element(" + element.getNodeName() + ")!");
		}

		String value = XMLHelper.getAttribute(element, "Enabled");
		if (value != null)
		{
			enabled = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "Locked");
		if (value != null)
		{
			locked = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "HighConfidenceAction");
		if (value == null)
		{
			throw new ValidationException("BASHBPESettings/HighConfidenceAction: attribute is required!");
		}
		setHighConfidenceActionValue(value);
		value = XMLHelper.getAttribute(element, "LockHighConfidenceAction");
		if (value != null)
		{
			lockHighConfidenceAction = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "LowConfidenceAction");
		if (value == null)
		{
			throw new ValidationException("BASHBPESettings/LowConfidenceAction: attribute is required!");
		}
		setLowConfidenceActionValue(value);
		value = XMLHelper.getAttribute(element, "LockLowConfidenceAction");
		if (value != null)
		{
			lockLowConfidenceAction = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);

			// DeletedI is required on each item; one item without it stops the import, and items
			// added before it stay in place.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
			{
				throw new ValidationException("BASHBPESettings/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			// DeletedT is optional; if present it must parse as a long, so "abc" throws
			// ValidationException carrying the parse message.
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null)
			{
				try
				{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex)
				{
					throw new ValidationException("BASHBPESettings/ObsoleteItem/DeletedT: invalid attribute value! "
					                                   + ex.getMessage());
				}
			}

			addObsoleteItem(obItem);
		}
		readElement(element);
		setClean(false);
	}

	@Override
	public Element exportToElement(Document doc)
		throws ValidationException
	{
		// Validation runs before the element is created, so a missing action stops the export
		// before anything is built.
		validate();
		Element element = doc.createElement("BASHBPESettings");
		if (enabled != null)
		{
			element.setAttribute("Enabled", enabled.booleanValue() ? "1" : "0");
		}
		if (locked != null)
		{
			element.setAttribute("Locked", locked.booleanValue() ? "1" : "0");
		}
		if (highConfidenceAction != null)
		{
			element.setAttribute("HighConfidenceAction", getHighConfidenceActionValue());
		}
		if (lockHighConfidenceAction != null)
		{
			element.setAttribute("LockHighConfidenceAction", lockHighConfidenceAction.booleanValue() ? "1" : "0");
		}
		if (lowConfidenceAction != null)
		{
			element.setAttribute("LowConfidenceAction", getLowConfidenceActionValue());
		}
		if (lockLowConfidenceAction != null)
		{
			element.setAttribute("LockLowConfidenceAction", lockLowConfidenceAction.booleanValue() ? "1" : "0");
		}
		// Each child must be Transportable; it exports itself, and its element is appended ahead
		// of the obsolete items.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// An item whose deletion time is -1 gets no DeletedT attribute. When such an element
			// is imported again, setDeletedT is not called.
			if (o.getDeletedT() != -1)
			{
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	@Override
    public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the XML text straight to the stream as UTF-8. The open tag holds the set attributes,
	 * then NameSpace, then _i, _t, _d and _v. It self-closes only when there are no children, no
	 * obsolete items and no metadata to write.
	 */
	@Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
		throws ValidationException
	{
		try
		{
			validate();
			StringBuffer strAttrs = new StringBuffer("<BASHBPESettings ");
			if (enabled != null)
			{
				strAttrs.append("Enabled=").append(enabled.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (locked != null)
			{
				strAttrs.append("Locked=").append(locked.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (highConfidenceAction != null)
			{
				strAttrs.append("HighConfidenceAction=\"").append(getHighConfidenceActionValue()).append("\" ");
			}
			if (lockHighConfidenceAction != null)
			{
				strAttrs.append("LockHighConfidenceAction=").append(lockHighConfidenceAction.booleanValue() ? "\"1\" "
				                                                                                           : "\"0\" ");
			}
			if (lowConfidenceAction != null)
			{
				strAttrs.append("LowConfidenceAction=\"").append(getLowConfidenceActionValue()).append("\" ");
			}
			if (lockLowConfidenceAction != null)
			{
				strAttrs.append("LockLowConfidenceAction=").append(lockLowConfidenceAction.booleanValue() ? "\"1\" "
				                                                                                          : "\"0\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim removes the trailing space left by the last attribute, so the tag ends cleanly
			// before '>' or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// Children are written before obsolete items, and the Metadata element comes after
			// both, inside the same open tag.
			if (cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written only when appendMetadata is true and metadata exists. If the tag
			// was still unclosed, it is opened here, so the element ends with a closing tag
			// instead of "/>".
			if (appendMetadata)
			{
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null)
				{
					// Example: with no children, no obsolete items and metadata present, the
					// output takes the form <BASHBPESettings ...><Metadata
					// .../></BASHBPESettings>.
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
				os_for_xml_generating.write("</BASHBPESettings>".getBytes("UTF-8"));
			}
		}
		catch (IOException e)
		{
			throw new ValidationException(e.getMessage());
		}
	}
}
//end of file [BASHBPESettings.java]
