/*
 * Holds the settings of an HTTP proxy as one configuration object: a required mode and extended
 * mode, optional host and port strings, optional basic and NTLM credentials, and two coded choices
 * for authentication type and encryption. Each coded setting is kept as an Integer code and is
 * turned into a fixed attribute word, or parsed from one, by a paired getter and setter whose
 * names end in Value; the readers and writers both go through these. An object is filled either
 * from SAX attributes in initByAttributes or from a DOM element in importFromElement. It is
 * written either as a DOM element or as UTF-8 XML text sent straight to a stream, and both writers
 * call validate first. Every setter refuses changes once the inherited read-only flag is set.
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
 * The raw Vector returned by getChildren is cast element by element in both export methods, which
 * is what the unchecked suppression covers.
 */
@SuppressWarnings("unchecked")
public class LUHttpProxy extends AbstractSchema
{
	/**
	 * These codes are shared between fields, so one number means different things depending on
	 * where it is stored: 0 is NONE for mode, modeEx and encrypt but BASIC for authenticationType,
	 * and 1 is SYSTEM, NTLM or CLIENT_SIDE depending on the field.
	 */
	public static final Integer NONE = Integer.valueOf(0);
	public static final Integer SYSTEM = Integer.valueOf(1);
	public static final Integer CUSTOM = Integer.valueOf(2);
	public static final Integer BASIC = Integer.valueOf(0);
	public static final Integer NTLM = Integer.valueOf(1);
	public static final Integer CLIENT_SIDE = Integer.valueOf(1);

	private static final long serialVersionUID = 1L;

	/**
	 * A null field means the attribute is absent, and both export forms then leave it out;
	 * validate requires only mode and modeEx to be non-null.
	 */
	private Integer mode;
	private Boolean lockMode;
	private String host;
	private String port;
	private String httpsPort;
	private Boolean requireAuthentication;
	private Integer authenticationType;
	private String userName;
	private String password;
	private String ntlmUserName;
	private String ntlmPassword;
	private String ntlmDomainName;
	private Integer encrypt;
	private Integer modeEx;

	public LUHttpProxy()
	{
		// nameSpace is inherited; doSerialize writes it as a NameSpace attribute when it is not
		// blank, so a new object carries "agent" there unless it is changed later.
		nameSpace = "agent";
	}

	/**
	 * Get the type name of the configure object.
	 */
	public String getObjectTypeName()
	{
		return "LUHttpProxy";
	}

	public Integer getMode()
	{
		return mode;
	}

	/**
	 * A null mode maps to null rather than failing. A code outside 0 to 2 can only be caught here,
	 * because setMode accepts any Integer: for example setMode(Integer.valueOf(5)) followed by
	 * exportToElement passes validate but then throws "LUHttpProxy/Mode: invalid attribute
	 * value:5!".
	 */
	public String getModeValue() throws ValidationException
	{
		if (mode == null)
			return null;
	
		String s = null;

		switch (mode.intValue())
		{
		case 0:
			s = "NONE";
			break;
		case 1:
			s = "SYSTEM";
			break;
		case 2:
			s = "CUSTOM";
			break;
		default:
			throw new ValidationException("LUHttpProxy/Mode: invalid attribute value:" + mode.intValue() + "!");
		}

		return s;
	}

	public void setMode(Integer value)
	{
		// A read-only violation raises Error rather than ValidationException, so callers that
		// catch Exception do not intercept it; this includes the catch blocks in initByAttributes.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.mode = value;
	}

