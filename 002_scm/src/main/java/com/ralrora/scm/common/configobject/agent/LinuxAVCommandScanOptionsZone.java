/*
 * Collects any number of LinuxAVCommandScanOptions entries under one zone and converts the
 * collection to and from XML. Entries arrive through the add methods, placeSonObject or
 * importFromElement, and all of them are stored in the single child group registered in the
 * constructor. exportToElement and doSerialize validate this zone, which always passes, and then
 * ask each entry to export or serialize itself, so a missing Name in any entry fails the whole
 * zone. setReadonly makes the guarded add and set methods throw an Error and passes the flag down
 * to every entry.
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

public class LinuxAVCommandScanOptionsZone extends AbstractSchema {
    
    private static final long serialVersionUID = 1L;

    /**
     * The group key equals LinuxAVCommandScanOptions.getObjectType(). Every accessor below reads
     * the group under that same key.
     */
    public LinuxAVCommandScanOptionsZone() {
        nameSpace = "agent";
        // 327939 is the child group key of the LinuxAVCommandScanOptions children
         children.put(327939, new ChildGroup(0, 2147483647));
    }
    
    public String getObjectTypeName() {
        return "LinuxAVCommandScanOptionsZone";
    }
    
    
    /**
     * Appends an entry. On a read-only zone this throws java.lang.Error, which ordinary exception
     * handlers do not catch.
     */
    public void addLinuxAVCommandScanOptions(LinuxAVCommandScanOptions value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }
    
    public void addLinuxAVCommandScanOptions(int index, LinuxAVCommandScanOptions value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }
    
    /**
     * Copies the group into a new Vector, so callers can change the result without touching the
     * zone. Each entry is cast on the way out.
     */
    public Vector<LinuxAVCommandScanOptions> getLinuxAVCommandScanOptions() {
        Vector<LinuxAVCommandScanOptions> v = new Vector<LinuxAVCommandScanOptions>();
        for (Transportable child : children.get(327939)) {
           v.add((LinuxAVCommandScanOptions) child);
        }
        return v;
    }
    
    public int getLinuxAVCommandScanOptionsCount() {
        ChildGroup childGroup = children.get(327939);
        return childGroup.size();
        
    }
    
    
    public LinuxAVCommandScanOptions getLinuxAVCommandScanOptions(int index) {
        ChildGroup childGroup = children.get(327939);
        return (LinuxAVCommandScanOptions) childGroup.get(index);
    }
    
    
    
    
    /**
     * Replaces the entry at index, behind the read-only guard.
     */
    public void setLinuxAVCommandScanOptions(int index, LinuxAVCommandScanOptions value) {
       if (isReadonly()) {
           throw new Error("The schema object is got by readonly, can't be changed!");
       }
       setChild(index, value);
    }
    
    public void removeLinuxAVCommandScanOptions(LinuxAVCommandScanOptions value) {
       removeChild(value);
    }

    
    public int getObjectType() {
        return 327979;
    }
    
    
    
    public void validate() throws ValidationException {
        
    }
    
    
    
    /**
     * Only LinuxAVCommandScanOptions objects are kept, and other types are dropped without error.
     * Failures from the add are wrapped in SAXException, except the read-only Error, which passes
     * through unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof LinuxAVCommandScanOptions) {
            try {
                addLinuxAVCommandScanOptions((LinuxAVCommandScanOptions) sonObject);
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
    
    
    
    
    
    
    public void initByAttributes(Attributes attris) throws SAXException {
       
    }
    
    
    /**
     * Freezes the zone and then each entry it holds now, so each entry's setName and add methods
     * are blocked as well.
     */
    public void setReadonly() {
        super.setReadonly();
        int objCnt = getLinuxAVCommandScanOptionsCount();
       for (int i = 0; i < objCnt; i++) {
           getLinuxAVCommandScanOptions(i).setReadonly();
       }
    }
    
    public void checkIntegrity() throws SAXException {
       
    }

    
    /**
     * The element name must be exactly LinuxAVCommandScanOptionsZone. Each matching child element
     * is imported and added at once, so a ValidationException from one entry, for example a
     * missing Name, leaves the earlier entries in place.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"LinuxAVCommandScanOptionsZone".equals(element.getNodeName())) {
            throw new ValidationException("LinuxAVCommandScanOptionsZone: can't import element(" + element.getNodeName() + ")!");
        }
        
        
        ArrayList <Element> v = XMLHelper.getChildElementByName(element, "LinuxAVCommandScanOptions");
        for (int i = 0; i < v.size(); i++) {
            LinuxAVCommandScanOptions linuxAVCommandScanOptionsObj = new LinuxAVCommandScanOptions();
            linuxAVCommandScanOptionsObj.importFromElement(v.get(i));
            addLinuxAVCommandScanOptions(linuxAVCommandScanOptionsObj);
        }
        
        
    }
    
    
    /**
     * validate accepts anything at this level, so export fails only when an entry's own export
     * throws, for example a LinuxAVCommandScanOptions whose name is null.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        
        Element element = doc.createElement("LinuxAVCommandScanOptionsZone");
        
        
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
            // The start tag is left open so the code can later either write '>' with the entries
            // or close the tag with '/>'.
            strAttrs.append("<LinuxAVCommandScanOptionsZone ");
            
            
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
            
            // With nameSpace "agent" and no entries the output is <LinuxAVCommandScanOptionsZone
            // NameSpace="agent"/>. Otherwise each entry's own markup sits between '>' and the
            // closing tag.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</LinuxAVCommandScanOptionsZone>".getBytes("UTF-8"));
            }
            
        } catch (IOException e) {
            // The IOException is reduced to its message inside a ValidationException, matching the
            // type the entries' own serialization throws when validation fails.
            throw new ValidationException(e.getMessage()); 
        }

        
    }
    
    
}
