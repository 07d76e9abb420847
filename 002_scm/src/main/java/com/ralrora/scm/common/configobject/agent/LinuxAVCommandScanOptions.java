/*
 * Represents a named set of command-scan options: a required Name attribute plus any number of
 * AVCommandScan children, convertible to and from XML. Name comes from setName, from the parsed
 * attributes in initByAttributes, or from a DOM element in importFromElement, and validate rejects
 * the object while Name is null. Children enter through the add methods, placeSonObject or
 * importFromElement, and live in the one child group registered in the constructor.
 * exportToElement and doSerialize both call validate before writing anything, so an unnamed object
 * cannot be exported. setReadonly freezes the guarded setters here and in every child.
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

public class LinuxAVCommandScanOptions extends AbstractSchema {
    
    private static final long serialVersionUID = 1L;

    public LinuxAVCommandScanOptions() {
        nameSpace = "agent";
        // 327940 is the child group key of the AVCommandScan children
         children.put(327940, new ChildGroup(0, 2147483647));
    }
    
    public String getObjectTypeName() {
        return "LinuxAVCommandScanOptions";
    }
    
    
    /**
     * Required. It stays null until set, and validate fails while it is null, although an empty
     * string passes.
     */
    private String name ;
    
    
    public String getName() {
       return name;
    }
    
    
    
    /**
     * Throws java.lang.Error, not an exception, when the object is read-only.
     */
    public void setName(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        name = value;
    }
    
    /**
     * Appends a child, behind the same read-only guard as setName.
     */
    public void addAVCommandScan(AVCommandScan value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }
    
    public void addAVCommandScan(int index, AVCommandScan value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }
    
    /**
     * Returns a new Vector on each call, so changes to the result do not reach the stored
     * children. Each element is cast to AVCommandScan.
     */
    public Vector<AVCommandScan> getAVCommandScan() {
        Vector<AVCommandScan> v = new Vector<AVCommandScan>();
        for (Transportable child : children.get(327940)) {
           v.add((AVCommandScan) child);
        }
        return v;
    }
    
    public int getAVCommandScanCount() {
        ChildGroup childGroup = children.get(327940);
        return childGroup.size();
        
    }
    
    
    public AVCommandScan getAVCommandScan(int index) {
        ChildGroup childGroup = children.get(327940);
        return (AVCommandScan) childGroup.get(index);
    }
    
    
    
    
    public void setAVCommandScan(int index, AVCommandScan value) {
       if (isReadonly()) {
           throw new Error("The schema object is got by readonly, can't be changed!");
       }
       setChild(index, value);
    }
    
    public void removeAVCommandScan(AVCommandScan value) {
       removeChild(value);
    }

    
    /**
     * The same number is the key LinuxAVCommandScanOptionsZone uses for the child group that holds
     * these objects.
     */
    public int getObjectType() {
        return 327939;
    }
    
    
    
    /**
     * The only check is that name is non-null. Children are not validated here; their own export
     * or serialization calls their validation.
     */
    public void validate() throws ValidationException {
        
        if (name == null) {
            throw new ValidationException("LinuxAVCommandScanOptions/Name: attribute is required!");
        }
        
    }
    
    
    
    /**
     * Only AVCommandScan objects are taken, and any other type is ignored silently. Exceptions
     * from the add are wrapped in SAXException, but the read-only Error is not an Exception and
     * escapes unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof AVCommandScan) {
            try {
                addAVCommandScan((AVCommandScan) sonObject);
                return;
    } catch (RuntimeException e) {
        throw new SAXException(e);
    } catch (Exception e) {
        throw new SAXException(e);
    }
        }
    }
    
    
    public void putTextContent(String tContent) throws SAXException {
        
    }
    
    
    
    /**
     * Reads Name from the parsed attributes. A missing attribute raises ValidationException, which
     * the catch below wraps in SAXException like any other failure. The field is assigned directly
     * rather than through setName.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        
        try {
        
        	
        	String value = attris.getValue("Name");
            
            if (value == null) {
                throw new ValidationException("LinuxAVCommandScanOptions/Name: attribute is required!");
            }
            
            name = value;
        
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
    
    
    /**
     * Freezes this object first, then each AVCommandScan currently held, so nested setters are
     * blocked as well.
     */
    public void setReadonly() {
        super.setReadonly();
        int objCnt = getAVCommandScanCount();
       for (int i = 0; i < objCnt; i++) {
           getAVCommandScan(i).setReadonly();
       }
    }
    
    public void checkIntegrity() throws SAXException {
       
    }

    
    /**
     * The element name is checked before anything is read, so a mismatched element changes nothing
     * on this object.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"LinuxAVCommandScanOptions".equals(element.getNodeName())) {
            throw new ValidationException("LinuxAVCommandScanOptions: can't import element(" + element.getNodeName() + ")!");
        }
        
        
        // Name is required before any child is read. An element without it therefore fails with no
        // children added, and a null result from getAttribute counts as absent.
        String nameTmp = XMLHelper.getAttribute(element, "Name");
        if (nameTmp == null) {
            throw new ValidationException("LinuxAVCommandScanOptions/Name: attribute is required!");
        }
        name = nameTmp;
        
        // Each child is added right after it is imported. A failure partway through leaves the
        // earlier children attached.
        ArrayList <Element> v = XMLHelper.getChildElementByName(element, "AVCommandScan");
        for (int i = 0; i < v.size(); i++) {
            AVCommandScan aVCommandScanObj = new AVCommandScan();
            aVCommandScanObj.importFromElement(v.get(i));
            addAVCommandScan(aVCommandScanObj);
        }
        
        
    }
    
    
    /**
     * validate runs first, so by the time the attribute is set, name is known to be non-null.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        
        Element element = doc.createElement("LinuxAVCommandScanOptions");
        
        
        if (name != null) {
            element.setAttribute("Name", name);
        }
        
        
        
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = ((Transportable) v.get(i));
            element.appendChild(t.exportToElement(doc));
        }
        
        
        return element;
    }
    
    
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{

        try {
            validate();
            StringBuffer strAttrs = new StringBuffer();
            strAttrs.append("<LinuxAVCommandScanOptions ");
            
            
            
            // The Name value passes through checkXMLContent before it is quoted, while NameSpace
            // below is written as is.
            if (name != null) {
            	strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
            }
            
            
            
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            boolean closed = false;
            
            
            
            
            Vector<?> v = getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = ((Transportable) v.get(i));
                    t.doSerialize(os_for_xml_generating);
                }
            }
            
            // With Name set, nameSpace "agent" and no children, the output is
            // <LinuxAVCommandScanOptions Name="…" NameSpace="agent"/>. With children, '>' was
            // already written above and the closing tag follows their markup.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</LinuxAVCommandScanOptions>".getBytes("UTF-8"));
            }
            
        } catch (IOException e) {
            // An IOException is reported as a ValidationException with just its message, the same
            // type validate throws for a missing Name.
            throw new ValidationException(e.getMessage()); 
        }

        
        
    }
    
    
}
