/*
 * Holds a client transport's status record. It has a required status code (0, 1 or 2, named
 * STOPPED, STARTING and READY), a required start time, an optional error code, and at most one
 * SystemInfo and one Throughput child kept in the inherited children map. Objects are filled from
 * SAX callbacks (initByAttributes for attributes, placeSonObject for nested objects) or from a DOM
 * element through importFromElement. They are written out as a DOM element or as UTF-8 XML text
 * through doSerialize, and both export paths call validate first. Every setter checks the
 * inherited read-only flag, and setReadonly passes that flag down to whichever children exist.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ValidationException;

public class ClientTransportInfo extends AbstractSchema{

	/**
	 * These are the three status codes. getStatusValue and setStatusValue translate between these
	 * numbers and their names, and any other code makes getStatusValue throw.
	 */
	public static final Integer STOPPED =0;
	public static final Integer STARTING =1;
	public static final Integer READY =2;

	private static final long serialVersionUID = 1;
	

	//attributes
	private Integer status;
	private Long startTime;
	private Long errorCode;

	public ClientTransportInfo(){
		this.nameSpace ="rpc";

		
		// The keys pair with the getters below: 262199 holds the SystemInfo child and 262200 the
		// Throughput child. The getters call size() on the group directly, so both keys must be
		// registered here before any getter runs.
		this.children.put(262199,new ChildGroup(0,1));
		this.children.put(262200,new ChildGroup(0,1));
	}
	

	public String getObjectTypeName(){
		return "ClientTransportInfo";
	}


	public Integer getStatus(){
		return status;
	}


	/**
	 * Maps the stored number back to its name, so 2 yields READY. A null status returns null. A
	 * code such as 5, which setStatus accepts, throws here, so both export methods fail on it.
	 */
	public String getStatusValue() throws ValidationException{
		if(status == null)
			return null;
		String s = null;
		
		switch(status.intValue()){
			
			case 0:
			s = "STOPPED";
			break;
					
			case 1:
			s = "STARTING";
			break;
					
			case 2:
			s = "READY";
			break;
					
			default:
				throw new ValidationException("ClientTransportInfo/Status: invalid attribute value:"
				+status.intValue()+"!");
		}
		
		return s;
	}
	
	
	
	/**
	 * Stores any Integer without a range check; the value is only checked later, when
	 * getStatusValue runs.
	 */
	public void setStatus(Integer value){
		// The read-only guard throws java.lang.Error, not an Exception. The catch(Exception)
		// blocks in placeSonObject and initByAttributes therefore pass it through without wrapping
		// it in a SAXException.
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
			
		this.status=value;
	}
	
	
	
	/**
	 * Matching is exact and case-sensitive. Null or an unknown name such as ready throws and
	 * leaves status unchanged.
	 */
	public void setStatusValue(String value) throws ValidationException{
		
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
	
		if("STOPPED".equals(value))
			this.status = STOPPED;
		else if("STARTING".equals(value))
			this.status = STARTING;
		else if("READY".equals(value))
			this.status = READY;
		else
			throw new ValidationException("ClientTransportInfo/Status: invalid attribute value:"+value+"!");
	}
	
					
	public Long getStartTime(){
		return startTime;
	}


	public void setStartTime(Long value){
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
			
		this.startTime=value;
	}
					
	public Long getOptErrorCode(){
		return errorCode;
	}


	public void setOptErrorCode(Long value){
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
			
		this.errorCode=value;
	}
					
	public SystemInfo getOptSystemInfo(){
		ChildGroup childGroup = children.get(262199);
		if(childGroup.size()>0)
			return (SystemInfo)childGroup.get(0);

		return null;
	}
	
	public void setOptSystemInfo(SystemInfo value){
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		
		// Null removes the current SystemInfo child if there is one; a non-null value is handed to
		// the inherited setChild.
		if(value == null){
			
			SystemInfo obj = getOptSystemInfo();
			if(obj != null) removeChild(obj);

		}else
			setChild(value);
	}
	
	
	public Throughput getOptThroughput(){
		ChildGroup childGroup = children.get(262200);
		if(childGroup.size()>0)
			return (Throughput)childGroup.get(0);

		return null;
	}
	
	public void setOptThroughput(Throughput value){
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		
		if(value == null){
			
			Throughput obj = getOptThroughput();
			if(obj != null) removeChild(obj);

		}else
			setChild(value);
	}
	
	
	public int getObjectType(){
		return 262198;
	}

	
	/**
	 * Checks only the two required attributes; errorCode and both children may be absent.
	 */
	public void validate() throws ValidationException{
		//status
		if(status == null)
			throw new ValidationException("ClientTransportInfo/Status: attribute is required!");
		
		//startTime
		if(startTime == null)
			throw new ValidationException("ClientTransportInfo/StartTime: attribute is required!");
	}


	/**
	 * This is the SAX hook for a parsed nested object. SystemInfo and Throughput go to their
	 * setters, and any other type is ignored without error.
	 */
	public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException{
		if(sonObject instanceof SystemInfo){
			try{
				this.setOptSystemInfo((SystemInfo)sonObject);
			}catch(Exception e){
				throw new org.xml.sax.SAXException(e);
			}	
		
		}else if(sonObject instanceof Throughput){
			try{
				this.setOptThroughput((Throughput)sonObject);
			}catch(Exception e){
				throw new org.xml.sax.SAXException(e);
			}	
		
		}
		else{
			//do nothing
			return;
		}
	}

	public void putTextContent(String tContent) throws org.xml.sax.SAXException{
	}

	/**
	 * Parses attributes in the order Status, StartTime, ErrorCode and stops at the first failure,
	 * so fields set before it keep their new values. StartTime and ErrorCode are assigned to the
	 * fields directly rather than through their setters. Every failure reaches the caller as a
	 * SAXException wrapping the original.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException{
		try{
			// Status
			String value = attris.getValue("Status");
			if(value == null)
				throw new ValidationException("ClientTransportInfo/Status: attribute is required!");
			else
				setStatusValue(value);

			// StartTime
			value = attris.getValue("StartTime");
			if(value == null)
				throw new ValidationException("ClientTransportInfo/StartTime: attribute is required!");
			else{
				try{
					// new Long throws NumberFormatException for text such as 12a. It is rethrown
					// as a ValidationException that carries the bad value and the parser's
					// message.
					this.startTime = new Long(value);
				}catch(Exception e){
					throw new ValidationException("ClientTransportInfo/StartTime: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}

			// ErrorCode
			value = attris.getValue("ErrorCode");
			if(value != null){
				try{
					this.errorCode = new Long(value);
				}catch(Exception e){
					throw new ValidationException("ClientTransportInfo/ErrorCode: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}

		}catch(Exception e){
			throw new org.xml.sax.SAXException(e);
		}
	}
	
	/**
	 * Marks this object first, then each child that is present; absent children are skipped.
	 */
	public void setReadonly(){
		super.setReadonly();
		
		if(this.getOptSystemInfo()!=null)
			this.getOptSystemInfo().setReadonly();
		if(this.getOptThroughput()!=null)
			this.getOptThroughput().setReadonly();
	}
	
	public void checkIntegrity() throws org.xml.sax.SAXException{
	}
	
	/**
	 * Works like the DOM counterpart of initByAttributes, with the same attribute rules, but
	 * failures stay ValidationExceptions. Only the first SystemInfo and the first Throughput
	 * element are imported, and further elements with those names are ignored. Each child imports
	 * its whole subtree before it is attached.
	 */
	public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException{
			
		if(!"ClientTransportInfo".equals(element.getNodeName()))
			throw new com.ralrora.scm.common.configobject.ValidationException("ClientTransportInfo: can't import element("+element.getNodeName()+")!");
		
		//attributes
		String valueStr;

		
		// Status
		valueStr = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element,"Status");
		if(valueStr == null)
			throw new ValidationException("ClientTransportInfo/Status: attribute is required!");
		else
			setStatusValue(valueStr);

		
		// StartTime
		valueStr = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element,"StartTime");
		if(valueStr == null)
			throw new ValidationException("ClientTransportInfo/StartTime: attribute is required!");
		else{
			try{
				this.startTime = new Long(valueStr);
			}catch(java.lang.Exception e){
				throw new com.ralrora.scm.common.configobject.ValidationException("ClientTransportInfo/StartTime: invalid attribute value:"+valueStr+"! "+e.getMessage());
			}
		}

		
		// ErrorCode
		valueStr = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element,"ErrorCode");
		if(valueStr != null){
			try{
				this.errorCode = new Long(valueStr);
			}catch(java.lang.Exception e){
				throw new com.ralrora.scm.common.configobject.ValidationException("ClientTransportInfo/ErrorCode: invalid attribute value:"+valueStr+"! "+e.getMessage());
			}
		}

		
		//children
		java.util.ArrayList<org.w3c.dom.Element> v;

		// SystemInfo
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element,"SystemInfo");
		if(v.size()>0){

			SystemInfo systemInfoObj = new SystemInfo();
			systemInfoObj.importFromElement(v.get(0));

			setOptSystemInfo(systemInfoObj);
		}
		
		// Throughput
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element,"Throughput");
		if(v.size()>0){

			Throughput throughputObj = new Throughput();
			throughputObj.importFromElement(v.get(0));

			setOptThroughput(throughputObj);
		}
		
			
	}
	

	/**
	 * Because validate runs first, status and startTime are always written, while errorCode is
	 * written only when set. Children are appended in the order getChildren returns them, and each
	 * exports itself.
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {


		this.validate();
		
		org.w3c.dom.Element element = doc.createElement("ClientTransportInfo");


		//attributes
		if(status != null){
			element.setAttribute("Status", getStatusValue());
		}

		if(startTime != null){
			element.setAttribute("StartTime",startTime.toString());
		}

		if(errorCode != null){
			element.setAttribute("ErrorCode",errorCode.toString());
		}


		//children
		com.ralrora.scm.common.configobject.Transportable t;
		 
		java.util.Vector<?> v  = getChildren();
		
		for(int i = 0; i < v.size(); i++){
			t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
			
			element.appendChild(t.exportToElement(doc));
		}

		return element;


	}

		
	/**
	 * Writes the element as text without building a DOM. With status 1, startTime 1000, no
	 * errorCode and no children, the output is <ClientTransportInfo Status="STARTING"
	 * StartTime="1000" NameSpace="rpc"/>.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException{
		
		try{
			this.validate();
		
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<ClientTransportInfo").append(" ");
			if(status != null){
				strAttrs.append("Status=").append("\"").append(getStatusValue()).append("\" ");
			}
			if(startTime != null){
				strAttrs.append("StartTime=").append("\"").append(startTime.toString()).append("\" ");
			}
			if(errorCode != null){
				strAttrs.append("ErrorCode=").append("\"").append(errorCode.toString()).append("\" ");
			}
			if(nameSpace != null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=").append("\"").append(nameSpace).append("\" ");
			// trim drops the space left after the last attribute, so > or /> follows the start tag
			// directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			
						
			com.ralrora.scm.common.configobject.Transportable t;

			java.util.Vector<?> v  = getChildren();
			int cNum = v.size();
			// With children, the start tag is closed by > and a separate end tag is written. With
			// none, the element closes itself, and the closed flag records which case applies.
			if(cNum>0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i++){
		 			t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
						
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</ClientTransportInfo>".getBytes("UTF-8"));
		
		}catch(java.io.IOException e){
			// Stream failures are reported as a ValidationException that carries only the
			// IOException's message.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
						
}
