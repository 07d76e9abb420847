/*
 * Holds an agent's log-handling settings: an aggregation interval, an age limit, an apply mode, a
 * lock flag, age units, and an ordered list of ForwardedEvent children kept in a ChildGroup under
 * key 327816. Values come in from SAX through initByAttributes and placeSonObject, or from DOM
 * through importFromElement. They go out through exportToElement or doSerialize as XML attributes
 * followed by nested child elements. Enum-like settings are stored as Integer codes and translated
 * to and from names by the *Value methods, which both the import and export paths use. Unset
 * fields stay null and are left out of the output, while the getDef* methods only report defaults
 * and never fill fields in.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LogHandling extends AbstractSchema {
/**
 * Codes stored in applyModeAgeLimit, which getOptApplyModeAgeLimitValue maps as 0 to "ADMIN" and 1
 * to "USER".
 */
public static final Integer ADMIN = 0;
public static final Integer USER = 1;

/**
 * Codes stored in ageUnits, mapped as 0, 1 and 2 to "PURGE_DAYS", "PURGE_MONTHS" and
 * "PURGE_YEARS".
 */
public static final Integer PURGE_DAYS = 0;
public static final Integer PURGE_MONTHS = 1;
public static final Integer PURGE_YEARS = 2;

private static final long serialVersionUID = 1;
/**
 * Null means the attribute is unset. Every export skips a null field instead of writing its
 * default.
 */
private Long timedBasedAggregationInterval; /* type: long */
private Long ageLimit; /* type: long */
private Integer applyModeAgeLimit; /* type: ApplyModeAgeLimit */
private Boolean lockAgeLimit; /* type: boolean */
private Integer ageUnits; /* type: AgeUnits */

public LogHandling() {
    nameSpace = "agent";
    // Key 327816 must match the key that getForwardedEvent, getForwardedEventCount and the other
    // accessors read. Those methods expect this group to exist from construction on.
    children.put(327816, new ChildGroup(0, Integer.MAX_VALUE));
}

public String getObjectTypeName() {
    return "LogHandling";
}

/**
 * Returns a fresh default of 300 on each call. getOptTimedBasedAggregationInterval still returns
 * null until a value is set or imported.
 */
public Long getDefTimedBasedAggregationInterval() {
    return Long.valueOf(300);
}

public Long getOptTimedBasedAggregationInterval() {
    return timedBasedAggregationInterval;
}

public void setOptTimedBasedAggregationInterval(Long value) {
    if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.timedBasedAggregationInterval = value;
}

public Long getDefAgeLimit() {
    return Long.valueOf(43200);
}

public Long getOptAgeLimit() {
    return ageLimit;
}

public void setOptAgeLimit(Long value) {
    if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.ageLimit = value;
}

public Integer getDefApplyModeAgeLimit() {
    return ADMIN;
}

public Integer getOptApplyModeAgeLimit() {
    return applyModeAgeLimit;
}

/**
 * Translates the stored code into its name, so code 1 gives "USER".
 * setOptApplyModeAgeLimit(Integer) does no range check, so a code such as 5 is only caught here,
 * as a ValidationException, which also aborts exportToElement and doSerialize.
 */
public String getOptApplyModeAgeLimitValue() throws ValidationException {
    String s;
    if(applyModeAgeLimit==null)
        return null;
    switch(applyModeAgeLimit.intValue()){
    case 0:
        s="ADMIN";
        break;
    case 1:
        s="USER";
        break;
    default:
        throw new ValidationException("LogHandling/ApplyModeAgeLimit: invalid attribute value:"+applyModeAgeLimit+"!");
    }
    return s;
}

public void setOptApplyModeAgeLimit(Integer value) {
    if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.applyModeAgeLimit = value;
}

/**
 * Matching is exact and case-sensitive, so "admin" is rejected. Null clears the field rather than
 * failing.
 */
