/*
 * Models a policy node in the agent namespace that has four optional attributes and five kinds of
 * optional child object, and converts it to and from XML. Parsing can take two paths. On the SAX
 * path, initByAttributes sets the attributes and placeSonObject receives each parsed child. On the
 * DOM path, importFromElement reads the attributes and builds each child through that child's own
 * importFromElement. Output goes either to a DOM element through exportToElement or straight to a
 * stream through doSerialize, and children are written by delegating to their own export methods.
 * Each child sits in a ChildGroup keyed by a type code in the inherited children map, and
 * setReadonly passes the read-only mark down to each child that is present.
 */
package com.ralrora.scm.common.configobject.agent;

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

public class BASHPolicy extends AbstractSchema{

 
	/**
	 * The two ApplyModeEnabled codes; getOptApplyModeEnabledValue and setOptApplyModeEnabledValue
	 * map 0 and 1 to the strings ADMIN and USER.
	 */
	public static final Integer ADMIN = Integer.valueOf(0);
	public static final Integer USER = Integer.valueOf(1);

	private static final long serialVersionUID = 1L;


	public BASHPolicy(){
		super();
		nameSpace = "agent";
		// 0x500EB is the value BASHNetworkSettings returns from getObjectType; the getters below
		// fetch each group by the same key, so each getter relies on its key being registered
		// here.
		children.put(0x500E6, new ChildGroup(0, 1));
		children.put(0x500DF, new ChildGroup(0, 1));
		children.put(0x500E9, new ChildGroup(0, 1));
		children.put(0x500EA, new ChildGroup(0, 1));
		children.put(0x500EB, new ChildGroup(0, 1));
	}
	
	public String getObjectTypeName() {
		return "BASHPolicy";
	}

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

	private Boolean enableCIE;


	public Boolean getDefEnableCIE(){
		return Boolean.FALSE;
	}
	
	public Boolean getOptEnableCIE(){
		return this.enableCIE;
	}

	public void setOptEnableCIE(Boolean value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.enableCIE = value;
	}

	private Boolean locked;


	public Boolean getDefLocked(){
		return Boolean.FALSE;
	}
	
	public Boolean getOptLocked(){
		return this.locked;
	}

	public void setOptLocked(Boolean value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.locked = value;
	}

	/**
	 * Normally holds ADMIN or USER, but setOptApplyModeEnabled accepts any Integer, so other codes
	 * can be stored and only fail when they are converted to text.
	 */
	private Integer applyModeEnabled;


	public Integer getDefApplyModeEnabled(){
		return BASHPolicy.ADMIN;
	}
	
	public Integer getOptApplyModeEnabled(){
		return this.applyModeEnabled;
	}

	public String getOptApplyModeEnabledValue() throws ValidationException{
		if(this.applyModeEnabled == null){
			return null;
		}

		String s = null;
		// For example, a stored 1 yields "USER", while a stored 2 throws, which also makes
		// exportToElement and doSerialize fail for this object.
		switch(this.applyModeEnabled.intValue()){
			case 0: // mode ADMIN:
				s = "ADMIN";
				break;
			case 1: // mode USER:
				s = "USER";
				break;
			default:
				throw new ValidationException("BASHPolicy/ApplyModeEnabled: invalid attribute value:" + this.applyModeEnabled + "!");
		}
		return s;
	}

	public void setOptApplyModeEnabled(Integer value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.applyModeEnabled = value;
	}

	/**
	 * The reverse of getOptApplyModeEnabledValue. The match is exact and case-sensitive, so
	 * "admin" is rejected with a ValidationException, and null clears the mode.
	 */
	public void setOptApplyModeEnabledValue(String value) throws ValidationException{
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if(value == null){
			this.applyModeEnabled = null;
			return;
		}

		if("ADMIN".equals(value)){
			this.applyModeEnabled = BASHPolicy.ADMIN;
		}else if("USER".equals(value)){
			this.applyModeEnabled = BASHPolicy.USER;
		}else{
			throw new ValidationException("BASHPolicy/ApplyModeEnabled: invalid attribute value:" + value + "!");
		}
	}

	public BASHConfidenceSettings getOptBASHConfidenceSettings(){
		ChildGroup childGroup = children.get(0x500E6);
		// Only the first entry of the group is returned; the cast assumes that only
		// BASHConfidenceSettings objects were placed under this key.
		if(childGroup.size() > 0){
			return (BASHConfidenceSettings) childGroup.get(0);
		}
		return null;
	}

	public void setOptBASHConfidenceSettings(BASHConfidenceSettings value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Null removes the current child if there is one; a non-null value is handed to the
		// inherited setChild.
		if (value == null)
		{
			BASHConfidenceSettings obj = getOptBASHConfidenceSettings();
			if(obj != null){
				removeChild(obj);
			}
		}
		else
		{
			setChild(value);
		}
	}

