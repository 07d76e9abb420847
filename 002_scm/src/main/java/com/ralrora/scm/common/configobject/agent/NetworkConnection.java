/*
 * Models a network connection condition in the agent namespace: an optional operator (EQUAL or
 * NOT_EQUAL), an optional numeric connection status, and at most one each of two child objects
 * kept in the inherited children map. Values come in three ways: SAX parsing through
 * initByAttributes plus placeSonObject, DOM import through importFromElement, or the setters. They
 * go out two ways: as a DOM element, or as UTF-8 XML bytes written to a stream. Every setter
 * refuses changes once setReadonly has been called, and setReadonly is passed on to whichever
 * children are present.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class NetworkConnection extends AbstractSchema {
    private static final long serialVersionUID = 1;

    /**
     * Operator codes. The int switch in getOptOperatorValue and the string chain in
     * setOptOperatorValue must both map 0 to "EQUAL" and 1 to "NOT_EQUAL" to stay in step with
     * these values.
     */
    public final static Integer EQUAL = Integer.valueOf(0);
    public final static Integer NOT_EQUAL = Integer.valueOf(1);
    
    /**
     * Null means no Operator attribute; export and serialization then omit it rather than writing
     * the EQUAL default.
     */
    private Integer operator = null;
    /**
     * Null means no ConnectionStatus attribute; any long is accepted, and the shown code does no
     * range check.
     */
    private Long connectionStatus = null;
    
    /**
     * Both child groups are registered up front because the getters call size() on
     * children.get(...) without a null check. The "agent" nameSpace is what doSerialize writes as
     * the NameSpace attribute.
     */
    public NetworkConnection () {
        super();
        nameSpace = "agent";
        // child groups keyed by object type: NetworkInterfaceGroupLink, EthernetExclusionList
        children.put(Integer.valueOf(328016), new ChildGroup(0, 1));
        children.put(Integer.valueOf(327726), new ChildGroup(0, 1));
    }

    public String getObjectTypeName() {
        return "NetworkConnection";
    }
    
    /**
     * Reports the default only; nothing shown stores it in the field, so an unset operator stays
     * null.
     */
    public Integer getDefOperator () {
        return EQUAL;
    }

    public Integer getOptOperator () {
        return operator;
    }

    /**
     * Translates the stored code back to its name. setOptOperator accepts any Integer, so an
     * out-of-range code such as 5 is stored silently and only fails here, and therefore also in
     * export and serialization.
     */
    public String getOptOperatorValue () throws ValidationException {
        if (operator == null) {
            return null;
        }
        String s = null;
        switch (operator.intValue()) {
            case 0: s = "EQUAL"; break;
            case 1: s = "NOT_EQUAL"; break;
            default: throw new ValidationException("NetworkConnection/Operator: invalid attribute value:" + operator.intValue() + "!");
        }
        return s;
    }

    /**
     * Readonly violations raise java.lang.Error rather than an exception, so callers catching
     * Exception will not see them.
     */
    public void setOptOperator (Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        operator = value;
    }
    
    /**
     * Matching is exact and case-sensitive: "equal" or " EQUAL" is rejected with
     * ValidationException, and null clears the field.
     */
    public void setOptOperatorValue (String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            operator = null;
            return;
        }
        if ("EQUAL".equals(value)) {
            operator = EQUAL;
        } else if ("NOT_EQUAL".equals(value)) {
            operator = NOT_EQUAL;
        } else {
            throw new ValidationException("NetworkConnection/Operator: invalid attribute value:" + value + "!");
        }
    }
    
    public Long getOptConnectionStatus () {
        return connectionStatus;
    }
    
    public void setOptConnectionStatus (Long value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        connectionStatus = value;
    }
    
    /**
     * The group for this key always exists from the constructor, so only its size decides between
     * returning the first element and returning null.
     */
    public NetworkInterfaceGroupLink getOptNetworkInterfaceGroupLink () {
        ChildGroup childGroup = children.get(Integer.valueOf(328016));
        if (childGroup.size() > 0) {
            return (NetworkInterfaceGroupLink)(childGroup.get(0));
        }
        return null;
    }

    /**
     * Null removes the current child if there is one and does nothing on an empty slot; a non-null
     * value is passed to setChild.
     */
    public void setOptNetworkInterfaceGroupLink (NetworkInterfaceGroupLink value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            NetworkInterfaceGroupLink obj = getOptNetworkInterfaceGroupLink();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }
    
    public EthernetExclusionList getOptEthernetExclusionList () {
        ChildGroup childGroup = children.get(Integer.valueOf(327726));
        if (childGroup.size() > 0) {
            return (EthernetExclusionList)(childGroup.get(0));
        }
        return null;
    }

    public void setOptEthernetExclusionList (EthernetExclusionList value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            EthernetExclusionList obj = getOptEthernetExclusionList();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    public int getObjectType () {
        return 327725;
    }

    /**
     * No attribute or child of this type is required, so validation always passes and never blocks
     * export or serialization.
     */
    public void validate () throws ValidationException {
    }

    /**
     * Dispatches a parsed child to its typed setter; objects of any other type are silently
     * dropped. Failures are wrapped in SAXException for the parser. The Error thrown by a readonly
     * object is not an Exception, so it passes through unwrapped.
     */
    public void placeSonObject (AbstractSchema sonObject) throws org.xml.sax.SAXException {
        if (sonObject instanceof NetworkInterfaceGroupLink) {
            try {
                setOptNetworkInterfaceGroupLink((NetworkInterfaceGroupLink)sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof EthernetExclusionList) {
            try {
                setOptEthernetExclusionList((EthernetExclusionList)sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        }
    }

    public void putTextContent (String tContent) throws org.xml.sax.SAXException {
        
    }

    /**
     * Only attributes that are present are applied; absent ones leave the fields as they were.
     * Operator goes through the readonly-checked setter, while ConnectionStatus is assigned to the
     * field directly.
     */
    public void initByAttributes (org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
        String value = null;

        try {
            value = attris.getValue("Operator");
            if (value != null) {
                setOptOperatorValue(value);
            }

            value = attris.getValue("ConnectionStatus");
            if (value != null) {
                // A non-numeric value such as "abc" raises NumberFormatException. That becomes a
                // ValidationException carrying the value and the parser's message, and the outer
                // catch then wraps it in a SAXException.
                try {
                    connectionStatus = Long.valueOf(value);
                } catch (RuntimeException e) {
                  throw new ValidationException("NetworkConnection/ConnectionStatus: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (java.lang.Exception e) {
                  throw new ValidationException("NetworkConnection/ConnectionStatus: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (java.lang.Exception e) {
            throw new SAXException(e);
        }
        
    }

    /**
     * Marks this object first, then each present child, so the whole subtree rejects later
     * changes.
     */
    public void setReadonly () {
        super.setReadonly();

        if (getOptNetworkInterfaceGroupLink() != null) {
            getOptNetworkInterfaceGroupLink().setReadonly();
        }

        if (getOptEthernetExclusionList() != null) {
            getOptEthernetExclusionList().setReadonly();
        }

    }

    public void checkIntegrity () throws org.xml.sax.SAXException {
        
    }

    /**
     * The element name must be exactly "NetworkConnection". Absent attributes leave existing field
     * values untouched. For each child type only the first matching child element is imported; any
     * further ones are ignored.
     */
    public void importFromElement(Element element) throws ValidationException {
        String value;
        if (!"NetworkConnection".equals(element.getNodeName())) {
            throw new ValidationException("NetworkConnection: can't import element(" + element.getNodeName()+ ")!");
        }
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Operator");
        if (value != null) {
            setOptOperatorValue(value);
        }
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "ConnectionStatus");
        if (value != null) {
            try {
                connectionStatus = Long.valueOf(value);
            } catch (java.lang.Exception e) {
                throw new ValidationException("NetworkConnection/ConnectionStatus: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        java.util.ArrayList<Element> v;
        NetworkInterfaceGroupLink networkInterfaceGroupLinkObj;
        v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "NetworkInterfaceGroupLink");
        if (v.size() > 0) {
            networkInterfaceGroupLinkObj = new NetworkInterfaceGroupLink();
            networkInterfaceGroupLinkObj.importFromElement(v.get(0));
            // The child is fully imported before it is attached, so an exception from its import
            // leaves this child slot unchanged, while attributes read above have already been
            // applied.
            setOptNetworkInterfaceGroupLink(networkInterfaceGroupLinkObj);
        }
        EthernetExclusionList ethernetExclusionListObj;
        v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "EthernetExclusionList");
        if (v.size() > 0) {
            ethernetExclusionListObj = new EthernetExclusionList();
            ethernetExclusionListObj.importFromElement(v.get(0));
            setOptEthernetExclusionList(ethernetExclusionListObj);
        }
    }

    /**
     * Validates first, then writes the attributes that are set and appends each child's own
     * exported element in getChildren order. Unlike doSerialize, it adds no NameSpace attribute.
     */
    public org.w3c.dom.Element exportToElement (org.w3c.dom.Document doc) throws ValidationException {
        validate();
        
        org.w3c.dom.Element element;
        java.util.Vector<?> v;
        Transportable t;

        element = doc.createElement("NetworkConnection");
        if (operator != null) {
            element.setAttribute("Operator", getOptOperatorValue());
        }
        if (connectionStatus != null) {
            element.setAttribute("ConnectionStatus", connectionStatus.toString());
        }
        v = getChildren();
        for (int i=0; i < v.size(); i++) {
            t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
     * Writes the start tag, then either self-closes it or wraps the serialized children. Example:
     * operator NOT_EQUAL, status 3 and no children give <NetworkConnection Operator="NOT_EQUAL"
     * ConnectionStatus="3" NameSpace="agent"/>.
     */
    public void doSerialize (java.io.OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<NetworkConnection ");
            if (operator != null) {
                strAttrs.append("Operator=\"").append(getOptOperatorValue()).append("\" ");
            }
            if (connectionStatus != null) {
                strAttrs.append("ConnectionStatus=\"").append(connectionStatus.toString()).append("\"").append(" ");
            }
            if (nameSpace != null && nameSpace.trim().length()>0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            // Trimming drops the single trailing space left by the last attribute appended, so '>'
            // or "/>" follows the closing quote directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            java.util.Vector<?> v = getChildren();
            Transportable t;
            int cNum = v.size();
            // With at least one child, the start tag is closed by a single '>' byte, each child
            // writes itself in order, and the end tag follows.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i=0; i<v.size(); i++) {
                    t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</NetworkConnection>".getBytes("UTF-8"));
            }
        } catch (java.io.IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
