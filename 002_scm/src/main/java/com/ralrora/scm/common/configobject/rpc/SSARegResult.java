/*
 * Models an SSARegResult element in the rpc namespace that holds any number of RegResult children
 * plus an optional SSAServerVersionInfo. That second group's key equals the type code returned by
 * SSAServerVersionInfo.getObjectType. The list accessors add, insert, replace, read and remove
 * RegResult entries in their group. Parsing feeds children in through placeSonObject and DOM
 * import uses importFromElement, while output goes through exportToElement or doSerialize.
 * validate imposes no requirements, so an object with no children still serializes. Marking the
 * object read-only cascades into every RegResult and the version info.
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

public class SSARegResult extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	
	// constructor block
	//
	public SSARegResult() {
		super();
		this.nameSpace = "rpc";
		this.children.put(262146, new ChildGroup(0,Integer.MAX_VALUE));
		this.children.put(262249, new ChildGroup(0,1));
	}
	
	public String getObjectTypeName() {
		return "SSARegResult";
	}

	// son object methods
	//
	public void addRegResult(RegResult value) {
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");	
		}
		this.addChild(value);
	}
	/**
	 * index goes straight to the inherited addChild, and this method does no range check of its
	 * own.
	 */
	public void addRegResult(int index, RegResult value) {
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");	
		}
		this.addChild(index,value);
	}
	public Vector<RegResult> getRegResult() {
		// Builds a fresh Vector on every call, so adding to or removing from the returned list
		// leaves the stored children unchanged.
		Vector<RegResult> v = new Vector<RegResult>();
		for(Transportable child : this.children.get(262146)) {
			v.add((RegResult)child);
		}
		return v;
	}
	public int getRegResultCount() {
		ChildGroup childGroup = this.children.get(262146);
		return childGroup.size();
	}
	public RegResult getRegResult(int index) {
		ChildGroup childGroup = this.children.get(262146);
		// Casts the element at index to RegResult, and no range check is made here.
		return (RegResult)childGroup.get(index);
	}
	public void setRegResult(int index, RegResult value) {
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");	
		}
		// Replaces by position through the inherited setChild after the read-only check.
		this.setChild(index,value);
	}
	public void removeRegResult(RegResult value) {
		this.removeChild(value);
	}

	public SSAServerVersionInfo getOptSSAServerVersionInfo() {
		ChildGroup childGroup = this.children.get(262249);
		if(childGroup.size() > 0) {
			return (SSAServerVersionInfo)childGroup.get(0);			
		}
		else {
			return null;
		}
	}
	public void setOptSSAServerVersionInfo(SSAServerVersionInfo value) {
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");	
		}
		// Null clears any existing version info and is a no-op when none is stored; a non-null
		// value goes through setChild.
		if(value==null) {
			SSAServerVersionInfo obj = getOptSSAServerVersionInfo();
			if(obj != null) {
				removeChild(obj);	
			}
		}
		else {
			setChild(value);	
		}
	}
	
	public int getObjectType() {
		return 262145;
	}
	
	/**
	 * Empty, so this element itself never fails validation in exportToElement or doSerialize;
	 * failures can still come from its children.
	 */
	public void validate() throws ValidationException {
	}
	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// RegResult children are appended in the order the parser delivers them. Objects that are
		// neither RegResult nor SSAServerVersionInfo are ignored, and the read-only Error passes
		// through unwrapped.
		if(sonObject instanceof RegResult) {
			try{
				this.addRegResult((RegResult)sonObject);
			} catch(RuntimeException re) {
				throw new SAXException(re);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
		else
		if(sonObject instanceof SSAServerVersionInfo) {
			try{
				this.setOptSSAServerVersionInfo((SSAServerVersionInfo)sonObject);
			} catch(RuntimeException re) {
				throw new SAXException(re);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
	}
	
	public void putTextContent(String tContent) throws SAXException {
	}
	
	public void initByAttributes(Attributes attris) throws SAXException {
	}
	
	public void setReadonly() {
		super.setReadonly();
		// Each RegResult is reached by index, up to the count read before the loop, and marked
		// read-only in turn.
		int objCnt = this.getRegResultCount();
		for(int i = 0; i < objCnt; i++) {
			this.getRegResult(i).setReadonly();
		}
		if(this.getOptSSAServerVersionInfo() != null) {
			this.getOptSSAServerVersionInfo().setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException {
	}
	
	public void importFromElement(Element element) throws ValidationException {
		if(!"SSARegResult".equals(element.getNodeName())) {
			throw new ValidationException("SSARegResult: " + "can't import element(" + element.getNodeName() + ")!");	
		}
		
		ArrayList<Element> v = null;
		// Every RegResult child is imported and appended in the order XMLHelper returns them, and
		// none is required. A failing child import stops the loop and leaves the earlier ones
		// already added.
		v = XMLHelper.getChildElementByName(element, "RegResult");
		for(int i =0; i < v.size(); i++) {
			RegResult regResultObj = new RegResult();
			regResultObj.importFromElement(v.get(i));
			this.addRegResult(regResultObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "SSAServerVersionInfo");
		// When several SSAServerVersionInfo children are present, only the first one is used.
		if(v.size() > 0) {
			SSAServerVersionInfo sSAServerVersionInfoObj = new SSAServerVersionInfo();
			sSAServerVersionInfoObj.importFromElement(v.get(0));
			this.setOptSSAServerVersionInfo(sSAServerVersionInfoObj);
		}
	}
	
	public Element exportToElement(Document doc) throws ValidationException {
	
		this.validate();
		Element element = doc.createElement("SSARegResult");
		Vector<?> v = this.getChildren();
		for(int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<SSARegResult ");
			
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			
			// With no children the stream receives exactly "<SSARegResult NameSpace="rpc"/>": trim
			// removes the trailing space, and the empty child list selects the self-closing form
			// below.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if(cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
		
			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else {
				os_for_xml_generating.write("</SSARegResult>".getBytes("UTF-8"));
			}
			
		}
		catch(IOException ioe) {
			// Only the message of the IOException survives the conversion.
			throw new ValidationException(ioe.getMessage());
		}
	}
}
