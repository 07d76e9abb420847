/*
 * Models the agent Sender policy section in memory. It holds three optional attributes,
 * NotifySender, LockNotifySender and ApplyModeNotifySender, and up to one each of SenderSubject,
 * SenderMessage and SenderInfectionInformation children kept in the inherited children map. The
 * SAX-style callbacks initByAttributes and placeSonObject fill it from parsed attributes and child
 * objects, and importFromElement fills it from a DOM element. It is written back out as a DOM
 * element by exportToElement or as UTF-8 text by doSerialize. Every setOpt method refuses changes
 * with an Error once the object is readonly, and setReadonly passes that state down to the
 * attached children.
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

/**
 * Agent/Sender policy section
 */
public class Sender extends AbstractSchema {
    /**
     * These are the codes stored in applyModeNotifySender. The Value getter and setter below map
     * the strings "ADMIN" and "USER" to 0 and 1.
     */
    public static final Integer ADMIN = 0;
    public static final Integer USER = 1;

    private static final long serialVersionUID = 1L;
    /**
     * Each of these three fields stays null until it is set or parsed, and null means the
     * attribute is left out by both export paths. The getDef methods report defaults, but nothing
     * in this class puts them in place of null.
     */
    private java.lang.Boolean notifySender;
    private java.lang.Boolean lockNotifySender;
    private java.lang.Integer applyModeNotifySender;

    public Sender() {
	nameSpace	= "agent";
	// Child slots are keyed by type code. 327872 and 327873 equal the getObjectType values of
	// SenderMessage and SenderInfectionInformation, and the getters below read slot 327871 as
	// SenderSubject.
	children.put(327871, new ChildGroup(0, 1));
	children.put(327872, new ChildGroup(0, 1));
	children.put(327873, new ChildGroup(0, 1));

    }

    public String getObjectTypeName() {
        return "Sender";
    }

    /**
     * This is only a default: getOptNotifySender still returns null when the value is unset, so
     * callers must fall back to this method themselves.
     */
    public java.lang.Boolean getDefNotifySender() {
	return Boolean.TRUE;
    }

    public java.lang.Boolean getOptNotifySender() {
	return notifySender;
    }

    public void setOptNotifySender(java.lang.Boolean value) {
	if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

	notifySender = value;
    }

    public java.lang.Boolean getDefLockNotifySender() {
	return Boolean.FALSE;
    }

    public java.lang.Boolean getOptLockNotifySender() {
	return lockNotifySender;
    }

    /**
     *	If set to 1 then the NotifySender value is locked, default is 0
     */
    public void setOptLockNotifySender(java.lang.Boolean value) {
	if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

	lockNotifySender = value;
    }

    public java.lang.Integer getDefApplyModeNotifySender() {
	return ADMIN;
    }

    public java.lang.Integer getOptApplyModeNotifySender() {
	return applyModeNotifySender;
    }

    /**
     * Converts the stored code to its attribute text, so 1 gives "USER". Any code other than 0 or
     * 1, such as one stored through setOptApplyModeNotifySender(2), throws ValidationException
     * here, which makes both export methods fail.
     */
    public java.lang.String getOptApplyModeNotifySenderValue() throws com.ralrora.scm.common.configobject.ValidationException {
	if (applyModeNotifySender == null) return null;
	String s = null;

	switch(applyModeNotifySender.intValue() ) {
	case 0: s = "ADMIN";break;
	case 1: s = "USER";break;
	default: throw new ValidationException("Sender/ApplyModeNotifySender: invalid attribute value:" + applyModeNotifySender +"!");
	}
	return s;
    }

    /**
     *	Apply mode
     */
    public void setOptApplyModeNotifySender(java.lang.Integer value) {
	if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

	applyModeNotifySender = value;
    }

    /**
     * This is the inverse of the getter above and the path both parsers use. Matching is exact and
     * case-sensitive, so "admin" or " ADMIN" throws ValidationException, while null clears the
     * field.
     */
    public void setOptApplyModeNotifySenderValue(java.lang.String value) throws com.ralrora.scm.common.configobject.ValidationException {
	if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	if (value == null) {
	    applyModeNotifySender = null;
	    return ;
	}
	if ("ADMIN".equals(value) ) applyModeNotifySender = ADMIN;
	else if ("USER".equals(value) ) applyModeNotifySender = USER;
	else throw new ValidationException("Sender/ApplyModeNotifySender: invalid attribute value:" + value +"!");
    }

