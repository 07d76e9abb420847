/*
 * Holds the ELAM driver options: two optional on/off flags and one optional enumerated value,
 * AlterElamDriverResult, whose named codes are UNKNOWN (0) and KNOWNBAD (1). The enum is stored as
 * an Integer but travels as its name; setOptAlterElamDriverResultValue maps a name to its code on
 * input, and getOptAlterElamDriverResultValue maps the code back to a name on export. Data comes
 * in through initByAttributes or importFromElement and goes out through exportToElement or
 * doSerialize. Flags use "1"/"0", setters throw once the object is read-only, and setReadonly
 * passes read-only down to each obsolete item.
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
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ElamDriverOptions extends ConfigObject
//==================================================
{
	private static final long serialVersionUID = 1L;

	/**
	 * Only these two codes have names; setOptAlterElamDriverResult stores any Integer, but an
	 * unnamed code fails later when it is turned into text.
	 */
	public final static Integer UNKNOWN = 0x0;
	public final static Integer KNOWNBAD = 0x1;

	private Boolean enableElamDriver = null;
		public Boolean  getDefEnableElamDriver() { return Boolean.TRUE; }
		public Boolean  getOptEnableElamDriver() { return enableElamDriver; }
		public void setOptEnableElamDriver(Boolean value) { if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); setDirty(); this.enableElamDriver = value;	}
	private Boolean lockEnableElamDriver = null;
		public Boolean  getDefLockEnableElamDriver() { return Boolean.FALSE; }
		public Boolean  getOptLockEnableElamDriver() { return lockEnableElamDriver; }
		public void setOptLockEnableElamDriver(Boolean value) { if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); setDirty(); this.lockEnableElamDriver = value;	}
	private Integer alterElamDriverResult = null;
		/**
		 * The default is KNOWNBAD, code 1.
		 */
		public Integer  getDefAlterElamDriverResult() { return KNOWNBAD; }
		public Integer  getOptAlterElamDriverResult() { return alterElamDriverResult; }
		/**
		 * Maps a code to its name, so 1 gives "KNOWNBAD". A code such as 2 throws
		 * ValidationException, and that makes both exportToElement and doSerialize fail.
		 */
		public String getOptAlterElamDriverResultValue() throws ValidationException
		{
			if (alterElamDriverResult == null) {return null;}

			String s = null;
			switch (alterElamDriverResult.intValue())
			{
				case 0: s="UNKNOWN"; break;
				case 1: s="KNOWNBAD"; break;

				default: throw new ValidationException("ElamDriverOptions/AlterElamDriverResult: invalid attribute value:"+alterElamDriverResult.intValue()+"!");
			}

			return s;
		}
		/**
		 * Unlike the name-based setter below, this accepts any Integer without checking it against
		 * the named codes.
		 */
		public void setOptAlterElamDriverResult(Integer value) { if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); setDirty(); this.alterElamDriverResult = value; }
		/**
		 * Names must match exactly, including case, so "knownbad" throws; null clears the field.
		 * setDirty runs before the check, so a rejected name still marks the object dirty.
		 */
		public void setOptAlterElamDriverResultValue(String value) throws ValidationException
		{
			if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
			setDirty();
			if (value == null) {this.alterElamDriverResult = null; return;}

			if ("UNKNOWN".equals(value)) {this.alterElamDriverResult = UNKNOWN;}
			else if ("KNOWNBAD".equals(value)) {this.alterElamDriverResult = KNOWNBAD;}
			else {throw new ValidationException("ElamDriverOptions/AlterElamDriverResult: invalid attribute value:"+value+"!");}

		}

	public ElamDriverOptions()
	//-------------------------------------------------------
	{
		this(true);
	}

	public ElamDriverOptions(boolean needInit)
	//-------------------------------------------------------
	{
		nameSpace = "schema";

		if (needInit)
		{
			init();
		}
	}

	public String getObjectTypeName() { return "ElamDriverOptions"; }

	public int getObjectType() { return 665; } 

	/**
	 * No attribute is required, so this never throws; a bad enum code only shows up during export,
	 * when it is converted to a name.
	 */
	public void validate() throws ValidationException
	//-------------------------------------------------------
	{
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	//-------------------------------------------------------
	{
		if (sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
		}
	}

	public void putTextContent(String tContent) throws SAXException
	//-------------------------------------------------------
	{
	}

	public void initByAttributes(Attributes attris) throws SAXException
	//-------------------------------------------------------
	{
		// --- init attributes
		try
		{
			String value = null;
			value = attris.getValue("EnableElamDriver");
				if (value != null) {enableElamDriver = "1".equals(value);}
			value = attris.getValue("LockEnableElamDriver");
				if (value != null) {lockEnableElamDriver = "1".equals(value);}
			value = attris.getValue("AlterElamDriverResult");
				// Going through the name-based setter rejects unknown names. On a read-only object
				// its Error is neither a RuntimeException nor an Exception, so it escapes both
				// catches below unwrapped.
				if (value != null) {setOptAlterElamDriverResultValue(value);}
			readElement(attris);
			// Marks the object as not clean once all attributes have been loaded.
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
	}

	public void setReadonly()
	//-------------------------------------------------------
	{
		super.setReadonly();
		// Read-only is pushed down to each obsolete item, so those cannot be changed through this
		// object either.
		for (int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException
	//-------------------------------------------------------
	{
	}

	public void importFromElement(Element element) throws ValidationException
	//-------------------------------------------------------
	{
		// A mismatched element name is rejected before any field is touched.
		if (!"ElamDriverOptions".equals(element.getNodeName())) throw new ValidationException("ElamDriverOptions: can't import element("+element.getNodeName()+")!");
		String value = null;
		value = XMLHelper.getAttribute(element, "EnableElamDriver");
				if (value != null) {enableElamDriver = "1".equals(value);}
		value = XMLHelper.getAttribute(element, "LockEnableElamDriver");
				if (value != null) {lockEnableElamDriver = "1".equals(value);}
		value = XMLHelper.getAttribute(element, "AlterElamDriverResult");
				// Same name-to-code mapping as in initByAttributes; here a ValidationException
				// from an unknown name reaches the caller directly.
				if (value != null) {setOptAlterElamDriverResultValue(value);}
		// Each ObsoleteItem child must carry DeletedI; DeletedT is optional but must parse as a
		// long, so "42" is accepted and "4x" throws.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
			{
				throw new ValidationException("ElamDriverOptions/ObsoleteItem/DeletedI: element is require!");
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
					throw new ValidationException("ElamDriverOptions/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException
	//-------------------------------------------------------
	{
		validate();
		Element element = doc.createElement("ElamDriverOptions");
		if (enableElamDriver != null) {element.setAttribute("EnableElamDriver", enableElamDriver.booleanValue()?"1":"0");}
		if (lockEnableElamDriver != null) {element.setAttribute("LockEnableElamDriver", lockEnableElamDriver.booleanValue()?"1":"0");}
		// Written as the name, so code 0 becomes "UNKNOWN"; import then maps it back to 0.
		if (alterElamDriverResult != null) {element.setAttribute("AlterElamDriverResult", getOptAlterElamDriverResultValue());}
		// Children go before obsolete items; each child must implement Transportable or the cast
		// throws ClassCastException.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable )v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 stands for an unset deletion time, so DeletedT is left out.
			if (o.getDeletedT() != -1)
			{
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		// The inherited updateElement runs last, once all attributes and children are in place.
		updateElement(element);
		return element;
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException
	//-------------------------------------------------------
	{
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the start tag as text, leaves it open, and then either self-closes it or writes
	 * content plus an end tag. With only EnableElamDriver set to true and no children or metadata,
	 * it writes `<ElamDriverOptions EnableElamDriver="1" NameSpace="schema" _i=".." _t=".."
	 * _d=".." _v=".."/>`.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	//-------------------------------------------------------
	{
		try
		{
			validate();
			StringBuffer strAttrs = new StringBuffer("<ElamDriverOptions ");
			if (enableElamDriver != null) {strAttrs.append("EnableElamDriver=").append(enableElamDriver.booleanValue()?"\"1\" ":"\"0\" ");}
			if (lockEnableElamDriver != null) {strAttrs.append("LockEnableElamDriver=").append(lockEnableElamDriver.booleanValue()?"\"1\" ":"\"0\" ");}
			// An unnamed code throws here while the string is still being built, so nothing has
			// reached the stream yet.
			if (alterElamDriverResult != null) {strAttrs.append("AlterElamDriverResult=\"").append(getOptAlterElamDriverResultValue()).append("\" ");}
			if (nameSpace != null && nameSpace.trim().length() > 0) {strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim removes the space left after the last attribute, so ">" or "/>" follows it
			// directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The tag is opened with ">" only when there are children or obsolete items to put
			// inside it.
			if (cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable )v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata comes after the children and obsolete items, and on its own it is enough to
			// force a full start and end tag.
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
					// write metedata to stream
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
			// Self-closes only when nothing was written inside the tag; otherwise the matching end
			// tag is written.
			if (!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</ElamDriverOptions>".getBytes("UTF-8"));
			}
		}
		catch (IOException e)
		{
			// Write failures are reported as ValidationException carrying only the IOException's
			// message.
			throw new ValidationException(e.getMessage());
		}
	}

	}
