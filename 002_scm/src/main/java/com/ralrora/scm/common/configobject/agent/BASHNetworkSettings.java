/*
 * Holds three optional on/off settings in the agent namespace and moves them between XML and
 * memory. initByAttributes fills them from SAX attributes and importFromElement fills them from a
 * DOM element, while exportToElement and doSerialize write them back out. Each setting is a
 * Boolean in which null means unset, and a null setting is never written; the matching getDef
 * method gives the value to fall back on. Values travel as the strings "1" and "0", and the
 * setters refuse changes once the object has been marked read-only.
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

public class BASHNetworkSettings extends AbstractSchema{

 

	private static final long serialVersionUID = 1L;


	public BASHNetworkSettings(){
		super();
		// Every instance starts in the agent namespace, which doSerialize writes as the NameSpace
		// attribute.
		nameSpace = "agent";
	}
	
	public String getObjectTypeName() {
		return "BASHNetworkSettings";
	}

	/**
	 * Stays null until it is set or read from XML; getOptEnabled returns the raw field, so a null
	 * result means unset, not false.
	 */
	private Boolean enabled;


	public Boolean getDefEnabled(){
		return Boolean.TRUE;
	}
	
	public Boolean getOptEnabled(){
		return this.enabled;
	}

	public void setOptEnabled(Boolean value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.enabled = value;
	}

	private Boolean enableNetworkFileMonitoring;


	public Boolean getDefEnableNetworkFileMonitoring(){
		return Boolean.TRUE;
	}
	
	public Boolean getOptEnableNetworkFileMonitoring(){
		return this.enableNetworkFileMonitoring;
	}

	public void setOptEnableNetworkFileMonitoring(Boolean value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.enableNetworkFileMonitoring = value;
	}

	private Boolean lockEnableNetworkFileMonitoring;


	public Boolean getDefLockEnableNetworkFileMonitoring(){
		return Boolean.FALSE;
	}
	
	public Boolean getOptLockEnableNetworkFileMonitoring(){
		return this.lockEnableNetworkFileMonitoring;
	}

	public void setOptLockEnableNetworkFileMonitoring(Boolean value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.lockEnableNetworkFileMonitoring = value;
	}

	public int getObjectType() {
		// BASHPolicy registers a child group under this same value in its constructor, and its
		// accessor for this class fetches the group by it.
		return 0x500EB;
	}

	public void validate() throws ValidationException {

	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

	}

	public void putTextContent(String tContent) throws SAXException {

	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try{

			// Any value other than exactly "1" gives false, so "true" or "yes" turn the setting
			// off; an absent attribute leaves the field as it was.
			String value = attris.getValue("Enabled");
			if(value != null){
				this.enabled = "1".equals(value);
			}

			value = attris.getValue("EnableNetworkFileMonitoring");
			if(value != null){
				this.enableNetworkFileMonitoring = "1".equals(value);
			}

			value = attris.getValue("LockEnableNetworkFileMonitoring");
			if(value != null){
				this.lockEnableNetworkFileMonitoring = "1".equals(value);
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
	
	public void importFromElement(Element element) throws ValidationException{
		if(! "BASHNetworkSettings".equals(element.getNodeName())){
			throw new ValidationException("BASHNetworkSettings: can't import element(" + element.getNodeName() + ")!");
		}

		String value = XMLHelper.getAttribute(element, "Enabled");
		if(value != null){
			this.enabled = "1".equals(value);
		}

		value = XMLHelper.getAttribute(element, "EnableNetworkFileMonitoring");
		if(value != null){
			this.enableNetworkFileMonitoring = "1".equals(value);
		}

		value = XMLHelper.getAttribute(element, "LockEnableNetworkFileMonitoring");
		if(value != null){
			this.lockEnableNetworkFileMonitoring = "1".equals(value);
		}

	}

	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();
		Element element = doc.createElement("BASHNetworkSettings");

		// Unlike doSerialize, no NameSpace attribute is set on the DOM element.
		if(this.enabled != null){
			element.setAttribute("Enabled", this.enabled ? "1" : "0");
		}

		if(this.enableNetworkFileMonitoring != null){
			element.setAttribute("EnableNetworkFileMonitoring", this.enableNetworkFileMonitoring ? "1" : "0");
		}

		if(this.lockEnableNetworkFileMonitoring != null){
			element.setAttribute("LockEnableNetworkFileMonitoring", this.lockEnableNetworkFileMonitoring ? "1" : "0");
		}

 		// Child objects, if there are any, are appended after the attributes, each built by its
 		// own exportToElement.
 		Vector v = this.getChildren();
 		for(int i = 0; i < v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<BASHNetworkSettings ");

			if(this.enabled != null){
				strAttrs.append("Enabled=").append(this.enabled ? "\"1\" " : "\"0\" ");
			}

			if(this.enableNetworkFileMonitoring != null){
				strAttrs.append("EnableNetworkFileMonitoring=").append(this.enableNetworkFileMonitoring ? "\"1\" " : "\"0\" ");
			}

			if(this.lockEnableNetworkFileMonitoring != null){
				strAttrs.append("LockEnableNetworkFileMonitoring=").append(this.lockEnableNetworkFileMonitoring ? "\"1\" " : "\"0\" ");
			}

			if(nameSpace != null && nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// trim drops the space after the last attribute; for example, with only Enabled set to
			// true the stream receives <BASHNetworkSettings Enabled="1" NameSpace="agent" before
			// the tag is closed below.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
	 		Vector v = this.getChildren();
	 		int cNum = v.size();
	 		
	 		// With no children the tag closes itself with "/>"; otherwise ">" opens it, each child
	 		// writes itself to the same stream, and the end tag follows.
	 		if(cNum > 0){
	 			os_for_xml_generating.write((int)'>');
	 			closed = true;

		 		for(int i = 0; i < v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
	 		}

	 		if(!closed){
	 			os_for_xml_generating.write("/>".getBytes("UTF-8"));
	 		}else{
				os_for_xml_generating.write("</BASHNetworkSettings>".getBytes("UTF-8"));
	 		}
		} catch (IOException e) {
			// Only the message of the IOException is kept in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
		 		 	
}
