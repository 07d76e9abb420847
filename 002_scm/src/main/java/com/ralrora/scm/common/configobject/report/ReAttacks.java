/*
 * Holds a report record with a required attack count, an optional attack type string and an
 * optional integer severity. It moves the record between three forms: SAX attributes, a DOM
 * element and UTF-8 XML written to a stream. initByAttributes and importFromElement both parse the
 * count and the severity with Integer.valueOf and reject a missing count; the SAX path wraps every
 * failure in SAXException. exportToElement and doSerialize call validate first, so an object
 * without a count is never written out. Setters refuse changes once the object is marked
 * read-only.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReAttacks extends ConfigObject {
    private static final long serialVersionUID = 1L;

    /********** local variables ***********/
    private Integer numberOfAttacks;
    private String attackType;  // OPTIONAL
    private Integer severity;  // OPTIONAL


    /********** constructor **************/
    public ReAttacks() {
    	// doSerialize writes this value as the NameSpace attribute; exportToElement does not emit
    	// it.
    	nameSpace = "report"; // default namespace;
    }


    /********** methods *******************/
    public String getObjectTypeName() {
        return "ReAttacks";
    }

    public Integer getNumberOfAttacks() {
        return numberOfAttacks;
    }
    
    public void setNumberOfAttacks(Integer value) {
    	// A read-only object throws java.lang.Error rather than an Exception, so callers that
    	// catch only Exception will not stop it; every setter here has the same guard.
    	if (isReadonly())
    		throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        numberOfAttacks = value;
    }

    public String getOptAttackType() {
        return attackType;
    }

    public void setOptAttackType(String value) {
    	if (isReadonly())
    		throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        attackType = value;
    }

    public Integer getOptSeverity() {
        return severity;
    }

    public void setOptSeverity(Integer value) {
    	if (isReadonly())
    		throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        severity = value;
    }

    public int getObjectType() {
        return 131092;
    }

    public void validate() throws ValidationException {
    	// Only the count is checked: type and severity may be null, and no range applies to either
    	// integer, so a count of 0 or a negative count passes.
    	if (numberOfAttacks == null)
    		throw new ValidationException("ReAttacks/NumberOfAttacks: attribute is required!");
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Takes no child objects, so any son object passed in is dropped without error.
        return;
    }

    public void putTextContent(String tContent) throws SAXException {
        return;
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;

            // A ValidationException raised here is caught by the outer handlers below and rethrown
            // wrapped in SAXException.
            value = attris.getValue("NumberOfAttacks");
            if (value == null)
            	throw new ValidationException("ReAttacks/NumberOfAttacks: attribute is required!");
            try {
            	// Integer.valueOf accepts only an optional sign and decimal digits: "12" gives 12,
            	// while "12.0", " 12" or "2147483648" throw NumberFormatException, which is
            	// reported as an invalid value.
            	numberOfAttacks = Integer.valueOf(value);
            } catch(RuntimeException re) {
            	throw new ValidationException("ReAttacks/NumberOfAttacks: invalid attribute value:"+value+"! "+re.getMessage());
            } catch(Exception e) {
            	throw new ValidationException("ReAttacks/NumberOfAttacks: invalid attribute value:"+value+"! "+e.getMessage());
            }

            // An absent optional attribute leaves its field as it was, so a reused object keeps
            // its earlier values.
            value = attris.getValue("AttackType");
            if (value != null) {
                attackType = value;
            }

            value = attris.getValue("Severity");
            if (value != null) {
                try {
                	severity = Integer.valueOf(value);
                } catch(RuntimeException re) {
                	throw new ValidationException("ReAttacks/Severity: invalid attribute value:"+value+"! "+re.getMessage());
                } catch(Exception e) {
                	throw new ValidationException("ReAttacks/Severity: invalid attribute value:"+value+"! "+e.getMessage());
                }
            }

            return;
        } catch(RuntimeException e) {
        	// Fields assigned before a failure keep their new values. For example, a valid count
        	// followed by a bad Severity leaves numberOfAttacks updated.
        	throw new SAXException(e);
        } catch(Exception e) {
        	throw new SAXException(e);
        }
    }
    
    public void setReadonly() {
    	// Only this object's flag is set, unlike ReBlockedAppArray, which also cascades the flag
    	// to its entries.
    	super.setReadonly();
    	return;
    }

    public void checkIntegrity() throws SAXException {
        return;
    }

    public void importFromElement(Element element) throws ValidationException {
    	// The node name must match exactly, so a name carrying a namespace prefix is rejected.
    	if (!"ReAttacks".equals(element.getNodeName()))
    		throw new ValidationException("ReAttacks: can't import element("+element.getNodeName()+")!");
        String value;

        value = XMLHelper.getAttribute(element, "NumberOfAttacks");
        if (value == null)
        	throw new ValidationException("ReAttacks/NumberOfAttacks: attribute is required!");
        try {
        	numberOfAttacks = Integer.valueOf(value);
        } catch(RuntimeException re) {
        	throw new ValidationException("ReAttacks/NumberOfAttacks: invalid attribute value:"+value+"! "+re.getMessage());
        } catch(Exception e) {
        	throw new ValidationException("ReAttacks/NumberOfAttacks: invalid attribute value:"+value+"! "+e.getMessage());
        }

        value = XMLHelper.getAttribute(element, "AttackType");
        if (value != null) {
            attackType = value;
        }

        value = XMLHelper.getAttribute(element, "Severity");
        if (value != null) {
            try {
            	severity = Integer.valueOf(value);
            } catch(Exception e) {
            	throw new ValidationException("ReAttacks/Severity: invalid attribute value:"+value+"! "+e.getMessage());
            }
        }

        return;
    }

    public Element exportToElement(Document doc) throws ValidationException {
        // Validation runs before the element is created, so a missing count leaves the document
        // untouched.
        validate();
        Element element = doc.createElement("ReAttacks");
        if (numberOfAttacks != null) 
            element.setAttribute("NumberOfAttacks", numberOfAttacks.toString());
        if (attackType != null) 
            element.setAttribute("AttackType", attackType);
        if (severity != null) 
            element.setAttribute("Severity", severity.toString());
        Vector v = getChildren();
        for (int i=0; i<v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    	try {
    		validate();
    		// Each attribute is appended with a trailing space, and trim() below drops the last
    		// one. With a count of 3 and the default namespace, the bytes are <ReAttacks
    		// NumberOfAttacks="3" NameSpace="report"/>.
    		StringBuffer strAttrs = new StringBuffer("<ReAttacks ");
            if (numberOfAttacks != null) {
                strAttrs.append("NumberOfAttacks=\"").append(numberOfAttacks.toString()).append("\" ");
            }
            if (attackType != null) {
                // Only the free-text value goes through checkXMLContent; the integers are written
                // with toString and the namespace as it stands.
                strAttrs.append("AttackType=\"").append(this.checkXMLContent(attackType)).append("\" ");
            }
            if (severity != null) {
                strAttrs.append("Severity=\"").append(severity.toString()).append("\" ");
            }
    		if (nameSpace != null && nameSpace.trim().length() > 0) 
    			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
    		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            // With no children, the start tag is closed as an empty element. Otherwise '>' is
            // written, each child serialises itself in list order, and a matching end tag follows.
            if(cNum > 0) {
            	os_for_xml_generating.write('>');
            	closed = true;
            	for (int i=0; i<v.size(); i++) {
            		Transportable t = (Transportable)v.get(i);
            		t.doSerialize(os_for_xml_generating);
            	}
            }
            if(!closed) 
            	os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
            	os_for_xml_generating.write("</ReAttacks>".getBytes("UTF-8"));
    	} catch(IOException e) {
    		// Only the message of the I/O error is kept; the IOException itself is not attached.
    		throw new ValidationException(e.getMessage());
    	}
    }
}