	public HPPNotifications getOptHPPNotifications(){
		ChildGroup childGroup = children.get(0x500DF);
		if(childGroup.size() > 0){
			return (HPPNotifications) childGroup.get(0);
		}
		return null;
	}

	public void setOptHPPNotifications(HPPNotifications value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null)
		{
			HPPNotifications obj = getOptHPPNotifications();
			if(obj != null){
				removeChild(obj);
			}
		}
		else
		{
			setChild(value);
		}
	}

	public BASHSystemChanges getOptBASHSystemChanges(){
		ChildGroup childGroup = children.get(0x500E9);
		if(childGroup.size() > 0){
			return (BASHSystemChanges) childGroup.get(0);
		}
		return null;
	}

	public void setOptBASHSystemChanges(BASHSystemChanges value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null)
		{
			BASHSystemChanges obj = getOptBASHSystemChanges();
			if(obj != null){
				removeChild(obj);
			}
		}
		else
		{
			setChild(value);
		}
	}

	public BASHBPESettings getOptBASHBPESettings(){
		ChildGroup childGroup = children.get(0x500EA);
		if(childGroup.size() > 0){
			return (BASHBPESettings) childGroup.get(0);
		}
		return null;
	}

	public void setOptBASHBPESettings(BASHBPESettings value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null)
		{
			BASHBPESettings obj = getOptBASHBPESettings();
			if(obj != null){
				removeChild(obj);
			}
		}
		else
		{
			setChild(value);
		}
	}

	public BASHNetworkSettings getOptBASHNetworkSettings(){
		ChildGroup childGroup = children.get(0x500EB);
		if(childGroup.size() > 0){
			return (BASHNetworkSettings) childGroup.get(0);
		}
		return null;
	}

	public void setOptBASHNetworkSettings(BASHNetworkSettings value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null)
		{
			BASHNetworkSettings obj = getOptBASHNetworkSettings();
			if(obj != null){
				removeChild(obj);
			}
		}
		else
		{
			setChild(value);
		}
	}

	public int getObjectType() {
		return 0x500E5;
	}

	public void validate() throws ValidationException {

	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

 		// Called with each parsed child. The first matching instanceof branch stores the child
 		// through its setter and wraps any failure in a SAXException, and an object of any other
 		// type is ignored.
 		if(sonObject instanceof BASHConfidenceSettings){
			try{
				setOptBASHConfidenceSettings((BASHConfidenceSettings)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
 			return;
 		}

 		if(sonObject instanceof HPPNotifications){
			try{
				setOptHPPNotifications((HPPNotifications)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
 			return;
 		}

 		if(sonObject instanceof BASHSystemChanges){
			try{
				setOptBASHSystemChanges((BASHSystemChanges)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
 			return;
 		}

 		if(sonObject instanceof BASHBPESettings){
			try{
				setOptBASHBPESettings((BASHBPESettings)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
 			return;
 		}

 		if(sonObject instanceof BASHNetworkSettings){
			try{
				setOptBASHNetworkSettings((BASHNetworkSettings)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
 			return;
 		}

	}

	public void putTextContent(String tContent) throws SAXException {

	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try{

			// A Boolean becomes true only for the exact value "1"; these fields are assigned
			// directly, without the read-only check that the setters make.
			String value = attris.getValue("Enabled");
			if(value != null){
				this.enabled = "1".equals(value);
			}

			value = attris.getValue("EnableCIE");
			if(value != null){
				this.enableCIE = "1".equals(value);
			}

			value = attris.getValue("Locked");
			if(value != null){
				this.locked = "1".equals(value);
			}

			value = attris.getValue("ApplyModeEnabled");
			if(value != null){
				// The mode goes through setOptApplyModeEnabledValue, so unknown text such as
				// "admin" ends up as a ValidationException wrapped in a SAXException.
				this.setOptApplyModeEnabledValue(value);
			}

		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}
	
	public void setReadonly(){
		super.setReadonly();
		// Each child that is present is also marked read-only, so its setters throw too; absent
		// children are skipped.
		if(this.getOptBASHConfidenceSettings() != null){
			this.getOptBASHConfidenceSettings().setReadonly();
		}
		if(this.getOptHPPNotifications() != null){
			this.getOptHPPNotifications().setReadonly();
		}
		if(this.getOptBASHSystemChanges() != null){
			this.getOptBASHSystemChanges().setReadonly();
		}
		if(this.getOptBASHBPESettings() != null){
			this.getOptBASHBPESettings().setReadonly();
		}
		if(this.getOptBASHNetworkSettings() != null){
			this.getOptBASHNetworkSettings().setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException{
	}
	
	public void importFromElement(Element element) throws ValidationException{
		if(! "BASHPolicy".equals(element.getNodeName())){
			throw new ValidationException("BASHPolicy: can't import element(" + element.getNodeName() + ")!");
		}

		String value = XMLHelper.getAttribute(element, "Enabled");
		if(value != null){
			this.enabled = "1".equals(value);
		}

		value = XMLHelper.getAttribute(element, "EnableCIE");
		if(value != null){
			this.enableCIE = "1".equals(value);
		}

		value = XMLHelper.getAttribute(element, "Locked");
		if(value != null){
			this.locked = "1".equals(value);
		}

		value = XMLHelper.getAttribute(element, "ApplyModeEnabled");
		if(value != null){
			// Unlike initByAttributes, a bad mode text here reaches the caller as the
			// ValidationException itself.
			this.setOptApplyModeEnabledValue(value);
		}

 		// Only the first element in each returned list is imported. A new child is built, filled
 		// from that element and then attached; if no element is found, any child already set
 		// stays.
 		ArrayList v = XMLHelper.getChildElementByName(element, "BASHConfidenceSettings");
 		if(v.size() > 0){
 			BASHConfidenceSettings bASHConfidenceSettingsObj = new BASHConfidenceSettings();
			bASHConfidenceSettingsObj.importFromElement((Element)v.get(0));
			setOptBASHConfidenceSettings(bASHConfidenceSettingsObj);
		}
 		v = XMLHelper.getChildElementByName(element, "HPPNotifications");
 		if(v.size() > 0){
 			HPPNotifications hPPNotificationsObj = new HPPNotifications();
			hPPNotificationsObj.importFromElement((Element)v.get(0));
			setOptHPPNotifications(hPPNotificationsObj);
		}
 		v = XMLHelper.getChildElementByName(element, "BASHSystemChanges");
 		if(v.size() > 0){
 			BASHSystemChanges bASHSystemChangesObj = new BASHSystemChanges();
			bASHSystemChangesObj.importFromElement((Element)v.get(0));
			setOptBASHSystemChanges(bASHSystemChangesObj);
		}
 		v = XMLHelper.getChildElementByName(element, "BASHBPESettings");
 		if(v.size() > 0){
 			BASHBPESettings bASHBPESettingsObj = new BASHBPESettings();
			bASHBPESettingsObj.importFromElement((Element)v.get(0));
			setOptBASHBPESettings(bASHBPESettingsObj);
		}
 		v = XMLHelper.getChildElementByName(element, "BASHNetworkSettings");
 		if(v.size() > 0){
 			BASHNetworkSettings bASHNetworkSettingsObj = new BASHNetworkSettings();
			bASHNetworkSettingsObj.importFromElement((Element)v.get(0));
			setOptBASHNetworkSettings(bASHNetworkSettingsObj);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();
		Element element = doc.createElement("BASHPolicy");

 		if(this.enabled != null){
			element.setAttribute("Enabled", this.enabled ? "1" : "0");
		}

 		if(this.enableCIE != null){
			element.setAttribute("EnableCIE", this.enableCIE ? "1" : "0");
		}

		if(this.locked != null){
			element.setAttribute("Locked", this.locked ? "1" : "0");
		}

 		// getOptApplyModeEnabledValue throws for any code other than 0 or 1, so the whole export
 		// fails instead of writing an unknown mode.
 		if(this.applyModeEnabled != null){
			element.setAttribute("ApplyModeEnabled", this.getOptApplyModeEnabledValue());
		}

 		// Unlike doSerialize, no NameSpace attribute is added; child elements follow the
 		// attributes, each built by the child's own exportToElement.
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
			StringBuffer strAttrs = new StringBuffer("<BASHPolicy ");

 			if(this.enabled != null){
				strAttrs.append("Enabled=").append(this.enabled ? "\"1\" " : "\"0\" ");
			}

 			if(this.enableCIE != null){
				strAttrs.append("EnableCIE=").append(this.enableCIE ? "\"1\" " : "\"0\" ");
			}

 			if(this.locked != null){
				strAttrs.append("Locked=").append(this.locked ? "\"1\" " : "\"0\" ");
			}

 			if(this.applyModeEnabled != null){
				strAttrs.append("ApplyModeEnabled=\"").append(this.getOptApplyModeEnabledValue()).append("\" ");
			}

			if(nameSpace != null && nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// For example, with enabled TRUE, applyModeEnabled 0, the other attributes null and
			// the default namespace, the stream receives <BASHPolicy Enabled="1"
			// ApplyModeEnabled="ADMIN" NameSpace="agent" once trim removes the last space.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
	 		Vector v = this.getChildren();
	 		int cNum = v.size();
	 		
	 		// Without children the tag closes itself; with children, ">" is written, each child
	 		// serializes itself into the same stream, and the end tag closes the element.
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
				os_for_xml_generating.write("</BASHPolicy>".getBytes("UTF-8"));
	 		}
		} catch (IOException e) {
			// The IOException becomes a ValidationException that carries only its message.
			throw new ValidationException(e.getMessage());
		}
	}
		 		 	
}
