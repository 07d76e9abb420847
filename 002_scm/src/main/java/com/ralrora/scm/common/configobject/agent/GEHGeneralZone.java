/*
 * Container element that holds any number of GEHGeneral children in one child group of the base
 * class and has no attributes of its own. Children arrive through addGEHGeneral, either from
 * placeSonObject during SAX parsing or from importFromElement for DOM. exportToElement and
 * doSerialize write them back in stored order. setReadonly freezes the container and then each
 * child, so setters across the whole subtree refuse later changes.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.util.ArrayList;

import org.w3c.dom.Element;

public class GEHGeneralZone extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	public GEHGeneralZone() {
		super();
		nameSpace = "agent";
		// Registers, with 0 and Integer.MAX_VALUE, the group that every accessor below reads by
		// the same key.
		children.put(327791,new ChildGroup(0,Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "GEHGeneralZone";
	}

	public void addGEHGeneral(GEHGeneral value) {
		if(isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	public void addGEHGeneral(int index,GEHGeneral value) {
		if(isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index,value);
	}

	/**
	 * Returns a fresh Vector, so adding to or removing from it does not change the group; its
	 * elements are the same GEHGeneral objects, not copies.
	 */
	public java.util.Vector<GEHGeneral> getGEHGeneral() {
		java.util.Vector<GEHGeneral> v = new java.util.Vector<GEHGeneral>();
		for(Transportable child : children.get(327791)) {
			v.add((GEHGeneral)child);
		}
		return v;
	}

	public int getGEHGeneralCount() {
		ChildGroup childGroup = children.get(327791);
		return childGroup.size();
	}

	public GEHGeneral getGEHGeneral(int index) {
		ChildGroup childGroup = children.get(327791);
		return (GEHGeneral)(childGroup.get(index));
	}

	public void setGEHGeneral(int index,GEHGeneral value) {
		if(isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index,value);
	}

	public void removeGEHGeneral(GEHGeneral value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 327986;
	}

	public void validate() throws ValidationException {

	}

	/**
	 * Nested objects of any other type are dropped without error. The read-only Error from
	 * addGEHGeneral is neither a RuntimeException nor an Exception, so it passes through
	 * unwrapped.
	 */
	public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException {
		if(sonObject instanceof com.ralrora.scm.common.configobject.agent.GEHGeneral) {
			try {
			addGEHGeneral((com.ralrora.scm.common.configobject.agent.GEHGeneral)sonObject);
			} catch(RuntimeException e) {
			throw new org.xml.sax.SAXException(e);
			} catch(Exception e) {
			throw new org.xml.sax.SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
	}

	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
	}

	/**
	 * Marks this container first and then each child by index, so later adds, sets and child
	 * setters all throw.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = getGEHGeneralCount();
		for(int i=0;i<objCnt;i++) {
			getGEHGeneral(i).setReadonly();
		}
	}
	public void checkIntegrity() throws org.xml.sax.SAXException {

	}

	/**
	 * Each element XMLHelper returns for the name GEHGeneral becomes a new GEHGeneral, which is
	 * imported and then appended, keeping document order. If a child's import throws, that child
	 * is never added, while earlier children stay in place.
	 */
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
		if(!"GEHGeneralZone".equals(element.getNodeName())) {
			throw new ValidationException("GEHGeneralZone: can't import element("+element.getNodeName()+")!");
		}

		ArrayList<Element> v = XMLHelper.getChildElementByName(element,"GEHGeneral");
		for(int i=0;i<v.size();i++) {
			GEHGeneral gEHGeneralObj = new GEHGeneral();
			gEHGeneralObj.importFromElement(v.get(i));
			addGEHGeneral(gEHGeneralObj);
		}

	}

	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("GEHGeneralZone");

		java.util.Vector<?> v = getChildren();
		for(int i=0;i<v.size();i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * NameSpace is the only attribute, so an empty zone serializes as <GEHGeneralZone
	 * NameSpace="agent"/>. Otherwise each child writes itself between the start and end tags.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<GEHGeneralZone ");

			if(nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;

			java.util.Vector<?> v = getChildren();
			int cNum = v.size();
			if(cNum>0) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</GEHGeneralZone>".getBytes("UTF-8"));
			}
		} catch(IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}


}
