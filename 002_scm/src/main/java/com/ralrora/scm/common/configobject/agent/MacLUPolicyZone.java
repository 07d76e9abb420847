/*
 * Groups MacLUPolicy entries under one agent-namespace element and converts the list between
 * objects and XML. The entries sit in the inherited children map under key 328170, the same value
 * MacLUPolicy.getObjectType returns, and every list accessor reads that group. Entries come in
 * through importFromElement or placeSonObject and go out through exportToElement or doSerialize.
 * setReadonly freezes the zone together with each policy in it.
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
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MacLUPolicyZone extends AbstractSchema
{
	private static final long serialVersionUID = 1L;

	public MacLUPolicyZone()
	{
		nameSpace = "agent";
		
		// Every accessor below looks up this key, so the group must be registered here before any
		// of them is called.
		children.put(328170, new ChildGroup(0,0x7fffffff));
	}

	public String getObjectTypeName()
	{
		return "MacLUPolicyZone";
	}

	public void addMacLUPolicy(MacLUPolicy value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!"); 

		addChild(value);
	}

		public void addMacLUPolicy(int index, MacLUPolicy value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!"); 

		addChild(index, value);
	}

	/**
	 * Fills a new Vector on each call, so changes to the returned list do not reach the stored
	 * policies.
	 */
	public Vector<MacLUPolicy> getMacLUPolicy()
	{
		Vector<MacLUPolicy> v = new Vector<MacLUPolicy>();
		for (Transportable child: this.children.get(328170))
			v.add((MacLUPolicy)(child));
		return v;
	}

		public int getMacLUPolicyCount()
	{
  	    ChildGroup childGroup = this.children.get(328170);
		return (childGroup.size());
	}

		public MacLUPolicy getMacLUPolicy(int index)
	{
  	    ChildGroup childGroup = this.children.get(328170);
		// The index goes straight to the group; this class makes no range check of its own.
		return (MacLUPolicy)childGroup.get(index);
	}

		public void setMacLUPolicy(int index, MacLUPolicy value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!"); 

		setChild(index,  value);
	}

		public void removeMacLUPolicy(MacLUPolicy value)
	{
		removeChild(value);
	}

	public int getObjectType()
	{
		return 327993;
	}

	public void validate() throws ValidationException
	{
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Only MacLUPolicy children are taken, and others are dropped silently. Exceptions become
		// SAXException, but the read-only Error passes through unwrapped.
		if (sonObject instanceof MacLUPolicy) {
			try
			{
				addMacLUPolicy ((MacLUPolicy)sonObject);
			}
			catch (RuntimeException e) { throw new SAXException(e); }
			catch (Exception e) { throw new SAXException(e); }
		}
	}

	public void putTextContent(String tContent) throws SAXException
	{
	}

	public void initByAttributes(Attributes attris) throws SAXException
	{
	}

	public void setReadonly()
	{
		super.setReadonly();
		{
		// Each policy's setReadonly in turn freezes whichever of its three optional child objects
		// are present.
		int objCnt = this.getMacLUPolicyCount();
		for (int i=0; i<objCnt; i++) {
			 this.getMacLUPolicy(i).setReadonly();
		}
		}

	}

	public void checkIntegrity() throws SAXException
	{
	}

	public void importFromElement(Element element) throws ValidationException
	{
		if (!"MacLUPolicyZone".equals(element.getNodeName())) {
			throw new ValidationException("MacLUPolicyZone: can't import element("+element.getNodeName()+")!");
		}		

		// A policy element without a Name makes MacLUPolicy.importFromElement throw, which ends
		// this loop with the earlier policies already added.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "MacLUPolicy");
		for (int i=0; i<v.size(); i++) {
			MacLUPolicy macLUPolicyObj = new  MacLUPolicy();
			macLUPolicyObj.importFromElement(v.get(i));
			addMacLUPolicy(macLUPolicyObj);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException
	{
		this.validate();
		Element element = doc.createElement("MacLUPolicyZone");
	
		Vector<?> v = this.getChildren();
		for (int i=0; i<v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		return element;
	}

	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		try {

		this.validate();

		StringBuffer strAttrs = new StringBuffer("<MacLUPolicyZone ");
		//append namespace here
		if (nameSpace != null && nameSpace.trim().length() > 0) {
			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
		}
		// With no policies the output is <MacLUPolicyZone NameSpace="agent"/>. Otherwise each
		// policy is written inside the open tag in getChildren order, and a policy without a Name
		// fails its own validate after the zone's opening tag has already been written.
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

		boolean closed = false;
		Vector<?> v = this.getChildren();

		int cNum = v.size();		
		if (cNum > 0) {
			os_for_xml_generating.write('>');
			closed = true;

			for (int i=0; i<v.size(); i++) {
				Transportable t = (Transportable) v.get(i);
		      	t.doSerialize(os_for_xml_generating);
			}
		}

		if (!closed) {
			os_for_xml_generating.write("/>".getBytes("UTF-8"));	
		} else {
			os_for_xml_generating.write("</MacLUPolicyZone>".getBytes("UTF-8"));	
		}

		
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
