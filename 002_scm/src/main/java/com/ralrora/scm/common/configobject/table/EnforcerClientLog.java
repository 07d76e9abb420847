/*
 * Holds one enforcer client log record as a flat set of XML attributes and converts it between
 * parsed and written XML forms. A record is filled either from SAX attributes through
 * initByAttributes or from a DOM element through importFromElement, and it is written either as a
 * DOM element through exportToElement or as UTF-8 bytes through doSerialize. Both writers call
 * validate first, so nine required fields must be non-null before any output is produced. Every
 * setter throws an Error whenever the inherited isReadonly() returns true, so a record must be
 * fully populated before it is made read-only. Optional text fields are read through getOpt
 * accessors that substitute a default for null.
 */
package com.ralrora.scm.common.configobject.table;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Schema object with no child types of its own. Each field maps one-to-one to an XML attribute of
 * the same name with a capitalised first letter, except uSN, which maps to "USN".
 */
public class EnforcerClientLog extends AbstractSchema
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * Required. Parsed with Long.valueOf and written with toString, so "007" reads in as 7 and is
	 * written back as "7".
	 */
	private Long				uSN;

	/**
	 * Required string attribute, stored exactly as read with no trimming.
	 */
	private String				domainId;

	private String				siteId;

	/**
	 * Required long attribute. It is parsed and checked the same way as uSN.
	 */
	private Long				timeStamp;

	/**
	 * Required int attribute. A value outside the int range, such as "3000000000", fails
	 * Integer.valueOf and is reported as an invalid attribute value.
	 */
	private Integer				eventId;

	/**
	 * Required long attribute, parsed like timeStamp.
	 */
	private Long				eventTime;

	private String				enforcerId;

	/**
	 * Required int attribute, parsed like eventId.
	 */
	private Integer				enforcerType;

	/**
	 * Optional. A null value means the attribute is left out of the output; the getter reports
	 * null as "".
	 */
	private String				clientId;

	/**
	 * Optional. The getter reports null as "0", not "", unlike the other optional strings.
	 */
	private String				remoteHost;

	private String				action;

	/**
	 * Required by validate and by both readers, although getPeriod hides a null behind 0.
	 */
	private Integer				period;

	private String				eventDesc;

	private String				remoteHostMac;

	private String				remoteHostInfo;

	private String				extendedInfo;

	/**
	 * nameSpace is an inherited field. doSerialize writes it as a NameSpace attribute, but
	 * exportToElement does not write it.
	 */
	public EnforcerClientLog()
	{
		nameSpace = "table";
	}

	/**
	 * The name returned here matches the element name that importFromElement accepts and that both
	 * writers emit.
	 */
	public String getObjectTypeName()
	{
		return "EnforcerClientLog";
	}

	public Long getUSN()
	{
		return uSN;
	}

	/**
	 * The guard throws an Error rather than a ValidationException, so callers that catch only
	 * Exception will not intercept a write to a read-only record. The same guard precedes every
	 * setter below.
	 */
	public void setUSN(Long value)
	{
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		this.uSN = value;
	}

	public String getDomainId()
	{
		return domainId;
	}

	public void setDomainId(String value)
	{
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		this.domainId = value;
	}

	public String getSiteId()
	{
		return siteId;
	}

	public void setSiteId(String value)
	{
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		this.siteId = value;
	}

	public Long getTimeStamp()
	{
		return timeStamp;
	}

	public void setTimeStamp(Long value)
	{
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		this.timeStamp = value;
	}

	public Integer getEventId()
	{
		return eventId;
	}

	public void setEventId(Integer value)
	{
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		this.eventId = value;
	}

	public Long getEventTime()
	{
		return eventTime;
	}

	public void setEventTime(Long value)
	{
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		this.eventTime = value;
	}

	public String getEnforcerId()
	{
		return enforcerId;
	}

	public void setEnforcerId(String value)
	{
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		this.enforcerId = value;
	}

	public Integer getEnforcerType()
	{
		return enforcerType;
	}

	public void setEnforcerType(Integer value)
	{
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		this.enforcerType = value;
	}

	/**
	 * Returns "" when unset, so a caller cannot tell an absent ClientId from an empty one. Passing
	 * null to the setter makes the attribute absent again.
	 */
	public String getOptClientId()
	{
		return clientId == null ? "" : clientId;
	}

	public void setOptClientId(String value)
	{
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		this.clientId = value;
	}

	public String getOptRemoteHost()
	{
		// The fallback here is the string "0". An unset remoteHost therefore reads as "0" but is
		// still omitted from the XML.
		return remoteHost == null ? "0" : remoteHost;
	}

	public void setOptRemoteHost(String value)
	{
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		this.remoteHost = value;
	}

	public String getOptAction()
	{
		return action == null ? "" : action;
	}

	public void setOptAction(String value)
	{
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		this.action = value;
	}

	public Integer getPeriod()
	{
		// Returns 0 when period is null, so reading the getter before validate can hide a missing
		// required value.
		return period == null ? 0 : period;
	}

	public void setPeriod(Integer value)
	{
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		this.period = value;
	}

	public String getOptEventDesc()
	{
		return eventDesc == null ? "" : eventDesc;
	}

	public void setOptEventDesc(String value)
	{
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		this.eventDesc = value;
	}

	public String getOptRemoteHostMac()
	{
		return remoteHostMac == null ? "" : remoteHostMac;
	}

	public void setOptRemoteHostMac(String value)
	{
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		this.remoteHostMac = value;
	}

	public String getOptRemoteHostInfo()
	{
		return remoteHostInfo == null ? "" : remoteHostInfo;
	}

	public void setOptRemoteHostInfo(String value)
	{
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		this.remoteHostInfo = value;
	}

	public String getOptExtendedInfo()
	{
		return extendedInfo == null ? "" : extendedInfo;
	}

	public void setOptExtendedInfo(String value)
	{
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		this.extendedInfo = value;
	}

	/**
	 * Returns a fixed numeric code for this type; the code is not derived from any field.
	 */
	public int getObjectType()
	{
		return 196631;
	}

	/**
	 * Check if the schema object is valid for doing the next operation.
	 * @throws ValidationException If this schema object is not valid, will throw
	 * this exception including the error message.
	 */
	public void validate() throws ValidationException
	{
		// The checks run in declaration order, and the first null wins. For example, if both uSN
		// and period are null, only the USN message is reported. Optional fields are never
		// checked.
		if (uSN == null) { throw new ValidationException("EnforcerClientLog/USN: attribute is required!"); }
		if (domainId == null) { throw new ValidationException("EnforcerClientLog/DomainId: attribute is required!"); }
		if (siteId == null) { throw new ValidationException("EnforcerClientLog/SiteId: attribute is required!"); }
		if (timeStamp == null) { throw new ValidationException("EnforcerClientLog/TimeStamp: attribute is required!"); }
		if (eventId == null) { throw new ValidationException("EnforcerClientLog/EventId: attribute is required!"); }
		if (eventTime == null) { throw new ValidationException("EnforcerClientLog/EventTime: attribute is required!"); }
		if (enforcerId == null) { throw new ValidationException("EnforcerClientLog/EnforcerId: attribute is required!"); }
		if (enforcerType == null) { throw new ValidationException("EnforcerClientLog/EnforcerType: attribute is required!"); }
		if (period == null) { throw new ValidationException("EnforcerClientLog/Period: attribute is required!"); }
	}

	/**
	 * Does nothing with nested objects handed over during SAX parsing; this class keeps none of
	 * them itself.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{}

	/**
	 * Text content between the tags is ignored; all of the data travels in attributes.
	 */
	public void putTextContent(String tContent) throws SAXException
	{}

	/**
	 * Reads the attributes in a fixed order and stops at the first required attribute that is
	 * missing or unparsable. Fields assigned before that point keep their new values, so a failed
	 * call can leave the record partly updated. Absent optional attributes leave the current field
	 * value unchanged rather than resetting it to null.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String value;
			// A null from getValue means the attribute is absent. An empty value such as USN="" is
			// not null, so it reaches Long.valueOf and fails as an invalid value instead.
			value = attris.getValue("USN");
			if (value == null) { throw new com.ralrora.scm.common.configobject.ValidationException(
					"EnforcerClientLog/USN: attribute is required!"); }
			try
			{
				// Long.valueOf accepts an optional sign and decimal digits only. Input like "12 "
				// or "0x1F" throws NumberFormatException, and that is turned into the
				// invalid-value message below.
				uSN = Long.valueOf(value);
			}
			catch (RuntimeException e)
			{
				// For example, USN="abc" produces the message "EnforcerClientLog/USN: invalid
				// attribute value:abc! For input string: "abc"".
				throw new com.ralrora.scm.common.configobject.ValidationException(
						"EnforcerClientLog/USN: invalid attribute value:" + value + "! " + e.getMessage());
			}
			catch (Exception e)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException(
						"EnforcerClientLog/USN: invalid attribute value:" + value + "! " + e.getMessage());
			}

			value = attris.getValue("DomainId");
			if (value == null) { throw new com.ralrora.scm.common.configobject.ValidationException(
					"EnforcerClientLog/DomainId: attribute is required!"); }
			domainId = value;

			value = attris.getValue("SiteId");
			if (value == null) { throw new com.ralrora.scm.common.configobject.ValidationException(
					"EnforcerClientLog/SiteId: attribute is required!"); }
			siteId = value;

			value = attris.getValue("TimeStamp");
			if (value == null) { throw new com.ralrora.scm.common.configobject.ValidationException(
					"EnforcerClientLog/TimeStamp: attribute is required!"); }
			try
			{
				timeStamp = Long.valueOf(value);
			}
			catch (RuntimeException e)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException(
						"EnforcerClientLog/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
			}
			catch (Exception e)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException(
						"EnforcerClientLog/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
			}

			value = attris.getValue("EventId");
			if (value == null) { throw new com.ralrora.scm.common.configobject.ValidationException(
					"EnforcerClientLog/EventId: attribute is required!"); }
			try
			{
				eventId = Integer.valueOf(value);
			}
			catch (RuntimeException e)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException(
						"EnforcerClientLog/EventId: invalid attribute value:" + value + "! " + e.getMessage());
			}
			catch (Exception e)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException(
						"EnforcerClientLog/EventId: invalid attribute value:" + value + "! " + e.getMessage());
			}

			value = attris.getValue("EventTime");
			if (value == null) { throw new com.ralrora.scm.common.configobject.ValidationException(
					"EnforcerClientLog/EventTime: attribute is required!"); }
			try
			{
				eventTime = Long.valueOf(value);
			}
			catch (RuntimeException e)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException(
						"EnforcerClientLog/EventTime: invalid attribute value:" + value + "! " + e.getMessage());
			}
			catch (Exception e)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException(
						"EnforcerClientLog/EventTime: invalid attribute value:" + value + "! " + e.getMessage());
			}

			value = attris.getValue("EnforcerId");
			if (value == null) { throw new com.ralrora.scm.common.configobject.ValidationException(
					"EnforcerClientLog/EnforcerId: attribute is required!"); }
			enforcerId = value;

			value = attris.getValue("EnforcerType");
			if (value == null) { throw new com.ralrora.scm.common.configobject.ValidationException(
					"EnforcerClientLog/EnforcerType: attribute is required!"); }
			try
			{
				enforcerType = Integer.valueOf(value);
			}
			catch (RuntimeException e)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException(
						"EnforcerClientLog/EnforcerType: invalid attribute value:" + value + "! " + e.getMessage());
			}
			catch (Exception e)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException(
						"EnforcerClientLog/EnforcerType: invalid attribute value:" + value + "! " + e.getMessage());
			}

			// ClientId, RemoteHost and Action are optional, so their absence raises no error.
			value = attris.getValue("ClientId");
			if (value != null)
			{
				clientId = value;
			}

			value = attris.getValue("RemoteHost");
			if (value != null)
			{
				remoteHost = value;
			}

			value = attris.getValue("Action");
			if (value != null)
			{
				action = value;
			}

			// Period is checked after the optional attributes. A record missing only Period
			// therefore still gets clientId, remoteHost and action assigned before the exception.
			value = attris.getValue("Period");
			if (value == null) { throw new com.ralrora.scm.common.configobject.ValidationException(
					"EnforcerClientLog/Period: attribute is required!"); }
			try
			{
				period = Integer.valueOf(value);
			}
			catch (RuntimeException e)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException(
						"EnforcerClientLog/Period: invalid attribute value:" + value + "! " + e.getMessage());
			}
			catch (Exception e)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException(
						"EnforcerClientLog/Period: invalid attribute value:" + value + "! " + e.getMessage());
			}

			value = attris.getValue("EventDesc");
			if (value != null)
			{
				eventDesc = value;
			}

			value = attris.getValue("RemoteHostMac");
			if (value != null)
			{
				remoteHostMac = value;
			}

			value = attris.getValue("RemoteHostInfo");
			if (value != null)
			{
				remoteHostInfo = value;
			}

			value = attris.getValue("ExtendedInfo");
			if (value != null)
			{
				extendedInfo = value;
			}

		}
		catch (RuntimeException e)
		{
			// Every failure, including each ValidationException raised above, is wrapped in a
			// SAXException so that it fits the SAX callback signature. The original exception is
			// kept as the cause.
			throw new SAXException(e);
		}
		catch (Exception e)
		{
			throw new SAXException(e);
		}
	}

	/**
	 * Delegates to the base class. Each setter consults isReadonly() before writing, so call this
	 * only after the record is fully populated.
	 */
	public void setReadonly()
	{
		super.setReadonly();
	}

	/**
	 * No cross-object integrity rule applies to this record, because all of its checks are per
	 * attribute.
	 */
	public void checkIntegrity() throws SAXException
	{}

	/**
	 * Refuses any element whose node name is not exactly "EnforcerClientLog" (the comparison is
	 * case-sensitive). It then follows the same order, rules and messages as initByAttributes, but
	 * throws ValidationException directly instead of wrapping it.
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		if (!"EnforcerClientLog".equals(element.getNodeName())) { throw new ValidationException(
				"EnforcerClientLog: can't import element(" + element.getNodeName() + ")!"); }

		String value;

		// The code treats a null from XMLHelper.getAttribute as a missing attribute. A non-null
		// empty string goes on to parsing and fails there.
		value = XMLHelper.getAttribute(element, "USN");
		if (value == null) { throw new com.ralrora.scm.common.configobject.ValidationException(
				"EnforcerClientLog/USN: attribute is required!"); }
		try
		{
			uSN = Long.valueOf(value);
		}
		catch (RuntimeException e)
		{
			throw new com.ralrora.scm.common.configobject.ValidationException(
					"EnforcerClientLog/USN: invalid attribute value:" + value + "! " + e.getMessage());
		}
		catch (Exception e)
		{
			throw new com.ralrora.scm.common.configobject.ValidationException(
					"EnforcerClientLog/USN: invalid attribute value:" + value + "! " + e.getMessage());
		}

		value = XMLHelper.getAttribute(element, "DomainId");
		if (value == null) { throw new com.ralrora.scm.common.configobject.ValidationException(
				"EnforcerClientLog/DomainId: attribute is required!"); }
		domainId = value;

		value = XMLHelper.getAttribute(element, "SiteId");
		if (value == null) { throw new com.ralrora.scm.common.configobject.ValidationException(
				"EnforcerClientLog/SiteId: attribute is required!"); }
		siteId = value;

		value = XMLHelper.getAttribute(element, "TimeStamp");
		if (value == null) { throw new com.ralrora.scm.common.configobject.ValidationException(
				"EnforcerClientLog/TimeStamp: attribute is required!"); }
		try
		{
			timeStamp = Long.valueOf(value);
		}
		catch (RuntimeException e)
		{
			throw new com.ralrora.scm.common.configobject.ValidationException(
					"EnforcerClientLog/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
		}
		catch (Exception e)
		{
			throw new com.ralrora.scm.common.configobject.ValidationException(
					"EnforcerClientLog/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
		}

		value = XMLHelper.getAttribute(element, "EventId");
		if (value == null) { throw new com.ralrora.scm.common.configobject.ValidationException(
				"EnforcerClientLog/EventId: attribute is required!"); }
		try
		{
			eventId = Integer.valueOf(value);
		}
		catch (RuntimeException e)
		{
			throw new com.ralrora.scm.common.configobject.ValidationException(
					"EnforcerClientLog/EventId: invalid attribute value:" + value + "! " + e.getMessage());
		}
		catch (Exception e)
		{
			throw new com.ralrora.scm.common.configobject.ValidationException(
					"EnforcerClientLog/EventId: invalid attribute value:" + value + "! " + e.getMessage());
		}

		value = XMLHelper.getAttribute(element, "EventTime");
		if (value == null) { throw new com.ralrora.scm.common.configobject.ValidationException(
				"EnforcerClientLog/EventTime: attribute is required!"); }
		try
		{
			eventTime = Long.valueOf(value);
		}
		catch (RuntimeException e)
		{
			throw new com.ralrora.scm.common.configobject.ValidationException(
					"EnforcerClientLog/EventTime: invalid attribute value:" + value + "! " + e.getMessage());
		}
		catch (Exception e)
		{
			throw new com.ralrora.scm.common.configobject.ValidationException(
					"EnforcerClientLog/EventTime: invalid attribute value:" + value + "! " + e.getMessage());
		}

		value = XMLHelper.getAttribute(element, "EnforcerId");
		if (value == null) { throw new com.ralrora.scm.common.configobject.ValidationException(
				"EnforcerClientLog/EnforcerId: attribute is required!"); }
		enforcerId = value;

		value = XMLHelper.getAttribute(element, "EnforcerType");
		if (value == null) { throw new com.ralrora.scm.common.configobject.ValidationException(
				"EnforcerClientLog/EnforcerType: attribute is required!"); }
		try
		{
			enforcerType = Integer.valueOf(value);
		}
		catch (RuntimeException e)
		{
			throw new com.ralrora.scm.common.configobject.ValidationException(
					"EnforcerClientLog/EnforcerType: invalid attribute value:" + value + "! " + e.getMessage());
		}
		catch (Exception e)
		{
			throw new com.ralrora.scm.common.configobject.ValidationException(
					"EnforcerClientLog/EnforcerType: invalid attribute value:" + value + "! " + e.getMessage());
		}

		// As in the SAX path, an absent optional attribute leaves the existing field value as it
		// was.
		value = XMLHelper.getAttribute(element, "ClientId");
		if (value != null)
		{
			clientId = value;
		}

		value = XMLHelper.getAttribute(element, "RemoteHost");
		if (value != null)
		{
			remoteHost = value;
		}

		value = XMLHelper.getAttribute(element, "Action");
		if (value != null)
		{
			action = value;
		}

		value = XMLHelper.getAttribute(element, "Period");
		if (value == null) { throw new com.ralrora.scm.common.configobject.ValidationException(
				"EnforcerClientLog/Period: attribute is required!"); }
		try
		{
			period = Integer.valueOf(value);
		}
		catch (RuntimeException e)
		{
			throw new com.ralrora.scm.common.configobject.ValidationException(
					"EnforcerClientLog/Period: invalid attribute value:" + value + "! " + e.getMessage());
		}
		catch (Exception e)
		{
			throw new com.ralrora.scm.common.configobject.ValidationException(
					"EnforcerClientLog/Period: invalid attribute value:" + value + "! " + e.getMessage());
		}

		value = XMLHelper.getAttribute(element, "EventDesc");
		if (value != null)
		{
			eventDesc = value;
		}

		value = XMLHelper.getAttribute(element, "RemoteHostMac");
		if (value != null)
		{
			remoteHostMac = value;
		}

		value = XMLHelper.getAttribute(element, "RemoteHostInfo");
		if (value != null)
		{
			remoteHostInfo = value;
		}

		value = XMLHelper.getAttribute(element, "ExtendedInfo");
		if (value != null)
		{
			extendedInfo = value;
		}

	}

	/**
	 * Calls validate before creating the element, so no partial element is built for an invalid
	 * record. After that, the null checks below only matter for the optional attributes. NameSpace
	 * is not emitted here.
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();

		// The element is created with the owner document passed in by the caller but not attached.
		// The caller must append it where it belongs.
		Element element = doc.createElement("EnforcerClientLog");

		if (uSN != null)
		{
			element.setAttribute("USN", uSN.toString());
		}
		if (domainId != null)
		{
			element.setAttribute("DomainId", domainId);
		}
		if (siteId != null)
		{
			element.setAttribute("SiteId", siteId);
		}
		if (timeStamp != null)
		{
			element.setAttribute("TimeStamp", timeStamp.toString());
		}
		if (eventId != null)
		{
			element.setAttribute("EventId", eventId.toString());
		}
		if (eventTime != null)
		{
			element.setAttribute("EventTime", eventTime.toString());
		}
		if (enforcerId != null)
		{
			element.setAttribute("EnforcerId", enforcerId);
		}
		if (enforcerType != null)
		{
			element.setAttribute("EnforcerType", enforcerType.toString());
		}
		if (clientId != null)
		{
			element.setAttribute("ClientId", clientId);
		}
		if (remoteHost != null)
		{
			element.setAttribute("RemoteHost", remoteHost);
		}
		if (action != null)
		{
			element.setAttribute("Action", action);
		}
		if (period != null)
		{
			element.setAttribute("Period", period.toString());
		}
		if (eventDesc != null)
		{
			element.setAttribute("EventDesc", eventDesc);
		}
		if (remoteHostMac != null)
		{
			element.setAttribute("RemoteHostMac", remoteHostMac);
		}
		if (remoteHostInfo != null)
		{
			element.setAttribute("RemoteHostInfo", remoteHostInfo);
		}
		if (extendedInfo != null)
		{
			element.setAttribute("ExtendedInfo", extendedInfo);
		}

		// Children come from the base class as a raw Vector. Each entry is cast to Transportable,
		// so an entry of any other type fails with a ClassCastException. Each child is exported
		// recursively into the same document, in Vector order.
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Writes the record as one XML element to the stream. It writes no XML declaration and does
	 * not flush or close the stream, so the caller owns the stream and its framing.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		try
		{
			validate();

			// The start tag is built as text. Each attribute is followed by a space, and the
			// trailing space is removed by the trim before writing.
			StringBuffer strAttrs = new StringBuffer("<EnforcerClientLog ");

			if (uSN != null)
			{
				strAttrs.append("USN=\"").append(uSN.toString()).append("\" ");
			}
			if (domainId != null)
			{
				// String values go through checkXMLContent before they are quoted. Numeric values
				// are written with toString alone because their digits and sign need no escaping.
				strAttrs.append("DomainId=\"").append(AbstractSchema.checkXMLContent(domainId)).append("\" ");
			}
			if (siteId != null)
			{
				strAttrs.append("SiteId=\"").append(AbstractSchema.checkXMLContent(siteId)).append("\" ");
			}
			if (timeStamp != null)
			{
				strAttrs.append("TimeStamp=\"").append(timeStamp.toString()).append("\" ");
			}
			if (eventId != null)
			{
				strAttrs.append("EventId=\"").append(eventId.toString()).append("\" ");
			}
			if (eventTime != null)
			{
				strAttrs.append("EventTime=\"").append(eventTime.toString()).append("\" ");
			}
			if (enforcerId != null)
			{
				strAttrs.append("EnforcerId=\"").append(AbstractSchema.checkXMLContent(enforcerId)).append("\" ");
			}
			if (enforcerType != null)
			{
				strAttrs.append("EnforcerType=\"").append(enforcerType.toString()).append("\" ");
			}
			if (clientId != null)
			{
				strAttrs.append("ClientId=\"").append(AbstractSchema.checkXMLContent(clientId)).append("\" ");
			}
			if (remoteHost != null)
			{
				strAttrs.append("RemoteHost=\"").append(AbstractSchema.checkXMLContent(remoteHost)).append("\" ");
			}
			if (action != null)
			{
				strAttrs.append("Action=\"").append(AbstractSchema.checkXMLContent(action)).append("\" ");
			}
			if (period != null)
			{
				strAttrs.append("Period=\"").append(period.toString()).append("\" ");
			}
			if (eventDesc != null)
			{
				strAttrs.append("EventDesc=\"").append(AbstractSchema.checkXMLContent(eventDesc)).append("\" ");
			}
			if (remoteHostMac != null)
			{
				strAttrs.append("RemoteHostMac=\"").append(AbstractSchema.checkXMLContent(remoteHostMac)).append("\" ");
			}
			if (remoteHostInfo != null)
			{
				strAttrs.append("RemoteHostInfo=\"").append(AbstractSchema.checkXMLContent(remoteHostInfo))
						.append("\" ");
			}
			if (extendedInfo != null)
			{
				strAttrs.append("ExtendedInfo=\"").append(AbstractSchema.checkXMLContent(extendedInfo)).append("\" ");
			}

			// NameSpace is written without passing through checkXMLContent, and only when it is
			// not blank. The constructor's "table" therefore always appears unless a subclass or
			// caller changes nameSpace.
			if (nameSpace != null && nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// The bytes are UTF-8 encoded. For example, a record with only the required fields and
			// no children comes out as <EnforcerClientLog USN="1" ... Period="0"
			// NameSpace="table"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			Vector v = getChildren();
			int cNum = v.size();
			// The closed flag chooses the tag form. With no children the element self-closes with
			// "/>". Otherwise ">" ends the start tag, each child serializes itself into the same
			// stream, and an explicit end tag follows.
			if (cNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			if (!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</EnforcerClientLog>".getBytes("UTF-8"));
			}
		}
		catch (IOException ioe)
		{
			// Stream failures are reported as ValidationException carrying only the IOException
			// message; the IOException itself is not attached as a cause. Bytes already written
			// are not rolled back.
			throw new ValidationException(ioe.getMessage());
		}
	}

}
