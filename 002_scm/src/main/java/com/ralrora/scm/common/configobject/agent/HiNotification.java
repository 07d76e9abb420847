/*
 * Holds an agent-namespace setting with an optional Enable flag and three optional notification
 * children: on failure, on pass after failure, and on snooze. It can be filled in two ways: from a
 * SAX stream through initByAttributes and placeSonObject, or from a DOM element through
 * importFromElement. It can be written back as a DOM element or as UTF-8 XML text by doSerialize.
 * Child slots live in the inherited children map, keyed by the child classes' object type numbers,
 * and the getters read only the first entry of each slot. After setReadonly, this object and any
 * present children throw an Error from every setter.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

public class
HiNotification extends AbstractSchema
{
	private static final long serialVersionUID = 1L;
public HiNotification()
{
	super();
	nameSpace = "agent";
	// Keys 328210, 328211 and 328212 equal the getObjectType values of HiNotificationOnFailure,
	// HiNotificationOnPassAfterFailure and HiNotificationOnSnooze. The getters below look up their
	// groups by these same keys, so keep all of them in step.
	children.put(new Integer(328210),new ChildGroup(0,1));
	children.put(new Integer(328211),new ChildGroup(0,1));
	children.put(new Integer(328212),new ChildGroup(0,1));
}
public String getObjectTypeName()
{
	return "HiNotification";
}
/**
 * Fixed default of TRUE, separate from the enable field, which stays null until it is set or
 * parsed.
 */
public Boolean getDefEnable(){
	return java.lang.Boolean.TRUE;
}
public Boolean getOptEnable(){
	return enable;
}
public void setOptEnable(Boolean value){
	if(isReadonly())
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	enable = value;
}
/**
 * Null means Enable was never given; exportToElement and doSerialize then leave the attribute out.
 */
private Boolean enable;
public HiNotificationOnFailure getOptHiNotificationOnFailure(){
	// Returns only the group's first member, or null when the group is empty.
	ChildGroup cg = children.get(new Integer(328210));
	if(cg.size() > 0)
		return (HiNotificationOnFailure)cg.get(0);
	else
		return null;
}
public void setOptHiNotificationOnFailure(HiNotificationOnFailure value){
	// The readonly check comes first, so even a removal by null is refused on a frozen object.
	if(isReadonly())
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	if(value == null)		//If insert null, be removed from the children!
	{
		HiNotificationOnFailure obj = getOptHiNotificationOnFailure();
		if(obj != null)
			removeChild(obj);
	}
	else
		setChild(value);
}
public HiNotificationOnPassAfterFailure getOptHiNotificationOnPassAfterFailure(){
	ChildGroup cg = children.get(new Integer(328211));
	if(cg.size() > 0)
		return (HiNotificationOnPassAfterFailure)cg.get(0);
	else
		return null;
}
/**
 * Same rules as setOptHiNotificationOnFailure, applied to the pass-after-failure slot.
 */
public void setOptHiNotificationOnPassAfterFailure(HiNotificationOnPassAfterFailure value){
	if(isReadonly())
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	if(value == null)		//If insert null, be removed from the children!
	{
		HiNotificationOnPassAfterFailure obj = getOptHiNotificationOnPassAfterFailure();
		if(obj != null)
			removeChild(obj);
	}
	else
		setChild(value);
}
public HiNotificationOnSnooze getOptHiNotificationOnSnooze(){
	ChildGroup cg = children.get(new Integer(328212));
	if(cg.size() > 0)
		return (HiNotificationOnSnooze)cg.get(0);
	else
		return null;
}
/**
 * Same rules as setOptHiNotificationOnFailure, applied to the snooze slot.
 */
public void setOptHiNotificationOnSnooze(HiNotificationOnSnooze value){
	if(isReadonly())
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	if(value == null)		//If insert null, be removed from the children!
	{
		HiNotificationOnSnooze obj = getOptHiNotificationOnSnooze();
		if(obj != null)
			removeChild(obj);
	}
	else
		setChild(value);
}
public int getObjectType()
{
	return 328209;
}
public void validate() throws ValidationException
{
}
/**
 * Stores each parsed child through the setter of the first matching instanceof branch, then
 * returns; objects of any other type are dropped silently. Runtime failures become SAXException,
 * but the readonly Error is not an Exception, so it passes through unwrapped.
 */
