/*
 * Holds one server policy log record in ten nullable fields and moves it between three XML forms:
 * SAX attributes (initByAttributes), a DOM Element (importFromElement and exportToElement), and
 * UTF-8 bytes written to a stream (doSerialize). Both readers require seven attributes, parse USN
 * and TimeStamp as Long and EventId as Integer, and treat DomainId, EventDesc and EventData as
 * optional. Both writers call validate first, so an object missing a required field is never
 * written. Every setter refuses changes once isReadonly() reports true, throwing an Error rather
 * than an exception. Children come from the base class's getChildren() and are written after the
 * attributes; this class stores no children or text itself.
 */
package com.ralrora.scm.common.configobject.table;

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

/**
 * The required and optional split of attributes is repeated in validate, initByAttributes,
 * importFromElement, exportToElement and doSerialize, so adding or changing an attribute means
 * editing all five.
 */
public class ServerPolicyLog extends AbstractSchema {
	
	/**
	 * Serial version UID
	 */
	private final static long serialVersionUID = 1L;

	/**
	 * Numeric fields are boxed so that null can mean "not set"; validate reports null in any of
	 * them as a missing required attribute.
	 */
	private Long uSN; 
	/**
	 * Optional, like eventDesc and eventData: its getter turns null into an empty string, while
	 * both writers skip it entirely when null.
	 */
	private String domainId; 
	private String siteId; 
	private String serverId; 
	private Long timeStamp; 
	private Integer eventId; 
	private String objectId; 
	private String adminId; 
	private String eventDesc; 
	private String eventData; 

	public ServerPolicyLog() {
		// nameSpace is inherited; doSerialize writes it as a NameSpace attribute when it is not
		// blank, but exportToElement does not write it.
		nameSpace = "table";
	}
	
	public String getObjectTypeName()
	{
		// Same text as the element name checked by importFromElement and written by both writers.
		return "ServerPolicyLog";
	}
	
	public Long getUSN() {
		return uSN;
	}
	public void setUSN(Long value) {
		// Same guard as in every setter: after setReadonly, any change throws an Error, which
		// ordinary catch(Exception) blocks do not catch.
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		uSN = value;
	}
	public String getOptDomainId() {
		// Callers cannot tell an unset value from an empty one here; the field itself stays null
		// and is left out on export.
		if(domainId == null) return "";
		return domainId;
	}
	public void setOptDomainId(String value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		domainId = value;
	}
	public String getSiteId() {
		return siteId;
	}
	public void setSiteId(String value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		siteId = value;
	}
	public String getServerId() {
		return serverId;
	}
	public void setServerId(String value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		serverId = value;
	}
	public Long getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(Long value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		timeStamp = value;
	}
	public Integer getEventId() {
		return eventId;
	}
	public void setEventId(Integer value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		eventId = value;
	}
	public String getObjectId() {
		return objectId;
	}
	public void setObjectId(String value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		objectId = value;
	}
	public String getAdminId() {
		return adminId;
	}
	public void setAdminId(String value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		adminId = value;
	}
	public String getOptEventDesc() {
		if(eventDesc == null) return "";
		return eventDesc;
	}
	public void setOptEventDesc(String value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		eventDesc = value;
	}
	public String getOptEventData() {
		if(eventData == null) return "";
		return eventData;
	}
	public void setOptEventData(String value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		eventData = value;
	}
	
	public int getObjectType()
	{
		// Fixed type code, the same for every instance whatever its field values.
		return 196624;
	}
	
	public void validate()
	 throws ValidationException
	{
		
		// Checks run in a fixed order and the first null throws, so an object with only uSN set
		// fails on SiteId; optional fields are not checked.
		if(uSN == null)
			throw new ValidationException("ServerPolicyLog/USN: attribute is required!");
		if(siteId == null)
			throw new ValidationException("ServerPolicyLog/SiteId: attribute is required!");
		if(serverId == null)
			throw new ValidationException("ServerPolicyLog/ServerId: attribute is required!");
		if(timeStamp == null)
			throw new ValidationException("ServerPolicyLog/TimeStamp: attribute is required!");
		if(eventId == null)
			throw new ValidationException("ServerPolicyLog/EventId: attribute is required!");
		if(objectId == null)
			throw new ValidationException("ServerPolicyLog/ObjectId: attribute is required!");
		if(adminId == null)
			throw new ValidationException("ServerPolicyLog/AdminId: attribute is required!");
	}

