/*
 * Holds the network settings of a registration message in the rpc namespace: any number of
 * InternalNic children and at most one ExternalNic, kept in groups of the inherited children map.
 * Data comes in through placeSonObject during SAX parsing or through importFromElement from a DOM
 * element. It goes out through exportToElement or doSerialize, and both call validate first. Every
 * adder and setter refuses to run once setReadonly has been called, and setReadonly passes the
 * flag down to each held child so the whole subtree freezes together.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

public class EnforcerNetworkSetting extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	public EnforcerNetworkSetting(){
		// doSerialize writes this value as the NameSpace attribute; a null or blank value would
		// drop that attribute from the output.
		nameSpace = "rpc";
		// child groups keyed by object type: InternalNic (any number), ExternalNic (optional)
		children.put(262182, new ChildGroup(0,java.lang.Integer.MAX_VALUE));
		children.put(262183, new ChildGroup(0,1));
	}

	public java.lang.String getObjectTypeName(){
		return "EnforcerNetworkSetting";
	}

	public void addInternalNic(InternalNic value){
		// A read-only object raises java.lang.Error rather than an exception, so the catch clauses
		// for Exception in placeSonObject let it escape unwrapped.
		if(isReadonly())throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	public void addInternalNic(int index,InternalNic value){
		if(isReadonly())throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		addChild(index,value);
	}

	/**
	 * Builds a fresh Vector from the group on each call, so adding to or removing from the result
	 * leaves this object unchanged; use the add and remove methods to change the list.
	 */
	public java.util.Vector<InternalNic> getInternalNic(){
		java.util.Vector<InternalNic> v = new java.util.Vector<InternalNic>();
		for(Transportable child:children.get(262182))
			v.add((InternalNic)child);
		return v;
	}
	public int getInternalNicCount(){
		ChildGroup childGroup = children.get(262182);
		return childGroup.size();
	}
	public InternalNic getInternalNic(int index){
		ChildGroup childGroup = children.get(262182);
		return (InternalNic)childGroup.get(index);
	}
	public void setInternalNic(int index,InternalNic value){
		if(isReadonly())throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setChild(index,value);
	}
	public void removeInternalNic(InternalNic value){
		removeChild(value);
	}
	public ExternalNic getOptExternalNic(){
		ChildGroup childGroup = children.get(262183);
		// Only the first slot is read; an empty group yields null instead of an exception.
		if(childGroup.size()>0)
			return (ExternalNic)childGroup.get(0);
		else
			return null;
	}
	public void setOptExternalNic(ExternalNic value){
		if(isReadonly())throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		// Passing null clears the optional NIC and does nothing when none is present; any other
		// value is handed to setChild.
		if(value==null){
			ExternalNic obj = getOptExternalNic();
			if(obj!=null)
				this.removeChild(obj);
		}else{
			setChild(value);
		}
	}


	public int getObjectType(){
		return 262181;
	}

	public void validate() throws ValidationException{
	}

	/**
	 * Receives each finished child while XML is parsed; failures from the adders are rethrown as
	 * SAXException, and objects of any other type are ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException{
		if(sonObject instanceof InternalNic){
			try{
			this.addInternalNic((InternalNic)sonObject);
			}catch(RuntimeException rex){ throw new org.xml.sax.SAXException(rex);
			}catch(Exception e){ throw new org.xml.sax.SAXException(e);
			}
			return;
		}
		if(sonObject instanceof ExternalNic){
			try{
			this.setOptExternalNic((ExternalNic)sonObject);
			}catch(RuntimeException rex){ throw new org.xml.sax.SAXException(rex);
			}catch(Exception e){ throw new org.xml.sax.SAXException(e);
			}
			return;
		}

	}
	public void putTextContent(String tContent) throws org.xml.sax.SAXException{
	}

	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException{

	}

	/**
	 * Marks this object first, then every held InternalNic and the ExternalNic if present, so no
	 * child stays writable after its parent is frozen.
	 */
	public void setReadonly(){
		super.setReadonly();
		int objCnt;
		objCnt = this.getInternalNicCount();
		for(int objIdx = 0;objIdx < objCnt;objIdx++){
			InternalNic son = getInternalNic(objIdx);
			son.setReadonly();
		}

		if(this.getOptExternalNic()!=null){
			this.getOptExternalNic().setReadonly();}
	}

	public void checkIntegrity() throws org.xml.sax.SAXException{
	}

	public void importFromElement(org.w3c.dom.Element element) throws ValidationException{
		// The tag must equal the simple class name exactly, or import stops before any child is
		// read.
		if(!EnforcerNetworkSetting.class.getSimpleName().equals(element.getNodeName()))
			throw new ValidationException("EnforcerNetworkSetting: can't import element("+element.getNodeName() + ")!");
		ArrayList<org.w3c.dom.Element> v;
		v = XMLHelper.getChildElementByName(element, "InternalNic");
		for(int nodeIdx = 0;nodeIdx < v.size();nodeIdx++){
			org.w3c.dom.Element eChild = v.get(nodeIdx);
			InternalNic internalNicObj = new InternalNic();
			internalNicObj.importFromElement(eChild);
			this.addInternalNic(internalNicObj);
		}
		v = XMLHelper.getChildElementByName(element, "ExternalNic");
		// Only the first ExternalNic element is imported; further ones are ignored rather than
		// failing the import.
		if(v.size() > 0){
			org.w3c.dom.Element eChild = v.get(0);
			ExternalNic externalNicObj = new ExternalNic();
			externalNicObj.importFromElement(eChild);
			this.setOptExternalNic(externalNicObj);
		}
	}
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException{

		validate();
		org.w3c.dom.Element element = doc.createElement("EnforcerNetworkSetting");
		// validate checks nothing here, so children are exported unconditionally, in the order
		// getChildren returns them.
		Vector<?> v = this.getChildren();
		for(int objIdx = 0;objIdx < v.size();objIdx++){
			Transportable son = (Transportable)v.get(objIdx);
			element.appendChild(son.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException{
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<EnforcerNetworkSetting ");
			if(nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// trim drops the space after the last attribute, so with no children the output is
			// <EnforcerNetworkSetting NameSpace="rpc"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			java.util.Vector<?> v = this.getChildren();
			int cNum = v.size();
			if(cNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int objIdx = 0;objIdx < v.size();objIdx++){
					Transportable son = (Transportable)v.get(objIdx);
					son.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</EnforcerNetworkSetting>".getBytes("UTF-8"));
			}
		}
		catch(java.io.IOException e){
			// Only the IOException message is kept in the ValidationException; its type and stack
			// trace are lost.
			throw new ValidationException(e.getMessage());
		}
	}

}
