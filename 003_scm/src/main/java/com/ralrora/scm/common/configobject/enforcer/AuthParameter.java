/*
 * Holds five required integer settings (AuthPort, AuthPacket, PacketInterval, RejectTime,
 * AllowTime) in the "enforcer" name space and moves them between XML forms. Values come in through
 * initByAttributes during SAX parsing or through importFromElement from a DOM element, each
 * parsing every attribute with new Integer and rejecting missing or non-numeric text. They go out
 * through exportToElement as a DOM element or doSerialize as UTF-8 bytes on a stream, and both run
 * validate first, so an object with any null field is not written. Setters refuse changes once the
 * inherited readonly flag is set.
 */
package com.ralrora.scm.common.configobject.enforcer;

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

public class AuthParameter extends AbstractSchema{
	private static final long serialVersionUID = 1L;
	/**
	 * Each of the five fields stays null until a setter or one of the import methods assigns it,
	 * and validate treats null as a missing attribute.
	 */
	private Integer authPort;
	private Integer authPacket;
	private Integer packetInterval;
	private Integer rejectTime;
	private Integer allowTime;

    public AuthParameter(){
    	super();
    	// doSerialize writes this inherited value as a NameSpace attribute when it is not blank,
    	// but exportToElement never writes it.
    	nameSpace = "enforcer";//Set default name space
    }
	@Override
	public String getObjectTypeName(){return "AuthParameter";}
	public Integer getAuthPort(){return authPort;}
	public void setAuthPort(Integer value){
		// Error is not a subclass of Exception, so callers that catch only Exception will not stop
		// it; the same guard repeats in every setter.
		if (this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.authPort = value; 
	}
	public Integer getAuthPacket(){return authPacket;}
	public void setAuthPacket(Integer value){
		if (this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.authPacket = value; 
	}
	public Integer getPacketInterval(){return packetInterval;}
	public void setPacketInterval(Integer value){
		if (this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.packetInterval = value; 
	}
	public Integer getRejectTime(){return rejectTime;}
	public void setRejectTime(Integer value){
		if (this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.rejectTime = value; 
	}
	public Integer getAllowTime(){return allowTime;}
	public void setAllowTime(Integer value){
		if (this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.allowTime = value; 
	}
	public int getObjectType(){return 0x60014;}
	/**
	 * Fields are checked in declaration order and the first null throws, so only one problem is
	 * reported; with authPacket and allowTime both null, the message names AuthPacket alone.
	 */
	public void validate() throws ValidationException{
		if (authPort==null){
			throw new ValidationException("AuthParameter/AuthPort: attribute is required!");
		}
		if (authPacket==null){
			throw new ValidationException("AuthParameter/AuthPacket: attribute is required!");
		}
		if (packetInterval==null){
			throw new ValidationException("AuthParameter/PacketInterval: attribute is required!");
		}
		if (rejectTime==null){
			throw new ValidationException("AuthParameter/RejectTime: attribute is required!");
		}
		if (allowTime==null){
			throw new ValidationException("AuthParameter/AllowTime: attribute is required!");
		}
	}
	/**
	 * Any child handed in by the parser is dropped, since this element takes no children.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		//There is no child
    }
    /**
     * Text between the tags is ignored.
     */
    public void putTextContent(String tContent) throws SAXException{
    }
	
	/**
	 * Fields are assigned one by one as they parse, so a failure part way leaves earlier fields
	 * changed; AuthPort="8080" with AuthPacket="x" sets authPort to 8080 and then throws.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String value = attris.getValue("AuthPort");
			if (value == null){
				throw new ValidationException("AuthParameter/AuthPort: attribute is required!");
			}
			try{
				// new Integer accepts an optional sign and decimal digits, so "08" gives 8, while
				// " 80" with a space or "2147483648" (past Integer.MAX_VALUE) throws
				// NumberFormatException, reported here as an invalid value.
				this.authPort = new Integer(value);
			}catch (Exception e){
				throw new ValidationException("AuthParameter/AuthPort: invalid attribute value:" + value+"! " + e.getMessage());
			}
			value = attris.getValue("AuthPacket");
			if (value == null){
				throw new ValidationException("AuthParameter/AuthPacket: attribute is required!");
			}
			try{
				this.authPacket = new Integer(value);
			}catch (Exception e){
				throw new ValidationException("AuthParameter/AuthPacket: invalid attribute value:" + value+"! " + e.getMessage());
			}
			value = attris.getValue("PacketInterval");
			if (value == null){
				throw new ValidationException("AuthParameter/PacketInterval: attribute is required!");
			}
			try{
				this.packetInterval = new Integer(value);
			}catch (Exception e){
				throw new ValidationException("AuthParameter/PacketInterval: invalid attribute value:" + value+"! " + e.getMessage());
			}
			value = attris.getValue("RejectTime");
			if (value == null){
				throw new ValidationException("AuthParameter/RejectTime: attribute is required!");
			}
			try{
				this.rejectTime = new Integer(value);
			}catch (Exception e){
				throw new ValidationException("AuthParameter/RejectTime: invalid attribute value:" + value+"! " + e.getMessage());
			}
			value = attris.getValue("AllowTime");
			if (value == null){
				throw new ValidationException("AuthParameter/AllowTime: attribute is required!");
			}
			try{
				this.allowTime = new Integer(value);
			}catch (Exception e){
				throw new ValidationException("AuthParameter/AllowTime: invalid attribute value:" + value+"! " + e.getMessage());
			}
		}catch(Exception e){
			// Every ValidationException raised above, including parse failures, reaches the SAX
			// caller wrapped as the cause of a single SAXException.
			throw new SAXException(e);
		}		
	}

	public void setReadonly(){
		super.setReadonly();
	}

	/**
	 * No cross-field checks are made after parsing.
	 */
	public void checkIntegrity() throws SAXException{
	}	

	/**
	 * Follows the same order and messages as initByAttributes, but throws ValidationException
	 * directly; the element name must match "AuthParameter" exactly, case included, and a null
	 * from XMLHelper.getAttribute counts as missing.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if (!"AuthParameter".equals(element.getNodeName())){
			throw new ValidationException("AuthParameter: can't import element(" + element.getNodeName() + ")!");
		}	
		String value = XMLHelper.getAttribute(element, "AuthPort");
		if (value == null){
			throw new ValidationException("AuthParameter/AuthPort: attribute is required!");
		}
		try{
			this.authPort = new Integer(value);
		}catch (Exception e){
			throw new ValidationException("AuthParameter/AuthPort: invalid attribute value:" + value+"! " + e.getMessage());
		}
		value = XMLHelper.getAttribute(element, "AuthPacket");
		if (value == null){
			throw new ValidationException("AuthParameter/AuthPacket: attribute is required!");
		}
		try{
			this.authPacket = new Integer(value);
		}catch (Exception e){
			throw new ValidationException("AuthParameter/AuthPacket: invalid attribute value:" + value+"! " + e.getMessage());
		}
		value = XMLHelper.getAttribute(element, "PacketInterval");
		if (value == null){
			throw new ValidationException("AuthParameter/PacketInterval: attribute is required!");
		}
		try{
			this.packetInterval = new Integer(value);
		}catch (Exception e){
			throw new ValidationException("AuthParameter/PacketInterval: invalid attribute value:" + value+"! " + e.getMessage());
		}
		value = XMLHelper.getAttribute(element, "RejectTime");
		if (value == null){
			throw new ValidationException("AuthParameter/RejectTime: attribute is required!");
		}
		try{
			this.rejectTime = new Integer(value);
		}catch (Exception e){
			throw new ValidationException("AuthParameter/RejectTime: invalid attribute value:" + value+"! " + e.getMessage());
		}
		value = XMLHelper.getAttribute(element, "AllowTime");
		if (value == null){
			throw new ValidationException("AuthParameter/AllowTime: attribute is required!");
		}
		try{
			this.allowTime = new Integer(value);
		}catch (Exception e){
			throw new ValidationException("AuthParameter/AllowTime: invalid attribute value:" + value+"! " + e.getMessage());
		}
	}
	
	public Element exportToElement(Document doc)throws ValidationException{
		// With validate passing, none of the five fields is null, so each null check below always
		// passes and all five attributes are set.
		validate();
		Element element = doc.createElement("AuthParameter");
		if (authPort != null){
			element.setAttribute("AuthPort", authPort.toString());
		}
		if (authPacket != null){
			element.setAttribute("AuthPacket", authPacket.toString());
		}
		if (packetInterval != null){
			element.setAttribute("PacketInterval", packetInterval.toString());
		}
		if (rejectTime != null){
			element.setAttribute("RejectTime", rejectTime.toString());
		}
		if (allowTime != null){
			element.setAttribute("AllowTime", allowTime.toString());
		}
		//Create son elements and attach them to me
		Vector v = getChildren();
		// Children come from the inherited list; each exports itself into the same document and is
		// appended in list order.
		for (int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));			
		}
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			validate();
			// The start tag is built as text with a space after each attribute, so trim at the
			// write removes only the last one, giving for example <AuthParameter AuthPort="80" ...
			// NameSpace="enforcer" with no closing bracket yet.
			StringBuffer strAttrs = new StringBuffer("<AuthParameter ");
			if (authPort != null){strAttrs.append("AuthPort=\"").append(this.authPort.toString()).append("\" ");}
			if (authPacket != null){strAttrs.append("AuthPacket=\"").append(this.authPacket.toString()).append("\" ");}
			if (packetInterval != null){strAttrs.append("PacketInterval=\"").append(this.packetInterval.toString()).append("\" ");}
			if (rejectTime != null){strAttrs.append("RejectTime=\"").append(this.rejectTime.toString()).append("\" ");}
			if (allowTime != null){strAttrs.append("AllowTime=\"").append(this.allowTime.toString()).append("\" ");}
			if (nameSpace != null && nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			if (cNum>0){
				// The bracket is written only when children exist, and the closed flag then picks
				// the end tag instead of "/>" when finishing.
				os_for_xml_generating.write('>');closed=true;
				for (int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);			
				}
			}
			//Self-close when there are no children, otherwise write the end tag
			if (!closed){os_for_xml_generating.write("/>".getBytes("UTF-8"));}else{os_for_xml_generating.write("</AuthParameter>".getBytes("UTF-8"));}
		}catch(IOException e){
			// Only the IOException message is carried over; the original exception is not attached
			// as a cause.
			throw new ValidationException(e.getMessage());			
		}
	}	
}
