/*
 * Models the agent "UserInterface" configuration node: six optional Boolean flags held in fields,
 * plus six child objects kept in the inherited children map, one ChildGroup per numeric key. Input
 * arrives either through the SAX-style hooks (initByAttributes for the flags, placeSonObject for
 * each parsed child, checkIntegrity) or from a DOM element via importFromElement. Output goes
 * through exportToElement or doSerialize, and both call validate first, so the
 * AttackingSelfTestButton and MasterSwitchButton children must be present before anything is
 * written. Every setter refuses changes once setReadonly has run, and setReadonly passes that
 * state down to each child that is present. Flags travel as "1"/"0" strings, and a null field
 * means the flag is unset and is left out of the output.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Each Boolean field below stays null until a setter or import assigns it; the matching getDef
 * method's constant is never substituted here, so getOpt callers must handle null themselves.
 */
public class UserInterface extends AbstractSchema
{

private static final long	serialVersionUID	= 1L;		
private Boolean				hideSystemTrayIcon;
private Boolean				allowAllIpTraffic;
private Boolean				clientAskBeforeAllow;
private Boolean				nTPAllowEnableDisable;
private Boolean				enableMetroNotification;
private Boolean				nTPAllowOnlyAdmin;


public UserInterface()
{
	super();
	// doSerialize writes this value as a NameSpace attribute whenever it is non-blank;
	// exportToElement does not write it.
	this.nameSpace = "agent";
	// Each child kind has one group under its own key, and the getters below read these exact
	// keys. The two groups built with (1,1) back the children that validate requires. The four
	// built with (0,1) back the optional getOpt/setOpt children. Registering every key here means
	// children.get never returns null for them later.
	this.children.put(327695,new ChildGroup(1,1));
	this.children.put(327694,new ChildGroup(1,1));
	this.children.put(328142,new ChildGroup(0,1));
	this.children.put(327714,new ChildGroup(0,1));
	this.children.put(327713,new ChildGroup(0,1));
	this.children.put(327712,new ChildGroup(0,1));
}


public String getObjectTypeName()
{ return "UserInterface"; }


/**
 * Only this default is FALSE; the other five getDef methods return TRUE. These are constants only
 * and are never applied to the fields.
 */
public Boolean getDefHideSystemTrayIcon()
{
	return Boolean.FALSE;
}


public Boolean getOptHideSystemTrayIcon()
{
	return hideSystemTrayIcon;
}


public void setOptHideSystemTrayIcon(Boolean value)
{
	// An Error, not an Exception, is thrown here, so the catch (Exception) blocks in
	// placeSonObject do not catch it and it reaches the caller unwrapped.
	if (this.isReadonly())
	{ throw new Error ("The schema object is got by readonly, can't be changed!"); }
	this.hideSystemTrayIcon = value; 		
}


public Boolean getDefAllowAllIpTraffic()
{
	return Boolean.TRUE;
}


public Boolean getOptAllowAllIpTraffic()
{
	return allowAllIpTraffic;
}


public void setOptAllowAllIpTraffic(Boolean value)
{
	if (this.isReadonly())
	{ throw new Error ("The schema object is got by readonly, can't be changed!"); }
	this.allowAllIpTraffic = value; 		
}


public Boolean getDefClientAskBeforeAllow()
{
	return Boolean.TRUE;
}


public Boolean getOptClientAskBeforeAllow()
{
	return clientAskBeforeAllow;
}


public void setOptClientAskBeforeAllow(Boolean value)
{
	if (this.isReadonly())
	{ throw new Error ("The schema object is got by readonly, can't be changed!"); }
	this.clientAskBeforeAllow = value; 		
}


public Boolean getDefNTPAllowEnableDisable()
{
	return Boolean.TRUE;
}


public Boolean getOptNTPAllowEnableDisable()
{
	return nTPAllowEnableDisable;
}


public void setOptNTPAllowEnableDisable(Boolean value)
{
	if (this.isReadonly())
	{ throw new Error ("The schema object is got by readonly, can't be changed!"); }
	this.nTPAllowEnableDisable = value; 		
}


public Boolean getDefEnableMetroNotification()
{
	return Boolean.TRUE;
}


public Boolean getOptEnableMetroNotification()
{
	return enableMetroNotification;
}


public void setOptEnableMetroNotification(Boolean value)
{
	if (this.isReadonly())
	{ throw new Error ("The schema object is got by readonly, can't be changed!"); }
	this.enableMetroNotification = value; 		
}


public Boolean getDefNTPAllowOnlyAdmin()
{
	return Boolean.TRUE;
}


public Boolean getOptNTPAllowOnlyAdmin()
{
	return nTPAllowOnlyAdmin;
}


public void setOptNTPAllowOnlyAdmin(Boolean value)
{
	if (this.isReadonly())
	{ throw new Error ("The schema object is got by readonly, can't be changed!"); }
	this.nTPAllowOnlyAdmin = value; 		
}


public AttackingSelfTestButton getAttackingSelfTestButton()
{
	// The child sits at index 0 of its group; an empty group gives null instead of throwing.
	ChildGroup childGroup = this.children.get(327695);
	if (childGroup.size() > 0)
	{ return (AttackingSelfTestButton) childGroup.get(0); }
	else
	{ return null; }
}


public void setAttackingSelfTestButton(AttackingSelfTestButton value)
{


	if (this.isReadonly())
	{ throw new Error ("The schema object is got by readonly, can't be changed!"); }
	// Passing null removes the current child if there is one, and does nothing when the group is
	// already empty; a non-null value is handed to the inherited setChild.
	if (value == null)
	{
  		AttackingSelfTestButton obj = getAttackingSelfTestButton();
  		if (obj != null)
  		{ this.removeChild(obj); }
	}
	else
	{ this.setChild(value); }

}


public MasterSwitchButton getMasterSwitchButton()
{
	ChildGroup childGroup = this.children.get(327694);
	if (childGroup.size() > 0)
	{ return (MasterSwitchButton) childGroup.get(0); }
	else
	{ return null; }
}


public void setMasterSwitchButton(MasterSwitchButton value)
{


	if (this.isReadonly())
	{ throw new Error ("The schema object is got by readonly, can't be changed!"); }
	if (value == null)
	{
  		MasterSwitchButton obj = getMasterSwitchButton();
  		if (obj != null)
  		{ this.removeChild(obj); }
	}
	else
	{ this.setChild(value); }

}


public MasterSwitchOutgoingButton getOptMasterSwitchOutgoingButton()
{
	ChildGroup childGroup = this.children.get(328142);
	if (childGroup.size() > 0)
	{ return (MasterSwitchOutgoingButton) childGroup.get(0); }
	else
	{ return null; }
}


public void setOptMasterSwitchOutgoingButton(MasterSwitchOutgoingButton value)
{


	if (this.isReadonly())
	{ throw new Error ("The schema object is got by readonly, can't be changed!"); }
	if (value == null)
	{
  		MasterSwitchOutgoingButton obj = getOptMasterSwitchOutgoingButton();
  		if (obj != null)
  		{ this.removeChild(obj); }
	}
	else
	{ this.setChild(value); }

}


public LogViewerInterface getOptLogViewerInterface()
{
	ChildGroup childGroup = this.children.get(327714);
	if (childGroup.size() > 0)
	{ return (LogViewerInterface) childGroup.get(0); }
	else
	{ return null; }
}


public void setOptLogViewerInterface(LogViewerInterface value)
{


	if (this.isReadonly())
	{ throw new Error ("The schema object is got by readonly, can't be changed!"); }
	if (value == null)
	{
  		LogViewerInterface obj = getOptLogViewerInterface();
  		if (obj != null)
  		{ this.removeChild(obj); }
	}
	else
	{ this.setChild(value); }

}


public NotificationDisplayTime getOptNotificationDisplayTime()
{
	ChildGroup childGroup = this.children.get(327713);
	if (childGroup.size() > 0)
	{ return (NotificationDisplayTime) childGroup.get(0); }
	else
	{ return null; }
}


public void setOptNotificationDisplayTime(NotificationDisplayTime value)
{


	if (this.isReadonly())
	{ throw new Error ("The schema object is got by readonly, can't be changed!"); }
	if (value == null)
	{
  		NotificationDisplayTime obj = getOptNotificationDisplayTime();
  		if (obj != null)
  		{ this.removeChild(obj); }
	}
	else
	{ this.setChild(value); }

}


public ApplicationDeviceControl getOptApplicationDeviceControl()
{
	ChildGroup childGroup = this.children.get(327712);
	if (childGroup.size() > 0)
	{ return (ApplicationDeviceControl) childGroup.get(0); }
	else
	{ return null; }
}


public void setOptApplicationDeviceControl(ApplicationDeviceControl value)
{


	if (this.isReadonly())
	{ throw new Error ("The schema object is got by readonly, can't be changed!"); }
	if (value == null)
	{
  		ApplicationDeviceControl obj = getOptApplicationDeviceControl();
  		if (obj != null)
  		{ this.removeChild(obj); }
	}
	else
	{ this.setChild(value); }

}


/**
 * This is the fixed type code of this class, separate from the child keys registered in the
 * constructor.
 */
public int getObjectType()
{
	return 327711;
}


/**
 * Only the two required children are checked. The Boolean flags and the four optional children may
 * all be unset without failing.
 */
public void validate() throws ValidationException
{


	if (getAttackingSelfTestButton() == null)
	{
		throw new ValidationException ("UserInterface/AttackingSelfTestButton: attribute is required!");
	}
	if (getMasterSwitchButton() == null)
	{
		throw new ValidationException ("UserInterface/MasterSwitchButton: attribute is required!");
	}

}


/**
 * The child is routed by its runtime type to the matching setter. A type matching none of the six
 * branches is ignored without error. Failures inside a setter are rethrown as SAXException so the
 * parser sees them; an Error from the readonly guard is not wrapped.
 */
public void placeSonObject(AbstractSchema sonObject) throws SAXException
{


	if (sonObject instanceof AttackingSelfTestButton)
	{
		try
		{  setAttackingSelfTestButton((AttackingSelfTestButton) sonObject);		}
		catch (RuntimeException e)
		{ throw new SAXException(e); }
		catch (Exception e)
		{ throw new SAXException(e); }
		// Return so that only one setter runs for a given child.
		return;
	}
	if (sonObject instanceof MasterSwitchButton)
	{
		try
		{  setMasterSwitchButton((MasterSwitchButton) sonObject);		}
		catch (RuntimeException e)
		{ throw new SAXException(e); }
		catch (Exception e)
		{ throw new SAXException(e); }
		return;
	}
	if (sonObject instanceof MasterSwitchOutgoingButton)
	{
		try
		{  setOptMasterSwitchOutgoingButton((MasterSwitchOutgoingButton) sonObject);		}
		catch (RuntimeException e)
		{ throw new SAXException(e); }
		catch (Exception e)
		{ throw new SAXException(e); }
		return;
	}
	if (sonObject instanceof LogViewerInterface)
	{
		try
		{  setOptLogViewerInterface((LogViewerInterface) sonObject);		}
		catch (RuntimeException e)
		{ throw new SAXException(e); }
		catch (Exception e)
		{ throw new SAXException(e); }
		return;
	}
	if (sonObject instanceof NotificationDisplayTime)
	{
		try
		{  setOptNotificationDisplayTime((NotificationDisplayTime) sonObject);		}
		catch (RuntimeException e)
		{ throw new SAXException(e); }
		catch (Exception e)
		{ throw new SAXException(e); }
		return;
	}
	if (sonObject instanceof ApplicationDeviceControl)
	{
		try
		{  setOptApplicationDeviceControl((ApplicationDeviceControl) sonObject);		}
		catch (RuntimeException e)
		{ throw new SAXException(e); }
		catch (Exception e)
		{ throw new SAXException(e); }
		return;
	}
}


/**
 * The element carries no text, so any character data is dropped.
 */
public void putTextContent(String tContent) throws SAXException
{

}


/**
 * A flag becomes true only for the exact string "1". For example "1" gives TRUE, while "0", "true"
 * or "" give FALSE. An absent attribute (null) leaves the field unchanged, so a value set earlier
 * survives.
 */
public void initByAttributes(Attributes attris) throws SAXException
{
	try
	{
	String value;
	value = attris.getValue("HideSystemTrayIcon");
	if (value != null)
	{
		this.hideSystemTrayIcon = "1".equals(value);
	}
	value = attris.getValue("AllowAllIpTraffic");
	if (value != null)
	{
		this.allowAllIpTraffic = "1".equals(value);
	}
	value = attris.getValue("ClientAskBeforeAllow");
	if (value != null)
	{
		this.clientAskBeforeAllow = "1".equals(value);
	}
	value = attris.getValue("NTPAllowEnableDisable");
	if (value != null)
	{
		this.nTPAllowEnableDisable = "1".equals(value);
	}
	value = attris.getValue("EnableMetroNotification");
	if (value != null)
	{
		this.enableMetroNotification = "1".equals(value);
	}
	value = attris.getValue("NTPAllowOnlyAdmin");
	if (value != null)
	{
		this.nTPAllowOnlyAdmin = "1".equals(value);
	}
	}
	catch (RuntimeException e)
	{ throw new SAXException(e); }
	catch (Exception e)
	{ throw new SAXException(e); }

}


public void setReadonly()
{
	// The flag on this object is set first, then the call walks down to each present child. Absent
	// children are skipped, so their groups stay writable for no one: the setters here refuse
	// changes regardless.
	super.setReadonly();
	if (this.getAttackingSelfTestButton() != null)
	{
		this.getAttackingSelfTestButton().setReadonly();
	}
	if (this.getMasterSwitchButton() != null)
	{
		this.getMasterSwitchButton().setReadonly();
	}
	if (this.getOptMasterSwitchOutgoingButton() != null)
	{
		this.getOptMasterSwitchOutgoingButton().setReadonly();
	}
	if (this.getOptLogViewerInterface() != null)
	{
		this.getOptLogViewerInterface().setReadonly();
	}
	if (this.getOptNotificationDisplayTime() != null)
	{
		this.getOptNotificationDisplayTime().setReadonly();
	}
	if (this.getOptApplicationDeviceControl() != null)
	{
		this.getOptApplicationDeviceControl().setReadonly();
	}
}


/**
 * This only reads the size of the two required groups and discards it. The check fails only if
 * that lookup itself throws, for example on a missing group. An empty group passes, because the
 * count is never compared with anything.
 */
public void checkIntegrity() throws SAXException
{

	try
	{
		int num = this.children.get(327695).size();
	}
	catch (Throwable t)
	{
		throw new SAXException("UserInterface: can't import element == AttackingSelfTestButton!");
	}
	try
	{
		int num = this.children.get(327694).size();
	}
	catch (Throwable t)
	{
		throw new SAXException("UserInterface: can't import element == MasterSwitchButton!");
	}
}


/**
 * The DOM counterpart of initByAttributes plus placeSonObject: it uses the same "1"-only rule for
 * flags and then builds each child by recursive importFromElement.
 */
public void importFromElement(Element element) throws ValidationException
{
	// This rejects a wrong element before anything changes. Later failures, however, come after
	// the flags have already been assigned, so a failed import can leave this object partly
	// updated.
	if (!"UserInterface".equals(element.getNodeName()))
	{
		throw new ValidationException("UserInterface: can't import element(" + element.getNodeName() + ")!");
	}
	String value = null;
	value = XMLHelper.getAttribute(element,"HideSystemTrayIcon");
	if (value != null)
	{
		this.hideSystemTrayIcon = "1".equals(value);
	}
	value = XMLHelper.getAttribute(element,"AllowAllIpTraffic");
	if (value != null)
	{
		this.allowAllIpTraffic = "1".equals(value);
	}
	value = XMLHelper.getAttribute(element,"ClientAskBeforeAllow");
	if (value != null)
	{
		this.clientAskBeforeAllow = "1".equals(value);
	}
	value = XMLHelper.getAttribute(element,"NTPAllowEnableDisable");
	if (value != null)
	{
		this.nTPAllowEnableDisable = "1".equals(value);
	}
	value = XMLHelper.getAttribute(element,"EnableMetroNotification");
	if (value != null)
	{
		this.enableMetroNotification = "1".equals(value);
	}
	value = XMLHelper.getAttribute(element,"NTPAllowOnlyAdmin");
	if (value != null)
	{
		this.nTPAllowOnlyAdmin = "1".equals(value);
	}

{
	ArrayList<Element> v = XMLHelper.getChildElementByName(element,"AttackingSelfTestButton");
	// A required child must appear exactly once among the direct matches. Zero or two
	// AttackingSelfTestButton elements both fail.
	if (v.size() != 1)
	{
		throw new ValidationException("UserInterface/AttackingSelfTestButton: element is require!");
	}
	AttackingSelfTestButton attackingSelfTestButtonObj = new AttackingSelfTestButton();
	attackingSelfTestButtonObj.importFromElement(v.get(0));
	// The setter's readonly guard still applies, so importing into a readonly object throws an
	// Error at this point.
	this.setAttackingSelfTestButton(attackingSelfTestButtonObj);
	}
	{
	ArrayList<Element> v = XMLHelper.getChildElementByName(element,"MasterSwitchButton");
	if (v.size() != 1)
	{
		throw new ValidationException("UserInterface/MasterSwitchButton: element is require!");
	}
	MasterSwitchButton masterSwitchButtonObj = new MasterSwitchButton();
	masterSwitchButtonObj.importFromElement(v.get(0));
	this.setMasterSwitchButton(masterSwitchButtonObj);
	}
	{
	ArrayList<Element> v = XMLHelper.getChildElementByName(element,"MasterSwitchOutgoingButton");
	// For optional children, absence is allowed, and when several match only the first is
	// imported; the rest are ignored without error.
	if (v.size() > 0)
	{
		MasterSwitchOutgoingButton masterSwitchOutgoingButtonObj = new MasterSwitchOutgoingButton();
		masterSwitchOutgoingButtonObj.importFromElement(v.get(0));
		this.setOptMasterSwitchOutgoingButton(masterSwitchOutgoingButtonObj);
	}
	}
	{
	ArrayList<Element> v = XMLHelper.getChildElementByName(element,"LogViewerInterface");
	if (v.size() > 0)
	{
		LogViewerInterface logViewerInterfaceObj = new LogViewerInterface();
		logViewerInterfaceObj.importFromElement(v.get(0));
		this.setOptLogViewerInterface(logViewerInterfaceObj);
	}
	}
	{
	ArrayList<Element> v = XMLHelper.getChildElementByName(element,"NotificationDisplayTime");
	if (v.size() > 0)
	{
		NotificationDisplayTime notificationDisplayTimeObj = new NotificationDisplayTime();
		notificationDisplayTimeObj.importFromElement(v.get(0));
		this.setOptNotificationDisplayTime(notificationDisplayTimeObj);
	}
	}
	{
	ArrayList<Element> v = XMLHelper.getChildElementByName(element,"ApplicationDeviceControl");
	if (v.size() > 0)
	{
		ApplicationDeviceControl applicationDeviceControlObj = new ApplicationDeviceControl();
		applicationDeviceControlObj.importFromElement(v.get(0));
		this.setOptApplicationDeviceControl(applicationDeviceControlObj);
	}
	}
}


public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException
{
	// validate runs before any node is created, so a missing required child throws
	// ValidationException and leaves doc untouched.
	this.validate();
	org.w3c.dom.Element element = doc.createElement("UserInterface");
	// Flags are written only when non-null, as "1" or "0". Unset flags produce no attribute, and a
	// later import then leaves the field null.
	if (this.hideSystemTrayIcon != null)
	{
		element.setAttribute("HideSystemTrayIcon", (this.hideSystemTrayIcon.booleanValue() ? "1":"0"));
	}		
	if (this.allowAllIpTraffic != null)
	{
		element.setAttribute("AllowAllIpTraffic", (this.allowAllIpTraffic.booleanValue() ? "1":"0"));
	}		
	if (this.clientAskBeforeAllow != null)
	{
		element.setAttribute("ClientAskBeforeAllow", (this.clientAskBeforeAllow.booleanValue() ? "1":"0"));
	}		
	if (this.nTPAllowEnableDisable != null)
	{
		element.setAttribute("NTPAllowEnableDisable", (this.nTPAllowEnableDisable.booleanValue() ? "1":"0"));
	}		
	if (this.enableMetroNotification != null)
	{
		element.setAttribute("EnableMetroNotification", (this.enableMetroNotification.booleanValue() ? "1":"0"));
	}		
	if (this.nTPAllowOnlyAdmin != null)
	{
		element.setAttribute("NTPAllowOnlyAdmin", (this.nTPAllowOnlyAdmin.booleanValue() ? "1":"0"));
	}		
	// Child elements are appended in whatever order getChildren returns, and each child exports
	// its own subtree.
	Vector<?> v = this.getChildren();
	for (int i=0; i < v.size(); i++)
	{
		Transportable t = (Transportable)v.get(i);
		element.appendChild(t.exportToElement(doc));
	}
	return element;
}


/**
 * This writes UTF-8 XML straight to the stream. The method neither closes nor flushes the stream;
 * stream ownership stays with the caller.
 */
public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
{
	try
	{
		this.validate();
		// Each appended attribute ends with a space. For example, with only
		// hideSystemTrayIcon=TRUE and nameSpace "agent" the buffer holds <UserInterface
		// HideSystemTrayIcon="1" NameSpace="agent" followed by a space, and trim removes that
		// trailing space before writing.
		StringBuffer strAttrs = new StringBuffer("<UserInterface ");
		if (this.hideSystemTrayIcon != null)
		{
			strAttrs.append("HideSystemTrayIcon=").append((this.hideSystemTrayIcon.booleanValue() ? "\"1\" ":"\"0\" "));
		}
		if (this.allowAllIpTraffic != null)
		{
			strAttrs.append("AllowAllIpTraffic=").append((this.allowAllIpTraffic.booleanValue() ? "\"1\" ":"\"0\" "));
		}
		if (this.clientAskBeforeAllow != null)
		{
			strAttrs.append("ClientAskBeforeAllow=").append((this.clientAskBeforeAllow.booleanValue() ? "\"1\" ":"\"0\" "));
		}
		if (this.nTPAllowEnableDisable != null)
		{
			strAttrs.append("NTPAllowEnableDisable=").append((this.nTPAllowEnableDisable.booleanValue() ? "\"1\" ":"\"0\" "));
		}
		if (this.enableMetroNotification != null)
		{
			strAttrs.append("EnableMetroNotification=").append((this.enableMetroNotification.booleanValue() ? "\"1\" ":"\"0\" "));
		}
		if (this.nTPAllowOnlyAdmin != null)
		{
			strAttrs.append("NTPAllowOnlyAdmin=").append((this.nTPAllowOnlyAdmin.booleanValue() ? "\"1\" ":"\"0\" "));
		}
		// A blank or null namespace is skipped, so the output has no empty NameSpace attribute.
		if ((this.nameSpace != null)&&(this.nameSpace.trim().length()>0))
			strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		// closed records whether '>' has been written, which decides between the self-closing "/>"
		// and a full end tag.
		boolean closed = false;
		Vector<?> v = this.getChildren();
		int cNum = v.size();
		if (cNum > 0)
		{
			// The start tag is closed only after the attributes are out and only when children
			// follow. Each child then serializes itself into the same stream.
			os_for_xml_generating.write('>');
			closed = true;
			for (int i = 0; i < v.size(); i++)	{
				Transportable t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
		}
		if (!closed)
			os_for_xml_generating.write("/>".getBytes("UTF-8"));
		else
		  	os_for_xml_generating.write("</UserInterface>".getBytes("UTF-8"));
	}
	catch(IOException e)
	{
	 	// The IOException's stack and type are dropped; only its message reaches the caller, and
	 	// output already written to the stream stays there.
	 	throw new ValidationException(e.getMessage());
	}
}
}
