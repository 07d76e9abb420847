/*
 * Holds two optional settings for message flow control, an Enable flag and a MessageDelay integer,
 * in the "agent" namespace. Both can come from SAX attributes through initByAttributes or from a
 * DOM element through importFromElement, and both are written out by exportToElement and
 * doSerialize. A null field means the attribute was absent, and it is left out again on output.
 * The setters throw an Error once setReadonly has been called.
 */
package com.ralrora.scm.common.configobject.agent;

import java.io.IOException;
import java.io.OutputStream;

public class MessageFlowControl extends com.ralrora.scm.common.configobject.AbstractSchema
{
    private static final long serialVersionUID = 1L;
/**
 * Null when unset; getOptEnable returns that null instead of the TRUE that getDefEnable offers, so
 * callers apply the default themselves.
 */
private Boolean enable;
/**
 * Null when unset; any int is accepted, with no range check.
 */
private Integer messageDelay;

public MessageFlowControl() {
nameSpace = "agent";
}

public String getObjectTypeName() {
return "MessageFlowControl";
}

public Boolean getDefEnable() {
return Boolean.TRUE; }

public Boolean getOptEnable() {
return this.enable;
}

public void setOptEnable(Boolean value) {
if (isReadonly())
	throw new Error("The schema object is got by readonly, can't be changed!");
this.enable = value;
}

public Integer getOptMessageDelay() {
return this.messageDelay;
}

public void setOptMessageDelay(Integer value) {
if (isReadonly())
	throw new Error("The schema object is got by readonly, can't be changed!");
this.messageDelay = value;
}

public int getObjectType() {
return 0x5000B;
}

public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
}

public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException {
}

public void putTextContent(String tContent) throws org.xml.sax.SAXException {
}

/**
 * An absent attribute leaves its field untouched. A MessageDelay that is not a decimal int, such
 * as "abc", raises a ValidationException naming MessageFlowControl/MessageDelay, and the outer
 * catch then wraps that in a SAXException.
 */
public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
try {
String value = null;
value = attris.getValue("Enable");
if (value != null) {
	// Only the exact text "1" gives true; "0", "true" or any other text gives false.
	this.enable = Boolean.valueOf("1".equals(value));
}
value = attris.getValue("MessageDelay");
if (value != null) {
	try {
		this.messageDelay = Integer.valueOf(Integer.valueOf(value).intValue());
	} catch(RuntimeException re) {
		throw new com.ralrora.scm.common.configobject.ValidationException("MessageFlowControl/MessageDelay" + ": invalid attribute value:" + value + "! " + re.getMessage());
	} catch(Exception e) {
		throw new com.ralrora.scm.common.configobject.ValidationException("MessageFlowControl/MessageDelay" + ": invalid attribute value:" + value + "! " + e.getMessage());
	}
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
if (!"MessageFlowControl".equals(element.getNodeName()))
	throw new com.ralrora.scm.common.configobject.ValidationException("MessageFlowControl: can't import element(" + element.getNodeName() + ")!");
String value = null;
// Same parsing as initByAttributes, except that a bad MessageDelay leaves as a ValidationException
// with no SAX wrapping.
value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Enable");
if (value != null)
	this.enable = Boolean.valueOf("1".equals(value));
value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "MessageDelay");
if (value != null)
	try {
		this.messageDelay = Integer.valueOf(Integer.valueOf(value).intValue());
	} catch(Exception e) {
		throw new com.ralrora.scm.common.configobject.ValidationException("MessageFlowControl/MessageDelay" + ": invalid attribute value:" + value + "! " + e.getMessage());
	}
}

public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
validate();
org.w3c.dom.Element element = doc.createElement("MessageFlowControl");
// Booleans are written as "1" or "0", the same form the import methods read back.
if (this.enable != null)
	element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
if (this.messageDelay != null)
	element.setAttribute("MessageDelay", this.messageDelay.toString());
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
StringBuffer strAttrs = new StringBuffer("<MessageFlowControl ");
if (this.enable != null)
	strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
if (this.messageDelay != null)
	strAttrs.append("MessageDelay=\"").append(this.messageDelay.toString()).append("\" ");
if ((nameSpace != null) && (nameSpace.trim().length() > 0))
	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
// With Enable true, a delay of 50 and no children, the output is <MessageFlowControl Enable="1"
// MessageDelay="50" NameSpace="agent"/>.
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
	os_for_xml_generating.write("</MessageFlowControl>".getBytes("UTF-8"));
} catch(IOException e) {
	// Stream errors are turned into ValidationException with the IOException's message.
	throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
}
}
}
