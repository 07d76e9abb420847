/*
 * Keeps an ordered list of MemPolicy children in the "agent" namespace and moves it between memory
 * and XML. Parsed children arrive through placeSonObject or importFromElement; exportToElement
 * builds a DOM element and doSerialize streams UTF-8 text. Adding, inserting or replacing a policy
 * throws an Error after setReadonly, and setReadonly also passes the flag to each held policy.
 */
package com.ralrora.scm.common.configobject.agent;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class MemPolicyZone extends com.ralrora.scm.common.configobject.AbstractSchema
{
    private static final long serialVersionUID = 1L;
public MemPolicyZone() {
nameSpace = "agent";
// The single child group allows anywhere from zero to Integer.MAX_VALUE policies; getMemPolicy and
// getMemPolicyCount both read it by this key.
children.put(0x50066, new com.ralrora.scm.common.configobject.ChildGroup(0, Integer.MAX_VALUE));
}

public String getObjectTypeName() {
return "MemPolicyZone";
}

public void addMemPolicy(MemPolicy value) {
if (isReadonly())
	throw new Error("The schema object is got by readonly, can't be changed!");
addChild(value);
}

/**
 * Inserts at the given position through the base class, unlike the one-argument form, which
 * appends.
 */
public void addMemPolicy(int index, MemPolicy value) {
if (isReadonly())
	throw new Error("The schema object is got by readonly, can't be changed!");
addChild(index, value);
}

public Vector<MemPolicy> getMemPolicy() {
// Builds a separate Vector per call, so callers may alter it without touching the stored children.
Vector<MemPolicy> v = new Vector<MemPolicy>();
com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(0x50066);
for (com.ralrora.scm.common.configobject.Transportable child : childGroup)
	v.add((MemPolicy)child);
return v;
}

public int getMemPolicyCount() {
com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(0x50066);
return childGroup.size();
}

public MemPolicy getMemPolicy(int index) {
com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(0x50066);
return (MemPolicy) childGroup.get(index);
}

public void setMemPolicy(int index, MemPolicy value) {
if (isReadonly())
	throw new Error("The schema object is got by readonly, can't be changed!");
setChild(index, value);
}

public void removeMemPolicy(MemPolicy value) {
removeChild(value);
}

public int getObjectType() {
return 0x50126;
}

public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
}

/**
 * Children of other types are ignored without error; exceptions from the add are rethrown as
 * SAXException for the parser.
 */
public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException {
if (sonObject instanceof MemPolicy)
	try {
		addMemPolicy((MemPolicy)sonObject);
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

public void setReadonly() {
super.setReadonly();
int objCnt = getMemPolicyCount();
for(int i = 0; i < objCnt; i++) {
	getMemPolicy(i).setReadonly();
}
}

public void checkIntegrity() throws org.xml.sax.SAXException {
}

/**
 * Only an element named MemPolicyZone is accepted. Each MemPolicy child element is imported into
 * its own new object and appended, so importing into a non-empty zone adds to what is already
 * there.
 */
public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException {
if (!"MemPolicyZone".equals(element.getNodeName()))
	throw new com.ralrora.scm.common.configobject.ValidationException("MemPolicyZone: can't import element(" + element.getNodeName() + ")!");
java.util.ArrayList<org.w3c.dom.Element> v = null;
v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "MemPolicy");
for(int i = 0; i < v.size(); i++) {
	MemPolicy memPolicyObj = new MemPolicy();
	memPolicyObj.importFromElement(v.get(i));
	addMemPolicy(memPolicyObj);
}
}

/**
 * Each child's own element is appended in the order getChildren returns them; validate does no
 * checking here.
 */
public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
validate();
org.w3c.dom.Element element = doc.createElement("MemPolicyZone");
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
StringBuffer strAttrs = new StringBuffer("<MemPolicyZone ");
if ((nameSpace != null) && (nameSpace.trim().length() > 0))
	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
// The open tag is written without its closing bracket; the branch below finishes it as ">" plus
// children plus "</MemPolicyZone>", or as "/>" when there are no children.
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
	os_for_xml_generating.write("</MemPolicyZone>".getBytes("UTF-8"));
} catch(IOException e) {
	// Any write failure is reported as ValidationException carrying just the IOException message.
	throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
}
}
}
