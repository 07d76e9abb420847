/*
 * Holds ServiceGroup children under a ServiceGroupZoneExt element, in the same way
 * ServiceGroupZone does: same child key 328071, same SAX, DOM and stream routes. Only the element
 * name checked on import and written on export, and the object type value, differ. Children are
 * stored in one ChildGroup that the constructor registers, and each accessor reads it by that key.
 * Mutators throw Error when isReadonly is true, and setReadonly carries the lock into every
 * contained group.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;

import java.util.ArrayList;

public class ServiceGroupZoneExt extends AbstractSchema {

	private static final long serialVersionUID = 1L;



	public ServiceGroupZoneExt()
	{
		nameSpace = "agent";
		// This key is shared with ServiceGroupZone and is used by every accessor below; all of
		// these uses must stay identical.
		children.put(328071, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public java.lang.String getObjectTypeName()
	{
		return "ServiceGroupZoneExt";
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
		// Returns a newly built Vector each time, so edits to it do not reach the stored children;
		// the cast assumes only ServiceGroup objects were added.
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
		return 0x50186;
	}

	/**
	 * There are no fields to check here. Each child group validates itself when exported or
	 * serialized, so a missing Name in any group stops the whole output.
	 */
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException
	{
	}

	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException
	{
		// Silently skips objects that are not ServiceGroup. Failures from addServiceGroup come
		// back wrapped as SAXException, but the read-only Error is not caught.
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
		// Locks this object before its children, so after the call neither the zone nor any
		// contained group accepts changes.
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
		// Only an element named exactly "ServiceGroupZoneExt" is accepted; a ServiceGroupZone
		// element is rejected here.
		if (!"ServiceGroupZoneExt".equals(element.getNodeName())) {
			throw new com.ralrora.scm.common.configobject.ValidationException("ServiceGroupZoneExt: can't import element(" + element.getNodeName() + ")!");
		}
		// Appends one newly imported ServiceGroup per matching element without clearing earlier
		// children, so repeated imports accumulate entries.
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
		// The DOM element gets no NameSpace attribute; only doSerialize writes one.
		org.w3c.dom.Element element = doc.createElement("ServiceGroupZoneExt");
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
			// With nameSpace "agent" and no children, this produces <ServiceGroupZoneExt
			// NameSpace="agent"/>. The trim removes the trailing space so the closing "/>" or '>'
			// follows the last attribute directly.
			StringBuffer strAttrs = new StringBuffer("<ServiceGroupZoneExt ");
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
				os_for_xml_generating.write("</ServiceGroupZoneExt>".getBytes("UTF-8"));
			}
		}
		catch (java.io.IOException e) {
			// Any write failure is reported as ValidationException holding only the IOException's
			// message.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