	/**
	 * Does nothing, so a nested element passed in during a SAX parse is dropped rather than
	 * stored.
	 */
	public void placeSonObject ( AbstractSchema sonObject )
	   throws org.xml.sax.SAXException{

	}
	
	/**
	 * Does nothing, so text content inside the element is discarded.
	 */
	public void putTextContent ( String tContent )
	   throws org.xml.sax.SAXException{

	}
	
	/**
	 * ValidationExceptions thrown inside the try are caught by the outer catch(Exception) and
	 * rethrown wrapped in a SAXException. Fields assigned before a failure keep their new values:
	 * with USN="7" and no SiteId, uSN becomes 7 and then the parse fails.
	 */
	public void initByAttributes(Attributes attris)
	   throws SAXException
	{
		try 
		{
			 //attribute: USN
			 String value = attris.getValue("USN");
			 if(value == null)
			 	throw new ValidationException("ServerPolicyLog/USN: attribute is required!");
			 try
			 {
			 	// Long.valueOf throws NumberFormatException, a RuntimeException, for text such as
			 	// "12a" or " 12"; it is reworded as a ValidationException naming the attribute and
			 	// value.
			 	uSN = Long.valueOf( value );
			 }
			 catch(RuntimeException e)
			 {
			 	throw new ValidationException("ServerPolicyLog/USN" + ": invalid attribute value:" + value + "! " + e.getMessage());
			 }
			 catch(Exception e)
			 {
			 	throw new ValidationException("ServerPolicyLog/USN" + ": invalid attribute value:" + value + "! " + e.getMessage());
			 }
			 
			 //attribute: DomainId
			 value = attris.getValue("DomainId");
			 // An absent optional attribute leaves the field as it was, not reset to null, so
			 // reusing an instance keeps an earlier domainId.
			 if(value != null)
			 {
			 	domainId = value;
			 }
			 
			 //attribute: SiteId
			 value = attris.getValue("SiteId");
			 if(value == null)
			 	throw new ValidationException("ServerPolicyLog/SiteId: attribute is required!");
			 siteId = value;
			 
			 //attribute: ServerId
			 value = attris.getValue("ServerId");
			 if(value == null)
			 	throw new ValidationException("ServerPolicyLog/ServerId: attribute is required!");
			 serverId = value;
			 
			 //attribute: TimeStamp
			 value = attris.getValue("TimeStamp");
			 if(value == null)
			 	throw new ValidationException("ServerPolicyLog/TimeStamp: attribute is required!");
			 try
			 {
			 	timeStamp = Long.valueOf( value );
			 }
			 catch(RuntimeException e)
			 {
			 	throw new ValidationException("ServerPolicyLog/TimeStamp" + ": invalid attribute value:" + value + "! " + e.getMessage());
			 }
			 catch(Exception e)
			 {
			 	throw new ValidationException("ServerPolicyLog/TimeStamp" + ": invalid attribute value:" + value + "! " + e.getMessage());
			 }
			 
			 //attribute: EventId
			 value = attris.getValue("EventId");
			 if(value == null)
			 	throw new ValidationException("ServerPolicyLog/EventId: attribute is required!");
			 try
			 {
			 	// Integer range applies: "3000000000" overflows and is reported as an invalid
			 	// value.
			 	eventId = Integer.valueOf( value );
			 }
			 catch(RuntimeException e)
			 {
			 	throw new ValidationException("ServerPolicyLog/EventId" + ": invalid attribute value:" + value + "! " + e.getMessage());
			 }
			 catch(Exception e)
			 {
			 	throw new ValidationException("ServerPolicyLog/EventId" + ": invalid attribute value:" + value + "! " + e.getMessage());
			 }
			 
			 //attribute: ObjectId
			 value = attris.getValue("ObjectId");
			 if(value == null)
			 	throw new ValidationException("ServerPolicyLog/ObjectId: attribute is required!");
			 objectId = value;
			 
			 //attribute: AdminId
			 value = attris.getValue("AdminId");
			 if(value == null)
			 	throw new ValidationException("ServerPolicyLog/AdminId: attribute is required!");
			 adminId = value;
			 
			 //attribute: EventDesc
			 value = attris.getValue("EventDesc");
			 if(value != null)
			 {
			 	eventDesc = value;
			 }
			 
			 //attribute: EventData
			 value = attris.getValue("EventData");
			 if(value != null)
			 {
			 	eventData = value;
			 }
		}catch(RuntimeException e)
		{
			// Wraps both parse errors and missing-attribute errors, so SAX callers see a
			// SAXException whose cause is the original exception.
			throw new SAXException(e);
		}catch(Exception e)
		{
			throw new SAXException(e);
		}
	}
	
