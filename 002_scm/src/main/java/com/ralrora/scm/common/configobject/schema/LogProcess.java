/*
 * Holds four optional on/off flags of a LogProcess configuration node (enable, alert, event
 * logging and raw-traffic logging) plus a list of obsolete-item markers. A SAX parse fills it
 * through initByAttributes and placeSonObject, and a DOM element fills it through
 * importFromElement. It is written back either as a DOM element by exportToElement or as UTF-8 XML
 * text by doSerialize. Flags travel as "1"/"0" strings, and a null flag means unset and is omitted
 * from output. Setters refuse changes once setReadonly has run.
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

public class LogProcess extends ConfigObject
{
	private static final long serialVersionUID = 1L;

	/**
	 * Null when not set; getDefEnable reports TRUE as the default, while the other three flags
	 * report FALSE.
	 */
	private Boolean enable;

	private Boolean alert;

	private Boolean logEvent;

	private Boolean logRawTraffic;

	public LogProcess()
	{
		this(true);
	}

	/**
	 * No child group is registered here, and placeSonObject keeps only ObsoleteItem objects.
	 */
	public LogProcess(boolean needInit)
	{
		nameSpace = "schema";

		if (needInit)
			init();
	}

	public String getObjectTypeName()
	{
		return "LogProcess";
	}

	public Boolean getDefEnable()
	{
		return Boolean.TRUE;
	}

	public Boolean getOptEnable()
	{
		return enable;
	}

	/**
	 * After the read-only check, the object is marked dirty and then the value is stored; null
	 * clears the flag, so it is dropped from exported XML.
	 */
	public void setOptEnable(Boolean value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
			setDirty();
		enable = value;
	}

	public Boolean getDefAlert()
	{
		return Boolean.FALSE;
	}

	public Boolean getOptAlert()
	{
		return alert;
	}

	public void setOptAlert(Boolean value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
			setDirty();
		alert = value;
	}

	public Boolean getDefLogEvent()
	{
		return Boolean.FALSE;
	}

	public Boolean getOptLogEvent()
	{
		return logEvent;
	}

	public void setOptLogEvent(Boolean value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
			setDirty();
		logEvent = value;
	}

	public Boolean getDefLogRawTraffic()
	{
		return Boolean.FALSE;
	}

	public Boolean getOptLogRawTraffic()
	{
		return logRawTraffic;
	}

	public void setOptLogRawTraffic(Boolean value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
			setDirty();
		logRawTraffic = value;
	}

	public int getObjectType()
	{
		return 342;
	}

	public void validate() throws ValidationException
	{
	}

	/**
	 * Only ObsoleteItem objects are kept, and the object is marked not clean; any other nested
	 * object passed here is ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if (sonObject instanceof ObsoleteItem)
		{
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException
	{
	}

	/**
	 * Each flag attribute, when present, overwrites its field: the exact string "1" gives true,
	 * and any other value, for example "true" or "yes", gives false. An absent attribute leaves
	 * the field as it was. Any exception from this or from readElement is rethrown as
	 * SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		String value;

		try
		{

			value = attris.getValue("Enable");
			if (value != null)
			{
				if ("1".equals(value))
					enable = true;
				else
					enable = false;
			}

			value = attris.getValue("Alert");
			if (value != null)
			{
				if ("1".equals(value))
					alert = true;
				else
					alert = false;
			}

			value = attris.getValue("LogEvent");
			if (value != null)
			{
				if ("1".equals(value))
					logEvent = true;
				else
					logEvent = false;
			}

			value = attris.getValue("LogRawTraffic");
			if (value != null)
			{
				if ("1".equals(value))
					logRawTraffic = true;
				else
					logRawTraffic = false;
			}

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

	/**
	 * Sets the base flag first, then passes setReadonly on to each obsolete item.
	 */
	public void setReadonly()
	{
		super.setReadonly();
		for (int i = 0; i < this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException
	{
	}

	/**
	 * Rejects any element not named LogProcess before reading anything, and flags follow the
	 * initByAttributes rules. For each ObsoleteItem child, DeletedI must be present, and a
	 * DeletedT, if given, must parse as a long. For example, DeletedT="abc" throws a
	 * ValidationException and leaves the markers added before it in place.
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		if (!"LogProcess".equals(element.getNodeName()))
			throw new ValidationException("LogProcess: can't import element(" + element.getNodeName() + ")!");

		String value;

		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null)
		{
			if ("1".equals(value))
				enable = true;
			else
				enable = false;
		}

		value = XMLHelper.getAttribute(element, "Alert");
		if (value != null)
		{
			if ("1".equals(value))
				alert = true;
			else
				alert = false;
		}

		value = XMLHelper.getAttribute(element, "LogEvent");
		if (value != null)
		{
			if ("1".equals(value))
				logEvent = true;
			else
				logEvent = false;
		}

		value = XMLHelper.getAttribute(element, "LogRawTraffic");
		if (value != null)
		{
			if ("1".equals(value))
				logRawTraffic = true;
			else
				logRawTraffic = false;
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("LogProcess/ObsoleteItem/DeletedI" + ": element is require!");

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
					throw new ValidationException("LogProcess/ObsoleteItem/DeletedT"
							+ ": invalid attribute value! " + ex.getMessage());
				}
			}

			this.addObsoleteItem(obItem);
		}

		readElement(element);

		this.setClean(false);
	}

	/**
	 * Emits an attribute only for each non-null flag, then elements from getChildren, then one
	 * ObsoleteItem element per marker with DeletedT omitted when it is -1; updateElement is
	 * applied to the finished element.
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();

		Element element = doc.createElement("LogProcess");
		if (enable != null)
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		if (alert != null)
			element.setAttribute("Alert", alert.booleanValue() ? "1" : "0");
		if (logEvent != null)
			element.setAttribute("LogEvent", logEvent.booleanValue() ? "1" : "0");
		if (logRawTraffic != null)
			element.setAttribute("LogRawTraffic", logRawTraffic.booleanValue() ? "1" : "0");

		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if (o.getDeletedT() != -1)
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
	 * Writes the start tag with the flag attributes, a non-blank NameSpace and the _i, _t, _d and
	 * _v attributes, trimmed of its trailing space. The tag stays open until the code knows
	 * whether children, obsolete items or metadata follow. With none of them it is closed with
	 * "/>"; otherwise it gets '>' and later "</LogProcess>". Example: with only enable set to
	 * TRUE, nothing nested and appendMetadata false, the output is one tag with Enable="1" ending
	 * in "/>".
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try
		{
			validate();

			StringBuffer strAttrs = new StringBuffer("<LogProcess ");
			if (enable != null)
				strAttrs.append("Enable=")
					.append(enable.booleanValue() ? "\"1\" " : "\"0\" ");

			if (alert != null)
				strAttrs.append("Alert=")
					.append(alert.booleanValue() ? "\"1\" " : "\"0\" ");

			if (logEvent != null)
				strAttrs.append("LogEvent=")
					.append(logEvent.booleanValue() ? "\"1\" " : "\"0\" ");

			if (logRawTraffic != null)
				strAttrs.append("LogRawTraffic=")
					.append(logRawTraffic.booleanValue() ? "\"1\" " : "\"0\" ");

			if (nameSpace != null && nameSpace.trim().length() > 0)
		    	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
		    if (cNum > 0 || oNum > 0)
		    {
		    	os_for_xml_generating.write('>');
		    	closed = true;
		    	for (int i = 0; i < v.size(); i++)
		    	{
		    		Transportable t = (Transportable)v.get(i);
		    		t.doSerialize(os_for_xml_generating);
		    	}

		    	for (int i = 0; i < this.getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
		    }

		    // The Metadata element is written inside the node; if no '>' has been written yet, it
		    // is written here first so the element can nest in the tag.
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
			    		metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
			    	metaStr.append("/>");
			    	os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
			    }
		    }

		    if (!closed)
		    	os_for_xml_generating.write("/>".getBytes("UTF-8"));
		    else
		    	os_for_xml_generating.write("</LogProcess>".getBytes("UTF-8"));
		}
		catch (IOException e)
		{
			throw new ValidationException(e.getMessage());
		}
	}
}
