/*
 * Holds a match description in the agent namespace made of two parts. The first is an optional
 * Operator, stored as the Integer code EQUAL (0) or NOT_EQUAL (1) but read and written as those
 * names. The second is one or more LocationCriteriaCondition children held in the group keyed
 * 0x50040. Conditions arrive through placeSonObject during SAX parsing or through
 * importFromElement, and validate demands at least one before exportToElement or doSerialize
 * writes anything. setReadonly locks this object and every condition, after which the add, set and
 * operator setters throw Error.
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

public class NICDescription extends AbstractSchema {
    public static final Integer EQUAL = 0;
    public static final Integer NOT_EQUAL = 1;

    public NICDescription() {
        nameSpace = "agent";

        // Registers the condition group with the arguments 1 and Integer.MAX_VALUE; every
        // condition accessor below fetches this group by the same key.
        children.put(0x50040, new ChildGroup(1, Integer.MAX_VALUE));
    }
    /* Class Name */
    private static final long serialVersionUID = 1;

    public String getObjectTypeName() {
        return "NICDescription";
    }

    /* Properties */
    /* Attribute "Operator" */
    private Integer operator;

    public Integer getDefOperator() {
        return NICDescription.EQUAL;
    }

    public Integer getOptOperator() {
        return this.operator;
    }

    /**
     * Maps the stored code to its name: 0 gives "EQUAL", 1 gives "NOT_EQUAL" and null gives null.
     * Any other code, for example 5 set through setOptOperator, throws ValidationException, which
     * also makes both writers fail.
     */
    public String getOptOperatorValue() throws ValidationException {
        if (this.operator == null) return null;
        String s = null;
        switch (this.operator.intValue()) {
            case 0:
                s = "EQUAL";
                break;
            case 1:
                s = "NOT_EQUAL";
                break;
            default:
                throw new ValidationException("NICDescription/Operator: invalid attribute value:" + operator.intValue() + "!");
        }
        return s;
    }

    /**
     * Accepts any Integer without a range check, so an invalid code only surfaces when
     * getOptOperatorValue runs.
     */
    public void setOptOperator(Integer value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.operator = value;
    }

    public void setOptOperatorValue(String value) throws ValidationException {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            operator = null;
            return;
        }
        // Names are matched case-sensitively, so "equal" is rejected with ValidationException.
        if ("EQUAL".equals(value)) {
            operator = EQUAL;
        } else if ("NOT_EQUAL".equals(value)) {
            operator = NOT_EQUAL;
        } else
            throw new ValidationException("NICDescription/Operator: invalid attribute value:" + value + "!");
    }

    public void addLocationCriteriaCondition(LocationCriteriaCondition value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(value);
    }

    public void addLocationCriteriaCondition(int index, LocationCriteriaCondition value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(index, value);
    }

    /**
     * Builds a fresh Vector on each call, so adding or removing entries in the result does not
     * change the stored conditions.
     */
    public Vector<LocationCriteriaCondition> getLocationCriteriaCondition() {
        Vector<LocationCriteriaCondition> v = new Vector<LocationCriteriaCondition>();
        for (Transportable child : children.get(0x50040)) {
            v.add((LocationCriteriaCondition) child);
        }
        return v;
    }

    public int getLocationCriteriaConditionCount() {
        ChildGroup childGroup = children.get(0x50040);
        return childGroup.size();
    }

    public LocationCriteriaCondition getLocationCriteriaCondition(int index) {
        ChildGroup childGroup = children.get(0x50040);
        return (LocationCriteriaCondition) childGroup.get(index);
    }

    public void setLocationCriteriaCondition(int index, LocationCriteriaCondition value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }

    public void removeLocationCriteriaCondition(LocationCriteriaCondition value) {
        removeChild(value);
    }

    /* Object Structure Operations */
    public int getObjectType() {
        return 0x5003D;
    }

    public void validate() throws ValidationException {
        /* Elements Validation */
        if (getLocationCriteriaConditionCount() < 1)
            throw new ValidationException("NICDescription/LocationCriteriaCondition: attribute is required!");

    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Only LocationCriteriaCondition children are accepted and any others are ignored.
        // Exceptions become SAXException, while the read-only Error passes through uncaught.
        if (sonObject instanceof LocationCriteriaCondition) {
            try {
                addLocationCriteriaCondition((LocationCriteriaCondition) sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;
            value = attris.getValue("Operator");
            // A bad Operator name throws ValidationException from setOptOperatorValue, and the
            // second catch wraps it in SAXException.
            if (value != null) {
                setOptOperatorValue(value);
            }

        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() {
        super.setReadonly();
        // The count is taken once before the loop, and then each condition is locked in index
        // order along with this object.
        int objCnt = getLocationCriteriaConditionCount();
        for (int i = 0; i < objCnt; i++) {
            getLocationCriteriaCondition(i).setReadonly();

        }

    }

    public void checkIntegrity() throws SAXException {
        try {
            // Sizing the group only shows that it exists and can be reached; any Throwable on the
            // way is reported as this SAXException, whatever its actual cause.
            ChildGroup childGroup = children.get(0x50040);
            childGroup.size();
        } catch (Throwable t) {
            throw new SAXException("NICDescription: can't import element == LocationCriteriaCondition!");
        }

    }

    public void importFromElement(Element element) throws ValidationException {
        if (!"NICDescription".equals(element.getNodeName())) {
            throw new ValidationException("NICDescription: can't import element(" + element.getNodeName() + ")!");
        }
        String value;
        value = XMLHelper.getAttribute(element, "Operator");
        // Operator goes through setOptOperatorValue, so the name rules and the read-only check
        // apply here too.
        if (value != null) {
            setOptOperatorValue(value);
        }
        ArrayList<Element> v;
        v = XMLHelper.getChildElementByName(element, "LocationCriteriaCondition");
        // At least one LocationCriteriaCondition element is required; each is imported in document
        // order and added after any conditions already present, since nothing here clears them.
        if (v.size() < 1) throw new ValidationException("NICDescription/LocationCriteriaCondition: element is require!");
        for (int i = 0; i < v.size(); i++) {
            LocationCriteriaCondition locationCriteriaConditionObj = new LocationCriteriaCondition();
            locationCriteriaConditionObj.importFromElement(v.get(i));
            addLocationCriteriaCondition(locationCriteriaConditionObj);
        }

    }

    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("NICDescription");
        // validate has already confirmed at least one condition, but the name lookup can still
        // throw for an out-of-range code.
        if (operator != null) element.setAttribute("Operator", getOptOperatorValue());

        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<NICDescription ");
            // Example: operator NOT_EQUAL writes <NICDescription Operator="NOT_EQUAL"
            // NameSpace="agent" and then, when children exist, > followed by each condition's own
            // serialization and </NICDescription>.
            if (operator != null) strAttrs.append("Operator=\"").append(getOptOperatorValue()).append("\" ");

            if (nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;

            Vector v = getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            // /> is written only when getChildren returns nothing; otherwise the full closing tag
            // ends the element.
            if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else os_for_xml_generating.write("</NICDescription>".getBytes("UTF-8"));
        } catch (IOException e) {
            // The IOException is reduced to its message inside a ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }
}
