/*
 * Holds the four optional string attributes of an agent Hosts element (Source, Destination, Local,
 * Remote) and moves them between SAX attributes, DOM elements and a raw UTF-8 byte stream. Values
 * come in through initByAttributes while parsing or through importFromElement from an existing DOM
 * tree. Both overwrite a field only when its attribute is present. Values go out through
 * exportToElement or doSerialize, which write only non-null fields and then recurse into the
 * children kept by the base class. Once setReadonly has been called, every setter throws an Error
 * instead of changing the field.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class Hosts extends AbstractSchema {
    private static final long serialVersionUID = 1L;
    private String Source;
    private String Destination;
    private String Local;
    private String Remote;
    public Hosts () {
        // This value is emitted by doSerialize as a NameSpace attribute, so every streamed Hosts
        // carries NameSpace="agent"; exportToElement does not write it.
        nameSpace = "agent";
    }

    public String getObjectTypeName() {
        return "Hosts";
    }
    
    
    public String getOptSource() {
        return Source;
    }

    public void setOptSource(String value) {
        // An Error is thrown rather than an exception, so handlers that catch only Exception will
        // not stop it.
        if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
        Source = value;
    }

    
    public String getOptDestination() {
        return Destination;
    }

    public void setOptDestination(String value) {
        if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
        Destination = value;
    }

    
    public String getOptLocal() {
        return Local;
    }

    public void setOptLocal(String value) {
        if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
        Local = value;
    }

    
    public String getOptRemote() {
        return Remote;
    }

    public void setOptRemote(String value) {
        if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
        Remote = value;
    }

    public int getObjectType() {
        return 328032;
    }

    /**
     * Has no checks, so the validate calls in exportToElement and doSerialize always pass for this
     * class.
     */
    public void validate() throws ValidationException {
    }
    
    public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
    }
    
    public void putTextContent(String tContent) throws org.xml.sax.SAXException {
    }
    
    public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
        try {
            String value = null;
            // A missing attribute keeps whatever the field already held, but an attribute given as
            // an empty string replaces it.
            value = attris.getValue("Source");
            if (value != null) 
                Source = value;

            value = attris.getValue("Destination");
            if (value != null) 
                Destination = value;

            value = attris.getValue("Local");
            if (value != null) 
                Local = value;

            value = attris.getValue("Remote");
            if (value != null) 
                Remote = value;
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
    
    public void setReadonly(){
        // Forbid changed the attributes of this object.
        super.setReadonly();
    }
    
    /**
     * Integrity check hook for the xml tree; nothing to check here.
     */
    public void checkIntegrity() throws org.xml.sax.SAXException {
    }
        
    /**
     * Used to import this object for existing XML trees.
     */
    public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
        String value;
        // The node name must match exactly, so an element written with a namespace prefix is
        // rejected here.
        if (!"Hosts".equals(element.getNodeName()))
            throw new ValidationException("Hosts: can't import element(" + element.getNodeName() + ")!");
        value = XMLHelper.getAttribute(element, "Source");
        if (value != null) 
            Source = value;
        value = XMLHelper.getAttribute(element, "Destination");
        if (value != null) 
            Destination = value;
        value = XMLHelper.getAttribute(element, "Local");
        if (value != null) 
            Local = value;
        value = XMLHelper.getAttribute(element, "Remote");
        if (value != null) 
            Remote = value;
    }
    
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
        this.validate();
        Element element = doc.createElement("Hosts");
        // Null fields are left out entirely; an empty string is still written as an empty
        // attribute.
        if (Source != null) 
            element.setAttribute("Source", Source);
        if (Destination != null) 
            element.setAttribute("Destination", Destination);
        if (Local != null) 
            element.setAttribute("Local", Local);
        if (Remote != null) 
            element.setAttribute("Remote", Remote);
    
        // Every child must implement Transportable, otherwise the cast below throws
        // ClassCastException.
        Vector v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
    
        return element;
    }
    
    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
        try {
            this.validate();
            StringBuffer strAttrs = new StringBuffer();
            strAttrs.append("<Hosts ");
            // Field values go through checkXMLContent before being quoted, while the namespace
            // further down is appended as is.
            if (Source != null) 
                strAttrs.append(("Source=\"" + AbstractSchema.checkXMLContent(Source)) + "\" ");
            if (Destination != null) 
                strAttrs.append(("Destination=\"" + AbstractSchema.checkXMLContent(Destination)) + "\" ");
            if (Local != null) 
                strAttrs.append(("Local=\"" + AbstractSchema.checkXMLContent(Local)) + "\" ");
            if (Remote != null) 
                strAttrs.append(("Remote=\"" + AbstractSchema.checkXMLContent(Remote)) + "\" ");
            // A null or whitespace-only namespace is skipped, so no empty NameSpace attribute is
            // written.
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) 
                strAttrs.append(("NameSpace=\"" + this.nameSpace) + "\" ");
    
            // The trim removes the trailing space left by the last attribute. For example, with
            // Source="a" and no children the output is <Hosts Source="a" NameSpace="agent"/>.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            Vector v = this.getChildren();
            int cNum = v.size();
            // Without children the tag is self-closed below; with children the start tag is closed
            // here, each child writes itself in order, and an explicit end tag follows.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
    
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</Hosts>".getBytes("UTF-8"));
        } catch (java.io.IOException e) {
            // The IOException is turned into a ValidationException that keeps only its message, so
            // callers see a single exception type.
            throw new ValidationException(e.getMessage());
        }
    }

}
