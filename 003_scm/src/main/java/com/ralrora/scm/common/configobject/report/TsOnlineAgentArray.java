package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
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

/**
 * Holds a list of TsOnlineAgent children plus the target and time-window attributes read and
 * written as XML attributes; only TargetType is required.
 */
public class TsOnlineAgentArray extends ConfigObject
{
	/**
	 * The four target codes map to the strings ALL, GROUP, SUBNET and OS in getTargetTypeValue and
	 * setTargetTypeValue; changing a number here means changing both switches.
	 */
	public static final Integer ALL = 0;
	public static final Integer GROUP = 1;
	public static final Integer SUBNET = 2;
	public static final Integer OS = 3;

	private static final long serialVersionUID = 1;
	
	/**
	 * Required by validate(); kept as one of the codes 0 to 3 when set through setTargetTypeValue,
	 * but setTargetType accepts any Integer.
	 */
	private Integer targetType;
	private String targetValue;

	private Long startTime;
	private Long endTime;
	private Long timeScale;
	
	/**
	 * Constructor
	 */
	public TsOnlineAgentArray()
	{
		//assign the namespace of this class
		nameSpace = "report";
			
		//create the ChildGroup of this class
		children.put(131161,new ChildGroup(0,Integer.MAX_VALUE));  
	}
	
	/**
	 *  Get the Name of the object
	 */ 
	public String getObjectTypeName()
	{
		return "TsOnlineAgentArray";
	}
		
	/**
	 * get method of mandatory attribute TARGETTYPE
	 */ 
	public Integer getTargetType()
	{
		return targetType;
	}
	
	/**
	 * get method of mandatory attribute TARGETTYPE
	 */ 
	public String getTargetTypeValue()
		throws ValidationException
	{
		if (targetType == null)
			return null;
			
		String s = null;
		// Any code outside 0 to 3 throws here, so an out-of-range value stored via setTargetType
		// only fails at export or serialization time.
		switch(targetType.intValue())
		{
		case 0:
			s = "ALL";
			break;
		case 1:
			s = "GROUP";
			break;
		case 2:
			s = "SUBNET";
			break;
		case 3:
			s = "OS";
			break;
		default:
			throw new ValidationException("TsOnlineAgentArray/TargetType: invalid attribute value:"+targetType.intValue()+"!");
		}
		
		return s;
	}
	
	/**
	 * set mandatory attribute TARGETTYPE
	 */
	public void setTargetType(Integer value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		
		targetType = value;
	}

