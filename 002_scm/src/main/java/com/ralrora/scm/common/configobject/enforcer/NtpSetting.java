/*
 * Holds two required settings, an on/off flag and a server string, and converts them between XML
 * forms. They are filled from SAX attributes by initByAttributes or from a DOM element by
 * importFromElement, and both reject a missing attribute. They are written by exportToElement or
 * doSerialize, both of which call validate first, so neither field may be null at output time. The
 * flag is written as "1" or "0", and on input only the exact string "1" reads back as true. No
 * child group is registered, and placeSonObject ignores any son.
 */
package com.ralrora.scm.common.configobject.enforcer;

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

public class NtpSetting extends AbstractSchema
{

	private static final long serialVersionUID = 1L;

    public NtpSetting()
    {
		this.nameSpace = "enforcer";
    }

	/**
	 * unique id must small then Integer.MAX_VALUE
	 */
	public int getObjectType()
	{
		return 393225;
	}
	/**
	 * A string presental for this object Type.
	 */
	public String getObjectTypeName()
	{
		return "NtpSetting";
	}

	//--------------------------------------------attributes process- begin
	//////////////////////////////////////////attributes list:
	private Boolean enable                                        ;
	private String  ntpServer                                     ;

	//////////////////////////////////////////
	// method for attribute process
	//////////////////////////////////////////
	
	public Boolean getDefEnable()
	{
		// The default for Enable is false, but nothing in this class applies it; enable remains
		// null until it is assigned.
		return Boolean.FALSE;
	}
	public Boolean getEnable()
	{
		return enable;
	}
	public void setEnable(Boolean value)
	{
		// Throws an Error once setReadonly has run, so a frozen setting cannot be changed.
		if( this.isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		enable = value;
	}
	public String getNtpServer()
	{
		return ntpServer;
	}
	public void setNtpServer(String value)
	{
		if( this.isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		ntpServer = value;
	}

	//--------------------------------------------attributes process- end

	public void validate() throws ValidationException
	{
		// check attribute
		// attribute: Enable REQUIRED
        if( enable == null )
			throw new ValidationException("NtpSetting/Enable: attribute is required!");
		// attribute: NtpServer REQUIRED
        if( ntpServer == null )
			throw new ValidationException("NtpSetting/NtpServer: attribute is required!");
		// no property in this object
		
		// no sons
	}
	/**
	 * Any nested element handed over by the parser is dropped without an error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
	}

	public void putTextContent(String tContent) throws SAXException
	{
		// no text content in this schema.
	}
	public void initByAttributes(Attributes attris) throws SAXException
	{
		// attribute:Enable
		try
		{
			// Enable is read first, so if it is missing the NtpServer attribute is never examined.
			String value = attris.getValue("Enable");
			if( value == null )
				throw new ValidationException("NtpSetting/Enable: attribute is required!");
			// Only the exact value "1" gives true; "0", "true" or "yes" all give false.
			enable = "1".equals(value);			
			
			// attribute:NtpServer
			value = attris.getValue("NtpServer");
			if( value == null )
				throw new ValidationException("NtpSetting/NtpServer: attribute is required!");
			// The server string is stored as given, with no trimming or format check.
			ntpServer = value;			
			
		}
		catch(RuntimeException e)
		{
			// The ValidationExceptions thrown above are caught by the second catch and wrapped
			// too. When NtpServer is missing, enable has already been overwritten.
			throw new SAXException(e);
		}
		catch(Exception e)
		{
			throw new SAXException(e);
		}
	}
	public void setReadonly()
	{
		// There are no sons, so only this object is marked.
		super.setReadonly();
	}	
	public void checkIntegrity() throws SAXException
	{
		// NOTE: no check for the integrity of this object here.
		//	The real check should be done in validate().
	}
    public void importFromElement(Element element) throws ValidationException
    {
        // Accepts only an element tagged exactly NtpSetting.
        if( !"NtpSetting".equals(element.getNodeName()) )
        {
            throw new ValidationException( "NtpSetting: can't import element("+element.getNodeName()+")!" );
        }
        String value;
// validate attributes
            value = XMLHelper.getAttribute(element,"Enable");
			if( value == null )
				throw new ValidationException("NtpSetting/Enable: attribute is required!");
			// Uses the same "1" rule as the SAX path. Fields are assigned in order, so a missing
			// NtpServer leaves enable already changed.
			enable = "1".equals(value);
			value = XMLHelper.getAttribute(element,"NtpServer");
			if( value == null )
				throw new ValidationException("NtpSetting/NtpServer: attribute is required!");
			ntpServer = value;
// no property
           
// no sons
    }
	public Element exportToElement(Document doc)
		throws ValidationException 
	{
		// Runs before the element is created, so a null field throws and no partial element is
		// produced.
		this.validate();
		Element element = doc.createElement("NtpSetting");
		// attribute:Enable
		if( enable != null )
		{
			// Writes the flag in the same "1"/"0" form that both import paths read back.
			element.setAttribute("Enable",enable.booleanValue()?"1":"0");
		}
		// attribute:NtpServer
		if( ntpServer != null )
		{
			// The raw server string goes into the DOM here, while doSerialize passes it through
			// checkXMLContent.
			element.setAttribute("NtpServer",ntpServer);
		}

		// export sub element
		Vector v = this.getChildren();
		for(int i=0; i<v.size(); i++ )
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;	
	}
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		try
		{
			this.validate();
			StringBuffer strAttrs = new StringBuffer( "<NtpSetting " );
			// attribute:Enable
			if( enable != null )
			{
				// For example, with enable true and ntpServer "ntp1", the final output is
				// <NtpSetting Enable="1" NtpServer="ntp1" NameSpace="enforcer"/>.
				strAttrs.append( "Enable=" ).append( enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			// attribute:NtpServer
			if( ntpServer != null )
			{
				// The server string passes through checkXMLContent before it is placed between
				// quotes; the namespace value does not.
				strAttrs.append( "NtpServer=\"" ).append( AbstractSchema.checkXMLContent(ntpServer) ).append( "\" ");
			}
    		if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

			// trim drops the space that follows the last attribute.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector v = this.getChildren();
			int cNum = v.size();
			// Without children the tag is self-closed; otherwise '>' is followed by each child's
			// XML and then the closing tag.
			if( cNum > 0 )
			{
				// '>'
				os_for_xml_generating.write((byte)(0x3e));
				closed = true;
				// no text content in this object
				for(int i=0;i<v.size();i++ )
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if( !closed )
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8") );
			}
			else
			{
				os_for_xml_generating.write("</NtpSetting>".getBytes("UTF-8") );
			}
		}
		catch(IOException e)
		{
			// Only the IOException message survives in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
