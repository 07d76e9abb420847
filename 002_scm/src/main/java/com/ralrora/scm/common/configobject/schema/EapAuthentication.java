/*
 * Holds the EAP authentication settings: four optional on/off flags and one optional integer
 * timeout, each stored as a nullable wrapper where null means "not set" and a getDef* method
 * supplies the fallback. Values come in from SAX attributes (initByAttributes) or a DOM element
 * (importFromElement) and go out as a DOM element (exportToElement) or as UTF-8 text written
 * straight to a stream (doSerialize). Flags travel as "1"/"0", and only the exact text "1" reads
 * back as true. EnableTransparentMode is the one required attribute; it is checked when reading
 * and by validate before every export. Setters throw once setReadonly has been called, and
 * setReadonly also passes read-only down to each obsolete item.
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

public class EapAuthentication extends ConfigObject
//==================================================
{
	private static final long serialVersionUID = 1L;

	/**
	 * Null means the attribute is absent; callers that need an effective value fall back to
	 * getDefEnable, which returns true.
	 */
	private Boolean enable = null;
		public Boolean  getDefEnable() { return Boolean.TRUE; }
		public Boolean  getOptEnable() { return enable; }
		/**
		 * Throws Error rather than an exception once the object is read-only. setDirty runs before
		 * the assignment, so the object is marked changed even when the new value equals the old
		 * one.
		 */
		public void setOptEnable(Boolean value) { if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); setDirty(); this.enable = value;	}
	/**
	 * Required field with no default getter; validate rejects null, so both export paths fail
	 * until it has been set.
	 */
	private Boolean enableTransparentMode = null;
		public Boolean  getEnableTransparentMode() { return enableTransparentMode; }
		public void setEnableTransparentMode(Boolean value) { if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); setDirty(); this.enableTransparentMode = value;	}
	private Boolean enableSupplicant = null;
		public Boolean  getDefEnableSupplicant() { return Boolean.FALSE; }
		public Boolean  getOptEnableSupplicant() { return enableSupplicant; }
		public void setOptEnableSupplicant(Boolean value) { if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); setDirty(); this.enableSupplicant = value;	}
	private Boolean enableNPWaitTimeoutMode = null;
		public Boolean  getDefEnableNPWaitTimeoutMode() { return Boolean.TRUE; }
		public Boolean  getOptEnableNPWaitTimeoutMode() { return enableNPWaitTimeoutMode; }
		public void setOptEnableNPWaitTimeoutMode(Boolean value) { if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); setDirty(); this.enableNPWaitTimeoutMode = value;	}
	/**
	 * Parsed from decimal text, with a default of 3 from getDefNPWaitTimeout; no range check is
	 * made, so zero or negative values are kept as given.
	 */
	private Integer nPWaitTimeout = null;
		public Integer  getDefNPWaitTimeout() { return 3; }
		public Integer  getOptNPWaitTimeout() { return nPWaitTimeout; }
		public void setOptNPWaitTimeout(Integer value) { if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); setDirty(); this.nPWaitTimeout = value;	}

	public EapAuthentication()
	//-------------------------------------------------------
	{
		this(true);
	}

	/**
	 * Passing false skips init() for callers that fill the object themselves; nameSpace is set to
	 * "schema" either way and is written as NameSpace by doSerialize.
	 */
	public EapAuthentication(boolean needInit)
	//-------------------------------------------------------
	{
		nameSpace = "schema";

		if (needInit)
		{
			init();
		}
	}

	public String getObjectTypeName() { return "EapAuthentication"; }

	public int getObjectType() { return 207; } 

	/**
	 * Only the required field is checked; every other attribute may be null, and it is then simply
	 * left out of the output.
	 */
	public void validate() throws ValidationException
	//-------------------------------------------------------
	{
		if (enableTransparentMode == null) { throw new ValidationException("EapAuthentication/EnableTransparentMode: attribute is required!"); }
	}

	/**
	 * Only ObsoleteItem children are kept; any other child type is dropped without error.
	 */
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
			value = attris.getValue("Enable");
				// Any text other than exactly "1", such as "true" or "yes", reads as false.
				if (value != null) {enable = "1".equals(value);}
			value = attris.getValue("EnableTransparentMode");
				// A missing required attribute raises ValidationException, which the outer catch
				// rewraps as SAXException.
				if (value == null) {throw new ValidationException("EapAuthentication/EnableTransparentMode: attribute is required!");}
				enableTransparentMode = "1".equals(value);
			value = attris.getValue("EnableSupplicant");
				if (value != null) {enableSupplicant = "1".equals(value);}
			value = attris.getValue("EnableNPWaitTimeoutMode");
				if (value != null) {enableNPWaitTimeoutMode = "1".equals(value);}
			value = attris.getValue("NPWaitTimeout");
				if (value != null) { 
					// Text such as "3s", or a number beyond the int range, makes Integer.valueOf
					// throw NumberFormatException; the message is rebuilt to name the attribute
					// and the bad value.
					try { 
					nPWaitTimeout = Integer.valueOf(value);
						} 
					catch (RuntimeException e)
						{throw new ValidationException("EapAuthentication/NPWaitTimeout: invalid attribute value:"+value+"! " + e.getMessage());}
					catch (Exception e)
						{throw new ValidationException("EapAuthentication/NPWaitTimeout: invalid attribute value:"+value+"! " + e.getMessage());}
				}
			// Hands the same attributes to the inherited readElement after the typed fields have
			// been filled.
			readElement(attris);
		}
		catch (RuntimeException e)
		{
			// Every failure, including the ValidationExceptions raised above, leaves this method
			// as a SAXException.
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
		if (!"EapAuthentication".equals(element.getNodeName())) throw new ValidationException("EapAuthentication: can't import element("+element.getNodeName()+")!");
		String value = null;
		// Fields are assigned one at a time, so a failure further down, such as a bad
		// NPWaitTimeout, leaves the earlier fields already updated.
		value = XMLHelper.getAttribute(element, "Enable");
				if (value != null) {enable = "1".equals(value);}
		value = XMLHelper.getAttribute(element, "EnableTransparentMode");
				if (value == null) {throw new ValidationException("EapAuthentication/EnableTransparentMode: attribute is required!");}
				enableTransparentMode = "1".equals(value);
		value = XMLHelper.getAttribute(element, "EnableSupplicant");
				if (value != null) {enableSupplicant = "1".equals(value);}
		value = XMLHelper.getAttribute(element, "EnableNPWaitTimeoutMode");
				if (value != null) {enableNPWaitTimeoutMode = "1".equals(value);}
		value = XMLHelper.getAttribute(element, "NPWaitTimeout");
			if (value != null) {try {nPWaitTimeout = Integer.valueOf(value);} catch (Exception e) {throw new ValidationException("EapAuthentication/NPWaitTimeout: invalid attribute value:"+value+"! " + e.getMessage());}}
		// Each ObsoleteItem child must carry DeletedI; DeletedT is optional but must parse as a
		// long, so "42" is accepted and "4x" throws.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
			{
				throw new ValidationException("EapAuthentication/ObsoleteItem/DeletedI: element is require!");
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
					throw new ValidationException("EapAuthentication/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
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
		// Validating first means a missing required field throws before any node is created in
		// doc.
		validate();
		Element element = doc.createElement("EapAuthentication");
		if (enable != null) {element.setAttribute("Enable", enable.booleanValue()?"1":"0");}
		if (enableTransparentMode != null) {element.setAttribute("EnableTransparentMode", enableTransparentMode.booleanValue()?"1":"0");}
		if (enableSupplicant != null) {element.setAttribute("EnableSupplicant", enableSupplicant.booleanValue()?"1":"0");}
		if (enableNPWaitTimeoutMode != null) {element.setAttribute("EnableNPWaitTimeoutMode", enableNPWaitTimeoutMode.booleanValue()?"1":"0");}
		if (nPWaitTimeout != null) {element.setAttribute("NPWaitTimeout", nPWaitTimeout.toString());}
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
			// -1 stands for an unset deletion time, so DeletedT is left out; a time of 42 is
			// written as "42".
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
	 * Builds the start tag as text, leaves it open, and then either self-closes it or writes
	 * content plus an end tag. With no children, no obsolete items and no metadata, it writes
	 * `<EapAuthentication EnableTransparentMode="1" NameSpace="schema" _i=".." _t=".." _d=".."
	 * _v=".."/>`.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	//-------------------------------------------------------
	{
		try
		{
			validate();
			StringBuffer strAttrs = new StringBuffer("<EapAuthentication ");
			if (enable != null) {strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");}
			if (enableTransparentMode != null) {strAttrs.append("EnableTransparentMode=").append(enableTransparentMode.booleanValue()?"\"1\" ":"\"0\" ");}
			if (enableSupplicant != null) {strAttrs.append("EnableSupplicant=").append(enableSupplicant.booleanValue()?"\"1\" ":"\"0\" ");}
			if (enableNPWaitTimeoutMode != null) {strAttrs.append("EnableNPWaitTimeoutMode=").append(enableNPWaitTimeoutMode.booleanValue()?"\"1\" ":"\"0\" ");}
			if (nPWaitTimeout != null) {strAttrs.append("NPWaitTimeout=\"").append(nPWaitTimeout.toString()).append("\" ");}
			if (nameSpace != null && nameSpace.trim().length() > 0) {strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");}
			
			// The four inherited values _i, _t, _d and _v are always written, whether or not
			// optional fields are set.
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
			// closed records whether ">" has been written; the tag is opened only when there is
			// something to put inside it.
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
				os_for_xml_generating.write("</EapAuthentication>".getBytes("UTF-8"));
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