	public void setReadonly()
	{
		// Only delegates to the base class; kept as an override point.
		super.setReadonly();
	}

	/**
	 * Performs no checks; integrity rules for this record live in validate and the readers.
	 */
	public void checkIntegrity()
	   throws SAXException 
	{
		
	}

	// import object from a Element
	public void importFromElement(Element element)
      	throws ValidationException
   	{
   		// The element name is checked before any attribute is read, and unlike the SAX path the
   		// exceptions here reach the caller as ValidationException unwrapped.
   		if( !"ServerPolicyLog".equals(element.getNodeName() ))
   			throw new ValidationException("ServerPolicyLog" + ": can't import element(" + element.getNodeName() +")!");
   			
   		String value;
   		//attribute: USN
		 value = XMLHelper.getAttribute(element, "USN");
		 if(value == null)
		 	throw new ValidationException("ServerPolicyLog/USN: attribute is required!");
		 try
		 {
		 	uSN = Long.valueOf( value );
		 }
		 catch(RuntimeException e)
		 {
		 	throw new ValidationException("ServerPolicyLog/USN" + ": invalid attribute value:" + value + "! " + e.getMessage());
		 }
		 catch(Exception e)
		 {
		 	throw new ValidationException("ServerPolicyLog/USN" + ": invalid attribute value:" + value + "! " + e.getMessage());
		 }
		 
		 //attribute: DomainId
		 value = XMLHelper.getAttribute(element, "DomainId");
		 // As in initByAttributes, a missing optional attribute keeps the field's previous value.
		 if(value != null)
		 {
		 	domainId = value;
		 }
		 
		 //attribute: SiteId
		 value = XMLHelper.getAttribute(element, "SiteId");
		 if(value == null)
		 	throw new ValidationException("ServerPolicyLog/SiteId: attribute is required!");
		 siteId = value;
		 
		 //attribute: ServerId
		 value = XMLHelper.getAttribute(element, "ServerId");
		 if(value == null)
		 	throw new ValidationException("ServerPolicyLog/ServerId: attribute is required!");
		 serverId = value;
		 
		 //attribute: TimeStamp
		 value = XMLHelper.getAttribute(element, "TimeStamp");
		 if(value == null)
		 	throw new ValidationException("ServerPolicyLog/TimeStamp: attribute is required!");
		 try
		 {
		 	timeStamp = Long.valueOf( value );
		 }
		 catch(RuntimeException e)
		 {
		 	throw new ValidationException("ServerPolicyLog/TimeStamp" + ": invalid attribute value:" + value + "! " + e.getMessage());
		 }
		 catch(Exception e)
		 {
		 	throw new ValidationException("ServerPolicyLog/TimeStamp" + ": invalid attribute value:" + value + "! " + e.getMessage());
		 }
		 
		 //attribute: EventId
		 value = XMLHelper.getAttribute(element, "EventId");
		 if(value == null)
		 	throw new ValidationException("ServerPolicyLog/EventId: attribute is required!");
		 try
		 {
		 	// Same Integer parse and range limit as the SAX reader.
		 	eventId = Integer.valueOf( value );
		 }
		 catch(RuntimeException e)
		 {
		 	throw new ValidationException("ServerPolicyLog/EventId" + ": invalid attribute value:" + value + "! " + e.getMessage());
		 }
		 catch(Exception e)
		 {
		 	throw new ValidationException("ServerPolicyLog/EventId" + ": invalid attribute value:" + value + "! " + e.getMessage());
		 }
		 
		 //attribute: ObjectId
		 value = XMLHelper.getAttribute(element, "ObjectId");
		 if(value == null)
		 	throw new ValidationException("ServerPolicyLog/ObjectId: attribute is required!");
		 objectId = value;
		 
		 //attribute: AdminId
		 value = XMLHelper.getAttribute(element, "AdminId");
		 if(value == null)
		 	throw new ValidationException("ServerPolicyLog/AdminId: attribute is required!");
		 adminId = value;
		 
		 //attribute: EventDesc
		 value = XMLHelper.getAttribute(element, "EventDesc");
		 if(value != null)
		 {
		 	eventDesc = value;
		 }
		 
		 //attribute: EventData
		 value = XMLHelper.getAttribute(element, "EventData");
		 if(value != null)
		 {
		 	eventData = value;
		 }
   	
		
	}
	
