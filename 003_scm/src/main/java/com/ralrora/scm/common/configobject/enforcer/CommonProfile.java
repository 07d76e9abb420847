/*
 * Holds one enforcer profile's common settings: a screen name, an optional description, a running
 * mode and a seat number. It also holds a required LogSetting child and optional NtpSetting and
 * SEPMHealthCheck children, all kept in the inherited children map. An object is filled either
 * from SAX events, with initByAttributes for the attributes and placeSonObject for each parsed
 * child, or from a DOM element through importFromElement. It is written out through
 * exportToElement or doSerialize, and both call validate first. Once setReadonly has run, every
 * setter throws an Error, and setReadonly passes that status down to the children that are
 * present.
 */
package com.ralrora.scm.common.configobject.enforcer;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class CommonProfile extends AbstractSchema
{

	/**
	 * Integer codes for the running mode. getRunningModeValue and setRunningModeValue map each
	 * code to and from the attribute text of the same name, so 2 becomes "DHCP_ENFORCER" and back.
	 */
	public static final Integer GATEWAY_ENFORCER = 0;
	public static final Integer LAN_ENFORCER = 1;
	public static final Integer DHCP_ENFORCER = 2;
	public static final Integer INTEGRATED_ENFORCER = 3;
	public static final Integer NAP_ENFORCER = 4;

	private static final long serialVersionUID = 1L;

	/**
	 * Describe attribute ScreenName
	 */
	private String screenName;
	/**
	 * Describe attribute Description
	 */
	private String description;
	/**
	 * Describe attribute RunningMode
	 */
	private Integer runningMode;
	/**
	 * Describe attribute SeatNumber
	 */
	private Integer seatNumber;

	/**
	 * The constructor.
	 */
	public CommonProfile()
	{
		// Written out as the NameSpace attribute by doSerialize.
		nameSpace = "enforcer";

		// These three keys must stay in step with the getters below: LogSetting is read from
		// 393221, NtpSetting from 393225 and SEPMHealthCheck from 393226.
		children.put(393221,
		             new ChildGroup(1, 1));
		children.put(393225,
		             new ChildGroup(0, 1));
		children.put(393226,
		             new ChildGroup(0, 1));
	}

	public String getObjectTypeName()
	{
		return "CommonProfile";
	}

	/**
	 * Getter method for ScreenName.
	 */
	public String getScreenName()
	{
		return this.screenName;
	}

	/**
	 * Setter method for ScreenName.
	 */
	public void setScreenName(String value)
	{
		if (isReadonly())
			throw new Error(
			    "The schema object is got by readonly, can't be changed!");
		this.screenName = value;
	}

	/**
	 * Getter method for Description.
	 */
	public String getOptDescription()
	{
		return this.description;
	}

	/**
	 * Setter method for Description.
	 */
	public void setOptDescription(String value)
	{
		if (isReadonly())
			throw new Error(
			    "The schema object is got by readonly, can't be changed!");
		this.description = value;
	}

	/**
	 * Getter method for RunningMode.
	 */
	public Integer getRunningMode()
	{
		return this.runningMode;
	}

	/**
	 * Getter method for RunningMode as its symbolic name.
	 */
	public String getRunningModeValue() throws ValidationException
	{
		// A null mode gives null rather than an error, which lets exportToElement and doSerialize
		// skip the attribute. An unknown code throws: a runningMode of 7 gives "invalid attribute
		// value:7!".
		if (this.runningMode == null)
			return null;
		String tempStr = null;
		switch (this.runningMode.intValue())
		{
			case 0:
				tempStr = "GATEWAY_ENFORCER";
				break;
			case 1:
				tempStr = "LAN_ENFORCER";
				break;
			case 2:
				tempStr = "DHCP_ENFORCER";
				break;
			case 3:
				tempStr = "INTEGRATED_ENFORCER";
				break;
			case 4:
				tempStr = "NAP_ENFORCER";
				break;
			default:
				throw new ValidationException(
				    "CommonProfile/RunningMode: invalid attribute value:"
				        + this.runningMode.intValue() + "!");
		}
		return tempStr;
	}

	/**
	 * Setter method for RunningMode.
	 */
	public void setRunningMode(Integer value)
	{
		if (isReadonly())
			throw new Error(
			    "The schema object is got by readonly, can't be changed!");
		this.runningMode = value;
	}

	/**
	 * Setter method for RunningMode from its symbolic name.
	 */
	public void setRunningModeValue(String value) throws ValidationException
	{
		if (isReadonly())
			throw new Error(
			    "The schema object is got by readonly, can't be changed!");
		// Matching uses equals, so it is exact and case-sensitive. A null or unrecognised name
		// reaches the else branch and throws, and the previous runningMode is left unchanged.
		if ("GATEWAY_ENFORCER".equals(value))
			this.runningMode = GATEWAY_ENFORCER;
		else if ("LAN_ENFORCER".equals(value))
			this.runningMode = LAN_ENFORCER;
		else if ("DHCP_ENFORCER".equals(value))
			this.runningMode = DHCP_ENFORCER;
		else if ("INTEGRATED_ENFORCER".equals(value))
			this.runningMode = INTEGRATED_ENFORCER;
		else if ("NAP_ENFORCER".equals(value))
			this.runningMode = NAP_ENFORCER;
		else
			throw new ValidationException(
			    "CommonProfile/RunningMode: invalid attribute value:" + value
			        + "!");
	}

	/**
	 * Getter method for SeatNumber.
	 */
	public Integer getSeatNumber()
	{
		return this.seatNumber;
	}

	/**
	 * Setter method for SeatNumber.
	 */
	public void setSeatNumber(Integer value)
	{
		if (isReadonly())
			throw new Error(
			    "The schema object is got by readonly, can't be changed!");
		this.seatNumber = value;
	}

	/**
	 * Getter method for LogSetting.
	 */
	public LogSetting getLogSetting()
	{
		// Only the first entry of the group is returned, and null comes back when the group is
		// empty.
		ChildGroup sons = children.get(393221);
		if (sons.size() > 0)
		{
			return (LogSetting) sons.get(0);
		}
		return null;
	}

	/**
	 * Setter method for LogSetting.
	 */
	public void setLogSetting(LogSetting value)
	{
		if (isReadonly())
			throw new Error(
			    "The schema object is got by readonly, can't be changed!");
		// Passing null detaches the current LogSetting if there is one. Any other value is handed
		// to the inherited setChild.
		if (value == null)
		{
			LogSetting old = this.getLogSetting();
			if (old != null)
			{
				removeChild(old);
			}
		} else
		{
			setChild(value);
		}
	}

	/**
	 * Getter method for NtpSetting.
	 */
	public NtpSetting getOptNtpSetting()
	{
		ChildGroup sons = children.get(393225);
		if (sons.size() > 0)
		{
			return (NtpSetting) sons.get(0);
		}
		return null;
	}

	/**
	 * Setter method for NtpSetting.
	 */
	public void setOptNtpSetting(NtpSetting value)
	{
		if (isReadonly())
			throw new Error(
			    "The schema object is got by readonly, can't be changed!");
		if (value == null)
		{
			NtpSetting old = this.getOptNtpSetting();
			if (old != null)
			{
				removeChild(old);
			}
		} else
		{
			setChild(value);
		}
	}

	/**
	 * Getter method for SEPMHealthCheck.
	 */
	public SEPMHealthCheck getOptSEPMHealthCheck()
	{
		ChildGroup sons = children.get(393226);
		if (sons.size() > 0)
		{
			return (SEPMHealthCheck) sons.get(0);
		}
		return null;
	}

	/**
	 * Setter method for SEPMHealthCheck.
	 */
	public void setOptSEPMHealthCheck(SEPMHealthCheck value)
	{
		if (isReadonly())
			throw new Error(
			    "The schema object is got by readonly, can't be changed!");
		if (value == null)
		{
			SEPMHealthCheck old = this.getOptSEPMHealthCheck();
			if (old != null)
			{
				removeChild(old);
			}
		} else
		{
			setChild(value);
		}
	}

	public int getObjectType()
	{
		return 393220;
	}

	/**
	 * validate information constraint for schema.
	 */
	public void validate() throws ValidationException
	{
		// The checks run in order, and the first missing value throws. Description, NtpSetting and
		// SEPMHealthCheck are optional and are not checked.
		if (this.screenName == null)
			throw new ValidationException(
			    "CommonProfile/ScreenName: attribute is required!");
		if (this.runningMode == null)
			throw new ValidationException(
			    "CommonProfile/RunningMode: attribute is required!");
		if (this.seatNumber == null)
			throw new ValidationException(
			    "CommonProfile/SeatNumber: attribute is required!");
		if (getLogSetting() == null)
			throw new ValidationException(
			    "CommonProfile/LogSetting: attribute is required!");
	}

	/**
	 * put the son object under specified group.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// A SAX callback that routes each recognised child to its setter; child types it does not
		// recognise are ignored. Exceptions from a setter are rethrown wrapped in a SAXException.
		// The Error thrown on a read-only object is not an Exception, so it passes through
		// unwrapped.
		if (sonObject instanceof LogSetting)
		{
			try
			{
				setLogSetting((LogSetting) sonObject);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			;
		} else
			if (sonObject instanceof NtpSetting)
			{
				try
				{
					setOptNtpSetting((NtpSetting) sonObject);
				}
				catch (Exception e)
				{
					throw new SAXException(e);
				}
				;
			} else
				if (sonObject instanceof SEPMHealthCheck)
				{
					try
					{
						setOptSEPMHealthCheck((SEPMHealthCheck) sonObject);
					}
					catch (Exception e)
					{
						throw new SAXException(e);
					}
					;
				}
	}

	/**
	 * put the text value to it's corresponded attribute.
	 */
	public void putTextContent(String tContent) throws SAXException
	{
		// Text content is ignored because this element carries only attributes and child elements.
		;
	}

	/**
	 * init class by attributes.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		// Fields are assigned directly. Only RunningMode goes through a setter, so only that step
		// checks isReadonly. If a later attribute fails, the earlier ones stay assigned. For
		// example, SeatNumber="12a" leaves ScreenName and RunningMode set and ends in a
		// SAXException that wraps "invalid attribute value:12a! ...".
		try
		{
			String tempStr;
			tempStr = attris.getValue("ScreenName");
			if (tempStr == null)
				throw new ValidationException(
				    "CommonProfile/ScreenName: attribute is required!");
			this.screenName = tempStr;
			tempStr = attris.getValue("Description");
			if (tempStr != null)
				this.description = tempStr;
			tempStr = attris.getValue("RunningMode");
			if (tempStr == null)
				throw new ValidationException(
				    "CommonProfile/RunningMode: attribute is required!");
			setRunningModeValue(tempStr);
			tempStr = attris.getValue("SeatNumber");
			if (tempStr == null)
				throw new ValidationException(
				    "CommonProfile/SeatNumber: attribute is required!");
			try
			{
				// new Integer(String) parses a signed decimal int. It throws NumberFormatException
				// for "", "12a" or values outside the int range.
				this.seatNumber = new Integer(tempStr);
			}
			catch (Exception e1)
			{
				throw new ValidationException(
				    "CommonProfile/SeatNumber: invalid attribute value:"
				        + tempStr + "! " + e1.getMessage());
			}
			;
		}
		catch (Exception e)
		{
			throw new SAXException(e);
		}
		;
	}

	/**
	 * set object tree to readonly status.
	 */
	public void setReadonly()
	{
		// The flag is set on this object first and then on each child. LogSetting is used without
		// a null check, while the two optional children are marked only when present.
		super.setReadonly();

		getLogSetting().setReadonly();
		if (getOptNtpSetting() != null)
		{
			getOptNtpSetting().setReadonly();
		}
		if (getOptSEPMHealthCheck() != null)
		{
			getOptSEPMHealthCheck().setReadonly();
		}
	}

	/**
	 * check integrity of son object and attributes when finish parse the schema
	 * xml.
	 */
	public void checkIntegrity() throws SAXException
	{
		int gCount;
		// Counts the LogSetting group once SAX parsing of this element has finished.
		gCount = children.get(393221).size();
		if (gCount < 0)
			throw new SAXException(
			    "CommonProfile: can't import element == LogSetting!");
	}

	/**
	 * import information from xml DOM structure.
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		// The element name must equal "CommonProfile" exactly, or nothing is imported.
		if (!"CommonProfile".equals(element.getNodeName()))
			throw new ValidationException("CommonProfile: can't import element("
			    + element.getNodeName() + ")!");
		String tempStr;
		tempStr = XMLHelper.getAttribute(element, "ScreenName");
		if (tempStr == null)
			throw new ValidationException(
			    "CommonProfile/ScreenName: attribute is required!");
		this.screenName = tempStr;
		tempStr = XMLHelper.getAttribute(element, "Description");
		if (tempStr != null)
			this.description = tempStr;
		tempStr = XMLHelper.getAttribute(element, "RunningMode");
		if (tempStr == null)
			throw new ValidationException(
			    "CommonProfile/RunningMode: attribute is required!");
		setRunningModeValue(tempStr);
		tempStr = XMLHelper.getAttribute(element, "SeatNumber");
		if (tempStr == null)
			throw new ValidationException(
			    "CommonProfile/SeatNumber: attribute is required!");
		try
		{
			this.seatNumber = new Integer(tempStr);
		}
		catch (Exception e1)
		{
			throw new ValidationException(
			    "CommonProfile/SeatNumber: invalid attribute value:" + tempStr
			        + "! " + e1.getMessage());
		}
		;
		// LogSetting must appear exactly once among the child elements, so both zero and two
		// occurrences throw. For the optional children, only the first match is used and any extra
		// ones are ignored.
		ArrayList<Element> v = null;
		v = XMLHelper.getChildElementByName(element, "LogSetting");
		if (v.size() != 1)
		{
			throw new ValidationException(
			    "CommonProfile/LogSetting: element is require!");
		}
		// Each child is built and imported in full before it is attached. A failing child import
		// therefore leaves the children map unchanged, although the attributes above are already
		// assigned.
		LogSetting logSettingObj = new LogSetting();
		logSettingObj.importFromElement(v.get(0));

		setLogSetting(logSettingObj);
		v = XMLHelper.getChildElementByName(element, "NtpSetting");
		if (v.size() > 0)
		{
			NtpSetting ntpSettingObj = new NtpSetting();
			ntpSettingObj.importFromElement(v.get(0));

			setOptNtpSetting(ntpSettingObj);
		}
		v = XMLHelper.getChildElementByName(element, "SEPMHealthCheck");
		if (v.size() > 0)
		{
			SEPMHealthCheck sEPMHealthCheckObj = new SEPMHealthCheck();
			sEPMHealthCheckObj.importFromElement(v.get(0));

			setOptSEPMHealthCheck(sEPMHealthCheckObj);
		}
	}

	/**
	 * export information to xml DOM structure.
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		// validate runs before any element is created, so an incomplete object throws without
		// touching doc. After it passes, only the Description null check can still skip an
		// attribute.
		validate();
		Element element = doc.createElement("CommonProfile");
		if (this.screenName != null)
			element.setAttribute("ScreenName", this.screenName);
		if (this.description != null)
			element.setAttribute("Description", this.description);
		if (this.runningMode != null)
			element.setAttribute("RunningMode", getRunningModeValue());
		if (this.seatNumber != null)
			element.setAttribute("SeatNumber", this.seatNumber.toString());

		// Child elements are appended in the order that getChildren returns them.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Serialize schema to outputstream.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
	    throws ValidationException
	{
		try
		{
			validate();
			// The start tag is built by hand. String attributes pass through checkXMLContent,
			// while the mode name and seat number are written as they are.
			StringBuffer strAttrs = new StringBuffer("<CommonProfile ");
			if (this.screenName != null)
				strAttrs.append("ScreenName=\"").append(
				    checkXMLContent(this.screenName)).append("\" ");
			if (this.description != null)
				strAttrs.append("Description=\"").append(
				    checkXMLContent(this.description)).append("\" ");
			if (this.runningMode != null)
				strAttrs.append("RunningMode=\"").append(
				    getRunningModeValue()).append("\" ");
			if (this.seatNumber != null)
				strAttrs.append("SeatNumber=\"").append(
				    this.seatNumber.toString()).append("\" ");

			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// trim drops the trailing space before the bytes are written as UTF-8. A minimal tag
			// looks like <CommonProfile ScreenName="a" RunningMode="LAN_ENFORCER" SeatNumber="5"
			// NameSpace="enforcer".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
			    "UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// If there are children, the tag is closed with '>', each child serializes itself into
			// the same stream, and </CommonProfile> follows. With no children, the tag self-closes
			// with "/>".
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
				os_for_xml_generating.write(("/>").getBytes("UTF-8"));
			else
				os_for_xml_generating.write(("</CommonProfile>").getBytes(
				    "UTF-8"));
		}
		catch (IOException e)
		{
			// Only the IOException message is kept in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