public void setOptApplyModeAgeLimitValue(String value) throws ValidationException {
    if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if(value == null) {
        this.applyModeAgeLimit = null;
        return;
    }

    if("ADMIN".equals(value))
        this.applyModeAgeLimit = ADMIN;
    else if("USER".equals(value))
        this.applyModeAgeLimit = USER;
    else
        throw new ValidationException("LogHandling/ApplyModeAgeLimit: invalid attribute value:"+value+"!");
}

public Boolean getDefLockAgeLimit() {
    return Boolean.valueOf(false);
}

public Boolean getOptLockAgeLimit() {
    return lockAgeLimit;
}

public void setOptLockAgeLimit(Boolean value) {
    if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.lockAgeLimit = value;
}

public Integer getDefAgeUnits() {
    return PURGE_DAYS;
}

public Integer getOptAgeUnits() {
    return ageUnits;
}

/**
 * Same translation for age units, for example code 2 gives "PURGE_YEARS". Any code outside 0 to 2
 * raises ValidationException here and during export.
 */
public String getOptAgeUnitsValue()throws ValidationException {
    String s;
    if(this.ageUnits==null)
        return null;
    switch(this.ageUnits.intValue()){
    case 0:
        s="PURGE_DAYS";
        break;
    case 1:
        s="PURGE_MONTHS";
        break;
    case 2:
        s="PURGE_YEARS";
        break;
    default:
        throw new ValidationException("LogHandling/AgeUnits: invalid attribute value:"+ageUnits+"!");
    }
    return s;
}

/**
 * Stores the raw code without checking it against PURGE_DAYS..PURGE_YEARS.
 */
public void setOptAgeUnits(Integer value) {
    if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.ageUnits = value;
}

public void setOptAgeUnitsValue(String value) throws ValidationException {
    if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }

    if(value==null) {
        this.ageUnits= null;
        return;
    }
    if("PURGE_DAYS".equals(value))
        this.ageUnits=PURGE_DAYS;
    else if("PURGE_MONTHS".equals(value))
        this.ageUnits=PURGE_MONTHS;
    else if("PURGE_YEARS".equals(value))
        this.ageUnits=PURGE_YEARS;
    else
        throw new ValidationException("LogHandling/AgeUnits: invalid attribute value:"+value+"!");
}

public void addForwardedEvent(ForwardedEvent value) {
    if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.addChild(value);
}

public void addForwardedEvent(int index, ForwardedEvent value) {
    if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.addChild(index, value);
}

/**
 * Builds a new Vector on each call, so adding to or removing from the returned Vector does not
 * change the stored children. Each child is cast to ForwardedEvent.
 */
public Vector<ForwardedEvent> getForwardedEvent() {
    Vector<ForwardedEvent> v = new Vector<ForwardedEvent>();
    ChildGroup childGroup = children.get(327816);
    for (Transportable child: childGroup) {
        v.add((ForwardedEvent) child);
    }
    return v;
}

public int getForwardedEventCount() {
    ChildGroup childGroup = children.get(327816);
    return childGroup.size();
}

/**
 * Index rules and out-of-range behaviour are those of ChildGroup.get.
 */
public ForwardedEvent getForwardedEvent(int index) {
    ChildGroup childGroup = children.get(327816);
    return (ForwardedEvent) childGroup.get(index);
}

public void setForwardedEvent(int index, ForwardedEvent value) {
    if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.setChild(index, value);
}

public void removeForwardedEvent(ForwardedEvent value) {
    this.removeChild(value);
}

/**
 * Type code for this object, distinct from the 327816 key of its child group.
 */
public int getObjectType() {
    return 327852;
}

/**
 * Empty, so the validate() calls in the export methods check nothing. Invalid enum codes are only
 * detected by the *Value getters.
 */
public void validate() throws ValidationException {
}

/**
 * The SAX path calls this once per parsed child object. Objects that are not ForwardedEvent are
 * ignored silently. Exceptions are wrapped in SAXException, but the Error thrown for a read-only
 * object is not an Exception and passes through unwrapped.
 */
public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    if (sonObject instanceof ForwardedEvent) {
        try {
            addForwardedEvent((ForwardedEvent) sonObject);
        } catch (java.lang.RuntimeException e) {
            throw new SAXException(e);
        } catch (java.lang.Exception e) {
            throw new SAXException(e);
        }
        return;
    }
}

