package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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
	 * one FirewallRuleSystem object	 */
	public class FirewallRuleSystem extends ConfigObject
	{	private static final long serialVersionUID = +1L;
	
	///////////////////////////////////////////////
	//Enable	    
	/**
	 * default value for attribute Enable	 * @return default value for Enable	 */
	public Boolean getDefEnable()
	{	return Boolean.TRUE;
	}

	/**
	 * may be null attribute - Enable	 */
	private Boolean enable;

	/**
	 * get current value of attribute - Enable	 * @return value of attribute - Enable	 */
	public Boolean getOptEnable()
	{	return enable;
	}

	/**
	 * set current value of optional attribute - Enable	 * @param value - value for optional attribute - Enable	 */
	public void setOptEnable(Boolean value)
	{	if(isReadonly())
		{	throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// The read-only check above runs first, so a read-only object is never marked dirty. Null
		// is accepted and clears the attribute, which export then omits.
		setDirty();
		enable = value;
	}

	///////////////////////////////////////////////
	//MergeLocalAndParentRules	    
	/**
	 * default value for attribute MergeLocalAndParentRules	 * @return default value for MergeLocalAndParentRules	 */
	public Boolean getDefMergeLocalAndParentRules()
	{	return Boolean.TRUE;
	}

	/**
	 * may be null attribute - MergeLocalAndParentRules	 */
	private Boolean mergeLocalAndParentRules;

	/**
	 * get current value of attribute - MergeLocalAndParentRules	 * @return value of attribute - MergeLocalAndParentRules	 */
	public Boolean getOptMergeLocalAndParentRules()
	{	return mergeLocalAndParentRules;
	}

	/**
	 * set current value of optional attribute - MergeLocalAndParentRules	 * @param value - value for optional attribute - MergeLocalAndParentRules	 */
	public void setOptMergeLocalAndParentRules(Boolean value)
	{	if(isReadonly())
		{	throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Same order as setOptEnable. Null clears the attribute, and
		// getDefMergeLocalAndParentRules is not applied here.
		setDirty();
		mergeLocalAndParentRules = value;
	}

	/**
	 * constructor	 */
	public FirewallRuleSystem()
	{	this(true);
	}

	/**
	 * With needInit false, init() is skipped. The three child groups are still registered, so the
	 * getters below always find their group.
	 */
	public FirewallRuleSystem(boolean needInit)
	{	super();
		nameSpace = "schema";
		if(needInit)
		{	init();
		}
		// Each key allows zero or one child. A getter must use the same key as its put here, or
		// its cast or lookup fails.
		children.put(327, new ChildGroup(0, 1));
		children.put(343, new ChildGroup(0, 1));
		children.put(344, new ChildGroup(0, 1));
	}

	/**
	 * support method	 * @see com.ralrora.scm.common.configobject.ConfigObject#getObjectTypeName()	 */
	public String getObjectTypeName()
	{	return "FirewallRuleSystem";
	}

	/**
	 * get the optional object of EnforcedFirewallRuleArray 	 * @return the EnforcedFirewallRuleArray object, or null if EnforcedFirewallRuleArray is not valued	 */
	public EnforcedFirewallRuleArray getOptEnforcedFirewallRuleArray()
	{	ChildGroup childGroup = children.get(327);
		// An empty group means the child is unset, so the getter returns null rather than
		// throwing.
		if(childGroup.size() > 0)
		{	return (EnforcedFirewallRuleArray) childGroup.get(0);
		}
		return null;
	}

	/**
	 * set the optional object of EnforcedFirewallRuleArray 	 * @param value	 */
	public void setOptEnforcedFirewallRuleArray(EnforcedFirewallRuleArray value)
	{	if(isReadonly())
		{	throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Null removes the current child if there is one. Clearing a child that is already absent
		// does nothing.
		if(value == null)
		{	EnforcedFirewallRuleArray obj = getOptEnforcedFirewallRuleArray();
			if(obj != null)
			{	this.removeChild(obj);
			}
		}
		else
		{	setChild(value);
		}
	}

	/**
	 * get the optional object of BaselineFirewallRuleArray 	 * @return the BaselineFirewallRuleArray object, or null if BaselineFirewallRuleArray is not valued	 */
	public BaselineFirewallRuleArray getOptBaselineFirewallRuleArray()
	{	ChildGroup childGroup = children.get(343);
		if(childGroup.size() > 0)
		{	return (BaselineFirewallRuleArray) childGroup.get(0);
		}
		return null;
	}

	/**
	 * set the optional object of BaselineFirewallRuleArray 	 * @param value	 */
	public void setOptBaselineFirewallRuleArray(BaselineFirewallRuleArray value)
	{	if(isReadonly())
		{	throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Null removes the current child if there is one. Clearing a child that is already absent
		// does nothing.
		if(value == null)
		{	BaselineFirewallRuleArray obj = getOptBaselineFirewallRuleArray();
			if(obj != null)
			{	this.removeChild(obj);
			}
		}
		else
		{	setChild(value);
		}
	}

	/**
	 * get the optional object of IgnoredParentFirewallRuleIdArray 	 * @return the IgnoredParentFirewallRuleIdArray object, or null if IgnoredParentFirewallRuleIdArray is not valued	 */
	public IgnoredParentFirewallRuleIdArray getOptIgnoredParentFirewallRuleIdArray()
	{	ChildGroup childGroup = children.get(344);
		if(childGroup.size() > 0)
		{	return (IgnoredParentFirewallRuleIdArray) childGroup.get(0);
		}
		return null;
	}

	/**
	 * set the optional object of IgnoredParentFirewallRuleIdArray 	 * @param value	 */
	public void setOptIgnoredParentFirewallRuleIdArray(IgnoredParentFirewallRuleIdArray value)
	{	if(isReadonly())
		{	throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Null removes the current child if there is one. Clearing a child that is already absent
		// does nothing.
		if(value == null)
		{	IgnoredParentFirewallRuleIdArray obj = getOptIgnoredParentFirewallRuleIdArray();
			if(obj != null)
			{	this.removeChild(obj);
			}
		}
		else
		{	setChild(value);
		}
	}

	/**
	 * support method	 * @see com.ralrora.scm.common.configobject.ConfigObject#getObjectType()	 */
	public int getObjectType()
	{	return 326;
	}

	/**
	 * support method	 * @see com.ralrora.scm.common.configobject.ConfigObject#validate()	 */
	public void validate() throws ValidationException
	{	//do nothing
	}

	/**
	 * support method	 * @param sonObject	 * @throws SAXException	 * @see com.ralrora.scm.common.configobject.ConfigObject#placeSonObject(AbstractSchema)	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{	if(sonObject instanceof ObsoleteItem)
		{	addObsoleteItem((ObsoleteItem) sonObject);
			// Obsolete items are kept apart from the typed children. Each match marks the object
			// not clean and returns, so one son is placed at most once; a son of any other type is
			// ignored without error.
			setClean(false);
			return;
		}
		// Runtime and checked exceptions from the setter are rethrown as SAXException. The Error
		// thrown for a read-only object is not an Exception, so it passes through unwrapped.
		if(sonObject instanceof EnforcedFirewallRuleArray)
		{	try
			{	setOptEnforcedFirewallRuleArray((EnforcedFirewallRuleArray) sonObject);
				setClean(false);
				return;
			}
			catch(RuntimeException e)
			{	throw new SAXException(e);
			}
			catch(Exception e)
			{	throw new SAXException(e);
			}
		}
		if(sonObject instanceof BaselineFirewallRuleArray)
		{	try
			{	setOptBaselineFirewallRuleArray((BaselineFirewallRuleArray) sonObject);
				setClean(false);
				return;
			}
			catch(RuntimeException e)
			{	throw new SAXException(e);
			}
			catch(Exception e)
			{	throw new SAXException(e);
			}
		}
		if(sonObject instanceof IgnoredParentFirewallRuleIdArray)
		{	try
			{	setOptIgnoredParentFirewallRuleIdArray((IgnoredParentFirewallRuleIdArray) sonObject);
				setClean(false);
				return;
			}
			catch(RuntimeException e)
			{	throw new SAXException(e);
			}
			catch(Exception e)
			{	throw new SAXException(e);
			}
		}
	}

	/**
	 * support method	 * @param tContent	 * @throws SAXException	 * @see com.ralrora.scm.common.configobject.ConfigObject#putTextContent(String)	 */
	public void putTextContent(String tContent) throws SAXException
	{	//FirewallRuleSystem does not have any text parameter
	}

	/**
	 * support method	 * @param attris	 * @throws SAXException	 * @see com.ralrora.scm.common.configobject.ConfigObject#initByAttributes(Attributes)	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{	try
		{	String value = null;
			// Only the exact string "1" gives TRUE; "true", "0" or anything else gives FALSE. An
			// absent attribute leaves the field as it was, so it stays null on a fresh object.
			value = attris.getValue("Enable");
			if(value != null)
			{	enable = (Boolean.valueOf("1".equals(value))
				);
			}
			value = attris.getValue("MergeLocalAndParentRules");
			if(value != null)
			{	mergeLocalAndParentRules = (Boolean.valueOf("1".equals(value))
				);
			}
			// Attributes are read first; readElement then receives the same attribute set.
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
		// Read-only is pushed down to each present child and to every obsolete item, so their
		// setters throw too.
		if(getOptEnforcedFirewallRuleArray() != null)
		{	getOptEnforcedFirewallRuleArray().setReadonly();
		}
		if(getOptBaselineFirewallRuleArray() != null)
		{	getOptBaselineFirewallRuleArray().setReadonly();
		}
		if(getOptIgnoredParentFirewallRuleIdArray() != null)
		{	getOptIgnoredParentFirewallRuleIdArray().setReadonly();
		}
		for(int i = 0; i < getObsoleteItemCount(); i++)
		{	ObsoleteItem o = getObsoleteItem(i);
		    o.setReadonly();
		}
	}

	/**
	 * support method	 * @throws SAXException	 * @see com.ralrora.scm.common.configobject.AbstractSchema#checkIntegrity()	 */
	public void checkIntegrity() throws SAXException
	{	//nothing to do for FirewallRuleSystem object
	}

	/**
	 * import content from one DOM Element	 * @param element source Element	 * @throws ValidationException any exception from validate	 */
	public void importFromElement(Element element) throws ValidationException
	{	if(!"FirewallRuleSystem".equals(element.getNodeName()))
		{	throw new ValidationException("FirewallRuleSystem: can't import element(" + element.getNodeName() + ")!");
		}
		// Same "1"-only rule as initByAttributes. An absent attribute keeps the current value
		// instead of resetting it to null.
		String value = XMLHelper.getAttribute(element, "Enable");
		if(value != null)
		{	enable = (Boolean.valueOf("1".equals(value))
			);
		}
		value = XMLHelper.getAttribute(element, "MergeLocalAndParentRules");
		if(value != null)
		{	mergeLocalAndParentRules = (Boolean.valueOf("1".equals(value))
			);
		}
		// For each child type only the first matching element is imported; any further ones are
		// ignored.
		java.util.ArrayList<Element> v = null;
		v = XMLHelper.getChildElementByName(element, "EnforcedFirewallRuleArray");
		if(v.size() > 0)
		{	EnforcedFirewallRuleArray enforcedFirewallRuleArrayObj = new EnforcedFirewallRuleArray();
			// The child is filled completely before it is attached. If its import throws, this
			// object keeps its previous child.
			enforcedFirewallRuleArrayObj.importFromElement(v.get(0));
			this.setOptEnforcedFirewallRuleArray(enforcedFirewallRuleArrayObj);
		}
		v = XMLHelper.getChildElementByName(element, "BaselineFirewallRuleArray");
		if(v.size() > 0)
		{	BaselineFirewallRuleArray baselineFirewallRuleArrayObj = new BaselineFirewallRuleArray();
			baselineFirewallRuleArrayObj.importFromElement(v.get(0));
			this.setOptBaselineFirewallRuleArray(baselineFirewallRuleArrayObj);
		}
		v = XMLHelper.getChildElementByName(element, "IgnoredParentFirewallRuleIdArray");
		if(v.size() > 0)
		{	IgnoredParentFirewallRuleIdArray ignoredParentFirewallRuleIdArrayObj = new IgnoredParentFirewallRuleIdArray();
			ignoredParentFirewallRuleIdArrayObj.importFromElement(v.get(0));
			this.setOptIgnoredParentFirewallRuleIdArray(ignoredParentFirewallRuleIdArrayObj);
		}
		v = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < v.size(); i++)
		{	Element e = v.get(i);
		    // DeletedI is required, so a missing one fails the whole import. DeletedT is optional
		    // and must parse as a long; for example, "12x" raises a ValidationException.
		    String deletedI = XMLHelper.getAttribute(e, "DeletedI");
		    if(deletedI == null)
		    {	throw new ValidationException("FirewallRuleSystem/ObsoleteItem/DeletedI: element is require!");
		    }
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
	        {//initialize optional parameter - DeletedT
		        String deletedT = XMLHelper.getAttribute(e, "DeletedT");
		        if(deletedT != null)
		        {	try
		        	{	obItem.setDeletedT(Long.parseLong(deletedT));
		        	}
		        	catch(Exception ex)
		        	{	throw new ValidationException("FirewallRuleSystem/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
		        	}
		        }
	        }
			this.addObsoleteItem(obItem);
		}
		// readElement runs after all typed content has been imported.
		readElement(element);
		setClean(false);
	}

	/**
	 * export to element	 * @param doc source document	 * @return result Element	 * @throws ValidationException	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException
	{	validate();
		org.w3c.dom.Element element = doc.createElement("FirewallRuleSystem");
		//export attribute
		{	if(enable != null)
			{	element.setAttribute("Enable", enable.booleanValue()?"1":"0");
			}
		}
		//export attribute
		{	if(mergeLocalAndParentRules != null)
			{	element.setAttribute("MergeLocalAndParentRules", mergeLocalAndParentRules.booleanValue()?"1":"0");
			}
		}
		//export children
		java.util.Vector<?> v = getChildren();
		// Typed children are written in getChildren order, and obsolete items always follow them.
		for(int i = 0; i < v.size(); i++)
		{	Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i = 0; i < this.getObsoleteItemCount(); i++)
		{	ObsoleteItem o = getObsoleteItem(i);
			org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as unset and is not written, so -1 does not survive an
			// export and import.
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
			// Each attribute is appended with a trailing space. The trim before writing removes
			// the last one, so the tag ends as _v="3" and then > or />.
			StringBuffer strAttrs = new StringBuffer("<FirewallRuleSystem ");
			//export attribute
			{	if(enable != null)
				{	strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
				}
			}
			//export attribute
			{	if(mergeLocalAndParentRules != null)
				{	strAttrs.append("MergeLocalAndParentRules=").append(mergeLocalAndParentRules.booleanValue()?"\"1\" ":"\"0\" ");
				}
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
			// Tracks whether the start tag has been ended with '>'. This decides between a
			// self-closing tag and a separate end tag.
			boolean closed = false;
			//export children
			java.util.Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// The start tag is opened only when there is child content. With no children and no
			// obsolete items, the element stays self-closing unless metadata follows.
			if(cNum > 0 || oNum > 0)
			{	os_for_xml_generating.write('>');
			    closed = true;
			    for (int i = 0; i < v.size(); i++)
			    {	Transportable t = (Transportable) v.get(i);
			        // Children use the one-argument form, so appendMetadata is not passed down to
			        // them.
			        t.doSerialize(os_for_xml_generating);
			    }
			    for(int i = 0; i < this.getObsoleteItemCount(); i++)
				{	ObsoleteItem o = getObsoleteItem(i);
				    o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written after children and obsolete items. It opens the start tag itself
			// when nothing else has.
			if(appendMetadata)
			{	MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null)
				{	if(!closed)
					{	os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					// Owner is written only when present; ChechSum is always written.
					if (metadata.getOwner() != null)
					{	metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// The form of the closing must match closed, or the output is not well-formed XML.
			if(!closed)
			{	os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{   os_for_xml_generating.write("</FirewallRuleSystem>".getBytes("UTF-8"));
			}
		}
		catch(java.io.IOException e)
		{   throw new ValidationException(e.getMessage());
		}
    }
}
