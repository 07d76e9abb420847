/*
 * Keeps an ordered list of RePolicyChange records in one child group and converts the list to and
 * from XML. Records arrive through the add methods, through placeSonObject while SAX parsing, or
 * through importFromElement, which builds and fully imports one RePolicyChange per matching child
 * element. Output walks the inherited child list and lets each record export or serialize itself.
 * The list has no attributes, and validate accepts it in any state. setReadonly freezes the list
 * and then each record in it.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class RePolicyChangeArray extends ConfigObject {
	private static final long serialVersionUID = 1L;

	public RePolicyChangeArray() {
		super();
		nameSpace="report";
		// The key equals RePolicyChange.getObjectType, and every accessor below reads this same
		// key.
		children.put(131143, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName(){
		return "RePolicyChangeArray";
	}

	//sequence elements.
	public void addRePolicyChange(RePolicyChange value){
		if(this.isReadonly() == true)
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		this.addChild(value);
	}
	public void addRePolicyChange(int index, RePolicyChange value){
		if(this.isReadonly() == true)
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		this.addChild(index, value);
	}
	public java.util.Vector<RePolicyChange> getRePolicyChange(){
		// Builds a fresh Vector on each call, so adding to or removing from it leaves the group
		// unchanged; the records themselves are shared, not copied.
		Vector<RePolicyChange> v = new Vector<RePolicyChange>(); 
		Iterator<Transportable> iter = this.children.get(131143).iterator();
		while(iter.hasNext()){
			v.add((RePolicyChange)iter.next());
		}
		return v;
	}
	public int getRePolicyChangeCount(){
		ChildGroup childGroup = this.children.get(131143);
		return childGroup.size();
	}
	public RePolicyChange getRePolicyChange(int index){
		ChildGroup childGroup = this.children.get(131143);
		return (RePolicyChange)childGroup.get(index);
	}
	public void setRePolicyChange(int index, RePolicyChange value){
		if(this.isReadonly() == true)
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		this.setChild(index, value);
	}
	public void removeRePolicyChange(RePolicyChange value){
		this.removeChild(value);
	}


	public int getObjectType(){
		return 131142;
	}

	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject)throws org.xml.sax.SAXException{
		if(sonObject instanceof RePolicyChange){
			try{
				// Objects of other types are ignored. Only exceptions are wrapped in SAXException;
				// the java.lang.Error raised on a read-only list passes through unwrapped.
				this.addRePolicyChange((RePolicyChange)sonObject);
			}
			catch(java.lang.RuntimeException e){
				throw new SAXException(e);
			}
			catch(java.lang.Exception e){
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(java.lang.String tContent)throws org.xml.sax.SAXException{ 
	}

	public void initByAttributes(org.xml.sax.Attributes attris)throws org.xml.sax.SAXException{
	}

	public void setReadonly(){
		super.setReadonly();
		//Set readonly for all children objects
		int objCnt = this.getRePolicyChangeCount();
		for(int i = 0; i < objCnt; i ++){
			this.getRePolicyChange(i).setReadonly();
		}

	}

	public void checkIntegrity() throws org.xml.sax.SAXException{

	}


	public void importFromElement(Element element)throws com.ralrora.scm.common.configobject.ValidationException{
		if(!"RePolicyChangeArray".equals(element.getNodeName())){
			throw new ValidationException("RePolicyChangeArray: can't import element(" + element.getNodeName() + ")!");
		}

		java.util.ArrayList<Element> v;

		//Children
		
		//RePolicyChange
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "RePolicyChange");
		// Each element is fully imported before it is added, so a bad record throws and stops the
		// import, leaving the records already added in the list.
		for(int i =0; i < v.size(); i ++){
			RePolicyChange rePolicyChangeObj = new RePolicyChange();
			rePolicyChangeObj.importFromElement(v.get(i));
			this.addRePolicyChange(rePolicyChangeObj);
		}
	}

	public Element exportToElement(Document doc)throws com.ralrora.scm.common.configobject.ValidationException{
		validate();
		
		Element element = doc.createElement("RePolicyChangeArray");

		//add the children element to this element.
		java.util.Vector<?> v = this.getChildren();
		for(int i = 0; i < v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException{
		try{
			validate();
		// The list has no attributes of its own, so the tag carries only NameSpace; an empty list
		// serializes as <RePolicyChangeArray NameSpace="report"/>.
		java.lang.StringBuffer strAttrs = new java.lang.StringBuffer("<RePolicyChangeArray ");
			if(nameSpace != null && nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;

			//add the children element to this element.
			java.util.Vector<?> v = this.getChildren();
			int cNum = v.size();
			if(cNum > 0){
				os_for_xml_generating.write('>');
				closed = true;

				for(int i = 0; i < v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(closed == false){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else{
				os_for_xml_generating.write("</RePolicyChangeArray>".getBytes("UTF-8"));
				}
		}
		catch(java.io.IOException e){
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}

}
