/*
 * Holds three disk-protection actions, each a PROMPT/ALLOW/DENY choice stored as an Integer code
 * 0, 1 or 2, plus three Boolean lock flags, and moves them between objects and XML. Any field may
 * be null, meaning "not set"; the getDef methods supply the values to assume then, PROMPT for the
 * actions and FALSE for the locks. Data comes in either through initByAttributes during SAX
 * parsing or through importFromElement from a DOM tree. It goes out either as a DOM element via
 * exportToElement or as hand-built XML text via doSerialize. Both paths carry child objects and
 * ObsoleteItem records along with the fields, and every setter refuses changes once the object is
 * read-only.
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

/**
 * A config object whose state is the six nullable fields below, plus the children, obsolete items
 * and metadata kept by ConfigObject.
 */
public class VirusLikeActivityOptions extends ConfigObject
{
	/**
	 * The codes 0, 1 and 2 are the only values the Value getters can turn into text, so these
	 * constants and the switch cases must stay in step.
	 */
	public static final Integer PROMPT = Integer.valueOf(0);
	public static final Integer ALLOW = Integer.valueOf(1);
	public static final Integer DENY = Integer.valueOf(2);

	private static final long serialVersionUID = 1L;

	/**
	 * Null means the attribute is absent; it is then left out of both export forms.
	 */
	private Integer lowLevelFormatOfHardDiskAction;
	private Integer writeToHardDiskBootRecordsAction;
	private Integer writeToFloppyDiskBootRecordsAction;
	/**
	 * Lock flags travel in XML as "1" for true; on input any other text reads as false.
	 */
	private Boolean lockLowLevelFormatOfHardDiskAction;
	private Boolean lockWriteToHardDiskBootRecordsAction;
	private Boolean lockWriteToFloppyDiskBootRecordsAction;

	//------------------------------------------------------------------------
	public VirusLikeActivityOptions()
	{
		// Delegates with needInit true, so a plain instance is always passed through init().
		this(true);
	}

	/**
	 * Pass false to skip init(), for example when the fields will be filled from XML straight
	 * away.
	 */
	public VirusLikeActivityOptions(boolean needInit)
	{
		super();
		// This value is written as the NameSpace attribute by doSerialize.
		nameSpace = "schema"; //$NON-NLS-1$

		if (needInit)
		{
			init();
		}
	}

	//------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 *
	 * @see com.ralrora.scm.common.configobject.ConfigObject#getObjectTypeName()
	 */
	@Override
	public String getObjectTypeName()
	{
		return "VirusLikeActivityOptions"; //$NON-NLS-1$
	}

	//------------------------------------------------------------------------
	public Integer getDefLowLevelFormatOfHardDiskAction()
	{
		return PROMPT;
	}

	public Integer getOptLowLevelFormatOfHardDiskAction()
	{
		return lowLevelFormatOfHardDiskAction;
	}
	public String getOptLowLevelFormatOfHardDiskActionValue() throws ValidationException
	{
		// Null passes through as null, so callers cannot tell "unset" from an error without
		// checking.
		if (lowLevelFormatOfHardDiskAction == null) return null;

		String s = null;
		// Maps the stored code to its XML name, e.g. ALLOW (1) gives "ALLOW"; a code such as 5
		// throws ValidationException with the message ending "invalid attribute value:5!".
		switch (lowLevelFormatOfHardDiskAction.intValue())
		{
			case 0:
				s = "PROMPT"; //$NON-NLS-1$
				break;
			case 1:
				s = "ALLOW"; //$NON-NLS-1$
				break;
			case 2:
				s = "DENY"; //$NON-NLS-1$
				break;
			default:
				throw new ValidationException("VirusLikeActivityOptions/LowLevelFormatOfHardDiskAction: invalid attribute value:" //$NON-NLS-1$
						+ lowLevelFormatOfHardDiskAction.intValue()+ "!"); //$NON-NLS-1$
		}

		return s;
	}

