/*
 * Maps one XML element, MacAVCommandScanOptions, to an object with a required Name attribute and
 * two optional child settings objects, MacGeneralScanSettings and MacAVScanSettings. It can be
 * filled in two ways: a SAX parser calls initByAttributes and then placeSonObject for each
 * finished child, or importFromElement reads a DOM element. It writes itself out through
 * exportToElement or doSerialize, and both call validate first. setReadonly freezes this object
 * and its present children, and after that the setters throw Error.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;

import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MacAVCommandScanOptions extends AbstractSchema {  
 	private static final long serialVersionUID = 1L;

 	/**
 	 * Each child kind has its own ChildGroup under a numeric key. The getters look children up by
 	 * these same keys, so a key must be changed in every place at once.
 	 */
 	public MacAVCommandScanOptions() {
		 nameSpace = "agent";
		 children.put(0x000500E2, new ChildGroup(0,1));
		 children.put(0x000500E3, new ChildGroup(0,1));
	 }
	 public String getObjectTypeName(){
		 return "MacAVCommandScanOptions";
	 }

 	 //get/set methods for definitive properties
 	 private String name;
 	 /**
	  * Get the Name attribute.
	  * @return The Name value
	  */
 	 public String getName() {
 	 	return this.name;
 	 }

 	 /**
	  * Set the Name attribute.
	  * @param value The value which will be setup
	  */
 	 public void setName(String value) {
 	 	// Error does not extend Exception, so callers that catch Exception, placeSonObject among
 	 	// them, will not catch this readonly failure.
 	 	if(isReadonly())
 	 	 	throw new Error("The schema object is got by readonly, can't be changed!");
 	 	 this.name=value;
 	 }


 	 //get/set methods for child definition List
 	 /**
	  * Get the MacGeneralScanSettings child object.
	  * @return the MacGeneralScanSettings object in situ
	  */
 	 public MacGeneralScanSettings getOptMacGeneralScanSettings() {
 	 	// The group is the only place this child is stored. Index 0 is the child, and an empty
 	 	// group gives null.
 	 	ChildGroup childGroup = children.get(0x000500E2);
 	 	if(childGroup.size()>0)
 	 	 	return (MacGeneralScanSettings)childGroup.get(0);
 	 	return null;
 	 }

 	 /**
	  * Set a MacGeneralScanSettings object to the schema object.
	  * @param value is the MacGeneralScanSettings object to be set
	  */
 	 public void setOptMacGeneralScanSettings(MacGeneralScanSettings value) {
 	 	if(isReadonly())
 	 	 	throw new Error("The schema object is got by readonly, can't be changed!");
 	 	 // Passing null clears the child. If no child is set, null does nothing.
 	 	 if(value == null) {
 	 	 	MacGeneralScanSettings obj = getOptMacGeneralScanSettings();
	 	 	if(obj != null)
				removeChild(obj);
		 }
		else
 	 	 	setChild(value);
 	 }

 	 /**
	  * Get the MacAVScanSettings child object.
	  * @return the MacAVScanSettings object in situ
	  */
 	 public MacAVScanSettings getOptMacAVScanSettings() {
 	 	ChildGroup childGroup = children.get(0x000500E3);
 	 	if(childGroup.size()>0)
 	 	 	return (MacAVScanSettings)childGroup.get(0);
 	 	return null;
 	 }

 	 /**
	  * Set a MacAVScanSettings object to the schema object.
	  * @param value is the MacAVScanSettings object to be set
	  */
 	 public void setOptMacAVScanSettings(MacAVScanSettings value) {
 	 	if(isReadonly())
 	 	 	throw new Error("The schema object is got by readonly, can't be changed!");
 	 	 if(value == null) {
 	 	 	MacAVScanSettings obj = getOptMacAVScanSettings();
	 	 	if(obj != null)
				removeChild(obj);
		 }
		else
 	 	 	setChild(value);
 	 }


	 public int getObjectType()
	 {
		 return 0x000500E1;

	 }
	 /**
	  * Name is the only rule checked. Both export paths call this, so an object without Name can
	  * never be written out.
	  */
	 public void validate() throws ValidationException {
		 if( name == null) throw new ValidationException("MacAVCommandScanOptions/Name: attribute is required!");
		
	 }
	 /**
	  * Arguments of any other type are ignored without error. Runtime and checked failures from
	  * the setters come back as SAXException.
	  */
	 public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException{
		
		 if(sonObject instanceof MacGeneralScanSettings) {
	 	 	try{
	 	 	 	setOptMacGeneralScanSettings((MacGeneralScanSettings)sonObject);
				return;
	 	 	}
	 	 	catch(RuntimeException e) {
	 	 	 	throw new SAXException((Exception)e);
	 	 	 }
			catch(Exception e) {
			 	throw new SAXException(e);
			 }
	 	 }
				
		 if(sonObject instanceof MacAVScanSettings) {
	 	 	try{
	 	 	 	setOptMacAVScanSettings((MacAVScanSettings)sonObject);
				return;
	 	 	}
	 	 	catch(RuntimeException e) {
	 	 	 	throw new SAXException((Exception)e);
	 	 	 }
			catch(Exception e) {
			 	throw new SAXException(e);
			 }
	 	 }
	 }
	 public void putTextContent(String tContent) throws SAXException{
		
	 }
	 /**
	  * A missing Name raises a checked ValidationException. The second catch wraps it, so the
	  * parser sees a SAXException.
	  */
	 public void initByAttributes(Attributes attris) throws SAXException{
	 	try {
		
		 String value = null;
			if((value=attris.getValue("Name"))==null)
				throw new ValidationException("MacAVCommandScanOptions/Name: attribute is required!");
			name= value;
			
	 	}
	 	catch(RuntimeException e) {
	 	 	throw new SAXException((Exception)e);
	 	 }
		catch(Exception e) {
		 	throw new SAXException(e);
		 }
	 }
	 /**
	  * The parent is frozen first, then each child that is present, so the whole subtree becomes
	  * readonly.
	  */
	 public void setReadonly()
	 {
		 super.setReadonly();
		
		 if(getOptMacGeneralScanSettings() != null)
			getOptMacGeneralScanSettings().setReadonly();
		 if(getOptMacAVScanSettings() != null)
			getOptMacAVScanSettings().setReadonly();
	 }
	 public void checkIntegrity() throws SAXException{
		
	 }
	 /**
	  * The DOM import sets name directly, not through setName. For each optional kind it takes
	  * only the first matching child element and ignores any further ones.
	  */
	 public void importFromElement(Element element) throws ValidationException{
	 	if(!"MacAVCommandScanOptions".equals(element.getNodeName()))
		 	throw new ValidationException("MacAVCommandScanOptions: can't import element("+element.getNodeName()+")!");
		 {
		
			 String value=null;
			value= com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Name");
			if( value==null)
				throw new ValidationException("MacAVCommandScanOptions/Name: attribute is required!");
			name=value;
		 		//handle optional schema
		 java.util.ArrayList<Element> v=null;
		 v= com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "MacGeneralScanSettings");
			if(v.size()>0){
		 		MacGeneralScanSettings macGeneralScanSettingsObj = new MacGeneralScanSettings();
		 		macGeneralScanSettingsObj.importFromElement(v.get(0));
				this.setOptMacGeneralScanSettings( macGeneralScanSettingsObj);
		 	}
	
		 v= com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "MacAVScanSettings");
			if(v.size()>0){
		 		MacAVScanSettings macAVScanSettingsObj = new MacAVScanSettings();
		 		macAVScanSettingsObj.importFromElement(v.get(0));
				this.setOptMacAVScanSettings( macAVScanSettingsObj);
		 	}
	
		 }
	 }
	 /**
	  * Children are added in the order getChildren returns them.
	  */
	 public Element exportToElement(Document doc) throws ValidationException{
		 validate();
		 Element element = doc.createElement("MacAVCommandScanOptions");
	
		 if(name!=null)
		 	element.setAttribute("Name", name);
		
		 java.util.Vector<?> v = getChildren();
	 	 for(int i=0; i<v.size(); i++) {
	 	 	Transportable t = (Transportable)v.get(i);
	 	 	element.appendChild(t.exportToElement(doc));
	 	 }
	 	return element;
	 }
	 public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {    	 	 
		 try{
		 	validate();
			 // The opening tag is built with a trailing space after each attribute.
			 StringBuffer strAttrs = new StringBuffer("<MacAVCommandScanOptions ");
	 	   		
			 if(name != null) {
	 	 	 	// The Name value is passed through checkXMLContent before it is put inside the
	 	 	 	// quotes.
	 	 	 	strAttrs.append("Name" + "=\"" + com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(name) + "\" ");
	 	 	}
	
			if(nameSpace != null && nameSpace.trim().length()>0) {
	 	 	 	strAttrs.append("NameSpace" + "=\"" + nameSpace + "\" ");
	 	 	}
	
			// trim drops the last space, so '>' or "/>" comes right after the final attribute. For
			// example, Name "Quick" with no children writes <MacAVCommandScanOptions Name="Quick"
			// NameSpace="agent"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			java.util.Vector<?> v = getChildren();
		 	int cNum = v.size();
		 	// With one or more children the tag is closed with '>', each child writes its own XML,
		 	// and an explicit end tag follows. Otherwise the element is self-closed.
		 	if(cNum>0) {
		 	 	os_for_xml_generating.write('>');
				closed = true;
		 	 	 for(int i=0; i<v.size(); i++) {
		 	 	 	Transportable t = (Transportable)v.get(i);
		 	 	 	t.doSerialize(os_for_xml_generating);
		 	 	 }
		 	 }
			if(!closed) {
		 	 	os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
		 	else {
		 	 	os_for_xml_generating.write(("</MacAVCommandScanOptions>").getBytes("UTF-8"));
		 	}
		 }catch(java.io.IOException e){
		 	// An I/O failure becomes a ValidationException that carries only the message text.
		 	throw new ValidationException(e.getMessage());
		 }
	 	 	 	

	 }
   
 }
