/*
 * Holds three required settings: an on/off flag, a repeat interval chosen from six fixed codes,
 * and a message text. The interval is stored as an Integer code from 0 to 5 but appears in XML as
 * the matching constant name. setIntervalValue turns the name into a code on both read paths (SAX
 * and DOM), and getIntervalValue turns the code back into a name on both write paths. Both writers
 * call validate first, so all three fields must be non-null. validate does not check the
 * interval's range; a code outside 0 to 5 instead makes getIntervalValue throw during output.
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

public class PopupMessage extends AbstractSchema
{

	private static final long serialVersionUID = 1L;

    public PopupMessage()
    {
		this.nameSpace = "enforcer";
    }

	/**
	 * unique id must small then Integer.MAX_VALUE
	 */
	public int getObjectType()
	{
		return 393240;
	}
	/**
	 * A string presental for this object Type.
	 */
	public String getObjectTypeName()
	{
		return "PopupMessage";
	}

	//--------------------------------------------attributes process- begin
	//////////////////////////////////////////attributes list:
	private Boolean enable                                        ;
	/**
	 * Holds one of the codes below when set through setIntervalValue, but setInterval stores any
	 * Integer.
	 */
	private Integer interval                                      ;
	private String  message                                       ;
	
	/**
	 * These ints must match the case labels in getIntervalValue and the branches in
	 * setIntervalValue. Each code maps to a name spelled exactly like its constant.
	 */
	public static final Integer ONCE = Integer.valueOf(0);
	public static final Integer EVERY_30_SECONDS = Integer.valueOf(1);
	public static final Integer EVERY_MINUTE = Integer.valueOf(2);
	public static final Integer EVERY_2_MINUTES = Integer.valueOf(3);
	public static final Integer EVERY_5_MINUTES = Integer.valueOf(4);
	public static final Integer EVERY_10_MINUTES = Integer.valueOf(5);
	

	//////////////////////////////////////////
	// method for attribute process
	//////////////////////////////////////////
	
	public Boolean getEnable()
	{
		return enable;
	}
	public void setEnable(Boolean value)
	{
		if( this.isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		enable = value;
	}
	public Integer getInterval()
	{
		return interval;
	}
	/**
	 * Maps the stored code to its XML name, so code 2 gives "EVERY_MINUTE". A null interval gives
	 * null, and a code outside 0 to 5, such as 7, throws ValidationException.
	 */
	public String getIntervalValue() throws ValidationException
	{
		if( interval == null )
			return null;
		String s = null;
		switch(interval.intValue())
		{
		    case 0:
		    	s = "ONCE";
		    	break;
		    case 1:
		    	s = "EVERY_30_SECONDS";
		    	break;
		    case 2:
		    	s = "EVERY_MINUTE";
		    	break;
		    case 3:
		    	s = "EVERY_2_MINUTES";
		    	break;
		    case 4:
		    	s = "EVERY_5_MINUTES";
		    	break;
		    case 5:
		    	s = "EVERY_10_MINUTES";
		    	break;
		    default:
		    	throw new ValidationException("PopupMessage/Interval: invalid attribute value:"+interval.intValue()+"!");
		}
		return s;
	}
	public void setInterval(Integer value)
	{
		if( this.isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		// No range check is made here; an out-of-range code is accepted and only fails later, when
		// getIntervalValue runs during export.
		interval = value;
	}
	/**
	 * The reverse of getIntervalValue: "EVERY_MINUTE" gives code 2. Matching is exact and
	 * case-sensitive, so "every_minute" or a null value falls to the final else and throws. The
	 * readonly check runs before any matching.
	 */
	public void setIntervalValue(String value) throws ValidationException
	{
		if( this.isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		if( "ONCE".equals(value) )
			interval = PopupMessage.ONCE;
		else if( "EVERY_30_SECONDS".equals(value) )
			interval = PopupMessage.EVERY_30_SECONDS;
		else if( "EVERY_MINUTE".equals(value) )
			interval = PopupMessage.EVERY_MINUTE;
		else if( "EVERY_2_MINUTES".equals(value) )
			interval = PopupMessage.EVERY_2_MINUTES;
		else if( "EVERY_5_MINUTES".equals(value) )
			interval = PopupMessage.EVERY_5_MINUTES;
		else if( "EVERY_10_MINUTES".equals(value) )
			interval = PopupMessage.EVERY_10_MINUTES;
		else
			throw new ValidationException("PopupMessage/Interval: invalid attribute value:"+value+"!");
	}
	public String getMessage()
	{
		return message;
	}
	public void setMessage(String value)
	{
		if( this.isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		message = value;
	}

	//--------------------------------------------attributes process- end

	public void validate() throws ValidationException
	{
		// check attribute
		// attribute: Enable REQUIRED
        if( enable == null )
			throw new ValidationException("PopupMessage/Enable: attribute is required!");
		// attribute: Interval REQUIRED
        if( interval == null )
			throw new ValidationException("PopupMessage/Interval: attribute is required!");
		// attribute: Message REQUIRED
        if( message == null )
			throw new ValidationException("PopupMessage/Message: attribute is required!");
		// no property in this object
		
		// no sons
	}
	/**
	 * Any nested element from the parser is dropped without an error.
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
			// Attributes are read in the order Enable, Interval, Message, and the first missing
			// one stops the parse with the fields before it already set.
			String value = attris.getValue("Enable");
			if( value == null )
				throw new ValidationException("PopupMessage/Enable: attribute is required!");
			// Only the exact value "1" gives true.
			enable = "1".equals(value);			
			
			// attribute:Interval
			value = attris.getValue("Interval");
			if( value == null )
				throw new ValidationException("PopupMessage/Interval: attribute is required!");
			// The name goes through setIntervalValue, so an unknown name throws
			// ValidationException, which the catch below wraps. On a readonly object this call
			// throws an Error instead, and the catches do not wrap it.
			this.setIntervalValue(value);			
			
			// attribute:Message
			value = attris.getValue("Message");
			if( value == null )
				throw new ValidationException("PopupMessage/Message: attribute is required!");
			// The message text is stored as given; only null counts as missing.
			message = value;			
			
		}
		catch(RuntimeException e)
		{
			// Every Exception, including the ValidationExceptions thrown above, reaches the parser
			// as a SAXException.
			throw new SAXException(e);
		}
		catch(Exception e)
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
		// NOTE: no check for the integrity of this object here.
		//	The real check should be done in validate().
	}
    public void importFromElement(Element element) throws ValidationException
    {
        // Accepts only an element tagged exactly PopupMessage.
        if( !"PopupMessage".equals(element.getNodeName()) )
        {
            throw new ValidationException( "PopupMessage: can't import element("+element.getNodeName()+")!" );
        }
        String value;
// validate attributes
            value = XMLHelper.getAttribute(element,"Enable");
			if( value == null )
				throw new ValidationException("PopupMessage/Enable: attribute is required!");
			enable = "1".equals(value);
			value = XMLHelper.getAttribute(element,"Interval");
			if( value == null )
				throw new ValidationException("PopupMessage/Interval: attribute is required!");
			// Uses the same name-to-code mapping as the SAX path. Here an unknown name reaches the
			// caller as a plain ValidationException.
			this.setIntervalValue(value);
			value = XMLHelper.getAttribute(element,"Message");
			if( value == null )
				throw new ValidationException("PopupMessage/Message: attribute is required!");
			message = value;
// no property
           
// no sons
    }
	public Element exportToElement(Document doc)
		throws ValidationException 
	{
		// Checks that all three fields are present before the element is built.
		this.validate();
		Element element = doc.createElement("PopupMessage");
		// attribute:Enable
		if( enable != null )
		{
			element.setAttribute("Enable",enable.booleanValue()?"1":"0");
		}
		// attribute:Interval
		if( interval != null )
		{
			// getIntervalValue throws for a code outside 0 to 5, so an interval stored through
			// setInterval can still fail here after validate has passed.
			element.setAttribute("Interval",this.getIntervalValue());
		}
		// attribute:Message
		if( message != null )
		{
			// The message is stored raw in the DOM, while doSerialize escapes it through
			// checkXMLContent.
			element.setAttribute("Message",message);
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
			StringBuffer strAttrs = new StringBuffer( "<PopupMessage " );
			// attribute:Enable
			if( enable != null )
			{
				// For example, with enable true, interval 4 and message "Hi", the final output is
				// <PopupMessage Enable="1" Interval="EVERY_5_MINUTES" Message="Hi"
				// NameSpace="enforcer"/>.
				strAttrs.append( "Enable=" ).append( enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			// attribute:Interval
			if( interval != null )
			{
				// The interval name is not escaped; the six names contain only capital letters,
				// digits and underscores.
				strAttrs.append( "Interval=\"" ).append( this.getIntervalValue() ).append( "\" ");
			}
			// attribute:Message
			if( message != null )
			{
				// Only the free-text message needs checkXMLContent before it goes between quotes.
				strAttrs.append( "Message=\"" ).append( AbstractSchema.checkXMLContent(message) ).append( "\" ");
			}
    		if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

			// trim removes the space that follows the last attribute.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector v = this.getChildren();
			int cNum = v.size();
			// Without children the tag is self-closed; otherwise '>' is followed by each child's
			// XML and then </PopupMessage>.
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
				os_for_xml_generating.write("</PopupMessage>".getBytes("UTF-8") );
			}
		}
		catch(IOException e)
		{
			// Only the IOException message is carried into the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