	/**
	 * No range check is made here, so an out-of-range code is accepted and only fails later when
	 * the Value getter or an export converts it to text.
	 */
	public void setOptLowLevelFormatOfHardDiskAction(Integer value)
	{
		if (isReadonly())
		{
			// Throws an Error rather than an exception, so ordinary catch (Exception) blocks in
			// callers will not intercept it.
			throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$
		}
		setDirty();

		lowLevelFormatOfHardDiskAction = value;
	}
	/**
	 * Accepts only the exact upper-case names; "deny" or "" throw ValidationException. Null clears
	 * the field.
	 */
	public void setOptLowLevelFormatOfHardDiskActionValue(String value) throws ValidationException
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$
		}

		if (value == null)
		{
			lowLevelFormatOfHardDiskAction = null;
			return;
		}

		if ("PROMPT".equals(value)) //$NON-NLS-1$
		{
			lowLevelFormatOfHardDiskAction = PROMPT;
		}
		else if ("ALLOW".equals(value)) //$NON-NLS-1$
		{
			lowLevelFormatOfHardDiskAction = ALLOW;
		}
		else if ("DENY".equals(value)) //$NON-NLS-1$
		{
			lowLevelFormatOfHardDiskAction = DENY;
		}
		else
		{
			throw new ValidationException("VirusLikeActivityOptions/LowLevelFormatOfHardDiskAction: invalid attribute value:" //$NON-NLS-1$
					+ value+ "!"); //$NON-NLS-1$
		}
	}

	//------------------------------------------------------------------------
	public Integer getDefWriteToHardDiskBootRecordsAction()
	{
		return PROMPT;
	}

	public Integer getOptWriteToHardDiskBootRecordsAction()
	{
		return writeToHardDiskBootRecordsAction;
	}
	public String getOptWriteToHardDiskBootRecordsActionValue() throws ValidationException
	{
		if (writeToHardDiskBootRecordsAction == null) return null;

		String s = null;
		// Same code-to-name mapping as for the low-level format action, with the field name in the
		// error text.
		switch (writeToHardDiskBootRecordsAction.intValue())
		{
			case 0:
				s = "PROMPT"; //$NON-NLS-1$
				break;
			case 1:
				s = "ALLOW"; //$NON-NLS-1$
				break;
			case 2:
				s = "DENY"; //$NON-NLS-1$
				break;
			default:
				throw new ValidationException("VirusLikeActivityOptions/WriteToHardDiskBootRecordsAction: invalid attribute value:" //$NON-NLS-1$
						+ writeToHardDiskBootRecordsAction.intValue()+ "!"); //$NON-NLS-1$
		}

		return s;
	}

	public void setOptWriteToHardDiskBootRecordsAction(Integer value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$
		}
		setDirty();

		writeToHardDiskBootRecordsAction = value;
	}
	/**
	 * Case-sensitive parse of PROMPT, ALLOW or DENY; null clears the field, anything else throws.
	 */
	public void setOptWriteToHardDiskBootRecordsActionValue(String value) throws ValidationException
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$
		}

		if (value == null)
		{
			writeToHardDiskBootRecordsAction = null;
			return;
		}

		if ("PROMPT".equals(value)) //$NON-NLS-1$
		{
			writeToHardDiskBootRecordsAction = PROMPT;
		}
		else if ("ALLOW".equals(value)) //$NON-NLS-1$
		{
			writeToHardDiskBootRecordsAction = ALLOW;
		}
		else if ("DENY".equals(value)) //$NON-NLS-1$
		{
			writeToHardDiskBootRecordsAction = DENY;
		}
		else
		{
			throw new ValidationException("VirusLikeActivityOptions/WriteToHardDiskBootRecordsAction: invalid attribute value:" //$NON-NLS-1$
					+ value+ "!"); //$NON-NLS-1$
		}
	}

	//------------------------------------------------------------------------
	public Integer getDefWriteToFloppyDiskBootRecordsAction()
	{
		return PROMPT;
	}

	public Integer getOptWriteToFloppyDiskBootRecordsAction()
	{
		return writeToFloppyDiskBootRecordsAction;
	}
	public String getOptWriteToFloppyDiskBootRecordsActionValue() throws ValidationException
	{
		if (writeToFloppyDiskBootRecordsAction == null) return null;

		String s = null;
		// Maps 0, 1 and 2 to their names; any other stored code throws.
		switch (writeToFloppyDiskBootRecordsAction.intValue())
		{
			case 0:
				s = "PROMPT"; //$NON-NLS-1$
				break;
			case 1:
				s = "ALLOW"; //$NON-NLS-1$
				break;
			case 2:
				s = "DENY"; //$NON-NLS-1$
				break;
			default:
				throw new ValidationException(
						"VirusLikeActivityOptions/WriteToFloppyDiskBootRecordsAction: invalid attribute value:" //$NON-NLS-1$
						+ writeToFloppyDiskBootRecordsAction.intValue()+ "!"); //$NON-NLS-1$
		}

		return s;
	}

	public void setOptWriteToFloppyDiskBootRecordsAction(Integer value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$
		}
		setDirty();

		writeToFloppyDiskBootRecordsAction = value;
	}
	/**
	 * Case-sensitive parse as for the other two actions; null clears the field.
	 */
	public void setOptWriteToFloppyDiskBootRecordsActionValue(String value) throws ValidationException
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$
		}

		if (value == null)
		{
			writeToFloppyDiskBootRecordsAction = null;
			return;
		}

		if ("PROMPT".equals(value)) //$NON-NLS-1$
		{
			writeToFloppyDiskBootRecordsAction = PROMPT;
		}
		else if ("ALLOW".equals(value)) //$NON-NLS-1$
		{
			writeToFloppyDiskBootRecordsAction = ALLOW;
		}
		else if ("DENY".equals(value)) //$NON-NLS-1$
		{
			writeToFloppyDiskBootRecordsAction = DENY;
		}
		else
		{
			throw new ValidationException(
					"VirusLikeActivityOptions/WriteToFloppyDiskBootRecordsAction: invalid attribute value:" //$NON-NLS-1$
					+ value+ "!"); //$NON-NLS-1$
		}
	}

	//------------------------------------------------------------------------
	public Boolean getDefLockLowLevelFormatOfHardDiskAction()
	{
		// The value to assume when the lock field is null.
		return Boolean.FALSE;
	}

	public Boolean getOptLockLowLevelFormatOfHardDiskAction()
	{
		return lockLowLevelFormatOfHardDiskAction;
	}

	/**
	 * Null is allowed and makes the attribute disappear from exported XML.
	 */
	public void setOptLockLowLevelFormatOfHardDiskAction(Boolean value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$
		}
		setDirty();

		lockLowLevelFormatOfHardDiskAction = value;
	}

	//------------------------------------------------------------------------
	public Boolean getDefLockWriteToHardDiskBootRecordsAction()
	{
		return Boolean.FALSE;
	}

	public Boolean getOptLockWriteToHardDiskBootRecordsAction()
	{
		return lockWriteToHardDiskBootRecordsAction;
	}

	public void setOptLockWriteToHardDiskBootRecordsAction(Boolean value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$
		}
		setDirty();

		lockWriteToHardDiskBootRecordsAction = value;
	}

	//------------------------------------------------------------------------
	public Boolean getDefLockWriteToFloppyDiskBootRecordsAction()
	{
		return Boolean.FALSE;
	}

	public Boolean getOptLockWriteToFloppyDiskBootRecordsAction()
	{
		return lockWriteToFloppyDiskBootRecordsAction;
	}

	public void setOptLockWriteToFloppyDiskBootRecordsAction(Boolean value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$
		}
		setDirty();

		lockWriteToFloppyDiskBootRecordsAction = value;
	}

	//------------------------------------------------------------------------
	// AbstractSchema methods:
	//------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectType()
	 */
	public int getObjectType()
	{
		// Fixed type number reported to the schema framework.
		return 603;
	}


	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#validate()
	 */
	public void validate() throws ValidationException
	{
	}

	
	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Only ObsoleteItem children are kept; any other child type is silently ignored. Marking
		// the object not clean records that the item list changed.
		if (sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(java.lang.String)
	 */
	public void putTextContent(String tContent) throws SAXException {}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#initByAttributes(org.xml.sax.Attributes)
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		// Each attribute is applied only when present, so attributes missing from the XML leave
		// the current field values untouched.
		String value;
		try
		{
			value = attris.getValue("LowLevelFormatOfHardDiskAction"); //$NON-NLS-1$
			// Goes through the string setter so an unknown name raises ValidationException, which
			// the catch below wraps.
			if (value != null) setOptLowLevelFormatOfHardDiskActionValue(value);

			value = attris.getValue("WriteToHardDiskBootRecordsAction"); //$NON-NLS-1$
			if (value != null) setOptWriteToHardDiskBootRecordsActionValue(value);

			value = attris.getValue("WriteToFloppyDiskBootRecordsAction"); //$NON-NLS-1$
			if (value != null) setOptWriteToFloppyDiskBootRecordsActionValue(value);

			value = attris.getValue("LockLowLevelFormatOfHardDiskAction"); //$NON-NLS-1$
			// Assigned directly, bypassing the setter and its read-only check; "1" gives TRUE and
			// any other text, such as "true", gives FALSE.
			if (value != null) lockLowLevelFormatOfHardDiskAction = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE; //$NON-NLS-1$

			value = attris.getValue("LockWriteToHardDiskBootRecordsAction"); //$NON-NLS-1$
			if (value != null) lockWriteToHardDiskBootRecordsAction = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE; //$NON-NLS-1$

			value = attris.getValue("LockWriteToFloppyDiskBootRecordsAction"); //$NON-NLS-1$
			if (value != null) lockWriteToFloppyDiskBootRecordsAction = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE; //$NON-NLS-1$

			// Hands the same attributes to the inherited reader, run after the option fields are
			// set.
			readElement(attris);
		}
		catch (RuntimeException e)
		{
			// Every exception, checked or not, reaches the SAX parser as a SAXException; an Error
			// such as the read-only one is not caught here.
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
		// Locks this object first, then each obsolete item, so none of them can be changed
		// afterwards.
		super.setReadonly();

		for (int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);

			o.setReadonly();
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#checkIntegrity()
	 */
	public void checkIntegrity() throws SAXException {}

	//------------------------------------------------------------------------
	// Transportable methods:
	//------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#importFromElement(org.w3c.dom.Element)
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		// Rejects any element whose name is not exactly VirusLikeActivityOptions before touching
		// any field.
		if (!"VirusLikeActivityOptions".equals(element.getNodeName())) { //$NON-NLS-1$
			throw new ValidationException("VirusLikeActivityOptions: can't import element(" + element.getNodeName() + ")!");  //$NON-NLS-1$  //$NON-NLS-2$//$NON-NLS-3$
		}

		String value;
		value = XMLHelper.getAttribute(element, "LowLevelFormatOfHardDiskAction"); //$NON-NLS-1$
		// An invalid action name throws ValidationException here, leaving fields already read in
		// place.
		if (value != null) setOptLowLevelFormatOfHardDiskActionValue(value);

		value = XMLHelper.getAttribute(element, "WriteToHardDiskBootRecordsAction"); //$NON-NLS-1$
		if (value != null) setOptWriteToHardDiskBootRecordsActionValue(value);

		value = XMLHelper.getAttribute(element, "WriteToFloppyDiskBootRecordsAction"); //$NON-NLS-1$
		if (value != null) setOptWriteToFloppyDiskBootRecordsActionValue(value);

		value = XMLHelper.getAttribute(element, "LockLowLevelFormatOfHardDiskAction"); //$NON-NLS-1$
		if (value != null) lockLowLevelFormatOfHardDiskAction = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE; //$NON-NLS-1$

		value = XMLHelper.getAttribute(element, "LockWriteToHardDiskBootRecordsAction"); //$NON-NLS-1$
		if (value != null) lockWriteToHardDiskBootRecordsAction = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE; //$NON-NLS-1$

		value = XMLHelper.getAttribute(element, "LockWriteToFloppyDiskBootRecordsAction"); //$NON-NLS-1$
		if (value != null) lockWriteToFloppyDiskBootRecordsAction = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE; //$NON-NLS-1$

		// Rebuilds obsolete items from every ObsoleteItem child; they are appended to any items
		// already held.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem"); //$NON-NLS-1$
		for (int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);

			String deletedI = XMLHelper.getAttribute(e, "DeletedI"); //$NON-NLS-1$
			// DeletedI is required; one child without it aborts the whole import.
			if (deletedI == null)
			{
				throw new ValidationException("VirusLikeActivityOptions/ObsoleteItem/DeletedI: element is require!");  //$NON-NLS-1$
			}

			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT"); //$NON-NLS-1$
			if (deletedT != null)
			{
				try
				{
					// A non-numeric DeletedT such as "abc" turns the NumberFormatException into a
					// ValidationException carrying its message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex)
				{
					throw new ValidationException("VirusLikeActivityOptions/ObsoleteItem/DeletedT: invalid attribute value! " //$NON-NLS-1$
							+ ex.getMessage());
				}
			}

			addObsoleteItem(obItem);
		}

		// Runs the inherited element reader last, then marks the object not clean because its
		// contents were replaced.
		readElement(element);
		setClean(false);
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#exportToElement(org.w3c.dom.Document)
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		// Currently checks nothing, but runs before any output is built so a future rule would
		// stop the export.
		validate();

		Element element = doc.createElement("VirusLikeActivityOptions"); //$NON-NLS-1$
		// Only non-null fields become attributes; an unknown code makes the Value getter throw and
		// aborts the export.
		if (lowLevelFormatOfHardDiskAction != null)
			element.setAttribute("LowLevelFormatOfHardDiskAction", getOptLowLevelFormatOfHardDiskActionValue()); //$NON-NLS-1$

		if (writeToHardDiskBootRecordsAction != null)
			element.setAttribute("WriteToHardDiskBootRecordsAction", getOptWriteToHardDiskBootRecordsActionValue()); //$NON-NLS-1$

		if (writeToFloppyDiskBootRecordsAction != null)
			element.setAttribute("WriteToFloppyDiskBootRecordsAction", getOptWriteToFloppyDiskBootRecordsActionValue()); //$NON-NLS-1$

		if (lockLowLevelFormatOfHardDiskAction != null)
			element.setAttribute("LockLowLevelFormatOfHardDiskAction", lockLowLevelFormatOfHardDiskAction.booleanValue() ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$

		if (lockWriteToHardDiskBootRecordsAction != null)
			element.setAttribute("LockWriteToHardDiskBootRecordsAction", lockWriteToHardDiskBootRecordsAction.booleanValue() ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$

		if (lockWriteToFloppyDiskBootRecordsAction != null)
			element.setAttribute("LockWriteToFloppyDiskBootRecordsAction", lockWriteToFloppyDiskBootRecordsAction.booleanValue() ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$

		// Every child must implement Transportable; each is exported recursively and appended in
		// list order.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable) v.get(i);

			element.appendChild(t.exportToElement(doc));
		}

		// Obsolete items follow the children, each as an ObsoleteItem element with DeletedI and,
		// when recorded, DeletedT.
		for (int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);

			Element e = doc.createElement("ObsoleteItem"); //$NON-NLS-1$

			e.setAttribute("DeletedI", o.getDeletedI()); //$NON-NLS-1$
			// -1 means no deletion time was recorded
			if (o.getDeletedT() != -1L)
			{
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT())); //$NON-NLS-1$
			}

			element.appendChild(e);
		}

		// Lets the inherited code add its own data to the finished element before it is returned.
		updateElement(element);

		return element;
	}

	//------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#doSerialize(java.io.OutputStream)
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		// Writes the XML without the Metadata element.
		doSerialize(os_for_xml_generating, false);
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#doSerialize(java.io.OutputStream, boolean)
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		// Writes the element as UTF-8 text straight to the stream; the caller owns the stream and
		// it is not closed here.
		try
		{
			validate();

			// The start tag is left open; each attribute is followed by a space so the next can be
			// appended.
			StringBuffer strAttrs = new StringBuffer("<VirusLikeActivityOptions ");  //$NON-NLS-1$

			if (lowLevelFormatOfHardDiskAction != null)
			{
				strAttrs.append("LowLevelFormatOfHardDiskAction=\"").append(getOptLowLevelFormatOfHardDiskActionValue()).append("\" ");  //$NON-NLS-1$  //$NON-NLS-2$
			}

			if (writeToHardDiskBootRecordsAction != null)
			{
				strAttrs.append("WriteToHardDiskBootRecordsAction=\"").append(getOptWriteToHardDiskBootRecordsActionValue()).append("\" ");  //$NON-NLS-1$  //$NON-NLS-2$
			}

			if (writeToFloppyDiskBootRecordsAction != null)
			{
				strAttrs.append("WriteToFloppyDiskBootRecordsAction=\"").append(getOptWriteToFloppyDiskBootRecordsActionValue()).append("\" ");  //$NON-NLS-1$  //$NON-NLS-2$
			}

			if (lockLowLevelFormatOfHardDiskAction != null)
			{
				strAttrs.append("LockLowLevelFormatOfHardDiskAction=").append(lockLowLevelFormatOfHardDiskAction.booleanValue() ? "\"1\" " : "\"0\" ");  //$NON-NLS-1$  //$NON-NLS-2$
			}

			if (lockWriteToHardDiskBootRecordsAction != null)
			{
				strAttrs.append("LockWriteToHardDiskBootRecordsAction=").append(lockWriteToHardDiskBootRecordsAction.booleanValue() ? "\"1\" " : "\"0\" ");  //$NON-NLS-1$  //$NON-NLS-2$
			}

			if (lockWriteToFloppyDiskBootRecordsAction != null)
			{
				strAttrs.append("LockWriteToFloppyDiskBootRecordsAction=").append(lockWriteToFloppyDiskBootRecordsAction.booleanValue() ? "\"1\" " : "\"0\" ");  //$NON-NLS-1$  //$NON-NLS-2$
			}

			// NameSpace is written only when it holds non-blank text.
			if (nameSpace != null && nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" "); //$NON-NLS-1$  //$NON-NLS-2$
			}

			// The _i, _t, _d and _v attributes are always written, whatever the option fields
			// hold.
			strAttrs.append("_i=\"").append(getI()).append("\" "); //$NON-NLS-1$  //$NON-NLS-2$
			strAttrs.append("_t=\"").append(getT()).append("\" "); //$NON-NLS-1$  //$NON-NLS-2$
			strAttrs.append("_d=\"").append(getD()).append("\" "); //$NON-NLS-1$  //$NON-NLS-2$
			strAttrs.append("_v=\"").append(getV()).append("\" "); //$NON-NLS-1$  //$NON-NLS-2$

			// Trimming removes the last trailing space. With only LowLevelFormatOfHardDiskAction
			// set to DENY and nothing else attached, the final output is <VirusLikeActivityOptions
			// LowLevelFormatOfHardDiskAction="DENY" NameSpace="schema" _i=".." _t=".." _d=".."
			// _v=".."/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));  //$NON-NLS-1$

			// Tracks whether the start tag has been ended with '>', which decides between a
			// self-closing tag and a separate end tag.
			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();

			int oNum = getObsoleteItemCount();
			// The tag is only opened for content when there are children or obsolete items;
			// otherwise it may still self-close.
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

			// Metadata also counts as content, so the tag is opened here if nothing opened it
			// above.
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

					// The attribute name ChechSum is written exactly as spelled; readers of this
					// XML must expect that name. Owner is added only when non-null.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\""); //$NON-NLS-1$
					metaStr.append(metadata.getChecksum()).append("\""); //$NON-NLS-1$
					if (metadata.getOwner() != null)
					{
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\""); //$NON-NLS-1$ //$NON-NLS-2$
					}
					metaStr.append("/>"); //$NON-NLS-1$

					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));  //$NON-NLS-1$
				}
			}

			// With no content the element ends as "/>", otherwise with a full closing tag.
			if (!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else
			{
				os_for_xml_generating.write("</VirusLikeActivityOptions>".getBytes("UTF-8")); //$NON-NLS-1$  //$NON-NLS-2$
			}
		}
		catch (IOException e)
		{
			// Stream failures surface as ValidationException with only the message kept, not the
			// original exception.
			throw new ValidationException(e.getMessage());
		}
	}

}
