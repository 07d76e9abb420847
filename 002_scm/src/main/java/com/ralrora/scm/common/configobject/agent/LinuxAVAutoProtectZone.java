/*
 * Holds any number of LinuxAVAutoProtect children and converts that collection to and from XML.
 * Children enter through the add methods, through placeSonObject, or through importFromElement,
 * and all of them land in the single child group registered in the constructor. exportToElement
 * builds a DOM element and doSerialize writes UTF-8 markup, and each hands every child its own
 * turn to export itself. After setReadonly, the add and set methods that check isReadonly throw an
 * Error, and the flag is also pushed down to every current child.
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

public class LinuxAVAutoProtectZone extends AbstractSchema {
    
    private static final long serialVersionUID = 1L;

    /**
     * Registers the only child group this zone uses. Every accessor below reads the group under
     * the same key, so the key here and in those methods must match.
     */
    public LinuxAVAutoProtectZone() {
        nameSpace = "agent";
        // 327823 is the child group key of the LinuxAVAutoProtect children
         children.put(327823, new ChildGroup(0, 2147483647));
    }
    
    public String getObjectTypeName() {
        return "LinuxAVAutoProtectZone";
    }
    
    
    /**
     * Appends a child. On a read-only zone this throws java.lang.Error rather than an exception,
     * so an ordinary catch (Exception) block does not intercept it.
     */
    public void addLinuxAVAutoProtect(LinuxAVAutoProtect value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }
    
    public void addLinuxAVAutoProtect(int index, LinuxAVAutoProtect value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }
    
    /**
     * Builds a fresh Vector on each call, so adding to or removing from the result leaves the
     * zone's children unchanged. Each element is cast, so any non-LinuxAVAutoProtect stored in the
     * group would raise ClassCastException here.
     */
    public Vector<LinuxAVAutoProtect> getLinuxAVAutoProtect() {
        Vector<LinuxAVAutoProtect> v = new Vector<LinuxAVAutoProtect>();
        for (Transportable child : children.get(327823)) {
           v.add((LinuxAVAutoProtect) child);
        }
        return v;
    }
    
    public int getLinuxAVAutoProtectCount() {
        ChildGroup childGroup = children.get(327823);
        return childGroup.size();
        
    }
    
    
    public LinuxAVAutoProtect getLinuxAVAutoProtect(int index) {
        ChildGroup childGroup = children.get(327823);
        return (LinuxAVAutoProtect) childGroup.get(index);
    }
    
    
    
    
    /**
     * Replaces the child at index, behind the same read-only guard as the add methods.
     */
    public void setLinuxAVAutoProtect(int index, LinuxAVAutoProtect value) {
       if (isReadonly()) {
           throw new Error("The schema object is got by readonly, can't be changed!");
       }
       setChild(index, value);
    }
    
    public void removeLinuxAVAutoProtect(LinuxAVAutoProtect value) {
       removeChild(value);
    }

    
    public int getObjectType() {
        return 327958;
    }
    
    
    
    public void validate() throws ValidationException {
        
    }
    
    
    
    /**
     * Only LinuxAVAutoProtect objects are taken, and any other type is ignored without error.
     * Runtime and checked exceptions from the add are wrapped in SAXException. The Error thrown
     * for a read-only zone is neither kind, so it passes through unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof LinuxAVAutoProtect) {
            try {
                addLinuxAVAutoProtect((LinuxAVAutoProtect) sonObject);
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
     * Marks this zone read-only and then each current child, so the whole subtree rejects the
     * guarded setters. No child can join afterwards through the guarded add methods, because they
     * throw once this flag is set.
     */
    public void setReadonly() {
        super.setReadonly();
        int objCnt = getLinuxAVAutoProtectCount();
       for (int i = 0; i < objCnt; i++) {
           getLinuxAVAutoProtect(i).setReadonly();
       }
    }
    
    public void checkIntegrity() throws SAXException {
       
    }

    
    /**
     * Rejects an element whose name is not LinuxAVAutoProtectZone, then imports one
     * LinuxAVAutoProtect per matching child element. Each child is added as soon as it is
     * imported, so if a later one throws ValidationException the earlier ones stay attached to
     * this zone.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"LinuxAVAutoProtectZone".equals(element.getNodeName())) {
            throw new ValidationException("LinuxAVAutoProtectZone: can't import element(" + element.getNodeName() + ")!");
        }
        
        
        ArrayList <Element> v = XMLHelper.getChildElementByName(element, "LinuxAVAutoProtect");
        for (int i = 0; i < v.size(); i++) {
            LinuxAVAutoProtect linuxAVAutoProtectObj = new LinuxAVAutoProtect();
            linuxAVAutoProtectObj.importFromElement(v.get(i));
            addLinuxAVAutoProtect(linuxAVAutoProtectObj);
        }
        
        
    }
    
    
    /**
     * validate accepts anything at this level, so any failure comes from a child's own export. No
     * NameSpace attribute is written here, unlike doSerialize.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        
        Element element = doc.createElement("LinuxAVAutoProtectZone");
        
        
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
            // The start tag is written without its closing bracket so that the choice between '>'
            // followed by children and a self-closing '/>' can be made once the children are
            // counted.
            StringBuffer strAttrs = new StringBuffer();
            strAttrs.append("<LinuxAVAutoProtectZone ");
            
            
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
            
            // With nameSpace "agent" and no children the bytes are <LinuxAVAutoProtectZone
            // NameSpace="agent"/>. With a blank nameSpace the trim removes the trailing space,
            // giving <LinuxAVAutoProtectZone/>.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</LinuxAVAutoProtectZone>".getBytes("UTF-8"));
            }
            
        } catch (IOException e) {
            // An IOException becomes a ValidationException carrying only the message text, so
            // callers handle one exception type for both write and validation failures.
            throw new ValidationException(e.getMessage()); 
        }

        
    }
    
    
}
