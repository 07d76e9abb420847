/*
 * Holds a single text value that is read from and written to the CDATA body of an
 * LPSCustomPacScript XML element in the agent namespace. The value arrives by SAX through
 * putTextContent or by DOM through importFromElement. It leaves through exportToElement as a DOM
 * tree, or through doSerialize as UTF-8 bytes on a stream. Both output paths call validate first,
 * so a null content stops export with a ValidationException. The element takes no attributes and
 * no sub-objects, and placeSonObject and initByAttributes ignore their input.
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
 * Configuration schema class for LPSCustomPacScript
 *
 */
public class LPSCustomPacScript extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    //XML CData section
    private String content;

    public LPSCustomPacScript() {
       // Every instance starts in the agent namespace, and doSerialize writes it as the NameSpace
       // attribute when it is not blank.
       nameSpace = "agent";
    }

    public String getObjectTypeName() {
        return "LPSCustomPacScript";
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String value) {
        if (isReadonly()) {
            // Once setReadonly has been called, changes are refused with an Error rather than a
            // checked exception.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.content =  value;
    }

    public int getObjectType() {
        return 327784;
    }

    public void validate() throws ValidationException {
    	// Content is the only required value; an empty string passes and only null fails.
    	if(this.content == null) {
    		throw new ValidationException("LPSCustomPacScript: content is required!");
    	}
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        //don't have sub-object
    }

    public void putTextContent(String tContent) throws SAXException {
        // The SAX path stores the text as given, with no read-only or null check, so a missing
        // body is caught only when validate runs on export.
        this.content = tContent;
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        
        //don't have attribute

    }

    public void setReadonly() {
        super.setReadonly();
    }

    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element element) throws ValidationException {
        // The element name must match exactly, so an element of another name, such as
        // LUAppliedContent, is rejected before anything is read.
        if(!"LPSCustomPacScript".equals(element.getNodeName())) {
            throw new ValidationException("LPSCustomPacScript: can't import element("+element.getNodeName()+")!");
        }

        //don't have attribute

        // generate simple data type handling code: for textcontent
        content = XMLHelper.getCDATASection(element);
        if(this.content == null) {
    		throw new ValidationException("LPSCustomPacScript: content is require!");
    	}
    }

    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("LPSCustomPacScript");
        //don't have attribute

        // generate simple data type handling code: for textcontent
        if(this.content != null) {
            Node n = doc.createCDATASection(this.content);
            element.appendChild(n);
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

            //don't have attribute

            StringBuffer strAttrs = new StringBuffer("<LPSCustomPacScript ");
            // With the default namespace the start tag so far reads <LPSCustomPacScript
            // NameSpace="agent", and trim drops the trailing space left after the last attribute.
            if( nameSpace != null
                && nameSpace.trim().length() > 0)         strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            StringBuffer strSimple = new StringBuffer(">");

            // generate simple data type handling code: for textcontent
            if(content != null) {
                // With content set, the output is the start tag, '>', the text passed through
                // toCDATASection and the end tag, after which the method returns.
                strSimple.append(toCDATASection(content));
                strSimple.append("</LPSCustomPacScript>");
                os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
                return;
            }

            //generate children container handling code
            boolean closed=false;
            Transportable t = null;
            Vector v = getChildren();
            int cNum = v.size();
            if(cNum>0) {
              os_for_xml_generating.write(62);
              closed=true;
            }
            for(int i = 0; i < v.size(); i++) {
                t = (Transportable) v.get(i);
                t.doSerialize(os_for_xml_generating);
            }
            if(!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else os_for_xml_generating.write("</LPSCustomPacScript>".getBytes("UTF-8"));
        } catch( IOException e ) {
          // Stream failures surface as a ValidationException that carries only the IOException
          // message.
          throw new ValidationException(e.getMessage());
        }
    }
}
