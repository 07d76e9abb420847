/*
 * Holds three optional logging settings: a locked flag, an apply mode limited to the ADMIN (0) or
 * USER (1) constants, and a suspicious-activity flag. Each field may be null, meaning unset, and
 * the getDef methods supply fixed fallback values that the object never stores itself. The apply
 * mode moves between its stored Integer and its text form through getOptApplyModeValue and
 * setOptApplyModeValue, which both readers and both writers go through. validate is empty, so
 * records with no attributes export as a bare element, while an unknown stored mode number fails
 * on export. Flags use the "1"/"0" form, and only "1" reads as true.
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

public class Logging extends AbstractSchema
{
	private static final long serialVersionUID = 1L;

	/** ADMIN enumeration for attribute "ApplyMode" */
	public static final Integer ADMIN = Integer.valueOf(0);

	/** USER enumeration for attribute "ApplyMode" */
	public static final Integer USER = Integer.valueOf(1);

	/** locked used */
	private Boolean locked;

	/** ApplyMode used */
	private Integer applyMode;

	/** LogSuspicious used */
	private Boolean logSuspicious;

	/**
	 * Constructor
	 */
	public Logging()
	{
		super();
		// doSerialize writes this as NameSpace when it is not blank; exportToElement does not.
		nameSpace = "agent";
	}

	/**
	 * get schema object type name
	 */
	public String getObjectTypeName()
	{
		return "Logging";
	}

	/**
	 * get attribute "locked"
	 */
	public Boolean getDeflocked()
	{
		// A constant default only. A null from getOptlocked means unset, and callers pick this
		// fallback themselves.
		return false;
	}

	public Boolean getOptlocked()
	{
		return this.locked;
	}

	public void setOptlocked(Boolean value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.locked = value;
	}

	/**
	 * get attribute "ApplyMode"
	 */
	public Integer getDefApplyMode()
	{
		// The default is the ADMIN constant, numeric 0.
		return ADMIN;
	}

	public Integer getOptApplyMode()
	{
		return this.applyMode;
	}

	public String getOptApplyModeValue() throws ValidationException
	{
		// null passes through, which lets writers skip the attribute for an unset mode.
		if (this.applyMode == null)
		{
			return null;
		}

		String s = null;
		// The switch compares numeric values, not object identity, so any Integer equal to 0 or 1
		// maps correctly.
		switch (this.applyMode.intValue())
		{
		case 0:
			s = "ADMIN";
			break;
		case 1:
			s = "USER";
			break;
		default:
			// For example, a stored 5 ends up here. This is the only failure path when exporting
			// this object.
			throw new ValidationException("Logging/ApplyMode: invalid attribute value:" + this.applyMode.intValue() + "!");
		}

		return s;
	}

	public void setOptApplyMode(Integer value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		// Any Integer is accepted. For example, setOptApplyMode(5) stores 5, and a later export
		// then fails in getOptApplyModeValue.
		this.applyMode = value;
	}

	public void setOptApplyModeValue(String value) throws ValidationException
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null)
		{
			// null clears the mode back to unset, and the writers then omit ApplyMode.
			this.applyMode = null;
			return;
		}

		// Matching is exact and case-sensitive, so "admin" or " USER" is rejected.
		if ("ADMIN".equals(value))
		{
			this.applyMode = ADMIN;
		}
		else if ("USER".equals(value))
		{
			this.applyMode = USER;
		}
		else
		{
			throw new ValidationException("Logging/ApplyMode: invalid attribute value:" + value + "!");
		}
	}

	/**
	 * get attribute "LogSuspicious"
	 */
	public Boolean getDefLogSuspicious()
	{
		return false;
	}

	public Boolean getOptLogSuspicious()
	{
		return this.logSuspicious;
	}

	public void setOptLogSuspicious(Boolean value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.logSuspicious = value;
	}

	/**
	 * get object type identity
	 */
	public int getObjectType()
	{
		return 327901;
	}

	/**
	 * validate the structure and inter-related data capacity of the schema
	 */
	public void validate() throws ValidationException
	{
	}

	/**
	 * place son object
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		return;
	}

	/**
	 * put text content
	 */
	public void putTextContent(String tContent) throws SAXException
	{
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

			// parse attribute "locked"
			value = attris.getValue("locked");
			// Absent attributes leave the field as it was; they are not reset to null or to the
			// default.
			if (value != null)
			{
				this.locked = Boolean.valueOf("1".equals(value));
			}

			// parse attribute "ApplyMode"
			value = attris.getValue("ApplyMode");
			if (value != null)
			{
				// An unknown name becomes a ValidationException, rewrapped as SAXException below.
				// Because this goes through the setter, a read-only object throws Error here,
				// while locked is assigned directly.
				this.setOptApplyModeValue(value);
			}

			// parse attribute "LogSuspicious"
			value = attris.getValue("LogSuspicious");
			if (value != null)
			{
				this.logSuspicious = Boolean.valueOf("1".equals(value));
			}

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
	 * set schema object readonly
	 */
	public void setReadonly()
	{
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
		// Qualified-name and case-sensitive match, as in the other importers.
		if (!"Logging".equals(element.getNodeName()))
		{
			throw new ValidationException("Logging: can't import element(" + element.getNodeName() + ")!");
		}

		String value = null;

		// import attribute "locked"
		value = XMLHelper.getAttribute(element, "locked");
		if (value != null)
		{
			this.locked = Boolean.valueOf("1".equals(value));
		}

		// import attribute "ApplyMode"
		value = XMLHelper.getAttribute(element, "ApplyMode");
		if (value != null)
		{
			// Same path as initByAttributes, so "USER" stores 1. An unknown name or a read-only
			// object fails here after locked may already have been assigned.
			this.setOptApplyModeValue(value);
		}

		// import attribute "LogSuspicious"
		value = XMLHelper.getAttribute(element, "LogSuspicious");
		if (value != null)
		{
			this.logSuspicious = Boolean.valueOf("1".equals(value));
		}

		return;
	}

	/**
	 * export to element
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		// This validate checks nothing, so an object with all fields unset exports as an element
		// with no attributes.
		this.validate();

		Element element = doc.createElement("Logging");

		// export attribute "locked"
		if (this.locked != null)
		{
			element.setAttribute("locked", this.locked.booleanValue() ? "1" : "0");
		}

		// export attribute "ApplyMode"
		if (this.applyMode != null)
		{
			// The text form ("ADMIN" or "USER") is written, not the number, so it matches what the
			// readers expect.
			element.setAttribute("ApplyMode", this.getOptApplyModeValue());
		}

		// export attribute "LogSuspicious"
		if (this.logSuspicious != null)
		{
			element.setAttribute("LogSuspicious", this.logSuspicious.booleanValue() ? "1" : "0");
		}

		// export sons
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++)
		{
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
			this.validate();

			// make prefix
			StringBuffer strAttrs = new StringBuffer("<Logging ");

			// make attribute "locked"
			if (this.locked != null)
			{
				strAttrs.append("locked=").append(this.locked.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			// make attribute "ApplyMode"
			if (this.applyMode != null)
			{
				// An out-of-range mode throws here, after validate has passed but before any bytes
				// are written.
				strAttrs.append("ApplyMode=\"").append(this.getOptApplyModeValue()).append("\" ");
			}

			// make attribute "LogSuspicious"
			if (this.logSuspicious != null)
			{
				strAttrs.append("LogSuspicious=").append(this.logSuspicious.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			// make extra namespace attribute
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			// write it out
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// make sons
			boolean closed = false;

			Vector<?> v = this.getChildren();
			int cNum = v.size();
			
			// do serialization for its sons if any
			if (cNum > 0)
			{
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
				// An empty record serializes as <Logging NameSpace="agent"/> when the namespace is
				// unchanged.
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</Logging>".getBytes("UTF-8"));
			}

		}
		catch (IOException e)
		{
			throw new ValidationException(e.getMessage());
		}

		return;
	}

}
