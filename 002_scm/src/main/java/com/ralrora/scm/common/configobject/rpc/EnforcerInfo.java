/*
 * Holds ten attribute values for an EnforcerInfo element and carries them between SAX attributes,
 * a DOM element and UTF-8 XML text. Five of them are required: RunningMode, Status, DomainName,
 * ComputerName and Version. Both import paths reject an element missing any of these, and validate
 * checks them before either export path writes anything. Getters with the Opt prefix belong to
 * attributes that may be absent and then stay null. The element takes no nested content, because
 * placeSonObject and putTextContent ignore what the parser hands them. Every setter throws Error
 * once setReadonly has been called.
 */
package com.ralrora.scm.common.configobject.rpc;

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

/**<p> Title: EnforcerInfo */ 
public class EnforcerInfo 
	extends AbstractSchema
{
	private static final long serialVersionUID = 1L;
	
	public EnforcerInfo()
	{
		super();
		nameSpace = "rpc";	
	}
	
	public String getObjectTypeName()
	{
		return "EnforcerInfo";
	}

	/**
	 * Optional; stays null when the EnforcerID attribute is absent, and is then left out of both
	 * exports.
	 */
	private String enforcerID;

	public String getOptEnforcerID()
	{
		return enforcerID;
	}
	
	
	public void setOptEnforcerID(String value)
	{
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		enforcerID = value;
	}
	
	private String primaryEnforcerID;

	public String getOptPrimaryEnforcerID()
	{
		return primaryEnforcerID;
	}
	
	
	public void setOptPrimaryEnforcerID(String value)
	{
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		primaryEnforcerID = value;
	}
	
	/**
	 * Required; both import paths parse it with Integer.valueOf, so "3" and "+3" are accepted,
	 * while " 3" (leading space) and "2147483648" (beyond int range) are rejected.
	 */
	private Integer runningMode;

	/**runningMode

	 */ 
	public Integer getRunningMode()
	{
		return runningMode;
	}
	
	
	/**runningMode

	 */ 
	public void setRunningMode(Integer value)
	{
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		runningMode = value;
	}
	
	private Integer status;

	/**status

	 */ 
	public Integer getStatus()
	{
		return status;
	}
	
	
	/**status

	 */ 
	public void setStatus(Integer value)
	{
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		status = value;
	}
	
	/**
	 * Optional integer; when the attribute is present it must parse the same way as runningMode,
	 * or the import fails.
	 */
	private Integer failoverStatus;

	public Integer getOptFailoverStatus()
	{
		return failoverStatus;
	}
	
	
	public void setOptFailoverStatus(Integer value)
	{
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		failoverStatus = value;
	}
	
	/**
	 * Required, but an empty string passes validate, because only null is checked.
	 */
	private String domainName;

	public String getDomainName()
	{
		return domainName;
	}
	
	
	public void setDomainName(String value)
	{
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		domainName = value;
	}
	
	private String computerName;

	public String getComputerName()
	{
		return computerName;
	}
	
	
	public void setComputerName(String value)
	{
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		computerName = value;
	}
	
	private String preferredGroup;

	public String getOptPreferredGroup()
	{
		return preferredGroup;
	}
	
	
	public void setOptPreferredGroup(String value)
	{
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		preferredGroup = value;
	}
	
	private String oS;

	public String getOptOS()
	{
		return oS;
	}
	
	
	public void setOptOS(String value)
	{
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		oS = value;
	}
	
	private String version;

	public String getVersion()
	{
		return version;
	}
	
	
	public void setVersion(String value)
	{
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		version = value;
	}
	




	public int getObjectType()
	{
		return 262180;
	}

	/**
	 * Checks only that the five required fields are present, not their values; a runningMode of -1
	 * or an empty version both pass.
	 */
	public void validate()
		throws ValidationException
	{
		if(runningMode == null)
		{
			throw new ValidationException("EnforcerInfo/RunningMode: attribute is required!");
		}
		
		if(status == null)
		{
			throw new ValidationException("EnforcerInfo/Status: attribute is required!");
		}
		
		if(domainName == null)
		{
			throw new ValidationException("EnforcerInfo/DomainName: attribute is required!");
		}
		
		if(computerName == null)
		{
			throw new ValidationException("EnforcerInfo/ComputerName: attribute is required!");
		}
		
		if(version == null)
		{
			throw new ValidationException("EnforcerInfo/Version: attribute is required!");
		}
	}
	/**
	 * Ignores every son object, so nested elements met while SAX-parsing an EnforcerInfo are
	 * discarded.
	 */
	public void placeSonObject(AbstractSchema sonObject)
		throws SAXException
	{
	}
	
	public void putTextContent(String tContent)
	throws SAXException
	{
 
	}

	public void initByAttributes(Attributes attris)
		throws SAXException
	{
		try 
		{
		// Fields are assigned as each attribute is read, so if a later required attribute is
		// missing, earlier ones such as enforcerID stay set on this object when the exception
		// escapes.
		String value = attris.getValue("EnforcerID");
		if( value != null)
		{
			// An absent optional attribute leaves whatever value the field already had, rather
			// than resetting it to null.
			enforcerID = value;
		}
		
		value = attris.getValue("PrimaryEnforcerID");
		if( value != null)
		{
			primaryEnforcerID = value;
		}
		
		value = attris.getValue("RunningMode");
		if( value == null)
		{
			throw new ValidationException("EnforcerInfo/RunningMode: attribute is required!");
		}
		try
		{
		runningMode = Integer.valueOf(value);
		}
		catch( RuntimeException e)
		{
			// Integer.valueOf reports bad text such as "abc" with NumberFormatException, a
			// RuntimeException, which lands here; the ValidationException raised is then wrapped
			// into a SAXException by the outer catch.
			throw new ValidationException("EnforcerInfo/RunningMode: invalid attribute value:"+value+"! "+e.getMessage());
		}
		catch( Exception e)
		{
			throw new ValidationException("EnforcerInfo/RunningMode: invalid attribute value:"+value+"! "+e.getMessage());
		}
		
		value = attris.getValue("Status");
		if( value == null)
		{
			throw new ValidationException("EnforcerInfo/Status: attribute is required!");
		}
		try
		{
		status = Integer.valueOf(value);
		}
		catch( RuntimeException e)
		{
			throw new ValidationException("EnforcerInfo/Status: invalid attribute value:"+value+"! "+e.getMessage());
		}
		catch( Exception e)
		{
			throw new ValidationException("EnforcerInfo/Status: invalid attribute value:"+value+"! "+e.getMessage());
		}
		
		value = attris.getValue("FailoverStatus");
		if( value != null)
		{
		try
		{
			failoverStatus = Integer.valueOf(value);
		}
		catch( RuntimeException e)
		{
			throw new ValidationException("EnforcerInfo/FailoverStatus: invalid attribute value:"+value+"! "+e.getMessage());
		}
		catch( Exception e)
		{
			throw new ValidationException("EnforcerInfo/FailoverStatus: invalid attribute value:"+value+"! "+e.getMessage());
		}
		}
		
		value = attris.getValue("DomainName");
		if( value == null)
		{
			throw new ValidationException("EnforcerInfo/DomainName: attribute is required!");
		}
		domainName = value;
		
		value = attris.getValue("ComputerName");
		if( value == null)
		{
			throw new ValidationException("EnforcerInfo/ComputerName: attribute is required!");
		}
		computerName = value;
		
		value = attris.getValue("PreferredGroup");
		if( value != null)
		{
			preferredGroup = value;
		}
		
		value = attris.getValue("OS");
		if( value != null)
		{
			oS = value;
		}
		
		value = attris.getValue("Version");
		if( value == null)
		{
			throw new ValidationException("EnforcerInfo/Version: attribute is required!");
		}
		version = value;
		}
		catch( RuntimeException e) 
		{ 
			// Every failure leaves this method as a SAXException, the only checked exception the
			// method declares.
			throw new SAXException(e);
		}
		catch( Exception e) 
		{ 
			throw new SAXException(e);
		}
	}

	public void setReadonly()
	{
		// Only this object is frozen; unlike a container schema, no child objects are walked.
		super.setReadonly();
	}
	
	public void checkIntegrity()
	throws SAXException
	{
	}
	
	/**
	 *import schema object from XML element
	 * @param element specify the XML element you want to import
	 * @throws ValidationException
	 */
	public void importFromElement(Element element)
	throws ValidationException
	{
		String value;
	// Rejects an element with any other name before reading its attributes, so nothing is assigned
	// on a mismatch.
	if( !"EnforcerInfo".equals(element.getNodeName()))
	{
		throw new ValidationException("EnforcerInfo: can't import element("+element.getNodeName()+")!");
	}
	value = XMLHelper.getAttribute(element,"EnforcerID");
	if( value != null)
	{
		enforcerID = value;
	}
	
	value = XMLHelper.getAttribute(element,"PrimaryEnforcerID");
	if( value != null)
	{
		primaryEnforcerID = value;
	}
	
	value = XMLHelper.getAttribute(element,"RunningMode");
	if( value == null)
	{
		throw new ValidationException("EnforcerInfo/RunningMode: attribute is required!");
	}
	try
	{
	// Same parsing rules as initByAttributes, but the ValidationException is thrown directly
	// rather than wrapped in a SAXException.
	runningMode = Integer.valueOf(value);
	}
	catch( RuntimeException e)
	{
		throw new ValidationException("EnforcerInfo/RunningMode: invalid attribute value:"+value+"! "+e.getMessage());
	}
	catch( Exception e)
	{
		throw new ValidationException("EnforcerInfo/RunningMode: invalid attribute value:"+value+"! "+e.getMessage());
	}
	value = XMLHelper.getAttribute(element,"Status");
	if( value == null)
	{
		throw new ValidationException("EnforcerInfo/Status: attribute is required!");
	}
	try
	{
	status = Integer.valueOf(value);
	}
	catch( RuntimeException e)
	{
		throw new ValidationException("EnforcerInfo/Status: invalid attribute value:"+value+"! "+e.getMessage());
	}
	catch( Exception e)
	{
		throw new ValidationException("EnforcerInfo/Status: invalid attribute value:"+value+"! "+e.getMessage());
	}
	value = XMLHelper.getAttribute(element,"FailoverStatus");
	if( value != null)
	{
	try
	{
		failoverStatus = Integer.valueOf(value);
	}
	catch( Exception e)
	{
		throw new ValidationException("EnforcerInfo/FailoverStatus: invalid attribute value:"+value+"! "+e.getMessage());
	}
	}
	value = XMLHelper.getAttribute(element,"DomainName");
	if( value == null)
	{
		throw new ValidationException("EnforcerInfo/DomainName: attribute is required!");
	}
	domainName = value;
	
	value = XMLHelper.getAttribute(element,"ComputerName");
	if( value == null)
	{
		throw new ValidationException("EnforcerInfo/ComputerName: attribute is required!");
	}
	computerName = value;
	
	value = XMLHelper.getAttribute(element,"PreferredGroup");
	if( value != null)
	{
		preferredGroup = value;
	}
	
	value = XMLHelper.getAttribute(element,"OS");
	if( value != null)
	{
		oS = value;
	}
	
	value = XMLHelper.getAttribute(element,"Version");
	if( value == null)
	{
		throw new ValidationException("EnforcerInfo/Version: attribute is required!");
	}
	version = value;
	
	}
	
	/**
	 *export the current object as an XML element
	 * @param doc specify the XML Document which will be used to create the XML element 
	 * @return return the XML element which current schema object exported
	 * @throws ValidationException
	 */
	public Element exportToElement(Document doc)
	throws ValidationException
	{
		// validate runs first, so a missing required field throws before the element is created;
		// after that, the null checks below only matter for the five optional attributes.
		validate();
		Element element = doc.createElement("EnforcerInfo");
	if( enforcerID != null)
	{
		element.setAttribute("EnforcerID", enforcerID);
	}
	if( primaryEnforcerID != null)
	{
		element.setAttribute("PrimaryEnforcerID", primaryEnforcerID);
	}
	if( runningMode != null)
	{
		element.setAttribute("RunningMode", runningMode.toString());
	}
	if( status != null)
	{
		element.setAttribute("Status", status.toString());
	}
	if( failoverStatus != null)
	{
		element.setAttribute("FailoverStatus", failoverStatus.toString());
	}
	if( domainName != null)
	{
		element.setAttribute("DomainName", domainName);
	}
	if( computerName != null)
	{
		element.setAttribute("ComputerName", computerName);
	}
	if( preferredGroup != null)
	{
		element.setAttribute("PreferredGroup", preferredGroup);
	}
	if( oS != null)
	{
		element.setAttribute("OS", oS);
	}
	if( version != null)
	{
		element.setAttribute("Version", version);
	}
	
		// Appends whatever children the base class holds; placeSonObject adds none during SAX
		// parsing.
		Vector v = getChildren();
		for(int i=0; i<v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * serialize the current schema object to the specify output stream.
	 * @param os_for_xml_generating the output stream which the current schema object will serialize to
	 * @throws ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException
	{
		try
		{
		// Validation happens before the first byte is written, so an object that fails it leaves
		// the stream untouched.
		validate();
		StringBuffer strAttrs = new StringBuffer("<EnforcerInfo ");

	if(enforcerID != null)
	{
	// String values pass through checkXMLContent before they go inside the quotes; the Integer
	// fields are written with toString directly, since their text is only digits and an optional
	// minus sign.
	strAttrs.append("EnforcerID=\"").append(checkXMLContent(enforcerID)).append("\" ");
	}
	if(primaryEnforcerID != null)
	{
	strAttrs.append("PrimaryEnforcerID=\"").append(checkXMLContent(primaryEnforcerID)).append("\" ");
	}
	if(runningMode != null)
	{
	strAttrs.append("RunningMode=\"").append(runningMode.toString()).append("\" ");
	}
	if(status != null)
	{
	strAttrs.append("Status=\"").append(status.toString()).append("\" ");
	}
	if(failoverStatus != null)
	{
	strAttrs.append("FailoverStatus=\"").append(failoverStatus.toString()).append("\" ");
	}
	if(domainName != null)
	{
	strAttrs.append("DomainName=\"").append(checkXMLContent(domainName)).append("\" ");
	}
	if(computerName != null)
	{
	strAttrs.append("ComputerName=\"").append(checkXMLContent(computerName)).append("\" ");
	}
	if(preferredGroup != null)
	{
	strAttrs.append("PreferredGroup=\"").append(checkXMLContent(preferredGroup)).append("\" ");
	}
	if(oS != null)
	{
	strAttrs.append("OS=\"").append(checkXMLContent(oS)).append("\" ");
	}
	if(version != null)
	{
	strAttrs.append("Version=\"").append(checkXMLContent(version)).append("\" ");
	}

	// NameSpace always comes after the data attributes; with the default "rpc", only the required
	// fields set and no children, the output has the form <EnforcerInfo RunningMode="1" Status="0"
	// DomainName=... Version=... NameSpace="rpc"/>.
	if (nameSpace != null && nameSpace.trim().length() > 0)
	{
	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	}

	// Trimming drops the space left after the last attribute, so '>' or '/>' follows it directly.
	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		boolean closed = false;

		Vector v = getChildren();
		int cNum = v.size();
		if( cNum > 0 )
		{
			os_for_xml_generating.write( '>');
			closed = true;
	
		for( int i=0; i<v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			t.doSerialize(os_for_xml_generating);
		}
		}

		if(!closed)
		{
			os_for_xml_generating.write( "/>".getBytes("UTF-8"));
		}
		else
		{
			os_for_xml_generating.write( "</EnforcerInfo>".getBytes("UTF-8"));
		}
		}
		catch( IOException e)
		{
			// Converts the stream failure into a ValidationException that keeps only its message;
			// output already written is not undone.
			throw new ValidationException(e.getMessage());
		}
	}
}
