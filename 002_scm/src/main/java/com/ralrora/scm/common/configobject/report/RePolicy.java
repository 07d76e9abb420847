/*
 * Holds one report policy entry: a policy type and name, both required strings, a required shared
 * flag and an optional quarantine flag. It is filled from SAX attributes or a DOM element and
 * written as a DOM element or as UTF-8 XML bytes, with validate guarding both output paths. Flags
 * travel as text: only "1" reads as true, and they are written back as "1" or "0". true and false
 * therefore survive a round trip, while any other input text becomes false. setReadonly makes
 * every setter throw an Error.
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

public class RePolicy extends ConfigObject {
	private static final long serialVersionUID = 1L;
			
    private String policyType;
    private String policyName;
    /**
     * Boxed so that null means not set; validate rejects a null isShared but accepts a null
     * isQuarantine.
     */
    private Boolean isShared;
    private Boolean isQuarantine;

    public RePolicy(){
        nameSpace = "report";
    }

    public String getObjectTypeName(){
        return "RePolicy";
    }

    

    public String getPolicyType(){
        return policyType;
    }
    public void setPolicyType( String value){
        if (isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        policyType = value;
    }

    public String getPolicyName(){
        return policyName;
    }
    public void setPolicyName( String value){
        if (isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        policyName = value;
    }

    public Boolean getIsShared(){
        return isShared;
    }
    public void setIsShared( Boolean value){
        if (isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        isShared = value;
    }

    /**
     * Returns null when no quarantine flag was given, and unboxing that null throws
     * NullPointerException.
     */
    public Boolean getOptIsQuarantine(){
        return isQuarantine;
    }
    public void setOptIsQuarantine( Boolean value){
        if (isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        isQuarantine = value;
    }

    public int getObjectType() {
        return 131151;
    }

    /**
     * isQuarantine is not checked, so an object without it still validates and is written without
     * that attribute.
     */
    public void validate()throws ValidationException{
        if (this.policyType == null) {
			throw new ValidationException(
					"RePolicy/PolicyType: attribute is required!");
		}
        if (this.policyName == null) {
			throw new ValidationException(
					"RePolicy/PolicyName: attribute is required!");
		}
        if (this.isShared == null) {
			throw new ValidationException(
					"RePolicy/IsShared: attribute is required!");
		}
    }

    public void placeSonObject(AbstractSchema sonObject)
            throws SAXException {

    }

    public void putTextContent(String tContent)
            throws SAXException {

    }

    public void initByAttributes(Attributes attris)
            throws SAXException
    {
		// Missing required attributes throw ValidationException, which the Exception handler below
		// rewraps as SAXException.
		try {
			String value;
			value = attris.getValue("PolicyType");
            if(value==null){
				throw new ValidationException(
						"RePolicy/PolicyType: attribute is required!");
            }
			this.policyType = value;

			value = attris.getValue("PolicyName");
			if (value == null) {
				throw new ValidationException(
						"RePolicy/PolicyName: attribute is required!");
			}
			this.policyName = value;

			value = attris.getValue("IsShared");
			if (value == null) {
				throw new ValidationException(
						"RePolicy/IsShared: attribute is required!");
			}
            // Any value other than "1" gives false: "0", "true" and "yes" all end up false, and no
            // error is raised.
            this.isShared = "1".equals(value);

			value = attris.getValue("IsQuarantine");
			// An absent IsQuarantine leaves the field as it was, which is null on a new object.
			if (value != null) {
				this.isQuarantine = "1".equals(value);
			}
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
    }

    public void setReadonly(){
        super.setReadonly();
    }

    public void checkIntegrity()
            throws SAXException
    {

    }

    public void importFromElement(Element element)
            throws ValidationException
    {
		// The tag name must be exactly RePolicy; otherwise nothing is read and no field changes.
		if (!"RePolicy".equals(element.getNodeName())) {
			throw new ValidationException("RePolicy: can't import element("
					+ element.getNodeName() + ")!");
		}
		String value;

		value = XMLHelper.getAttribute(element, "PolicyType");
		if (value == null) {
			throw new ValidationException(
					"RePolicy/PolicyType: attribute is required!");
		}
		this.policyType = value;

		value = XMLHelper.getAttribute(element, "PolicyName");
		if (value == null) {
			throw new ValidationException(
					"RePolicy/PolicyName: attribute is required!");
		}
		this.policyName = value;

		value = XMLHelper.getAttribute(element, "IsShared");
		if (value == null) {
			throw new ValidationException(
					"RePolicy/IsShared: attribute is required!");
		}
		this.isShared = "1".equals(value);

		// Mirrors initByAttributes, but errors stay ValidationException rather than being wrapped
		// in SAXException.
		value = XMLHelper.getAttribute(element, "IsQuarantine");
		if (value != null) {
			this.isQuarantine = "1".equals(value);
		}
	}

    public Element exportToElement(Document doc)
        throws ValidationException 
    {
        // After validate, policyType, policyName and isShared are non-null, so only the
        // IsQuarantine guard can skip an attribute.
        validate();

		Element element = doc.createElement("RePolicy");
		
        if (this.policyType != null) {
			element.setAttribute("PolicyType", this.policyType);
		}
        if (this.policyName != null) {
			element.setAttribute("PolicyName", this.policyName);
		}
        if (this.isShared != null) {
			// true becomes "1" and false becomes "0", the same encoding the import methods read
			// back.
			element.setAttribute("IsShared", (this.isShared.booleanValue() ? "1"
					: "0"));
		}
        if (this.isQuarantine != null) {
			element.setAttribute("IsQuarantine", (this.isQuarantine.booleanValue() ? "1"
					: "0"));
		}
        
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

    public void doSerialize(OutputStream os_for_xml_generating)
        throws ValidationException
    {
		// check all Attribute values to make sure they are legal,
		// then use each child object's doSerialize method
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<RePolicy ");
			if (this.policyType != null) {
				strAttrs.append("PolicyType=\"").append(
						AbstractSchema.checkXMLContent(this.policyType)).append(
						"\" ");
			}
			if (this.policyName != null) {
				strAttrs.append("PolicyName=\"").append(
						AbstractSchema.checkXMLContent(this.policyName)).append(
						"\" ");
			}
			if (this.isShared != null) {
				// Here the quotes are part of the appended literal, while the string attributes
				// are quoted around the checkXMLContent output; isShared true gives IsShared="1".
				strAttrs.append("IsShared=").append(
						(this.isShared.booleanValue() ? "\"1\" " : "\"0\" "));
			}
			if (this.isQuarantine != null) {
				strAttrs.append("IsQuarantine=").append(
						(this.isQuarantine.booleanValue() ? "\"1\" " : "\"0\" "));
			}
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
						"\" ");
			}
			// Take type "AV", name "Default", shared true, no quarantine flag and no children,
			// with strings that checkXMLContent leaves unchanged. The bytes written are <RePolicy
			// PolicyType="AV" PolicyName="Default" IsShared="1" NameSpace="report"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));

			// closed selects the self-closing form when there are no children and the separate
			// </RePolicy> end tag otherwise.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</RePolicy>".getBytes("UTF-8"));
			}
		}
		catch (IOException e) {
			// Only the IOException message survives, and earlier bytes may already be on the
			// stream.
			throw new ValidationException(e.getMessage());
		}

	}
}
