/*
 * Holds one email address error as four optional attributes and moves it between XML and Java
 * objects. InfoType and Reason are stored as Integer codes but read and written in XML by their
 * names through the Value getters and setters, while ErrorCode and ErrorMessageToken are plain
 * strings. An object is filled from SAX attributes by initByAttributes or from a DOM element by
 * importFromElement. It is written out as a DOM element by exportToElement or as UTF-8 text by
 * doSerialize. Every setter throws an Error once the object is readonly.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IPLEmailAddressError extends AbstractSchema
{
	/**
	 * InfoType codes, stored in infoType and turned into names by getOptInfoTypeValue.
	 */
	public static final Integer COMPANY = (Integer) 0;

	public static final Integer TECHNICAL_CONTACT = (Integer) 1;

	/**
	 * The name UNKNOWN maps to 4 for both InfoType and Reason.
	 */
	public static final Integer UNKNOWN = (Integer) 4;

	/**
	 * Reason codes. They reuse 0 and 1 from the InfoType codes, which works because each set is
	 * kept in its own field.
	 */
	public static final Integer DOUBLE_BYTE_CHAR = (Integer) 0;

	public static final Integer FIELD_IS_MANDATORY = (Integer) 1;

	public static final Integer INVALID_FORMAT = (Integer) 2;

	public static final Integer MAX_SIZE_EXCEEDED = (Integer) 3;

	private static final long serialVersionUID = 1L;

	/**
	 * Null means the attribute is absent, and both export paths then skip it.
	 */
	private Integer infoType;

	private String errorCode;

	private String errorMessageToken;

	private Integer reason;

	/**
	 * Constructor.
	 */
	public IPLEmailAddressError()
	{
		super();
		nameSpace = "rpc";
	}

	// Methods
	// //////////////////////////////////////////////////////////////////////////////////////
	// /////Methods derived from abstract parent class
	public String getObjectTypeName()
	{
		return "IPLEmailAddressError";
	}//getObjectTypeName

	/* -------------optional attribute -------------- */
	public Integer getOptInfoType()
	{
		return infoType;
	}

	/**
	 * Maps the code to its XML name, and null gives null. Both 2 and 4 give UNKNOWN, so an object
	 * holding 2 exports UNKNOWN and comes back as 4 after import. Any other code, for example 3
	 * set through setOptInfoType, throws a ValidationException, which also makes exportToElement
	 * and doSerialize fail.
	 */
	public String getOptInfoTypeValue() throws ValidationException
	{
		if (infoType == null)
			return null;
		String s = null;
		switch (infoType)
		{
			case 0:
				s = "COMPANY";
				break;
			case 1:
				s = "TECHNICAL_CONTACT";
				break;
			case 2:
			case 4:
				s = "UNKNOWN";
				break;
			default:
				throw new ValidationException("IPLEmailAddressError/InfoType: invalid attribute value:"
						+ infoType.intValue() + "!");
		}
		return s;
	}

	/**
	 * Stores the code without a range check, so a bad code only shows up when getOptInfoTypeValue
	 * runs.
	 */
	public void setOptInfoType(Integer v)
	{

		if (this.isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		infoType = v;
	}

	/**
	 * Reverses getOptInfoTypeValue. Null clears the field, names must match exactly and
	 * case-sensitively, and any other string throws while leaving the field unchanged.
	 */
	public void setOptInfoTypeValue(String v) throws ValidationException
	{
		if (this.isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		if (v == null)
		{
			infoType = null;
		}
		else if ("COMPANY".equals(v))
		{
			infoType = 0;
		}
		else if ("TECHNICAL_CONTACT".equals(v))
		{
			infoType = 1;
		}
		else if ("UNKNOWN".equals(v))
		{
			infoType = UNKNOWN;
		}
		else
		{
			throw new ValidationException("IPLEmailAddressError/InfoType: invalid attribute value:" + v + "!");
		}
	}

	/* -------------optional attribute -------------- */
	public String getOptErrorCode()
	{
		return errorCode;
	}

	public void setOptErrorCode(String v)
	{

		if (this.isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		errorCode = v;
	}

	/* -------------optional attribute -------------- */
	public String getOptErrorMessageToken()
	{
		return errorMessageToken;
	}

	public void setOptErrorMessageToken(String v)
	{

		if (this.isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		errorMessageToken = v;
	}

	/* -------------optional attribute -------------- */
	public Integer getOptReason()
	{
		return reason;
	}

	/**
	 * Codes 0 to 4 map one to one to names. Null and out-of-range codes are handled as in
	 * getOptInfoTypeValue.
	 */
	public String getOptReasonValue() throws ValidationException
	{
		if (reason == null)
			return null;
		String s = null;
		switch (reason)
		{
			case 0:
				s = "DOUBLE_BYTE_CHAR";
				break;
			case 1:
				s = "FIELD_IS_MANDATORY";
				break;
			case 2:
				s = "INVALID_FORMAT";
				break;
			case 3:
				s = "MAX_SIZE_EXCEEDED";
				break;
			case 4:
				s = "UNKNOWN";
				break;
			default:
				throw new ValidationException("IPLEmailAddressError/Reason: invalid attribute value:" + reason.intValue()
						+ "!");
		}
		return s;
	}

	public void setOptReason(Integer v)
	{

		if (this.isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		reason = v;
	}

	/**
	 * Accepts only the five Reason names and keeps the field unchanged on a bad name.
	 */
	public void setOptReasonValue(String v) throws ValidationException
	{
		if (this.isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		if (v == null)
		{
			reason = null;
		}
		else if ("DOUBLE_BYTE_CHAR".equals(v))
		{
			reason = 0;
		}
		else if ("FIELD_IS_MANDATORY".equals(v))
		{
			reason = 1;
		}
		else if ("INVALID_FORMAT".equals(v))
		{
			reason = 2;
		}
		else if ("MAX_SIZE_EXCEEDED".equals(v))
		{
			reason = 3;
		}
		else if ("UNKNOWN".equals(v))
		{
			reason = 4;
		}
		else
		{
			throw new ValidationException("IPLEmailAddressError/Reason: invalid attribute value:" + v + "!");
		}
	}

	/**
	 * Fixed type number for this class, not derived from any field.
	 */
	public int getObjectType()
	{
		return 262264;
	}

	/**
	 * Checks nothing, so exporting fails only on out-of-range codes or I/O errors.
	 */
	public void validate() throws ValidationException
	{
		return;
	}//validate

	/**
	 * Takes no child objects and no text, so both calls are ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
	}//placeSonObject

	public void putTextContent(String tContent) throws SAXException
	{
	}

	/**
	 * Applies only the attributes that are present and leaves the other fields as they are.
	 * InfoType and Reason go through the Value setters, so unknown names and the readonly state
	 * are checked there, while ErrorCode and ErrorMessageToken are assigned directly. Exceptions
	 * are wrapped in SAXException, but the Error thrown for a readonly object is not an Exception
	 * and passes through unwrapped.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String tValue = null;
			tValue = attris.getValue("InfoType");
			if (tValue != null)
			{
				setOptInfoTypeValue(tValue);
			}
			tValue = attris.getValue("ErrorCode");
			if (tValue != null)
			{
				errorCode = tValue;
			}
			tValue = attris.getValue("ErrorMessageToken");
			if (tValue != null)
			{
				errorMessageToken = tValue;
			}
			tValue = attris.getValue("Reason");
			if (tValue != null)
			{
				setOptReasonValue(tValue);
			}

			return;
		}
		catch (java.lang.RuntimeException re)
		{
			throw new SAXException(re);
		}
		catch (java.lang.Exception e)
		{
			throw new SAXException(e);
		}
	}//initByAttributes

	public void setReadonly()
	{
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException
	{
	}

	/**
	 * Rejects an element with any other name, then applies attributes the same way as
	 * initByAttributes. A ValidationException from the Value setters propagates unchanged.
	 */
	public void importFromElement(Element root) throws ValidationException
	{
		if (!"IPLEmailAddressError".equals(root.getNodeName()))
		{
			throw new ValidationException("IPLEmailAddressError: can't import element(" + root.getNodeName() + ")!");
		}
		String attrStr = null;
		attrStr = XMLHelper.getAttribute(root, "InfoType");
		if (attrStr != null)
		{
			setOptInfoTypeValue(attrStr);
		}

		attrStr = XMLHelper.getAttribute(root, "ErrorCode");
		if (attrStr != null)
		{
			errorCode = attrStr;
		}

		attrStr = XMLHelper.getAttribute(root, "ErrorMessageToken");
		if (attrStr != null)
		{
			errorMessageToken = attrStr;
		}

		attrStr = XMLHelper.getAttribute(root, "Reason");
		if (attrStr != null)
		{
			setOptReasonValue(attrStr);
		}

	}

	/**
	 * Writes only non-null fields as attributes, then appends each child's own element in list
	 * order. Unlike doSerialize, it adds no NameSpace attribute.
	 */
	public Element exportToElement(Document document) throws ValidationException
	{
		validate();
		Element root = document.createElement("IPLEmailAddressError");
		if (infoType != null)
		{
			root.setAttribute("InfoType", this.getOptInfoTypeValue());
		}
		if (errorCode != null)
		{
			root.setAttribute("ErrorCode", this.getOptErrorCode());
		}

		if (errorMessageToken != null)
		{
			root.setAttribute("ErrorMessageToken", this.getOptErrorMessageToken());
		}

		if (reason != null)
		{
			root.setAttribute("Reason", this.getOptReasonValue());
		}

		//put out the contents of children
		Vector list = this.getChildren();
		for (int i = 0; i < list.size(); i++)
		{

			Transportable t = (Transportable) list.get(i);
			root.appendChild(t.exportToElement(document));
		}

		return root;
	}

	/**
	 * Builds the start tag in a buffer, trims its trailing space and writes it as UTF-8. For
	 * example, infoType 0 with no children gives <IPLEmailAddressError InfoType="COMPANY"
	 * NameSpace="rpc"/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		try
		{
			validate();
			//put the tag head here
			StringBuffer strAttrs = new StringBuffer("<IPLEmailAddressError ");

			if (infoType != null)
			{
				strAttrs.append("InfoType=\"").append(this.getOptInfoTypeValue()).append("\" ");
			}
			if (errorCode != null)
			{
				// Free strings pass through checkXMLContent. InfoType and Reason do not, since
				// they are always one of the fixed names.
				strAttrs.append("ErrorCode=\"").append(AbstractSchema.checkXMLContent(errorCode)).append("\" ");
			}

			if (errorMessageToken != null)
			{
				strAttrs.append("ErrorMessageToken=\"").append(AbstractSchema.checkXMLContent(errorMessageToken)).append(
						"\" ");
			}

			if (reason != null)
			{
				strAttrs.append("Reason=\"").append(this.getOptReasonValue()).append("\" ");
			}

			//name space
			if (nameSpace != null && nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			//put out the contents of children
			boolean isClosed = false;
			Vector list = this.getChildren();
			int cNum = list.size();
			// With children, the tag is closed by > and ended by a closing tag. Without children,
			// it is self-closed.
			if (cNum > 0)
			{
				os_for_xml_generating.write('>');
				isClosed = true;

				for (int i = 0; i < list.size(); i++)
				{
					Transportable t = (Transportable) list.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			//to close the current object
			if (!isClosed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</IPLEmailAddressError>".getBytes("UTF-8"));
			}

		}
		catch (java.io.IOException e)
		{
			throw new ValidationException(e.getMessage());
		}
	}

}
