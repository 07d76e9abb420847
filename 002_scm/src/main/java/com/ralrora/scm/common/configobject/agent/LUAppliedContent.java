/*
 * Holds one applied-content entry: an enabled flag, a required moniker, optional sequence number,
 * engine number and description strings, and a version selection type stored as an Integer code.
 * The entry is filled by SAX through initByAttributes or from a DOM element through
 * importFromElement. It is written out by exportToElement or doSerialize, each of which calls
 * validate first, so a null moniker blocks output. The version type is kept as 0, 1 or 2 and
 * converted to and from the names LATEST, NAMEDVERSION and ENGINEVERSION by the Value accessors,
 * which every input and output path uses. Setters throw an Error once the object is read-only.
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
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Configuration schema class for LUAppliedContent
 *
 */
public class LUAppliedContent extends AbstractSchema {
    /**
     * These are the codes for the version selection type; the Value accessors map them to and from
     * their names, and getDefVersionSelectionType reports LATEST.
     */
    public static final Integer LATEST = 0;
    public static final Integer NAMEDVERSION = 1;
    public static final Integer ENGINEVERSION = 2;

    private static final long serialVersionUID = 1L;

    //XML Node Attributes
    private Boolean enabled;
    private String moniker;
    private String sequenceNum;
    private String engineNum;
    private String description;
    /**
     * Holds the raw code, where null means unset and is omitted from output.
     */
    private Integer versionSelectionType;

    public LUAppliedContent() {
       nameSpace = "agent";
    }

    public String getObjectTypeName() {
        return "LUAppliedContent";
    }

    public Boolean getDefEnabled() {
        return Boolean.TRUE;
    }

    public Boolean getOptEnabled() {
        return this.enabled;
    }

    public void setOptEnabled(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.enabled =  value;
    }

    public String getMoniker() {
        return this.moniker;
    }

    public void setMoniker(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.moniker =  value;
    }

    public String getOptSequenceNum() {
        return this.sequenceNum;
    }

    public void setOptSequenceNum(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.sequenceNum =  value;
    }

    public String getOptEngineNum() {
        return this.engineNum;
    }

    public void setOptEngineNum(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.engineNum =  value;
    }

    public String getOptDescription() {
        return this.description;
    }

    public void setOptDescription(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.description =  value;
    }

    public Integer getDefVersionSelectionType() {
        return LATEST;
    }

    public Integer getOptVersionSelectionType() {
        return this.versionSelectionType;
    }

    /**
     * Returns the name of the version selection type, or null if unset.
     * Throws ValidationException for an unknown type value.
     */
    public String getOptVersionSelectionTypeValue() throws ValidationException {
        if(versionSelectionType == null) {
            return null;
        }
        String s = null;
        // Codes map to names, so 1 gives NAMEDVERSION; a code outside 0 to 2 fails here, and
        // therefore also fails exportToElement and doSerialize.
        switch (versionSelectionType.intValue()) {

        	case 0 : s = "LATEST";
                break;

        	case 1 : s = "NAMEDVERSION";
                break;

        	case 2 : s = "ENGINEVERSION";
                break;
            default: 
                throw new ValidationException("LUAppliedContent/VersionSelectionType: invalid attribute value:"+versionSelectionType.intValue()+"!");
        }

        return s;
    }

    public void setOptVersionSelectionType(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        // Any Integer is stored without a range check, and an invalid code is reported only later,
        // when it is converted back to a name.
        this.versionSelectionType =  value;
    }

    public void setOptVersionSelectionTypeValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        // Null clears the type, so it is left out of output.
        if (value == null) {
            this.versionSelectionType = null;
            return;
        }

