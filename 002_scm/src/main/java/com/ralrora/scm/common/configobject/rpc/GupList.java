/*
 * Holds an ordered set of GupItem children under the element name GupList and has no attributes or
 * text of its own. The constructor registers a child group keyed by GupItem's object type 262247,
 * and the accessors here read that group from the inherited children map. Items arrive through
 * placeSonObject during SAX parsing or through importFromElement from DOM. exportToElement and
 * doSerialize write them out in order, and setReadonly freezes the list and then each item in it.
 */
package com.ralrora.scm.common.configobject.rpc;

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

public class GupList extends AbstractSchema { 

private static final long serialVersionUID = 1L; 

public GupList() {
	 
	  // The group must be registered here, because getGupItem, getGupItemCount and setReadonly
	  // look it up by 262247 and use it without a null check.
	  nameSpace = "rpc"; 
		  // GupItem children (object type 262247)
		  children.put(262247, new ChildGroup(0,Integer.MAX_VALUE));
}
  
// interface methods

@Override
public String getObjectTypeName() { 
return "GupList";
}
  
@Override
public int getObjectType() { 
return 262246; 
} 
 
/**
 * No rule applies to the list itself; each item runs its own validate when it is exported or
 * serialized.
 */
@Override
public void validate() throws ValidationException{

}

// XML parse method
@Override
public void placeSonObject(AbstractSchema sonObject) throws SAXException  {


	// Any other child type, GupItemIpv6 included, is ignored without error.
	if(sonObject instanceof GupItem)
	 {
	   
		 try{
			 addGupItem((GupItem)sonObject);
		 }catch(RuntimeException e){
			 throw new SAXException(e);
		 }catch(java.lang.Exception e){
		 	throw new SAXException(e);
		 }
	  
	} 

}

@Override
public void putTextContent(String tContent) throws SAXException  {


	// no content 

}

@Override
public void initByAttributes(Attributes attris) throws SAXException  {


	// no attribute 

}
 



public void addGupItem(GupItem value)
{
if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); 	

addChild(value);
}

public void addGupItem( int index, GupItem value)
{
if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); 	

addChild(index, value);
}

public java.util.Vector<GupItem> getGupItem(){
	// Builds a new Vector on each call, so adding to or removing from it does not change the list,
	// though the items are the same objects.
	Vector<GupItem> v = new Vector<GupItem>();
 
	for(Transportable child : children.get(262247)){
		v.add((GupItem)child);
	}
	return v;
}

public int getGupItemCount() {
    
    ChildGroup childGroup = children.get(262247);
    return childGroup.size();
}

public GupItem getGupItem(int index) {
    ChildGroup childGroup = children.get(262247);
	return (GupItem)childGroup.get(index);
}

public void setGupItem(int index, GupItem value) {
if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); 	

setChild(index, value);
}

public void removeGupItem(GupItem value)
{
	removeChild(value); 
} 
public void setReadonly() {
 
	
	super.setReadonly(); 
	// Runs after the list itself is frozen; the count is taken once and each item is frozen by
	// index.
	int objCnt = getGupItemCount();
	for(int i=0;i < objCnt; i++){
		getGupItem(i).setReadonly();
	}
}  

public void checkIntegrity() throws SAXException {
 
	
}  

// Import from xml Element
public void importFromElement(Element element)
	throws ValidationException{
	
			if(!"GupList".equals(element.getNodeName())) throw new ValidationException("GupList: can't import element("+element.getNodeName()+")!");		
			// Matching elements are imported in order, and one that fails validation aborts the
			// import with the earlier items already added.
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "GupItem");
			for (int i = 0; i < v.size(); i++) {
				GupItem gupItemObj = new GupItem();
				gupItemObj.importFromElement(v.get(i));
				// Goes through addGupItem, so importing into a read-only list throws Error.
				addGupItem(gupItemObj);
			}
	
}


//Export to xml element
public Element exportToElement(Document doc)
throws ValidationException{
	
	    validate();
	
		Element element = doc.createElement("GupList");
		
  
		Vector<?> v = getChildren();
		for(int i=0;i<v.size();i++){
			
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	
	
}

//Export xml content by xml stream 
@Override
public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
try{
    validate(); 
    boolean closed = false;
	StringBuffer s = new StringBuffer("<GupList ");  
	 
	if(nameSpace != null && nameSpace.trim().length() > 0) s.append("NameSpace=\"").append(nameSpace).append("\" ");	 
	 
	// Only the NameSpace attribute is written, so an empty list serializes as <GupList
	// NameSpace="rpc"/>.
	os_for_xml_generating.write(s.toString().trim().getBytes("UTF-8")); 
	
	Vector<?> v = getChildren();
	int cNum = v.size();
     
	if(cNum > 0){
		os_for_xml_generating.write('>'); 
		closed = true;
		for(int i=0;i<v.size();i++){		
			Transportable t = (Transportable)v.get(i);
			t.doSerialize(os_for_xml_generating);
		}
	}
	
	if(!closed) //have no child
	{
	   os_for_xml_generating.write("/>".getBytes("UTF-8")); // no child object	
	}else{
	   os_for_xml_generating.write("</GupList>".getBytes("UTF-8"));
	} 
	
}catch(IOException e){
	throw new ValidationException(e.getMessage());
	
}
	
}

	
 
}
