/*
 * Holds three optional on/off flags for a user's report subscription: whether it is enabled, and
 * whether daily and weekly reports are wanted. Each flag is a tri-state Boolean where null means
 * never set. The getDef methods give the fixed fallback, and the getOpt methods give the stored
 * value. The object is read from SAX attributes or a DOM element and written back as a DOM element
 * or streamed markup; in every case a flag appears in XML as "1" or "0" only when it is non-null.
 * Obsolete items travel alongside, and setReadonly locks the object and those items against
 * further setter calls.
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
 * Report subscription attribute of an User.
 */
public class ReportSubscription extends ConfigObject
{

	private static final long serialVersionUID = 1L;

	/**
	 * If the enabled value 1, it means the current report subscription user is
	 * enabled. Default value is 1.
	 */
	private Boolean enabled;
	/**
	 * If the SubscribeToDailyReport value 1, it means the current report
	 * subscription user would like to receive the daily report. Default value
	 * is 0.
	 */
	private Boolean subscribeToDailyReport;
	/**
	 * If the SubscribeToWeeklyReport value 1, it means the current report
	 * subscription user would like to receive the weekly report. Default value
	 * is 0.
	 */
	private Boolean subscribeToWeeklyReport;

	public ReportSubscription()
	{
		// The no-argument form runs init(); pass false to skip it.
		this(true);
	}

	public ReportSubscription(boolean needInit)
	{
		// The namespace is set regardless of needInit, so streamed output always carries
		// NameSpace="schema".
		this.nameSpace = "schema";
		if (needInit)
			init();
	}

	public String getObjectTypeName()
	{
		return "ReportSubscription";
	}

	/**
	 * @return Default value of the Enabled
	 */
	public Boolean getDefEnabled()
	{
		// This returns a constant and ignores the stored field. Nothing in this class substitutes
		// the default for null, so callers must fall back here when getOptEnabled returns null.
		return Boolean.TRUE;
	}

	/**
	 * @return The user defined value, or null if it was never set
	 */
	public Boolean getOptEnabled()
	{
		// A null result means the attribute was absent or was explicitly cleared with
		// setOptEnabled(null).
		return this.enabled;
	}

	/**
	 * @param value
	 *            User defined value
	 */
	public void setOptEnabled(Boolean value)
	{
		// Setters on a readonly object throw an Error instead of changing the value.
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Dirtiness is flagged before the store, even when the new value equals the old one.
		this.setDirty();
		this.enabled = value;
	}

	/**
	 * @return Default value of the SubscribeToDailyReport
	 */
	public Boolean getDefSubscribeToDailyReport()
	{
		// The daily default is false, unlike Enabled, whose default is true.
		return Boolean.FALSE;
	}

	/**
	 * @return The user defined value, or null if it was never set
	 */
	public Boolean getOptSubscribeToDailyReport()
	{
		return this.subscribeToDailyReport;
	}

	/**
	 * @param value
	 *            User defined value
	 */
	public void setOptSubscribeToDailyReport(Boolean value)
	{
		// The same readonly guard and dirty marking as the other setters apply here.
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.subscribeToDailyReport = value;
	}

	/**
	 * @return Default value of the SubscribeToWeeklyReport
	 */
	public Boolean getDefSubscribeToWeeklyReport()
	{
		return Boolean.FALSE;
	}

	/**
	 * @return The user defined value, or null if it was never set
	 */
	public Boolean getOptSubscribeToWeeklyReport()
	{
		return this.subscribeToWeeklyReport;
	}

	/**
	 * @param value
	 *            User defined value
	 */
	public void setOptSubscribeToWeeklyReport(Boolean value)
	{
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.subscribeToWeeklyReport = value;
	}

	public int getObjectType()
	{
		return 117;
	}

