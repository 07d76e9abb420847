/*
 * Holds one server system log record as a schema object and converts it between XML and fields.
 * Records come in through initByAttributes from a SAX attribute list or importFromElement from a
 * DOM element; both parse the numeric attributes and reject a missing required one. Records go out
 * through exportToElement to a DOM tree or doSerialize straight to a byte stream; both call
 * validate first, so a record lacking USN, SiteId, ServerId, TimeStamp, Severity or EventId is
 * never written. The fields are the shared state. Setters refuse changes once the object is
 * readonly, while the parsing methods assign the fields directly without consulting that flag.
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
import org.xml.sax.SAXException;

public class ServerSystemLog extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	// attributes
	private Long uSN;              //required.
	/**
	 * Optional, like eventDesc, msgId, errorCode and stackTrace below. It stays null when absent
	 * from the input and is then left out of both export forms.
	 */
	private String domainId;     
	private String siteId;         //required.
	private String serverId;       //required.
	private Long timeStamp;        //required.
	private Integer severity;       //required.
	private Integer eventId;        //required.
	private String eventDesc;     
	/**
	 * getOptMsgId reports -1 when this is null, so a MsgId actually stored as -1 reads back the
	 * same as an unset one; errorCode behaves the same way.
	 */
	private Integer msgId;     
	private Integer errorCode;     
	private String stackTrace;     
	
	
	/**
	 * Sets the inherited nameSpace so that doSerialize emits NameSpace="table" on the start tag.
	 * exportToElement does not write this attribute.
	 */
	public ServerSystemLog(){
		nameSpace = "table";
	}
	
	public String getObjectTypeName(){
		return "ServerSystemLog";
	}
	
	public Long getUSN(){
		return uSN;
	}
    
	public void setUSN(Long value){
		// Throws an Error rather than an Exception, so a caller's catch (Exception) does not
		// intercept it. Every setter below uses the same guard.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		uSN = value;
	}	
	
	/**
	 * Returns "" for an unset value, so callers cannot tell an unset DomainId from one set to the
	 * empty string; the other Opt string getters behave the same.
	 */
	public String getOptDomainId(){
		if (domainId == null)
			return "";
		else
			return domainId;
	}
 
	public void setOptDomainId(String value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		domainId = value;
	}	
	
	public String getSiteId(){
		return siteId;
	}
 
	public void setSiteId(String value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		siteId = value;
	}	
	
	public String getServerId(){
		return serverId;
	}
 
	public void setServerId(String value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		serverId = value;
	}	
	
	public Long getTimeStamp(){
		return timeStamp;
	}
    
	public void setTimeStamp(Long value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		timeStamp = value;
	}	
	
	public Integer getSeverity(){
		return severity;
	}
    
	public void setSeverity(Integer value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		severity = value;
	}	
	
	public Integer getEventId(){
		return eventId;
	}
    
	public void setEventId(Integer value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		eventId = value;
	}	
	
	public String getOptEventDesc(){
		if (eventDesc == null)
			return "";
		else
			return eventDesc;
	}
 
	public void setOptEventDesc(String value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		eventDesc = value;
	}	
	
	/**
	 * Maps null to -1 instead of returning null, so callers can unbox the result without a null
	 * check.
	 */
	public Integer getOptMsgId(){
		if (msgId == null)
			return -1;
		else
			return msgId;
	}
    
	public void setOptMsgId(Integer value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		msgId = value;
	}	
	
	public Integer getOptErrorCode(){
		if (errorCode == null)
			return -1;
		else
			return errorCode;
	}
    
	public void setOptErrorCode(Integer value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		errorCode = value;
	}	
	
	public String getOptStackTrace(){
		if (stackTrace == null)
			return "";
		else
			return stackTrace;
	}
 
	public void setOptStackTrace(String value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		stackTrace = value;
	}	
	
	public int getObjectType(){
		return TableConstants.SERVER_SYSTEM_LOG;
	}
	
	/**
	 * Checks the six required fields in a fixed order and throws on the first null one. For
	 * example, a record missing both SiteId and EventId reports only SiteId. Optional fields and
	 * value ranges are not checked.
	 */
	public void validate() throws ValidationException {
		if (uSN == null) {
			throw new ValidationException("ServerSystemLog/USN: attribute is required!");
		}
		if (siteId == null) {
			throw new ValidationException("ServerSystemLog/SiteId: attribute is required!");
		}
		if (serverId == null) {
			throw new ValidationException("ServerSystemLog/ServerId: attribute is required!");
		}
		if (timeStamp == null) {
			throw new ValidationException("ServerSystemLog/TimeStamp: attribute is required!");
		}
		if (severity == null) {
			throw new ValidationException("ServerSystemLog/Severity: attribute is required!");
		}
		if (eventId == null) {
			throw new ValidationException("ServerSystemLog/EventId: attribute is required!");
		}
	}

	/**
	 * Both bodies are empty, so nested elements and text content passed in during SAX parsing are
	 * dropped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
	}
	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
	}
	
	/**
	 * Reads the attributes in the same order validate checks them. A missing required attribute or
	 * an unparsable number raises ValidationException, which the outer catch wraps in
	 * SAXException. Fields assigned before the failure keep their new values. An absent optional
	 * attribute leaves its field untouched, so reusing an instance carries over earlier values.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {

		try {		
			String value;
		
			value = attris.getValue("USN");
			if (value == null){
				throw new ValidationException("ServerSystemLog/USN: attribute is required!");
			}
			try{
			// Long.valueOf rejects an empty string, surrounding spaces and anything outside the
			// long range. For example, USN="12x" fails with "ServerSystemLog/USN: invalid
			// attribute value:12x! " followed by the parser's message.
			uSN = Long.valueOf(value);
			}catch(RuntimeException e){
				throw new ValidationException("ServerSystemLog/USN: invalid attribute value:" + value + "! " + e.getMessage());
			}catch(Exception e){
				throw new ValidationException("ServerSystemLog/USN: invalid attribute value:" + value + "! " + e.getMessage());
			}
			value = attris.getValue("DomainId");
			if (value != null){
				domainId = value;
			}
			value = attris.getValue("SiteId");
			if (value == null){
				throw new ValidationException("ServerSystemLog/SiteId: attribute is required!");
			}
			siteId = value;
			value = attris.getValue("ServerId");
			if (value == null){
				throw new ValidationException("ServerSystemLog/ServerId: attribute is required!");
			}
			serverId = value;
			value = attris.getValue("TimeStamp");
			if (value == null){
				throw new ValidationException("ServerSystemLog/TimeStamp: attribute is required!");
			}
			try{
			timeStamp = Long.valueOf(value);
			}catch(RuntimeException e){
				throw new ValidationException("ServerSystemLog/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
			}catch(Exception e){
				throw new ValidationException("ServerSystemLog/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
			}
			value = attris.getValue("Severity");
			if (value == null){
				throw new ValidationException("ServerSystemLog/Severity: attribute is required!");
			}
			try{
			// Severity="2147483648" is one past Integer.MAX_VALUE, so Integer.valueOf throws
			// NumberFormatException and the attribute is reported invalid.
			severity = Integer.valueOf(value);
			}catch(RuntimeException e){
				throw new ValidationException("ServerSystemLog/Severity: invalid attribute value:" + value + "! " + e.getMessage());
			}catch(Exception e){
				throw new ValidationException("ServerSystemLog/Severity: invalid attribute value:" + value + "! " + e.getMessage());
			}
			value = attris.getValue("EventId");
			if (value == null){
				throw new ValidationException("ServerSystemLog/EventId: attribute is required!");
			}
			try{
			eventId = Integer.valueOf(value);
			}catch(RuntimeException e){
				throw new ValidationException("ServerSystemLog/EventId: invalid attribute value:" + value + "! " + e.getMessage());
			}catch(Exception e){
				throw new ValidationException("ServerSystemLog/EventId: invalid attribute value:" + value + "! " + e.getMessage());
			}
			value = attris.getValue("EventDesc");
			if (value != null){
				eventDesc = value;
			}
			// Optional numeric attributes are parsed only when present, but a present and
			// malformed value still fails the whole call.
			value = attris.getValue("MsgId");
			if (value != null){
				try{
				msgId = Integer.valueOf(value);
				}catch(RuntimeException e){
					throw new ValidationException("ServerSystemLog/MsgId: invalid attribute value:" + value + "! " + e.getMessage());
				}catch(Exception e){
					throw new ValidationException("ServerSystemLog/MsgId: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("ErrorCode");
			if (value != null){
				try{
				errorCode = Integer.valueOf(value);
				}catch(RuntimeException e){
					throw new ValidationException("ServerSystemLog/ErrorCode: invalid attribute value:" + value + "! " + e.getMessage());
				}catch(Exception e){
					throw new ValidationException("ServerSystemLog/ErrorCode: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("StackTrace");
			if (value != null){
				stackTrace = value;
			}
		} catch(RuntimeException e) {
			throw new org.xml.sax.SAXException(e);
		}
		catch(Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}
	 
	public void setReadonly(){	
		super.setReadonly();
	}
	   	
	public void checkIntegrity() throws SAXException {
	}
	
//	////////////////////////////////////////////////////////////////
//	// Transportable
//	////////////////////////////////////////////////////////////////	
	public void importFromElement(Element element) throws ValidationException {
		// getNodeName returns the qualified name, so a prefixed element such as t:ServerSystemLog
		// is rejected here too. The check runs before any field is assigned.
		if (!"ServerSystemLog".equals(element.getNodeName()))
			throw new ValidationException("ServerSystemLog: can't import element(" + element.getNodeName() + ")!");

		String value;
		// import from attributes
		value = XMLHelper.getAttribute(element, "USN");
		if (value == null) {
			throw new ValidationException("ServerSystemLog/USN: attribute is required!");
		}
		try {			 
			uSN = Long.valueOf(value); 
		} catch (RuntimeException e) {
			throw new ValidationException("ServerSystemLog/USN: invalid attribute value:" + value + "! " + e.getMessage());
		} catch(Exception e){
			throw new ValidationException("ServerSystemLog/USN: invalid attribute value:" + value + "! " + e.getMessage());
		}

		value = XMLHelper.getAttribute(element, "DomainId");
		if (value != null) {
			domainId = value;
		}

		value = XMLHelper.getAttribute(element, "SiteId");
		if (value == null) {
			throw new ValidationException("ServerSystemLog/SiteId: attribute is required!");
		}
		siteId = value;

		value = XMLHelper.getAttribute(element, "ServerId");
		if (value == null) {
			throw new ValidationException("ServerSystemLog/ServerId: attribute is required!");
		}
		serverId = value;

		value = XMLHelper.getAttribute(element, "TimeStamp");
		if (value == null) {
			throw new ValidationException("ServerSystemLog/TimeStamp: attribute is required!");
		}
		try {			 
			timeStamp = Long.valueOf(value); 
		} catch (RuntimeException e) {
			throw new ValidationException("ServerSystemLog/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
		} catch(Exception e){
			throw new ValidationException("ServerSystemLog/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
		}

		value = XMLHelper.getAttribute(element, "Severity");
		if (value == null) {
			throw new ValidationException("ServerSystemLog/Severity: attribute is required!");
		}
		try {			 
			severity = Integer.valueOf(value); 
		} catch (RuntimeException e) {
			throw new ValidationException("ServerSystemLog/Severity: invalid attribute value:" + value + "! " + e.getMessage());
		} catch(Exception e){
			throw new ValidationException("ServerSystemLog/Severity: invalid attribute value:" + value + "! " + e.getMessage());
		}

		value = XMLHelper.getAttribute(element, "EventId");
		if (value == null) {
			throw new ValidationException("ServerSystemLog/EventId: attribute is required!");
		}
		try {			 
			eventId = Integer.valueOf(value); 
		} catch (RuntimeException e) {
			throw new ValidationException("ServerSystemLog/EventId: invalid attribute value:" + value + "! " + e.getMessage());
		} catch(Exception e){
			throw new ValidationException("ServerSystemLog/EventId: invalid attribute value:" + value + "! " + e.getMessage());
		}

		value = XMLHelper.getAttribute(element, "EventDesc");
		if (value != null) {
			eventDesc = value;

		}
		// Only Exception is caught here, which still covers NumberFormatException, so malformed
		// values fail the same way as for the required fields.
		value = XMLHelper.getAttribute(element, "MsgId");
		if (value != null) {
			try {			 
			msgId = Integer.valueOf(value); 
			} catch(Exception e){
				throw new ValidationException("ServerSystemLog/MsgId: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "ErrorCode");
		if (value != null) {
			try {			 
			errorCode = Integer.valueOf(value); 
			} catch(Exception e){
				throw new ValidationException("ServerSystemLog/ErrorCode: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "StackTrace");
		if (value != null) {
			stackTrace = value;

		}
	}

	/**
	 * validate runs before any element is created. After it passes, the required attributes are
	 * always written and each optional one only when non-null.
	 */
	public Element exportToElement(Document doc) throws ValidationException {

		validate();

		Element element = doc.createElement("ServerSystemLog");

		// export to attributes
		if (uSN != null)
			element.setAttribute("USN", uSN.toString());
		if (domainId != null)
			element.setAttribute("DomainId", domainId);
		if (siteId != null)
			element.setAttribute("SiteId", siteId);
		if (serverId != null)
			element.setAttribute("ServerId", serverId);
		if (timeStamp != null)
			element.setAttribute("TimeStamp", timeStamp.toString());
		if (severity != null)
			element.setAttribute("Severity", severity.toString());
		if (eventId != null)
			element.setAttribute("EventId", eventId.toString());
		if (eventDesc != null)
			element.setAttribute("EventDesc", eventDesc);
		if (msgId != null)
			element.setAttribute("MsgId", msgId.toString());
		if (errorCode != null)
			element.setAttribute("ErrorCode", errorCode.toString());
		if (stackTrace != null)
			element.setAttribute("StackTrace", stackTrace);

		 // Children come from AbstractSchema. Each must implement Transportable or the cast throws
		 // ClassCastException, and each is exported recursively and appended in list order.
		 Vector<?> children = this.getChildren();  
	        for(int i = 0; i < children.size(); i++){
	            Transportable child = (Transportable)children.get(i);
	            element.appendChild(child.exportToElement(doc));
	        }        

		return element;
	} 

	/**
	 * Writes UTF-8 XML text straight to the stream with no XML declaration, recursing into
	 * children. validate runs before any byte is written, but an IOException partway through
	 * leaves a partial tag on the stream.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();

			// print start tag
			StringBuffer strAttrs = new StringBuffer("<ServerSystemLog ");
			if (uSN != null){
				strAttrs.append("USN=\"").append(uSN.toString()).append("\" ");
			}
			if (domainId != null){
				// String attributes pass through checkXMLContent before being placed inside
				// quotes. Numeric attributes are written raw because Long and Integer toString
				// produce only digits and an optional leading minus.
				strAttrs.append("DomainId=\"").append(AbstractSchema.checkXMLContent(domainId)).append("\" ");
			}
			if (siteId != null){
				strAttrs.append("SiteId=\"").append(AbstractSchema.checkXMLContent(siteId)).append("\" ");
			}
			if (serverId != null){
				strAttrs.append("ServerId=\"").append(AbstractSchema.checkXMLContent(serverId)).append("\" ");
			}
			if (timeStamp != null){
				strAttrs.append("TimeStamp=\"").append(timeStamp.toString()).append("\" ");
			}
			if (severity != null){
				strAttrs.append("Severity=\"").append(severity.toString()).append("\" ");
			}
			if (eventId != null){
				strAttrs.append("EventId=\"").append(eventId.toString()).append("\" ");
			}
			if (eventDesc != null){
				strAttrs.append("EventDesc=\"").append(AbstractSchema.checkXMLContent(eventDesc)).append("\" ");
			}
			if (msgId != null){
				strAttrs.append("MsgId=\"").append(msgId.toString()).append("\" ");
			}
			if (errorCode != null){
				strAttrs.append("ErrorCode=\"").append(errorCode.toString()).append("\" ");
			}
			if (stackTrace != null){
				strAttrs.append("StackTrace=\"").append(AbstractSchema.checkXMLContent(stackTrace)).append("\" ");
			}		
			// Every attribute is appended with a trailing space, and trim below removes the last
			// one. For example, USN 5, SiteId s1, ServerId v1, TimeStamp 100, Severity 2, EventId
			// 7 and no children give <ServerSystemLog USN="5" SiteId="s1" ServerId="v1"
			// TimeStamp="100" Severity="2" EventId="7" NameSpace="table"/>.
			if (nameSpace != null && nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}			
			
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// The start tag is written without its closing bracket, and closed records whether '>'
			// has been added since then. That choice selects "/>" for a childless record and a
			// full end tag otherwise.
			boolean closed = false;
			
			// print child tags
			Vector<?> children = this.getChildren();
			int cNum = children.size();
			if (cNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				
				for(int i = 0; i < children.size(); i++){
		            Transportable child = (Transportable)children.get(i);
		            child.doSerialize(os_for_xml_generating);
		        }
			}

			
			// print end tag
			if (!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</ServerSystemLog>".getBytes("UTF-8"));
			}

		} catch (IOException e) {
			// Only the message is carried over; the IOException is not attached as a cause.
			throw new ValidationException(e.getMessage());
		} 
	} 
}