    public com.ralrora.scm.common.configobject.agent.SenderSubject getOptSenderSubject() {
	// Returns only the first entry of the slot, or null when the slot is empty.
	ChildGroup cg = children.get(327871);
	if (cg.size() > 0) return (SenderSubject) cg.get(0);
	else return null;
    }

    /**
     * A null value detaches the current SenderSubject if there is one; a non-null value is handed
     * to the inherited setChild.
     */
    public void setOptSenderSubject(com.ralrora.scm.common.configobject.agent.SenderSubject value) {
	if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	if (value == null) {
	    SenderSubject obj = getOptSenderSubject();
	    if (obj != null) removeChild(obj);
        }
	else setChild(value);
    }

    public com.ralrora.scm.common.configobject.agent.SenderMessage getOptSenderMessage() {
	ChildGroup cg = children.get(327872);
	if (cg.size() > 0) return (SenderMessage) cg.get(0);
	else return null;
    }

    public void setOptSenderMessage(com.ralrora.scm.common.configobject.agent.SenderMessage value) {
	if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	if (value == null) {
	    SenderMessage obj = getOptSenderMessage();
	    if (obj != null) removeChild(obj);
        }
	else setChild(value);
    }

    public com.ralrora.scm.common.configobject.agent.SenderInfectionInformation getOptSenderInfectionInformation() {
	ChildGroup cg = children.get(327873);
	if (cg.size() > 0) return (SenderInfectionInformation) cg.get(0);
	else return null;
    }

    public void setOptSenderInfectionInformation(com.ralrora.scm.common.configobject.agent.SenderInfectionInformation value) {
	if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	if (value == null) {
	    SenderInfectionInformation obj = getOptSenderInfectionInformation();
	    if (obj != null) removeChild(obj);
        }
	else setChild(value);
    }

    public int getObjectType() {
        return 327864;
    }

    public void validate() throws ValidationException {
    }