public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException
{
	if(sonObject instanceof HiNotificationOnFailure){
		try{
		setOptHiNotificationOnFailure((HiNotificationOnFailure)sonObject);
		}
		catch(RuntimeException e)
		{
			throw new org.xml.sax.SAXException(e);
		}
		catch(Exception e)
		{
			throw new org.xml.sax.SAXException(e);
		}
		return;
	}
	if(sonObject instanceof HiNotificationOnPassAfterFailure){
		try{
		setOptHiNotificationOnPassAfterFailure((HiNotificationOnPassAfterFailure)sonObject);
		}
		catch(RuntimeException e)
		{
			throw new org.xml.sax.SAXException(e);
		}
		catch(Exception e)
		{
			throw new org.xml.sax.SAXException(e);
		}
		return;
	}
	if(sonObject instanceof HiNotificationOnSnooze){
		try{
		setOptHiNotificationOnSnooze((HiNotificationOnSnooze)sonObject);
		}
		catch(RuntimeException e)
		{
			throw new org.xml.sax.SAXException(e);
		}
		catch(Exception e)
		{
			throw new org.xml.sax.SAXException(e);
		}
		return;
	}
}
public void putTextContent(String tContent) throws org.xml.sax.SAXException
{
}
public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException
{
	try{
	String value;
	// Only the exact string "1" gives true; "0", "true" or any other present value gives false,
	// and a missing attribute leaves enable unchanged.
	value = attris.getValue("Enable");
	if(value != null){
		this.enable = "1".equals(value) ? true : false;
	}
	}
	catch(RuntimeException e)
	{
		throw new org.xml.sax.SAXException(e);
	}
	catch(Exception e)
	{
		throw new org.xml.sax.SAXException(e);
	}
}
public void setReadonly()
{
	super.setReadonly();
	// Children are frozen after the parent; each getter is called twice, and both calls read the
	// same first group entry.
	if(this.getOptHiNotificationOnFailure()!=null)
		this.getOptHiNotificationOnFailure().setReadonly();
	if(this.getOptHiNotificationOnPassAfterFailure()!=null)
		this.getOptHiNotificationOnPassAfterFailure().setReadonly();
	if(this.getOptHiNotificationOnSnooze()!=null)
		this.getOptHiNotificationOnSnooze().setReadonly();
}
public void checkIntegrity() throws org.xml.sax.SAXException
{
}
public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException
{
	// The element name must match exactly, or the import stops before anything is read.
	if(!"HiNotification".equals(element.getNodeName()))
	{
	throw new ValidationException("HiNotification: can't import element("+element.getNodeName()+")!");
	}
	String value;
	value = XMLHelper.getAttribute(element,"Enable");
	if(value != null){
		this.enable = "1".equals(value) ? true : false;
	}
	// Only the first matching child element of each kind is imported, and any more are ignored.
	// Each child is fully imported before it is stored, so an exception leaves its slot untouched,
	// while slots set earlier in this call stay set.
	java.util.ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName(element,"HiNotificationOnFailure");
	if(v.size() > 0){
		HiNotificationOnFailure hiNotificationOnFailureObj = new HiNotificationOnFailure();
		hiNotificationOnFailureObj.importFromElement(v.get(0));
		this.setOptHiNotificationOnFailure(hiNotificationOnFailureObj);
	}
	v = XMLHelper.getChildElementByName(element,"HiNotificationOnPassAfterFailure");
	if(v.size() > 0){
		HiNotificationOnPassAfterFailure hiNotificationOnPassAfterFailureObj = new HiNotificationOnPassAfterFailure();
		hiNotificationOnPassAfterFailureObj.importFromElement(v.get(0));
		this.setOptHiNotificationOnPassAfterFailure(hiNotificationOnPassAfterFailureObj);
	}
	v = XMLHelper.getChildElementByName(element,"HiNotificationOnSnooze");
	if(v.size() > 0){
		HiNotificationOnSnooze hiNotificationOnSnoozeObj = new HiNotificationOnSnooze();
		hiNotificationOnSnoozeObj.importFromElement(v.get(0));
		this.setOptHiNotificationOnSnooze(hiNotificationOnSnoozeObj);
	}
}
public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException
{
	validate();
	// Unlike doSerialize, this writes no NameSpace attribute; Enable becomes "1" or "0" and is
	// left out when null.
	org.w3c.dom.Element element = doc.createElement("HiNotification");
	if(this.enable != null) {
		element.setAttribute("Enable",this.enable.booleanValue() ? "1" : "0");
	}
	java.util.Vector v = this.getChildren();
	for(int i = 0; i < v.size(); i ++){
		Transportable t = (Transportable)v.get(i);
		element.appendChild(t.exportToElement(doc));
	}
	return element;
}
public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException
{
	try{
		validate();
		// Each attribute is appended with a trailing space, which trim() removes before writing.
		// Example: enable TRUE and no children give <HiNotification Enable="1"
		// NameSpace="agent"/>.
		StringBuffer strAttrs = new StringBuffer("<HiNotification ");
		if(this.enable != null) {
			strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
		}
		if(nameSpace != null && nameSpace.trim().length() > 0)
			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

		boolean closed = false;
		java.util.Vector v = this.getChildren();
		int cNum = v.size();
		// With children, '>' closes the start tag and a full end tag follows; with none, the tag
		// is written self-closing.
		if(cNum > 0)
		{
			os_for_xml_generating.write('>');
			closed = true;
			for(int i = 0; i < v.size(); i ++){
				Transportable t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
		}

		if(!closed)
			os_for_xml_generating.write("/>".getBytes("UTF-8"));
		else
			os_for_xml_generating.write("</HiNotification>".getBytes("UTF-8"));
	}
	catch(java.io.IOException e)
	{
		// Only the message of the I/O error is carried into the ValidationException.
		throw new ValidationException(e.getMessage());
	}
}
}
