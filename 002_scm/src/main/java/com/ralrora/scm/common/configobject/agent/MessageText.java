/*
 * Models a text message whose body is kept as character data, with an ApplyMode of ADMIN (0) or
 * USER (1) and a locked flag, in the "agent" namespace. The body arrives through putTextContent
 * during SAX parsing or from the element's CDATA section on DOM import. ApplyMode travels as its
 * name in XML and as an Integer in memory, with getOptApplyModeValue and setOptApplyModeValue
 * converting between the two. All setters throw an Error after setReadonly.
 */
package com.ralrora.scm.common.configobject.agent;

import java.io.IOException;
import java.io.OutputStream;

public class MessageText extends com.ralrora.scm.common.configobject.AbstractSchema
{
    private static final long serialVersionUID = 1L;
public static final Integer ADMIN = Integer.valueOf(0);
public static final Integer USER = Integer.valueOf(1);
private Integer applyMode; //default ADMIN
private Boolean locked; //default false
/**
 * Null means no body; when non-null it decides how doSerialize finishes the element.
 */
private String content;

public MessageText() {
nameSpace = "agent";
}

public String getObjectTypeName() {
return "MessageText";
}

public Integer getDefApplyMode() {
return this.ADMIN; }

public Integer getOptApplyMode() {
return this.applyMode;
}

/**
 * Maps 0 to "ADMIN" and 1 to "USER" and returns null when unset. Any other stored number, such as
 * 2, throws ValidationException, and export and serialization both call this method.
 */
public String getOptApplyModeValue() throws com.ralrora.scm.common.configobject.ValidationException {
if (this.applyMode == null)
	return null;
String s = null;
switch (this.applyMode.intValue()) {
	case 0x0:
		s = "ADMIN";
		break;
	case 0x1:
		s = "USER";
		break;
	default:
		throw new com.ralrora.scm.common.configobject.ValidationException("MessageText/ApplyMode: invalid attribute value:" + this.applyMode.intValue() + "!");
}
return s;
}

/**
 * No range check happens here, so a value such as 2 is stored and fails only later, when it is
 * turned back into a name.
 */
public void setOptApplyMode(Integer value) {
if (isReadonly())
	throw new Error("The schema object is got by readonly, can't be changed!");
this.applyMode = value;
}

/**
 * Names must match "ADMIN" or "USER" exactly, so "admin" is rejected; null clears the mode.
 */
public void setOptApplyModeValue(String value) throws com.ralrora.scm.common.configobject.ValidationException {
if (isReadonly())
	throw new Error("The schema object is got by readonly, can't be changed!");
if (value == null) {
	this.applyMode = null;
	return;
}
if (value.equals("ADMIN")) {
	this.applyMode = this.ADMIN;
} else if (value.equals("USER")) {
	this.applyMode = this.USER;
} else {
	throw new com.ralrora.scm.common.configobject.ValidationException("MessageText/ApplyMode: invalid attribute value:" + value + "!");
}
}

public Boolean getDeflocked() {
return Boolean.FALSE; }

public Boolean getOptlocked() {
return this.locked;
}

public void setOptlocked(Boolean value) {
if (isReadonly())
	throw new Error("The schema object is got by readonly, can't be changed!");
this.locked = value;
}

public String getOptContent() {
return this.content;
}

public void setOptContent(String value) {
if (isReadonly())
	throw new Error("The schema object is got by readonly, can't be changed!");
this.content = value;
}

public int getObjectType() {
return 0x500A9;
}

public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
}

public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException {
}

/**
 * Stores the text the parser delivers, replacing any earlier value.
 */
public void putTextContent(String tContent) throws org.xml.sax.SAXException {
this.content = tContent;
}

public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
try {
String value = null;
// Going through setOptApplyModeValue rejects unknown names, and that ValidationException is then
// wrapped in a SAXException below.
value = attris.getValue("ApplyMode");
if (value != null) {
	setOptApplyModeValue(value);
}
value = attris.getValue("locked");
if (value != null) {
	this.locked = Boolean.valueOf("1".equals(value));
}
} catch(RuntimeException re) {
	throw new org.xml.sax.SAXException(re);
} catch(Exception e) {
	throw new org.xml.sax.SAXException(e);
}
}

public void setReadonly() {
super.setReadonly();
}

public void checkIntegrity() throws org.xml.sax.SAXException {
}

public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException {
if (!"MessageText".equals(element.getNodeName()))
	throw new com.ralrora.scm.common.configobject.ValidationException("MessageText: can't import element(" + element.getNodeName() + ")!");
String value = null;
value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "ApplyMode");
if (value != null)
	setOptApplyModeValue(value);
value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "locked");
if (value != null)
	this.locked = Boolean.valueOf("1".equals(value));
// Runs whether or not ApplyMode and locked were present, so an import always sets the body to what
// XMLHelper finds.
this.content = com.ralrora.scm.common.configobject.XMLHelper.getCDATASection(element);
}

public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
validate();
org.w3c.dom.Element element = doc.createElement("MessageText");
if (this.applyMode != null)
	element.setAttribute("ApplyMode", getOptApplyModeValue());
if (this.locked != null)
	element.setAttribute("locked", this.locked.booleanValue() ? "1" : "0");
// The body is added as a CDATA node before any child elements; the DOM path keeps the children as
// well as the body.
if (this.content != null) {
	org.w3c.dom.Node n = doc.createCDATASection(this.content);
	element.appendChild(n);
}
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
StringBuffer strAttrs = new StringBuffer("<MessageText ");
if (this.applyMode != null)
	strAttrs.append("ApplyMode=\"").append(getOptApplyModeValue()).append("\" ");
if (this.locked != null)
	strAttrs.append("locked=").append(this.locked.booleanValue() ? "\"1\" " : "\"0\" ");
if ((nameSpace != null) && (nameSpace.trim().length() > 0))
	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
// When there is a body, the element is closed straight after it and the method returns, so child
// objects are not written on this path. For USER, locked true and a body, the output is
// <MessageText ApplyMode="USER" locked="1" NameSpace="agent">, then the CDATA form of the body,
// then </MessageText>.
StringBuffer strSimple = new StringBuffer(">");
if (this.content != null) {
	strSimple.append(toCDATASection(this.content));
	strSimple.append("</MessageText>");
	os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
	return;
}
// Reached only without a body; it writes ">" plus the children, or "/>" when there are none.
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
	os_for_xml_generating.write("</MessageText>".getBytes("UTF-8"));
} catch(IOException e) {
	throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
}
}
}