        // Names are matched case-sensitively, so "latest" is rejected with a ValidationException
        // and the field keeps its previous value.
        if ("LATEST".equals(value) ) {
        	this.versionSelectionType = LATEST;
        } else if ("NAMEDVERSION".equals(value) ) {
        	this.versionSelectionType = NAMEDVERSION;
        } else if ("ENGINEVERSION".equals(value) ) {
        	this.versionSelectionType = ENGINEVERSION;
        } else {
            throw new ValidationException("LUAppliedContent/VersionSelectionType: invalid attribute value:"+value+"!");
        }

    }

    public int getObjectType() {
        return 328196;
    }

    public void validate() throws ValidationException {
    	// Only the moniker is required; every other attribute may be null.
    	if(this.moniker == null) {
    		throw new ValidationException("LUAppliedContent/Moniker: attribute is required!");
    	}
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        //don't have sub-object
    }

    public void putTextContent(String tContent) throws SAXException {
        //don't have textcontent
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        // Every failure below, including the ValidationException for a missing moniker or a bad
        // version name, is rethrown as a SAXException that wraps it.
        try{
        // generate container handling code
        String value = attris.getValue("Enabled");
        if(value != null) {
            // Only the exact string "1" means true, so "0", "true" or "yes" all set false.
            this.enabled = "1".equals(value);
        }
        value = attris.getValue("Moniker");

        // A missing Moniker aborts the parse, although Enabled may already have been assigned by
        // then.
        if(value == null) {
            throw new ValidationException("LUAppliedContent/Moniker: attribute is required!");
        }
        this.moniker = value;
        value = attris.getValue("SequenceNum");
        if(value != null) {
            this.sequenceNum = value;
        }
        value = attris.getValue("EngineNum");
        if(value != null) {
            this.engineNum = value;
        }
        value = attris.getValue("Description");
        if(value != null) {
            this.description = value;
        }
        value = attris.getValue("VersionSelectionType");
        if(value != null) {
            // The value goes through the name setter so the text is checked and converted; for
            // example, "ENGINEVERSION" stores code 2.
            setOptVersionSelectionTypeValue(value);
        }
        }catch(RuntimeException e){
            throw new SAXException(e);
        }catch(Exception e){
            throw new SAXException(e);
        }
    }

    public void setReadonly() {
        super.setReadonly();
    }

    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element element) throws ValidationException {
        if(!"LUAppliedContent".equals(element.getNodeName())) {
            throw new ValidationException("LUAppliedContent: can't import element("+element.getNodeName()+")!");
        }

        //generate top-container init code
        String value = XMLHelper.getAttribute(element,"Enabled");
        if(value != null) {
            this.enabled = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element,"Moniker");

        if(value == null) {
            throw new ValidationException("LUAppliedContent/Moniker: attribute is required!");
        }
        this.moniker = value;
        value = XMLHelper.getAttribute(element,"SequenceNum");
        if(value != null) {
            this.sequenceNum = value;
        }
        value = XMLHelper.getAttribute(element,"EngineNum");
        if(value != null) {
            this.engineNum = value;
        }
        value = XMLHelper.getAttribute(element,"Description");
        if(value != null) {
            this.description = value;
        }
        value = XMLHelper.getAttribute(element,"VersionSelectionType");
        if(value != null) {
            setOptVersionSelectionTypeValue(value);
        }
    }

    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("LUAppliedContent");
        //generate top-container export code
        if(this.enabled != null) {
            // Booleans are written back as "1" or "0", the form the readers accept, with "1" read
            // as true.
            element.setAttribute("Enabled", this.enabled.booleanValue()?"1":"0");
        }

        if(this.moniker != null) {
            element.setAttribute("Moniker", this.moniker);
        }

        if(this.sequenceNum != null) {
            element.setAttribute("SequenceNum", this.sequenceNum);
        }

        if(this.engineNum != null) {
            element.setAttribute("EngineNum", this.engineNum);
        }

        if(this.description != null) {
            element.setAttribute("Description", this.description);
        }

        if(this.versionSelectionType != null) {
            // The name is written rather than the code, so importing this element restores the
            // same Integer.
            element.setAttribute("VersionSelectionType", getOptVersionSelectionTypeValue());
        }

        //generate children container handling code
        Transportable t = null;
        Vector v = getChildren();
        for(int i = 0; i < v.size(); i++) {
            t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();

            //generate top-container export code
            StringBuffer strAttrs = new StringBuffer("<LUAppliedContent ");
            if(this.enabled != null) {
                strAttrs.append("Enabled=").append(this.enabled.booleanValue()?"\"1\" ":"\"0\" ");
            }

            if(this.moniker != null) {
                // String attributes pass through AbstractSchema.checkXMLContent before being
                // quoted, while the version name and the namespace are appended as they are.
                strAttrs.append("Moniker=\"").append(AbstractSchema.checkXMLContent(this.moniker)).append("\" ");
            }

            if(this.sequenceNum != null) {
                strAttrs.append("SequenceNum=\"").append(AbstractSchema.checkXMLContent(this.sequenceNum)).append("\" ");
            }

            if(this.engineNum != null) {
                strAttrs.append("EngineNum=\"").append(AbstractSchema.checkXMLContent(this.engineNum)).append("\" ");
            }

            if(this.description != null) {
                strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(this.description)).append("\" ");
            }

            if(this.versionSelectionType != null) {
                strAttrs.append("VersionSelectionType=\"").append(getOptVersionSelectionTypeValue()).append("\" ");
            }

            if( nameSpace != null
                && nameSpace.trim().length() > 0)         strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

            // Trim removes the trailing space after the last attribute; for moniker m and the
            // default namespace, the bytes so far are <LUAppliedContent Moniker="m"
            // NameSpace="agent".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            //generate children container handling code
            boolean closed=false;
            Transportable t = null;
            Vector v = getChildren();
            int cNum = v.size();
            if(cNum>0) {
              // Byte 62, the '>' that ends the start tag, is written only when children follow;
              // with none, the '/>' below closes the element, giving <LUAppliedContent Moniker="m"
              // NameSpace="agent"/>.
              os_for_xml_generating.write(62);
              closed=true;
            }
            for(int i = 0; i < v.size(); i++) {
                t = (Transportable) v.get(i);
                t.doSerialize(os_for_xml_generating);
            }
            if(!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else os_for_xml_generating.write("</LUAppliedContent>".getBytes("UTF-8"));
        } catch( IOException e ) {
          // Stream failures surface as a ValidationException that carries only the IOException
          // message.
          throw new ValidationException(e.getMessage());
        }
    }
}
