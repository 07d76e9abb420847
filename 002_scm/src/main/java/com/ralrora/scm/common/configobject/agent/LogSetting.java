/*
 * Holds a log configuration record with seven required values: six on/off flags and one record
 * limit. The record is read from XML in one of two ways: from SAX attributes through
 * initByAttributes, or from a DOM element through importFromElement. It is written back either as
 * a DOM element or as UTF-8 text on a stream. Both writers call validate first, so a record with
 * any value unset is never written. Booleans go out as "1"/"0" and are read back with only "1"
 * meaning true. Setters refuse changes once the inherited read-only state is set.
 */
package com.ralrora.scm.common.configobject.agent;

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
 * Logging Setting
 */

public class LogSetting extends AbstractSchema
{
	private static final long serialVersionUID = 1L;

	/** SendingLogAllowed used */
	private Boolean sendingLogAllowed;

	/** MaxLogRecords used */
	private Integer maxLogRecords;

	/** UploadSystemLog used */
	private Boolean uploadSystemLog;

	/** UploadTrafficLog used */
	private Boolean uploadTrafficLog;

	/** UploadRawLog used */
	private Boolean uploadRawLog;

	/** UploadProcessLog used */
	private Boolean uploadProcessLog;

	/** UploadSecurityLog used */
	private Boolean uploadSecurityLog;

	/**
	 * Constructor
	 */
	public LogSetting()
	{
		super();
		// doSerialize writes this value as a NameSpace attribute when it is not blank.
		// exportToElement never writes it.
		nameSpace = "agent";
	}

	/**
	 * get schema object type name
	 */
	public String getObjectTypeName()
	{
		return "LogSetting";
	}

	/**
	 * get attribute "SendingLogAllowed"
	 */
	public Boolean getSendingLogAllowed()
	{
		return this.sendingLogAllowed;
	}

	/**
	 * set attribute "SendingLogAllowed"
	 */
	public void setSendingLogAllowed(Boolean value)
	{
		// Error is unchecked and is not an Exception, so the catch (Exception) blocks elsewhere in
		// this class would not catch it. Passing null is accepted here and only rejected later by
		// validate.
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.sendingLogAllowed = value;
	}

	/**
	 * get attribute "MaxLogRecords"
	 */
	public Integer getMaxLogRecords()
	{
		return this.maxLogRecords;
	}

	/**
	 * set attribute "MaxLogRecords"
	 */
	public void setMaxLogRecords(Integer value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		// No range check is made here or in validate, so zero or negative limits are stored and
		// exported as given.
		this.maxLogRecords = value;
	}

	/**
	 * get attribute "UploadSystemLog"
	 */
	public Boolean getUploadSystemLog()
	{
		return this.uploadSystemLog;
	}

	/**
	 * set attribute "UploadSystemLog"
	 */
	public void setUploadSystemLog(Boolean value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.uploadSystemLog = value;
	}

	/**
	 * get attribute "UploadTrafficLog"
	 */
	public Boolean getUploadTrafficLog()
	{
		return this.uploadTrafficLog;
	}

	/**
	 * set attribute "UploadTrafficLog"
	 */
	public void setUploadTrafficLog(Boolean value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.uploadTrafficLog = value;
	}

	/**
	 * get attribute "UploadRawLog"
	 */
	public Boolean getUploadRawLog()
	{
		return this.uploadRawLog;
	}

	/**
	 * set attribute "UploadRawLog"
	 */
	public void setUploadRawLog(Boolean value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.uploadRawLog = value;
	}

	/**
	 * get attribute "UploadProcessLog"
	 */
	public Boolean getUploadProcessLog()
	{
		return this.uploadProcessLog;
	}

	/**
	 * set attribute "UploadProcessLog"
	 */
	public void setUploadProcessLog(Boolean value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.uploadProcessLog = value;
	}

	/**
	 * get attribute "UploadSecurityLog"
	 */
	public Boolean getUploadSecurityLog()
	{
		return this.uploadSecurityLog;
	}

	/**
	 * set attribute "UploadSecurityLog"
	 */
	public void setUploadSecurityLog(Boolean value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.uploadSecurityLog = value;
	}

	/**
	 * get object type identity
	 */
	public int getObjectType()
	{
		return 328115;
	}

