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

/**
 * Container for any number of MacAVCommandScanOptions entries, kept in the child group under key
 * 0x000500E1.
 */
public class MacAVCommandScanOptionsZone extends AbstractSchema {  
 	private static final long serialVersionUID = 1L;

 	public MacAVCommandScanOptionsZone() {
		 nameSpace = "agent";
		 // This key has to match the one used by every accessor in this class.
		 children.put(0x000500E1, new ChildGroup(0,Integer.MAX_VALUE));
	 }
	 public String getObjectTypeName(){
		 return "MacAVCommandScanOptionsZone";
	 }


 	 //get/set methods for child definition List
 	 /**
	  * Append a MacAVCommandScanOptions object to the tail of the children.
	  * @param value is the MacAVCommandScanOptions object to be appended
	  */
 	 public void addMacAVCommandScanOptions (MacAVCommandScanOptions value) {
 	 	// Throws Error, which the catch blocks in placeSonObject do not catch.
 	 	if(isReadonly())
 	 	 	throw new Error("The schema object is got by readonly, can't be changed!");
 	 	 addChild(value);
 	 }

 	 /**
	  * Insert a MacAVCommandScanOptions object to the specified position of the children.
	  * @param index is the position in the children
	  * @param value is the MacAVCommandScanOptions object to be inserted
	  */
 	 public void addMacAVCommandScanOptions (int index, MacAVCommandScanOptions value) {
 	 	if(isReadonly())
 	 	 	throw new Error("The schema object is got by readonly, can't be changed!");
 	 	 addChild(index,value);
 	 }

 	 /**
	  * Get all defined kind of MacAVCommandScanOptions object.
	  * @return a group of defined kind of MacAVCommandScanOptions object
	  */
 	 public java.util.Vector<MacAVCommandScanOptions> getMacAVCommandScanOptions() {
 	 	java.util.Vector<MacAVCommandScanOptions> v = new java.util.Vector<MacAVCommandScanOptions>();
 	 	// Returns a new Vector holding the live child objects. Changing the Vector does not change
 	 	// the children.
 	 	for(Transportable child : children.get(0x000500E1)) {
 	 	 	v.add((MacAVCommandScanOptions)child);
 	 	 }
 	 	return v;
 	 }

 	 /**
	  * Get the MacAVCommandScanOptions children count.
	  * @return The children number
	  */
 	 public int getMacAVCommandScanOptionsCount() {
 	 	ChildGroup childGroup = children.get(0x000500E1);
 	 	 return childGroup.size();
 	 }

 	 /**
	  * Get the specified MacAVCommandScanOptions child object.
	  * @param index is the child object position
	  * @return the MacAVCommandScanOptions object in situ
	  */
 	 public MacAVCommandScanOptions getMacAVCommandScanOptions(int index) {
 	 	ChildGroup childGroup = children.get(0x000500E1);
 	 	 return (MacAVCommandScanOptions)childGroup.get(index);
 	 }

 	 /**
	  * Replace the object in the specified position to another.
	  * @param index is the specified position
	  * @param value is the object which will be set to the specified position
	  */
 	 public void setMacAVCommandScanOptions (int index, MacAVCommandScanOptions value) {
 	 	if(isReadonly())
 	 	 	throw new Error("The schema object is got by readonly, can't be changed!");
 	 	 setChild(index,value);
 	 }

 	 /**
	  * Remove a kind of MacAVCommandScanOptions object from this osObj.
	  * @param value is the MacAVCommandScanOptions object to be removed
	  */
 	 public void removeMacAVCommandScanOptions (MacAVCommandScanOptions value) {
 	 	removeChild(value);
 	 }


	 public int getObjectType()
	 {
		 return 0x00050120;

	 }
	 public void validate() throws ValidationException {
		
	 }
	 public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException{
		
		 // Only MacAVCommandScanOptions children are kept. Anything else is silently skipped.
		 if(sonObject instanceof MacAVCommandScanOptions) {
	 	 	try{
	 	 	 	addMacAVCommandScanOptions((MacAVCommandScanOptions)sonObject);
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
	 public void initByAttributes(Attributes attris) throws SAXException{
		
	 }
	 public void setReadonly()
	 {
		 super.setReadonly();
		
		 // The count is read once before the loop. Every child is marked after this object.
		 int objCnt = getMacAVCommandScanOptionsCount();
	 	 for(int i=0;i<objCnt;i++) {
	 	 	getMacAVCommandScanOptions(i).setReadonly();
	 	 }
	 }
	 public void checkIntegrity() throws SAXException{
		
	 }
	 public void importFromElement(Element element) throws ValidationException{
	 	if(!"MacAVCommandScanOptionsZone".equals(element.getNodeName()))
		 	throw new ValidationException("MacAVCommandScanOptionsZone: can't import element("+element.getNodeName()+")!");
		 {
		
		 java.util.ArrayList<Element> v=null;
		 v= com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "MacAVCommandScanOptions");
		// Entries keep their document order. A child failing its own import, for example a missing
		// Name, aborts the loop and leaves earlier entries added.
		for(int i=0;i<v.size();i++){
		 	MacAVCommandScanOptions macAVCommandScanOptionsObj = new MacAVCommandScanOptions();
			macAVCommandScanOptionsObj.importFromElement(v.get(i));
			this.addMacAVCommandScanOptions( macAVCommandScanOptionsObj);
			}
		 }
	 }
	 /**
	  * No attributes go into the DOM form. Each child's exportToElement runs its own validate, so
	  * one entry without a Name fails the whole export.
	  */
	 public Element exportToElement(Document doc) throws ValidationException{
		 validate();
		 Element element = doc.createElement("MacAVCommandScanOptionsZone");
	
		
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
			 StringBuffer strAttrs = new StringBuffer("<MacAVCommandScanOptionsZone ");
	
			
			if(nameSpace != null && nameSpace.trim().length()>0) {
	 	 	 	strAttrs.append("NameSpace" + "=\"" + nameSpace + "\" ");
	 	 	}
	
			// The trimmed start tag has no trailing space, so '>' or "/>" follows the last
			// attribute directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			java.util.Vector<?> v = getChildren();
		 	int cNum = v.size();
		 	// An empty zone is written as "<MacAVCommandScanOptionsZone NameSpace="agent"/>".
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
		 	 	os_for_xml_generating.write(("</MacAVCommandScanOptionsZone>").getBytes("UTF-8"));
		 	}
		 }catch(java.io.IOException e){
		 	// A stream failure is reported as a ValidationException carrying only the I/O message.
		 	throw new ValidationException(e.getMessage());
		 }
	 	 	 	

	 }
   
 }