    /**
     * Dispatches a parsed child by its runtime type to the matching setter, and ignores any other
     * type without error. Checked exceptions and RuntimeExceptions are wrapped in SAXException,
     * but the Error thrown for a readonly object is not caught and passes through unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	if (sonObject instanceof SenderSubject) {
	    try {
		setOptSenderSubject((SenderSubject) sonObject);
	    } catch (RuntimeException e0) {
		throw new SAXException(e0);
	    } catch (Exception e) {
		throw new SAXException(e);
	    }
	    return ;
	} else if (sonObject instanceof SenderMessage) {
	    try {
		setOptSenderMessage((SenderMessage) sonObject);
	    } catch (RuntimeException e0) {
		throw new SAXException(e0);
	    } catch (Exception e) {
		throw new SAXException(e);
	    }
	    return ;
	} else if (sonObject instanceof SenderInfectionInformation) {
	    try {
		setOptSenderInfectionInformation((SenderInfectionInformation) sonObject);
	    } catch (RuntimeException e0) {
		throw new SAXException(e0);
	    } catch (Exception e) {
		throw new SAXException(e);
	    }
	    return ;
	}
    }

    public void putTextContent(String tContent) throws SAXException {}

    /**
     * Reads the three attributes from a start tag; an absent attribute leaves its field as it was.
     * An unknown apply-mode text comes out as a SAXException that wraps the ValidationException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
	try {
	    String value = null;

	    if ((value = attris.getValue("NotifySender")) != null) {
		// Only the exact value "1" yields TRUE; any other value present, such as "true" or "0",
		// yields FALSE.
		notifySender = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
	    }
	    if ((value = attris.getValue("LockNotifySender")) != null) {
		lockNotifySender = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
	    }
	    if ((value = attris.getValue("ApplyModeNotifySender")) != null) {
		setOptApplyModeNotifySenderValue(value);
	    }
	} catch (RuntimeException e0) {
	    throw new SAXException(e0);
	} catch (Exception e) {
	    throw new SAXException(e);
	}
    }

    /**
     * Sets the base state first and then each attached child, so the shown child types also refuse
     * their own setters once the Sender is readonly.
     */
    public void setReadonly() {
	super.setReadonly();
	if (getOptSenderSubject() != null) {
	    getOptSenderSubject().setReadonly();
	}
	if (getOptSenderMessage() != null) {
	    getOptSenderMessage().setReadonly();
	}
	if (getOptSenderInfectionInformation() != null) {
	    getOptSenderInfectionInformation().setReadonly();
	}
    }

    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element element) throws com.ralrora.scm.common.configobject.ValidationException {
        // Rejects an element with any other tag name before touching a field, so a mismatched
        // element leaves this object unchanged.
        if (!"Sender".equals(element.getNodeName()))
            throw new ValidationException("Sender: can't import element(" + element.getNodeName() + ")!");
	// process attributes
	String value = XMLHelper.getAttribute(element,"NotifySender");
	// Uses the same rule as initByAttributes: only "1" counts as TRUE.
	if (value != null) notifySender = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
	value =  XMLHelper.getAttribute(element,"LockNotifySender");
	if (value != null) lockNotifySender = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
	value =  XMLHelper.getAttribute(element,"ApplyModeNotifySender");
	if (value != null) setOptApplyModeNotifySenderValue(value);

        ArrayList<Element> v = null;
	v = XMLHelper.getChildElementByName(element,"SenderSubject");
	// Only the first matching child element is imported, and any later duplicates are ignored. The
	// child is fully imported before it is attached, so a failure inside its import attaches no
	// new child.
	if (v.size() > 0) {
	    SenderSubject senderSubjectObj = new SenderSubject();
            senderSubjectObj.importFromElement(v.get(0));
        setOptSenderSubject(senderSubjectObj);
	}
	v = XMLHelper.getChildElementByName(element,"SenderMessage");
	if (v.size() > 0) {
	    SenderMessage senderMessageObj = new SenderMessage();
            senderMessageObj.importFromElement(v.get(0));
        setOptSenderMessage(senderMessageObj);
	}
	v = XMLHelper.getChildElementByName(element,"SenderInfectionInformation");
	if (v.size() > 0) {
	    SenderInfectionInformation senderInfectionInformationObj = new SenderInfectionInformation();
            senderInfectionInformationObj.importFromElement(v.get(0));
        setOptSenderInfectionInformation(senderInfectionInformationObj);
	}
    }

    /**
     * Runs validate, which is empty here, then sets only the non-null attributes and appends each
     * child's own exported element in getChildren order. Unlike doSerialize, this path writes no
     * NameSpace attribute.
     */
    public Element exportToElement(Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
    validate();
    Element element = doc.createElement("Sender");
    // dump attributes
    if (notifySender != null) {
        element.setAttribute("NotifySender",(notifySender.booleanValue() ? "1" : "0"));
    }
    if (lockNotifySender != null) {
        element.setAttribute("LockNotifySender",(lockNotifySender.booleanValue() ? "1" : "0"));
    }
    if (applyModeNotifySender != null) {
        element.setAttribute("ApplyModeNotifySender",getOptApplyModeNotifySenderValue());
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
     * Streams the section as text: the start tag with its attributes, then either "/>" when there
     * are no children, or ">" followed by each child's serialization and "</Sender>". For example,
     * NotifySender TRUE with the constructor's namespace, no other fields and no children gives
     * <Sender NotifySender="1" NameSpace="agent"/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
	try {
    validate();
	    StringBuffer strAttrs = new StringBuffer("<Sender ");

	    // dump attributes
	    if (notifySender != null) {
		strAttrs.append("NotifySender").append("=").append((notifySender.booleanValue() ? "\"1\" " : "\"0\" "));
	    }
	    if (lockNotifySender != null) {
		strAttrs.append("LockNotifySender").append("=").append((lockNotifySender.booleanValue() ? "\"1\" " : "\"0\" "));
	    }
	    if (applyModeNotifySender != null) {
		strAttrs.append("ApplyModeNotifySender").append("=\"").append(getOptApplyModeNotifySenderValue()).append("\" ");
	    }
	    if (nameSpace != null && nameSpace.trim().length() > 0) {
		strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	    }
	    // Each attribute is appended with a trailing space, and trim drops the last one. The tag
	    // text therefore ends right after the final quote, or right after "Sender" when nothing
	    // was appended.
	    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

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
            if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else os_for_xml_generating.write("</Sender>".getBytes("UTF-8"));
            return ;
	} catch (IOException e) {
	    // A write failure is reported as a ValidationException that carries only the IOException
	    // message, not the exception itself.
	    throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
        }
    }
}
