/*
 * Represents the Sender message sub-section: an optional message text together with a locked flag
 * and an ADMIN/USER apply mode. Parser callbacks, importFromElement and the two export methods
 * move these three values between objects, DOM elements and UTF-8 text. The text body is read from
 * and written as a CDATA section. A present body takes priority over child objects when streaming,
 * and every setOpt method throws an Error after setReadonly.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Specify Sender Message section
 */
public class SenderMessage extends AbstractSchema {
    public static final Integer ADMIN = 0;
    public static final Integer USER = 1;

    private static final long serialVersionUID = 1L;
    /**
     * Null means the attribute or body is absent, and absent values are skipped on output. The
     * getDef methods only report defaults and are never applied here.
     */
    private java.lang.Boolean locked;
    private java.lang.Integer applyMode;
    private java.lang.String content;

    public SenderMessage() {
	nameSpace	= "agent";

    }

    public String getObjectTypeName() {
        return "SenderMessage";
    }

    public java.lang.Boolean getDeflocked() {
	return Boolean.FALSE;
    }

    public java.lang.Boolean getOptlocked() {
	return locked;
    }

    public void setOptlocked(java.lang.Boolean value) {
	if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

	locked = value;
    }

    public java.lang.Integer getDefApplyMode() {
	return ADMIN;
    }

    public java.lang.Integer getOptApplyMode() {
	return applyMode;
    }

    /**
     * Turns 0 into "ADMIN" and 1 into "USER". Any other stored code, for example 3 from
     * setOptApplyMode, throws ValidationException, which stops exportToElement and doSerialize.
     */
    public java.lang.String getOptApplyModeValue() throws com.ralrora.scm.common.configobject.ValidationException {
	if (applyMode == null) return null;
	String s = null;

	switch(applyMode.intValue() ) {
	case 0: s = "ADMIN";break;
	case 1: s = "USER";break;
	default: throw new ValidationException("SenderMessage/ApplyMode: invalid attribute value:" + applyMode +"!");
	}
	return s;
    }

    public void setOptApplyMode(java.lang.Integer value) {
	if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

	applyMode = value;
    }

    /**
     * Case-sensitive exact match. Null clears the mode, and "USER" stores 1, while "user" throws
     * ValidationException.
     */
    public void setOptApplyModeValue(java.lang.String value) throws com.ralrora.scm.common.configobject.ValidationException {
	if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	if (value == null) {
	    applyMode = null;
	    return ;
	}
	if ("ADMIN".equals(value) ) applyMode = ADMIN;
	else if ("USER".equals(value) ) applyMode = USER;
	else throw new ValidationException("SenderMessage/ApplyMode: invalid attribute value:" + value +"!");
    }

    public java.lang.String getOptContent() {
	return content;
    }

    /**
     *	Message content to show
     */
    public void setOptContent(java.lang.String value) {
	if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

	content = value;
    }

    public int getObjectType() {
        return 327872;
    }

    public void validate() throws ValidationException {
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }

    /**
     * Writes the parsed text straight into the field without calling setOptContent.
     */
    public void putTextContent(String tContent) throws SAXException {
	content = tContent;
    }

    /**
     * Attributes that are absent are left unchanged. A present locked value is TRUE only when it
     * is "1". A bad ApplyMode text is wrapped in SAXException, but the readonly Error is not
     * caught.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
	try {
	    String value = null;

	    if ((value = attris.getValue("locked")) != null) {
		locked = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
	    }
	    if ((value = attris.getValue("ApplyMode")) != null) {
		setOptApplyModeValue(value);
	    }
	} catch (RuntimeException e0) {
	    throw new SAXException(e0);
	} catch (Exception e) {
	    throw new SAXException(e);
	}
    }

    public void setReadonly() {
	super.setReadonly();
    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * Refuses any tag other than SenderMessage before changing anything. The attributes follow the
     * "1" rule, and the body is always overwritten with the result of XMLHelper.getCDATASection.
     */
    public void importFromElement(Element element) throws com.ralrora.scm.common.configobject.ValidationException {
        if (!"SenderMessage".equals(element.getNodeName()))
            throw new ValidationException("SenderMessage: can't import element(" + element.getNodeName() + ")!");
	// process attributes
	String value = XMLHelper.getAttribute(element,"locked");
	if (value != null) locked = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
	value =  XMLHelper.getAttribute(element,"ApplyMode");
	if (value != null) setOptApplyModeValue(value);

	// get content
	content = XMLHelper.getCDATASection(element);

    }

    /**
     * Attributes are set only when non-null, the body becomes a CDATA child node, and any
     * children's elements follow it. NameSpace is written only by doSerialize, not here.
     */
    public Element exportToElement(Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
    validate();
    Element element = doc.createElement("SenderMessage");
    // dump attributes
    if (locked != null) {
        element.setAttribute("locked",(locked.booleanValue() ? "1" : "0"));
    }
    if (applyMode != null) {
        element.setAttribute("ApplyMode",getOptApplyModeValue());
    }
    // process content
    if (content != null) {
	Node n = doc.createCDATASection(content);
        element.appendChild(n);
    }
    Vector v = getChildren();
        Transportable t;
        for (int i=0; i<v.size(); i++) {
            t = (Transportable) v.get(i);
	    element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
     * Streams the element as UTF-8. For example, applyMode 0 and body "hi" with the constructor's
     * namespace give <SenderMessage ApplyMode="ADMIN" NameSpace="agent"> followed by
     * toCDATASection("hi") and </SenderMessage>.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
	try {
    validate();
	    StringBuffer strAttrs = new StringBuffer("<SenderMessage ");

	    // dump attributes
	    if (locked != null) {
		strAttrs.append("locked").append("=").append((locked.booleanValue() ? "\"1\" " : "\"0\" "));
	    }
	    if (applyMode != null) {
		strAttrs.append("ApplyMode").append("=\"").append(getOptApplyModeValue()).append("\" ");
	    }
	    if (nameSpace != null && nameSpace.trim().length() > 0) {
		strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	    }
	    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

	    // This ">" prefix is written only together with a body, and the early return means
	    // children are skipped whenever a body is set.
	    StringBuffer strSimple = new StringBuffer(">");
	    // putTextContent
	    if (content != null) {
		strSimple.append(toCDATASection(content));
		strSimple.append("</SenderMessage>");
		os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
		return ;
	    }

            boolean closed = false;
	    // dump objects
	    Vector v = getChildren();
	    int cNum = v.size();
	    Transportable t;
	    if (cNum > 0) {
		os_for_xml_generating.write('>');
                closed = true;
		for (int i=0; i<v.size(); i++) {
		    t = (Transportable) v.get(i);
		    t.doSerialize(os_for_xml_generating);
		}
	    }
            // With no body and no children the tag self-closes; with children it gets an explicit
            // end tag after them.
            if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else os_for_xml_generating.write("</SenderMessage>".getBytes("UTF-8"));
            return ;
	} catch (IOException e) {
	    // The IOException is reduced to its message inside a ValidationException.
	    throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
        }
    }
}
