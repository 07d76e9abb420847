/*
 * Acts as a container for any number of ProcessActionGroup objects in the "agent" namespace, with
 * no attributes or text of its own. Its single ChildGroup is stored under 328089, the same value
 * ProcessActionGroup.getObjectType returns. Groups arrive through placeSonObject during a SAX
 * parse or through importFromElement. They leave through exportToElement or doSerialize, both of
 * which recurse into each group, so one group's validation failure stops the whole output.
 * setReadonly locks the zone, then each group, which in turn locks its actions.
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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ProcessActionGroupZone extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	public ProcessActionGroupZone(){
		nameSpace="agent";
		children.put(328089, new ChildGroup(0,Integer.MAX_VALUE));
	}
	public String getObjectTypeName() { return "ProcessActionGroupZone"; }
	public void addProcessActionGroup(ProcessActionGroup value){
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}
	public void addProcessActionGroup(int index, ProcessActionGroup value){
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index, value);
	}
	/**
	 * A fresh Vector is built on each call. Changing it does not add or remove groups here, but
	 * its elements are the live ProcessActionGroup objects.
	 */
	public Vector<ProcessActionGroup> getProcessActionGroup(){
		Vector<ProcessActionGroup> v=new Vector<ProcessActionGroup>();
		ChildGroup children=this.children.get(328089);
		Iterator<?> it = children.iterator();
		while(it.hasNext()) v.add((ProcessActionGroup)it.next());
		return v;
	}
	public int getProcessActionGroupCount(){
		ChildGroup childGroup=this.children.get(328089);
		return childGroup.size();
	}
	public ProcessActionGroup getProcessActionGroup(int index){
		ChildGroup childGroup=this.children.get(328089);
		return (ProcessActionGroup)childGroup.get(index);
	}
	public void setProcessActionGroup(int index, ProcessActionGroup value){
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index, value);
	}
	public void removeProcessActionGroup(ProcessActionGroup value){
		this.removeChild(value);
	}
	
	//for abstract functions
	public int getObjectType(){ return 328088; }
	/**
	 * The zone itself has nothing to check, so an empty zone is valid. The required Name is
	 * checked by each group when it is exported or serialized.
	 */
	public void validate() throws ValidationException{}
	/**
	 * Objects other than a ProcessActionGroup are ignored. An Exception from adding is wrapped in
	 * a SAXException, while the readonly Error passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
        if(sonObject instanceof ProcessActionGroup) {
		    try{
		        addProcessActionGroup((ProcessActionGroup)sonObject);
		    }catch(RuntimeException runtime){
		    	throw new SAXException(runtime);
		    }catch(Exception e){
		    	throw new SAXException(e);
		    }
        }
	}
    /**
     * The zone carries no text or attributes, so both parse callbacks discard their input.
     */
    public void putTextContent(String tContent) throws SAXException{}
	public void initByAttributes(Attributes attris) throws SAXException{}
	public void setReadonly(){
		super.setReadonly();
		
		int objCnt;
		// The count is taken once, and each group then propagates readonly to its own actions.
		objCnt=this.getProcessActionGroupCount();
		for (int i=0; i<objCnt; i++) this.getProcessActionGroup(i).setReadonly();
	}
	public void checkIntegrity() throws SAXException{}
    public void importFromElement(Element element) throws ValidationException{
    	// Only an element named exactly ProcessActionGroupZone is accepted.
    	if (!"ProcessActionGroupZone".equals(element.getNodeName())) throw new ValidationException("ProcessActionGroupZone: can't import element(" + element.getNodeName() + ")!");
		ArrayList<Element> v;
		AbstractSchema childObj;
			// Each ProcessActionGroup element is imported into a fresh group before being
			// appended. A group without a Name attribute aborts the import with a
			// ValidationException, leaving the groups already added in place.
			v=XMLHelper.getChildElementByName(element, "ProcessActionGroup");
			for(int i=0; i<v.size(); i++) {
				childObj=new ProcessActionGroup();
				childObj.importFromElement(v.get(i));
				this.addProcessActionGroup((ProcessActionGroup)childObj);
			}
	}
    public Element exportToElement(Document doc) throws ValidationException{
    	// Validation here never throws, but a child's exportToElement validates that child. No
    	// NameSpace attribute is written on this path.
    	this.validate();
    	Element element = doc.createElement("ProcessActionGroupZone");
    	Vector<?> v=this.getChildren();
    	for (int i=0; i<v.size(); i++) {
    		Transportable t=(Transportable)v.get(i);
    		element.appendChild(t.exportToElement(doc));
    	}
		return element;
	}
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
    	try{
	    	this.validate();
			// An empty zone with nameSpace "agent" writes <ProcessActionGroupZone
			// NameSpace="agent"/>. With groups it writes '>', each group's own markup, then
			// </ProcessActionGroupZone>.
			StringBuffer strAttrs = new StringBuffer("<ProcessActionGroupZone ");
			if (this.nameSpace!=null&&this.nameSpace.trim().length()>0) strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
	    	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	    	boolean closed=false;
			Vector<?> v=this.getChildren();
			int cNum=v.size();
			if (cNum>0) {
				os_for_xml_generating.write('>');
				closed=true;
				for (int i=0; i<v.size(); i++) {
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else os_for_xml_generating.write("</ProcessActionGroupZone>".getBytes("UTF-8"));
	    }catch(IOException e){
	    	throw new ValidationException(e.getMessage());
	    }
    }
}
