package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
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
 * Report record with three required numeric attributes and no children.
 */
public class TsProfileUptodate extends ConfigObject
{

	private static final long serialVersionUID = 1;
	
	private Integer numberOfAgentsUptodate;
	private Integer totalAgents;

	private Long time;
	
	/**
	 * Constructor
	 */
	public TsProfileUptodate()
	{
		//assign the namespace of this class
		nameSpace = "report";
			
	}
	
	/**
	 *  Get the Name of the object
	 */ 
	public String getObjectTypeName()
	{
		return "TsProfileUptodate";
	}
		
	/**
	 * get method of mandatory attribute NUMBEROFAGENTSUPTODATE
	 */ 
	public Integer getNumberOfAgentsUptodate()
	{
		return numberOfAgentsUptodate;
	}
	
	/**
	 * set mandatory attribute NUMBEROFAGENTSUPTODATE
	 */
	public void setNumberOfAgentsUptodate(Integer value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		
		numberOfAgentsUptodate = value;
	}

	/**
	 * get method of mandatory attribute TOTALAGENTS
	 */ 
	public Integer getTotalAgents()
	{
		return totalAgents;
	}
	
	/**
	 * set mandatory attribute TOTALAGENTS
	 */
	public void setTotalAgents(Integer value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		
		totalAgents = value;
	}

	/**
	 * get method of mandatory attribute TIME
	 */ 
	public Long getTime()
	{
		return time;
	}
	
	/**
	 * set mandatory attribute TIME
	 */
	public void setTime(Long value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		
		time = value;
	}

	/**
	 * get the integer type of current object
	 */
	public int getObjectType()
	{
		// Type code for this object, distinct from the codes used by TsOnlineAgentArray.
		return 131163;
	}
	
	/**
	 * validate the current object
	 */
	public void validate()
		throws ValidationException
	{
		// All three attributes are required, and export and serialization call this first so an
		// incomplete object is never written.
		if (numberOfAgentsUptodate==null)
			throw new ValidationException("TsProfileUptodate/NumberOfAgentsUptodate: attribute is required!");
		if (totalAgents==null)
			throw new ValidationException("TsProfileUptodate/TotalAgents: attribute is required!");
		if (time==null)
			throw new ValidationException("TsProfileUptodate/Time: attribute is required!");
	}

	/**
	 *	place the son object into the right group within the current object
	 *	@param sonObj the son object wanted to be placed into the right group
	 */
	public void placeSonObject(AbstractSchema sonObj)
	    throws SAXException
	{
	}
	
	public void putTextContent(String tContent)
	    throws SAXException
	{
	    //null impl
	}
	
	/**
	 *	initialize the current object by its attributes
	 *  @param attris The attributes of the current object
	 */
	public void initByAttributes(Attributes attris)
	    throws SAXException
	{
		try
		{
			String value;
		
			// Each attribute is checked for presence and then parsed; the first missing or
			// malformed one aborts the whole initialization.
			value = (String)attris.getValue("NumberOfAgentsUptodate");
			if (value == null)
				throw new ValidationException("TsProfileUptodate/NumberOfAgentsUptodate: "+"attribute is required!"); 
			try
			
			{
				// Parsed with Integer, so a value like "3000000000" exceeds the int range and is
				// rejected here, while Time below accepts it as a Long.
				numberOfAgentsUptodate = new Integer(value);
			}
			catch(Exception e)
			{
				throw new ValidationException("TsProfileUptodate/NumberOfAgentsUptodate: "+"invalid attribute value:"+value+"! "+e.getMessage());
			}

			value = (String)attris.getValue("TotalAgents");
			if (value == null)
				throw new ValidationException("TsProfileUptodate/TotalAgents: "+"attribute is required!"); 
			try
			
			{
				totalAgents = new Integer(value);
			}
			catch(Exception e)
			{
				throw new ValidationException("TsProfileUptodate/TotalAgents: "+"invalid attribute value:"+value+"! "+e.getMessage());
			}

			value = (String)attris.getValue("Time");
			if (value == null)
				throw new ValidationException("TsProfileUptodate/Time: "+"attribute is required!"); 
			try
			{
				time = new Long(value);
			}
			catch(Exception e)
			{
				throw new ValidationException("TsProfileUptodate/Time: "+"invalid attribute value:"+value+"! "+e.getMessage());
			}

		}
		catch(Exception e)
		{
			// Every failure, including the ValidationException above, reaches the SAX parser as a
			// SAXException.
			throw new SAXException(e);
		}
	}

