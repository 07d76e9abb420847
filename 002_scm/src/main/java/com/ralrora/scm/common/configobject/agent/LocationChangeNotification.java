/*
 * Holds an agent-namespace notification setting made of an optional on/off flag and an optional
 * message text, both carried as XML attributes. The SAX path fills the fields through
 * initByAttributes and the DOM path through importFromElement, using the same decoding rules.
 * exportToElement and doSerialize then write only the non-null attributes, followed by any
 * inherited children. Setters refuse changes once the object is read-only.
 */
package com.ralrora.scm.common.configobject.agent;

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

public class LocationChangeNotification extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	public LocationChangeNotification() {
		this.nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "LocationChangeNotification";
	}

	/**
	 * Null means the attribute was absent; getOptEnable returns that null rather than the false
	 * reported by getDefEnable, and both export methods then omit Enable.
	 */
	private Boolean enable;
	public Boolean getDefEnable() {
		return Boolean.valueOf(false);
	}
	public Boolean getOptEnable() {
		return enable;
	}
	public void setOptEnable(Boolean value) {
		// Throws java.lang.Error rather than an Exception, so catch (Exception) blocks in callers
		// will not intercept it.
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		enable = value;
	}

	private String notificationMessage;
	public String getOptNotificationMessage() {
		return notificationMessage;
	}
	public void setOptNotificationMessage(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		notificationMessage = value;
	}

	public int getObjectType() {
		return 327709;
	}

	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String value = null;
			//Attribute:Enable
			value = attris.getValue("Enable");
			if(value!=null){
				// Only the exact string "1" yields true: "1" gives true, while "0", "true" or ""
				// all give false.
				enable = Boolean.valueOf("1".equals(value));
			}

			//Attribute:NotificationMessage
			value = attris.getValue("NotificationMessage");
			if(value!=null){
				notificationMessage = value;
			}

		}catch(RuntimeException rtex){
			throw new SAXException(rtex);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}

	public void setReadonly(){
		super.setReadonly();
	}
	
	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException{
		// Accepts only an element named LocationChangeNotification and decodes its attributes with
		// the same rules as initByAttributes; absent attributes leave the current field values
		// untouched.
		if(!"LocationChangeNotification".equals(element.getNodeName()))
			throw new ValidationException("LocationChangeNotification: can't import element("+element.getNodeName()+")!");
		String value = null;
		//Attribute:Enable --bool:default(false):0/1
		value = XMLHelper.getAttribute(element,"Enable");
		if(value!=null){
			enable = Boolean.valueOf("1".equals(value));
		}
		//Attribute:NotificationMessage --string:default()
		value = XMLHelper.getAttribute(element,"NotificationMessage");
		if(value!=null){
			notificationMessage = value;
		}
	}
	
	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();
		Element element = doc.createElement("LocationChangeNotification");
		if(enable!=null){
			// Writes the flag back in the same 1/0 form that both import methods decode.
			element.setAttribute("Enable",(enable.booleanValue())?"1":"0");
		}
		if(notificationMessage!=null){
			element.setAttribute("NotificationMessage",notificationMessage);
		}


		Vector<?> v = this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	/**
	 * Writes this object as XML; self-closing when it has no children.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			this.validate();
			boolean closed = false;
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<LocationChangeNotification ");
			
			if(enable!=null){
				// Example with enable true, message "hi" and no children: the buffer becomes
				// <LocationChangeNotification Enable="1" NotificationMessage="hi"
				// NameSpace="agent" , trim drops the trailing space, and "/>" completes the tag.
				strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(notificationMessage!=null){
				// The message passes through AbstractSchema.checkXMLContent before it goes inside
				// the quotes, whereas nameSpace below is written as is.
				strAttrs.append("NotificationMessage=\"").append(AbstractSchema.checkXMLContent(notificationMessage)).append("\" ");
			}
			if(nameSpace!=null&&nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if(cNum>0){
				os_for_xml_generating.write('>');
				closed = true;
			}
			for(int i=0;i<v.size();i++){
				Transportable t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</LocationChangeNotification>".getBytes("UTF-8"));
			}
		}catch(IOException ioex){
			throw new ValidationException(ioex.getMessage());
		}
	}
}
