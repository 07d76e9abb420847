/*
 * Holds a client transport's state as a status code, a start time and an optional error code, plus
 * at most one SystemInfo child and one Throughput child, and moves that state between objects and
 * XML. Data comes in through the SAX callbacks (initByAttributes for attributes, placeSonObject
 * for each parsed child) or through importFromElement from a DOM element. It goes out through
 * exportToElement or doSerialize, and both run validate first. The setters refuse changes after
 * setReadonly, which also marks any attached children.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class ClientTransportInfo extends AbstractSchema{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Numeric status code, always one of the constants below when set by name; the XML form is the
	 * name, translated by getStatusValue and setStatusValue.
	 */
	private Integer status;
	private Long startTime;
	/**
	 * Optional: validate accepts null here, and both exporters then omit the ErrorCode attribute.
	 */
	private Long errorCode;

	
	/*******************************************************************
	 * The enum list of ClientTransportInfoStatus
	 */
	public static final Integer STOPPED = Integer.valueOf(0);
	public static final Integer STARTING = Integer.valueOf(1);
	public static final Integer READY = Integer.valueOf(2);
	
	/**
	 * Registers a group for each child type under the key its getter reads, so getOptSystemInfo
	 * and getOptThroughput can call size() before any child has been set.
	 */
	public ClientTransportInfo(){
		super();
		// doSerialize writes this value as a NameSpace attribute; exportToElement does not.
		this.nameSpace="rpc";
		
		//optional SystemInfo child
		this.children.put(262203, 
				new ChildGroup(0, 1));
		//optional Throughput child
		this.children.put(262204, 
				new ChildGroup(0, 1));

	}
	
	public String getObjectTypeName(){return "ClientTransportInfo";}
	
	public Integer getStatus() {
		return this.status;
	}
	/**
	 * Maps the stored code to its XML name, for example 2 gives "READY". A null status returns
	 * null. setStatus accepts any Integer, so a code other than 0, 1 or 2 is only rejected here,
	 * when the object is exported or serialized.
	 */
	public String getStatusValue() throws ValidationException {
		if(this.status==null)
			return null;
		String statusStr = null;
		switch(this.status.intValue()){
		  case 0: statusStr = "STOPPED"; break;
		  case 1: statusStr = "STARTING"; break;
		  case 2: statusStr = "READY"; break;
		  default: throw new ValidationException("ClientTransportInfo/Status: invalid attribute value:"+this.status.intValue()+"!");
		}
		return statusStr;
	}
	public void setStatus(Integer status) {
		// Read-only objects throw an Error, not an exception, so catch blocks for Exception, such
		// as those in placeSonObject, let it pass.
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.status = status;
	}
	public void setStatusValue(String statusValue) throws ValidationException {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Matching is exact and case-sensitive: "ready" or a null value throws ValidationException
		// and leaves the status unchanged.
		if("STOPPED".equals(statusValue))
			this.status = STOPPED;
        else if("STARTING".equals(statusValue))
        	this.status = STARTING;
        else if("READY".equals(statusValue))
        	this.status = READY;
        else throw new ValidationException("ClientTransportInfo/Status: invalid attribute value:"+statusValue+"!");
	}
	
	public Long getStartTime() {
		return this.startTime;
	}
	public void setStartTime(Long startTime) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.startTime = startTime;
	}
	
	public Long getOptErrorCode() {
		return this.errorCode;
	}
	public void setOptErrorCode(Long errorCode) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.errorCode = errorCode;
	}
	
	/**
	 * Returns the first entry of the group registered in the constructor, or null when no child
	 * has been set.
	 */
	public SystemInfo getOptSystemInfo() {
		ChildGroup tChildGroup = this.children.get(262203);
		//check array list size.if it's zero,then return null
		if(tChildGroup.size()>0)
			return (SystemInfo)tChildGroup.get(0);
		return null;
	}
	public void setOptSystemInfo(SystemInfo sonObject) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Null detaches the current child if there is one; a non-null child is passed to setChild,
		// which is also the path used by placeSonObject and importFromElement.
		if(sonObject==null){
			SystemInfo tSonObject = getOptSystemInfo();
			if(tSonObject!=null){
			  this.removeChild(tSonObject);
			}
		}
		else this.setChild(sonObject);
	}
	
	public Throughput getOptThroughput() {
		ChildGroup tChildGroup = this.children.get(262204);
		//check array list size.if it's zero,then return null
		if(tChildGroup.size()>0)
			return (Throughput)tChildGroup.get(0);
		return null;
	}
	public void setOptThroughput(Throughput sonObject) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(sonObject==null){
			Throughput tSonObject = getOptThroughput();
			if(tSonObject!=null){
			  this.removeChild(tSonObject);
			}
		}
		else this.setChild(sonObject);
	}
	
	/*******************************************************************
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectType()
	 */
	@Override
	public int getObjectType() {return 262202;}

	/*******************************************************************
	 * Validate the object
	 */
	@Override
	public void validate() throws ValidationException {
		
		// Only Status and StartTime are required; ErrorCode and both children may be absent.
		if(null==this.status)
		  throw new ValidationException("ClientTransportInfo/Status: attribute is required!");
		if(null==this.startTime)
		  throw new ValidationException("ClientTransportInfo/StartTime: attribute is required!");
		
	}

	/*******************************************************************
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(AbstractSchema)
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		//check the schema object and call it's 'setOpt---' method
		if(sonObject instanceof SystemInfo){
			// Setter failures are rewrapped as SAXException for the SAX caller.
			try{
				this.setOptSystemInfo((SystemInfo)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
		// This is the last recognized type; a son object of any other type fails both checks and
		// is dropped without error.
		if(sonObject instanceof Throughput){
			try{
				this.setOptThroughput((Throughput)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
		
	}
	
	/*******************************************************************
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(java.lang.String)
	 */
	@Override
	public void putTextContent(String tContent) throws SAXException {
		//do nothing - text content is ignored
	}

	/*******************************************************************
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#initByAttributes(org.xml.sax.Attributes)
	 */
	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		// Every failure, including the ValidationExceptions thrown below, leaves as SAXException.
		// Fields are assigned in the order they are read, so a bad StartTime still leaves the new
		// Status in place.
		try{
			
			String tStr=null;
			
			//this is required,so fetch it,then do validate and assign to object's properties
			tStr = attris.getValue("Status");
			if(null==tStr)
			  throw new ValidationException("ClientTransportInfo/Status: attribute is required!");
			this.setStatusValue(tStr);
			
			//this is required,so fetch it,then do validate and assign to object's properties
			tStr = attris.getValue("StartTime");
			if(null==tStr)
			  throw new ValidationException("ClientTransportInfo/StartTime: attribute is required!");
			//validate it
			try{
			  // Assigned directly rather than through setStartTime, so no read-only check applies,
			  // unlike Status. Long.valueOf rejects non-digits and values outside the long range,
			  // such as "9223372036854775808", with NumberFormatException.
			  this.startTime = Long.valueOf(tStr);
			}catch(RuntimeException e){
			  throw new ValidationException("ClientTransportInfo/StartTime: invalid attribute value:"+tStr+"! "+e.getMessage());
			}catch(Exception e){
			  throw new ValidationException("ClientTransportInfo/StartTime: invalid attribute value:"+tStr+"! "+e.getMessage());
			}
			
			//this is optional,so validate and assign it only if present
			tStr = attris.getValue("ErrorCode");
			// When ErrorCode is absent the field keeps its current value.
			if(null!=tStr){
			  //validate it
			  try{
				this.errorCode = Long.valueOf(tStr);
			  }catch(RuntimeException e){
				throw new ValidationException("ClientTransportInfo/ErrorCode: invalid attribute value:"+tStr+"! "+e.getMessage());
			  }catch(Exception e){
				throw new ValidationException("ClientTransportInfo/ErrorCode: invalid attribute value:"+tStr+"! "+e.getMessage());
			  }
			}
			
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
		
	}

	
	/*******************************************************************
	 * Set the object and children readonly
	 */
	@Override
	public void setReadonly(){
		// Marks this object first and then each attached child; absent children are skipped.
		super.setReadonly();
		//set children readonly
		if( this.getOptSystemInfo()!=null )
			this.getOptSystemInfo().setReadonly();
		if( this.getOptThroughput()!=null )
			this.getOptThroughput().setReadonly();
	}
	
	/*******************************************************************
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#checkIntegrity()
	 * Check the integrity constraints for the object
	 */
	@Override
	public void checkIntegrity() throws SAXException {
		/*do nothing-there is no children required for this schema object*/
	}

	
	/*******************************************************************
	 * @see com.ralrora.scm.common.configobject.Transportable#importFromElement(org.w3c.dom.Element)
	 */
	@Override
	public void importFromElement(Element element) throws ValidationException {
		SystemInfo systemInfoObj;
		Throughput throughputObj;
		
		// Only an element named exactly ClientTransportInfo is accepted, and a mismatch throws
		// before any field changes.
		if(!"ClientTransportInfo".equals(element.getNodeName()))
		  throw new ValidationException("ClientTransportInfo: can't import element("+element.getNodeName()+")!");
		
		String tStr=null;
	
		//this is required,so fetch it,then do validate and assign to object's properties
		tStr = XMLHelper.getAttribute(element, "Status");
		if(null==tStr)
		  throw new ValidationException("ClientTransportInfo/Status: attribute is required!");
		// Status goes through setStatusValue, so the read-only check and the name mapping apply.
		// StartTime and ErrorCode below are assigned directly.
		this.setStatusValue(tStr);
		
		//this is required,so fetch it,then do validate and assign to object's properties
		tStr = XMLHelper.getAttribute(element, "StartTime");
		if(null==tStr)
		  throw new ValidationException("ClientTransportInfo/StartTime: attribute is required!");
		//validate it
		try{
		  this.startTime = Long.valueOf(tStr);
		}catch(RuntimeException e){
		  throw new ValidationException("ClientTransportInfo/StartTime: invalid attribute value:"+tStr+"! "+e.getMessage());
		}catch(Exception e){
		  throw new ValidationException("ClientTransportInfo/StartTime: invalid attribute value:"+tStr+"! "+e.getMessage());
		}
		
		
		tStr = XMLHelper.getAttribute(element, "ErrorCode");
		
		if(null!=tStr){	
		  //validate it
		  try{
			this.errorCode = Long.valueOf(tStr);
		  }catch(Exception e){
			throw new ValidationException("ClientTransportInfo/ErrorCode: invalid attribute value:"+tStr+"! "+e.getMessage());
		  }
		}
		
		
		ArrayList<Element> v;
		
		//checking SystemInfo
		v = XMLHelper.getChildElementByName(element, "SystemInfo");
		// Only the first SystemInfo element is imported, and any further ones are ignored. The
		// child is fully imported before it is attached, so a child that fails to import is never
		// placed in the slot.
		if(v.size()>0){
			systemInfoObj = new SystemInfo();
			systemInfoObj.importFromElement(v.get(0));
			this.setOptSystemInfo(systemInfoObj);
		}
		//checking Throughput
		v = XMLHelper.getChildElementByName(element, "Throughput");
		if(v.size()>0){
			throughputObj = new Throughput();
			throughputObj.importFromElement(v.get(0));
			this.setOptThroughput(throughputObj);
		}
	}

	/*******************************************************************
	 * @see com.ralrora.scm.common.configobject.Transportable#exportToElement(org.w3c.dom.Document)
	 */
	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		//firstly,validate myself
		validate(); //this maybe throw ValidationException for short of attribute or invalid attribute value
		
		// Because validate has already rejected a missing Status or StartTime, those two
		// attributes are always written. getStatusValue can still throw for an out-of-range code.
		Element element = doc.createElement("ClientTransportInfo");
		
		//set attributes
		if(null!=this.status)
	      element.setAttribute("Status", this.getStatusValue());
		if(null!=this.startTime)
		  element.setAttribute("StartTime", this.startTime.toString());
		if(null!=this.errorCode)
		  element.setAttribute("ErrorCode", this.errorCode.toString());
		
		//serialize my children below
		Vector<?> v = this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc)); 
		}
		
		return element;
	}

	/*******************************************************************
	 * @see com.ralrora.scm.common.configobject.Transportable#doSerialize(java.io.OutputStream)
	 */
	@Override
	public void doSerialize(OutputStream os_for_xml_generating)throws ValidationException {
		try{
			//firstly,validate myself
			validate();
			
			// Each part is followed by a space, and the result is trimmed before writing. With
			// status READY, start time 100 and namespace rpc, this writes <ClientTransportInfo
			// Status="READY" StartTime="100" NameSpace="rpc" and then the closing bytes.
			StringBuffer strAttrs = new StringBuffer("<ClientTransportInfo ");
			//output attributes
			if(null!=this.status)
			  strAttrs.append("Status=\"").append(this.getStatusValue()).append("\" ");
			if(null!=this.startTime)
			  strAttrs.append("StartTime=\"").append(this.startTime.toString()).append("\" ");
			if(null!=this.errorCode)
			  strAttrs.append("ErrorCode=\"").append(this.errorCode.toString()).append("\" ");
			
			//output name space
			if( null != this.nameSpace && this.nameSpace.trim().length() > 0 ){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			//output the attribute string of SCM XML tag
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// Records whether the start tag was ended with '>', which decides between a
			// self-closing "/>" and a full end tag.
			boolean closed = false;

			//output XML elements of my children,one by one
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if(cNum > 0){
			  // A single '>' byte is written only when there is at least one child, so a childless
			  // object becomes a self-closing element.
			  os_for_xml_generating.write('>');
			  closed = true;
			  for(int i=0;i<v.size();i++){
				Transportable t = (Transportable)v.get(i);
				//let them do it by their self
				t.doSerialize(os_for_xml_generating);
			  }
			}
			
			//output the close string of SCM XML tag
			if(!closed)
			  os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else os_for_xml_generating.write("</ClientTransportInfo>".getBytes("UTF-8"));
		}catch(IOException e){
			// An IOException becomes a ValidationException that carries only its message; bytes
			// already written stay in the stream, so the output may be a partial element.
			throw new ValidationException(e.getMessage());	
		}
	}
	
}
