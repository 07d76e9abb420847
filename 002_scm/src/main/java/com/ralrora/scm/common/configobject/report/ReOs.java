/*
 * Holds one report entry made of an OS type string, a service pack string and a computer count,
 * all three required, and moves it between XML forms. It can be filled from SAX attributes through
 * initByAttributes or from a DOM element through importFromElement. It is written out as a DOM
 * element by exportToElement or as UTF-8 bytes to a stream by doSerialize. Both output paths call
 * validate first, so an object missing any of the three values cannot be written. After
 * setReadonly every setter throws an Error instead of changing its field.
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

public class ReOs extends ConfigObject {
	private static final long serialVersionUID = 1L;
			
    private String osType;
    private String servicePack;
    private Integer numberOfComputer;

    public ReOs(){
        nameSpace = "report";
    }

    public String getObjectTypeName(){
        return "ReOs";
    }

    

    public String getOsType(){
        return osType;
    }
    public void setOsType( String value){
        // The readonly guard throws java.lang.Error, which is unchecked and is not an Exception,
        // so a caller that catches Exception will not intercept it; every setter here uses the
        // same guard.
        if (isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        osType = value;
    }

    public String getServicePack(){
        return servicePack;
    }
    public void setServicePack( String value){
        if (isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        servicePack = value;
    }

    public Integer getNumberOfComputer(){
        return numberOfComputer;
    }
    public void setNumberOfComputer( Integer value){
        if (isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        numberOfComputer = value;
    }

    /**
     * ReOsArray keeps its ReOs children in the child group it registers under this same number.
     */
    public int getObjectType() {
        return 131108;
    }

    /**
     * Checks the fields in declaration order and stops at the first null, so one call reports only
     * one missing attribute; an empty string still passes.
     */
    public void validate()throws ValidationException{
        if (this.osType == null) {
			throw new ValidationException(
					"ReOs/OsType: attribute is required!");
		}
        if (this.servicePack == null) {
			throw new ValidationException(
					"ReOs/ServicePack: attribute is required!");
		}
        if (this.numberOfComputer == null) {
			throw new ValidationException(
					"ReOs/NumberOfComputer: attribute is required!");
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
		try {
			String value;
			// Each missing attribute raises a ValidationException, but the outer Exception handler
			// wraps it in a SAXException, so SAX callers only ever see SAXException. Fields
			// assigned before a failure keep their new values.
			value = attris.getValue("OsType");
            if(value==null){
				throw new ValidationException(
						"ReOs/OsType: attribute is required!");
            }
			this.osType = value;

			value = attris.getValue("ServicePack");
			if (value == null) {
				throw new ValidationException(
						"ReOs/ServicePack: attribute is required!");
			}
			this.servicePack = value;

			value = attris.getValue("NumberOfComputer");
			if (value == null) {
				throw new ValidationException(
						"ReOs/NumberOfComputer: attribute is required!");
			}
			// Integer.valueOf throws NumberFormatException, a RuntimeException, for text such as
			// "3.5" or " 3". The message then carries the raw value, for example "invalid
			// attribute value:3.5! For input string: ...".
			try {
				this.numberOfComputer = Integer.valueOf(value);
			} catch (java.lang.RuntimeException e) {
				throw new ValidationException(
						"ReOs/NumberOfComputer: invalid attribute value:" + value
								+ "! " + e.getMessage());
			} catch (java.lang.Exception e) {
				throw new ValidationException(
						"ReOs/NumberOfComputer: invalid attribute value:" + value
								+ "! " + e.getMessage());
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
		// A mismatched tag name is rejected before any attribute is read, so all fields stay
		// untouched; unlike initByAttributes, failures here surface directly as
		// ValidationException.
		if (!"ReOs".equals(element.getNodeName())) {
			throw new ValidationException("ReOs: can't import element("
					+ element.getNodeName() + ")!");
		}
		String value;

		value = XMLHelper.getAttribute(element, "OsType");
		if (value == null) {
			throw new ValidationException(
					"ReOs/OsType: attribute is required!");
		}
		this.osType = value;

		value = XMLHelper.getAttribute(element, "ServicePack");
		if (value == null) {
			throw new ValidationException(
					"ReOs/ServicePack: attribute is required!");
		}
		this.servicePack = value;

		value = XMLHelper.getAttribute(element, "NumberOfComputer");
		if (value == null) {
			throw new ValidationException(
					"ReOs/NumberOfComputer: attribute is required!");
		}
		try {
			this.numberOfComputer = Integer.valueOf(value);
		} catch (java.lang.RuntimeException e) {
			throw new ValidationException(
					"ReOs/NumberOfComputer: invalid attribute value:" + value
							+ "! " + e.getMessage());
		} catch (java.lang.Exception e) {
			throw new ValidationException(
					"ReOs/NumberOfComputer: invalid attribute value:" + value
							+ "! " + e.getMessage());
		}
	}

    public Element exportToElement(Document doc)
        throws ValidationException 
    {
        // Once validate passes, all three fields are non-null, so every guarded setAttribute below
        // runs. The DOM form carries no NameSpace attribute, unlike the doSerialize output.
        validate();

		Element element = doc.createElement("ReOs");
		
        if (this.osType != null) {
			element.setAttribute("OsType", this.osType);
		}
        if (this.servicePack != null) {
			element.setAttribute("ServicePack", this.servicePack);
		}
        if (this.numberOfComputer != null) {
			element.setAttribute("NumberOfComputer", this.numberOfComputer.toString());
		}
        
		// Any children are appended in list order after the attributes, each exported by its own
		// exportToElement.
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

			// Each attribute is appended with a trailing space, and the trim before writing
			// removes the last one so the tag can be closed directly. With values that
			// checkXMLContent leaves unchanged, osType "Win", servicePack "SP1", a count of 3 and
			// no children, the output is <ReOs OsType="Win" ServicePack="SP1" NumberOfComputer="3"
			// NameSpace="report"/>.
			StringBuffer strAttrs = new StringBuffer("<ReOs ");
			if (this.osType != null) {
				strAttrs.append("OsType=\"").append(
						AbstractSchema.checkXMLContent(this.osType)).append("\" ");
			}
			if (this.servicePack != null) {
				strAttrs.append("ServicePack=\"").append(
						AbstractSchema.checkXMLContent(this.servicePack)).append(
						"\" ");
			}
			if (this.numberOfComputer != null) {
				strAttrs.append("NumberOfComputer=\"").append(
						this.numberOfComputer.toString()).append("\" ");
			}
			// NameSpace is written only when it is non-blank, and unlike the string attributes it
			// does not pass through checkXMLContent; the constructor sets it to "report".
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
						"\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));

			// closed records whether '>' was written, which decides between the self-closing "/>"
			// and a separate </ReOs> end tag.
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
				os_for_xml_generating.write("</ReOs>".getBytes("UTF-8"));
			}
		}
		catch (IOException e) {
			// Only the IOException message is kept, and the stream may already hold part of the
			// tag when this is thrown.
			throw new ValidationException(e.getMessage());
		}

	}
}
