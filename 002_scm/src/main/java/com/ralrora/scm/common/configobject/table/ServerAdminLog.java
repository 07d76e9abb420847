/*
 * Holds one server admin log record with seven required fields (USN, SiteId, ServerId, TimeStamp,
 * Severity, AdminName, EventId) and five optional ones. A record is filled either from SAX
 * attributes through initByAttributes or from a DOM element through importFromElement. It is
 * written out either as a DOM element through exportToElement or as UTF-8 XML text through
 * doSerialize. Both output paths run validate first, so a record missing a required field is never
 * written. Setters throw an Error once the object is readonly, and the Opt getters return "" or -1
 * for an absent value while the field itself stays null.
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

public class ServerAdminLog extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	private Long uSN;
	private String domainId;
	private String siteId;
	private String serverId;
	private Long timeStamp;
	private Integer severity;
	private String adminName;
	private Integer eventId;
	private String eventDesc;
	private Integer msgId;
	private Integer errorCode;
	private String stackTrace;
	
	public ServerAdminLog(){
		// doSerialize writes this value as a NameSpace attribute because it is non-blank;
		// exportToElement does not write it.
		nameSpace = "table";
	}

	public String getObjectTypeName(){
		return "ServerAdminLog";
	}
	
	public Long getUSN(){
		return uSN;
	}

	/**
	 * The readonly check throws java.lang.Error, not an Exception, so a caller's catch (Exception
	 * e) will not stop it; every setter below follows the same rule.
	 */
	public void setUSN(Long value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		uSN = value;
	}

	/**
	 * An absent DomainId and one set to "" both come back as "", so callers cannot tell them apart
	 * here; exportToElement and doSerialize still omit the attribute only when the field is null.
	 */
	public String getOptDomainId(){
		if(domainId==null){
			return "";
		}else{
			return domainId;
		}
	}

	public void setOptDomainId(String value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		domainId = value;
	}

	public String getSiteId(){
		return siteId;
	}

	public void setSiteId(String value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		siteId = value;
	}

	public String getServerId(){
		return serverId;
	}

	public void setServerId(String value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		serverId = value;
	}

	public Long getTimeStamp(){
		return timeStamp;
	}

	public void setTimeStamp(Long value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		timeStamp = value;
	}

	public Integer getSeverity(){
		return severity;
	}

	public void setSeverity(Integer value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		severity = value;
	}

	public String getAdminName(){
		return adminName;
	}

	public void setAdminName(String value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		adminName = value;
	}

	public Integer getEventId(){
		return eventId;
	}

	public void setEventId(Integer value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		eventId = value;
	}

	public String getOptEventDesc(){
		if(eventDesc==null){
			return "";
		}else{
			return eventDesc;
		}
	}

	public void setOptEventDesc(String value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		eventDesc = value;
	}

	/**
	 * Returns -1 when MsgId was never set, so a stored value of -1 looks the same as an absent
	 * one.
	 */
	public Integer getOptMsgId(){
		if(msgId==null){
			return -1;
		}else{
			return msgId;
		}
	}

	public void setOptMsgId(Integer value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		msgId = value;
	}

	/**
	 * Same -1 default as getOptMsgId, with the same ambiguity for a stored -1.
	 */
	public Integer getOptErrorCode(){
		if(errorCode==null){
			return -1;
		}else{
			return errorCode;
		}
	}

	public void setOptErrorCode(Integer value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		errorCode = value;
	}

	public String getOptStackTrace(){
		if(stackTrace==null){
			return "";
		}else{
			return stackTrace;
		}
	}

	public void setOptStackTrace(String value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		stackTrace = value;
	}

	public int getObjectType(){
		return 196621;
	}

	/**
	 * Checks the required fields in the order they are declared and throws on the first null one
	 * only, so the message names a single field even if several are missing. Optional fields and
	 * the ranges of the numbers are not checked.
	 */
	public void validate() throws ValidationException {
		if(uSN == null){
			throw new ValidationException("ServerAdminLog/USN: attribute is required!");
		}
		if(siteId == null){
			throw new ValidationException("ServerAdminLog/SiteId: attribute is required!");
		}
		if(serverId == null){
			throw new ValidationException("ServerAdminLog/ServerId: attribute is required!");
		}
		if(timeStamp == null){
			throw new ValidationException("ServerAdminLog/TimeStamp: attribute is required!");
		}
		if(severity == null){
			throw new ValidationException("ServerAdminLog/Severity: attribute is required!");
		}
		if(adminName == null){
			throw new ValidationException("ServerAdminLog/AdminName: attribute is required!");
		}
		if(eventId == null){
			throw new ValidationException("ServerAdminLog/EventId: attribute is required!");
		}
	}
	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
	}

	public void putTextContent(String tContent) throws SAXException{
	}

	/**
	 * Reads the attributes in a fixed order and stops at the first missing required one or bad
	 * number. Fields assigned before the failure keep their new values, so a failed call can leave
	 * the object partly updated. An absent optional attribute leaves its field unchanged rather
	 * than resetting it to null. Example: USN="12x" makes Long.valueOf throw
	 * NumberFormatException, which becomes a ValidationException reading "invalid attribute
	 * value:12x! ..." and is then wrapped in a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			String value;
			value = attris.getValue("USN");
			if(value == null){
				throw new ValidationException("ServerAdminLog/USN: attribute is required!");
			}
			try{
				// Long.valueOf accepts an optional sign and digits only, with no trimming, so "
				// 12" fails and so does a number outside the long range.
				uSN = Long.valueOf(value);
			}catch(RuntimeException e){
				throw new ValidationException("ServerAdminLog/USN: invalid attribute value:" + value + "! " + e.getMessage());
			}catch(Exception e){
				throw new ValidationException("ServerAdminLog/USN: invalid attribute value:" + value + "! " + e.getMessage());
			}
			 // DomainId is optional, so no error is raised when it is absent.
			 value = attris.getValue("DomainId");
			 if(value != null){
				 domainId = value;
			 }
			value = attris.getValue("SiteId");
			if(value == null){
				throw new ValidationException("ServerAdminLog/SiteId: attribute is required!");
			}
			siteId = value;
			value = attris.getValue("ServerId");
			if(value == null){
				throw new ValidationException("ServerAdminLog/ServerId: attribute is required!");
			}
			serverId = value;
			value = attris.getValue("TimeStamp");
			if(value == null){
				throw new ValidationException("ServerAdminLog/TimeStamp: attribute is required!");
			}
			try{
				timeStamp = Long.valueOf(value);
			}catch(RuntimeException e){
				throw new ValidationException("ServerAdminLog/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
			}catch(Exception e){
				throw new ValidationException("ServerAdminLog/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
			}
			value = attris.getValue("Severity");
			if(value == null){
				throw new ValidationException("ServerAdminLog/Severity: attribute is required!");
			}
			try{
				// Integer.valueOf rejects values outside the int range; for example "3000000000"
				// fails and becomes a ValidationException for Severity.
				severity = Integer.valueOf(value);
			}catch(RuntimeException e){
				throw new ValidationException("ServerAdminLog/Severity: invalid attribute value:" + value + "! " + e.getMessage());
			}catch(Exception e){
				throw new ValidationException("ServerAdminLog/Severity: invalid attribute value:" + value + "! " + e.getMessage());
			}
			value = attris.getValue("AdminName");
			if(value == null){
				throw new ValidationException("ServerAdminLog/AdminName: attribute is required!");
			}
			adminName = value;
			value = attris.getValue("EventId");
			if(value == null){
				throw new ValidationException("ServerAdminLog/EventId: attribute is required!");
			}
			try{
				eventId = Integer.valueOf(value);
			}catch(RuntimeException e){
				throw new ValidationException("ServerAdminLog/EventId: invalid attribute value:" + value + "! " + e.getMessage());
			}catch(Exception e){
				throw new ValidationException("ServerAdminLog/EventId: invalid attribute value:" + value + "! " + e.getMessage());
			}
			 value = attris.getValue("EventDesc");
			 if(value != null){
				 eventDesc = value;
			 }
			 // MsgId and ErrorCode are optional, but when one is present it must still parse as an
			 // int or the whole call fails.
			 value = attris.getValue("MsgId");
			 if(value != null){
				 try{
					 msgId = Integer.valueOf(value);
				 }catch(RuntimeException e){
					 throw new ValidationException("ServerAdminLog/MsgId: invalid attribute value:" + value + "! " + e.getMessage());
				 }catch(Exception e){
					 throw new ValidationException("ServerAdminLog/MsgId: invalid attribute value:" + value + "! " + e.getMessage());
				 }
			 }
			 value = attris.getValue("ErrorCode");
			 if(value != null){
				 try{
					 errorCode = Integer.valueOf(value);
				 }catch(RuntimeException e){
					 throw new ValidationException("ServerAdminLog/ErrorCode: invalid attribute value:" + value + "! " + e.getMessage());
				 }catch(Exception e){
					 throw new ValidationException("ServerAdminLog/ErrorCode: invalid attribute value:" + value + "! " + e.getMessage());
				 }
			 }
			 value = attris.getValue("StackTrace");
			 if(value != null){
				 stackTrace = value;
			 }
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}

	public void setReadonly(){
		super.setReadonly();
	}
	
	public void checkIntegrity() throws SAXException{
	}

	/**
	 * Requires the element's node name to be exactly "ServerAdminLog" and then reads the same
	 * attributes with the same rules as initByAttributes. Here the ValidationException is thrown
	 * directly instead of being wrapped. As with the SAX path, a failure partway leaves the
	 * earlier fields assigned and absent optional fields untouched. Child elements are not read.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if(!"ServerAdminLog".equals(element.getNodeName())){
			throw new ValidationException("ServerAdminLog: can't import element(" + element.getNodeName() + ")!");
		}
		String value;
		// Attribute lookup goes through XMLHelper.getAttribute, and this code relies on null
		// meaning the attribute is missing.
		value = XMLHelper.getAttribute(element,"USN");
		if(value == null){
			throw new ValidationException("ServerAdminLog/USN: attribute is required!");
		}
		try{
			uSN = Long.valueOf(value);
		}catch(RuntimeException e){
			throw new ValidationException("ServerAdminLog/USN: invalid attribute value:" + value + "! " + e.getMessage());
		}catch(Exception e){
			throw new ValidationException("ServerAdminLog/USN: invalid attribute value:" + value + "! " + e.getMessage());
		}
		 value = XMLHelper.getAttribute(element,"DomainId");
		 if(value != null){
			 domainId = value;
		 }
		value = XMLHelper.getAttribute(element,"SiteId");
		if(value == null){
			throw new ValidationException("ServerAdminLog/SiteId: attribute is required!");
		}
		siteId = value;
		value = XMLHelper.getAttribute(element,"ServerId");
		if(value == null){
			throw new ValidationException("ServerAdminLog/ServerId: attribute is required!");
		}
		serverId = value;
		value = XMLHelper.getAttribute(element,"TimeStamp");
		if(value == null){
			throw new ValidationException("ServerAdminLog/TimeStamp: attribute is required!");
		}
		try{
			timeStamp = Long.valueOf(value);
		}catch(RuntimeException e){
			throw new ValidationException("ServerAdminLog/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
		}catch(Exception e){
			throw new ValidationException("ServerAdminLog/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
		}
		value = XMLHelper.getAttribute(element,"Severity");
		if(value == null){
			throw new ValidationException("ServerAdminLog/Severity: attribute is required!");
		}
		try{
			severity = Integer.valueOf(value);
		}catch(RuntimeException e){
			throw new ValidationException("ServerAdminLog/Severity: invalid attribute value:" + value + "! " + e.getMessage());
		}catch(Exception e){
			throw new ValidationException("ServerAdminLog/Severity: invalid attribute value:" + value + "! " + e.getMessage());
		}
		value = XMLHelper.getAttribute(element,"AdminName");
		if(value == null){
			throw new ValidationException("ServerAdminLog/AdminName: attribute is required!");
		}
		adminName = value;
		value = XMLHelper.getAttribute(element,"EventId");
		if(value == null){
			throw new ValidationException("ServerAdminLog/EventId: attribute is required!");
		}
		try{
			eventId = Integer.valueOf(value);
		}catch(RuntimeException e){
			throw new ValidationException("ServerAdminLog/EventId: invalid attribute value:" + value + "! " + e.getMessage());
		}catch(Exception e){
			throw new ValidationException("ServerAdminLog/EventId: invalid attribute value:" + value + "! " + e.getMessage());
		}
		value = XMLHelper.getAttribute(element,"EventDesc");
		if(value != null){
			 eventDesc = value;
		}
		 // Only Exception is caught here, which still covers the NumberFormatException thrown by
		 // Integer.valueOf, so the outcome matches the two-catch form used for the required
		 // fields.
		 value = XMLHelper.getAttribute(element,"MsgId");
		 if(value != null){
			 try{
				 msgId = Integer.valueOf(value);
			 }catch(Exception e){
				throw new ValidationException("ServerAdminLog/MsgId: invalid attribute value:" + value + "! " + e.getMessage());
			 }
		 }
		 value = XMLHelper.getAttribute(element,"ErrorCode");
		 if(value != null){
			 try{
				 errorCode = Integer.valueOf(value);
			 }catch(Exception e){
				throw new ValidationException("ServerAdminLog/ErrorCode: invalid attribute value:" + value + "! " + e.getMessage());
			 }
		 }
		 value = XMLHelper.getAttribute(element,"StackTrace");
		 if(value != null){
			 stackTrace = value;
		 }
	}

	/**
	 * Calls validate first, so the seven required attributes are always set; their null checks
	 * below can only skip optional ones. Numbers are written with toString, so USN 5 becomes "5".
	 * Children come from getChildren(), and each is cast to Transportable and exported recursively
	 * into the same Document; a child that is not Transportable raises ClassCastException.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		validate();
		Element element = doc.createElement("ServerAdminLog");
		if(uSN != null){element.setAttribute("USN",uSN.toString());};
		if(domainId != null){element.setAttribute("DomainId",domainId);};
		if(siteId != null){element.setAttribute("SiteId",siteId);};
		if(serverId != null){element.setAttribute("ServerId",serverId);};
		if(timeStamp != null){element.setAttribute("TimeStamp",timeStamp.toString());};
		if(severity != null){element.setAttribute("Severity",severity.toString());};
		if(adminName != null){element.setAttribute("AdminName",adminName);};
		if(eventId != null){element.setAttribute("EventId",eventId.toString());};
		if(eventDesc != null){element.setAttribute("EventDesc",eventDesc);};
		if(msgId != null){element.setAttribute("MsgId",msgId.toString());};
		if(errorCode != null){element.setAttribute("ErrorCode",errorCode.toString());};
		if(stackTrace != null){element.setAttribute("StackTrace",stackTrace);};
		// Children are appended after all attributes are set, in the order the vector holds them.
		Vector<?> v = getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Builds the opening tag as text. String fields pass through AbstractSchema.checkXMLContent
	 * before they are placed between quotes, while numeric fields are written with toString, whose
	 * output contains only digits and a sign. Example with no children: USN 5, SiteId "s",
	 * ServerId "v", TimeStamp 7, Severity 1, AdminName "a", EventId 2 give <ServerAdminLog USN="5"
	 * SiteId="s" ServerId="v" TimeStamp="7" Severity="1" AdminName="a" EventId="2"
	 * NameSpace="table"/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{			
			// A missing required field throws here before any byte is written, so the stream gets
			// no partial tag from this object.
			validate();
			StringBuffer strAttrs = new StringBuffer("<ServerAdminLog ");
			if (uSN != null) {
				strAttrs.append("USN=\"").append(uSN.toString()).append("\" ");
			}
			if (domainId != null) {
				strAttrs.append("DomainId=\"").append(AbstractSchema.checkXMLContent(domainId)).append("\" ");
			}
			if (siteId != null) {
				strAttrs.append("SiteId=\"").append(AbstractSchema.checkXMLContent(siteId)).append("\" ");
			}
			if (serverId != null) {
				strAttrs.append("ServerId=\"").append(AbstractSchema.checkXMLContent(serverId)).append("\" ");
			}
			if (timeStamp != null) {
				strAttrs.append("TimeStamp=\"").append(timeStamp.toString()).append("\" ");
			}
			if (severity != null) {
				strAttrs.append("Severity=\"").append(severity.toString()).append("\" ");
			}
			if (adminName != null) {
				strAttrs.append("AdminName=\"").append(AbstractSchema.checkXMLContent(adminName)).append("\" ");
			}
			if (eventId != null) {
				strAttrs.append("EventId=\"").append(eventId.toString()).append("\" ");
			}
			if (eventDesc != null) {
				strAttrs.append("EventDesc=\"").append(AbstractSchema.checkXMLContent(eventDesc)).append("\" ");
			}
			if (msgId != null) {
				strAttrs.append("MsgId=\"").append(msgId.toString()).append("\" ");
			}
			if (errorCode != null) {
				strAttrs.append("ErrorCode=\"").append(errorCode.toString()).append("\" ");
			}
			if (stackTrace != null) {
				strAttrs.append("StackTrace=\"").append(AbstractSchema.checkXMLContent(stackTrace)).append("\" ");
			}
			// The NameSpace value is appended as is, without checkXMLContent, and is skipped when
			// null or only whitespace.
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// trim drops the trailing space left by the last attribute, so the tag ends directly
			// in '>' or '/>'.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// With children the tag is closed by '>', each child writes itself to the same stream,
			// and a separate closing tag follows; with none, the self-closing form is used.
			if (cNum > 0) {
				// OutputStream.write(int) writes one byte, which is enough for the ASCII '>'.
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (closed == false) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</ServerAdminLog>".getBytes("UTF-8"));
			}
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
}