	public void setModeValue(String value) throws ValidationException
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		// Unlike the optional coded setters, this one does not accept null: null matches none of
		// the words and ends in ValidationException, which keeps Mode required. Matching is
		// case-sensitive, so "none" fails as well.
		if ("NONE".equals(value))
			mode = NONE;
		else if ("SYSTEM".equals(value))
			mode = SYSTEM;
		else if ("CUSTOM".equals(value))
			mode = CUSTOM;
		else
			throw new ValidationException("LUHttpProxy/Mode: invalid attribute value:" + value + "!");
	}

	/**
	 * The values returned by the getDef getters are never copied into the fields and are never
	 * exported; a caller must apply them itself when the matching getOpt getter returns null.
	 */
	public Boolean getDefLockMode()
	{
		return Boolean.FALSE;
	}

	public Boolean getOptLockMode()
	{
		return lockMode;
	}

	public void setOptLockMode(Boolean value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.lockMode = value;
	}

	public String getOptHost()
	{
		return host;
	}

	public void setOptHost(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.host = value;
	}

	public String getOptPort()
	{
		return port;
	}

	public void setOptPort(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.port = value;
	}

	public String getOptHttpsPort()
	{
		return httpsPort;
	}

	public void setOptHttpsPort(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.httpsPort = value;
	}

	public Boolean getDefRequireAuthentication()
	{
		return Boolean.FALSE;
	}

	public Boolean getOptRequireAuthentication()
	{
		return requireAuthentication;
	}

	public void setOptRequireAuthentication(Boolean value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.requireAuthentication = value;
	}

	public Integer getDefAuthenticationType()
	{
		return BASIC;
	}

	public Integer getOptAuthenticationType()
	{
		return authenticationType;
	}

	public String getOptAuthenticationTypeValue() throws ValidationException
	{
		if (authenticationType == null)
			return null;
	
		String s = null;

		// Only 0 and 1 are valid here, so a CUSTOM code of 2 stored through
		// setOptAuthenticationType is rejected when it is read.
		switch (authenticationType.intValue())
		{
		case 0:
			s = "BASIC";
			break;
		case 1:
			s = "NTLM";
			break;
		default:
			throw new ValidationException("LUHttpProxy/AuthenticationType: invalid attribute value:" + authenticationType.intValue() + "!");
		}

		return s;
	}

	public void setOptAuthenticationType(Integer value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.authenticationType = value;
	}

	public void setOptAuthenticationTypeValue(String value) throws ValidationException
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		// Null clears the optional field instead of failing, so an absent AuthenticationType
		// attribute stays absent rather than taking the BASIC default.
		if (value == null)
		{
			authenticationType = null;
		}
		else if ("BASIC".equals(value))
			authenticationType = BASIC;
		else if ("NTLM".equals(value))
			authenticationType = NTLM;
		else
			throw new ValidationException("LUHttpProxy/AuthenticationType: invalid attribute value:" + value + "!");
	}

	public String getOptUserName()
	{
		return userName;
	}

	public void setOptUserName(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.userName = value;
	}

	public String getOptPassword()
	{
		return password;
	}

	public void setOptPassword(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.password = value;
	}

	public String getOptNtlmUserName()
	{
		return ntlmUserName;
	}

	public void setOptNtlmUserName(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.ntlmUserName = value;
	}

	public String getOptNtlmPassword()
	{
		return ntlmPassword;
	}

	public void setOptNtlmPassword(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.ntlmPassword = value;
	}

	public String getOptNtlmDomainName()
	{
		return ntlmDomainName;
	}

	public void setOptNtlmDomainName(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.ntlmDomainName = value;
	}

	public Integer getDefEncrypt()
	{
		return CLIENT_SIDE;
	}

	public Integer getOptEncrypt()
	{
		return encrypt;
	}

	public String getOptEncryptValue() throws ValidationException
	{
		if (encrypt == null)
			return null;
	
		String s = null;

		// Encrypt uses 0 for NONE, the same as mode, and 1 for CLIENT_SIDE; a code of 2 is
		// rejected here even though it is valid for mode.
		switch (encrypt.intValue())
		{
		case 0:
			s = "NONE";
			break;
		case 1:
			s = "CLIENT_SIDE";
			break;
		default:
			throw new ValidationException("LUHttpProxy/Encrypt: invalid attribute value:" + encrypt.intValue() + "!");
		}

		return s;
	}

	public void setOptEncrypt(Integer value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.encrypt = value;
	}

	public void setOptEncryptValue(String value) throws ValidationException
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		// As with AuthenticationType, null clears the field, leaving the encryption unset instead
		// of applying the CLIENT_SIDE default.
		if (value == null)
		{
			encrypt = null;
		}
		else if ("NONE".equals(value))
			encrypt = NONE;
		else if ("CLIENT_SIDE".equals(value))
			encrypt = CLIENT_SIDE;
		else
			throw new ValidationException("LUHttpProxy/Encrypt: invalid attribute value:" + value + "!");
	}

	public Integer getModeEx()
	{
		return modeEx;
	}

	public String getModeExValue() throws ValidationException
	{
		if (modeEx == null)
			return null;
	
		String s = null;

		// Uses the same three-word mapping as mode, so the same codes and the same rejection of
		// out-of-range values apply.
		switch (modeEx.intValue())
		{
		case 0:
			s = "NONE";
			break;
		case 1:
			s = "SYSTEM";
			break;
		case 2:
			s = "CUSTOM";
			break;
		default:
			throw new ValidationException("LUHttpProxy/ModeEx: invalid attribute value:" + modeEx.intValue() + "!");
		}

		return s;
	}

	public void setModeEx(Integer value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.modeEx = value;
	}

	public void setModeExValue(String value) throws ValidationException
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		// Null is rejected here just as it is in setModeValue, which keeps ModeEx required
		// whenever the word form is set.
		if ("NONE".equals(value))
			modeEx = NONE;
		else if ("SYSTEM".equals(value))
			modeEx = SYSTEM;
		else if ("CUSTOM".equals(value))
			modeEx = CUSTOM;
		else
			throw new ValidationException("LUHttpProxy/ModeEx: invalid attribute value:" + value + "!");
	}

	/**
	 * Get the object type of the configure object.
	 */
	public int getObjectType()
	{
		return 328231;
	}

	/**
	 * Validate the object whether its attributes and structure is right.
	 * @throws ValidationException Throw a exception when error is encountered!
	 */
	public void validate() throws ValidationException
	{
		// Only presence is checked here. Out-of-range codes surface later, from the Value getters
		// during export.
		if (mode == null)
			throw new ValidationException("LUHttpProxy/Mode: attribute is required!");
		if (modeEx == null)
			throw new ValidationException("LUHttpProxy/ModeEx: attribute is required!");
	}

	/**
	 * Used in the SAX parse process for object linking. This object takes no
	 * son objects, so nothing is placed here.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
	}

	/**
	 * Parse the text content of the element.
	 * 
	 * @param tContent
	 *          The text content of the element need to be parsed in simple format.
	 * @throws SAXException
	 *           Any SAX exception, possibly wrapping another exception.
	 */
	public void putTextContent(String tContent) throws SAXException
	{
	}

	/**
	 * Initialize the configure object from the element attributes when
	 * parsing the data from the XML file using the SAX method. The method only does 
	 * the parsing of the attributes and can't validate the data. After the object 
	 * is parsed, call validate() method to validate the object.
	 * @throws SAXException Throw a exception when error is encountered!
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String value;
			// Mode is checked first, so a missing Mode fails before any field changes. ModeEx is
			// checked last, so when only ModeEx is missing every earlier optional field has
			// already been assigned before the failure.
			value = attris.getValue("Mode");
			if (value == null)
				throw new ValidationException("LUHttpProxy/Mode: attribute is required!");
			setModeValue(value);
			value = attris.getValue("LockMode");
			// A boolean attribute counts as true only for the exact text "1"; any other value,
			// including "true", is stored as FALSE.
			if (value != null)
				this.lockMode = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			value = attris.getValue("Host");
			// Plain string fields are assigned directly and skip the read-only check, while the
			// coded values still go through setters that make that check.
			if (value != null)
				this.host = value;
			value = attris.getValue("Port");
			if (value != null)
				this.port = value;
			value = attris.getValue("HttpsPort");
			if (value != null)
				this.httpsPort = value;
			value = attris.getValue("RequireAuthentication");
			if (value != null)
				this.requireAuthentication = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			value = attris.getValue("AuthenticationType");
			if (value != null)
				setOptAuthenticationTypeValue(value);
			value = attris.getValue("UserName");
			if (value != null)
				this.userName = value;
			value = attris.getValue("Password");
			if (value != null)
				this.password = value;
			value = attris.getValue("NtlmUserName");
			if (value != null)
				this.ntlmUserName = value;
			value = attris.getValue("NtlmPassword");
			if (value != null)
				this.ntlmPassword = value;
			value = attris.getValue("NtlmDomainName");
			if (value != null)
				this.ntlmDomainName = value;
			value = attris.getValue("Encrypt");
			if (value != null)
				setOptEncryptValue(value);
			value = attris.getValue("ModeEx");
			if (value == null)
				throw new ValidationException("LUHttpProxy/ModeEx: attribute is required!");
			setModeExValue(value);
		}
		catch (RuntimeException e)
		{
			// Both branches wrap into SAXException, and a ValidationException from a missing or
			// unknown word reaches the second branch. An Error from a read-only object is caught
			// by neither and passes through unchanged.
			throw new SAXException(e);
		}
		catch (Exception e)
		{
			throw new SAXException(e);
		}
	}

	/**
	 * Set current object to be readonly.
	 * After this method is called, the object will be changed to readonly, that is,
	 * all the "set" or "add" method can't be called any more.
	 */
	public void setReadonly()
	{
		super.setReadonly();
	}

	/**
	 * Check whether the object's structure is right. This object has no
	 * structural constraints to check.
	 *
	 * @throws SAXException Throw a exception when error is encountered!
	 */
	public void checkIntegrity() throws SAXException
	{
	}

	public void importFromElement(Element element) throws ValidationException
	{
		// The element name must match exactly. Unlike initByAttributes, this method lets
		// ValidationException pass through unwrapped, and it never reads a NameSpace attribute.
		if (!"LUHttpProxy".equals(element.getNodeName()))
			throw new ValidationException("LUHttpProxy: can't import element(" + element.getNodeName() + ")!");
		String value;
		value = XMLHelper.getAttribute(element, "Mode");
		if (value == null)
			throw new ValidationException("LUHttpProxy/Mode: attribute is required!");
		setModeValue(value);
		value = XMLHelper.getAttribute(element, "LockMode");
		if (value != null)
			this.lockMode = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		value = XMLHelper.getAttribute(element, "Host");
		if (value != null)
			this.host = value;
		value = XMLHelper.getAttribute(element, "Port");
		if (value != null)
			this.port = value;
		value = XMLHelper.getAttribute(element, "HttpsPort");
		if (value != null)
			this.httpsPort = value;
		value = XMLHelper.getAttribute(element, "RequireAuthentication");
		if (value != null)
			this.requireAuthentication = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		value = XMLHelper.getAttribute(element, "AuthenticationType");
		if (value != null)
			setOptAuthenticationTypeValue(value);
		value = XMLHelper.getAttribute(element, "UserName");
		if (value != null)
			this.userName = value;
		value = XMLHelper.getAttribute(element, "Password");
		if (value != null)
			this.password = value;
		value = XMLHelper.getAttribute(element, "NtlmUserName");
		if (value != null)
			this.ntlmUserName = value;
		value = XMLHelper.getAttribute(element, "NtlmPassword");
		if (value != null)
			this.ntlmPassword = value;
		value = XMLHelper.getAttribute(element, "NtlmDomainName");
		if (value != null)
			this.ntlmDomainName = value;
		value = XMLHelper.getAttribute(element, "Encrypt");
		if (value != null)
			setOptEncryptValue(value);
		value = XMLHelper.getAttribute(element, "ModeEx");
		if (value == null)
			throw new ValidationException("LUHttpProxy/ModeEx: attribute is required!");
		setModeExValue(value);
	}

	public Element exportToElement(Document doc) throws ValidationException
	{
		// Because validate has already run, mode and modeEx are non-null and their guards below
		// always pass, but their Value getters can still throw for out-of-range codes.
		validate();
		Element element = doc.createElement("LUHttpProxy");
		if (mode != null) element.setAttribute("Mode", getModeValue());
		if (lockMode != null) element.setAttribute("LockMode", lockMode.booleanValue() ? "1" : "0");
		if (host != null) element.setAttribute("Host", host);
		if (port != null) element.setAttribute("Port", port);
		if (httpsPort != null) element.setAttribute("HttpsPort", httpsPort);
		if (requireAuthentication != null) element.setAttribute("RequireAuthentication", requireAuthentication.booleanValue() ? "1" : "0");
		if (authenticationType != null) element.setAttribute("AuthenticationType", getOptAuthenticationTypeValue());
		if (userName != null) element.setAttribute("UserName", userName);
		if (password != null) element.setAttribute("Password", password);
		if (ntlmUserName != null) element.setAttribute("NtlmUserName", ntlmUserName);
		if (ntlmPassword != null) element.setAttribute("NtlmPassword", ntlmPassword);
		if (ntlmDomainName != null) element.setAttribute("NtlmDomainName", ntlmDomainName);
		if (encrypt != null) element.setAttribute("Encrypt", getOptEncryptValue());
		if (modeEx != null) element.setAttribute("ModeEx", getModeExValue());
		// Each inherited child is exported and appended in list order. Each child must implement
		// Transportable, otherwise the cast throws ClassCastException.
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	/**
	 * Generate the XML according the standard of xml. It will write the data in XML
	 * text into output stream.
	 * @param os_for_xml_generating the output stream for writting the data for the xml text.
	 * @throws ValidationException Throw a exception when error is encountered!
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException
	{
		try
		{
			validate();
			// Every attribute is appended with a trailing space, and the trim before writing drops
			// the last one so the tag can be closed directly after it. For example, mode 0, modeEx
			// 1 and nameSpace "agent", with no other fields set and no children, produce
			// <LUHttpProxy Mode="NONE" ModeEx="SYSTEM" NameSpace="agent"/>.
			StringBuffer strAttrs = new StringBuffer("<LUHttpProxy ");		
			
			if (mode != null) strAttrs.append("Mode=\"").append(getModeValue()).append("\" ");
			if (lockMode != null) strAttrs.append("LockMode=").append(lockMode.booleanValue() ? "\"1\" " : "\"0\" ");
			// Free-text values pass through checkXMLContent before they are appended. The coded
			// values come from fixed words and the two booleans from literal "1" or "0", so those
			// are appended as they are.
			if (host != null) strAttrs.append("Host=\"").append(checkXMLContent(host)).append("\" ");
			if (port != null) strAttrs.append("Port=\"").append(checkXMLContent(port)).append("\" ");
			if (httpsPort != null) strAttrs.append("HttpsPort=\"").append(checkXMLContent(httpsPort)).append("\" ");
			if (requireAuthentication != null) strAttrs.append("RequireAuthentication=").append(requireAuthentication.booleanValue() ? "\"1\" " : "\"0\" ");
			if (authenticationType != null) strAttrs.append("AuthenticationType=\"").append(getOptAuthenticationTypeValue()).append("\" ");
			if (userName != null) strAttrs.append("UserName=\"").append(checkXMLContent(userName)).append("\" ");
			if (password != null) strAttrs.append("Password=\"").append(checkXMLContent(password)).append("\" ");
			if (ntlmUserName != null) strAttrs.append("NtlmUserName=\"").append(checkXMLContent(ntlmUserName)).append("\" ");
			if (ntlmPassword != null) strAttrs.append("NtlmPassword=\"").append(checkXMLContent(ntlmPassword)).append("\" ");
			if (ntlmDomainName != null) strAttrs.append("NtlmDomainName=\"").append(checkXMLContent(ntlmDomainName)).append("\" ");
			if (encrypt != null) strAttrs.append("Encrypt=\"").append(getOptEncryptValue()).append("\" ");
			if (modeEx != null) strAttrs.append("ModeEx=\"").append(getModeExValue()).append("\" ");
			
			// NameSpace appears only in this text form; exportToElement never sets it on the DOM
			// element.
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
			os_for_xml_generating.write(strAttrs.toString().trim().
					getBytes("UTF-8"));

			// closed records whether the start tag ended with '>' so that children can follow it;
			// with no children the element closes itself with "/>".
			boolean closed = false;
			
			Vector v = getChildren();
			int cNum = v.size();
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
			
			if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else os_for_xml_generating.write("</LUHttpProxy>".getBytes("UTF-8"));

		}
		catch (IOException e)
		{
			// The IOException becomes a ValidationException carrying only its message, and any
			// bytes written before the failure stay in the stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
