/*
 * Holds five required integer settings for an enforcer node: AuthPort, AuthPacket, PacketInterval,
 * RejectTime and AllowTime. They can be read from SAX attributes by initByAttributes or from a DOM
 * element by importFromElement, always in that fixed order, parsed as decimal integers.
 * exportToElement and doSerialize write them back as attributes in the same order after validate
 * confirms that none is null. Setters throw an Error once the object is read-only, and neither
 * reader checks ranges, so any int value is accepted.
 */
package com.ralrora.scm.common.configobject.enforcer;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AuthParameter extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	/**
	 * All five fields start as null, and validate treats a null in any of them as a missing
	 * required attribute.
	 */
	private Integer authPort=null;
	private Integer authPacket=null;
	private Integer packetInterval=null;
	private Integer rejectTime=null;
	private Integer allowTime=null;

	public AuthParameter(){
		this.nameSpace="enforcer";
	}

	public String getObjectTypeName() {
		return "AuthParameter";
	}
	
	public Integer getAuthPort(){
		return this.authPort;
	}
	/**
	 * Each setter checks the read-only state first and throws an Error, so a frozen object keeps
	 * its values. Passing null is allowed here, but validate will then reject the object at
	 * export.
	 */
	public void setAuthPort(Integer value){
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.authPort=value;
	}
	public Integer getAuthPacket(){
		return this.authPacket;
	}
	public void setAuthPacket(Integer value){
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.authPacket=value;
	}
	public Integer getPacketInterval(){
		return this.packetInterval;
	}
	public void setPacketInterval(Integer value){
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.packetInterval=value;
	}
	public Integer getRejectTime(){
		return this.rejectTime;
	}
	public void setRejectTime(Integer value){
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.rejectTime=value;
	}
	public Integer getAllowTime(){
		return this.allowTime;
	}
	public void setAllowTime(Integer value){
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.allowTime=value;
	}
	public int getObjectType(){
		return 393236;
	}
	/**
	 * Fields are checked in declaration order and only the first null is reported; with AuthPort
	 * and AllowTime both missing, the message names AuthPort.
	 */
	public void validate() throws ValidationException{
		if(this.authPort==null)
			throw new ValidationException("AuthParameter/AuthPort: attribute is required!");
		if(this.authPacket==null)
			throw new ValidationException("AuthParameter/AuthPacket: attribute is required!");
		if(this.packetInterval==null)
			throw new ValidationException("AuthParameter/PacketInterval: attribute is required!");
		if(this.rejectTime==null)
			throw new ValidationException("AuthParameter/RejectTime: attribute is required!");
		if(this.allowTime==null)
			throw new ValidationException("AuthParameter/AllowTime: attribute is required!");
	}
	
	public void placeSonObject(AbstractSchema son) throws SAXException{
	}
	public void putTextContent(String text) throws SAXException{
	}
	/**
	 * Every exception here ends up as a SAXException: the inner catches turn parse failures into
	 * ValidationException, and the outer catches wrap that in a SAXException. Fields are assigned
	 * one at a time, so if RejectTime is bad, AuthPort, AuthPacket and PacketInterval have already
	 * been overwritten.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		// The outer try exists so the ValidationException thrown for a missing or bad attribute
		// can leave through the SAXException signature.
		try{
			String value;
			value=attris.getValue("AuthPort");
			if(value==null)
				throw new ValidationException("AuthParameter/AuthPort: attribute is required!");
			try{
				// Integer.valueOf parses a signed decimal: "1812" gives 1812 and "-1" gives -1.
				// Strings such as " 80", "0x50" or "2147483648" (one past the int maximum) throw
				// NumberFormatException, which is caught below and reported with the offending
				// text.
				this.authPort=Integer.valueOf(value);
			}catch(java.lang.RuntimeException e){
				throw new ValidationException("AuthParameter/AuthPort: invalid attribute value:"+value+"! "+e.getMessage());
			}catch(java.lang.Exception e){
				throw new ValidationException("AuthParameter/AuthPort: invalid attribute value:"+value+"! "+e.getMessage());
			}
			value=attris.getValue("AuthPacket");
			if(value==null)
				throw new ValidationException("AuthParameter/AuthPacket: attribute is required!");
			try{
				this.authPacket=Integer.valueOf(value);
			}catch(java.lang.RuntimeException e){
				throw new ValidationException("AuthParameter/AuthPacket: invalid attribute value:"+value+"! "+e.getMessage());
			}catch(java.lang.Exception e){
				throw new ValidationException("AuthParameter/AuthPacket: invalid attribute value:"+value+"! "+e.getMessage());
			}
			// Uses the same pattern as above: a null value means the attribute is absent and is
			// reported as required, and a value that is present but not numeric is reported as
			// invalid.
			value=attris.getValue("PacketInterval");
			if(value==null)
				throw new ValidationException("AuthParameter/PacketInterval: attribute is required!");
			try{
				this.packetInterval=Integer.valueOf(value);
			}catch(java.lang.RuntimeException e){
				throw new ValidationException("AuthParameter/PacketInterval: invalid attribute value:"+value+"! "+e.getMessage());
			}catch(java.lang.Exception e){
				throw new ValidationException("AuthParameter/PacketInterval: invalid attribute value:"+value+"! "+e.getMessage());
			}
			value=attris.getValue("RejectTime");
			if(value==null)
				throw new ValidationException("AuthParameter/RejectTime: attribute is required!");
			try{
				this.rejectTime=Integer.valueOf(value);
			}catch(java.lang.RuntimeException e){
				throw new ValidationException("AuthParameter/RejectTime: invalid attribute value:"+value+"! "+e.getMessage());
			}catch(java.lang.Exception e){
				throw new ValidationException("AuthParameter/RejectTime: invalid attribute value:"+value+"! "+e.getMessage());
			}
			// AllowTime is parsed last, so when this step fails every other field has already
			// taken its new value.
			value=attris.getValue("AllowTime");
			if(value==null)
				throw new ValidationException("AuthParameter/AllowTime: attribute is required!");
			try{
				this.allowTime=Integer.valueOf(value);
			}catch(java.lang.RuntimeException e){
				throw new ValidationException("AuthParameter/AllowTime: invalid attribute value:"+value+"! "+e.getMessage());
			}catch(java.lang.Exception e){
				throw new ValidationException("AuthParameter/AllowTime: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}catch(java.lang.RuntimeException e){
			throw new SAXException(e);
		}catch(java.lang.Exception e){
			throw new SAXException(e);
		}
	}
	
	public void setReadonly(){
		super.setReadonly();
	}
	
	public void checkIntegrity() throws SAXException{
	}
	/**
	 * Unlike initByAttributes, this method throws ValidationException directly, with no SAX
	 * wrapping, so DOM-based callers see the field-specific message as the exception itself.
	 */
	public void importFromElement(Element e) throws ValidationException{
		// The element's qualified name must be exactly "AuthParameter"; a different or prefixed
		// tag is refused before any field changes.
		if(!"AuthParameter".equals(e.getNodeName()))
			throw new ValidationException("AuthParameter: can't import element("+e.getNodeName()+")!");
		String value;
		// A null result from XMLHelper.getAttribute is treated as an absent attribute and reported
		// as required.
		value=com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "AuthPort");
		if(value==null)
			throw new ValidationException("AuthParameter/AuthPort: attribute is required!");
		try{
			// Parses in the same way as the SAX path: "+5" becomes 5, and out-of-range or
			// non-digit text becomes a ValidationException naming the field and value.
			this.authPort=Integer.valueOf(value);
		}catch(java.lang.RuntimeException ee){
			throw new ValidationException("AuthParameter/AuthPort: invalid attribute value:"+value+"! "+ee.getMessage());
		}catch(java.lang.Exception ee){
			throw new ValidationException("AuthParameter/AuthPort: invalid attribute value:"+value+"! "+ee.getMessage());
		}
		value=com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "AuthPacket");
		if(value==null)
			throw new ValidationException("AuthParameter/AuthPacket: attribute is required!");
		try{
			this.authPacket=Integer.valueOf(value);
		}catch(java.lang.RuntimeException ee){
			throw new ValidationException("AuthParameter/AuthPacket: invalid attribute value:"+value+"! "+ee.getMessage());
		}catch(java.lang.Exception ee){
			throw new ValidationException("AuthParameter/AuthPacket: invalid attribute value:"+value+"! "+ee.getMessage());
		}
		value=com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "PacketInterval");
		if(value==null)
			throw new ValidationException("AuthParameter/PacketInterval: attribute is required!");
		try{
			this.packetInterval=Integer.valueOf(value);
		}catch(java.lang.RuntimeException ee){
			throw new ValidationException("AuthParameter/PacketInterval: invalid attribute value:"+value+"! "+ee.getMessage());
		}catch(java.lang.Exception ee){
			throw new ValidationException("AuthParameter/PacketInterval: invalid attribute value:"+value+"! "+ee.getMessage());
		}
		value=com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "RejectTime");
		if(value==null)
			throw new ValidationException("AuthParameter/RejectTime: attribute is required!");
		try{
			this.rejectTime=Integer.valueOf(value);
		}catch(java.lang.RuntimeException ee){
			throw new ValidationException("AuthParameter/RejectTime: invalid attribute value:"+value+"! "+ee.getMessage());
		}catch(java.lang.Exception ee){
			throw new ValidationException("AuthParameter/RejectTime: invalid attribute value:"+value+"! "+ee.getMessage());
		}
		// If this final attribute is bad, the object keeps the four earlier values already parsed
		// from this element.
		value=com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "AllowTime");
		if(value==null)
			throw new ValidationException("AuthParameter/AllowTime: attribute is required!");
		try{
			this.allowTime=Integer.valueOf(value);
		}catch(java.lang.RuntimeException ee){
			throw new ValidationException("AuthParameter/AllowTime: invalid attribute value:"+value+"! "+ee.getMessage());
		}catch(java.lang.Exception ee){
			throw new ValidationException("AuthParameter/AllowTime: invalid attribute value:"+value+"! "+ee.getMessage());
		}
	}
	
	public Element exportToElement(Document ownerDoc) throws ValidationException{
		// validate runs first, so the null checks below always pass, and all five attributes are
		// always written.
		this.validate();
		Element e=ownerDoc.createElement("AuthParameter");
		// Integer.toString writes the canonical form, so an imported "007" or "+7" comes back out
		// as "7".
		if(this.authPort!=null)
			e.setAttribute("AuthPort", this.authPort.toString());
		if(this.authPacket!=null)
			e.setAttribute("AuthPacket", this.authPacket.toString());
		if(this.packetInterval!=null)
			e.setAttribute("PacketInterval", this.packetInterval.toString());
		if(this.rejectTime!=null)
			e.setAttribute("RejectTime", this.rejectTime.toString());
		if(this.allowTime!=null)
			e.setAttribute("AllowTime", this.allowTime.toString());
		// Children are appended after the attributes, in vector order, each exporting its own
		// element into the same owner document.
		Vector v=this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t=(Transportable)v.get(i);
			e.appendChild(t.exportToElement(ownerDoc));
		}
		return e;
	}
	
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException{
		try{
			this.validate();
			String nodeName="AuthParameter";
			// Each attribute is appended with a trailing space, and the name NameSpace is added
			// only when the field is non-blank. The constructor's "enforcer" satisfies that,
			// unless a subclass or base-class code changes it.
			StringBuffer strAttrs=new StringBuffer("<"+nodeName+" ");
			if(this.authPort!=null)
				strAttrs.append("AuthPort=\"").append(this.authPort.toString()).append("\" ");
			if(this.authPacket!=null)
				strAttrs.append("AuthPacket=\"").append(this.authPacket.toString()).append("\" ");
			if(this.packetInterval!=null)
				strAttrs.append("PacketInterval=\"").append(this.packetInterval.toString()).append("\" ");
			if(this.rejectTime!=null)
				strAttrs.append("RejectTime=\"").append(this.rejectTime.toString()).append("\" ");
			if(this.allowTime!=null)
				strAttrs.append("AllowTime=\"").append(this.allowTime.toString()).append("\" ");
			if(this.nameSpace!=null&&this.nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			// Trimming drops the final space, so with values 1812, 3, 10, 60 and 300 and no
			// children the stream gets <AuthParameter AuthPort="1812" AuthPacket="3"
			// PacketInterval="10" RejectTime="60" AllowTime="300" NameSpace="enforcer"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed=false;
			Vector v=this.getChildren();
			int cNum=v.size();
			// closed records whether ">" was written, which decides the ending: "/>" for an empty
			// element, or an explicit closing tag after the children.
			if(cNum>0){
				os_for_xml_generating.write('>');
				closed=true;
				for(int i=0;i<v.size();i++){
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</AuthParameter>".getBytes("UTF-8"));
		}catch(java.io.IOException e){
			// Only IOException is converted here; a ValidationException from validate or from a
			// child's doSerialize propagates as it is.
			throw new ValidationException(e.getMessage());
		}
	}
}
