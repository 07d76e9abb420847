/*
 * Carries three optional scan-throttling settings in the agent namespace and converts them between
 * SAX attributes, DOM elements and an XML byte stream written by hand. Each setting is a nullable
 * wrapper where null means the attribute was absent. The getOpt methods return the field as it is,
 * and the matching getDef methods supply a fixed fallback that nothing in this class applies by
 * itself. Numbers are parsed with Long and booleans are encoded as 1 or 0 the same way on read and
 * write, so a value survives a round trip through either form.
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

public class ThrottleScan extends AbstractSchema
{
	private static final long serialVersionUID = 1L;
	private Long scanTuning;
	private Boolean throttleNetware;
	private Long netwarePriority;
	public ThrottleScan()
	{
		super();
		nameSpace = "agent";
	}

	public String getObjectTypeName()
	{
		return("ThrottleScan");
	}
	/**
	 * A new Long is returned on each call; a caller who needs the effective value must choose it
	 * when getOptScanTuning yields null.
	 */
	public Long getDefScanTuning()
	{
		return(new Long(10));
	}
	public Long getOptScanTuning()
	{
		return(scanTuning);
	}
	public void setOptScanTuning(Long value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		scanTuning = value;
	}
	public Boolean getDefThrottleNetware()
	{
		return(Boolean.FALSE);
	}
	public Boolean getOptThrottleNetware()
	{
		return(throttleNetware);
	}
	public void setOptThrottleNetware(Boolean value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		throttleNetware = value;
	}
	public Long getDefNetwarePriority()
	{
		return(new Long(41));
	}
	public Long getOptNetwarePriority()
	{
		return(netwarePriority);
	}
	public void setOptNetwarePriority(Long value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		netwarePriority = value;
	}

	public int getObjectType()
	{
		return(327936);
	}
	public void validate() throws ValidationException
	{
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
			// A missing attribute leaves the field as it was instead of clearing it; a non-numeric
			// value such as 12a makes new Long throw NumberFormatException, which becomes a
			// ValidationException naming the attribute and then, in the outer catch, a
			// SAXException.
			value = attris.getValue("ScanTuning");
			//this value is optional
			if (value != null)
			try
			{
				scanTuning = new Long(value);
			}
			catch (RuntimeException re)
			{
				throw new ValidationException("ThrottleScan/ScanTuning: invalid attribute value:"+value+"! "+re.getMessage());
			}
			catch (Exception e)
			{
				throw new ValidationException("ThrottleScan/ScanTuning: invalid attribute value:"+value+"! "+e.getMessage());
			}
			value = attris.getValue("ThrottleNetware");
			//this value is optional
			if (value != null)
			throttleNetware = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			value = attris.getValue("NetwarePriority");
			//this value is optional
			if (value != null)
			try
			{
				netwarePriority = new Long(value);
			}
			catch (RuntimeException re)
			{
				throw new ValidationException("ThrottleScan/NetwarePriority: invalid attribute value:"+value+"! "+re.getMessage());
			}
			catch (Exception e)
			{
				throw new ValidationException("ThrottleScan/NetwarePriority: invalid attribute value:"+value+"! "+e.getMessage());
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
		// The DOM path checks the element name first and reports failures as ValidationException
		// directly, without the SAXException wrapping used in initByAttributes.
		if (!"ThrottleScan".equals(element.getNodeName()))
		{
			throw new ValidationException("ThrottleScan: can't import element("+element.getNodeName()+")!");
		}

		String value;
		value = XMLHelper.getAttribute(element, "ScanTuning");
		//this value is optional
		if (value != null)
		try
		{
			scanTuning = new Long(value);
		}
		catch (Exception e)
		{
			throw new ValidationException("ThrottleScan/ScanTuning: invalid attribute value:"+value+"! "+e.getMessage());
		}
		value = XMLHelper.getAttribute(element, "ThrottleNetware");
		//this value is optional
		if (value != null)
		throttleNetware = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		value = XMLHelper.getAttribute(element, "NetwarePriority");
		//this value is optional
		if (value != null)
		try
		{
			netwarePriority = new Long(value);
		}
		catch (Exception e)
		{
			throw new ValidationException("ThrottleScan/NetwarePriority: invalid attribute value:"+value+"! "+e.getMessage());
		}
	}
	public Element exportToElement(Document doc) throws ValidationException
	{
		this.validate();

		Element element = doc.createElement("ThrottleScan");
		
		// Only settings that were set become attributes, so an unset value stays absent on
		// re-import instead of turning into its default.
		if (scanTuning != null)
		element.setAttribute("ScanTuning", scanTuning.toString());
		if (throttleNetware != null)
		element.setAttribute("ThrottleNetware", throttleNetware.booleanValue() ? "1" : "0");
		if (netwarePriority != null)
		element.setAttribute("NetwarePriority", netwarePriority.toString());

		// placeSonObject in this class accepts no children, so this loop only exports whatever the
		// inherited getChildren returns.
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
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<ThrottleScan ");
			if (scanTuning != null)
			strAttrs.append("ScanTuning=").append("\"").append(scanTuning.toString()).append("\" ");
			if (throttleNetware != null)
			strAttrs.append("ThrottleNetware=").append(throttleNetware.booleanValue() ? "\"1\" " : "\"0\" ");
			if (netwarePriority != null)
			strAttrs.append("NetwarePriority=").append("\"").append(netwarePriority.toString()).append("\" ");
			if (nameSpace != null && nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=").append("\"").append(nameSpace).append("\" ");
			}
			// Example: ScanTuning 10, ThrottleNetware TRUE, NetwarePriority unset and nameSpace
			// agent give <ThrottleScan ScanTuning="10" ThrottleNetware="1" NameSpace="agent"/>
			// once trim has dropped the trailing space; numeric values need no escaping because
			// Long.toString yields only digits and an optional minus sign.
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
				os_for_xml_generating.write("</ThrottleScan>".getBytes("UTF-8"));
		}
		catch (IOException ie)
		{
			// I/O failures reach the caller as ValidationException with only the IOException
			// message.
			throw new ValidationException(ie.getMessage());
		}
	}
}