	// Export object to a Element
   	public Element exportToElement(Document doc)
      	throws ValidationException
   	{
   		// Validating first means the null checks below only ever skip optional fields; required
   		// ones are already known to be set.
   		validate();
   		
   		Element element = doc.createElement("ServerPolicyLog");
   		
   		if(uSN != null) {element.setAttribute("USN", uSN.toString()); }
   		if(domainId != null) {element.setAttribute("DomainId", domainId); }
   		if(siteId != null) {element.setAttribute("SiteId", siteId); }
   		if(serverId != null) {element.setAttribute("ServerId", serverId); }
   		if(timeStamp != null) {element.setAttribute("TimeStamp", timeStamp.toString()); }
   		if(eventId != null) {element.setAttribute("EventId", eventId.toString()); }
   		if(objectId != null) {element.setAttribute("ObjectId", objectId); }
   		if(adminId != null) {element.setAttribute("AdminId", adminId); }
   		if(eventDesc != null) {element.setAttribute("EventDesc", eventDesc); }
   		if(eventData != null) {element.setAttribute("EventData", eventData); }
   		
		// Children are appended after the attributes, in list order; each is cast to
		// Transportable, so a child of another type throws ClassCastException.
		Vector v = getChildren();	
		for(int i = 0; i < v.size() ; i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
   		
   		return element;
   	}
   	
   	public void doSerialize(final OutputStream os_for_xml_generating)
		   throws ValidationException
		{
			try
			{
				validate();
				
				// The opening tag is built by hand; string values pass through checkXMLContent
				// before being written, while numbers are written straight from toString.
				final StringBuffer strAttrs = new StringBuffer("<ServerPolicyLog ");
								
				if(uSN != null) {strAttrs.append("USN=\"").append(uSN.toString()).append("\" "); }
				if(domainId != null) {strAttrs.append("DomainId=\"").append(AbstractSchema.checkXMLContent(domainId)).append("\" "); }
				if(siteId != null) {strAttrs.append("SiteId=\"").append(AbstractSchema.checkXMLContent(siteId)).append("\" "); }
				if(serverId != null) {strAttrs.append("ServerId=\"").append(AbstractSchema.checkXMLContent(serverId)).append("\" "); }
				if(timeStamp != null) {strAttrs.append("TimeStamp=\"").append(timeStamp.toString()).append("\" "); }
				if(eventId != null) {strAttrs.append("EventId=\"").append(eventId.toString()).append("\" "); }
				if(objectId != null) {strAttrs.append("ObjectId=\"").append(AbstractSchema.checkXMLContent(objectId)).append("\" "); }
				if(adminId != null) {strAttrs.append("AdminId=\"").append(AbstractSchema.checkXMLContent(adminId)).append("\" "); }
				if(eventDesc != null) {strAttrs.append("EventDesc=\"").append(AbstractSchema.checkXMLContent(eventDesc)).append("\" "); }
				if(eventData != null) {strAttrs.append("EventData=\"").append(AbstractSchema.checkXMLContent(eventData)).append("\" "); }
				
				// A null or whitespace-only namespace writes no NameSpace attribute.
				if(nameSpace != null && nameSpace.trim().length() > 0)
				{
					strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
				}
				
				// trim drops the space left after the last attribute, so "<ServerPolicyLog
				// USN=\"1\" " is written as "<ServerPolicyLog USN=\"1\"".
				os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
				
				boolean closed = false;
				final Vector v = getChildren();
				final int cNum = v.size();
				// With children, '>' is written, then each child serializes itself, then the
				// closing tag; with none, the tag self-closes as "/>".
				if(cNum > 0)
				{
					// write(int) writes only the low byte, which is enough for the one-byte ASCII
					// character '>'.
					os_for_xml_generating.write((int)'>');
					closed = true;
					for(int i = 0; i < v.size() ; i++)
					{
						Transportable t = (Transportable)v.get(i);
						t.doSerialize(os_for_xml_generating);
					}
				}
				
				if(!closed)
					os_for_xml_generating.write("/>".getBytes("UTF-8"));
				else
					os_for_xml_generating.write("</ServerPolicyLog>".getBytes("UTF-8"));
				
			}catch(IOException e)
			{
				// Carries only the IOException's message; bytes already written stay in the
				// stream.
				throw new ValidationException(e.getMessage());
			}
		}
		

	};