	/**
	 * set mandatory attribute TARGETTYPE
	 */
	public void setTargetTypeValue(String value)
		throws ValidationException
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		
		// Matching is exact and case-sensitive, and a null value throws rather than clearing the
		// field.
		if ("ALL".equals(value))
			targetType = ALL;
		else if ("GROUP".equals(value))
			targetType = GROUP;
		else if ("SUBNET".equals(value))
			targetType = SUBNET;
		else if ("OS".equals(value))
			targetType = OS;
		else
			throw new ValidationException("TsOnlineAgentArray/TargetType: invalid attribute value:"+value+"!");
	}

	/**
	 * get method of optional attribute TARGETVALUE
	 */ 
	public String getOptTargetValue()
	{
		return targetValue;
	}
	
	/**
	 * set optional attribute TARGETVALUE
	 */
	public void setOptTargetValue(String value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		
		targetValue = value;
	}
		
	/**
	 * get method of optional attribute STARTTIME
	 */ 
	public Long getOptStartTime()
	{
		return startTime;
	}
	
	/**
	 * set optional attribute STARTTIME
	 */
	public void setOptStartTime(Long value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		
		startTime = value;
	}
			
	/**
	 * get method of optional attribute ENDTIME
	 */ 
	public Long getOptEndTime()
	{
		return endTime;
	}
	
	/**
	 * set optional attribute ENDTIME
	 */
	public void setOptEndTime(Long value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		
		endTime = value;
	}
				
	/**
	 * get method of optional attribute TIMESCALE
	 */ 
	public Long getOptTimeScale()
	{
		return timeScale;
	}
	
	/**
	 * set optional attribute TIMESCALE
	 */
	public void setOptTimeScale(Long value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		
		timeScale = value;
	}
	
	/**
	 * add a child object TSONLINEAGENT to the end of children group
	 */
	public void addTsOnlineAgent(TsOnlineAgent value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		
		addChild(value);
	}
	
	/**
	 * add a child object TSONLINEAGENT into the designated location of children group
	 */
	public void addTsOnlineAgent(int index,TsOnlineAgent value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		
		addChild(index,value);
	}
	
	/**
	 * Get all refered TSONLINEAGENT objects
	 */
	public Vector<TsOnlineAgent> getTsOnlineAgent()
	{
		Vector<TsOnlineAgent> v = new Vector<TsOnlineAgent>();
		
		// The group key 131161 must match the one registered in the constructor, or children.get
		// returns nothing to iterate.
		for(Transportable child : children.get(131161))
			v.add((TsOnlineAgent)child);
		
		return v;
	}
	
	/**
	 * Get the count of refered TSONLINEAGENT objects
	 */
	public int getTsOnlineAgentCount()
	{
		ChildGroup childGroup = children.get(131161);
		return childGroup.size();
	}
	
	/**
	 * get the refered TSONLINEAGENT object by giving index
	 */
	public TsOnlineAgent getTsOnlineAgent(int index)
	{
		ChildGroup childGroup = children.get(131161);
		return (TsOnlineAgent)childGroup.get(index);
	}
	
	/**
	 * set the refered TSONLINEAGENT object by giving index
	 */
	public void setTsOnlineAgent(int index, TsOnlineAgent value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		
		setChild(index,value);
	}
	
	/**
	 * remove the refered TSONLINEAGENT object
	 */
	public void removeTsOnlineAgent(TsOnlineAgent value)
	{
		// Unlike the other mutators this does not check isReadonly, so it leaves the read-only
		// check to removeChild.
		removeChild(value);
	}
	
	/**
	 * get the integer type of current object
	 */
	public int getObjectType()
	{
		// Distinct from the child group key 131161 used for TsOnlineAgent children.
		return 131160;
	}
	
	/**
	 * validate the current object
	 */
	public void validate()
		throws ValidationException
	{
		// Only the mandatory attribute is checked; start, end and time scale are not compared
		// against each other.
		if (targetType==null)
			throw new ValidationException("TsOnlineAgentArray/TargetType: attribute is required!");
	}

	/**
	 *	place the son object into the right group within the current object
	 *	@param sonObj the son object wanted to be placed into the right group
	 */
	public void placeSonObject(AbstractSchema sonObj)
	    throws SAXException
	{
		// Children of any other type are ignored silently rather than rejected.
		if (sonObj instanceof TsOnlineAgent)
		{
			try
			{
				addTsOnlineAgent((TsOnlineAgent)sonObj);
			}
			catch(Exception e)
			{
				// Wrapped so the read-only Error from addTsOnlineAgent is not caught, but any
				// exception it throws reaches the SAX parser as a SAXException.
				throw new SAXException(e);
			}
		}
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
		
			value = (String)attris.getValue("TargetType");
			// TargetType is read first, so a missing or unknown value aborts before any optional
			// field is touched.
			if (value == null)
				throw new ValidationException("TsOnlineAgentArray/TargetType: "+"attribute is required!"); 
			setTargetTypeValue(value);
	
			value = (String)attris.getValue("TargetValue");
			if (value != null)
				targetValue = value;
	
			value = (String)attris.getValue("StartTime");
			if (value != null)
			{
				try
				
				{
					// A non-numeric or out-of-range value such as "abc" fails parsing and is
					// reported with the attribute name.
					startTime = new Long(value);
				}
				catch(Exception e)
				{
					throw new ValidationException("TsOnlineAgentArray/StartTime: "+"invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
	
			value = (String)attris.getValue("EndTime");
			if (value != null)
			{
				try
				
				{
					endTime = new Long(value);
				}
				catch(Exception e)
				{
					throw new ValidationException("TsOnlineAgentArray/EndTime: "+"invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
	
			value = (String)attris.getValue("TimeScale");
			if (value != null)
			{
				try
				
				{
					timeScale = new Long(value);
				}
				catch(Exception e)
				{
					throw new ValidationException("TsOnlineAgentArray/TimeScale: "+"invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
	
		}
		catch(Exception e)
		{
			throw new SAXException(e);
		}
	}

	/**
	* set current object readonly
	*/
	public void setReadonly()
	{
	    // The parent is marked first, then each child, so the whole subtree becomes read-only
	    // together.
	    super.setReadonly();
	    
	    int objCnt;
	    
	    objCnt = getTsOnlineAgentCount();
	    for(int i=0;i<objCnt;i++)
	    {
	        getTsOnlineAgent(i).setReadonly();
	    }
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
		if (false == "TsOnlineAgentArray".equals(element.getNodeName()))
			throw new ValidationException("TsOnlineAgentArray: can't import element("+element.getNodeName()+")!");
		
		//Step 2. setup the attributes(optional and mandatory) for the current object 
		String value;
		
		// Same order and rules as initByAttributes, so DOM import and SAX parsing accept the same
		// input.
		value = XMLHelper.getAttribute(element,"TargetType");
		if (value == null)
			throw new ValidationException("TsOnlineAgentArray/TargetType: "+"attribute is required!"); 
		setTargetTypeValue(value);

		value = XMLHelper.getAttribute(element,"TargetValue");
		if (value != null)
			targetValue = value;

		value = XMLHelper.getAttribute(element,"StartTime");
		if (value != null)
		{
			try
			{
				startTime = new Long(value);
			}
			catch(Exception e)
			{
				throw new ValidationException("TsOnlineAgentArray/StartTime: "+"invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

		value = XMLHelper.getAttribute(element,"EndTime");
		if (value != null)
		{
			try
			{
				endTime = new Long(value);
			}
			catch(Exception e)
			{
				throw new ValidationException("TsOnlineAgentArray/EndTime: "+"invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

		value = XMLHelper.getAttribute(element,"TimeScale");
		if (value != null)
		{
			try
			{
				timeScale = new Long(value);
			}
			catch(Exception e)
			{
				throw new ValidationException("TsOnlineAgentArray/TimeScale: "+"invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

	 	//Step 3. setup the group of children objects, continue the recursion process to call
		//importFromElement(Element element) of each of sons.
		ArrayList<Element> v;
		
		//Step 3.1 import the children of TSONLINEAGENT type
		v = XMLHelper.getChildElementByName(element,"TsOnlineAgent");
		// Each child is fully imported before being added; a failure in one child stops the import
		// with earlier children already attached.
		for(int i=0;i<v.size();i++)
		{
			TsOnlineAgent tsOnlineAgentObj = new TsOnlineAgent();
			tsOnlineAgentObj.importFromElement((Element)v.get(i));
			addTsOnlineAgent(tsOnlineAgentObj);
		}
	}
	
	/**
	 * Export the mirror object structure to the DOM document
	 */
	public Element exportToElement(Document doc)
		throws ValidationException
	{
		// Validation runs first so a missing TargetType fails before any element is created.
		validate();
		
		Element element;
		
		//Step 1. create the temp Element object
		//        and setup the attributes(optional and mandatory).
		element = doc.createElement("TsOnlineAgentArray");

		if (targetType != null)
			element.setAttribute("TargetType",getTargetTypeValue());

		if (targetValue != null)
			element.setAttribute("TargetValue",targetValue);

		if (startTime != null)
			element.setAttribute("StartTime",startTime.toString());

		if (endTime != null)
			element.setAttribute("EndTime",endTime.toString());

		if (timeScale != null)
			element.setAttribute("TimeScale",timeScale.toString());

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
			StringBuffer strAttrs = new StringBuffer("<TsOnlineAgentArray ");
			
			if (targetType != null)
			{
				strAttrs.append("TargetType=\"").append(getTargetTypeValue()).append("\" ");
			}
			if (targetValue != null)
			{
				// Only TargetValue is escaped because it is the only free-text attribute; the
				// others are a fixed code or numbers.
				strAttrs.append("TargetValue=\"").append(checkXMLContent(targetValue)).append("\" ");
			}
			if (startTime != null)
			{
				strAttrs.append("StartTime=\"").append(startTime.toString()).append("\" ");
			}
			if (endTime != null)
			{
				strAttrs.append("EndTime=\"").append(endTime.toString()).append("\" ");
			}
			if (timeScale != null)
			{
				strAttrs.append("TimeScale=\"").append(timeScale.toString()).append("\" ");
			}
	
			if ((nameSpace != null)&&(nameSpace.trim().length()> 0))
			{
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			
			// The trim drops the trailing space left by the last attribute, so the tag reads e.g.
			// <TsOnlineAgentArray TargetType="ALL"> before '>' or "/>" is appended.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			//serialize all children of current object
			Vector<?> v = getChildren();
			int cNum = v.size();
			// With no children the element is written self-closing; otherwise the start tag is
			// closed and a matching end tag written after the children.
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
				os_for_xml_generating.write("</TsOnlineAgentArray>".getBytes("UTF-8"));
			}
	    }
	    catch(IOException e)
	    {
	        // IO failures are rethrown as ValidationException carrying only the message, so
	        // callers see a single exception type.
	        throw new ValidationException(e.getMessage());
	    }
	}
	
}
