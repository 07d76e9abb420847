/*
 * Holds agent-namespace notification settings (three flags, an ApplyModeDisplayMessage
 * enumeration, and DAMessageText and BusinessMessageText children) and converts them to and from
 * XML. The constructor registers one child group per child kind, keyed by a type number. The child
 * getters read those groups, and the child setters attach through setChild or detach through
 * removeChild. SAX parsing feeds attributes through initByAttributes and finished child objects
 * through placeSonObject. DOM import reads the attributes and then the first matching child
 * element of each kind. Both exports write the attributes and then every entry from getChildren,
 * and setReadonly passes the read-only state down to the existing children.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;

public class DANotificationOptions extends AbstractSchema{
	/**
	 * ADMIN and USER are the only codes the ApplyModeDisplayMessage text conversion accepts: 0 is
	 * "ADMIN" and 1 is "USER".
	 */
	public static final Integer ADMIN = 0; //defval
	public static final Integer USER = 1;
	private static final long serialVersionUID = 1L;
	/**
	 * Each of the four attribute fields is null when absent, and null fields are left out of both
	 * exports; the Boolean fields are written as "1" or "0".
	 */
	private Boolean displayMessage;
	private Boolean lockDisplayMessage;
	private Integer applyModeDisplayMessage;
	private Boolean displayBusinessReason;
	public DANotificationOptions(){
		this.nameSpace = "agent";
		// Key 327847 equals DAMessageText.getObjectType(). The child getters call size() on the
		// looked-up group without a null check, so these registrations must happen before either
		// getter is used.
		this.children.put(new Integer(327847),new ChildGroup(0,1));
		// getOptBusinessMessageText looks up its group under this same key.
		this.children.put(new Integer(327848),new ChildGroup(0,1));
	}
	public String getObjectTypeName(){
		return "DANotificationOptions";
	}
	/**
	 * This default, like the other getDef methods, is only reported and is never written into its
	 * field.
	 */
	public Boolean getDefDisplayMessage(){
		return Boolean.TRUE;
	}
	public Boolean getOptDisplayMessage(){
		return this.displayMessage;
	}
	public void setOptDisplayMessage(Boolean value){
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.displayMessage = value;
	}
	public Boolean getDefLockDisplayMessage(){
		return Boolean.FALSE;
	}
	public Boolean getOptLockDisplayMessage(){
		return this.lockDisplayMessage;
	}
	public void setOptLockDisplayMessage(Boolean value){
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.lockDisplayMessage = value;
	}
	public Integer getDefApplyModeDisplayMessage(){
		return DANotificationOptions.ADMIN;
	}
	public Integer getOptApplyModeDisplayMessage(){
		return this.applyModeDisplayMessage;
	}
	/**
	 * Maps the stored code to its text, e.g. 0 gives "ADMIN". A code outside 0..1 set through
	 * setOptApplyModeDisplayMessage is accepted there but throws here, which aborts either export.
	 */
	public String getOptApplyModeDisplayMessageValue()
		throws ValidationException{
		if (null == this.applyModeDisplayMessage)
		{
			return null;
		}

		String s = null;
		switch (this.applyModeDisplayMessage.intValue())
		{
		case 0: s = "ADMIN"; break;
		case 1: s = "USER"; break;
		default:
			throw new ValidationException("DANotificationOptions/ApplyModeDisplayMessage: invalid attribute value:" + this.applyModeDisplayMessage + "!");
		}
		return s;

	}
	public void setOptApplyModeDisplayMessage(Integer value){
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.applyModeDisplayMessage = value;
	}
	/**
	 * Parsing is case-sensitive; null clears the field, and unknown text throws
	 * ValidationException without changing the field.
	 */
	public void setOptApplyModeDisplayMessageValue(String value)
	throws ValidationException{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (null == value)
		{
			this.applyModeDisplayMessage = null;
			return;
		}

		if ("ADMIN".equals(value))
		{
			this.applyModeDisplayMessage = DANotificationOptions.ADMIN;
		}
		else
		if ("USER".equals(value))
		{
			this.applyModeDisplayMessage = DANotificationOptions.USER;
		}
		else
		{
			throw new ValidationException("DANotificationOptions/ApplyModeDisplayMessage: invalid attribute value:" + value + "!");
		}
	}
	public Boolean getDefDisplayBusinessReason(){
		return Boolean.FALSE;
	}
	public Boolean getOptDisplayBusinessReason(){
		return this.displayBusinessReason;
	}
	public void setOptDisplayBusinessReason(Boolean value){
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.displayBusinessReason = value;
	}
	/**
	 * Returns the first entry of the group registered under 327847, or null when that group is
	 * empty.
	 */
	public DAMessageText getOptDAMessageText()
	{
		ChildGroup childGroup = this.children.get(new Integer(327847));
		if (childGroup.size() > 0)
		{
			return (DAMessageText)childGroup.get(0);
		}
		return null;
	}
	/**
	 * Null removes the current DAMessageText if there is one; otherwise the object is handed to
	 * the inherited setChild.
	 */
	public void setOptDAMessageText(DAMessageText value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (null == value)
		{
			//remove the child:
			DAMessageText obj = this.getOptDAMessageText();
			if (null != obj)
			{
				this.removeChild(obj);
			}
		}
		else
		{
			this.setChild(
				value);
		}
	}
	/**
	 * Returns the first entry of the group registered under 327848, or null when that group is
	 * empty.
	 */
	public BusinessMessageText getOptBusinessMessageText()
	{
		ChildGroup childGroup = this.children.get(new Integer(327848));
		if (childGroup.size() > 0)
		{
			return (BusinessMessageText)childGroup.get(0);
		}
		return null;
	}
	/**
	 * Null removes the current BusinessMessageText if there is one; otherwise the object goes to
	 * setChild.
	 */
	public void setOptBusinessMessageText(BusinessMessageText value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (null == value)
		{
			//remove the child:
			BusinessMessageText obj = this.getOptBusinessMessageText();
			if (null != obj)
			{
				this.removeChild(obj);
			}
		}
		else
		{
			this.setChild(
				value);
		}
	}
	public int getObjectType()
	{
		return 327845;
	}
	public void validate()
	throws ValidationException
	{
		//do nothing.
	}
	/**
	 * SAX callback for a finished child: the two known types are stored through their setters, and
	 * objects of any other type are ignored. RuntimeException and checked exceptions are wrapped
	 * in SAXException, but the read-only Error is not an Exception and passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject)
	throws org.xml.sax.SAXException
	{
		if (sonObject instanceof DAMessageText)
		{	
			try
			{
				this.setOptDAMessageText((DAMessageText)sonObject);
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
		if (sonObject instanceof BusinessMessageText)
		{	
			try
			{
				this.setOptBusinessMessageText((BusinessMessageText)sonObject);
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
	/**
	 * This element has no text body, so any text the parser passes in is discarded.
	 */
	public void putTextContent(String tContent)
	throws org.xml.sax.SAXException
	{

	}
	public void initByAttributes(org.xml.sax.Attributes attris)
	throws org.xml.sax.SAXException
	{
		try
		{	
			String value = attris.getValue("DisplayMessage");
			if (null != value)
			{
				// For every flag attribute here, only the exact text "1" gives true, and any other
				// text gives false.
				this.displayMessage = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}

			value = attris.getValue("LockDisplayMessage");
			if (null != value)
			{
				this.lockDisplayMessage = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}

			value = attris.getValue("ApplyModeDisplayMessage");
			if (null != value)
			{
				// Unknown text throws ValidationException, which is rethrown as SAXException.
				this.setOptApplyModeDisplayMessageValue(value);
			}

			value = attris.getValue("DisplayBusinessReason");
			if (null != value)
			{
				this.displayBusinessReason = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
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
	/**
	 * Marks this object read-only and then each present child, so the children's setters also
	 * throw from then on.
	 */
	public void setReadonly(){
		super.setReadonly();
		
		if (null != this.getOptDAMessageText())
		{
			this.getOptDAMessageText().setReadonly();
		}
		
		if (null != this.getOptBusinessMessageText())
		{
			this.getOptBusinessMessageText().setReadonly();
		}
		
	}
	public void checkIntegrity()
		throws org.xml.sax.SAXException
	{

	}
	public void importFromElement(org.w3c.dom.Element element)
	throws ValidationException{
	// Rejects an element with any other name before reading anything.
	if (!"DANotificationOptions".equals(element.getNodeName()))
		{
			throw new ValidationException("DANotificationOptions: can't import element(" + element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "DisplayMessage");
		if (null != value)
		{
			this.displayMessage = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}

		value = XMLHelper.getAttribute(element, "LockDisplayMessage");
		if (null != value)
		{
			this.lockDisplayMessage = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}

		value = XMLHelper.getAttribute(element, "ApplyModeDisplayMessage");
		if (null != value)
		{
			this.setOptApplyModeDisplayMessageValue(value);
		}

		value = XMLHelper.getAttribute(element, "DisplayBusinessReason");
		if (null != value)
		{
			this.displayBusinessReason = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}

		
		
		// Only the first DAMessageText child element is read, and later ones are ignored. The new
		// object is filled before it is attached, so an import error in it stops the import before
		// setOptDAMessageText runs.
		java.util.ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName(element,"DAMessageText");
		if (v.size() > 0)
		{
			DAMessageText dAMessageTextObj = new DAMessageText();
			dAMessageTextObj.importFromElement(
				v.get(0));
			this.setOptDAMessageText(dAMessageTextObj);
		}
		
		
		// Only the first BusinessMessageText element is used, and it is filled completely before
		// it is attached.
		v = XMLHelper.getChildElementByName(element,"BusinessMessageText");
		if (v.size() > 0)
		{
			BusinessMessageText businessMessageTextObj = new BusinessMessageText();
			businessMessageTextObj.importFromElement(
				v.get(0));
			this.setOptBusinessMessageText(businessMessageTextObj);
		}
		
		
	}
	public org.w3c.dom.Element exportToElement(
		org.w3c.dom.Document doc)
		throws ValidationException
	{
		this.validate();
		org.w3c.dom.Element element = doc.createElement("DANotificationOptions");


		if (null != this.displayMessage)
		{
			element.setAttribute("DisplayMessage",this.displayMessage.booleanValue() ? "1" : "0");
		}
		if (null != this.lockDisplayMessage)
		{
			element.setAttribute("LockDisplayMessage",this.lockDisplayMessage.booleanValue() ? "1" : "0");
		}
		if (null != this.applyModeDisplayMessage)
		{
			element.setAttribute("ApplyModeDisplayMessage",this.getOptApplyModeDisplayMessageValue());
		}
		if (null != this.displayBusinessReason)
		{
			element.setAttribute("DisplayBusinessReason",this.displayBusinessReason.booleanValue() ? "1" : "0");
		}

		
		//sub elements:
		java.util.Vector v = this.getChildren();
		// Each child exports itself into the same Document and is appended in getChildren order.
		for (int i = 0; i < v.size(); ++i)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		
		return element;
	}
	public void doSerialize(
		OutputStream os_for_xml_generating)
		throws ValidationException
	{
		try
		{
			this.validate();
	
			// Attributes are written in a fixed order (DisplayMessage, LockDisplayMessage,
			// ApplyModeDisplayMessage, DisplayBusinessReason, NameSpace), and the trailing space
			// is trimmed away.
			StringBuffer strAttrs = new StringBuffer("<DANotificationOptions ");

			if (null != this.displayMessage)
			{
				strAttrs.append("DisplayMessage=").append(this.displayMessage.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			if (null != this.lockDisplayMessage)
			{
				strAttrs.append("LockDisplayMessage=").append(this.lockDisplayMessage.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			if (null != this.applyModeDisplayMessage)
			{
				strAttrs.append("ApplyModeDisplayMessage=\"").append(this.getOptApplyModeDisplayMessageValue()).append("\" ");
			}

			if (null != this.displayBusinessReason)
			{
				strAttrs.append("DisplayBusinessReason=").append(this.displayBusinessReason.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			if (null != this.nameSpace && this.nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			// The start tag is written without its '>', so the code below can finish it either as
			// self-closing or as an opening tag.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	
	
			boolean closed = false;//visit sub elements:

			//sub elements:
			java.util.Vector v = this.getChildren();
			int cNum = v.size();
			// With children the output is e.g. "<DANotificationOptions NameSpace=\"agent\">"
			// followed by each child's own bytes and then the end tag; without children it is
			// "<DANotificationOptions NameSpace=\"agent\"/>".
			if (cNum>0)
			{
				//write remained string:
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); ++i)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			//end
			if (!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</DANotificationOptions>".getBytes("UTF-8"));
			}
		}
		catch(java.io.IOException e)
		{
			// An IOException becomes a ValidationException that carries only its message.
			throw new ValidationException(e.getMessage());
		}
	}
}
