/*
 * Keeps an ordered list of Link children in the "agent" namespace and carries it to and from XML.
 * SAX parsing feeds Links in through placeSonObject, importFromElement rebuilds them from a DOM
 * element, and exportToElement or doSerialize write them back out. Each add or set checks
 * isReadonly and throws an Error once setReadonly has run, so all edits must come before freezing.
 */
package com.ralrora.scm.common.configobject.agent;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class MemPolicyLink extends com.ralrora.scm.common.configobject.AbstractSchema
{
    private static final long serialVersionUID = 1L;
public MemPolicyLink() {
nameSpace = "agent";
// Registers the only child group, with a minimum of 0 and a maximum of Integer.MAX_VALUE, so an
// empty list is legal; every typed getter below looks the Links up under this same key.
children.put(0x50058, new com.ralrora.scm.common.configobject.ChildGroup(0, Integer.MAX_VALUE));
}

public String getObjectTypeName() {
return "MemPolicyLink";
}

public void addLink(Link value) {
if (isReadonly())
	throw new Error("The schema object is got by readonly, can't be changed!");
addChild(value);
}

public void addLink(int index, Link value) {
if (isReadonly())
	throw new Error("The schema object is got by readonly, can't be changed!");
addChild(index, value);
}

public Vector<Link> getLink() {
// A new Vector is filled on each call, so changing the returned Vector does not change this
// object.
Vector<Link> v = new Vector<Link>();
com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(0x50058);
for (com.ralrora.scm.common.configobject.Transportable child : childGroup)
	v.add((Link)child);
return v;
}

public int getLinkCount() {
com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(0x50058);
return childGroup.size();
}

public Link getLink(int index) {
com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(0x50058);
return (Link) childGroup.get(index);
}

public void setLink(int index, Link value) {
if (isReadonly())
	throw new Error("The schema object is got by readonly, can't be changed!");
setChild(index, value);
}

public void removeLink(Link value) {
removeChild(value);
}

public int getObjectType() {
return 0x50052;
}

public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
}

/**
 * Links from the parser are appended in document order, and any other child type is dropped
 * without error. Exceptions from addLink become SAXException, but the Error raised on a readonly
 * object is neither a RuntimeException nor an Exception and passes through unwrapped.
 */
public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException {
if (sonObject instanceof Link)
	try {
		addLink((Link)sonObject);
	} catch(RuntimeException re) {
		throw new org.xml.sax.SAXException(re);
	} catch(Exception e) {
		throw new org.xml.sax.SAXException(e);
	}
}

public void putTextContent(String tContent) throws org.xml.sax.SAXException {
}

public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
}

/**
 * Marks this object first, then passes the flag to each Link in index order.
 */
public void setReadonly() {
super.setReadonly();
int objCnt = getLinkCount();
for(int i = 0; i < objCnt; i++) {
	getLink(i).setReadonly();
}
}

public void checkIntegrity() throws org.xml.sax.SAXException {
}

/**
 * Any other element name is rejected; each child element named Link is imported into a fresh Link
 * and appended after the Links already held, not in place of them.
 */
public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException {
if (!"MemPolicyLink".equals(element.getNodeName()))
	throw new com.ralrora.scm.common.configobject.ValidationException("MemPolicyLink: can't import element(" + element.getNodeName() + ")!");
java.util.ArrayList<org.w3c.dom.Element> v = null;
v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "Link");
for(int i = 0; i < v.size(); i++) {
	Link linkObj = new Link();
	linkObj.importFromElement(v.get(i));
	addLink(linkObj);
}
}

public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
validate();
org.w3c.dom.Element element = doc.createElement("MemPolicyLink");
java.util.Vector<?> v = getChildren();
for(int i = 0; i < v.size(); i++) {
	com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v.get(i);
	element.appendChild(t.exportToElement(doc));
}
return element;
}

public void doSerialize(OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
try {
validate();
StringBuffer strAttrs = new StringBuffer("<MemPolicyLink ");
if ((nameSpace != null) && (nameSpace.trim().length() > 0))
	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
// Trimming drops the trailing space so the open tag can end in either "/>" or ">"; with no
// children and the default namespace this writes <MemPolicyLink NameSpace="agent"/>.
os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
boolean closed = false;
java.util.Vector<?> v = getChildren();
int cNum = v.size();
if (cNum > 0) {
	os_for_xml_generating.write('>');
	closed = true;
	for(int i = 0; i < v.size(); i++) {
		com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v.get(i);
		t.doSerialize(os_for_xml_generating);
	}
}
if (!closed)
	os_for_xml_generating.write("/>".getBytes("UTF-8"));
else
	os_for_xml_generating.write("</MemPolicyLink>".getBytes("UTF-8"));
} catch(IOException e) {
	throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
}
}
}