	/**
	 * All three flags are optional, so there is nothing to check and both export paths pass
	 * validation in any state.
	 */
	public void validate() throws ValidationException
	{

	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{

		// During SAX parsing, ObsoleteItem children are recorded and the object is marked not
		// clean; other child types are ignored.
		if (sonObject instanceof ObsoleteItem)
		{
			this.addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException
	{
	}

	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			// Only the exact string "1" means true. A present value such as "true", "yes" or "0"
			// becomes false, and an absent attribute leaves the field as it was.
			String value = attris.getValue("Enabled");
			if (value != null)
				this.enabled = "1".equals(value);
			value = attris.getValue("SubscribeToDailyReport");
			if (value != null)
				this.subscribeToDailyReport = "1".equals(value);
			value = attris.getValue("SubscribeToWeeklyReport");
			if (value != null)
				this.subscribeToWeeklyReport = "1".equals(value);
			// Any further attribute handling after the three flags is left to the inherited
			// readElement.
			this.readElement(attris);
			return;
		}
		catch (RuntimeException e)
		{
			// Runtime failures are wrapped in SAXException so that they propagate through the SAX
			// callback signature.
			throw new SAXException(e);
		}
		catch (Exception e)
		{
			throw new SAXException(e);
		}
	}

	public void setReadonly()
	{
		// The base object is locked first, then every obsolete item it holds.
		super.setReadonly();
		for (int i = 0; i < this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException
	{
	}

	public void importFromElement(Element element) throws ValidationException
	{
		// Import accepts only an element named exactly "ReportSubscription".
		if (!"ReportSubscription".equals(element.getNodeName()))
			throw new ValidationException("ReportSubscription: can't import element(" + element.getNodeName()
					+ ")!");
		// The same "1"-only rule as the SAX path applies, so a round trip can change data:
		// Enabled="yes" imports as false and exports as "0".
		String value = XMLHelper.getAttribute(element, "Enabled");
		if (value != null)
			this.enabled = "1".equals(value);
		value = XMLHelper.getAttribute(element, "SubscribeToDailyReport");
		if (value != null)
			this.subscribeToDailyReport = "1".equals(value);
		value = XMLHelper.getAttribute(element, "SubscribeToWeeklyReport");
		if (value != null)
			this.subscribeToWeeklyReport = "1".equals(value);
		// Each ObsoleteItem child needs DeletedI. A DeletedT value that is not a valid long, such
		// as "x", becomes a ValidationException.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("ReportSubscription/ObsoleteItem/DeletedI: element is require!");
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
					throw new ValidationException(
							"ReportSubscription/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		this.readElement(element);
		// Importing leaves the object marked not clean.
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException
	{
		this.validate();
		Element element = doc.createElement("ReportSubscription");
		// A null flag is left out rather than written with its default, so the next import reads
		// it back as null again.
		if (this.enabled != null)
			element.setAttribute("Enabled", (this.enabled.booleanValue() ? "1" : "0"));
		if (this.subscribeToDailyReport != null)
			element.setAttribute("SubscribeToDailyReport", (this.subscribeToDailyReport.booleanValue() ? "1" : "0"));
		if (this.subscribeToWeeklyReport != null)
			element.setAttribute("SubscribeToWeeklyReport", (this.subscribeToWeeklyReport.booleanValue() ? "1" : "0"));
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// An obsolete item whose DeletedT is -1 is exported without that attribute.
			if (o.getDeletedT() != -1L)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		this.updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		this.doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
			throws ValidationException
	{
		try
		{
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<ReportSubscription ");
			// The quotes around the value come from the appended literal, giving for example
			// Enabled="1" followed by a space that the trim below removes if it is last.
			if (this.enabled != null)
				strAttrs.append("Enabled=").append(this.enabled.booleanValue() ? "\"1\" " : "\"0\" ");
			if (this.subscribeToDailyReport != null)
				strAttrs.append("SubscribeToDailyReport=").append(
						this.subscribeToDailyReport.booleanValue() ? "\"1\" " : "\"0\" ");
			if (this.subscribeToWeeklyReport != null)
				strAttrs.append("SubscribeToWeeklyReport=").append(
						this.subscribeToWeeklyReport.booleanValue() ? "\"1\" " : "\"0\" ");
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			// The start tag is written without its terminator; the code below adds '>' or "/>"
			// depending on whether any body follows.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// A body is opened only when there are children or obsolete items. Children are
			// streamed first, then the obsolete items.
			if ((cNum > 0) || (oNum > 0))
			{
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
			// With appendMetadata set and metadata present, a Metadata element carrying the
			// checksum, and the owner when set, is added inside the tag, opening the tag first if
			// needed.
			if (appendMetadata)
			{
				MetadataAttributes metadata = this.getMetadataAttributes();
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
			// If nothing opened the tag, it self-closes; otherwise the matching end tag is
			// written.
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</ReportSubscription>".getBytes("UTF-8"));
			return;
		}
		catch (IOException e)
		{
			// I/O failures are reported as ValidationException carrying only the original message.
			throw new ValidationException(e.getMessage());
		}
	}
}