public void putTextContent(String tContent) throws SAXException {
}

/**
 * A non-numeric interval such as "abc" makes Long.valueOf throw. That becomes a
 * ValidationException with the field name, which the outer catch then wraps in SAXException. The
 * numeric and lock fields are assigned directly, while the two enum attributes go through their
 * setters and so through the read-only check.
 */
public void initByAttributes(Attributes attris) throws SAXException {
    try {
        String value;
        value = attris.getValue("TimedBasedAggregationInterval");
        if (value != null) {
            try {
                timedBasedAggregationInterval = Long.valueOf(value);
            } catch (java.lang.RuntimeException e) {
                throw new ValidationException("LogHandling/TimedBasedAggregationInterval: invalid attribute value:" + value + "! " + e.getMessage());
            } catch (java.lang.Exception e) {
                throw new ValidationException("LogHandling/TimedBasedAggregationInterval: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }

        value = attris.getValue("AgeLimit");
        if (value != null) {
            try {
                ageLimit = Long.valueOf(value);
            } catch (java.lang.RuntimeException e) {
                throw new ValidationException("LogHandling/AgeLimit: invalid attribute value:" + value + "! " + e.getMessage());
            } catch (java.lang.Exception e) {
                throw new ValidationException("LogHandling/AgeLimit: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }

        value = attris.getValue("ApplyModeAgeLimit");
        if (value != null) {
            setOptApplyModeAgeLimitValue(value);
        }

        value = attris.getValue("LockAgeLimit");
        if (value != null) {
            // Only the exact string "1" gives true; "true", "yes" or "0" all give false. This
            // mirrors the "1"/"0" written by both exports.
            lockAgeLimit = "1".equals(value);
        }

        value = attris.getValue("AgeUnits");
        if (value != null) {
            setOptAgeUnitsValue(value);
        }

    } catch (java.lang.RuntimeException e) {
        throw new SAXException(e);
    } catch (java.lang.Exception e) {
        throw new SAXException(e);
    }
    return;
}

/**
 * Marks this object read-only first, then each ForwardedEvent child, so the whole subtree rejects
 * setter calls afterwards.
 */
public void setReadonly() {
    super.setReadonly();
    int objCnt = getForwardedEventCount();
    for (int i = 0; i < objCnt; i++) {
        getForwardedEvent(i).setReadonly();
    }
}

public void checkIntegrity() throws org.xml.sax.SAXException {
}

/**
 * Rejects any element not named exactly "LogHandling". Attributes are parsed the same way as in
 * initByAttributes, except that parse failures surface directly as ValidationException.
 */
public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
    String value;
    if (!"LogHandling".equals(element.getNodeName())) {
        throw new ValidationException("LogHandling: can't import element(" + element.getNodeName() + ")!");
    }
    value = XMLHelper.getAttribute(element, "TimedBasedAggregationInterval");
    if (value != null) {
        try {
            timedBasedAggregationInterval = Long.valueOf(value);
            } catch (java.lang.Exception e) {
            throw new ValidationException("LogHandling/TimedBasedAggregationInterval: invalid attribute value:" + value + "! " + e.getMessage());
        }
    }
    value = XMLHelper.getAttribute(element, "AgeLimit");
    if (value != null) {
        try {
            ageLimit = Long.valueOf(value);
        } catch (java.lang.Exception e) {
            throw new ValidationException("LogHandling/AgeLimit: invalid attribute value:" + value + "! " + e.getMessage());
        }
    }
    value = XMLHelper.getAttribute(element, "ApplyModeAgeLimit");
    if (value != null) {
        setOptApplyModeAgeLimitValue(value);
    }
    value = XMLHelper.getAttribute(element, "LockAgeLimit");
    if (value != null) {
        lockAgeLimit = "1".equals(value);
    }
    value = XMLHelper.getAttribute(element, "AgeUnits");
    if (value != null) {
        setOptAgeUnitsValue(value);
    }
    
    // Each ForwardedEvent child element is imported into a new object and appended in document
    // order after any children already held.
    ArrayList<org.w3c.dom.Element> v;
    ForwardedEvent forwardedEventObj;
    v = XMLHelper.getChildElementByName(element, "ForwardedEvent");
    for(int i = 0; i < v.size(); i++) {
        forwardedEventObj = new  ForwardedEvent();
        forwardedEventObj.importFromElement(v.get(i));
        addForwardedEvent(forwardedEventObj);
    }
}

/**
 * validate() runs before any element is created, and attributes are written before the child
 * elements are appended.
 */
public org.w3c.dom.Element  exportToElement(org.w3c.dom.Document doc) throws ValidationException {
    validate();
    org.w3c.dom.Element element = doc.createElement("LogHandling");
    if (timedBasedAggregationInterval != null) {
        element.setAttribute("TimedBasedAggregationInterval", timedBasedAggregationInterval.toString());
    }
    if (ageLimit != null) {
        element.setAttribute("AgeLimit", ageLimit.toString());
    }
    if (applyModeAgeLimit != null) {
        // Can throw ValidationException for an out-of-range code, so no partial element is
        // returned.
        element.setAttribute("ApplyModeAgeLimit", getOptApplyModeAgeLimitValue());
    }
    if (lockAgeLimit != null) {
        element.setAttribute("LockAgeLimit", lockAgeLimit.booleanValue() ? "1" : "0");
    }
    if (ageUnits != null) {
        element.setAttribute("AgeUnits", getOptAgeUnitsValue());
    }
    
    Vector<?> v;
    // Exports each object returned by getChildren in order and appends it under this element.
    v = getChildren();
    for (int i = 0; i < v.size(); i++) {
        Transportable t = (Transportable) v.get(i);
        element.appendChild(t.exportToElement(doc));
    }
    return element;
}

/**
 * Builds the start tag by hand. The attribute values are decimal numbers or fixed enum names, and
 * the NameSpace attribute is written when nameSpace, "agent" from the constructor, is non-blank.
 */
public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
try{    
    validate();

    StringBuffer strAttrs = new StringBuffer("<LogHandling ");
    if (timedBasedAggregationInterval != null) {
        strAttrs.append("TimedBasedAggregationInterval=\"").append(timedBasedAggregationInterval.toString()).append("\" ");
    }
    if (ageLimit != null) {
        strAttrs.append("AgeLimit=\"").append(ageLimit.toString()).append("\" ");
    }
    if (applyModeAgeLimit != null) {
        strAttrs.append("ApplyModeAgeLimit=\"").append(getOptApplyModeAgeLimitValue()).append("\" ");
    }
    if (lockAgeLimit != null) {
        strAttrs.append("LockAgeLimit=").append(lockAgeLimit.booleanValue() ? "\"1\" " : "\"0\" ");
    }
    if (ageUnits != null) {
        strAttrs.append("AgeUnits=\"").append(getOptAgeUnitsValue()).append("\" ");
    }
    
    if (nameSpace != null && nameSpace.trim().length() > 0) {
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
    }
    // trim() drops the trailing space left by the last attribute, so '>' or "/>" follows the final
    // quote directly. For example, "<LogHandling AgeLimit=\"43200\" " is written as "<LogHandling
    // AgeLimit=\"43200\"".
    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
    
    boolean closed=false;
    Vector<?> v;
    v=getChildren();
    int cNum=v.size();

    // When there are children, the start tag is closed with '>' and each child writes its own XML
    // to the same stream before the end tag.
    if(cNum > 0){
        os_for_xml_generating.write('>');
        closed=true;
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            t.doSerialize(os_for_xml_generating);
        }    
    }

    // Without children the element is self-closed
    if(!closed){
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
    }else{
        os_for_xml_generating.write("</LogHandling>".getBytes("UTF-8"));
    }
}catch (java.io.IOException e){
// Converts an IOException from the stream into a ValidationException that keeps only its message.
throw new ValidationException(e.getMessage());
}
}


}
