/*
 * Holds a Time record in the agent namespace, made up of Enable and Include flags, StartDate, an
 * optional StartDayOfWeek, StartTime and an integer TimeLast. It converts the record between SAX
 * attributes, DOM elements and an XML byte stream written by hand. Every field except
 * startDayOfWeek is required. Both parsers reject a missing one when they reach it, and validate
 * runs at the start of exportToElement and doSerialize to reject any field still null before
 * output is produced. The date and time values are kept as raw strings with no format check, and
 * only TimeLast is parsed, as an int.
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

public class Time extends AbstractSchema
{
	private static final long serialVersionUID = 1L;
	private Boolean enable;
	private Boolean include;
	private String startDate;
	private String startDayOfWeek;
	private String startTime;
	private Integer timeLast;
	public Time()
	{
		super();
		nameSpace = "agent";
	}
	public String getObjectTypeName()
	{
		return("Time");
	}
	public Boolean getEnable()
	{
		return(enable);
	}
	public void setEnable(Boolean value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		enable = value;
	}
	public Boolean getInclude()
	{
		return(include);
	}
	public void setInclude(Boolean value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		include = value;
	}
	public String getStartDate()
	{
		return(startDate);
	}
	public void setStartDate(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		startDate = value;
	}
	public String getOptStartDayOfWeek()
	{
		return(startDayOfWeek);
	}
	public void setOptStartDayOfWeek(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		startDayOfWeek = value;
	}
	public String getStartTime()
	{
		return(startTime);
	}
	public void setStartTime(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		startTime = value;
	}
	public Integer getTimeLast()
	{
		return(timeLast);
	}
	public void setTimeLast(Integer value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		timeLast = value;
	}

	public int getObjectType()
	{
		return(328059);
	}
	/**
	 * Fields are checked in the order Enable, Include, StartDate, StartTime, TimeLast, and
	 * checking stops at the first null, so a record missing both StartDate and TimeLast reports
	 * only StartDate; startDayOfWeek is never checked.
	 */
	public void validate() throws ValidationException
	{
		if (enable == null)
		{
			throw new ValidationException("Time/Enable: attribute is required!");
		}
		if (include == null)
		{
			throw new ValidationException("Time/Include: attribute is required!");
		}
		if (startDate == null)
		{
			throw new ValidationException("Time/StartDate: attribute is required!");
		}
		if (startTime == null)
		{
			throw new ValidationException("Time/StartTime: attribute is required!");
		}
		if (timeLast == null)
		{
			throw new ValidationException("Time/TimeLast: attribute is required!");
		}
	}
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
	}
	public void putTextContent(String tContent) throws SAXException
	{
	}
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String value;
			// Attributes are read in the order Enable, Include, StartDate, StartDayOfWeek,
			// StartTime, TimeLast; when a required one is missing, fields read before it keep
			// their new values and later ones are left as they were.
			value = attris.getValue("Enable");
			//this value is required
			if (value == null)
			{
				throw new ValidationException("Time/Enable: attribute is required!");
			}
			// Only the exact string 1 gives TRUE; any other value that is present, including true
			// or 0, gives FALSE without an error.
			enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			value = attris.getValue("Include");
			//this value is required
			if (value == null)
			{
				throw new ValidationException("Time/Include: attribute is required!");
			}
			include = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			value = attris.getValue("StartDate");
			//this value is required
			if (value == null)
			{
				throw new ValidationException("Time/StartDate: attribute is required!");
			}
			startDate = value;
			value = attris.getValue("StartDayOfWeek");
			//this value is optional
			if (value != null)
			startDayOfWeek = value;
			value = attris.getValue("StartTime");
			//this value is required
			if (value == null)
			{
				throw new ValidationException("Time/StartTime: attribute is required!");
			}
			startTime = value;
			value = attris.getValue("TimeLast");
			//this value is required
			if (value == null)
			{
				throw new ValidationException("Time/TimeLast: attribute is required!");
			}
			try
			{
				// TimeLast must be a decimal int: 90 parses to 90, while 1.5, an empty string or
				// anything beyond Integer.MAX_VALUE throws NumberFormatException, reported as a
				// ValidationException naming the bad value and then wrapped in SAXException by the
				// outer catch.
				timeLast = new Integer(value);
			}
			catch (RuntimeException re)
			{
				throw new ValidationException("Time/TimeLast: invalid attribute value:"+value+"! "+re.getMessage());
			}
			catch (Exception e)
			{
				throw new ValidationException("Time/TimeLast: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		catch (RuntimeException re)
		{
			throw new SAXException(re);
		}
		catch (Exception e)
		{
			throw new SAXException(e);
		}
	}
	public void setReadonly()
	{
		super.setReadonly();
	}
	public void checkIntegrity() throws SAXException
	{
	}
	public void importFromElement(Element element) throws ValidationException
	{
		// Mirrors initByAttributes field for field, but reads through XMLHelper.getAttribute and
		// throws ValidationException directly instead of SAXException.
		if (!"Time".equals(element.getNodeName()))
		{
			throw new ValidationException("Time: can't import element("+element.getNodeName()+")!");
		}

		String value;
		value = XMLHelper.getAttribute(element, "Enable");
		//this value is required
		if (value == null)
		{
			throw new ValidationException("Time/Enable: attribute is required!");
		}
		enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		value = XMLHelper.getAttribute(element, "Include");
		//this value is required
		if (value == null)
		{
			throw new ValidationException("Time/Include: attribute is required!");
		}
		include = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		value = XMLHelper.getAttribute(element, "StartDate");
		//this value is required
		if (value == null)
		{
			throw new ValidationException("Time/StartDate: attribute is required!");
		}
		startDate = value;
		value = XMLHelper.getAttribute(element, "StartDayOfWeek");
		//this value is optional
		if (value != null)
		startDayOfWeek = value;
		value = XMLHelper.getAttribute(element, "StartTime");
		//this value is required
		if (value == null)
		{
			throw new ValidationException("Time/StartTime: attribute is required!");
		}
		startTime = value;
		value = XMLHelper.getAttribute(element, "TimeLast");
		//this value is required
		if (value == null)
		{
			throw new ValidationException("Time/TimeLast: attribute is required!");
		}
		try
		{
			timeLast = new Integer(value);
		}
		catch (RuntimeException re)
		{
			throw new ValidationException("Time/TimeLast: invalid attribute value:"+value+"! "+re.getMessage());
		}
		catch (Exception e)
		{
			throw new ValidationException("Time/TimeLast: invalid attribute value:"+value+"! "+e.getMessage());
		}
	}
	public Element exportToElement(Document doc) throws ValidationException
	{
		this.validate();

		Element element = doc.createElement("Time");
		
		// Because validate has just passed, every field except startDayOfWeek is non-null here, so
		// StartDayOfWeek is the only attribute that can be missing from the element.
		if (enable != null)
		element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		if (include != null)
		element.setAttribute("Include", include.booleanValue() ? "1" : "0");
		if (startDate != null)
		element.setAttribute("StartDate", startDate);
		if (startDayOfWeek != null)
		element.setAttribute("StartDayOfWeek", startDayOfWeek);
		if (startTime != null)
		element.setAttribute("StartTime", startTime);
		if (timeLast != null)
		element.setAttribute("TimeLast", timeLast.toString());

		// placeSonObject accepts no children, so this loop only exports whatever the inherited
		// getChildren returns.
		Transportable t;
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return(element);
	}
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		try
		{
			// Validation runs before the first byte is written, so a record with a missing
			// required field fails without leaving a partial tag in the stream.
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<Time ");
			if (enable != null)
			strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			if (include != null)
			strAttrs.append("Include=").append(include.booleanValue() ? "\"1\" " : "\"0\" ");
			// Only the three free-text fields pass through AbstractSchema.checkXMLContent; flags
			// are written as 1 or 0, and TimeLast goes through Integer.toString, which yields only
			// digits and an optional minus sign.
			if (startDate != null)
			strAttrs.append("StartDate=").append("\"").append(AbstractSchema.checkXMLContent(startDate)).append("\" ");
			if (startDayOfWeek != null)
			strAttrs.append("StartDayOfWeek=").append("\"").append(AbstractSchema.checkXMLContent(startDayOfWeek)).append("\" ");
			if (startTime != null)
			strAttrs.append("StartTime=").append("\"").append(AbstractSchema.checkXMLContent(startTime)).append("\" ");
			if (timeLast != null)
			strAttrs.append("TimeLast=").append("\"").append(timeLast.toString()).append("\" ");
			if (nameSpace != null && nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=").append("\"").append(nameSpace).append("\" ");
			}
			// Example: Enable TRUE, Include FALSE, TimeLast 30 and nameSpace agent give a tag that
			// begins <Time Enable="1" Include="0" and ends TimeLast="30" NameSpace="agent", closed
			// with /> when there are no children; trim drops the space after the last attribute.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Transportable t;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if (cNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++)
				{
					t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</Time>".getBytes("UTF-8"));
		}
		catch (IOException ie)
		{
			// I/O failures become ValidationException carrying only the IOException message.
			throw new ValidationException(ie.getMessage());
		}
	}
}
