/*
 * Models a named group of Services entries that is read from and written to XML along three
 * routes: a SAX-style route (initByAttributes fills Name and Description, placeSonObject adds each
 * child Services), a DOM route (importFromElement and exportToElement), and a direct byte stream
 * through doSerialize. Children live in one ChildGroup inside the inherited children map, under
 * the key 328034 that the constructor registers and every Services accessor reuses. The setters
 * and add methods throw Error once isReadonly is true. setReadonly pushes the read-only state down
 * to each child, so locking a group also locks the Services below it.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;

import java.util.ArrayList;

public class ServiceGroup extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	private String name;
	private String description;

	public ServiceGroup()
	{
		nameSpace = "agent";
		// Registers the only child group; every Services accessor below looks it up with this same
		// key, so the key must stay identical in all of them or children.get finds nothing.
		children.put(328034, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public java.lang.String getObjectTypeName()
	{
		return "ServiceGroup";
	}

	public java.lang.String getName()
	{
		return name;
	}

	public void setName(java.lang.String value)
	{
		// The guard throws java.lang.Error rather than an Exception, so callers that catch
		// Exception will not intercept a write to a locked object.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		name = value;
	}

	public java.lang.String getOptDescription()
	{
		return description;
	}

	public void setOptDescription(java.lang.String value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		description = value;
	}

	public void addServices(Services value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	public void addServices(int index, Services value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	public java.util.Vector<Services> getServices()
	{
		// A fresh Vector is built on each call, so adding to or removing from the returned vector
		// leaves the group unchanged; the cast relies on the group holding only Services.
		java.util.Vector<Services> v = new java.util.Vector<Services>();
		for (com.ralrora.scm.common.configobject.Transportable child : children.get(328034)) {
			v.add((Services)child);
		}
		return v;
	}

	public int getServicesCount()
	{
		// setReadonly uses this count to bound its loop over the children.
		ChildGroup childGroup = children.get(328034);
		return childGroup.size();
	}

	public Services getServices(int index)
	{
		ChildGroup childGroup = children.get(328034);
		return (Services)childGroup.get(index);
	}

	public void setServices(int index, Services value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeServices(Services value)
	{
		removeChild(value);
	}

	public int getObjectType()
	{
		return 0x50187;
	}

	/**
	 * Only Name is required; Description and the number of children are not checked.
	 * exportToElement and doSerialize call this first, so a group without a name fails before any
	 * output is produced.
	 */
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException
	{
		if (name == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("ServiceGroup/Name: attribute is required!");
		}
	}

	/**
	 * Objects of any other type are ignored without error. Exceptions from addServices, including
	 * a RuntimeException, are wrapped in SAXException, but the read-only Error is not caught and
	 * passes through unchanged.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException
	{
		if (sonObject instanceof Services) {
			try {
				addServices((Services)sonObject);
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
		try {
			// A missing Name raises ValidationException, which the catch below wraps into
			// SAXException; a missing Description leaves the field as it was.
			String value = attris.getValue("Name");
			if (value == null) {
				throw new com.ralrora.scm.common.configobject.ValidationException("ServiceGroup/Name: attribute is required!");
			}
			else {
				name = value;
			}
			value = attris.getValue("Description");
			if (value != null) {
				description = value;
			}
		}
		catch (RuntimeException e) {
			throw new org.xml.sax.SAXException(e);
		}
		catch (Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}

	public void setReadonly()
	{
		// Marks this object first and then each child, so afterwards no setter in the subtree
		// accepts changes.
		super.setReadonly();
		int objCnt = getServicesCount();
		for (int i = 0; i < objCnt; i++) {
			getServices(i).setReadonly();
		}
	}

	public void checkIntegrity() throws org.xml.sax.SAXException
	{
	}

	public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException
	{
		// The match uses String.equals, so it is case-sensitive: an element named "serviceGroup"
		// is rejected.
		if (!"ServiceGroup".equals(element.getNodeName())) {
			throw new com.ralrora.scm.common.configobject.ValidationException("ServiceGroup: can't import element(" + element.getNodeName() + ")!");
		}
		String value;
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Name");
		if (value == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("ServiceGroup/Name: attribute is required!");
		}
		else {
			name = value;
		}
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Description");
		if (value != null) {
			description = value;
		}
		// Each matching element becomes a new Services that is imported recursively and then
		// appended through addServices. Existing children are kept, so importing twice doubles
		// them, and on a read-only group addServices throws Error.
		ArrayList<org.w3c.dom.Element> v =com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element , "Services");
		for(int i = 0; i < v.size(); i++) {
			Services servicesObj = new Services();
			servicesObj.importFromElement(v.get(i));
			addServices(servicesObj);
		}
	}

	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException
	{
		validate();
		// Unlike doSerialize, the DOM export writes no NameSpace attribute.
		org.w3c.dom.Element element = doc.createElement("ServiceGroup");
		if (name != null) {
			element.setAttribute("Name", name);
		}
		if (description != null) {
			element.setAttribute("Description", description);
		}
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
			// Example: name "core", no description, nameSpace "agent" and no children gives
			// <ServiceGroup Name="core" NameSpace="agent"/>, provided checkXMLContent returns
			// "core" unchanged.
			StringBuffer strAttrs = new StringBuffer("<ServiceGroup ");
			if (name != null) {
				strAttrs.append("Name=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(name)).append("\" ");
			}
			if (description != null) {
				strAttrs.append("Description=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(description)).append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// trim removes the trailing space, so the '>' or "/>" written next follows the last
			// quote directly.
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
				os_for_xml_generating.write("</ServiceGroup>".getBytes("UTF-8"));
			}
		}
		catch (java.io.IOException e) {
			// Stream failures surface as ValidationException carrying only the IOException's
			// message text.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
