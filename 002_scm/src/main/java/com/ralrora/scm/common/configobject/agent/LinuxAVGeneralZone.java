package com.ralrora.scm.common.configobject.agent;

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

/**
 * Zone object holding any number of LinuxAVGeneral objects
 */
public class LinuxAVGeneralZone extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	public LinuxAVGeneralZone()
	{
		nameSpace = "agent";
		
		// This key equals the value LinuxAVGeneral.getObjectType returns, and it is the key every
		// accessor below reads. If it were not registered, those accessors would throw a
		// NullPointerException.
		children.put(327810, new ChildGroup(0,Integer.MAX_VALUE)); // LinuxAVGeneral
		
	}
	
	/* 
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectTypeName()
	 */
	public String getObjectTypeName() {
		return("LinuxAVGeneralZone");
	}
	
	// ------------------------- operations of LinuxAVGeneral object --------------------------
	/**
	 * This function will add an LinuxAVGeneral object to LinuxAVGeneralZone
	 * @param value LinuxAVGeneral object
	 */
	public void addLinuxAVGeneral(LinuxAVGeneral value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}

	/**
	 * This function will insert an LinuxAVGeneral object at an postion of LinuxAVGeneralZone
	 * @param index int value, the postion of LinuxAVGeneral object list 
	 * @param value LinuxAVGeneral object
	 */
	public void addLinuxAVGeneral(int index,LinuxAVGeneral value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index,value);
	}	

	/**
	 * This function will get all LinuxAVGeneral object list 
	 * @return LinuxAVGeneral Vector list 
	 */
	public Vector<LinuxAVGeneral> getLinuxAVGeneral() {
		// Builds a new Vector on each call, so adding to or removing from it does not change the
		// zone. The LinuxAVGeneral objects inside are the zone's own, not copies.
		Vector<LinuxAVGeneral> v = new Vector<LinuxAVGeneral>();
		
		ChildGroup childGroup = children.get(327810);
		for(Transportable child : childGroup)
		{
			v.add((LinuxAVGeneral)child);
		}
		return v;
	}		
	/**
	 * This function will get the number of LinuxAVGeneral object which the LinuxAVGeneralZone contains
	 * @return int value, the number of LinuxAVGeneral
	 */	
	public int getLinuxAVGeneralCount() {
		ChildGroup childGroup = children.get(327810);
		return childGroup.size();
	}	
	
	/**
	 * This function will get a specific LinuxAVGeneral object
	 * @param index the int value, the index of the LinuxAVGeneral object list
	 */		
	public LinuxAVGeneral getLinuxAVGeneral(int index) {
		ChildGroup childGroup = children.get(327810);
		return (LinuxAVGeneral)childGroup.get(index);
	}	

	/**
	 * This function will replace a present LinuxAVGeneral object
	 * @param index the int value, the index of the LinuxAVGeneral object list
	 * @param value new LinuxAVGeneral object
	 */	
	public void setLinuxAVGeneral(int index, LinuxAVGeneral value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index, value);
	}
    
	/**
	 * This function will remove a LinuxAVGeneral object
	 * @param value LinuxAVGeneral object
	 */	
	public void removeLinuxAVGeneral(LinuxAVGeneral value) {
		this.removeChild(value);
	}
	
	/* 
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectType()
	 */
	public int getObjectType() {
		return 327956;
	}
	

	/* 
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#validate()
	 */
	public void validate() throws ValidationException {
	}



	/* 
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only LinuxAVGeneral children are accepted, each appended in parse order; other types are
		// dropped without error. The Error that addLinuxAVGeneral throws on a readonly zone is not
		// caught.
		if (sonObject instanceof LinuxAVGeneral)
 		{
			try {
				addLinuxAVGeneral((LinuxAVGeneral)sonObject);
				return;
			}
			catch(RuntimeException rte) {
				throw new SAXException(rte);
			}
			catch(Exception e) {
				throw new SAXException(e);
			}
		}
	}
	

	/**
	 * Text and attributes of the zone element are ignored; the zone carries data only in its
	 * children.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}	

	
	/* 
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#initByAttributes(org.xml.sax.Attributes)
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
	}
	
	/* 
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#setReadonly()
	 */
	public void setReadonly() {
		super.setReadonly();
		
		// The count is taken once before the loop, and every child is made readonly after the zone
		// itself.
		int objCnt = getLinuxAVGeneralCount();
		for(int i=0;i<objCnt;i++) { getLinuxAVGeneral(i).setReadonly(); }
	}
	
	
    /* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#checkIntegrity()
	 */
	public void checkIntegrity() throws SAXException {
 	}
    
	/* 
	 * @see com.ralrora.scm.common.configobject.Transportable#importFromElement(org.w3c.dom.Element)
	 */
	public void importFromElement(Element element) throws ValidationException {
		// Every LinuxAVGeneral child element is imported, in document order, and existing children
		// are not cleared first. If one fails, those before it are already added and the rest are
		// skipped.
		if (!"LinuxAVGeneralZone".equals(element.getNodeName())) throw new ValidationException("LinuxAVGeneralZone: can't import element(" + element.getNodeName() + ")!");
		
		
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "LinuxAVGeneral");
		for(int i=0;i<v.size();i++) 
		{
			LinuxAVGeneral linuxAVGeneralObj = new LinuxAVGeneral();
			linuxAVGeneralObj.importFromElement(v.get(i));
			this.addLinuxAVGeneral(linuxAVGeneralObj);
		}
	}
	

	/* 
	 * @see com.ralrora.scm.common.configobject.Transportable#exportToElement(org.w3c.dom.Document)
	 */
	public Element exportToElement(Document doc)
			throws ValidationException {
		
		// The zone has no rules of its own, so this never throws. Each LinuxAVGeneral checks its
		// Name when its own exportToElement runs.
		validate();  // check the object integrity

		Element element = doc.createElement("LinuxAVGeneralZone");
		
		Vector<?> v = getChildren();
		
		for(int i=0;i<v.size();i++)
		{ 
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}		

		return(element);
	}	

	/* 
	 * @see com.ralrora.scm.common.configobject.Transportable#doSerialize(java.io.OutputStream)
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		try
		{
			// Example: an empty zone writes <LinuxAVGeneralZone NameSpace="agent"/>. A child
			// without a Name fails inside its own doSerialize, after the zone's start tag and any
			// earlier children are already written.
			validate();  // check the object integrity
			StringBuffer strAttrs = new StringBuffer("<LinuxAVGeneralZone ");

			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8")); // output all attributes
			boolean closed = false;
			Vector<?> v = getChildren(); // get child list
			int cNum = v.size();
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else  os_for_xml_generating.write("</LinuxAVGeneralZone>".getBytes("UTF-8"));
 		}
		catch(IOException ioe)
		{
			throw new ValidationException(ioe.getMessage());
		}		
	}

}
