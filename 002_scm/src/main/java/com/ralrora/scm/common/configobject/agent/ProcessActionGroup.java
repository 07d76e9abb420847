/*
 * Models a named group of process actions as an XML-backed schema object in the "agent" namespace,
 * with an optional description and any number of ProcessAction children kept in one ChildGroup. An
 * object is filled in one of two ways: a SAX-style parse, where initByAttributes sets the
 * attributes and placeSonObject adds each parsed child, or importFromElement reading a DOM
 * element. It is written back out through exportToElement or doSerialize. The setters and add
 * methods refuse changes once setReadonly has run, and setReadonly passes the flag down to each
 * contained action. Both output paths call validate first, so a group without a Name cannot be
 * written.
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

public class ProcessActionGroup extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	private String name;
	private String description;
	public ProcessActionGroup(){
		nameSpace="agent";
		// Every ProcessAction accessor below looks up the group stored under 328090. The group is
		// built with 0 and Integer.MAX_VALUE, and importFromElement adds every matching element
		// without counting them.
		children.put(328090, new ChildGroup(0,Integer.MAX_VALUE));
	}
	public String getObjectTypeName() { return "ProcessActionGroup"; }
	public String getName(){
		return name;
	}
	public void setName(String value){
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.name=value;
	}
	public String getOptDescription(){
		return description;
	}
	public void setOptDescription(String value){
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.description=value;
	}
	public void addProcessAction(ProcessAction value){
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}
	public void addProcessAction(int index, ProcessAction value){
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index, value);
	}
	/**
	 * A new Vector is filled from the group on each call. Adding to or removing from the result
	 * leaves this group's children unchanged, though its elements are the same ProcessAction
	 * objects.
	 */
	public Vector<ProcessAction> getProcessAction(){
		Vector<ProcessAction> v=new Vector<ProcessAction>();
		ChildGroup children=this.children.get(328090);
		Iterator<?> it = children.iterator();
		while(it.hasNext()) v.add((ProcessAction)it.next());
		return v;
	}
	public int getProcessActionCount(){
		ChildGroup childGroup=this.children.get(328090);
		return childGroup.size();
	}
	public ProcessAction getProcessAction(int index){
		ChildGroup childGroup=this.children.get(328090);
		return (ProcessAction)childGroup.get(index);
	}
	public void setProcessAction(int index, ProcessAction value){
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index, value);
	}
	public void removeProcessAction(ProcessAction value){
		this.removeChild(value);
	}
	
	//for abstract functions
	public int getObjectType(){ return 328089; }
	public void validate() throws ValidationException{
		// Only Name is checked. The description and the number of actions are not, so a group with
		// zero actions passes.
		if(name==null) throw new ValidationException("ProcessActionGroup/Name: attribute is required!");
	}
	/**
	 * Objects that are not a ProcessAction are ignored silently. Any Exception raised while adding
	 * is wrapped in a SAXException, but the Error thrown for a readonly object is not an Exception
	 * and passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
        if(sonObject instanceof ProcessAction) {
		    try{
		        addProcessAction((ProcessAction)sonObject);
		    }catch(RuntimeException runtime){
		    	throw new SAXException(runtime);
		    }catch(Exception e){
		    	throw new SAXException(e);
		    }
        }
	}
    public void putTextContent(String tContent) throws SAXException{}
	public void initByAttributes(Attributes attris) throws SAXException{
	    try{
			String value=attris.getValue("Name");
			// This ValidationException is caught by the catch-all below and rethrown inside a
			// SAXException, the only checked type this method declares.
			if(value==null) throw new ValidationException("ProcessActionGroup/Name: attribute is required!");
			this.name=value;
			// Description is optional; when the attribute is absent the field keeps whatever value
			// it already had.
			value=attris.getValue("Description");
			if(value!=null) this.description=value;
	    }catch(RuntimeException runtime){
	    	throw new SAXException(runtime);
	    }catch(Exception e){
	    	throw new SAXException(e);
	    }
	}
	public void setReadonly(){
		super.setReadonly();
		
		int objCnt;
		// The count is read once before the loop, then each contained action is switched to
		// readonly as well.
		objCnt=this.getProcessActionCount();
		for (int i=0; i<objCnt; i++) this.getProcessAction(i).setReadonly();
	}
	public void checkIntegrity() throws SAXException{}
    public void importFromElement(Element element) throws ValidationException{
    	// Any element whose node name is not exactly ProcessActionGroup is rejected before a field
    	// is touched.
    	if (!"ProcessActionGroup".equals(element.getNodeName())) throw new ValidationException("ProcessActionGroup: can't import element(" + element.getNodeName() + ")!");
    	String value=XMLHelper.getAttribute(element, "Name");
		if(value==null) throw new ValidationException("ProcessActionGroup/Name: attribute is required!");
		this.name=value;
		value=XMLHelper.getAttribute(element, "Description");
		if(value!=null) this.description=value;
		ArrayList<Element> v;
		AbstractSchema childObj;
			// Each ProcessAction element becomes a new ProcessAction, which imports itself before
			// being appended in the order the helper returns them. A failure in one child aborts
			// the import, but the children added before it stay in place.
			v=XMLHelper.getChildElementByName(element, "ProcessAction");
			for(int i=0; i<v.size(); i++) {
				childObj=new ProcessAction();
				childObj.importFromElement(v.get(i));
				this.addProcessAction((ProcessAction)childObj);
			}
	}
    public Element exportToElement(Document doc) throws ValidationException{
    	// Validation runs first, so a missing Name throws before any DOM node is created. Unlike
    	// doSerialize, this path writes no NameSpace attribute.
    	this.validate();
    	Element element = doc.createElement("ProcessActionGroup");
    	if (this.name!=null) element.setAttribute("Name", this.name);
    	if (this.description!=null) element.setAttribute("Description", this.description);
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
			// The opening tag is built without its closing bracket so that it can end either
			// self-closing or open, and trim drops the trailing space. For example, Name "A" with
			// no description and nameSpace "agent" gives <ProcessActionGroup Name="A"
			// NameSpace="agent" (if checkXMLContent leaves "A" unchanged), which becomes
			// <ProcessActionGroup Name="A" NameSpace="agent"/> once "/>" is added when there are
			// no children.
			StringBuffer strAttrs = new StringBuffer("<ProcessActionGroup ");
			if (this.name!=null) strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
			if (this.description!=null) strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(this.description)).append("\" ");
			if (this.nameSpace!=null&&this.nameSpace.trim().length()>0) strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
	    	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	    	boolean closed=false;
			Vector<?> v=this.getChildren();
			int cNum=v.size();
			// With one or more children the tag is closed with '>' and each child writes its own
			// markup straight to the same stream before the end tag.
			if (cNum>0) {
				os_for_xml_generating.write('>');
				closed=true;
				for (int i=0; i<v.size(); i++) {
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else os_for_xml_generating.write("</ProcessActionGroup>".getBytes("UTF-8"));
	    }catch(IOException e){
	    	throw new ValidationException(e.getMessage());
	    }
    }
}
