/*
 * Holds one log record of six required attributes and moves it between XML and objects. Fields are
 * filled either from SAX attributes in initByAttributes or from a DOM element in
 * importFromElement. Both paths parse the three numeric attributes and reject any attribute that
 * is absent. Output goes either to a DOM element in exportToElement or straight to UTF-8 bytes in
 * doSerialize. Both output paths run validate first and then append any objects held by
 * getChildren. Setters refuse changes once setReadonly has been called.
 */
package com.ralrora.scm.common.configobject.table;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ServerEnforcerLog extends AbstractSchema {
	
	private static final long serialVersionUID = 1L;
	

	/**
	 * All six fields are boxed types, so null means unset; validate rejects a null in any of them.
	 */
	private Long uSN;
	private String siteId;
	private String serverId;
	private Long timeStamp;
	private Integer eventId;
	private String enforcerId;
	
	public ServerEnforcerLog(){
		// doSerialize writes this value as a NameSpace attribute, while exportToElement does not
		// emit it.
		this.nameSpace = "table";
	}
	

	public String getObjectTypeName(){
		return "ServerEnforcerLog";
	}

	public Long getUSN(){
		return uSN;
	}
	
	public void setUSN(Long _value){
		// An Error is thrown rather than an Exception, so callers that catch Exception will not
		// intercept a write to a read-only object.
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.uSN = _value;
	}


	public String getSiteId(){
		return siteId;
	}
	
	public void setSiteId(String _value){
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.siteId = _value;
	}


	public String getServerId(){
		return serverId;
	}
	
	public void setServerId(String _value){
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.serverId = _value;
	}


	public Long getTimeStamp(){
		return timeStamp;
	}
	
	public void setTimeStamp(Long _value){
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.timeStamp = _value;
	}


	public Integer getEventId(){
		return eventId;
	}
	
	public void setEventId(Integer _value){
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.eventId = _value;
	}


	public String getEnforcerId(){
		return enforcerId;
	}
	
	public void setEnforcerId(String _value){
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.enforcerId = _value;
	}

	
	public int getObjectType(){
		return 196623;
	}

	/**
	 * The checks run in a fixed order and stop at the first null, so the message names only one
	 * missing attribute even when several are absent.
	 */
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException {

		if(this.uSN==null) 
			throw new ValidationException("ServerEnforcerLog"
				+"/USN: attribute is required!");

		if(this.siteId==null) 
			throw new ValidationException("ServerEnforcerLog"
				+"/SiteId: attribute is required!");

		if(this.serverId==null) 
			throw new ValidationException("ServerEnforcerLog"
				+"/ServerId: attribute is required!");

		if(this.timeStamp==null) 
			throw new ValidationException("ServerEnforcerLog"
				+"/TimeStamp: attribute is required!");

		if(this.eventId==null) 
			throw new ValidationException("ServerEnforcerLog"
				+"/EventId: attribute is required!");

		if(this.enforcerId==null) 
			throw new ValidationException("ServerEnforcerLog"
				+"/EnforcerId: attribute is required!");
	}

	/**
	 * Fields are assigned as each attribute is read, so a failure partway leaves the earlier
	 * fields set. For example, USN="12" with SiteId missing keeps uSN at 12 and then throws.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String attriValue = null;

			attriValue = attris.getValue("USN");
			if(attriValue==null) 
			  throw new ValidationException("ServerEnforcerLog"+"/USN: attribute is required!");
		
			try{
				// A value such as "12a" makes Long.valueOf throw NumberFormatException, which is
				// reported with the raw text and the parser's message.
				this.uSN = Long.valueOf(attriValue);
			}catch(RuntimeException e){
				throw new ValidationException("ServerEnforcerLog"+"/USN: invalid attribute value:"+attriValue+"! "+e.getMessage());
			}catch(Exception e){
				throw new ValidationException("ServerEnforcerLog"+"/USN: invalid attribute value:"+attriValue+"! "+e.getMessage());
			}

			attriValue = attris.getValue("SiteId");
			if(attriValue==null) 
			  throw new ValidationException("ServerEnforcerLog"+"/SiteId: attribute is required!");
			// String attributes are stored verbatim, with no trimming or format check.
			this.siteId = attriValue;

			attriValue = attris.getValue("ServerId");
			if(attriValue==null) 
			  throw new ValidationException("ServerEnforcerLog"+"/ServerId: attribute is required!");
			this.serverId = attriValue;

			attriValue = attris.getValue("TimeStamp");
			if(attriValue==null) 
			  throw new ValidationException("ServerEnforcerLog"+"/TimeStamp: attribute is required!");
		
			try{
				this.timeStamp = Long.valueOf(attriValue);
			}catch(RuntimeException e){
				throw new ValidationException("ServerEnforcerLog"+"/TimeStamp: invalid attribute value:"+attriValue+"! "+e.getMessage());
			}catch(Exception e){
				throw new ValidationException("ServerEnforcerLog"+"/TimeStamp: invalid attribute value:"+attriValue+"! "+e.getMessage());
			}

			attriValue = attris.getValue("EventId");
			if(attriValue==null) 
			  throw new ValidationException("ServerEnforcerLog"+"/EventId: attribute is required!");
		
			try{
				// Integer.valueOf also fails on values beyond the int range, for example
				// "3000000000", and takes the same error path as non-numeric text.
				this.eventId = Integer.valueOf(attriValue);
			}catch(RuntimeException e){
				throw new ValidationException("ServerEnforcerLog"+"/EventId: invalid attribute value:"+attriValue+"! "+e.getMessage());
			}catch(Exception e){
				throw new ValidationException("ServerEnforcerLog"+"/EventId: invalid attribute value:"+attriValue+"! "+e.getMessage());
			}

			attriValue = attris.getValue("EnforcerId");
			if(attriValue==null) 
			  throw new ValidationException("ServerEnforcerLog"+"/EnforcerId: attribute is required!");
			this.enforcerId = attriValue;
		}catch(RuntimeException e){throw new SAXException(e);}
		catch(Exception e) {throw new SAXException(e);}
	}

	/**
	 * Nested child elements met during SAX parsing are dropped here, so getChildren gains nothing
	 * on this path.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	/**
	 * Text content inside the element is ignored.
	 */
	public void putTextContent(String tContent)throws SAXException {
	}

	/**
	 * This only delegates; the class has no nested state of its own to mark read-only.
	 */
	public void setReadonly(){
		super.setReadonly();
	
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(org.w3c.dom.Element element)
		throws com.ralrora.scm.common.configobject.ValidationException {

		// The element name must match exactly, and a mismatch is rejected before any field is
		// changed.
		if(!"ServerEnforcerLog".equals(element.getNodeName()))
			throw new com.ralrora.scm.common.configobject.ValidationException(
				"ServerEnforcerLog: can't import element("+element.getNodeName()+")!");

		String attriValue = null;

			// A null result from XMLHelper.getAttribute is treated as a missing attribute.
			attriValue = XMLHelper.getAttribute(element,"USN");
			if(attriValue==null) 
			  throw new ValidationException("ServerEnforcerLog"+"/USN: attribute is required!");
		
			try{
				// Unlike the SAX path, these ValidationExceptions propagate unwrapped to the
				// caller. Fields parsed before a failure remain set.
				this.uSN = Long.valueOf(attriValue);
			}catch(RuntimeException e){
				throw new ValidationException("ServerEnforcerLog"+"/USN: invalid attribute value:"+attriValue+"! "+e.getMessage());
			}catch(Exception e){
				throw new ValidationException("ServerEnforcerLog"+"/USN: invalid attribute value:"+attriValue+"! "+e.getMessage());
			}

			attriValue = XMLHelper.getAttribute(element,"SiteId");
			if(attriValue==null) 
			  throw new ValidationException("ServerEnforcerLog"+"/SiteId: attribute is required!");
			this.siteId = attriValue;

			attriValue = XMLHelper.getAttribute(element,"ServerId");
			if(attriValue==null) 
			  throw new ValidationException("ServerEnforcerLog"+"/ServerId: attribute is required!");
			this.serverId = attriValue;

			attriValue = XMLHelper.getAttribute(element,"TimeStamp");
			if(attriValue==null) 
			  throw new ValidationException("ServerEnforcerLog"+"/TimeStamp: attribute is required!");
		
			try{
				this.timeStamp = Long.valueOf(attriValue);
			}catch(RuntimeException e){
				throw new ValidationException("ServerEnforcerLog"+"/TimeStamp: invalid attribute value:"+attriValue+"! "+e.getMessage());
			}catch(Exception e){
				throw new ValidationException("ServerEnforcerLog"+"/TimeStamp: invalid attribute value:"+attriValue+"! "+e.getMessage());
			}

			attriValue = XMLHelper.getAttribute(element,"EventId");
			if(attriValue==null) 
			  throw new ValidationException("ServerEnforcerLog"+"/EventId: attribute is required!");
		
			try{
				this.eventId = Integer.valueOf(attriValue);
			}catch(RuntimeException e){
				throw new ValidationException("ServerEnforcerLog"+"/EventId: invalid attribute value:"+attriValue+"! "+e.getMessage());
			}catch(Exception e){
				throw new ValidationException("ServerEnforcerLog"+"/EventId: invalid attribute value:"+attriValue+"! "+e.getMessage());
			}

			attriValue = XMLHelper.getAttribute(element,"EnforcerId");
			if(attriValue==null) 
			  throw new ValidationException("ServerEnforcerLog"+"/EnforcerId: attribute is required!");
			this.enforcerId = attriValue;
	
	}


	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
		// Because validate throws on any null field, each non-null check below passes, and every
		// attribute is written.
		this.validate();
		org.w3c.dom.Element element = doc.createElement("ServerEnforcerLog");

		if(this.uSN!=null){
			element.setAttribute("USN", this.uSN.toString());
		}

		if(this.siteId!=null){
			element.setAttribute("SiteId", this.siteId);
		}

		if(this.serverId!=null){
			element.setAttribute("ServerId", this.serverId);
		}

		if(this.timeStamp!=null){
			element.setAttribute("TimeStamp", this.timeStamp.toString());
		}

		if(this.eventId!=null){
			element.setAttribute("EventId", this.eventId.toString());
		}

		if(this.enforcerId!=null){
			element.setAttribute("EnforcerId", this.enforcerId);
		}
		// Children follow the attributes in getChildren order. Each must be Transportable, or the
		// cast throws ClassCastException.
		Vector<?> v = this.getChildren();
		for(int i = 0; i < v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating)
		throws com.ralrora.scm.common.configobject.ValidationException{
		try{
			this.validate();

			// Each attribute is followed by a space, and the trailing one is removed by trim
			// before writing.
			StringBuffer strAttrs = new StringBuffer("<ServerEnforcerLog ");

			if(this.uSN!=null){

				strAttrs.append("USN").append("=\"")
				.append(this.uSN.toString()).append("\" ");
			}

			if(this.siteId!=null){

				strAttrs.append("SiteId").append("=\"")
				.append(AbstractSchema.checkXMLContent(this.siteId)).append("\" ");
			}

			if(this.serverId!=null){

				strAttrs.append("ServerId").append("=\"")
				.append(AbstractSchema.checkXMLContent(this.serverId)).append("\" ");
			}

			if(this.timeStamp!=null){

				strAttrs.append("TimeStamp").append("=\"")
				.append(this.timeStamp.toString()).append("\" ");
			}

			if(this.eventId!=null){

				strAttrs.append("EventId").append("=\"")
				.append(this.eventId.toString()).append("\" ");
			}

			if(this.enforcerId!=null){

				strAttrs.append("EnforcerId").append("=\"")
				.append(AbstractSchema.checkXMLContent(this.enforcerId)).append("\" ");
			}
			// NameSpace is written only when non-blank. With the constructor's "table", the open
			// tag ends with NameSpace="table".
			if(this.nameSpace!=null && this.nameSpace.trim().length()>0){
			
				strAttrs.append("NameSpace").append("=\"")
				.append(this.nameSpace).append("\" ");
			}
			// No '>' is written here, so the tag stays open until the branch below decides between
			// a body and a self-closing end.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// With children, '>' is written, then each child serializes itself, then the closing
			// tag follows. Without children, the output is a single self-closing element such as
			// <ServerEnforcerLog USN="5" … NameSpace="table"/>.
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if(cNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				
				for(int i = 0; i < v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</ServerEnforcerLog>".getBytes("UTF-8"));
		}catch(java.io.IOException e){
			// Only the IOException message is carried over; the exception itself is not attached
			// as a cause.
			throw new ValidationException(e.getMessage());
		}

	}

}
