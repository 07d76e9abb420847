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
 * Container in the "agent" namespace for any number of MacAVAutoProtect children, all kept in the
 * child group under key 0x00050091.
 */
public class MacAVAutoProtectZone extends AbstractSchema 
 {	private static final long serialVersionUID = 1L;

  	public MacAVAutoProtectZone() {
		 nameSpace = "agent";
		 // Every accessor below looks up this same key, so a change here has to be made in all of
		 // them.
		 children.put(0x00050091, new ChildGroup(0,Integer.MAX_VALUE));
	 }
	 public String getObjectTypeName(){
		 return "MacAVAutoProtectZone";
	 }


 	 //get/set methods for child definition List
 	 /**
	  * Append a MacAVAutoProtect object to the tail of the children.
	  * @param value is the MacAVAutoProtect object to be appended
	  */
 	 public void addMacAVAutoProtect (MacAVAutoProtect value) {
 	 	// A read-only object throws Error, not an Exception. The catch blocks in placeSonObject do
 	 	// not catch it, so it reaches the parser's caller unwrapped.
 	 	if(isReadonly())
 	 	 	throw new Error("The schema object is got by readonly, can't be changed!");
 	 	 addChild(value);
 	 }

 	 /**
	  * Insert a MacAVAutoProtect object to the specified position of the children.
	  * @param index is the position in the children
	  * @param value is the MacAVAutoProtect object to be inserted
	  */
 	 public void addMacAVAutoProtect (int index, MacAVAutoProtect value) {
 	 	if(isReadonly())
 	 	 	throw new Error("The schema object is got by readonly, can't be changed!");
 	 	 addChild(index,value);
 	 }

 	 /**
	  * Get all defined kind of MacAVAutoProtect object.
	  * @return a group of defined kind of MacAVAutoProtect object
	  */
 	 public java.util.Vector<MacAVAutoProtect> getMacAVAutoProtect() {
 	 	java.util.Vector<MacAVAutoProtect> v = new java.util.Vector<MacAVAutoProtect>();
 	 	// Builds a fresh Vector each call. Adding to or removing from the result leaves the
 	 	// children unchanged, but the elements are the live child objects.
 	 	for(Transportable child : children.get(0x00050091)) {
 	 	 	v.add((MacAVAutoProtect)child);
 	 	 }
 	 	return v;
 	 }

 	 /**
	  * Get the MacAVAutoProtect children count.
	  * @return The children number
	  */
 	 public int getMacAVAutoProtectCount() {
 	 	ChildGroup childGroup = children.get(0x00050091);
 	 	 return childGroup.size();
 	 }

 	 /**
	  * Get the specified MacAVAutoProtect child object.
	  * @param index is the child object position
	  * @return the MacAVAutoProtect object in situ
	  */
 	 public MacAVAutoProtect getMacAVAutoProtect(int index) {
 	 	ChildGroup childGroup = children.get(0x00050091);
 	 	 return (MacAVAutoProtect)childGroup.get(index);
 	 }

 	 /**
	  * Replace the object in the specified position to another.
	  * @param index is the specified position
	  * @param value is the object which will be set to the specified position
	  */
 	 public void setMacAVAutoProtect (int index, MacAVAutoProtect value) {
 	 	if(isReadonly())
 	 	 	throw new Error("The schema object is got by readonly, can't be changed!");
 	 	 setChild(index,value);
 	 }

 	 /**
	  * Remove a kind of MacAVAutoProtect object from this osObj.
	  * @param value is the MacAVAutoProtect object to be removed
	  */
 	 public void removeMacAVAutoProtect (MacAVAutoProtect value) {
 	 	removeChild(value);
 	 }


	 public int getObjectType()
	 {
		 return 0x0005011E;

	 }
	 /**
	  * There are no attributes to check. exportToElement and doSerialize still call this first.
	  */
	 public void validate() throws ValidationException {
		
	 }
	 public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException{
		
		 // Children of any other type fall through and are dropped without an error.
		 if(sonObject instanceof MacAVAutoProtect) {
	 	 	try{
	 	 	 	addMacAVAutoProtect((MacAVAutoProtect)sonObject);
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
		
		 // Marks this object first, then each child in turn, so the whole subtree ends up
		 // read-only.
		 int objCnt = getMacAVAutoProtectCount();
	 	 for(int i=0;i<objCnt;i++) {
	 	 	getMacAVAutoProtect(i).setReadonly();
	 	 }
	 }
	 public void checkIntegrity() throws SAXException{
		
	 }
	 public void importFromElement(Element element) throws ValidationException{
	 	// The node name must match exactly, case included.
	 	if(!"MacAVAutoProtectZone".equals(element.getNodeName()))
		 	throw new ValidationException("MacAVAutoProtectZone: can't import element("+element.getNodeName()+")!");
		 {
		
		 java.util.ArrayList<Element> v=null;
		 v= com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "MacAVAutoProtect");
		// Children are imported in document order. If one fails, the exception stops the loop and
		// the children already added stay attached.
		for(int i=0;i<v.size();i++){
		 	MacAVAutoProtect macAVAutoProtectObj = new MacAVAutoProtect();
			macAVAutoProtectObj.importFromElement(v.get(i));
			this.addMacAVAutoProtect( macAVAutoProtectObj);
			}
		 }
	 }
	 /**
	  * The DOM form carries no NameSpace attribute, unlike doSerialize. Children are exported in
	  * getChildren order.
	  */
	 public Element exportToElement(Document doc) throws ValidationException{
		 validate();
		 Element element = doc.createElement("MacAVAutoProtectZone");
	
		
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
			 StringBuffer strAttrs = new StringBuffer("<MacAVAutoProtectZone ");
	
			
			if(nameSpace != null && nameSpace.trim().length()>0) {
	 	 	 	strAttrs.append("NameSpace" + "=\"" + nameSpace + "\" ");
	 	 	}
	
			// trim drops the trailing space, so the tag becomes "<MacAVAutoProtectZone
			// NameSpace="agent"" before '>' or "/>" is appended.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			java.util.Vector<?> v = getChildren();
		 	int cNum = v.size();
		 	// With no children the output is the self-closing "<MacAVAutoProtectZone
		 	// NameSpace="agent"/>".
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
		 	 	os_for_xml_generating.write(("</MacAVAutoProtectZone>").getBytes("UTF-8"));
		 	}
		 }catch(java.io.IOException e){
		 	// Only the message of the IOException is kept. Bytes already written to the stream
		 	// stay written.
		 	throw new ValidationException(e.getMessage());
		 }
	 	 	 	

	 }
   
 }
