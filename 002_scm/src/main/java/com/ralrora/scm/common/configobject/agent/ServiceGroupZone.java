/*
 * Collects ServiceGroup objects under one element that has no attributes of its own. They come in
 * through placeSonObject on the SAX route, through importFromElement on the DOM route, or through
 * the add methods, and go out through exportToElement or doSerialize. All children sit in one
 * ChildGroup under the key 328071 in the inherited children map; the constructor registers it and
 * each accessor looks it up. The set and add methods throw Error once isReadonly is true, and
 * setReadonly cascades to every contained ServiceGroup.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;

import java.util.ArrayList;

public class ServiceGroupZone extends AbstractSchema {

	private static final long serialVersionUID = 1L;



	public ServiceGroupZone()
	{
		nameSpace = "agent";
		// The accessors below use this same key, so it must stay in step with them or children.get
		// finds no group.
		children.put(328071, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public java.lang.String getObjectTypeName()
	{
		return "ServiceGroupZone";
	}



	public void addServiceGroup(ServiceGroup value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	public void addServiceGroup(int index, ServiceGroup value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	public java.util.Vector<ServiceGroup> getServiceGroup()
	{
		// Each call builds a new Vector, so changes to the returned vector do not affect the zone.
		java.util.Vector<ServiceGroup> v = new java.util.Vector<ServiceGroup>();
		for (com.ralrora.scm.common.configobject.Transportable child : children.get(328071)) {
			v.add((ServiceGroup)child);
		}
		return v;
	}

	public int getServiceGroupCount()
	{
		ChildGroup childGroup = children.get(328071);
		return childGroup.size();
	}

	public ServiceGroup getServiceGroup(int index)
	{
		ChildGroup childGroup = children.get(328071);
		return (ServiceGroup)childGroup.get(index);
	}

	public void setServiceGroup(int index, ServiceGroup value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeServiceGroup(ServiceGroup value)
	{
		removeChild(value);
	}

	public int getObjectType()
	{
		return 0x50185;
	}

	/**
	 * Nothing is checked at this level. Each ServiceGroup still runs its own validate during
	 * export or serialization, so one unnamed group aborts the zone's output and leaves any bytes
	 * already streamed in place.
	 */
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException
	{
	}

	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException
	{
		// Any other type is ignored without error. Exceptions from addServices are wrapped in
		// SAXException, while the read-only Error passes through unchanged.
		if (sonObject instanceof ServiceGroup) {
			try {
				addServiceGroup((ServiceGroup)sonObject);
				return;
			}
			catch (RuntimeException e) {
				throw new org.xml.sax.SAXException(e);
			}
			catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws org.xml.sax.SAXException
	{
	}

	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException
	{
	}

	public void setReadonly()
	{
		// Locks the zone and then each contained group, and each group in turn locks its own
		// Services.
		super.setReadonly();
		int objCnt = getServiceGroupCount();
		for (int i = 0; i < objCnt; i++) {
			getServiceGroup(i).setReadonly();
		}
	}

	public void checkIntegrity() throws org.xml.sax.SAXException
	{
	}

	public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException
	{
		if (!"ServiceGroupZone".equals(element.getNodeName())) {
			throw new com.ralrora.scm.common.configobject.ValidationException("ServiceGroupZone: can't import element(" + element.getNodeName() + ")!");
		}
		// Every ServiceGroup element found is imported into a new object and appended. Existing
		// groups are kept, so a second import adds duplicates.
		ArrayList<org.w3c.dom.Element> v =com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element , "ServiceGroup");
		for(int i = 0; i < v.size(); i++) {
			ServiceGroup serviceGroupObj = new ServiceGroup();
			serviceGroupObj.importFromElement(v.get(i));
			addServiceGroup(serviceGroupObj);
		}
	}

	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException
	{
		validate();
		// No NameSpace attribute is set here, unlike doSerialize.
		org.w3c.dom.Element element = doc.createElement("ServiceGroupZone");
		java.util.Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			com.ralrora.scm.common.configobject.Transportable t =
				(com.ralrora.scm.common.configobject.Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
		try {
			validate();
			// Example: with no children and nameSpace "agent", the output is <ServiceGroupZone
			// NameSpace="agent"/>. With children, '>' is written, each child serializes itself,
			// and </ServiceGroupZone> follows.
			StringBuffer strAttrs = new StringBuffer("<ServiceGroupZone ");
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write((strAttrs.toString().trim().getBytes("UTF-8")));
			boolean closed = false;
			java.util.Vector<?> v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					com.ralrora.scm.common.configobject.Transportable t =
						(com.ralrora.scm.common.configobject.Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</ServiceGroupZone>".getBytes("UTF-8"));
			}
		}
		catch (java.io.IOException e) {
			// Stream failures are reported as ValidationException carrying only the IOException's
			// message.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
