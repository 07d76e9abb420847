/*
 * Describes one external network interface in the rpc namespace as four string fields: Name, Ip
 * and Mac are required, and Desc is optional. Values come from SAX attributes through
 * initByAttributes or from a DOM element through importFromElement, and both reject a missing
 * required attribute. exportToElement and doSerialize write the values back as attributes after
 * validate repeats the same required-field check. The constructor registers no child groups, and
 * the setters refuse changes once setReadonly has been called.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

public class ExternalNic extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	private java.lang.String name;
	private java.lang.String desc;
	private java.lang.String ip;
	private java.lang.String mac;

	public ExternalNic(){
		nameSpace = "rpc";
	}

	public java.lang.String getObjectTypeName(){
		return "ExternalNic";
	}

	public java.lang.String getName(){
		return name;
	}
	public void setName(java.lang.String value){
		// Setters accept null; a null Name, Ip or Mac fails only later, in validate.
		if(isReadonly())throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		name=value;
	}
	/**
	 * desc may stay null, and is then left out of both outputs.
	 */
	public java.lang.String getOptDesc(){
		return desc;
	}
	public void setOptDesc(java.lang.String value){
		if(isReadonly())throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		desc=value;
	}
	public java.lang.String getIp(){
		return ip;
	}
	public void setIp(java.lang.String value){
		if(isReadonly())throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		ip=value;
	}
	public java.lang.String getMac(){
		return mac;
	}
	public void setMac(java.lang.String value){
		if(isReadonly())throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		mac=value;
	}


	public int getObjectType(){
		return 262183;
	}

	public void validate() throws ValidationException{
		if(this.getName() == null)
			throw new ValidationException("ExternalNic/Name: attribute is required!");

		if(this.getIp() == null)
			throw new ValidationException("ExternalNic/Ip: attribute is required!");

		if(this.getMac() == null)
			throw new ValidationException("ExternalNic/Mac: attribute is required!");

	}

	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException{

	}
	public void putTextContent(String tContent) throws org.xml.sax.SAXException{
	}

	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException{
		java.lang.String value;
		try{
			// Attribute names are matched exactly as Name, Desc, Ip and Mac.
			value = attris.getValue("Name");
			// A missing required attribute throws ValidationException inside the try, and the
			// catch for Exception rewraps it as SAXException; fields assigned earlier keep their
			// new values, so name is already set when Ip turns out to be missing.
			if(value == null)
				throw new ValidationException("ExternalNic/Name: attribute is required!");
			else
				name = value;
			value = attris.getValue("Desc");
			// A missing Desc leaves the previous desc value in place instead of clearing it.
			if(value == null)
				;
			else
				desc = value;
			value = attris.getValue("Ip");
			if(value == null)
				throw new ValidationException("ExternalNic/Ip: attribute is required!");
			else
				ip = value;
			value = attris.getValue("Mac");
			if(value == null)
				throw new ValidationException("ExternalNic/Mac: attribute is required!");
			else
				mac = value;
		}catch(RuntimeException rex){ throw new org.xml.sax.SAXException(rex);
		}catch(Exception e){ throw new org.xml.sax.SAXException(e);
		}
	}

	/**
	 * Only this object is frozen; nothing is passed down, unlike the container classes.
	 */
	public void setReadonly(){
		super.setReadonly();
	}

	public void checkIntegrity() throws org.xml.sax.SAXException{
	}

	public void importFromElement(org.w3c.dom.Element element) throws ValidationException{
		if(!ExternalNic.class.getSimpleName().equals(element.getNodeName()))
			throw new ValidationException("ExternalNic: can't import element("+element.getNodeName() + ")!");
		java.lang.String value;
		value = XMLHelper.getAttribute(element, "Name");
		// Unlike initByAttributes, a failure here is thrown directly as ValidationException, and
		// fields assigned before it likewise stay set.
		if(value == null)
			throw new ValidationException("ExternalNic/Name: attribute is required!");
		else
			name = value;
		value = XMLHelper.getAttribute(element, "Desc");
		if(value == null)
			;
		else
			desc = value;
		value = XMLHelper.getAttribute(element, "Ip");
		if(value == null)
			throw new ValidationException("ExternalNic/Ip: attribute is required!");
		else
			ip = value;
		value = XMLHelper.getAttribute(element, "Mac");
		if(value == null)
			throw new ValidationException("ExternalNic/Mac: attribute is required!");
		else
			mac = value;
	}
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException{

		validate();
		org.w3c.dom.Element element = doc.createElement("ExternalNic");
		// After validate, these null checks matter only for desc, because the other three fields
		// are known to be set.
		if(name != null)
			element.setAttribute("Name", name);
		if(desc != null)
			element.setAttribute("Desc", desc);
		if(ip != null)
			element.setAttribute("Ip", ip);
		if(mac != null)
			element.setAttribute("Mac", mac);
		// Any children that getChildren returns are exported after the attributes.
		Vector<?> v = this.getChildren();
		for(int objIdx = 0;objIdx < v.size();objIdx++){
			Transportable son = (Transportable)v.get(objIdx);
			element.appendChild(son.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException{
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<ExternalNic ");
			// Field values pass through checkXMLContent, but nameSpace below is appended as is.
			if(name != null)
				strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
			if(desc != null)
				strAttrs.append("Desc=\"").append(checkXMLContent(desc)).append("\" ");
			if(ip != null)
				strAttrs.append("Ip=\"").append(checkXMLContent(ip)).append("\" ");
			if(mac != null)
				strAttrs.append("Mac=\"").append(checkXMLContent(mac)).append("\" ");
			if(nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// Attributes appear in a fixed order, e.g. <ExternalNic Name="n" Ip="i" Mac="m"
			// NameSpace="rpc"/> when desc is null and there are no children; trim removes the
			// space after the last attribute.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			java.util.Vector<?> v = this.getChildren();
			int cNum = v.size();
			if(cNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int objIdx = 0;objIdx < v.size();objIdx++){
					Transportable son = (Transportable)v.get(objIdx);
					son.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</ExternalNic>".getBytes("UTF-8"));
			}
		}
		catch(java.io.IOException e){
			// The IOException becomes a ValidationException that carries only its message.
			throw new ValidationException(e.getMessage());
		}
	}

}