	/**
	 * validate the structure and inter-related data capacity of the schema
	 */
	public void validate() throws ValidationException
	{
		// validate the attribute "SendingLogAllowed"
		if (this.sendingLogAllowed == null)
		{
			// Checks run in declaration order and stop at the first null, so only one missing
			// attribute is reported per call. Only presence is checked, not the value of
			// MaxLogRecords.
			throw new ValidationException("LogSetting/SendingLogAllowed: attribute is required!");
		}

		// validate the attribute "MaxLogRecords"
		if (this.maxLogRecords == null)
		{
			throw new ValidationException("LogSetting/MaxLogRecords: attribute is required!");
		}

		// validate the attribute "UploadSystemLog"
		if (this.uploadSystemLog == null)
		{
			throw new ValidationException("LogSetting/UploadSystemLog: attribute is required!");
		}

		// validate the attribute "UploadTrafficLog"
		if (this.uploadTrafficLog == null)
		{
			throw new ValidationException("LogSetting/UploadTrafficLog: attribute is required!");
		}

		// validate the attribute "UploadRawLog"
		if (this.uploadRawLog == null)
		{
			throw new ValidationException("LogSetting/UploadRawLog: attribute is required!");
		}

		// validate the attribute "UploadProcessLog"
		if (this.uploadProcessLog == null)
		{
			throw new ValidationException("LogSetting/UploadProcessLog: attribute is required!");
		}

		// validate the attribute "UploadSecurityLog"
		if (this.uploadSecurityLog == null)
		{
			throw new ValidationException("LogSetting/UploadSecurityLog: attribute is required!");
		}

	}

	/**
	 * place son object
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Children handed in during parsing are discarded. The export loops only see whatever
		// getChildren already holds.
		return;
	}

	/**
	 * put text content
	 */
	public void putTextContent(String tContent) throws SAXException
	{
		// Element text is ignored; all data lives in attributes.
		return;
	}

	/**
	 * init object by defined attributes
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{

		try
		{
			String value = null;

			// parse attribute "SendingLogAllowed"
			value = attris.getValue("SendingLogAllowed");
			if (value == null)
			{
				// This ValidationException does not escape as such: the outer catch rewraps it as
				// a SAXException.
				throw new ValidationException("LogSetting/SendingLogAllowed: attribute is required!");
			}
			// Only the exact string "1" gives true. "0", "true", "yes" and "" all give false, so a
			// bad flag value is not an error.
			this.sendingLogAllowed = Boolean.valueOf("1".equals(value));

			// parse attribute "MaxLogRecords"
			value = attris.getValue("MaxLogRecords");
			if (value == null)
			{
				throw new ValidationException("LogSetting/MaxLogRecords: attribute is required!");
			}
			try
			{
				// "500" parses to 500. "abc", "" or "3000000000" (beyond int range) throw
				// NumberFormatException, which becomes a ValidationException naming the value.
				this.maxLogRecords = Integer.valueOf(value);
			}
			catch (RuntimeException e)
			{
				// Both catch blocks build the same message.
				throw new ValidationException("LogSetting/MaxLogRecords: invalid attribute value:" + value + "! " + e.getMessage());
			}
			catch (Exception e)
			{
				throw new ValidationException("LogSetting/MaxLogRecords: invalid attribute value:" + value + "! " + e.getMessage());
			}

			// parse attribute "UploadSystemLog"
			value = attris.getValue("UploadSystemLog");
			if (value == null)
			{
				throw new ValidationException("LogSetting/UploadSystemLog: attribute is required!");
			}
			this.uploadSystemLog = Boolean.valueOf("1".equals(value));

			// parse attribute "UploadTrafficLog"
			value = attris.getValue("UploadTrafficLog");
			if (value == null)
			{
				throw new ValidationException("LogSetting/UploadTrafficLog: attribute is required!");
			}
			this.uploadTrafficLog = Boolean.valueOf("1".equals(value));

			// parse attribute "UploadRawLog"
			value = attris.getValue("UploadRawLog");
			if (value == null)
			{
				throw new ValidationException("LogSetting/UploadRawLog: attribute is required!");
			}
			this.uploadRawLog = Boolean.valueOf("1".equals(value));

			// parse attribute "UploadProcessLog"
			value = attris.getValue("UploadProcessLog");
			if (value == null)
			{
				throw new ValidationException("LogSetting/UploadProcessLog: attribute is required!");
			}
			this.uploadProcessLog = Boolean.valueOf("1".equals(value));

			// parse attribute "UploadSecurityLog"
			value = attris.getValue("UploadSecurityLog");
			if (value == null)
			{
				throw new ValidationException("LogSetting/UploadSecurityLog: attribute is required!");
			}
			this.uploadSecurityLog = Boolean.valueOf("1".equals(value));

		}
		catch (RuntimeException e)
		{
			// Each field is assigned as soon as it is read. If a later attribute is missing, the
			// fields parsed before it keep their new values while the parse fails.
			throw new SAXException(e);
		}
		catch (Exception e)
		{
			throw new SAXException(e);
		}

	}

	/**
	 * set schema object readonly
	 */
	public void setReadonly()
	{
		// Adds nothing beyond the inherited behaviour.
		super.setReadonly();
		return;
	}

