package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

	/**
	 * one FirstLuState object	 */
	public class FirstLuState extends ConfigObject
	{	private static final long serialVersionUID = +1L;
	
	///////////////////////////////////////////////
	//IsScheduled	    
	/**
	 * default value for attribute IsScheduled	 * @return default value for IsScheduled	 */
	public Boolean getDefIsScheduled()
	{	return Boolean.FALSE;
	}

	/**
	 * required attribute - IsScheduled	 */
	private Boolean isScheduled;

	/**
	 * get current value of attribute - IsScheduled	 * @return value of attribute - IsScheduled	 */
	public Boolean getIsScheduled()
	{	return isScheduled;
	}

	/**
	 * set current value of require attribute - IsScheduled	 * @param value - value for require attribute - IsScheduled	 */
	public void setIsScheduled(Boolean value)
	{	if(isReadonly())
		{	throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Null is accepted here, but validate() rejects a null IsScheduled, so a later export or
		// serialize then fails.
		setDirty();
		isScheduled = value;
	}

	///////////////////////////////////////////////
	//ScheduledTime	    
	/**
	 * default value for attribute ScheduledTime	 * @return default value for ScheduledTime	 */
	public Long getDefScheduledTime()
	{	return 0L;
	}

	/**
	 * may be null attribute - ScheduledTime	 */
	private Long scheduledTime;

	/**
	 * get current value of attribute - ScheduledTime	 * @return value of attribute - ScheduledTime	 */
	public Long getOptScheduledTime()
	{	return scheduledTime;
	}

	/**
	 * set current value of optional attribute - ScheduledTime	 * @param value - value for optional attribute - ScheduledTime	 */
	public void setOptScheduledTime(Long value)
	{	if(isReadonly())
		{	throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Null clears ScheduledTime, so export omits it; getDefScheduledTime's 0 is not applied.
		setDirty();
		scheduledTime = value;
	}

	/**
	 * constructor	 */
	public FirstLuState()
	{	this(true);
	}

	/**
	 * No child groups are registered, so this object can hold only obsolete items as sons.
	 */
	public FirstLuState(boolean needInit)
	{	super();
		nameSpace = "schema";
		if(needInit)
		{	init();
		}
	}

	/**
	 * support method	 * @see com.ralrora.scm.common.configobject.ConfigObject#getObjectTypeName()	 */
	public String getObjectTypeName()
	{	return "FirstLuState";
	}

	/**
	 * support method	 * @see com.ralrora.scm.common.configobject.ConfigObject#getObjectType()	 */
	public int getObjectType()
	{	return 189;
	}

	/**
	 * support method	 * @see com.ralrora.scm.common.configobject.ConfigObject#validate()	 */
	public void validate() throws ValidationException
	{   if(isScheduled == null)
    	{	throw new ValidationException("FirstLuState/IsScheduled: attribute is required!");
    	}
	}

	/**
	 * support method	 * @param sonObject	 * @throws SAXException	 * @see com.ralrora.scm.common.configobject.ConfigObject#placeSonObject(AbstractSchema)	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{	if(sonObject instanceof ObsoleteItem)
		{	addObsoleteItem((ObsoleteItem) sonObject);
			// Only obsolete items are placed; any other son is ignored without error.
			setClean(false);
			return;
		}
	}

	/**
	 * support method	 * @param tContent	 * @throws SAXException	 * @see com.ralrora.scm.common.configobject.ConfigObject#putTextContent(String)	 */
	public void putTextContent(String tContent) throws SAXException
	{	//FirstLuState does not have any text parameter
	}

	/**
	 * support method	 * @param attris	 * @throws SAXException	 * @see com.ralrora.scm.common.configobject.ConfigObject#initByAttributes(Attributes)	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{	try
		{	String value = null;
			// IsScheduled is required. A missing one raises a ValidationException, which the outer
			// catch rethrows as SAXException.
			value = attris.getValue("IsScheduled");
		    if(value == null)
		    {	throw new ValidationException("FirstLuState/IsScheduled: attribute is required!");
		    }
			// Only "1" gives TRUE; any other present value, including "true", gives FALSE.
			isScheduled = (Boolean.valueOf("1".equals(value))
			);
			// Must parse as a long. "12abc" or "9223372036854775808", which overflows, raises a
			// ValidationException naming the bad value.
			value = attris.getValue("ScheduledTime");
			if(value != null)
			{	try
				{	scheduledTime = Long.valueOf(value);
				}
				catch(RuntimeException e)
				{	throw new ValidationException("FirstLuState/ScheduledTime: invalid attribute value:" + value + "! " + e.getMessage());
				}
				catch(Exception e)
				{	throw new ValidationException("FirstLuState/ScheduledTime: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			// readElement runs only after both attributes have parsed.
			readElement(attris);
		}
		catch(RuntimeException e)
		{	throw new SAXException(e);
		}
		catch(Exception e)
		{	throw new SAXException(e);
		}
	}

	/**
	 * set readonly for this object and all sons	 */
	public void setReadonly()
	{	super.setReadonly();
		// Only obsolete items need read-only propagation here, since there are no typed children.
		for(int i = 0; i < getObsoleteItemCount(); i++)
		{	ObsoleteItem o = getObsoleteItem(i);
		    o.setReadonly();
		}
	}

	/**
	 * support method	 * @throws SAXException	 * @see com.ralrora.scm.common.configobject.AbstractSchema#checkIntegrity()	 */
	public void checkIntegrity() throws SAXException
	{	//nothing to do for FirstLuState object
	}

	/**
	 * import content from one DOM Element	 * @param element source Element	 * @throws ValidationException any exception from validate	 */
	public void importFromElement(Element element) throws ValidationException
	{	if(!"FirstLuState".equals(element.getNodeName()))
		{	throw new ValidationException("FirstLuState: can't import element(" + element.getNodeName() + ")!");
		}
		String value = null;
	    // A missing IsScheduled fails the import, unlike the optional attributes, which keep their
	    // current value when absent.
	    value = XMLHelper.getAttribute(element, "IsScheduled");
	    if(value == null)
	    {	throw new ValidationException("FirstLuState/IsScheduled: attribute is required!");
	    }
		isScheduled = (Boolean.valueOf("1".equals(value))
		);
		// Absent keeps the current ScheduledTime. A present value that does not parse as a long
		// fails the import.
		value = XMLHelper.getAttribute(element, "ScheduledTime");
		if(value != null)
		{	try
			{	scheduledTime = Long.valueOf(value);
			}
			catch(Exception e)
			{	throw new ValidationException("FirstLuState/ScheduledTime: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		java.util.ArrayList<Element> v = null;
		v = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < v.size(); i++)
		{	Element e = v.get(i);
		    // DeletedI is required. DeletedT is optional, and a non-numeric one fails the import.
		    String deletedI = XMLHelper.getAttribute(e, "DeletedI");
		    if(deletedI == null)
		    {	throw new ValidationException("FirstLuState/ObsoleteItem/DeletedI: element is require!");
		    }
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
	        {//initialize optional parameter - DeletedT
		        String deletedT = XMLHelper.getAttribute(e, "DeletedT");
		        if(deletedT != null)
		        {	try
		        	{	obItem.setDeletedT(Long.parseLong(deletedT));
		        	}
		        	catch(Exception ex)
		        	{	throw new ValidationException("FirstLuState/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
		        	}
		        }
	        }
			this.addObsoleteItem(obItem);
		}
		// Runs after attributes and obsolete items are read; the object is then marked not clean.
		readElement(element);
		setClean(false);
	}

	/**
	 * export to element	 * @param doc source document	 * @return result Element	 * @throws ValidationException	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException
	{	validate();
		// Creation follows validate(), so a null IsScheduled stops export before any element
		// exists.
		org.w3c.dom.Element element = doc.createElement("FirstLuState");
		//export attribute
		if(isScheduled != null)
		{	element.setAttribute("IsScheduled", isScheduled.booleanValue()?"1":"0");
		}
		//export attribute
		if(scheduledTime != null)
		{	element.setAttribute("ScheduledTime", scheduledTime.toString());
		}
		//export children
		java.util.Vector<?> v = getChildren();
		for(int i = 0; i < v.size(); i++)
		{	Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i = 0; i < this.getObsoleteItemCount(); i++)
		{	ObsoleteItem o = getObsoleteItem(i);
			org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 counts as unset and is left out of the element.
			if(o.getDeletedT() != -1)
			{	e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
		    element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	/**
	 * support method	 * @throws ValidationException 
	 * @see com.ralrora.scm.common.configobject.Transportable#doSerialize(OutputStream)
	 */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {   doSerialize(os_for_xml_generating, false);
    }

    /**
     * support method
     * @param os_for_xml_generating
     * @param appendMetadata
     * @throws ValidationException ValidationException
     * @see com.ralrora.scm.common.configobject.Transportable#doSerialize(OutputStream, boolean)
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {	try
		{	validate();
			// Attributes carry trailing spaces; the trim before writing removes the last one
			// before > or />.
			StringBuffer strAttrs = new StringBuffer("<FirstLuState ");
			//export attribute
			if(isScheduled != null)
			{	strAttrs.append("IsScheduled=").append(isScheduled.booleanValue()?"\"1\" ":"\"0\" ");
			}
			//export attribute
			if(scheduledTime != null)
			{	strAttrs.append("ScheduledTime=\"").append(scheduledTime.toString()).append("\" ");
			}
			//export nameSpace
			if(nameSpace != null && nameSpace.trim().length() > 0)
			{	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			//export I
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			//export T
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			//export D
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			//export V
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// Decides between a self-closing tag and a separate end tag.
			boolean closed = false;
			//export children
			java.util.Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if(cNum > 0 || oNum > 0)
			{	os_for_xml_generating.write('>');
			    closed = true;
			    for (int i = 0; i < v.size(); i++)
			    {	Transportable t = (Transportable) v.get(i);
			        t.doSerialize(os_for_xml_generating);
			    }
			    for(int i = 0; i < this.getObsoleteItemCount(); i++)
				{	ObsoleteItem o = getObsoleteItem(i);
				    o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata follows children and obsolete items. It opens the start tag itself when
			// nothing else has.
			if(appendMetadata)
			{	MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null)
				{	if(!closed)
					{	os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
					{	metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// The form of the closing must match closed for the output to stay well-formed.
			if(!closed)
			{	os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{   os_for_xml_generating.write("</FirstLuState>".getBytes("UTF-8"));
			}
		}
		catch(java.io.IOException e)
		{   throw new ValidationException(e.getMessage());
		}
    }
}