	/**
	* set current object readonly
	*/
	public void setReadonly()
	{
	    super.setReadonly();
	    
	}
	
	/**
	 * check referential integrity of current object
	 */ 
	public void checkIntegrity()
		throws SAXException
	{
	}

	/**
	 * Import the object of mirror structure which is stored in the DOM document.
	 * @param element The DOM Element from which we can populate our equivalent in-memory object.
	 */
	public void importFromElement(Element element)
		throws ValidationException
	{
		//Step 1. check whether the element is the desired node
		if (false == "TsProfileUptodate".equals(element.getNodeName()))
			throw new ValidationException("TsProfileUptodate: can't import element("+element.getNodeName()+")!");
		
		//Step 2. setup the attributes(optional and mandatory) for the current object 
		String value;
		
		// Mirrors initByAttributes so DOM import and SAX parsing enforce the same rules.
		value = XMLHelper.getAttribute(element,"NumberOfAgentsUptodate");
		if (value == null)
			throw new ValidationException("TsProfileUptodate/NumberOfAgentsUptodate: "+"attribute is required!"); 
		try
		{
			numberOfAgentsUptodate = new Integer(value);
		}
		catch(Exception e)
		{
			throw new ValidationException("TsProfileUptodate/NumberOfAgentsUptodate: "+"invalid attribute value:"+value+"! "+e.getMessage());
		}

		value = XMLHelper.getAttribute(element,"TotalAgents");
		if (value == null)
			throw new ValidationException("TsProfileUptodate/TotalAgents: "+"attribute is required!"); 
		try
		{
			totalAgents = new Integer(value);
		}
		catch(Exception e)
		{
			throw new ValidationException("TsProfileUptodate/TotalAgents: "+"invalid attribute value:"+value+"! "+e.getMessage());
		}

		value = XMLHelper.getAttribute(element,"Time");
		if (value == null)
			throw new ValidationException("TsProfileUptodate/Time: "+"attribute is required!"); 
		try
		{
			time = new Long(value);
		}
		catch(Exception e)
		{
			throw new ValidationException("TsProfileUptodate/Time: "+"invalid attribute value:"+value+"! "+e.getMessage());
		}

	}
	
	/**
	 * Export the mirror object structure to the DOM document
	 */
	public Element exportToElement(Document doc)
		throws ValidationException
	{
		validate();
		
		Element element;
		
		//Step 1. create the temp Element object
		//        and setup the attributes(optional and mandatory).
		element = doc.createElement("TsProfileUptodate");

		if (numberOfAgentsUptodate != null)
			element.setAttribute("NumberOfAgentsUptodate",numberOfAgentsUptodate.toString());

		if (totalAgents != null)
			element.setAttribute("TotalAgents",totalAgents.toString());

		if (time != null)
			element.setAttribute("Time",time.toString());

		//Step 2. create the children objects 
		Vector<?> v = getChildren();
		for(int i=0;i<v.size();i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		//Step 3. return the temp Element objects, which is act as the return value
		return element;
	}
			
	/**
	 *	Do the serialization of the object
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
	    throws ValidationException
	{
	    try
	    {
			validate();
			StringBuffer strAttrs = new StringBuffer("<TsProfileUptodate ");
			
			if (numberOfAgentsUptodate != null)
			{
				strAttrs.append("NumberOfAgentsUptodate=\"").append(numberOfAgentsUptodate.toString()).append("\" ");
			}
			if (totalAgents != null)
			{
				strAttrs.append("TotalAgents=\"").append(totalAgents.toString()).append("\" ");
			}
			if (time != null)
			{
				strAttrs.append("Time=\"").append(time.toString()).append("\" ");
			}
	
			if ((nameSpace != null)&&(nameSpace.trim().length()> 0))
			{
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			
			// The trim removes the trailing space after the last attribute before the tag is
			// closed.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			//serialize all children of current object
			Vector<?> v = getChildren();
			int cNum = v.size();
			// Normally no children exist, so the element is written self-closing, e.g.
			// <TsProfileUptodate NumberOfAgentsUptodate="5" TotalAgents="8" Time="100"
			// NameSpace="report"/>.
			if (cNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			
			if (!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</TsProfileUptodate>".getBytes("UTF-8"));
			}
	    }
	    catch(IOException e)
	    {
	        throw new ValidationException(e.getMessage());
	    }
	}
	
}
