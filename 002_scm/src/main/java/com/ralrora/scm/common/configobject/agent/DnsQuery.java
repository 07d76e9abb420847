/*
 * Holds one optional Frequency value for an agent-namespace DnsQuery element and moves it between
 * XML forms. Values come in from SAX attributes through initByAttributes or from a DOM element
 * through importFromElement. They go out as a DOM element through exportToElement or as UTF-8 text
 * written to a stream by doSerialize. The readonly flag from the base class gates setOptFrequency,
 * so values must be set before setReadonly is called.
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

public class DnsQuery extends AbstractSchema {
    
    private static final long serialVersionUID = 1L;
    
    // __________________Attributes________________
    
    private Long frequency;
    
    /**
     * The namespace set here is what doSerialize writes as the NameSpace attribute; no child
     * groups are registered, unlike DnsServerAddress.
     */
    public DnsQuery(){
            nameSpace = "agent";
    }
    
    public String getObjectTypeName() {
        return "DnsQuery";
    }
    
    
    // __________________Attributes Access________________
    
    /**
    *  @return: Long
    */
    public Long getDefFrequency() {
        // Returns a fixed default no matter what frequency holds; the field itself stays null
        // until a value is set or imported, and both export methods write only the field.
        return (Long)(1800000L);
    }
    
    /**
    *  @return: Long
    */
    public Long getOptFrequency() {
        return frequency;
    }
    
    public void setOptFrequency(Long value) {
        // An Error rather than a checked exception, so callers need not declare it and it passes
        // through catch (Exception) blocks.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.frequency = value;
    }
    
    // __________________Operations________________
    
    public int getObjectType() {
        return 328202;
    }
    
    public void validate() throws ValidationException {
        
    }
    
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Child objects handed over by the parser are dropped without error, and text content
        // below is ignored the same way.
        return;
    }
    
    public void putTextContent(String tContent) throws SAXException {
        return;
    }
    
    public void initByAttributes(Attributes attris) throws SAXException {
        try{
            String value = attris.getValue("Frequency");
            if (value != null) {
                try {
                    // A value such as "abc" or " 5" makes Long.valueOf throw
                    // NumberFormatException; it becomes a ValidationException naming the
                    // attribute, which the outer handlers then wrap in a SAXException.
                    this.frequency = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("DnsQuery/Frequency: invalid attribute value:"+value+"! "+e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("DnsQuery/Frequency: invalid attribute value:"+value+"! "+e.getMessage());
                }
            }
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
    
    public void setReadonly() {
        // With no child groups declared for this type, there is nothing to pass the readonly flag
        // down to.
        super.setReadonly();
    }
    
    public void checkIntegrity() throws SAXException {
        
    }
    
    // -------------------------------------------------
    // For XML import and export
    // -------------------------------------------------
    
    public void importFromElement(Element element) throws ValidationException {
        // 0. Get name
        if (!"DnsQuery".equals(element.getNodeName())) {
            // Rejects any element whose name is not exactly DnsQuery before the field is touched.
            throw new ValidationException("DnsQuery: can't import element("+
                    element.getNodeName()+")!");
        }
        
        // 1. Get attributes first
    
        String value = XMLHelper.getAttribute(element, "Frequency");
        // A missing attribute leaves frequency as it was, so importing into an object that already
        // holds a value keeps that value.
        if (value != null) {
            try {
                this.frequency = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("DnsQuery/Frequency: invalid attribute value:"+value+"! "+e.getMessage());
            }
        }
    
    }
    
    /**
    * Get the XML presentation for the object.
    */
    public Element exportToElement(Document doc) throws ValidationException
    {
        // 0. Check the object if it is OK for exporting
        validate();
    
        // 1. Create basic element
        Element element = doc.createElement("DnsQuery");
    
        // 2. Put attributes
    
        if (frequency != null) {
            // Only a set value is written; a null frequency gives no Frequency attribute, not the
            // default.
            element.setAttribute("Frequency", frequency.toString());
        }
    
        // 3. Put son object(s)
        Vector v = getChildren();
        for (int i=0; i<v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
    
        // 4. Return the final result
        return element;
    }
    
    /**
    * Use the OutputStream to do the XML serialization.
    */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        // 0. Check the object if it is OK for exporting
        validate();
    
        // 1. Generate the ElementStart
        StringBuffer strAttrs = new StringBuffer("<DnsQuery ");
    
        if (frequency != null) {
            strAttrs.append("Frequency=\"").append(frequency.toString()).append("\" ");
        }
    
        // NameSpace is written only on this path, not by exportToElement. For frequency 60000 and
        // no children the stream receives <DnsQuery Frequency="60000" NameSpace="agent"/>.
        if ((nameSpace != null) && (nameSpace.trim().length()>0)) {
            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
        }
    
        try {
            // trim drops the trailing space left by the last attribute, so the tag can be followed
            // directly by > or />.
            os_for_xml_generating.write(strAttrs.toString().
                                     trim().getBytes("UTF-8"));
    
            // 2. Generate the son object(s)
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            if (cNum>0) {
                // The start tag is closed with > only when children exist; closed records this so
                // the end step writes </DnsQuery> instead of />.
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            
            // 3. Generate the ElementEnd
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</DnsQuery>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the IOException message is kept; bytes written before the failure stay in the
            // stream.
            throw new ValidationException(e.getMessage());
        } 
    }
    
}