	/**
	 * check relations between schema itself and its parent schema
	 */
	public void checkIntegrity() throws SAXException
	{
		return;
	}

	/**
	 * import from element
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		// getNodeName returns the qualified name, so a prefixed element such as "x:LogSetting", or
		// one differing in case, is rejected.
		if (!"LogSetting".equals(element.getNodeName()))
		{
			throw new ValidationException("LogSetting: can't import element(" + element.getNodeName() + ")!");
		}

		String value = null;
		// import attribute "name:SendingLogAllowed"
		value = XMLHelper.getAttribute(element, "SendingLogAllowed");
		if (value == null)
		{
			throw new ValidationException("LogSetting/SendingLogAllowed: attribute is required!");
		}
		// Fields are assigned directly, without the read-only check the setters make, so importing
		// into a read-only object still overwrites it.
		this.sendingLogAllowed = Boolean.valueOf("1".equals(value));

		// import attribute "name:MaxLogRecords"
		value = XMLHelper.getAttribute(element, "MaxLogRecords");
		if (value == null)
		{
			throw new ValidationException("LogSetting/MaxLogRecords: attribute is required!");
		}
		try
		{
			this.maxLogRecords = Integer.valueOf(value);
		}
		catch (RuntimeException e)
		{
			throw new ValidationException("LogSetting/MaxLogRecords: invalid attribute value:" + value + "! " + e.getMessage());
		}
		catch (Exception e)
		{
			throw new ValidationException("LogSetting/MaxLogRecords: invalid attribute value:" + value + "! " + e.getMessage());
		}

		// import attribute "name:UploadSystemLog"
		value = XMLHelper.getAttribute(element, "UploadSystemLog");
		if (value == null)
		{
			throw new ValidationException("LogSetting/UploadSystemLog: attribute is required!");
		}
		this.uploadSystemLog = Boolean.valueOf("1".equals(value));

		// import attribute "name:UploadTrafficLog"
		value = XMLHelper.getAttribute(element, "UploadTrafficLog");
		if (value == null)
		{
			throw new ValidationException("LogSetting/UploadTrafficLog: attribute is required!");
		}
		this.uploadTrafficLog = Boolean.valueOf("1".equals(value));

		// import attribute "name:UploadRawLog"
		value = XMLHelper.getAttribute(element, "UploadRawLog");
		if (value == null)
		{
			throw new ValidationException("LogSetting/UploadRawLog: attribute is required!");
		}
		this.uploadRawLog = Boolean.valueOf("1".equals(value));

		// import attribute "name:UploadProcessLog"
		value = XMLHelper.getAttribute(element, "UploadProcessLog");
		if (value == null)
		{
			throw new ValidationException("LogSetting/UploadProcessLog: attribute is required!");
		}
		this.uploadProcessLog = Boolean.valueOf("1".equals(value));

		// import attribute "name:UploadSecurityLog"
		value = XMLHelper.getAttribute(element, "UploadSecurityLog");
		if (value == null)
		{
			throw new ValidationException("LogSetting/UploadSecurityLog: attribute is required!");
		}
		this.uploadSecurityLog = Boolean.valueOf("1".equals(value));

		return;
	}

	/**
	 * export to element
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		// Once validate passes, all seven fields are non-null, so every guard below succeeds and
		// all seven attributes are always written.
		this.validate();

		Element element = doc.createElement("LogSetting");

		// export attribute "SendingLogAllowed"
		if (this.sendingLogAllowed != null)
		{
			// "1"/"0" is the form the readers accept, so the flag survives a round trip.
			element.setAttribute("SendingLogAllowed", this.sendingLogAllowed.booleanValue() ? "1" : "0");
		}

		// export attribute "MaxLogRecords"
		if (this.maxLogRecords != null)
		{
			// Integer.toString gives plain decimal, for example -5 becomes "-5", which
			// Integer.valueOf reads back unchanged.
			element.setAttribute("MaxLogRecords", this.maxLogRecords.toString());
		}

		// export attribute "UploadSystemLog"
		if (this.uploadSystemLog != null)
		{
			element.setAttribute("UploadSystemLog", this.uploadSystemLog.booleanValue() ? "1" : "0");
		}

		// export attribute "UploadTrafficLog"
		if (this.uploadTrafficLog != null)
		{
			element.setAttribute("UploadTrafficLog", this.uploadTrafficLog.booleanValue() ? "1" : "0");
		}

		// export attribute "UploadRawLog"
		if (this.uploadRawLog != null)
		{
			element.setAttribute("UploadRawLog", this.uploadRawLog.booleanValue() ? "1" : "0");
		}

		// export attribute "UploadProcessLog"
		if (this.uploadProcessLog != null)
		{
			element.setAttribute("UploadProcessLog", this.uploadProcessLog.booleanValue() ? "1" : "0");
		}

		// export attribute "UploadSecurityLog"
		if (this.uploadSecurityLog != null)
		{
			element.setAttribute("UploadSecurityLog", this.uploadSecurityLog.booleanValue() ? "1" : "0");
		}

		// export sons
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			// Each child must implement Transportable or the cast throws ClassCastException.
			// Children are appended in vector order.
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * do serialization
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		try
		{
			// Validating before anything is written means an incomplete record puts no bytes on
			// the stream.
			this.validate();

			// make prefix
			StringBuffer strAttrs = new StringBuffer("<LogSetting ");

			// make attribute "SendingLogAllowed"
			if (this.sendingLogAllowed != null)
			{
				// Every attribute ends in a space, and the trim before writing removes the last
				// one. Example output: <LogSetting SendingLogAllowed="1" MaxLogRecords="500"
				// UploadSystemLog="0" ... NameSpace="agent"/>.
				strAttrs.append("SendingLogAllowed=").append(this.sendingLogAllowed.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			// make attribute "MaxLogRecords"
			if (this.maxLogRecords != null)
			{
				strAttrs.append("MaxLogRecords=\"").append(this.maxLogRecords.toString()).append("\" ");
			}

			// make attribute "UploadSystemLog"
			if (this.uploadSystemLog != null)
			{
				strAttrs.append("UploadSystemLog=").append(this.uploadSystemLog.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			// make attribute "UploadTrafficLog"
			if (this.uploadTrafficLog != null)
			{
				strAttrs.append("UploadTrafficLog=").append(this.uploadTrafficLog.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			// make attribute "UploadRawLog"
			if (this.uploadRawLog != null)
			{
				strAttrs.append("UploadRawLog=").append(this.uploadRawLog.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			// make attribute "UploadProcessLog"
			if (this.uploadProcessLog != null)
			{
				strAttrs.append("UploadProcessLog=").append(this.uploadProcessLog.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			// make attribute "UploadSecurityLog"
			if (this.uploadSecurityLog != null)
			{
				strAttrs.append("UploadSecurityLog=").append(this.uploadSecurityLog.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			// make extra namespace attribute
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
			{
				// Attribute values are appended as they are, with no escaping step in this method.
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			// write it out
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// make sons
			boolean closed = false;

			Vector<?> v = this.getChildren();
			// The child count decides below between a self-closing tag and an open/close pair.
			int cNum = v.size();
			
			// do serialization for its sons if any
			if (cNum > 0)
			{
				// Byte 62 is '>' in ASCII. It ends the start tag so children can nest inside
				// before the closing tag.
				os_for_xml_generating.write(62);
				closed = true;

				for (int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			if (!closed)
			{
				// With no children the start tag is closed in place, for example <LogSetting ...
				// NameSpace="agent"/>.
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</LogSetting>".getBytes("UTF-8"));
			}

		}
		catch (IOException e)
		{
			// Only the message is kept. Any bytes already written stay on the stream.
			throw new ValidationException(e.getMessage());
		}

		return;
	}

}
